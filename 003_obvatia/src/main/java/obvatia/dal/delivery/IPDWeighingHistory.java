package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence of the weighings (WEIGHINGHISTORY): the look-up of one weighing, the weights for the
 * weights report and the removal of a client's delivery note from the weighing of its old date.
 */
public interface IPDWeighingHistory {

    /**
     * @return the weighing of the customer, department, distribution point and weighing category
     *         (their link ids) on the date in the process business unit, or null when there is none
     */
    public PersistentObject getUnique(long customerID, long departmentID, long distributionPointID,
            long weighingCategoryID, java.sql.Date deliveryDate, long processBusinessUnitID) throws ServerArchipelException;

    /**
     * @return ReportParam rows: the customer number (or the department link id when showDepartments
     *         is set), the weighing category link id, the clean and the soil weight, summed over the
     *         customer, department, category code and date ranges (bounds included)
     */
    public ArrayList getWeightsForReport(long minCust, long maxCust, long minDep,
            long maxDep, String minWCat, String maxWCat, Date minDate, Date maxDate, boolean showDepartments) throws ServerArchipelException;

    /**
     * Takes the weight of the resident's delivery note off the weighing of its old delivery date,
     * in the department and distribution point of the resident's room; a weighing that would be
     * left with no soil weight is deleted.
     */
    public void updateWeighingHistoryForClientResident(long clientID, long clientDeliveryNoteID, long customerID,
            long weighingCategID, java.sql.Date oldDeliveryDate, java.sql.Date newDeliveryDate) throws ServerArchipelException;

    /**
     * Takes the weight of the private person's delivery note off the weighing of its old delivery
     * date, in the private person's distribution point and its department; a weighing that would be
     * left with no soil weight is deleted.
     */
    public void updateWeighingHistoryForClientPrivatePerson(long clientID, long clientDeliveryNoteID, long customerID,
            long weighingCategID, java.sql.Date oldDeliveryDate, java.sql.Date newDeliveryDate) throws ServerArchipelException;
}
