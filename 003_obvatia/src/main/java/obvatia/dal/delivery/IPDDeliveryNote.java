package obvatia.dal.delivery;

import obvatia.bl.delivery.DeliveryNote;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence of the customers' delivery notes.
 */
public interface IPDDeliveryNote {

    /**
     * @param statusID the status of the notes asked for
     * @return the customer's notes of the status delivered from the first to the last day, with
     *         their lines, the earliest first
     */
    public ArrayList<DeliveryNote> getDeliveryNotes(long customerID, long statusID, Date fromDate, Date toDate) throws ServerArchipelException;

    /**
     * @param businessUnitID the business unit that delivered the notes; -1 for the notes of every
     *                       business unit
     * @return the customer's notes delivered up to the day that are not in the status, without their
     *         lines, the earliest first
     */
    public ArrayList<DeliveryNote> getDeliveryNotesNotInStatus(long customerID, long businessUnitID, long statusID, Date toDate)
            throws ServerArchipelException;
}
