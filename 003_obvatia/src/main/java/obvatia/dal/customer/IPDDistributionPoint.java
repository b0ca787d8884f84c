package obvatia.dal.customer;

import obvatia.bl.customer.DistributionPoint;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the distribution points of the customers' departments.
 */
public interface IPDDistributionPoint {

    /**
     * @return the distribution points of the customer's departments, each with its department,
     *         ordered by department number and distribution point number
     */
    public ArrayList<DistributionPoint> getDistributionPointsOfCustomer(long customerID) throws ServerArchipelException;

    /**
     * @param container whether idCode is a container's ID (else a packing note's number)
     * @return the distribution point of the packing note that holds the container (the latest) or of
     *         the number, its description the position on the truck where its load goes (null when
     *         none is set); a distribution point of id -1 when there is no such note
     */
    public DistributionPoint getConsumptionPointTruckLoadingPosition(boolean container, String idCode) throws ServerArchipelException;

    /**
     * @return the department's distribution points, by number
     */
    public ArrayList<DistributionPoint> loadAll(long departmentID, boolean withDepartment) throws ServerArchipelException;

    /**
     * @return the department's distribution points, by number
     */
    public ArrayList<DistributionPoint> loadAll(long departmentID, boolean withDepartment, boolean onlyCounted)
            throws ServerArchipelException;

    /**
     * Loads the distribution point with its department, the department's customer and its delivery
     * point.
     */
    public void loadRelatedInfo(DistributionPoint distributionPoint) throws ServerArchipelException;

    /**
     * @return the id of the department's distribution point with the lowest number (of those
     *         counted when onlyCounted)
     * @throws ServerArchipelException NoDataFoundException when it has none
     */
    public long getFirstDistributionPointOfDepartment(long departmentID, boolean onlyCounted) throws ServerArchipelException;

    public void load(DistributionPoint distributionPoint) throws ServerArchipelException;

    public void loadInfo(DistributionPoint distributionPoint) throws ServerArchipelException;

    /**
     * @return the distribution points of the department of the number of the customer of the
     *         number, with their department
     */
    public ArrayList<DistributionPoint> getAllLinkDistributionPointsForDepartment(long customerNumber, long departmentNumber)
            throws ServerArchipelException;

    /**
     * @return the distribution point of the department and number at the stop's customer; -1 when none
     */
    public long getDistributionPointForPDA(long stopID, long departmentNumber, long distributionPointNumber) throws ServerArchipelException;
}
