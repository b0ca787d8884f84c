package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the contracts and their customers.
 */
public interface IPDContract {

    /**
     * @return the purchase order type of the customer's contract; -1 when the customer has no
     *         contract
     */
    int getPurchaseOrderTypeForCustomer(long customerID) throws ServerArchipelException;

    /**
     * @return all contracts, by code
     */
    ArrayList<Contract> getAllContracts() throws ServerArchipelException;

    /**
     * @return the IDs of the contract's customers
     */
    ArrayList<Long> getCustomerIDsOfContract(long contractID) throws ServerArchipelException;
}
