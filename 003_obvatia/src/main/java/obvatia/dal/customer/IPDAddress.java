package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the addresses of customers and their tax areas.
 */
public interface IPDAddress {

    /**
     * Gives the address the tax area that the tax-area lookup found for it.
     * @param insert whether the address has no tax area yet (a new one is added), rather than one
     *               that is changed
     */
    public void updateOrInsertTaxArea(long addressID, String taxAreaID, int confidenceIndicator, boolean insert)
            throws ServerArchipelException;

    /**
     * Loads the address, found by its ID.
     */
    public void loadInfo(obvatia.bl.customer.Address address) throws ServerArchipelException;
}
