/*
 * A serializable value holder for one delivery or pick-up. Its accessors do no checks, and
 * isSERInLinkList is its only logic. Both change flags start as a blank character until they are
 * set. The linked record list starts empty, and its setter stores the list given rather than a
 * copy, so a caller's later changes show here.
 */
package obvatia.bl.delivery;

import java.io.Serializable;
import java.util.ArrayList;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * One delivery or pick-up of a route: a packing note line delivered, a straight even return or a soil count line picked up, with the quantities the handheld reports; dbFlag tells what the import changed (' ' nothing, 'U' update).
 */
public class DeliveryOrPickUp implements Serializable {

    /**
     * Kept at 1: changing it breaks deserializing objects serialized with the old value.
     */
    public final static long serialVersionUID = 1L;

    /** the straight even return, -1 when none */
    private long ID;
    /**
     * A blank means nothing changed. A new object keeps the blank until setDbFlag runs.
     */
    private char dbFlag = ' ';
    /** change of the packing note line's delivered quantity */
    private char dbFlagPNLPDS = ' ';
    private DeliveryScheme deliveryScheme;
    private DistributionPoint distributionPoint;
    private FinishingMethod finishingMethod;
    private PackingNoteLine packingNoteLine;
    private Product product;
    private SizeDefinition sizeDefinition;
    private Stop stop;
    private SoilCountLine soilCountLine;
    /**
     * Both quantities start at 0 and take any int, negative included; no setter checks them.
     */
    private int qtyReturned;
    private int qtyDelivered;
    /** the straight even returns of the same product on the stop */
    private ArrayList<Long> linkedStrEvenReturnRecords = new ArrayList<Long>();

    /**
     * A new object reports 0, not -1, until setID runs, so code that tests for -1 needs setID
     * called first.
     */
    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public char getDbFlagPNLPDS() {
        return dbFlagPNLPDS;
    }

    public void setDbFlagPNLPDS(char dbFlagPNLPDS) {
        this.dbFlagPNLPDS = dbFlagPNLPDS;
    }

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public PackingNoteLine getPackingNoteLine() {
        return packingNoteLine;
    }

    public void setPackingNoteLine(PackingNoteLine packingNoteLine) {
        this.packingNoteLine = packingNoteLine;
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

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public SoilCountLine getSoilCountLine() {
        return soilCountLine;
    }

    public void setSoilCountLine(SoilCountLine soilCountLine) {
        this.soilCountLine = soilCountLine;
    }

    public int getQtyReturned() {
        return qtyReturned;
    }

    public void setQtyReturned(int qtyReturned) {
        this.qtyReturned = qtyReturned;
    }

    public int getQtyDelivered() {
        return qtyDelivered;
    }

    public void setQtyDelivered(int qtyDelivered) {
        this.qtyDelivered = qtyDelivered;
    }

    public ArrayList<Long> getLinkedStrEvenReturnRecords() {
        return linkedStrEvenReturnRecords;
    }

    /**
     * Stores the list itself, not a copy. Passing null makes isSERInLinkList throw a
     * NullPointerException.
     */
    public void setLinkedStrEvenReturnRecords(ArrayList<Long> linkedStrEvenReturnRecords) {
        this.linkedStrEvenReturnRecords = linkedStrEvenReturnRecords;
    }


    /**
     * @return whether the straight even return is one of the linked records
     */
    public boolean isSERInLinkList(long straightEvenReturnID) {
        // The id is boxed so that contains compares by Long.equals. For example, with records [5,
        // 9], 9 gives true and 7 gives false.
        return linkedStrEvenReturnRecords.contains(Long.valueOf(straightEvenReturnID));
    }
}
