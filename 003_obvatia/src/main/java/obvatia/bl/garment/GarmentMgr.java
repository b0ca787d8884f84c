package obvatia.bl.garment;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of garments, wearers and garment dispensers.
 */
@Service
@Scope("prototype")
public class GarmentMgr extends GenericManager implements IGarmentMgr {
}
