/*
 * Holds one line of a wearer's inventory as plain state: the product, size and finishing method,
 * the employment it belongs to, a set of counts, flags, texts, dates and the current price, each
 * read and written through its own getter and setter pair. No method checks, derives or combines
 * any value, so every rule about these values, and any consistency between them, is kept by the
 * callers that fill and read the object.
 */
package obvatia.bl.garment;

import obvatia.bl.customer.GenericPrice;
import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a wearer's inventory (WEARERINVENTORY): a product in a size and finishing method that
 * the wearer is entitled to.
 */
public class WearerInventory extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;

    /**
     * Every field of this class stays at its Java default (0, false or null) until a setter fills
     * it.
     */
    public WearerInventory() {
        super();
    }

    /**
     * Passes the id on to PersistentObject; the fields of this class start at their defaults just
     * as with the no-argument constructor.
     */
    public WearerInventory(long id) {
        super(id);
    }

    /**
     * Does nothing, so the counts stay 0, the flag false and the references and dates null; a
     * caller that needs other starting values must set them itself.
     */
    public void fillDefaultValues() {
    }

    /**
     * Returns the stored reference as it is, which is null until setProduct has been called.
     */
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

    /**
     * The employment the line belongs to; nothing in this class keeps it in step with the product,
     * size or finishing method.
     */
    private WearerEmployment wearerEmployment;
    /**
     * The counts below are plain ints with no range check: a setter stores a negative value as
     * given, and nothing ties maxInventory, circInventory, dispenseCredit or the returned and
     * to-be-returned quantities to each other.
     */
    private int maxInventory;
    private int circInventory;
    private int dispenseCredit;
    private int changesPerWeek;
    private int maxFreeOfCharge;
    private int freeOfChargerQty;
    private boolean personalizedGarment;
    private int returnedQty;
    private int qtyToBeReturnedReplacement;
    private int qtyToBeReturnedDecreaseMax;
    /**
     * Held as a short, so a caller with an int value must cast it, and a value outside -32768 to
     * 32767 is cut down by that cast.
     */
    private short swingSuitStatus;
    private String remark;
    private String season;
    private QualityGrade specialGrade;
    private EmblemTemplate emblemTemplate;
    /**
     * These dates are java.sql.Date objects held by reference: a getter hands out the very object
     * its setter took, so changing that object changes this line too.
     */
    private Date dateActive;
    private Date dateInActive;
    /**
     * The rent stop start and end are set separately; no check makes the start come before the end
     * or requires both to be present.
     */
    private Date temporaryRentStopStartDate;
    private Date temporaryRentStopEndDate;

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public int getMaxInventory() {
        return maxInventory;
    }

    public void setMaxInventory(int maxInventory) {
        this.maxInventory = maxInventory;
    }

    public int getCircInventory() {
        return circInventory;
    }

    public void setCircInventory(int circInventory) {
        this.circInventory = circInventory;
    }

    public int getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(int dispenseCredit) {
        this.dispenseCredit = dispenseCredit;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public int getMaxFreeOfCharge() {
        return maxFreeOfCharge;
    }

    public void setMaxFreeOfCharge(int maxFreeOfCharge) {
        this.maxFreeOfCharge = maxFreeOfCharge;
    }

    public int getFreeOfChargerQty() {
        return freeOfChargerQty;
    }

    public void setFreeOfChargerQty(int freeOfChargerQty) {
        this.freeOfChargerQty = freeOfChargerQty;
    }

    public boolean isPersonalizedGarment() {
        return personalizedGarment;
    }

    public void setPersonalizedGarment(boolean personalizedGarment) {
        this.personalizedGarment = personalizedGarment;
    }

    public int getReturnedQty() {
        return returnedQty;
    }

    public void setReturnedQty(int returnedQty) {
        this.returnedQty = returnedQty;
    }

    public int getQtyToBeReturnedReplacement() {
        return qtyToBeReturnedReplacement;
    }

    public void setQtyToBeReturnedReplacement(int qtyToBeReturnedReplacement) {
        this.qtyToBeReturnedReplacement = qtyToBeReturnedReplacement;
    }

    public int getQtyToBeReturnedDecreaseMax() {
        return qtyToBeReturnedDecreaseMax;
    }

    public void setQtyToBeReturnedDecreaseMax(int qtyToBeReturnedDecreaseMax) {
        this.qtyToBeReturnedDecreaseMax = qtyToBeReturnedDecreaseMax;
    }

    public short getSwingSuitStatus() {
        return swingSuitStatus;
    }

    public void setSwingSuitStatus(short swingSuitStatus) {
        this.swingSuitStatus = swingSuitStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public QualityGrade getSpecialGrade() {
        return specialGrade;
    }

    public void setSpecialGrade(QualityGrade specialGrade) {
        this.specialGrade = specialGrade;
    }

    public EmblemTemplate getEmblemTemplate() {
        return emblemTemplate;
    }

    public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
        this.emblemTemplate = emblemTemplate;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInActive() {
        return dateInActive;
    }

    public void setDateInActive(Date dateInActive) {
        this.dateInActive = dateInActive;
    }

    public Date getTemporaryRentStopStartDate() {
        return temporaryRentStopStartDate;
    }

    public void setTemporaryRentStopStartDate(Date temporaryRentStopStartDate) {
        this.temporaryRentStopStartDate = temporaryRentStopStartDate;
    }

    public Date getTemporaryRentStopEndDate() {
        return temporaryRentStopEndDate;
    }

    public void setTemporaryRentStopEndDate(Date temporaryRentStopEndDate) {
        this.temporaryRentStopEndDate = temporaryRentStopEndDate;
    }

    /** the price that holds now, null when none */
    private GenericPrice actualPrice;

    public GenericPrice getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(GenericPrice actualPrice) {
        this.actualPrice = actualPrice;
    }
}
