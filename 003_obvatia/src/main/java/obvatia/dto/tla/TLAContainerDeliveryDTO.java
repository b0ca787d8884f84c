/*
 * Holds one row of a delivery summary: a stop number, the customer name, a container description
 * and a count, each read and set through plain accessors without checks.
 */
package obvatia.dto.tla;

import java.io.Serializable;

/**
 * The containers of one kind that a route control delivers to a customer's stop.
 */
public class TLAContainerDeliveryDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private long stopNumber;
    private String customerName;
    private String containerDescription;
    /** How many containers. */
    private int total;

    public long getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(long stopNumber) {
        this.stopNumber = stopNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getContainerDescription() {
        return containerDescription;
    }

    public void setContainerDescription(String containerDescription) {
        this.containerDescription = containerDescription;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The count starts at 0, and the setter accepts any int, including negatives; nothing in this
     * class sums or increments it.
     */
    public void setTotal(int total) {
        this.total = total;
    }
}
