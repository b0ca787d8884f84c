package obvatia.bl.scan;

import obvatia.bl.IGenericManager;

/**
 * The manager of scans of garments and items, as clients call it.
 */
public interface IScanMgr extends IGenericManager {
}
