package obvatia.swing.calendar;

import java.util.Calendar;
import java.util.EventObject;

/**
 * A date field's date has changed: its old and new date (null when the field was emptied).
 */
public class DateChangeEvent extends EventObject {

    public final static long serialVersionUID = 1L;

    private final Calendar oldValue;
    private final Calendar newValue;

    public DateChangeEvent(Object source, Calendar oldValue, Calendar newValue) {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Calendar getOldValue() {
        return oldValue;
    }

    /**
     * @return the new date; null when the field was emptied
     */
    public Calendar getNewValue() {
        return newValue;
    }
}
