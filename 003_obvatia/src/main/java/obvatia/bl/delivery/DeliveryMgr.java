package obvatia.bl.delivery;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of deliveries, packing notes and stock counts of deliveries.
 */
@Service
@Scope("prototype")
public class DeliveryMgr extends GenericManager implements IDeliveryMgr {
}
