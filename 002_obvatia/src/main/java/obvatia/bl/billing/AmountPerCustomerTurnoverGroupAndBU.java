package obvatia.bl.billing;

import obvatia.bl.customer.Customer;

import java.io.Serializable;

/**
 * The turnover that an invoice line books: its amount, for the customer, on the turnover group,
 * for the business unit that processes the line's goods.
 */
public class AmountPerCustomerTurnoverGroupAndBU implements Serializable {

    public final static long serialVersionUID = 1L;

    private final Customer customer;
    private final TurnoverGroup turnoverGroup;
    private final long businessUnitID;
    private final double amount;

    public AmountPerCustomerTurnoverGroupAndBU(Customer customer, TurnoverGroup turnoverGroup, long businessUnitID, double amount) {
        this.customer = customer;
        this.turnoverGroup = turnoverGroup;
        this.businessUnitID = businessUnitID;
        this.amount = amount;
    }

    public Customer getCustomer() {
        return customer;
    }

    public TurnoverGroup getTurnoverGroup() {
        return turnoverGroup;
    }

    public long getBusinessUnitID() {
        return businessUnitID;
    }

    public double getAmount() {
        return amount;
    }
}
