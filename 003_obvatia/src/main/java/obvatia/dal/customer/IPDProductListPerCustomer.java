package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerCustomer;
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
}
