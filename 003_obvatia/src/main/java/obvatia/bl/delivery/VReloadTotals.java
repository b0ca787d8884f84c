/*
 * Immutable read model of a route's truck load for one product and size: every field is final, set
 * once by the constructor and exposed only through getters. Unlike the persisted delivery classes,
 * it has no superclass, no ID of its own and no setters, so a changed value means building a new
 * instance.
 */
package obvatia.bl.delivery;

import java.sql.Date;

/**
 * A product and size of a route control's truck load: the route, its driving date, truck and
 * driver, the truck's stock room location, the standard load and what the route's packing notes
 * have to deliver and delivered of it.
 */
public class VReloadTotals {

    private final int routeNumber;
    private final String routeDesc;
    private final Date drivingDate;
    /**
     * Kept as a separate string; nothing here derives it from drivingDate or checks that the two
     * agree.
     */
    private final String day;
    private final long truckID;
    private final String truckCode;
    private final String truckDesc;
    private final String empNumber;
    private final String empName;
    /**
     * Primitive longs cannot be null, so whoever builds the object decides which number stands for
     * no stock room or no location.
     */
    private final long stockRoomID;
    private final long stockRoomLocationID;
    private final long productID;
    private final String productCode;
    private final long sizeDefinitionID;
    private final String sizeDefinitionCode;
    /**
     * Quantities are stored as given, and no method here combines them. To find what is still
     * outstanding, the caller must subtract, e.g. toBeDelivered 12 minus delivered 9 gives 3.
     */
    private final int standardTruckLoad;
    private final int toBeDelivered;
    private final int delivered;

    /**
     * Arguments are positional and several neighbours share a type, such as the three trailing
     * ints, so swapping two of them still compiles but stores the wrong values.
     */
    public VReloadTotals(int routeNumber, String routeDesc, Date drivingDate, String day, long truckID, String truckCode,
            String truckDesc, String empNumber, String empName, long stockRoomID, long stockRoomLocationID, long productID,
            String productCode, long sizeDefinitionID, String sizeDefinitionCode, int standardTruckLoad, int toBeDelivered,
            int delivered) {
        this.routeNumber = routeNumber;
        this.routeDesc = routeDesc;
        this.drivingDate = drivingDate;
        this.day = day;
        this.truckID = truckID;
        this.truckCode = truckCode;
        this.truckDesc = truckDesc;
        this.empNumber = empNumber;
        this.empName = empName;
        this.stockRoomID = stockRoomID;
        this.stockRoomLocationID = stockRoomLocationID;
        this.productID = productID;
        this.productCode = productCode;
        this.sizeDefinitionID = sizeDefinitionID;
        this.sizeDefinitionCode = sizeDefinitionCode;
        this.standardTruckLoad = standardTruckLoad;
        this.toBeDelivered = toBeDelivered;
        this.delivered = delivered;
    }

    public int getRouteNumber() {
        return routeNumber;
    }

    public String getRouteDesc() {
        return routeDesc;
    }

    /**
     * Returns the stored java.sql.Date reference itself, so changing that object changes what this
     * instance reports.
     */
    public Date getDrivingDate() {
        return drivingDate;
    }

    public String getDay() {
        return day;
    }

    public long getTruckID() {
        return truckID;
    }

    public String getTruckCode() {
        return truckCode;
    }

    public String getTruckDesc() {
        return truckDesc;
    }

    public String getEmpNumber() {
        return empNumber;
    }

    public String getEmpName() {
        return empName;
    }

    public long getStockRoomID() {
        return stockRoomID;
    }

    public long getStockRoomLocationID() {
        return stockRoomLocationID;
    }

    public long getProductID() {
        return productID;
    }

    public String getProductCode() {
        return productCode;
    }

    public long getSizeDefinitionID() {
        return sizeDefinitionID;
    }

    public String getSizeDefinitionCode() {
        return sizeDefinitionCode;
    }

    public int getStandardTruckLoad() {
        return standardTruckLoad;
    }

    public int getToBeDelivered() {
        return toBeDelivered;
    }

    public int getDelivered() {
        return delivered;
    }
}
