package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A stock line at a stock room location, as the picking assistant counts it: what it is, how many
 * pieces of it are expected there and how many were counted last.
 */
public class DTOCountLine implements Serializable {

    public final static long serialVersionUID = 1L;

    /** The stock line: a product and size of a stock room, of a quality grade, for a customer or not. */
    private long stockReservationPerGradeID;
    /** The ID code on the location. */
    private String stockroomLocationUniqueID;
    private String areaCode;
    private String rowCode;
    private String locationCode;
    private String productCode;
    private String productDescription;
    private String sizeCode;
    private String sizeDescription;
    private String gradeCode;
    private String gradeDescription;
    /** The customer the stock is reserved for; 0 for the laundry's own stock. */
    private long customerNumber;
    private String customerName;
    private long qtyUnique;
    private long qtyUniqueMonif;
    private long qtyNonUnique;
    /** All pieces the location should hold: unique, counted by hand and without an ID. */
    private long qtyExpected;
    /** The pieces counted at the last stock count; 0 before the first. */
    private long qtyCounted;

    public long getStockReservationPerGradeID() {
        return stockReservationPerGradeID;
    }

    public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
        this.stockReservationPerGradeID = stockReservationPerGradeID;
    }

    public String getStockroomLocationUniqueID() {
        return stockroomLocationUniqueID;
    }

    public void setStockroomLocationUniqueID(String stockroomLocationUniqueID) {
        this.stockroomLocationUniqueID = stockroomLocationUniqueID;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getRowCode() {
        return rowCode;
    }

    public void setRowCode(String rowCode) {
        this.rowCode = rowCode;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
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

    public long getQtyExpected() {
        return qtyExpected;
    }

    public void setQtyExpected(long qtyExpected) {
        this.qtyExpected = qtyExpected;
    }

    public long getQtyCounted() {
        return qtyCounted;
    }

    public void setQtyCounted(long qtyCounted) {
        this.qtyCounted = qtyCounted;
    }
}
