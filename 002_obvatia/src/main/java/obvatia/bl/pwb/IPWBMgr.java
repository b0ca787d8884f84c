package obvatia.bl.pwb;

import obvatia.bl.IGenericManager;

/**
 * The manager of private-person and residential laundry, as clients call it.
 */
public interface IPWBMgr extends IGenericManager {
}
