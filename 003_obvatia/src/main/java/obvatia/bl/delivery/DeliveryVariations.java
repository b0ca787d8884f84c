package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A variation of the delivery of a product (size, finishing method) to a distribution point on a
 * delivery date (DELIVERYVARIATIONS): the amount to deliver more (or less). Origin 2: made from a
 * count of the Cart Assistant. Processed once a packing note took it.
 */
public class DeliveryVariations extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private DistributionPoint distributionPoint;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private PackingNote packingNote;
    private PackingNote causeNote;
    private int origin;
    private Date deliveryDate;
    private Date endDate;
    private int amount;
    private boolean fixedAmount;
    private String reference;
    private boolean processed;
    private boolean updateRentQty;
    private ReasonCode adjustmentReason;

    public DeliveryVariations() {
        super();
    }

    public void fillDefaultValues() {
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public void setPackingNote(PackingNote packingNote) {
        this.packingNote = packingNote;
    }

    public void setCauseNote(PackingNote causeNote) {
        this.causeNote = causeNote;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(boolean fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setUpdateRentQty(boolean updateRentQty) {
        this.updateRentQty = updateRentQty;
    }

    public void setAdjustmentReason(ReasonCode adjustmentReason) {
        this.adjustmentReason = adjustmentReason;
    }

    public PackingNote getPackingNote() {
        return packingNote;
    }

    /** The note whose shortage or return caused the variation; null for none. */
    public PackingNote getCauseNote() {
        return causeNote;
    }

    public String getReference() {
        return reference;
    }

    public boolean isUpdateRentQty() {
        return updateRentQty;
    }

    /** The adjustment reason (a reason code of the Route Assistant) of a variation made on the route; null for none. */
    public ReasonCode getAdjustmentReason() {
        return adjustmentReason;
    }

    private int soilCountSubType;
    /** The web order (internet order) line that asked for the variation; null for none. */
    private InternetOrderLine webOrderLine;
    /** The reason code of a replacement or return; null for none. */
    private ReasonCode reasonCode;

    public int getSoilCountSubType() {
        return soilCountSubType;
    }

    public void setSoilCountSubType(int soilCountSubType) {
        this.soilCountSubType = soilCountSubType;
    }

    public InternetOrderLine getWebOrderLine() {
        return webOrderLine;
    }

    public void setWebOrderLine(InternetOrderLine webOrderLine) {
        this.webOrderLine = webOrderLine;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    private boolean addToExistingPN;

    public boolean isAddToExistingPN() {
        return addToExistingPN;
    }

    public void setAddToExistingPN(boolean addToExistingPN) {
        this.addToExistingPN = addToExistingPN;
    }
}
