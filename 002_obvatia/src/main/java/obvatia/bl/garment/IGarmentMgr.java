package obvatia.bl.garment;

import obvatia.bl.IGenericManager;

/**
 * The manager of garments, wearers and garment dispensers, as clients call it.
 */
public interface IGarmentMgr extends IGenericManager {
}
