package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the garment pictures.
 */
public interface IPDImage {

    /**
     * @return the code of the image of the product of the code; null when it has none
     */
    public String getImageCodeForProduct(String productCode) throws ServerArchipelException;
}
