package obvatia.bl.customer;

import obvatia.bl.GenericManager;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of customers and their departments and addresses.
 */
@Service
@Scope("prototype")
public class CustomerMgr extends GenericManager implements ICustomerMgr {
}
