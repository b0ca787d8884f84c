package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/**
 * A business unit of a plant; a session works in one business unit.
 */
public class BusinessUnit extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private Plant plant;
    private String code;

    public BusinessUnit() {
        super();
    }

    public BusinessUnit(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The business unit's ILN (GLN), which electronic invoices name as the sender; 0 for none. */
    private long ilnNumber;
    private String vatNumber;
    /** The VAT number that the business unit is registered under inside its group. */
    private String internalVatNumber;
    private String invoiceNumberPrefix;

    public long getILNNumber() {
        return ilnNumber;
    }

    public void setILNNumber(long ilnNumber) {
        this.ilnNumber = ilnNumber;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public String getInternalVatNumber() {
        return internalVatNumber;
    }

    public void setInternalVatNumber(String internalVatNumber) {
        this.internalVatNumber = internalVatNumber;
    }

    public String getInvoiceNumberPrefix() {
        return invoiceNumberPrefix;
    }

    public void setInvoiceNumberPrefix(String invoiceNumberPrefix) {
        this.invoiceNumberPrefix = invoiceNumberPrefix;
    }
}
