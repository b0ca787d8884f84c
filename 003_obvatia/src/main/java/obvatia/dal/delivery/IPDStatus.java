package obvatia.dal.delivery;

import obvatia.bl.delivery.Status;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Persistence of the statuses (per status type and code).
 */
public interface IPDStatus {

    /**
     * @param criteria "statusType": the status type
     */
    public ArrayList<Status> getCollection(SelectionCriteria criteria) throws ServerArchipelException;

    public void loadInfo(Status status) throws ServerArchipelException;
}
