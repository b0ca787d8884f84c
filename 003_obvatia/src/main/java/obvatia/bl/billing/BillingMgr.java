package obvatia.bl.billing;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of invoicing and routes.
 */
@Service
@Scope("prototype")
public class BillingMgr extends GenericManager implements IBillingMgr {
}
