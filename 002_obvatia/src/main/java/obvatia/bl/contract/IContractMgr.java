package obvatia.bl.contract;

import obvatia.bl.IGenericManager;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderUsage;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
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

    /**
     * @return the products of the contract, each with its product's code and description
     */
    ArrayList<ContractProduct> getContractProducts(long contractID) throws ServerArchipelException;

    /**
     * @return the contract product's budget protection; null when it has none
     */
    ContractProductBgProtection getContractProductBgProtection(long contractProductID) throws ServerArchipelException;

    /**
     * @return the prices of the contract product's budget protection per price component (1 garment
     *         maintenance, 2 garment setup, 3 garment loss, 4 garment repair, 5 merchandise buy-out, 6
     *         garment emblem)
     */
    HashMap<Integer, Double> getContractProductBgPrices(long contractProductID) throws ServerArchipelException;

    /**
     * Sets the price of a component of the contract product's budget protection. A component whose
     * price is removed (null) is switched off in the product's budget protection.
     * @return the budget protection's id with who changed it and when, when a component was switched
     *         off; else null
     */
    ContractProductBgProtection storeContractProductBgPrice(long contractProductID, int priceComponent, Double price)
            throws ServerArchipelException;

    /**
     * @param activePricesOnly whether only an entry active at the date is given
     * @return the customer's product list entry of the product in the size and finishing method, with
     *         its prices, active at the date; null when there is none
     */
    public ProductListPerCustomer getProductListPerCustomerAndActivePrices(long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, long date, boolean activePricesOnly) throws ServerArchipelException;

    /**
     * @param changesPerWeek the changes per week asked for; -1 for the fewest there is a price of
     * @param customerPricesFirst whether the customer's rent prices go before the general ones
     * @return the rent price of the entry's product (and size) for the changes per week that holds at
     *         the date: the customer's, else the general one; null when there is none
     */
    public GenericRentPrice findPricePerPLPCAndFrequency(ProductListPerCustomer plpc, long date, int changesPerWeek,
            boolean customerPricesFirst) throws ServerArchipelException;

    /**
     * @return the customer's rent price of the entry's product at its usual changes per week, holding at
     *         the date; null when there is none
     */
    public CustomerRentPrice findCustomerChangesPerWeekFrequency(ProductListPerCustomer plpc, long date) throws ServerArchipelException;

    /**
     * @return the customer's rent price of the entry's product in the entry's size at its usual changes
     *         per week, holding at the date; null when there is none
     */
    public CustomerRentPrice findCustomerChangesPerWeekFrequencyBySizeBillingGroup(ProductListPerCustomer plpc, long date)
            throws ServerArchipelException;

    /**
     * @return the customer's weighing category entry with its price per kilogram holding at the date;
     *         null when there is none
     */
    public WeighingCategoryPerCustomer getWeighingCategoryPerCustomerAndActivePrice(long customerID, long weighingCategoryID, long date)
            throws ServerArchipelException;

    /**
     * @param productID        the product of the line; -1 for none
     * @param invoiceLineType  the line's type
     * @return the purchase orders of the customer valid at the invoice date that cover the line type
     */
    public ArrayList<ContractPurchaseOrder> getContractPurchaseOrdersForInvoice(long customerID, long productID, Date invoiceDate,
            int invoiceLineType) throws ServerArchipelException;

    /**
     * @return the lines of the purchase order for the product in the size and finishing method (-1: any)
     */
    public ArrayList<ContractPurchaseOrderLine> getContractPurchaseOrderLines(long contractPurchaseOrderID, long productID,
            long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;
}
