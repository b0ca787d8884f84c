package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.Plant;
import obvatia.dto.delivery.DTORoute;

import java.sql.Date;

/**
 * The run of a route on a driving date (ROUTECONTROL), with its route and how many of its packing
 * notes are new, in progress and completed.
 */
public class RouteControl extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private DTORoute dtoRoute;
    private int qtyNew;
    private int qtyInProgress;
    private int qtyCompleted;
    private Route route;
    private Date drivingDate;

    public RouteControl() {
        super();
    }

    public RouteControl(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        dtoRoute = null;
        qtyNew = 0;
        qtyInProgress = 0;
        qtyCompleted = 0;
    }

    public DTORoute getDTORoute() {
        return dtoRoute;
    }

    public void setDTORoute(DTORoute dtoRoute) {
        this.dtoRoute = dtoRoute;
    }

    public int getQtyNew() {
        return qtyNew;
    }

    public void setQtyNew(int qtyNew) {
        this.qtyNew = qtyNew;
    }

    public int getQtyInProgress() {
        return qtyInProgress;
    }

    public void setQtyInProgress(int qtyInProgress) {
        this.qtyInProgress = qtyInProgress;
    }

    public int getQtyCompleted() {
        return qtyCompleted;
    }

    public void setQtyCompleted(int qtyCompleted) {
        this.qtyCompleted = qtyCompleted;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public Date getDrivingDate() {
        return drivingDate;
    }

    public void setDrivingDate(Date drivingDate) {
        this.drivingDate = drivingDate;
    }

    private Plant plant;

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    /** The route's exchange with the Route Assistant handheld: 0 not exported, 1 exported, 2 imported. */
    private int pocketPCStatus;

    public int getPocketPCStatus() {
        return pocketPCStatus;
    }

    public void setPocketPCStatus(int pocketPCStatus) {
        this.pocketPCStatus = pocketPCStatus;
    }
}
