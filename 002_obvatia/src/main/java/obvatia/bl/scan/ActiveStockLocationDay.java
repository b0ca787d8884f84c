package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A weekday whose items an active stock location takes (ACTIVESTOCKLOCATIONDAY).
 */
public class ActiveStockLocationDay extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** 1 Monday ... 7 Sunday. */
    private int dayOfWeek;

    public ActiveStockLocationDay() {
        super();
    }

    public void fillDefaultValues() {
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
