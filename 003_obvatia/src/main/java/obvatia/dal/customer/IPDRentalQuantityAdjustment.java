package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the rental quantity adjustments (RENTALQUANTITYADJUSTMENT) that delivery variations
 * made to the rented quantities.
 */
public interface IPDRentalQuantityAdjustment {

    /**
     * Deletes the adjustments that the delivery variation made.
     */
    public void deleteRelatedRentalQuantityAdjustments(long deliveryVariationsID) throws ServerArchipelException;
}
