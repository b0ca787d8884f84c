/*
 * Holds one consumption point of the download in file version 2: its id, number and name, plus its
 * products, which either setProducts overload fills.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A consumption (distribution) point of the download (file version 2) with its products.
 */
public class ConsumptionPointParam implements Serializable {

    private long conspntID;
    private long conspntNumber;
    private String conspntName;
    /**
     * Null until a setProducts overload runs, so a reader of a point built without products gets
     * null here, not an empty array.
     */
    private ProductParam[] products;

    private static final long serialVersionUID = 1L;

    public ConsumptionPointParam() {
    }

    public long getConspntID() {
        return conspntID;
    }

    public void setConspntID(long conspntID) {
        this.conspntID = conspntID;
    }

    public long getConspntNumber() {
        return conspntNumber;
    }

    public void setConspntNumber(long conspntNumber) {
        this.conspntNumber = conspntNumber;
    }

    public String getConspntName() {
        return conspntName;
    }

    public void setConspntName(String conspntName) {
        this.conspntName = conspntName;
    }

    public ProductParam[] getProducts() {
        return products;
    }

    public void setProducts(ProductParam[] products) {
        this.products = products;
    }

    /**
     * Copies the list into a new array of the list's size; a null list throws NullPointerException
     * and an empty list gives an empty array.
     */
    public void setProducts(List<ProductParam> list) {
        this.products = list.toArray(new ProductParam[list.size()]);
    }
}
