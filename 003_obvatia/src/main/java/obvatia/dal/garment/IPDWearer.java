package obvatia.dal.garment;

import obvatia.bl.garment.Wearer;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the customers' wearers and their My Uniform Assistant profiles.
 */
public interface IPDWearer {

    /**
     * @return the wearer other than the one with excludedWearerID whose e-mail address is the
     *         address (case ignored); null when there is none
     */
    public Wearer getWearerByEmail(String emailAddress, long excludedWearerID) throws ServerArchipelException;
}
