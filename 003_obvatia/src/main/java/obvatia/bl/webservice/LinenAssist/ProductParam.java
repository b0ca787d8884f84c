/*
 * Describes one product entry as a serializable bean: a product list id, then code, description,
 * size, finMethod and order strings, and a norm stock quantity, each set and read through plain
 * accessors.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * A product of a consumption point in the download (file version 2).
 */
public class ProductParam implements Serializable {

    private long productListID;
    private String code;
    private String description;
    private String size;
    private String finMethod;
    private String order;
    /**
     * A boxed Double, so it is null when no quantity was set, unlike the primitive productListID,
     * which defaults to 0. Unboxing a null value into a double throws NullPointerException.
     */
    private Double normStockQty;

    /**
     * Keeps the serialized form stable while the value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    public ProductParam() {
    }

    public long getProductListID() {
        return productListID;
    }

    public void setProductListID(long productListID) {
        this.productListID = productListID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFinMethod() {
        return finMethod;
    }

    public void setFinMethod(String finMethod) {
        this.finMethod = finMethod;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public Double getNormStockQty() {
        return normStockQty;
    }

    public void setNormStockQty(Double normStockQty) {
        this.normStockQty = normStockQty;
    }
}
