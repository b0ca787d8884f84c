package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A wearer's profile in the My Uniform Assistant. Its ID is the wearer's.
 */
public class MUAWearerProfile extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** 0 welcome not sent, 1 sent, 2 wearer active. */
    private int welcomeStatus;
    /** From this date the wearer can't log in any more; null for no end. */
    private Date inactiveDate;
    /** When the wearer's login was locked (too many wrong passwords); null when it isn't. */
    private Timestamp startLockTime;

    public MUAWearerProfile(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public int getWelcomeStatus() {
        return welcomeStatus;
    }

    public void setWelcomeStatus(int welcomeStatus) {
        this.welcomeStatus = welcomeStatus;
    }

    public Date getInactiveDate() {
        return inactiveDate;
    }

    public void setInactiveDate(Date inactiveDate) {
        this.inactiveDate = inactiveDate;
    }

    public Timestamp getStartLockTime() {
        return startLockTime;
    }

    public void setStartLockTime(Timestamp startLockTime) {
        this.startLockTime = startLockTime;
    }
}
