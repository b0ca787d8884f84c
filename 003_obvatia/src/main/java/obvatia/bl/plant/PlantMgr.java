package obvatia.bl.plant;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of plants, business units and their departments.
 */
@Service
@Scope("prototype")
public class PlantMgr extends GenericManager implements IPlantMgr {
}
