/*
 * Holds one opening period, a weekday with a start and an end time, as a row of a delivery point's
 * opening hours.
 */
package obvatia.bl.customer;

import java.sql.Time;
import obvatia.bl.PersistentObject;

/**
 * An opening period of a delivery point on a day of the week (DELIVERYPOINTOPENINGHOUR).
 */
public class DeliveryPointOpeningHour extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Day day;
    private Time startTime;
    private Time endTime;

    public DeliveryPointOpeningHour() {
        super();
    }

    public DeliveryPointOpeningHour(long id) {
        super(id);
    }

    /**
     * Clears the weekday and both times to null.
     */
    public void fillDefaultValues() {
        day = null;
        startTime = null;
        endTime = null;
    }

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }
}
