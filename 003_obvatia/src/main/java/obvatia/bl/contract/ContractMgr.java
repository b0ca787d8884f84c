/*
 * Serves contract, purchase-order and price queries as a prototype-scoped Spring bean, passing
 * each call to a data-access object or to ContractPurchaseOrderService. Reads of purchase orders
 * go straight to pdContractPurchaseOrder, while adding, updating and moving purchase orders on
 * invoices goes through the service. Price lookups turn the caller's long date into a Date with
 * ABSUtil.fromLongToDate and then query pdInvoiceLookups. findPricePerPLPCAndFrequency tries a
 * customer rent price first when asked and falls back to the generic price. Storing a
 * budget-protection price can also switch off that component's protection.
 */
package obvatia.bl.contract;

import obvatia.bl.GenericManager;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.session.AppServer;
import obvatia.dal.billing.IPDInvoiceLookups;
import obvatia.dal.contract.IPDContract;
import obvatia.dal.contract.IPDContractProduct;
import obvatia.dal.contract.IPDContractProductBgProtection;
import obvatia.dal.contract.IPDContractPurchaseOrder;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderUsage;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of contracts and their products and prices.
 */
@Service
@Scope("prototype")
public class ContractMgr extends GenericManager implements IContractMgr {

    /**
     * This class never assigns these fields, so each must be set before any method that uses it
     * runs.
     */
    private IPDContract pdContract;
    private IPDContractPurchaseOrder pdContractPurchaseOrder;
    private ContractPurchaseOrderService contractPurchaseOrderService;
    private IPDInvoiceLookups pdInvoiceLookups;

    @Override
    public ArrayList<Contract> getAllContracts() throws ServerArchipelException {
        return pdContract.getAllContracts();
    }

    @Override
    public ArrayList<Long> getCustomerIDsOfContract(long contractID) throws ServerArchipelException {
        return pdContract.getCustomerIDsOfContract(contractID);
    }

    /**
     * Reads of a contract's purchase orders go straight to the data-access object; the writes
     * below go through ContractPurchaseOrderService instead.
     */
    @Override
    public ArrayList<ContractPurchaseOrder> getContractPurchaseOrders(long contractID) throws ServerArchipelException {
        return pdContractPurchaseOrder.getContractPurchaseOrders(contractID);
    }

    @Override
    public long addContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException {
        return contractPurchaseOrderService.addContractPurchaseOrder(cpo);
    }

    @Override
    public void updateContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException {
        contractPurchaseOrderService.updateContractPurchaseOrder(cpo);
    }

    @Override
    public ArrayList<DTOContractPurchaseOrderUsage> getContractPurchaseOrderUsage(long cpoID) throws ServerArchipelException {
        return pdContractPurchaseOrder.getContractPurchaseOrderUsage(cpoID);
    }

    @Override
    public ArrayList<InvoiceLineType> getAllCPOInvoiceLineTypes(long cpoID) throws ServerArchipelException {
        return pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(cpoID);
    }

    /**
     * The invoice date arrives as a long and is passed on as such, whereas the price lookups
     * further down convert their long dates first.
     */
    @Override
    public ArrayList<DTOContractPONumber> getAllCPOsLinkedToInvoiceIncludingBlank(long invoiceHeaderID, long customerID, long invoiceNumber,
            long lInvoiceDate) throws ServerArchipelException {
        return contractPurchaseOrderService.getAllCPOsLinkedToInvoiceIncludingBlank(invoiceHeaderID, customerID, invoiceNumber, lInvoiceDate);
    }

    @Override
    public ArrayList<DTOContractPONumber> getAllCPOsAvailableForChangingOnMultipleInvoices(long existingCpoId,
            List<InvoiceLineType> existingCpoInvoiceLineTypes, int contractPOType, List<DTOContractPurchaseOrderUsage> invoicesToChange)
            throws ServerArchipelException {
        return contractPurchaseOrderService.getAllCPOsAvailableForChangingOnMultipleInvoices(existingCpoId, existingCpoInvoiceLineTypes, contractPOType,
                invoicesToChange);
    }

    @Override
    public double changeContractPOOnMultipleInvoices(DTOContractPONumber oldContractPurchaseOrder, DTOContractPONumber newContractPurchaseOrder,
            List<DTOContractPurchaseOrderUsage> selectedInvoicesIds) throws ServerArchipelException {
        return contractPurchaseOrderService.changeContractPOOnMultipleInvoices(oldContractPurchaseOrder, newContractPurchaseOrder, selectedInvoicesIds);
    }

    @Override
    public void changeContractPO(HashMap<DTOContractPONumber, DTOContractPONumber> contractPoList, long invoiceHeaderID, String invoiceNumber,
            long invoiceStatus, String parentDialog) throws ServerArchipelException {
        contractPurchaseOrderService.changeContractPO(contractPoList, invoiceHeaderID, invoiceNumber, invoiceStatus, parentDialog);
    }

    /**
     * Declared apart from the fields above but set the same way: product reads and price writes
     * use pdContractProduct, while protection checks and removals use
     * pdContractProductBgProtection.
     */
    private IPDContractProduct pdContractProduct;
    private IPDContractProductBgProtection pdContractProductBgProtection;

    public ArrayList<ContractProduct> getContractProducts(long contractID) throws ServerArchipelException {
        return pdContractProduct.getContractProducts(contractID);
    }

    /**
     * When genericLoad throws NoDataFoundException, the method returns null, so callers test for
     * null; other exceptions still propagate.
     */
    public ContractProductBgProtection getContractProductBgProtection(long contractProductID) throws ServerArchipelException {
        try {
            return genericLoad(contractProductID, ContractProductBgProtection.class);
        } catch (NoDataFoundException e) {
            return null;
        }
    }

