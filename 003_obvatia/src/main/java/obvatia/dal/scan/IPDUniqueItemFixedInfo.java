package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of what unique items keep apart from their moves (UNIQUEITEMFIXEDINFO, one row per
 * item).
 */
public interface IPDUniqueItemFixedInfo {

    /**
     * Loads the fixed info of the item whose id it carries.
     */
    public void load(UniqueItemFixedInfo uniqueItemFixedInfo) throws ServerArchipelException;

    /**
     * Loads the fixed info of the item whose id it carries (PersistenceDelegate.loadInfo).
     */
    public void loadInfo(UniqueItemFixedInfo uniqueItemFixedInfo) throws ServerArchipelException;
}
