/*
 * Carries one consumption point of the upload as its id and the products counted there, built
 * through the no-argument constructor and setters.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * A consumption point of the upload (file version 2).
 */
public class ConsPointUploadParam implements Serializable {

    private long conspntID;
    /**
     * Null until setProducts is called; unlike the download's ConsumptionPointParam, there is no
     * list setter.
     */
    private ProductUploadParam[] products;

    private static final long serialVersionUID = 1L;

    public ConsPointUploadParam() {
    }

    public long getConspntID() {
        return conspntID;
    }

    public void setConspntID(long conspntID) {
        this.conspntID = conspntID;
    }

    public ProductUploadParam[] getProducts() {
        return products;
    }

    public void setProducts(ProductUploadParam[] products) {
        this.products = products;
    }
}
