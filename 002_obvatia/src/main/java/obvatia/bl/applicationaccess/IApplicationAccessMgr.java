package obvatia.bl.applicationaccess;

import obvatia.bl.IGenericManager;

/**
 * The manager of the users, user groups, workstations, settings and other application-access data, as clients call it.
 */
public interface IApplicationAccessMgr extends IGenericManager {
}
