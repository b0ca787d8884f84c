package obvatia.bl.billing;

import obvatia.bl.IGenericManager;

/**
 * The manager of invoicing and routes, as clients call it.
 */
public interface IBillingMgr extends IGenericManager {
}
