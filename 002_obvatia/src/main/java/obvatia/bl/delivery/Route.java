package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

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
}
