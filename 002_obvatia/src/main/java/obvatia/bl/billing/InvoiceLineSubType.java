package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A subtype of an invoice line type (INVOICELINESUBTYPE), e.g. of the stock-room handling lines of
 * emblems (type 12): 9 preparation charge, 10 handling.
 */
public class InvoiceLineSubType extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long subtype;
    private String description;

    public InvoiceLineSubType() {
        super();
    }

    public InvoiceLineSubType(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        subtype = 0;
        description = null;
    }

    public long getSubtype() {
        return subtype;
    }

    public void setSubtype(long subtype) {
        this.subtype = subtype;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
