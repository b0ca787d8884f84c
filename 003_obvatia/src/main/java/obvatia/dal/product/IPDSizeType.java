package obvatia.dal.product;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the size types of the products.
 */
public interface IPDSizeType {

    /**
     * @return the code of the product's size type; null when it has none
     */
    public String getSizeTypeCodeForProduct(long productID) throws ServerArchipelException;
}
