package obvatia.bl.delivery;

import obvatia.bl.IGenericManager;

/**
 * The manager of stock counting, as clients call it.
 */
public interface IStockCountingMgr extends IGenericManager {
}
