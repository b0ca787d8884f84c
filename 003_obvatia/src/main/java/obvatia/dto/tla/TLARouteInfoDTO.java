package obvatia.dto.tla;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

/**
 * The route of a route control as the truck-load assistant shows it before loading.
 */
public class TLARouteInfoDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private long routeNumber;
    private String routeDescription;
    private Date drivingDate;
    /** The truck linked to the route control, null when none. */
    private String truckDescription;
    /** Before the containers are added: minus the truck's capacity (0 when it has none); after: by how many containers the load exceeds it. */
    private int truckCapacityExceeding;
    private List<TLAContainerDeliveryDTO> containerDeliveryDTOList;

    public long getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(long routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getRouteDescription() {
        return routeDescription;
    }

    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }

    public Date getDrivingDate() {
        return drivingDate;
    }

    public void setDrivingDate(Date drivingDate) {
        this.drivingDate = drivingDate;
    }

    public String getTruckDescription() {
        return truckDescription;
    }

    public void setTruckDescription(String truckDescription) {
        this.truckDescription = truckDescription;
    }

    public int getTruckCapacityExceeding() {
        return truckCapacityExceeding;
    }

    public void setTruckCapacityExceeding(int truckCapacityExceeding) {
        this.truckCapacityExceeding = truckCapacityExceeding;
    }

    public List<TLAContainerDeliveryDTO> getContainerDeliveryDTOList() {
        return containerDeliveryDTOList;
    }

    public void setContainerDeliveryDTOList(List<TLAContainerDeliveryDTO> containerDeliveryDTOList) {
        this.containerDeliveryDTOList = containerDeliveryDTOList;
    }
}
