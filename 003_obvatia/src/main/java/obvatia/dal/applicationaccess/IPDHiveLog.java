package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.HiveLog;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the hive log of the bulk-packing assistant.
 */
public interface IPDHiveLog {

    /**
     * @return the new line's id
     */
    public long create(HiveLog hiveLog) throws ServerArchipelException;
}
