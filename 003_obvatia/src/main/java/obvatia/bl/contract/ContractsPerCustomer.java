package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Employee;

/**
 * A contract of a customer (CONTRACTSPERCUSTOMER), known by its code, for a period: the customer's
 * purchase order that it runs under and the sales person who made it.
 */
public class ContractsPerCustomer extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String code;
    private String purchaseOrder;
    /** The employee who sold the contract; null for none. */
    private Employee salesPerson;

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

}
