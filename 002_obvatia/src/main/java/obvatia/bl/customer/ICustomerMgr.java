package obvatia.bl.customer;

import obvatia.bl.IGenericManager;

/**
 * The manager of customers and their departments and addresses, as clients call it.
 */
public interface ICustomerMgr extends IGenericManager {
}
