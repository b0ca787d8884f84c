package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A weekday (WEEKDAY): its number, Monday 1 to Sunday 7, which is also its id, and its names in the
 * languages.
 */
public class Day extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private int dayNumber;

    public Day() {
        super();
    }

    public Day(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }
}
