/*
 * Holds one employment of a wearer as a plain persistent record. It refers back to its Wearer and
 * links the employment to the customer's distribution point, delivery point, dispenser, locker and
 * function. It also carries a sequence number, card number, dispense credit, flag data and a
 * one-character database flag. Wearer keeps a list of these, but neither class updates the other
 * side of that link.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;

import java.sql.Date;

/**
 * A wearer of a customer as an invoice line names it: the wearer (WEARER) whose garments the line
 * charges; its ID is the wearer's.
 */
public class WearerEmployment extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public WearerEmployment() {
        super();
    }

    public WearerEmployment(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    /**
     * Setting this does not add the employment to the wearer's list. Callers must set both sides
     * to keep them consistent.
     */
    private Wearer wearer;

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    /**
     * Stored as a short, so it is limited to the range -32768 to 32767, and an int must be cast
     * before passing it to the setter.
     */
    private short sequenceNumber;
    private String cardNumber;
    private int dispenseCredit;
    private DistributionPoint distributionPoint;
    private DeliveryPoint deliveryPoint;
    private GarmentDispenser garmentDispenser;
    private Locker locker;
    private WearerFunction wearerFunction;
    /**
     * These flag fields are separate from the wearer's own flag and flagStartDate. Nothing here
     * copies one to the other or keeps them in step.
     */
    private Flag flag;
    private Date flagStartDate;
    private char dbFlag;

    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(short sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(int dispenseCredit) {
        this.dispenseCredit = dispenseCredit;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public GarmentDispenser getGarmentDispenser() {
        return garmentDispenser;
    }

    public void setGarmentDispenser(GarmentDispenser garmentDispenser) {
        this.garmentDispenser = garmentDispenser;
    }

    public Locker getLocker() {
        return locker;
    }

    public void setLocker(Locker locker) {
        this.locker = locker;
    }

    public WearerFunction getWearerFunction() {
        return wearerFunction;
    }

    public void setWearerFunction(WearerFunction wearerFunction) {
        this.wearerFunction = wearerFunction;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public Date getFlagStartDate() {
        return flagStartDate;
    }

    public void setFlagStartDate(Date flagStartDate) {
        this.flagStartDate = flagStartDate;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
