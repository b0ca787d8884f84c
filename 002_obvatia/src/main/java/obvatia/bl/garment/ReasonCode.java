package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A reason (REASONCODE), known by its code, for which a garment or invoice line is charged or
 * adjusted.
 */
public class ReasonCode extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;

    public ReasonCode() {
        super();
    }

    public ReasonCode(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private int inventoryTrigger;

    public int getInventoryTrigger() {
        return inventoryTrigger;
    }

    public void setInventoryTrigger(int inventoryTrigger) {
        this.inventoryTrigger = inventoryTrigger;
    }

    /** the customer was not delivered (an undeliverable stop) */
    private boolean customerUndelivered;

    public boolean isCustomerUndelivered() {
        return customerUndelivered;
    }

    public void setCustomerUndelivered(boolean customerUndelivered) {
        this.customerUndelivered = customerUndelivered;
    }

    /** a reason for garment (inventory) adjustments */
    private boolean garmentReason;

    public boolean isGarmentReason() {
        return garmentReason;
    }

    public void setGarmentReason(boolean garmentReason) {
        this.garmentReason = garmentReason;
    }

    /** a reason for linen (inventory) adjustments */
    private boolean linenReason;

    public boolean isLinenReason() {
        return linenReason;
    }

    public void setLinenReason(boolean linenReason) {
        this.linenReason = linenReason;
    }

    /** the adjustment changes the invoice of the stop */
    private boolean affectCurrentInvoice;

    public boolean isAffectCurrentInvoice() {
        return affectCurrentInvoice;
    }

    public void setAffectCurrentInvoice(boolean affectCurrentInvoice) {
        this.affectCurrentInvoice = affectCurrentInvoice;
    }

    /** the adjustment is an order for the next delivery */
    private boolean affectNextInvoice;

    public boolean isAffectNextInvoice() {
        return affectNextInvoice;
    }

    public void setAffectNextInvoice(boolean affectNextInvoice) {
        this.affectNextInvoice = affectNextInvoice;
    }

    /** 1 when the reason makes the stop undeliverable on the invoice */
    private int invoiceAdjustment;

    public int getInvoiceAdjustment() {
        return invoiceAdjustment;
    }

    public void setInvoiceAdjustment(int invoiceAdjustment) {
        this.invoiceAdjustment = invoiceAdjustment;
    }
}
