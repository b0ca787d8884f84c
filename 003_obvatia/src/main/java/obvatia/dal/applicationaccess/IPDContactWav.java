package obvatia.dal.applicationaccess;

import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.applicationaccess.ContactWav;

/**
 * Persistence of the voice recordings of calls (CONTACTWAV).
 */
public interface IPDContactWav {

    /**
     * Stores the recording of a call, keyed by the call's id.
     */
    public long create(ContactWav contactWav) throws ServerArchipelException;

    public void load(ContactWav contactWav) throws ServerArchipelException;

    public void store(ContactWav contactWav) throws ServerArchipelException;
}
