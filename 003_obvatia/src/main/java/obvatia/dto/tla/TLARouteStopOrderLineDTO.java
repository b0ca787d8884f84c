/*
 * A serializable carrier for one line of a route control's stop list: the customer and stop, what
 * the line counts, and how many of them are done out of the total. It holds no logic, only plain
 * accessors, so unset numeric fields read as 0 and unset strings as null.
 */
package obvatia.dto.tla;

import java.io.Serializable;

/**
 * Containers or transport articles of a route control, per customer and stop, from which the load
 * order is made.
 */
public class TLARouteStopOrderLineDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    /**
     * Together with stopNumber, this ties the line to one customer at one stop.
     */
    private long customerID;
    /** Customer number and name. */
    private String name;
    private long stopNumber;
    private String containerDescription;
    /** The stay of the containers. */
    private long stayID;
    private long transportArticleID;
    /**
     * total and done are separate counts. Nothing here checks that done stays within total, so
     * whoever fills the line keeps the two consistent.
     */
    private int total;
    private int done;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(long stopNumber) {
        this.stopNumber = stopNumber;
    }

    public String getContainerDescription() {
        return containerDescription;
    }

    public void setContainerDescription(String containerDescription) {
        this.containerDescription = containerDescription;
    }

    public long getStayID() {
        return stayID;
    }

    public void setStayID(long stayID) {
        this.stayID = stayID;
    }

    public long getTransportArticleID() {
        return transportArticleID;
    }

    public void setTransportArticleID(long transportArticleID) {
        this.transportArticleID = transportArticleID;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }
}
