package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/**
 * A day of the week on which a route drives; its ID is the day's number, 1 Monday to 7 Sunday, and
 * its descriptions are the day's names.
 */
public class DrivingDay extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public DrivingDay(long id) {
        super(id);
    }
}
