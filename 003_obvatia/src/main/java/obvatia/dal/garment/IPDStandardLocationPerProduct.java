package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the standard stock room locations of the products.
 */
public interface IPDStandardLocationPerProduct {

    /**
     * @param idCode the ID on a stock room location
     * @return whether the location is the standard location of a customer's or of customer-owned
     *         stock
     */
    public boolean isCustomerRelatedOrCustomerOwned(String idCode) throws ServerArchipelException;
}
