package obvatia.dal.customer;

import obvatia.bl.customer.ResidualValueScheme;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the residual value schemes that a product-list line has per reason code.
 */
public interface IPDResValSchemePerPLPCReasonCode {

    /**
     * @return the scheme (its id) of the product-list line for the reason code; null when the line
     *         has none for it
     */
    public ResidualValueScheme getResidualValSchemeForPLPCReasonCode(long plpcID, long reasonCodeID) throws ServerArchipelException;
}
