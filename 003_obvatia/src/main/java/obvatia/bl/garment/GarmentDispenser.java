/*
 * Holds one dispenser's record: the customer it stands at, a code, a dispenser number kept as
 * text, and a switch for the secondary ID. Every member is a plain stored value. Because
 * fillDefaultValues sets nothing, a new instance starts with null references and false.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A garment dispenser (GARMENTDISPENSER): a device at a customer that issues and takes back garments
 * and exchanges files with the laundry through its share.
 */
public class GarmentDispenser extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public GarmentDispenser() {
        super();
    }

    public GarmentDispenser(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    private Customer customer;
    private String code;
    private String dispenserNumber;
    /**
     * False on a new instance; the setter stores whatever it is given.
     */
    private boolean useSecondaryID;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDispenserNumber() {
        return dispenserNumber;
    }

    public void setDispenserNumber(String dispenserNumber) {
        this.dispenserNumber = dispenserNumber;
    }

    public boolean isUseSecondaryID() {
        return useSecondaryID;
    }

    public void setUseSecondaryID(boolean useSecondaryID) {
        this.useSecondaryID = useSecondaryID;
    }
}
