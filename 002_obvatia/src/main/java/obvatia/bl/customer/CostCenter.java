package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A cost centre of a customer (COSTCENTER): a part of the customer that its invoice lines can be
 * charged to, known by its code.
 */
public class CostCenter extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String code;
    private String description;

    public CostCenter() {
        super();
    }

    public CostCenter(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        code = null;
        description = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 1: the cost center's own requisition, EAN and accounting string go on electronic invoices. */
    private int exportEdi;
    private String requisitionNumber;
    private String eanNumber;
    private String accountingString;

    public int getExportEdi() {
        return exportEdi;
    }

    public void setExportEdi(int exportEdi) {
        this.exportEdi = exportEdi;
    }

    public String getRequisitionNumber() {
        return requisitionNumber;
    }

    public void setRequisitionNumber(String requisitionNumber) {
        this.requisitionNumber = requisitionNumber;
    }

    public String getEanNumber() {
        return eanNumber;
    }

    public void setEanNumber(String eanNumber) {
        this.eanNumber = eanNumber;
    }

    public String getAccountingString() {
        return accountingString;
    }

    public void setAccountingString(String accountingString) {
        this.accountingString = accountingString;
    }
}
