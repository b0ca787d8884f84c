package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.webservice.LinenAssist.PrdU;
import obvatia.bl.webservice.LinenAssist.StockLevelStruct;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the product lists of the distribution points.
 */
public interface IPDProductListPerDistributionPoint {

    /**
     * @return the product list of the distribution point, each product, size and finishing method
     *         with its description in the language when it has one
     */
    public ArrayList<ProductListPerDistributionPoint> getProductsOfDistributionPoint(long distributionPointID, Language language)
            throws ServerArchipelException;

    public void load(ProductListPerDistributionPoint productList) throws ServerArchipelException;

    public void loadInfo(ProductListPerDistributionPoint productList) throws ServerArchipelException;

    /**
     * @return the norm stock of the product list line on the weekday (NORMSTOCK); 0 when none is set
     */
    public int getNormStockQtyForPLPD(long productListPerDistributionPointID, int dayNumber) throws ServerArchipelException;

    /**
     * @return the standard delivery of the product list line on the weekday (NORMSTOCK); 0 when none is set
     */
    public int getStandardDelQtyForPLPD(long productListPerDistributionPointID, int dayNumber) throws ServerArchipelException;

    /**
     * @return the norm stock of the product (size, finishing method) at the distribution point on the
     *         weekday; 0 when none is set
     */
    public int getNormStockAmount(long distributionPointID, long productID, long sizeID, long finishingMethodID, int dayNumber)
            throws ServerArchipelException;

    /**
     * @return whether a norm stock of the weekday is set for a product of the distribution point
     */
    public boolean existsNormStockAmount(long distributionPointID, int dayNumber) throws ServerArchipelException;

    /**
     * @return whether the distribution point is replenished by allocation in a count schedule of the
     *         customer on the count weekday
     */
    public boolean existsStockCountScheduleAllocation(int countDay, long customerID, long distributionPointID)
            throws ServerArchipelException;

    /**
     * @return the count sequence of the product (size, finishing method) at the distribution point
     */
    public int getSeqPLPDP_PDA(long distributionPointID, long productID, long sizeID, long finishingMethodID)
            throws ServerArchipelException;

    /**
     * @return the stock levels of the distribution point's products on the count weekday, by count
     *         sequence, as a Cart Assistant shows them, with their descriptions in the plant's language
     *         (the session's when the plant has none)
     */
    public ArrayList<StockLevelStruct> getStockLines(long distributionPointID, int countDay, long plantID, boolean allocation)
            throws ServerArchipelException;

    /**
     * Locks the count sequences of the distribution point's products until the transaction ends.
     */
    public void selectWithLockCountSequenceForDistribPoint(long distributionPointID) throws ServerArchipelException;

    /**
     * Sets the count sequence of the uploaded products to their place in the upload (from 0) plus
     * offset; with add, adds offset to their count sequence instead.
     */
    public void changeCountSequenceForDistribPoint(PrdU[] products, int offset, boolean add) throws ServerArchipelException;

    /**
     * Moves the count sequence of the distribution point's products below limit by (newStart - limit).
     */
    public void changeCountSequenceForDistribPoint(long distributionPointID, int limit, int newStart) throws ServerArchipelException;
}
