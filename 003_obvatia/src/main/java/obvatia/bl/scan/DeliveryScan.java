/*
 * Persistent record of one garment delivery scan, kept as a plain bean: setters assign fields,
 * getters return them, and there is no logic or validation. Customer, delivery point, distribution
 * point, product, size definition, unique item and wearer employment are held as link objects that
 * carry an id. Business unit, finishing method, packing note, plant department, previous stay,
 * reason code and route control are held as full objects. Because fillDefaultValues is empty, an
 * unset field keeps Java's default value: null for references and false for the two booleans.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

import java.sql.Timestamp;

/**
 * A scan of a garment delivered to a customer (DELIVERYSCAN).
 */
public class DeliveryScan extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public DeliveryScan() {
        super();
    }

    public DeliveryScan(long id) {
        super(id);
    }

    /**
     * Empty on purpose: a new scan keeps null for every reference and false for chargeWashing and
     * fromStock until the setters run.
     */
    public void fillDefaultValues() {
    }

    /**
     * Fields are listed in alphabetical order of their types, and each one has a matching getter
     * and setter below.
     */
    private BusinessUnit businessUnit;
    /**
     * False unless it is set, so a scan that never gets this flag set counts as not charging
     * washing.
     */
    private boolean chargeWashing;
    private CustomerLink customerLink;
    private DeliveryPointLink deliveryPointLink;
    private DistributionPointLink distributionPointLink;
    private FinishingMethod finishingMethod;
    private boolean fromStock;
    private PackingNote packingNote;
    private PlantDepartment plantDepartment;
    /**
     * Holds a Stay object itself, not a link, so whoever sets this must supply a full Stay
     * instance.
     */
    private Stay previousStay;
    private ProductLink productLink;
    private ReasonCode reasonCode;
    private RouteControl routeControl;
    /**
     * A free-text station code; nothing here checks its format or length.
     */
    private String scanStation;
    /**
     * Uses java.sql.Timestamp, which keeps the time of day down to fractions of a second, unlike a
     * plain date.
     */
    private Timestamp scanTimeStamp;
    private SizeDefinitionLink sizeDefinitionLink;
    /**
     * Only the link's id is held here, not the unique item's own data.
     */
    private UniqueItemLink uniqueItemLink;
    private WearerEmploymentLink wearerEmploymentLink;

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public boolean isChargeWashing() {
        return chargeWashing;
    }

    public void setChargeWashing(boolean chargeWashing) {
        this.chargeWashing = chargeWashing;
    }

    public CustomerLink getCustomerLink() {
        return customerLink;
    }

    public void setCustomerLink(CustomerLink customerLink) {
        this.customerLink = customerLink;
    }

    public DeliveryPointLink getDeliveryPointLink() {
        return deliveryPointLink;
    }

    public void setDeliveryPointLink(DeliveryPointLink deliveryPointLink) {
        this.deliveryPointLink = deliveryPointLink;
    }

    public DistributionPointLink getDistributionPointLink() {
        return distributionPointLink;
    }

    public void setDistributionPointLink(DistributionPointLink distributionPointLink) {
        this.distributionPointLink = distributionPointLink;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public boolean isFromStock() {
        return fromStock;
    }

    public void setFromStock(boolean fromStock) {
        this.fromStock = fromStock;
    }

    public PackingNote getPackingNote() {
        return packingNote;
    }

    public void setPackingNote(PackingNote packingNote) {
        this.packingNote = packingNote;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }

    public Stay getPreviousStay() {
        return previousStay;
    }

    public void setPreviousStay(Stay previousStay) {
        this.previousStay = previousStay;
    }

    public ProductLink getProductLink() {
        return productLink;
    }

    public void setProductLink(ProductLink productLink) {
        this.productLink = productLink;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public String getScanStation() {
        return scanStation;
    }

    public void setScanStation(String scanStation) {
        this.scanStation = scanStation;
    }

    /**
     * Returns the stored Timestamp itself, not a copy, so a caller that changes it also changes
     * this scan.
     */
    public Timestamp getScanTimeStamp() {
        return scanTimeStamp;
    }

    /**
     * Keeps the caller's Timestamp object, so changing that object after this call also changes
     * the scan's time.
     */
    public void setScanTimeStamp(Timestamp scanTimeStamp) {
        this.scanTimeStamp = scanTimeStamp;
    }

    public SizeDefinitionLink getSizeDefinitionLink() {
        return sizeDefinitionLink;
    }

    public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
        this.sizeDefinitionLink = sizeDefinitionLink;
    }

    public UniqueItemLink getUniqueItemLink() {
        return uniqueItemLink;
    }

    /**
     * Stores the link as given; a null value simply leaves the scan without a unique item.
     */
    public void setUniqueItemLink(UniqueItemLink uniqueItemLink) {
        this.uniqueItemLink = uniqueItemLink;
    }

    public WearerEmploymentLink getWearerEmploymentLink() {
        return wearerEmploymentLink;
    }

    /**
     * Like every setter in this class, it only assigns the field and never checks that the link
     * matches the customer link or the other links.
     */
    public void setWearerEmploymentLink(WearerEmploymentLink wearerEmploymentLink) {
        this.wearerEmploymentLink = wearerEmploymentLink;
    }
}
