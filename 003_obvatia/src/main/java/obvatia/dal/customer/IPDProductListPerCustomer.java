package obvatia.dal.customer;

import java.sql.Timestamp;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence of the customers' product lists.
 */
public interface IPDProductListPerCustomer {

    /**
     * @param date              the day the line is active on
     * @param finishingMethodID the finishing method; -1 for any
     * @return the customer's line of the product in the size (and finishing method) that the
     *         residual value of a garment is taken from, with the id of its residual value scheme;
     *         null when there is none
     */
    public ProductListPerCustomer getProductListPerCustomerForResValue(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID) throws ServerArchipelException;

    /**
     * @param languageID the language of the products' descriptions
     * @return the entries of the customer's product list, by product, size and finishing method
     */
    public ArrayList<ProductListPerCustomer> getProductListOfCustomer(long customerID, long languageID) throws ServerArchipelException;

    /**
     * @param date the day the line is active on
     * @param finishingMethodID the finishing method; -1 for any
     * @param billingMethod the line's billing method; -1 for any
     * @param inactiveToo true to take a line that is not active on the day too
     * @param eanNumbers true to read the line's EAN and NAN numbers with it
     * @return the customer's line of the product in the size (and finishing method), the one
     *         active last first; null when there is none
     */
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, int billingMethod, boolean inactiveToo, boolean eanNumbers) throws ServerArchipelException;

    /**
     * @return the line active on the day of any billing method, with its EAN and NAN numbers
     *         (getProductListPerCustomer(..., -1, false, true))
     */
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID) throws ServerArchipelException;

    /**
     * Loads the line, found by its ID: its EAN and NAN numbers.
     */
    public void loadInfo(ProductListPerCustomer productListPerCustomer) throws ServerArchipelException;

    /**
     * @param finishingMethodID the finishing method
     * @param activeOnly whether only a line active on the day counts
     * @return the customer's line of the product in the size and finishing method, with whether its
     *         garments may go back to stock; null when there is none
     */
    public ProductListPerCustomer getProductListPerCustomerBasicInfo(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, boolean activeOnly) throws ServerArchipelException;

    /**
     * Loads the line with its product (code, legacy code, image code, descriptions), size (code, legacy code),
     * finishing method and emblem template.
     */
    public void load(ProductListPerCustomer productListPerCustomer) throws ServerArchipelException;

    /**
     * @return the customer's description of the product and size (its custom description, else the
     *         product's code); null when the customer has no such line
     */
    public String getPLPCDescriptionForInitialUpload(long customerID, String productCode, String sizeCode) throws ServerArchipelException;

    /**
     * @return the IDs of the customer's active product list lines
     */
    public ArrayList<Long> getPLPCForGDABSStandardInitialUpload(long customerID) throws ServerArchipelException;

    /**
     * @return the products of the customer's product list, each once, with their description in the
     *         language, by code
     */
    public ArrayList<Product> getPLPCForInitialUpload(long customerID, long languageID) throws ServerArchipelException;

    /**
     * @return the sizes of the product on the customer's product list, with their code, by code
     */
    public ArrayList<SizeDefinition> getPLPCSizesForInitialUpload(long customerID, long productID) throws ServerArchipelException;

    /**
     * @return the active line of the customer of the number for the product and size of the codes
     *         (null size code: any size), loaded; null when there is none
     */
    public ProductListPerCustomer getProductListPerCustomerForGD(long customerNumber, String productCode, String sizeCode)
            throws ServerArchipelException;

    /**
     * @return the customer's contracts (CONTRACTCUSTOMER) with their products, as the handheld's records
     */
    public StringBuffer getPDAContractCustomer(long customerID, long customerNumber, long routeControlID, Date drivingDate, int dayOfWeek, long languageID, boolean createFileYN) throws ServerArchipelException;

    /**
     * @return the products of the contracts of the plant's customers changed since the time, as the handheld's records
     */
    public StringBuffer getPDAContractProducts(long plantID, Timestamp changedSince, long languageID, boolean createFileYN) throws ServerArchipelException;

    /**
     * @return the standard delivery line of the entry's product on the route whose delivery scheme
     *         delivers it least often, with that scheme; null when none
     */
    public obvatia.bl.customer.StandardDeliveryLine getMinFrequencyPerPLPC(long plpcID, Date date) throws ServerArchipelException;

    /**
     * @return the weekdays the customer's standard deliveries bring the entry's product on routes of
     *         the delivery scheme
     */
    public ArrayList<Integer> loadDeliveryDaysPerDeliveryScheme(long plpcID, long deliverySchemeID, long customerID) throws ServerArchipelException;
}
