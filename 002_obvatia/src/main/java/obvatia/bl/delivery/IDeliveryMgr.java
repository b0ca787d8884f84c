package obvatia.bl.delivery;

import obvatia.bl.IGenericManager;

/**
 * The manager of deliveries, packing notes and stock counts of deliveries, as clients call it.
 */
public interface IDeliveryMgr extends IGenericManager {
}
