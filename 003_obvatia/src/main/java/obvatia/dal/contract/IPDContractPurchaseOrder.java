package obvatia.dal.contract;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderUsage;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the contract purchase orders (CONTRACTPURCHASEORDER) and of their use on
 * invoices.
 */
public interface IPDContractPurchaseOrder {

    /**
     * Stores a new purchase order and sets its ID.
     * @param doCommit true to commit the current transaction afterwards
     * @return the new ID
     */
    long create(ContractPurchaseOrder cpo, boolean doCommit) throws ServerArchipelException;

    /**
     * Stores the purchase order's number, period, value and single-customer flag.
     */
    void store(ContractPurchaseOrder cpo) throws ServerArchipelException;

    /**
     * @return the purchase orders of the contract, by number, with their customers
     */
    ArrayList<ContractPurchaseOrder> getContractPurchaseOrders(long contractID) throws ServerArchipelException;

    /**
     * @return the invoices whose lines carry the purchase order, with the value of those lines
     */
    ArrayList<DTOContractPurchaseOrderUsage> getContractPurchaseOrderUsage(long cpoID) throws ServerArchipelException;

    /**
     * @return the purchase orders that the invoice's lines carry, each with the invoice and the
     *         value of its lines on the invoice
     */
    ArrayList<DTOContractPONumber> getAllCPOsLinkedToInvoice(long invoiceHeaderID) throws ServerArchipelException;

    /**
     * @return the purchase orders, other than the linked one, of the customer's contract that are
     *         valid on the invoice date, have at least the invoiced value left and, when they are
     *         single-customer, are linked to the customer on that date
     */
    ArrayList<DTOContractPONumber> getAllCPOsAvailableForChanging(long customerID, Date invoiceDate, long linkedCPOID, double invoicedValue)
            throws ServerArchipelException;

    /**
     * @return the purchase orders, other than the existing one, of the customers' contracts that
     *         have at least the total value left
     */
    ArrayList<DTOContractPONumber> getAllCPOsAvailableForChangingOnMultipleInvoices(List<Long> customerIDs, long existingCpoId, double totalInvoicedValue)
            throws ServerArchipelException;

    /**
     * @return the invoice line types that the purchase order covers; empty when it names none
     */
    ArrayList<InvoiceLineType> getAllCPOInvoiceLineTypes(long cpoID) throws ServerArchipelException;

    /**
     * Adds the amount (negative to take it off) to the value of the settled invoices that used the
     * purchase order.
     */
    void updateChangePOSettledInvoice(long cpoID, double amount) throws ServerArchipelException;
}
