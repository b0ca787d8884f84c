package obvatia.bl.plant;

import obvatia.bl.IGenericManager;

/**
 * The manager of plants, business units and their departments, as clients call it.
 */
public interface IPlantMgr extends IGenericManager {
}
