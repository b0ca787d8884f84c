/*
 * Declares the lookups the invoicing screens call to fill their choices and prices. Each method
 * takes IDs, a code, a date or selection criteria and returns a list, a single object, a map or a
 * number, and any of them may throw ServerArchipelException. Several lookups chain through their
 * parameters: sizes are asked for by customer and product, finishing methods also by size, and
 * purchase order lines by a purchase order from getContractPurchaseOrdersForInvoice. Prices are
 * asked for at a Date, so the same keys can give different results on different days.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineSubType;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.dto.billing.DTODeliveryHistory;
import obvatia.dto.garment.DTOWearerEmployment;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the invoicing screens read to fill their lists and prices: line types, products, sizes,
 * finishing methods, cost centres, wearers, reasons, special charges, routes, the customers as the
 * invoices need them, the prices of a customer's product list and of rent, and residential data.
 */
public interface IPDInvoiceLookups {

    /**
     * Same signature as IPDInvoiceLineType.getInvoiceLineTypesOfPlant, so a caller may use either
     * interface for a plant's line types.
     */
    public ArrayList<InvoiceLineType> getInvoiceLineTypesOfPlant(long plantID) throws ServerArchipelException;

    /**
     * The line type is passed as an int code, as in getInvoiceLineSubTypes and
     * getContractPurchaseOrdersForInvoice, rather than as an InvoiceLineType object.
     */
    public boolean isInvoiceLineTypeDefinedForPlant(long plantID, int invoiceLineType) throws ServerArchipelException;

    /**
     * Sub-types are asked for by the int line type code and a language ID.
     */
    public ArrayList<InvoiceLineSubType> getInvoiceLineSubTypes(int invoiceLineType, long languageID) throws ServerArchipelException;

    public ArrayList<TurnoverGroup> getTurnoverGroupsExcludingDefinedForTaxes(long taxGroupID) throws ServerArchipelException;

    public ArrayList<CostCenter> getCostCenters(long customerID, long costCenterGroupID) throws ServerArchipelException;

    /**
     * merchandiseTypes and rentedOnly both narrow the customer's products that are returned.
     */
    public ArrayList<Product> getProductsOfCustomer(long customerID, ArrayList<Integer> merchandiseTypes, boolean rentedOnly, long languageID)
            throws ServerArchipelException;

    /**
     * @return the product; null when there is none
     */
    public Product getProduct(long productID, long languageID) throws ServerArchipelException;

    /**
     * Looks a product up by its code rather than its ID, with the same merchandise-type list as
     * getProductsOfCustomer plus an inProductList flag.
     */
    public Product getProductByCode(String code, ArrayList<Integer> merchandiseTypes, boolean inProductList, long languageID)
            throws ServerArchipelException;

    public ArrayList<SizeDefinition> getSizeDefinitionsOfProduct(long customerID, long productID, long languageID) throws ServerArchipelException;

    /**
     * Needs the size as well as customer and product, so a size from getSizeDefinitionsOfProduct
     * must be chosen first.
     */
    public ArrayList<FinishingMethod> getFinishingMethodsOfProduct(long customerID, long productID, long sizeDefinitionID, long languageID)
            throws ServerArchipelException;

    /**
     * The cleanWeight and soilWeight flags are passed separately, so a caller can ask for either
     * kind of weight or both.
     */
    public ArrayList<WeighingCategory> getWeighingCategories(long customerID, boolean cleanWeight, boolean soilWeight)
            throws ServerArchipelException;

    public ArrayList<DTOWearerEmployment> getWearerEmployments(long customerID, ArrayList<Long> productIDs, long languageID)
            throws ServerArchipelException;

    public ArrayList<ReasonCode> getReasonCodes(SelectionCriteria conditions) throws ServerArchipelException;

    public ArrayList<SpecialCharge> getCustomerSpecialCharges(long customerID) throws ServerArchipelException;

    /**
     * Unlike getCustomerSpecialCharges, returns bare Long-to-Double pairs rather than
     * SpecialCharge objects.
     */
    public HashMap<Long, Double> getCustomerSpecialChargeAmounts(long customerID) throws ServerArchipelException;

    public ArrayList<SpecialCharge> getAllSpecialCharges() throws ServerArchipelException;

    public ArrayList<BusinessUnit> getInvoicingBusinessUnitsOfCustomer(long customerID) throws ServerArchipelException;

    public double getCustomerInsurancePrice(long customerID) throws ServerArchipelException;

    public ArrayList<Route> getRoutesOfPlant(long plantID) throws ServerArchipelException;

    /**
     * The route control is found by route and driving date, so the route ID would come from
     * getRoutesOfPlant and a date for that route.
     */
    public long getRouteControlID(long routeID, Date drivingDate) throws ServerArchipelException;

    /**
     * @return the customer with the number, as loadCustomer reads it; null when there is none
     */
    public Customer getCustomerByNumber(long customerNumber) throws ServerArchipelException;

    /**
     * @return the customer with its country, tax group, language, currencies, invoice frequency,
     *         invoicing business unit and billing info; null when there is none
     */
    public Customer loadCustomer(long customerID) throws ServerArchipelException;

    /**
     * Identifies a product list entry by customer, product, size and finishing method, and reads
     * prices at the given date; activeOnly is passed through to narrow the result.
     */
    public ProductListPerCustomer getProductListPerCustomerAndActivePrices(long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, Date date, boolean activeOnly, long languageID) throws ServerArchipelException;

    /**
     * @return the customer of the product list entry; -1 when there is none
     */
    public long getCustomerIDOfProductListEntry(long productListPerCustomerID) throws ServerArchipelException;

    /**
     * Keyed by customer, product, size, changes per week and date; getGenericRentPrice takes the
     * same keys without the customer.
     */
    public CustomerRentPrice getCustomerRentPrice(long customerID, long productID, long sizeDefinitionID, int changesPerWeek, Date date)
            throws ServerArchipelException;

    public GenericRentPrice getGenericRentPrice(long productID, long sizeDefinitionID, int changesPerWeek, Date date)
            throws ServerArchipelException;

    public WeighingCategoryPerCustomer getWeighingCategoryPerCustomer(long customerID, long weighingCategoryID, Date date)
            throws ServerArchipelException;

    /**
     * Purchase orders are chosen by customer, invoice date and int line type; their IDs feed
     * getContractPurchaseOrderLines.
     */
    public ArrayList<ContractPurchaseOrder> getContractPurchaseOrdersForInvoice(long customerID, Date invoiceDate, int invoiceLineType)
            throws ServerArchipelException;

    /**
     * Narrows the purchase order's lines to one product, size and finishing method.
     */
    public ArrayList<ContractPurchaseOrderLine> getContractPurchaseOrderLines(long contractPurchaseOrderID, long productID,
            long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

    public CustomerResidentialSettings getCustomerResidentialSettings(long customerID) throws ServerArchipelException;

    /**
     * History is read per invoice line ID, with texts in the given language.
     */
    public ArrayList<DTODeliveryHistory> getDeliveryHistory(long invoiceLineID, long languageID) throws ServerArchipelException;
}
