package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

import java.sql.Date;

/**
 * Asks for the route controls of the device's plant on a delivery day.
 */
public class BPARouteControlRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    private Date routeControlDate;

    public Date getRouteControlDate() {
        return routeControlDate;
    }

    public void setRouteControlDate(Date routeControlDate) {
        this.routeControlDate = routeControlDate;
    }
}
