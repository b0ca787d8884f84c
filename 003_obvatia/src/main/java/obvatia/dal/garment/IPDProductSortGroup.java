package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the product sort groups (PRODUCTSORTGROUP), the groups garments are sorted in.
 */
public interface IPDProductSortGroup {

    /**
     * @return the description of the product sort group of the code; null when there is none
     */
    public String getDescriptionByCode(String code) throws ServerArchipelException;
}