    public HashMap<Integer, Double> getContractProductBgPrices(long contractProductID) throws ServerArchipelException {
        return pdContractProduct.getBgPrices(contractProductID);
    }

    public ContractProductBgProtection storeContractProductBgPrice(long contractProductID, int priceComponent, Double price)
            throws ServerArchipelException {
        // The price is always stored first, even when it is null, and only afterwards is the
        // protection looked at.
        pdContractProduct.storeBgPrice(contractProductID, priceComponent, price);
        // a component without price is switched off, when the product has a budget protection
        if (price == null && pdContractProductBgProtection.getBgProtectionCompliancyRuleForContractProduct(contractProductID) != -1)
            return pdContractProductBgProtection.removeContractProductBgProtection(contractProductID, priceComponent);
        // Null here means no protection was changed, not that storing the price failed.
        return null;
    }

    /**
     * @return the ID of the language of the session's descriptions
     */
    private static long getLanguageID() {
        Language language = AppServer.getCurrentSession().getCurrentLanguage();
        // Falls back to language id 1 when the session has no current language, so the lookups
        // always receive an id.
        return language == null ? 1L : language.getID();
    }

    public ProductListPerCustomer getProductListPerCustomerAndActivePrices(long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, long date, boolean activePricesOnly) throws ServerArchipelException {
        // Adds the session's language id and converts the date; activePricesOnly is passed through
        // unchanged.
        return pdInvoiceLookups.getProductListPerCustomerAndActivePrices(customerID, productID, sizeDefinitionID, finishingMethodID,
                ABSUtil.fromLongToDate(date), activePricesOnly, getLanguageID());
    }

    public GenericRentPrice findPricePerPLPCAndFrequency(ProductListPerCustomer plpc, long date, int changesPerWeek,
            boolean customerPricesFirst) throws ServerArchipelException {
        // Converted once and reused by both lookups, so the customer price and the generic price
        // are sought on the same day.
        Date day = ABSUtil.fromLongToDate(date);
        // The customer is taken from the product-list entry, not from a parameter.
        long customerID = pdInvoiceLookups.getCustomerIDOfProductListEntry(plpc.getID());
        // A line without a size definition is searched with -1.
        long sizeDefinitionID = plpc.getSizeDefinition() == null ? -1L : plpc.getSizeDefinition().getID();
        // Customer prices are tried only when asked for and the entry's customer id is positive;
        // for example, customer id 0 or a false flag goes straight to the generic price.
        if (customerPricesFirst && customerID > 0) {
            CustomerRentPrice customerPrice = pdInvoiceLookups.getCustomerRentPrice(customerID, plpc.getProduct().getID(), sizeDefinitionID,
                    changesPerWeek, day);
            if (customerPrice != null) {
                // Copies only the customer price's id, changes per week and price into a
                // GenericRentPrice, so both paths return the same type.
                GenericRentPrice price = new GenericRentPrice(customerPrice.getID());
                price.setChangesPerWeek(customerPrice.getChangesPerWeek());
                price.setPrice(customerPrice.getPrice());
                return price;
            }
        }
        // Reached when customer prices were not asked for, the customer id was not positive, or no
        // customer price matched.
        return pdInvoiceLookups.getGenericRentPrice(plpc.getProduct().getID(), sizeDefinitionID, changesPerWeek, day);
    }

    public CustomerRentPrice findCustomerChangesPerWeekFrequency(ProductListPerCustomer plpc, long date) throws ServerArchipelException {
        // Passes -1 for both the size definition and the changes per week, unlike
        // findPricePerPLPCAndFrequency, which passes real values.
        return pdInvoiceLookups.getCustomerRentPrice(pdInvoiceLookups.getCustomerIDOfProductListEntry(plpc.getID()), plpc.getProduct().getID(), -1L, -1,
                ABSUtil.fromLongToDate(date));
    }

    public CustomerRentPrice findCustomerChangesPerWeekFrequencyBySizeBillingGroup(ProductListPerCustomer plpc, long date)
            throws ServerArchipelException {
        // Same lookup as above, except that it uses the entry's size definition, or -1 when there
        // is none.
        return pdInvoiceLookups.getCustomerRentPrice(pdInvoiceLookups.getCustomerIDOfProductListEntry(plpc.getID()), plpc.getProduct().getID(),
                plpc.getSizeDefinition() == null ? -1L : plpc.getSizeDefinition().getID(), -1, ABSUtil.fromLongToDate(date));
    }

    public WeighingCategoryPerCustomer getWeighingCategoryPerCustomerAndActivePrice(long customerID, long weighingCategoryID, long date)
            throws ServerArchipelException {
        return pdInvoiceLookups.getWeighingCategoryPerCustomer(customerID, weighingCategoryID, ABSUtil.fromLongToDate(date));
    }

    public ArrayList<ContractPurchaseOrder> getContractPurchaseOrdersForInvoice(long customerID, long productID, Date invoiceDate,
            int invoiceLineType) throws ServerArchipelException {
        // Unlike the other lookups, the invoice date is already a java.sql.Date and is passed as
        // is.
        return pdInvoiceLookups.getContractPurchaseOrdersForInvoice(customerID, invoiceDate, invoiceLineType);
    }

    public ArrayList<ContractPurchaseOrderLine> getContractPurchaseOrderLines(long contractPurchaseOrderID, long productID,
            long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        // The four ids go through unchanged; no -1 is put in here, so callers supply their own
        // marker for a missing size or finishing method.
        return pdInvoiceLookups.getContractPurchaseOrderLines(contractPurchaseOrderID, productID, sizeDefinitionID, finishingMethodID);
    }
}
