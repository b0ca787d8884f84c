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
}
