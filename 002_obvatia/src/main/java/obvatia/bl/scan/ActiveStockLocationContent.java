package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;

/**
 * A product and customer whose items an active stock location with multiple storage holds
 * (ACTIVESTOCKLOCATIONCONTENT).
 */
public class ActiveStockLocationContent extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long activeStockLocationID;
    private Product product;
    private Customer customer;
    /** What storing the location does with the row: 'I' insert, 'D' delete, 'X' nothing. */
    private char dbFlag = 'X';

    public ActiveStockLocationContent() {
        super();
    }

    public void fillDefaultValues() {
    }

    public long getActiveStockLocationID() {
        return activeStockLocationID;
    }

    public void setActiveStockLocationID(long activeStockLocationID) {
        this.activeStockLocationID = activeStockLocationID;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
