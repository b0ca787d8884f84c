package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A stock line at a stock room location, as the picking assistant moves it: what it is and how many
 * pieces of it are there.
 */
public class DTOMoveItemLine implements Serializable {

    public final static long serialVersionUID = 1L;

    /** The stock line: a product and size of a stock room, of a quality grade, for a customer or not. */
    private long stockReservationPerGradeID;
    private String productCode;
    private String productDescription;
    private String sizeCode;
    private String sizeDescription;
    private String gradeCode;
    private String gradeDescription;
    /** The customer the stock is reserved for; 0 for the laundry's own stock. */
    private long customerNumber;
    private String customerName;
    /** Y when the customer owns the goods, else N. */
    private String customerOwned;
    /** The unique items at the location, as its stock says. */
    private long qtyUnique;
    /** The unique items at the location that are counted by hand, for want of a readable ID code. */
    private long qtyUniqueMonif;
    /** The pieces without an ID at the location. */
    private long qtyNonUnique;
    /** The unique items whose own records place them at the location. */
    private long qtyUniqueCalculated;

    public long getStockReservationPerGradeID() {
        return stockReservationPerGradeID;
    }

    public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
        this.stockReservationPerGradeID = stockReservationPerGradeID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getSizeDescription() {
        return sizeDescription;
    }

    public void setSizeDescription(String sizeDescription) {
        this.sizeDescription = sizeDescription;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeDescription() {
        return gradeDescription;
    }

    public void setGradeDescription(String gradeDescription) {
        this.gradeDescription = gradeDescription;
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(String customerOwned) {
        this.customerOwned = customerOwned;
    }

    public long getQtyUnique() {
        return qtyUnique;
    }

    public void setQtyUnique(long qtyUnique) {
        this.qtyUnique = qtyUnique;
    }

    public long getQtyUniqueMonif() {
        return qtyUniqueMonif;
    }

    public void setQtyUniqueMonif(long qtyUniqueMonif) {
        this.qtyUniqueMonif = qtyUniqueMonif;
    }

    public long getQtyNonUnique() {
        return qtyNonUnique;
    }

    public void setQtyNonUnique(long qtyNonUnique) {
        this.qtyNonUnique = qtyNonUnique;
    }

    public long getQtyUniqueCalculated() {
        return qtyUniqueCalculated;
    }

    public void setQtyUniqueCalculated(long qtyUniqueCalculated) {
        this.qtyUniqueCalculated = qtyUniqueCalculated;
    }
}
