package obvatia.bl.pwb;

import obvatia.bl.IGenericManager;
import obvatia.dto.billing.DTODeliveryHistory;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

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

    /**
     * @return whether the customer has residential laundry service (residential settings)
     */
    public boolean isResidentialCustomer(long customerID) throws ServerArchipelException;

    /**
     * @return the customer's residential settings
     * @throws NoDataFoundException when the customer has none
     */
    public CustomerResidentialSettings getCustomerResidentialSettings(long customerID) throws ServerArchipelException;

    /**
     * @return whether deliveries are recorded for the invoice line
     */
    public boolean existsDeliveryHistory(long invoiceLineID) throws ServerArchipelException;

    /**
     * @return the deliveries the invoice line charges, by date
     */
    public ArrayList<DTODeliveryHistory> getDeliveryHistory(long invoiceLineID) throws ServerArchipelException;
}
