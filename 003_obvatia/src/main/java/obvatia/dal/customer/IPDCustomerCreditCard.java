package obvatia.dal.customer;

import obvatia.bl.customer.CustomerCreditCard;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the customers' credit cards.
 */
public interface IPDCustomerCreditCard {

    /**
     * Loads the card of the customer whose id the card carries; NoDataFoundException when the
     * customer has none.
     */
    public void load(CustomerCreditCard customerCreditCard) throws ServerArchipelException;

    /**
     * Writes the card of the customer, or adds it when the customer has none yet.
     */
    public void store(CustomerCreditCard customerCreditCard) throws ServerArchipelException;
}
