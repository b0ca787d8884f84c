package obvatia.bl.pwb;

import obvatia.bl.IGenericManager;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * The manager of private-person and residential laundry, as clients call it.
 */
public interface IPWBMgr extends IGenericManager {

    /**
     * Moves the weight of a resident's delivery note from the weighing of its old delivery date to
     * the weighing of its new one.
     */
    public void updateWeighingHistoryForClientResident(long clientID, long clientDeliveryNoteID, long customerID,
            long weighingCategID, Date oldDeliveryDate, Date newDeliveryDate) throws ServerArchipelException;

    /**
     * Moves the weight of a private person's delivery note from the weighing of its old delivery
     * date to the weighing of its new one.
     */
    public void updateWeighingHistoryForClientPrivatePerson(long clientID, long clientDeliveryNoteID, long customerID,
            long weighingCategID, Date oldDeliveryDate, Date newDeliveryDate) throws ServerArchipelException;
}
