package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;

/**
 * An order the driver took on the route for an invoice line (INVOICELINEADJUST): a quantity for a
 * reason, from a start date (to an end date for a temporary one). It carries its invoice line's id.
 */
public class InvoiceLineAdjust extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int quantity;
    private ReasonCode reasonCode;
    private Date startDate;
    private Date endDate;

    public InvoiceLineAdjust(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        quantity = 0;
        reasonCode = null;
        startDate = null;
        endDate = null;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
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
