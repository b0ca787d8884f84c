package obvatia.bl.contract;

import obvatia.bl.IGenericManager;

/**
 * The manager of contracts and their products and prices, as clients call it.
 */
public interface IContractMgr extends IGenericManager {
}
