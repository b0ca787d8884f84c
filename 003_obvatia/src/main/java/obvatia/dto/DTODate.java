package obvatia.dto;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A coming delivery date of a customer: the date, whether the customer has ordered for it, and
 * the deadline for ordering (null when there is none).
 */
public class DTODate implements Serializable {

    public final static long serialVersionUID = 1L;

    private final Date nextDeliveryDate;
    private final boolean ordered;
    private final Timestamp deadlineTime;

    public DTODate(Date nextDeliveryDate, boolean ordered, Timestamp deadlineTime) {
        this.nextDeliveryDate = nextDeliveryDate;
        this.ordered = ordered;
        this.deadlineTime = deadlineTime;
    }

    public Date getNextDeliveryDate() {
        return nextDeliveryDate;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public Timestamp getDeadlineTime() {
        return deadlineTime;
    }
}
