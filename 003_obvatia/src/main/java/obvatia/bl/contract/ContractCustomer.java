package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A customer as a party of its contract (CONTRACTCUSTOMER). Its ID is the customer's ID.
 */
public class ContractCustomer extends PersistentObject {

  public final static long serialVersionUID = 1L;

  public ContractCustomer(long customerID) {
    super(customerID);
  }

  public void fillDefaultValues() {
  }
}
