package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence of the routes of the unique items (UNIQUEITEMROUTE, one row per item).
 */
public interface IPDUniqueItemRoute {

    /**
     * Works out with which route and on which day an item that came in soil goes out again: the
     * plant's route that stops at the item's customer (on one of its route controls) and drives
     * first, from the day after the date on (or from the date on, with includeDate "Y"); it also
     * brought the item in. The route control of that route and day comes with it when there is one.
     * @param customerID the item's customer
     * @param deliveryPointID the delivery point of the item's distribution point, named in the error
     *            when no route stops at the customer
     * @param departmentID the item's department, named in the error
     * @param typeOfMerchandise the type of the item's product, named in the error
     * @param productListPerCustomerID the item's entry of the customer's product list, named in the
     *            error
     * @param distributionPointID the item's distribution point, named in the error
     * @return the routes, with the item's id not set
     * @throws ServerArchipelException when no route of the plant stops at the customer
     */
    public UniqueItemRoute determineDeliveryDateRouteSoil(long plantID, long customerID, long deliveryPointID, long departmentID,
            int typeOfMerchandise, Date date, long productListPerCustomerID, long distributionPointID, String includeDate)
            throws ServerArchipelException;

    /**
     * Clears the planned route and day of an item that went out (a customer logo mat packed).
     */
    public void updatePlannedOutRouteAndDate(UniqueItem uniqueItem) throws ServerArchipelException;

    public boolean existsUniqueItemRouteForUI(long uniqueItemID) throws ServerArchipelException;

    public void store(UniqueItemRoute uniqueItemRoute) throws ServerArchipelException;

    /**
     * Creates the row of the item whose id the routes carry.
     */
    public long create(UniqueItemRoute uniqueItemRoute) throws ServerArchipelException;
}
