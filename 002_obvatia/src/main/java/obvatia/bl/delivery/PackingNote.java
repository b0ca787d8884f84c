package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Product;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A packing note (PACKINGNOTE): what is packed for a distribution point of a customer, for a stop of
 * a route control, in a transport article (a product such as a cart). Its status (STATUS of type PN)
 * is 10 new, 20 while it is being packed, 30 once it is packed (processed) and 40 when it is
 * cancelled.
 */
public class PackingNote extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** The type of the statuses of packing notes (STATUS.STATUSTYPE), and their codes. */
    public static final String STATUS_TYPE = "PN";
    public static final String STATUS_NEW = "10";
    public static final String STATUS_IN_PROGRESS = "20";
    public static final String STATUS_PACKED = "30";
    public static final String STATUS_CANCELLED = "40";

    private long noteNumber;
    private Customer customer;
    private DistributionPoint distributionPoint;
    private Status status;
    private int stopNumber;
    private Product transportArticle;
    private String remark;
    private ArrayList<PackingNoteContainer> allPNContainers = new ArrayList<PackingNoteContainer>();
    private int containersNumber;
    private RouteControl routeControl;
    /** The route of the note's route control; set only when the note is on another route than asked for. */
    private Route route;

    public PackingNote() {
        super();
    }

    public PackingNote(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        noteNumber = 0;
        remark = null;
        allPNContainers = new ArrayList<PackingNoteContainer>();
    }

    public long getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(long noteNumber) {
        this.noteNumber = noteNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    public Product getTransportArticle() {
        return transportArticle;
    }

    public void setTransportArticle(Product transportArticle) {
        this.transportArticle = transportArticle;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return the note's links to its containers, the first linked first
     */
    public ArrayList<PackingNoteContainer> getAllPNContainers() {
        return allPNContainers;
    }

    public void setAllPNContainers(ArrayList<PackingNoteContainer> allPNContainers) {
        this.allPNContainers = allPNContainers;
    }

    /**
     * @return how many containers the note is packed in
     */
    public int getContainersNumber() {
        return containersNumber;
    }

    public void setContainersNumber(int containersNumber) {
        this.containersNumber = containersNumber;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    /** The stop it is delivered at, with the route control the stop is on; null when it has none. */
    private Stop stop;

    /** The day the note is delivered: the driving date of its route control */
    private Date deliveryDate;
    /** The business unit that invoices the note: its customer's default invoicing business unit */
    private BusinessUnit invoiceBU;
    /** The note's lines, in packing sequence; null until they are read */
    private ArrayList<PackingNoteLine> allPackingNoteLines;

    /** The number of the invoice the note was invoiced on; 0 while it is not invoiced */
    private long invoiceNumber;

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public BusinessUnit getInvoiceBU() {
        return invoiceBU;
    }

    public void setInvoiceBU(BusinessUnit invoiceBU) {
        this.invoiceBU = invoiceBU;
    }

    public ArrayList<PackingNoteLine> getAllPackingNoteLines() {
        return allPackingNoteLines;
    }

    public void setAllPackingNoteLines(ArrayList<PackingNoteLine> allPackingNoteLines) {
        this.allPackingNoteLines = allPackingNoteLines;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /** The day the note is packed. */
    private Date productionDate;
    /** The time of day by which the note must be packed; null for none. */
    private Time deadline;
    /** The customer's department of the note's distribution point. */
    private Department department;
    /**
     * How the linen smoothener reduces the note's lines: 0 not at all, 1 to 3 by the factors
     * REDUCEFACTORA to C, 4 with full weight.
     */
    private int reduceFactor;
    /** The packing department that packs the note. */
    private PlantDepartment plantDepartment;
    /** Where the note comes from: 0 generated from the delivery schemes, others as the variations that made it. */
    private int origin;
    /** The bulk packing note the note was packed in; -1 for none. */
    private long bulkPackingNoteID = -1L;
    /** Whether the note is a pre-packing note: a proposal that the linen smoothener may still reduce. */
    private boolean prePackingNote;
    /** The reference of the delivery variations the note was split by; null for none. */
    private String reference;

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public Time getDeadline() {
        return deadline;
    }

    public void setDeadline(Time deadline) {
        this.deadline = deadline;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public int getReduceFactor() {
        return reduceFactor;
    }

    public void setReduceFactor(int reduceFactor) {
        this.reduceFactor = reduceFactor;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public boolean isPrePackingNote() {
        return prePackingNote;
    }

    public void setPrePackingNote(boolean prePackingNote) {
        this.prePackingNote = prePackingNote;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * @return the note as the put-up documents print it: its id, number and customer's department,
     *         origin and bulk note; the customer's print settings are left at their defaults
     */
    public PackingNoteVO createVO() {
        PackingNoteVO vo = new PackingNoteVO();
        vo.setID(getID());
        vo.setNoteNumber(noteNumber);
        vo.setDepartmentID(department == null ? -1L : department.getID());
        vo.setOrigin(origin);
        vo.setBulkPackingNoteID(bulkPackingNoteID);
        vo.setTimestamp(getTimestamp() != null ? getTimestamp() : creationTimestamp);
        return vo;
    }

    /** The delivery point of the note's distribution point; null for none. */
    private DeliveryPoint deliveryPoint;

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    /** Whether what the note brings goes back clean. */
    private boolean cleanReturn;

    public void setCleanReturn(boolean cleanReturn) {
        this.cleanReturn = cleanReturn;
    }

    /** The number of the note this one corrects; 0 for none. */
    private long correctedNoteNumber;

    public void setCorrectedNoteNumber(long correctedNoteNumber) {
        this.correctedNoteNumber = correctedNoteNumber;
    }

    /** The user who created the note. */
    private long creationSystemUserID;

    public void setCreationSystemUserID(long creationSystemUserID) {
        this.creationSystemUserID = creationSystemUserID;
    }

    /** When the note was created. */
    private Timestamp creationTimestamp;

    public void setCreationTimestamp(Timestamp creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    /** The weekday of the delivery, Monday 1. */
    private int dayNumber;

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    /** The last day the note may be delivered. */
    private Date endDateForUse;

    public void setEndDateForUse(Date endDateForUse) {
        this.endDateForUse = endDateForUse;
    }

    /** The business unit that processes the note's linen internally. */
    private BusinessUnit internalProcessingBU;

    public void setInternalProcessingBU(BusinessUnit internalProcessingBU) {
        this.internalProcessingBU = internalProcessingBU;
    }

    /** The garments per locker. */
    private int noOfGarmentsInLocker;

    public void setNoOfGarmentsInLocker(int noOfGarmentsInLocker) {
        this.noOfGarmentsInLocker = noOfGarmentsInLocker;
    }

    /** The lockers delivered. */
    private int noOfLockers;

    public void setNoOfLockers(int noOfLockers) {
        this.noOfLockers = noOfLockers;
    }

    /** The occupancy of the department when the note was made. */
    private int occupancy;

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }

    /** The delivery date the note was first made for. */
    private Date originalDate;

    public void setOriginalDate(Date originalDate) {
        this.originalDate = originalDate;
    }

    /** The business unit that processes the note. */
    private BusinessUnit processBU;

    public void setProcessBU(BusinessUnit processBU) {
        this.processBU = processBU;
    }

    /** The note's place among the notes of its distribution point and day. */
    private byte sequenceNumber;

    public void setSequenceNumber(byte sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /** Whether the delivery is exchanged straight even. */
    private boolean straightEvenReturn;

    public void setStraightEvenReturn(boolean straightEvenReturn) {
        this.straightEvenReturn = straightEvenReturn;
    }

    /** The week of the delivery. */
    private int week;

    public void setWeek(int week) {
        this.week = week;
    }

    /** The year and week of the delivery (yyww). */
    private int year;

    public void setYear(int year) {
        this.year = year;
    }
}
