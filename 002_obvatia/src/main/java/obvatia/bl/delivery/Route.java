package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.plant.Employee;

import java.sql.Time;


/**
 * A route of a plant (ROUTE), known by its number, as it drives on a day.
 */
public class Route extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private int routeNumber;
    private DrivingDay drivingDay;

    public Route() {
        super();
    }

    public Route(long id) {
        super(id);
    }

    public int getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(int routeNumber) {
        this.routeNumber = routeNumber;
    }

    public DrivingDay getDrivingDay() {
        return drivingDay;
    }

    public void setDrivingDay(DrivingDay drivingDay) {
        this.drivingDay = drivingDay;
    }

    /** The depot the route starts from; null when none is set. */
    private Depot depot;

    public Depot getDepot() {
        return depot;
    }

    public void setDepot(Depot depot) {
        this.depot = depot;
    }

    private DeliveryScheme deliveryScheme;

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }

    /** The employee who manages the route; null when none is set. */
    private Employee routeManager;

    public Employee getRouteManager() {
        return routeManager;
    }

    public void setRouteManager(Employee routeManager) {
        this.routeManager = routeManager;
    }

    /** The route's put-up options: a put-up list per stop (0 none), split per packing department. */
    private int putUpReportPerRouteStop;
    private boolean splitPerPackingDept;
    /** Whether the transport labels of the route's notes print in advance. */
    private boolean printTransportLabels;
    /** Whether bundle tags print for flatwork and for garments (0 none). */
    private int bundleTagsFlatw;
    private int bundleTagsGarm;
    /** Whether the truck load's pick list prints from the route status control. */
    private boolean printPickListRSC;

    public int getPutUpReportPerRouteStop() {
        return putUpReportPerRouteStop;
    }

    public void setPutUpReportPerRouteStop(int putUpReportPerRouteStop) {
        this.putUpReportPerRouteStop = putUpReportPerRouteStop;
    }

    public boolean isSplitPerPackingDept() {
        return splitPerPackingDept;
    }

    public void setSplitPerPackingDept(boolean splitPerPackingDept) {
        this.splitPerPackingDept = splitPerPackingDept;
    }

    public boolean isPrintTransportLabels() {
        return printTransportLabels;
    }

    public void setPrintTransportLabels(boolean printTransportLabels) {
        this.printTransportLabels = printTransportLabels;
    }

    public int getBundleTagsFlatw() {
        return bundleTagsFlatw;
    }

    public void setBundleTagsFlatw(int bundleTagsFlatw) {
        this.bundleTagsFlatw = bundleTagsFlatw;
    }

    public int getBundleTagsGarm() {
        return bundleTagsGarm;
    }

    public void setBundleTagsGarm(int bundleTagsGarm) {
        this.bundleTagsGarm = bundleTagsGarm;
    }

    public boolean isPrintPickListRSC() {
        return printPickListRSC;
    }

    public void setPrintPickListRSC(boolean printPickListRSC) {
        this.printPickListRSC = printPickListRSC;
    }

    /** The time of day by which the route's packing notes are packed. */
    private Time packingDeadLine;

    public Time getPackingDeadLine() {
        return packingDeadLine;
    }

    public void setPackingDeadLine(Time packingDeadLine) {
        this.packingDeadLine = packingDeadLine;
    }
}
