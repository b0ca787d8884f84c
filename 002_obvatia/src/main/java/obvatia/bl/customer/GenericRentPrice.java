package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A rent price for a number of changes per week (GENERICRENTPRICE): the general price list of
 * the rent of garments, which holds unless the customer has a price of its own.
 */
public class GenericRentPrice extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int changesPerWeek;
    private double price;

    public GenericRentPrice() {
        super();
    }

    public GenericRentPrice(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        changesPerWeek = 0;
        price = 0;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
