package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the product lists of the distribution points.
 */
public interface IPDProductListPerDistributionPoint {

    /**
     * @return the product list of the distribution point, each product, size and finishing method
     *         with its description in the language when it has one
     */
    public ArrayList<ProductListPerDistributionPoint> getProductsOfDistributionPoint(long distributionPointID, Language language)
            throws ServerArchipelException;
}
