package obvatia.dto.billing;

import java.io.Serializable;

/**
 * A line of a route's soil ticket (SOILTICKETLINE): the soiled quantity of a product counted at a
 * customer, NOT_COUNTED while the count has not been entered.
 */
public class DTOSoilCount implements Serializable {

    public final static long serialVersionUID = 1L;

    public final static int NOT_COUNTED = -999;

    private final long soilTicketLineID;
    private final long customerID;
    private final long productID;
    private int counted;

    public DTOSoilCount(long soilTicketLineID, long customerID, long productID, int counted) {
        this.soilTicketLineID = soilTicketLineID;
        this.customerID = customerID;
        this.productID = productID;
        this.counted = counted;
    }

    public long getSoilTicketLineID() {
        return soilTicketLineID;
    }

    public long getCustomerID() {
        return customerID;
    }

    public long getProductID() {
        return productID;
    }

    public int getCounted() {
        return counted;
    }

    public void setCounted(int counted) {
        this.counted = counted;
    }
}
