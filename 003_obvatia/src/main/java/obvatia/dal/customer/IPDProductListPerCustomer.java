package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the customers' product lists.
 */
public interface IPDProductListPerCustomer {

    /**
     * @param languageID the language of the products' descriptions
     * @return the entries of the customer's product list, by product, size and finishing method
     */
    public ArrayList<ProductListPerCustomer> getProductListOfCustomer(long customerID, long languageID) throws ServerArchipelException;
}
