package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the plant departments per customer activity (PLANTDEPTPERCUSTACT), and of their
 * departments' own plant departments (PLANTDEPTPERCUSTACTDEPT).
 */
public interface IPDPlantDeptPerCustAct {

    /**
     * @return the plant department that processes the department's goods of the customer's activity:
     *         the department's own when it has one, else the activity's; -1 when the activity has
     *         none
     */
    public long getInternalPlantDepartmentID(long customerID, long activityID, long processingBuID, long internalBuID,
            long departmentID) throws ServerArchipelException;

    /**
     * Removes the plant departments of the customer's activity in the business units.
     */
    public void removePlantDeptPerCustActConfig(long customerID, long activityID, long processingBuID, long internalBuID)
            throws ServerArchipelException;

    /**
     * @return whether the customer's activity has a plant department in the business units
     */
    public boolean existPlantDeptPerCustActConfig(long customerID, long activityID, long processingBuID, long internalBuID)
            throws ServerArchipelException;

    /**
     * @return whether, for some activity of the customer in the business units, the department's
     *         goods go to the plant department
     */
    public boolean existPlantDeptPerCustActConfig(long departmentID, long customerID, long processingBusinessUnitID,
            long internalBusinessUnitID, long internalPlantDepartmentID) throws ServerArchipelException;
}
