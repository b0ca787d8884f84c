package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.scan.UniqueItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence of the stock counts (internet orders) and their lines.
 */
public interface IPDInternetOrder {

    /**
     * Loads the count, found by its id, without its lines.
     */
    public void loadInfo(InternetOrder internetOrder) throws ServerArchipelException;

    /**
     * @param date                 the count day; null for any
     * @param customerID           the customer whose distribution points' counts are read
     * @param stockCountScheduleID only the distribution points of this count schedule; -1 for any
     * @param distributionPointID  only this distribution point; -1 for any
     * @return the counts, without their lines, with their distribution point and its department
     */
    public ArrayList<InternetOrder> getCollection(Date date, long customerID, long stockCountScheduleID,
            long distributionPointID) throws ServerArchipelException;

    /**
     * @return the count's lines, with the quantity its distribution point holds of each product; the
     *         products' descriptions in the language, else in the alternative language
     */
    public ArrayList<InternetOrderLine> getInternetOrderLines(long internetOrderID, long languageID, long alternativeLanguageID)
            throws ServerArchipelException;

    /**
     * @return a line for each product of the distribution point's product list, with nothing counted;
     *         the products' descriptions in the language, else in the alternative language
     */
    public ArrayList<InternetOrderLine> getNewInternetOrderLines(long distributionPointID, long languageID,
            long alternativeLanguageID) throws ServerArchipelException;

    /**
     * Records the status of the count and the quantity to deliver of each of its lines.
     */
    public void storeProcessed(InternetOrder internetOrder) throws ServerArchipelException;

    /**
     * Creates the count, without its lines when lines is false.
     * @throws UniqueConstrainedException when the distribution point has a count of the day already
     */
    public long create(InternetOrder internetOrder, boolean lines) throws ServerArchipelException;

    /**
     * Writes the count with its lines.
     */
    public void store(InternetOrder internetOrder) throws ServerArchipelException;

    /**
     * Writes the count's status, leaving its lines.
     */
    public void storeInfo(InternetOrder internetOrder) throws ServerArchipelException;

    /**
     * @param criteria date: the count day; distributionPoint: its distribution point's id
     */
    public ArrayList<InternetOrder> getCollection(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * Creates the line of a handheld's count (with its kind, fixed amount, delivery variation, norm
     * stock and standard delivery) when create is true, else writes the line found by its id.
     * @return the line's id
     */
    public long createOrStoreLine(long internetOrderID, InternetOrderLine line, boolean create) throws ServerArchipelException;

    /**
     * Creates the line of a count.
     */
    public void createLine(long internetOrderID, InternetOrderLine line) throws ServerArchipelException;

    /**
     * Counts the garment at the distribution point on the count date: one more piece on the line of
     * the product and size of the distribution point's order of that date (made when missing).
     * @param sizeCode the size's code; null for the garment's size
     */
    public void processImportStockCountTransaction(UniqueItem uniqueItem, DistributionPoint distributionPoint, Date countDate,
            String productCode, String sizeCode) throws ServerArchipelException;
}
