package obvatia.dal.garment;

import obvatia.bl.garment.Stay;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the stays (STAY).
 */
public interface IPDStay {

    /**
     * Loads the stay's number, who saved it last and when.
     */
    public void loadInfo(Stay stay) throws ServerArchipelException;

    /**
     * @return the id of the stay of the type and number
     */
    public long getStayID(int stayType, int stayNr) throws ServerArchipelException;
}
