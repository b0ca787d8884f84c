/*
 * Holds the product of one contract entry, and its id goes to the PersistentObject base.
 * fillDefaultValues clears the product to null, which getProduct then returns.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/**
 * A product of a contract (CONTRACTPRODUCT).
 */
public class ContractProduct extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Product product;

    public ContractProduct() {
        super();
    }

    public ContractProduct(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        product = null;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
