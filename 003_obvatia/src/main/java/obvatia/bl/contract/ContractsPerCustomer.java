package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Employee;

import java.sql.Date;

/**
 * A contract of a customer (CONTRACTSPERCUSTOMER), known by its code, for a period: the customer's
 * purchase order that it runs under and the sales person who made it.
 */
public class ContractsPerCustomer extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long customerID;
    private String code;
    private String purchaseOrder;
    /** The employee who sold the contract; null for none. */
    private Employee salesPerson;
    private Date startDate;
    /** null while the contract runs without an end. */
    private Date endDate;

    public ContractsPerCustomer() {
        super();
    }

    public ContractsPerCustomer(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
        purchaseOrder = null;
        salesPerson = null;
        startDate = null;
        endDate = null;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    public Employee getSalesPerson() {
        return salesPerson;
    }

    public void setSalesPerson(Employee salesPerson) {
        this.salesPerson = salesPerson;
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
}
