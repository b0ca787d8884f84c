package obvatia.bl.applicationaccess;

import obvatia.bl.IGenericManager;

/**
 * The manager of configuration data, as clients call it.
 */
public interface IConfigurationMgr extends IGenericManager {
}
