package obvatia.dto.tla;

import java.io.Serializable;

/**
 * A line of the load order: what is still to be loaded for a customer at a stop, e.g. "3 Cart, 2
 * Bag".
 */
public class TLALoadOrderLineDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private long stopNumber;
    private long customerID;
    private String customerNumberAndName;
    private String containersList;
    /** Whether packing notes of the customer on the route are still new or in progress. */
    private boolean packingIncomplete;

    public long getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(long stopNumber) {
        this.stopNumber = stopNumber;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public String getCustomerNumberAndName() {
        return customerNumberAndName;
    }

    public void setCustomerNumberAndName(String customerNumberAndName) {
        this.customerNumberAndName = customerNumberAndName;
    }

    public String getContainersList() {
        return containersList;
    }

    public void setContainersList(String containersList) {
        this.containersList = containersList;
    }

    public boolean isPackingIncomplete() {
        return packingIncomplete;
    }

    public void setPackingIncomplete(boolean packingIncomplete) {
        this.packingIncomplete = packingIncomplete;
    }
}
