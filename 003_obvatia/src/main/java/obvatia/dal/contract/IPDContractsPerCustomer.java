package obvatia.dal.contract;

import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence of the customers' contracts (CONTRACTSPERCUSTOMER).
 */
public interface IPDContractsPerCustomer {

    /**
     * @return the contract of the customer that started last among those running today, with its
     *         sales person's ID; null when none runs
     */
    public ContractsPerCustomer getYoungestAndActiveContract(long customerID) throws ServerArchipelException;

    /**
     * @return the contract of the customer that runs on the day (the one started last when several
     *         do); null when none runs
     */
    public ContractsPerCustomer getActiveContract(long customerID, Date date) throws ServerArchipelException;
}
