/*
 * Persistent record of one size of a product: a link to the product and a size code.
 * fillDefaultValues resets nothing, so both fields stay null until they are set.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A size in which a product is made (PRODUCTSIZE).
 */
public class ProductSize extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public ProductSize() {
        super();
    }

    public ProductSize(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    private Product product;
    private String code;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
