package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * The route of a route control as the lists of route controls show it: its number and description.
 */
public class DTORoute implements Serializable {

    public final static long serialVersionUID = 1L;

    private int routeNumber;
    private String description;

    public int getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(int routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
