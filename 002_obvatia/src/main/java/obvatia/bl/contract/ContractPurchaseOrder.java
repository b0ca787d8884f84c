package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A purchase order of a contract (CONTRACTPURCHASEORDER row): its number, the period it is valid
 * in, its value, and the value of the settled invoices that used it. A single-customer PO is
 * linked to one customer of the contract for a period (CONTRACTPOCUSTOMER); its customer entries
 * carry a flag ('I' insert, 'D' delete) that says what a store does with them.
 */
public class ContractPurchaseOrder extends PersistentObject {

  public final static long serialVersionUID = 1L;

  private Contract contract;
  private String poNumber;
  private Date startDate;
  private Date endDate;
  private double value;
  private double settledAmount;
  private boolean singleCustomerPO;
  private ArrayList<DTOContractPurchaseOrderCustomer> contractPOCustomers = new ArrayList<DTOContractPurchaseOrderCustomer>();

  public ContractPurchaseOrder() {
    this(-1L);
  }

  public ContractPurchaseOrder(long id) {
    super(id);
  }

  public Contract getContract() {
    return contract;
  }

  public void setContract(Contract contract) {
    this.contract = contract;
  }

  public String getPoNumber() {
    return poNumber;
  }

  public void setPoNumber(String poNumber) {
    this.poNumber = poNumber;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public double getSettledAmount() {
    return settledAmount;
  }

  public void setSettledAmount(double settledAmount) {
    this.settledAmount = settledAmount;
  }

  public boolean isSingleCustomerPO() {
    return singleCustomerPO;
  }

  public void setSingleCustomerPO(boolean singleCustomerPO) {
    this.singleCustomerPO = singleCustomerPO;
  }

  public ArrayList<DTOContractPurchaseOrderCustomer> getContractPOCustomers() {
    return contractPOCustomers;
  }

  public void setContractPOCustomers(ArrayList<DTOContractPurchaseOrderCustomer> contractPOCustomers) {
    this.contractPOCustomers = contractPOCustomers;
  }

  public void fillDefaultValues() {
    contract = null;
    poNumber = null;
    startDate = null;
    endDate = null;
    value = 0;
    settledAmount = 0;
    singleCustomerPO = false;
    contractPOCustomers = new ArrayList<DTOContractPurchaseOrderCustomer>();
  }
}
