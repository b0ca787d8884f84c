/*
 * Holds one counted entry as a serializable bean: a product list id, an int quantity, and order
 * and fixed strings, all through plain accessors.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * A counted product of the upload (file version 2).
 */
public class ProductUploadParam implements Serializable {

    private long productListID;
    /**
     * A primitive int, so an unset quantity reads as 0, the same as a counted zero.
     */
    private int quantity;
    private String order;
    /**
     * Kept as a string; no value check is made here.
     */
    private String fixed;

    private static final long serialVersionUID = 1L;

    public ProductUploadParam() {
    }

    public long getProductListID() {
        return productListID;
    }

    public void setProductListID(long productListID) {
        this.productListID = productListID;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }
}
