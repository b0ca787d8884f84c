package obvatia.dal.product;

import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the sizes (SIZEDEFINITION).
 */
public interface IPDSizeDefinition {

    /**
     * @return the id of the size "*", which stands for any size; 0 when there is none
     */
    public long getSizeStarID() throws ServerArchipelException;

    /**
     * Loads the size's code and legacy code.
     */
    public void loadInfo(SizeDefinition sizeDefinition) throws ServerArchipelException;
}
