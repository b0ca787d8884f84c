package obvatia.dto.tla;

import java.io.Serializable;
import java.sql.Date;

/**
 * A container as the truck-load assistant checks it when a scan identifies a route: its dates of
 * use and the number of its stay.
 */
public class TLAContainerDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    private long containerID;
    private Date dateActive;
    private Date dateInactive;
    private int stayNr;

    public long getContainerID() {
        return containerID;
    }

    public void setContainerID(long containerID) {
        this.containerID = containerID;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public int getStayNr() {
        return stayNr;
    }

    public void setStayNr(int stayNr) {
        this.stayNr = stayNr;
    }
}
