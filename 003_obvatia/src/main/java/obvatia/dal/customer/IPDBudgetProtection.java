package obvatia.dal.customer;

import obvatia.bl.customer.BudgetProtection;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the budget protection of the customers (CUSTOMERBGPROTECTION).
 */
public interface IPDBudgetProtection {

    /**
     * @return the customer's budget protection (database flag 'U'); null when it has none
     */
    public BudgetProtection getBudgetProtectionOfCustomer(long customerID) throws ServerArchipelException;

    /**
     * Saves the customer's budget protection as its database flag says: 'I' insert, 'U' update, 'D'
     * delete.
     */
    public void storeBudgetProtectionOfCustomer(long customerID, BudgetProtection budgetProtection) throws ServerArchipelException;
}
