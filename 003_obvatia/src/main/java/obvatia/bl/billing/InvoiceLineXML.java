/*
 * Holds one invoice line as changed on the handheld, as a serializable bean. It carries billed and
 * delivered quantity adjustments with an amount and reason code, an over amount, the line's code,
 * size code and fin code, an order quantity with its reason code, a pick-up quantity and SER.
 * Members only store and return values. Unset numbers read 0 and unset strings read null.
 */
package obvatia.bl.billing;

/**
 * A line of an invoice changed on the handheld: its adjustments, order and pick-up.
 */
public class InvoiceLineXML implements java.io.Serializable {

    private long ID;
    /**
     * The adjustment quantities are doubles, so they can carry fractions, while orderQty and
     * pickUpQty hold whole numbers only.
     */
    private double adjustmentBilledQty;
    private double adjustmentDeliveredQty;
    private double adjustmentAmount;
    /**
     * Reason codes are kept as plain strings, and nothing here looks them up or checks them.
     */
    private String adjustmentReasonCode;
    private double overAmount;
    private String code;
    private String sizeCode;
    private String finCode;
    private String orderingReasonCode;
    private int orderQty;
    private int pickUpQty;
    private int SER;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public double getAdjustmentBilledQty() {
        return adjustmentBilledQty;
    }

    public void setAdjustmentBilledQty(double adjustmentBilledQty) {
        this.adjustmentBilledQty = adjustmentBilledQty;
    }

    public double getAdjustmentDeliveredQty() {
        return adjustmentDeliveredQty;
    }

    public void setAdjustmentDeliveredQty(double adjustmentDeliveredQty) {
        this.adjustmentDeliveredQty = adjustmentDeliveredQty;
    }

    public double getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public void setAdjustmentAmount(double adjustmentAmount) {
        this.adjustmentAmount = adjustmentAmount;
    }

    public String getAdjustmentReasonCode() {
        return adjustmentReasonCode;
    }

    public void setAdjustmentReasonCode(String adjustmentReasonCode) {
        this.adjustmentReasonCode = adjustmentReasonCode;
    }

    public double getOverAmount() {
        return overAmount;
    }

    public void setOverAmount(double overAmount) {
        this.overAmount = overAmount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getFinCode() {
        return finCode;
    }

    public void setFinCode(String finCode) {
        this.finCode = finCode;
    }

    public String getOrderingReasonCode() {
        return orderingReasonCode;
    }

    public void setOrderingReasonCode(String orderingReasonCode) {
        this.orderingReasonCode = orderingReasonCode;
    }

    public int getOrderQty() {
        return orderQty;
    }

    /**
     * Setters keep values exactly as given. A negative or zero quantity is stored unchanged.
     */
    public void setOrderQty(int orderQty) {
        this.orderQty = orderQty;
    }

    public int getPickUpQty() {
        return pickUpQty;
    }

    public void setPickUpQty(int pickUpQty) {
        this.pickUpQty = pickUpQty;
    }

    public int getSER() {
        return SER;
    }

    public void setSER(int SER) {
        this.SER = SER;
    }
}
