package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the reasons of stock transactions.
 */
public interface IPDReasonCode {

    /**
     * @return the reason of the goods that delivery notes take from stock
     * @throws ServerArchipelException NoDataFoundException when there is none
     */
    public ReasonCode getReasonCodeForDeliveryNote() throws ServerArchipelException;

    /**
     * @return the reason of the code; null when there is none
     */
    public ReasonCode getReasonCodeForCode(String code) throws ServerArchipelException;

    /**
     * Fills the reason code, known by its id, with its code and description.
     */
    public void loadDetails(ReasonCode reasonCode) throws ServerArchipelException;

    /**
     * @return the reason codes meeting the criteria's conditions on their columns (code ...)
     */
    public java.util.ArrayList<ReasonCode> getCollection(obvatia.util.SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * Loads the reason code's code, description and inventory trigger.
     */
    public void loadInfo(ReasonCode reasonCode) throws ServerArchipelException;
}
