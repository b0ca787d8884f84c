package obvatia.dal.product;

import java.util.ArrayList;
import java.sql.Date;
import java.util.List;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.dto.bpa.response.BPAReturnProductDTO;
import obvatia.exceptions.ServerArchipelException;
/**
 * Persistence of the products.
 */
public interface IPDProduct {

    /**
     * @param idCode the ID on a stock room location
     * @return the products and sizes of the laundry's own stock whose standard location it is, by
     *         product code
     */
    public List<BPAReturnProductDTO> getProductsForReturn(String idCode) throws ServerArchipelException;

    /**
     * Loads the product, found by its ID, with its EAN number.
     */
    public void loadInfo(obvatia.bl.product.Product product) throws ServerArchipelException;

    /**
     * @return the id of the product's supplier; 0 when it has none
     */
    public long getSupplierID(long productID) throws ServerArchipelException;

    /**
     * @return the product's description in the language; null when it has none
     */
    public String getDescription(long productID, long languageID) throws ServerArchipelException;

    /**
     * @return the business unit that processes the product for the customer (its product list),
     *         with its plant; null when the customer's product list names none
     */
    public BusinessUnit getProcessBusinessUnit(long customerID, long productID) throws ServerArchipelException;

    /**
     * @return the business unit that invoices the product to the customer: the one that processes it;
     *         null when the customer's product list names none
     */
    public BusinessUnit getInvoiceBusinessUnit(long customerID, long productID) throws ServerArchipelException;

    /**
     * @return the business unit that processes the product internally for the processing business
     *         unit: the processing business unit itself
     */
    public BusinessUnit getInternalProcessingBusinessUnitForProduct(long processBusinessUnitID, long customerID, long productID)
            throws ServerArchipelException;

    /**
     * @return the product's description in the language; its code when it has none
     */
    public String getLinkDescription(long productID, long languageID) throws ServerArchipelException;

    /**
     * @return the products of the customer's product list active on the date, each once, by code, with
     *         their sizes and their description in the language (the one without a language)
     */
    public ArrayList getAllProductListPerCustomerforPDAExport(long customerID, long languageID, Date date) throws ServerArchipelException;

    /**
     * @return the finishing methods of the product in the customer's product list active on the date
     */
    public ArrayList getAllFinMethodPLPCForPDAExport(long customerID, long productID, Date date) throws ServerArchipelException;
}
