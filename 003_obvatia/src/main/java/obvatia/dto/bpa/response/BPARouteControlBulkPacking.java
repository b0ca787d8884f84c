/*
 * Holds one bulk packing line as listed in a BPABulkPackingLineReponseDTO: what is packed
 * (product, size, colour, customer), where it is stored and how many pieces. The type uses the
 * same 1 to 4 coding as the type of the full-pack and shortage requests, and every field is a
 * plain value set one by one.
 */
package obvatia.dto.bpa.response;

import java.io.Serializable;

/**
 * A bulk packing line as the bulk-packing assistant shows it.
 */
public class BPARouteControlBulkPacking implements Serializable {

    public final static long serialVersionUID = 1L;

    /**
     * The line's ID; the full-pack and shortage requests name a line by a
     * routeControlBulkPackingID of the same long type.
     */
    private long id;
    /** 1 customer logo mat, 2 bulk logo mat, 3 pool, 4 one way. */
    private int type;
    /**
     * Product, size, colour and customer are display text, null until set.
     */
    private String productCode;
    private String productDesc;
    private String sizeDesc;
    private String color;
    private String customerName;
    /** Section-location of the active location, or row-location of the passive one. */
    private String location;
    private int bundleSize;
    /**
     * Both counts are ints, 0 until set; quantityPacked has the same name and type as the count
     * that the full-pack and shortage requests carry.
     */
    private int quantityToBePacked;
    private int quantityPacked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getSizeDesc() {
        return sizeDesc;
    }

    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getBundleSize() {
        return bundleSize;
    }

    public void setBundleSize(int bundleSize) {
        this.bundleSize = bundleSize;
    }

    public int getQuantityToBePacked() {
        return quantityToBePacked;
    }

    public void setQuantityToBePacked(int quantityToBePacked) {
        this.quantityToBePacked = quantityToBePacked;
    }

    public int getQuantityPacked() {
        return quantityPacked;
    }

    public void setQuantityPacked(int quantityPacked) {
        this.quantityPacked = quantityPacked;
    }
}
