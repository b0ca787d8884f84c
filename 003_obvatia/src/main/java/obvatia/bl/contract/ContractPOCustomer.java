package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The link of a contract purchase order to a customer of its contract for a period
 * (CONTRACTPOCUSTOMER row). Its ID is the purchase order's ID; the row is found by the purchase
 * order and the customer.
 */
public class ContractPOCustomer extends PersistentObject {

  public final static long serialVersionUID = 1L;

  private ContractCustomer contractCustomer;
  private Date startDateContractPOCustomer;
  private Date endDateContractPOCustomer;

  public ContractPOCustomer(long contractPurchaseOrderID) {
    super(contractPurchaseOrderID);
  }

  public ContractCustomer getContractCustomer() {
    return contractCustomer;
  }

  public void setContractCustomer(ContractCustomer contractCustomer) {
    this.contractCustomer = contractCustomer;
  }

  public Date getStartDateContractPOCustomer() {
    return startDateContractPOCustomer;
  }

  public void setStartDateContractPOCustomer(Date startDateContractPOCustomer) {
    this.startDateContractPOCustomer = startDateContractPOCustomer;
  }

  public Date getEndDateContractPOCustomer() {
    return endDateContractPOCustomer;
  }

  public void setEndDateContractPOCustomer(Date endDateContractPOCustomer) {
    this.endDateContractPOCustomer = endDateContractPOCustomer;
  }

  public void fillDefaultValues() {
    contractCustomer = null;
    startDateContractPOCustomer = null;
    endDateContractPOCustomer = null;
  }
}
