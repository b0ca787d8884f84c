package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;

import java.sql.Date;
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
}
