package obvatia.forms.customer;

import obvatia.swing.calendar.DateChangeEvent;
import obvatia.swing.calendar.DateChangeListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A field for an order (or count) date of a customer, whose listeners hear each change of the date as
 * a calendar.
 */
public class JABSDateFieldOrder extends JABSDateFieldDelivery {

    public final static long serialVersionUID = 1L;

    /**
     * The listener hears each change of the date, typed or set (its new value null when emptied).
     */
    public void addDateChangeListener(DateChangeListener listener) {
        addPropertyChangeListener("selectedItem", evt -> listener.dateChanged(
                new DateChangeEvent(this, toCalendar(evt.getOldValue()), toCalendar(evt.getNewValue()))));
    }

    private static Calendar toCalendar(Object date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) date);
        return calendar;
    }
}
