package obvatia.dal.product;

import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the sizes in which the products are made.
 */
public interface IPDProductSize {

    /**
     * @return the sizes of the product, each with the product's code and the size's code, by
     *         sequence number
     */
    public ArrayList<ProductSize> getAllProductSizes(long productID) throws ServerArchipelException;

    /**
     * @return the product's code and the size's code when the product is made in the size; empty
     *         when it isn't
     */
    public ArrayList<String> getProductSizeForSizeDefinition(long productID, long sizeDefinitionID) throws ServerArchipelException;

    /**
     * @return the sequence number of the size among the product's sizes; 0 when the product isn't
     *         made in it
     */
    public int getSequenceNumberForProductSizeWC(String productCode, String sizeCode) throws ServerArchipelException;

    /**
     * @return the size definitions in which the product is made, with their code, by sequence number
     */
    public ArrayList<SizeDefinition> loadAll(long productID) throws ServerArchipelException;
}
