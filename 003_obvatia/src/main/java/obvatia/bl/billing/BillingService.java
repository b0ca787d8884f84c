package obvatia.bl.billing;

import obvatia.bl.GenericService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The service of invoicing and routes that the billing processes share.
 */
@Service
@Scope("prototype")
public class BillingService extends GenericService {
}
