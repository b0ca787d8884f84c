package obvatia.bl.contract;

import obvatia.bl.IGenericManager;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderUsage;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The manager of contracts and their products and prices, as clients call it.
 */
public interface IContractMgr extends IGenericManager {

    /**
     * @return all contracts, by code
     */
    ArrayList<Contract> getAllContracts() throws ServerArchipelException;

    /**
     * @return the IDs of the contract's customers
     */
    ArrayList<Long> getCustomerIDsOfContract(long contractID) throws ServerArchipelException;

    /**
     * @return the purchase orders of the contract, by number, with their customers
     */
    ArrayList<ContractPurchaseOrder> getContractPurchaseOrders(long contractID) throws ServerArchipelException;

    /**
     * @return the new purchase order's ID; a single-customer PO is linked to its first customer
     */
    long addContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException;

    /**
     * Stores the purchase order; a single-customer PO's customer entries are linked ('I') or
     * unlinked ('D') as their flags say.
     */
    void updateContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException;

    /**
     * @return the invoices whose lines carry the purchase order
     */
    ArrayList<DTOContractPurchaseOrderUsage> getContractPurchaseOrderUsage(long cpoID) throws ServerArchipelException;

    /**
     * @return the invoice line types that the purchase order covers
     */
    ArrayList<InvoiceLineType> getAllCPOInvoiceLineTypes(long cpoID) throws ServerArchipelException;

    /**
     * @return the purchase orders on the invoice, each with the POs that may replace it, and last
     *         an entry for the lines without a PO
     */
    ArrayList<DTOContractPONumber> getAllCPOsLinkedToInvoiceIncludingBlank(long invoiceHeaderID, long customerID, long invoiceNumber, long lInvoiceDate)
            throws ServerArchipelException;

    /**
     * @return the purchase orders that may replace the existing one on all of the invoices
     */
    ArrayList<DTOContractPONumber> getAllCPOsAvailableForChangingOnMultipleInvoices(long existingCpoId, List<InvoiceLineType> existingCpoInvoiceLineTypes,
            int contractPOType, List<DTOContractPurchaseOrderUsage> invoicesToChange) throws ServerArchipelException;

    /**
     * Moves the invoices' lines from the old purchase order to the new one.
     * @return the value of the settled invoices moved
     */
    double changeContractPOOnMultipleInvoices(DTOContractPONumber oldContractPurchaseOrder, DTOContractPONumber newContractPurchaseOrder,
            List<DTOContractPurchaseOrderUsage> selectedInvoicesIds) throws ServerArchipelException;

    /**
     * Moves the invoice's lines from each key's purchase order to its value's.
     */
    void changeContractPO(HashMap<DTOContractPONumber, DTOContractPONumber> contractPoList, long invoiceHeaderID, String invoiceNumber,
            long invoiceStatus, String parentDialog) throws ServerArchipelException;
}
