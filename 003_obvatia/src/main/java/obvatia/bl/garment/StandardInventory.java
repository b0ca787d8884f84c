package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/**
 * The standard inventory of a wearer function (STANDARDINVENTORY): the products and quantities a new
 * wearer of the function gets.
 */
public class StandardInventory extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public StandardInventory() {
        super();
    }

    public StandardInventory(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    private Product product;
    private int dispenseCredit;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(int dispenseCredit) {
        this.dispenseCredit = dispenseCredit;
    }
}
