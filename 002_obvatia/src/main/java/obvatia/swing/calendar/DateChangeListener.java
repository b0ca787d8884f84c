package obvatia.swing.calendar;

import java.util.EventListener;

/**
 * Hears the changes of a date field's date.
 */
public interface DateChangeListener extends EventListener {

    public void dateChanged(DateChangeEvent ev);
}
