package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A reference from history records to a product; its id is the product's id.
 */
public class ProductLink extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public ProductLink() {
        super();
    }

    public ProductLink(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }
}
