package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The rent price a customer pays for a garment of its product list when the garments are changed
 * a number of times per week (CUSTOMERRENTPRICE).
 */
public class CustomerRentPrice extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int changesPerWeek;
    private double price;

    public CustomerRentPrice() {
        super();
    }

    public CustomerRentPrice(long id) {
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
