package obvatia.dal.contract;

import obvatia.bl.contract.ContractPOCustomer;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the links of contract purchase orders to customers (CONTRACTPOCUSTOMER).
 */
public interface IPDContractPOCustomer {

    void create(ContractPOCustomer cpoc) throws ServerArchipelException;

    void removeContractPOCustomer(long cpoID, long customerID) throws ServerArchipelException;

    /**
     * @return the customers linked to the purchase order, with their periods
     */
    ArrayList<DTOContractPurchaseOrderCustomer> getContractPOCustomerDTOs(long cpoID) throws ServerArchipelException;

    /**
     * @return the links of the purchase order to the given customers, with their periods
     */
    ArrayList<DTOContractPurchaseOrderCustomer> getContractPOCustomerDTOsForGivenCustomers(long cpoID, List<Long> customerIDs)
            throws ServerArchipelException;
}
