package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockRoomLocation;

import java.sql.Date;

/**
 * What a unique item keeps apart from its moves: when it was issued last and its quality grade.
 */
public class UniqueItemFixedInfo extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Date lastIssueDate;
    private QualityGrade qualityGrade;

    public UniqueItemFixedInfo() {
        super();
    }

    public UniqueItemFixedInfo(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public Date getLastIssueDate() {
        return lastIssueDate;
    }

    public void setLastIssueDate(Date lastIssueDate) {
        this.lastIssueDate = lastIssueDate;
    }

    public QualityGrade getQualityGrade() {
        return qualityGrade;
    }

    public void setQualityGrade(QualityGrade qualityGrade) {
        this.qualityGrade = qualityGrade;
    }

    /** The stock room location the item is stored at; null when it is not in stock. */
    private StockRoomLocation stockRoomLocation;

    public StockRoomLocation getStockRoomLocation() {
        return stockRoomLocation;
    }

    public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
        this.stockRoomLocation = stockRoomLocation;
    }

    /** The days the item was in circulation before its last issue. */
    private int daysInCircPrevIssue;
    /** The replacement price of the item when it was first used. */
    private double histReplacementPriceFirstUse;
    /** The replacement price of the item when it was last used. */
    private double histReplacementPriceLastUse;

    public int getDaysInCircPrevIssue() {
        return daysInCircPrevIssue;
    }

    public void setDaysInCircPrevIssue(int daysInCircPrevIssue) {
        this.daysInCircPrevIssue = daysInCircPrevIssue;
    }

    public double getHistReplacementPriceFirstUse() {
        return histReplacementPriceFirstUse;
    }

    public void setHistReplacementPriceFirstUse(double histReplacementPriceFirstUse) {
        this.histReplacementPriceFirstUse = histReplacementPriceFirstUse;
    }

    public double getHistReplacementPriceLastUse() {
        return histReplacementPriceLastUse;
    }

    public void setHistReplacementPriceLastUse(double histReplacementPriceLastUse) {
        this.histReplacementPriceLastUse = histReplacementPriceLastUse;
    }

    private Date purchaseDate;
    private Date firstIssueDate;
    /** The day up to which the item is charged its full rent. */
    private Date endDateFullRent;
    private obvatia.bl.product.Supplier supplier;
    private obvatia.bl.customer.Currency currency;
    /** Why the item came into circulation. */
    private obvatia.bl.garment.ReasonCode reasonCode;

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(Date purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public Date getFirstIssueDate() {
        return firstIssueDate;
    }

    public void setFirstIssueDate(Date firstIssueDate) {
        this.firstIssueDate = firstIssueDate;
    }

    public Date getEndDateFullRent() {
        return endDateFullRent;
    }

    public void setEndDateFullRent(Date endDateFullRent) {
        this.endDateFullRent = endDateFullRent;
    }

    public obvatia.bl.product.Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(obvatia.bl.product.Supplier supplier) {
        this.supplier = supplier;
    }

    public obvatia.bl.customer.Currency getCurrency() {
        return currency;
    }

    public void setCurrency(obvatia.bl.customer.Currency currency) {
        this.currency = currency;
    }

    public obvatia.bl.garment.ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(obvatia.bl.garment.ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }
}
