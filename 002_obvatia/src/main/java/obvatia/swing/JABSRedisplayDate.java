package obvatia.swing;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextField;

/**
 * A field that only shows a date: one it is given, or the date of a date field, which it follows.
 */
public class JABSRedisplayDate extends JTextField {

    public final static long serialVersionUID = 1L;

    private final DateFormat format;

    /**
     * Shows the dates in the full form of the user's locale, with the day of the week.
     */
    public JABSRedisplayDate() {
        this(DateFormat.FULL);
    }

    /**
     * @param style the DateFormat style the dates are shown in (DateFormat.SHORT ... DateFormat.FULL;
     *              other values the short form)
     */
    public JABSRedisplayDate(int style) {
        format = DateFormat.getDateInstance(style >= DateFormat.FULL && style <= DateFormat.SHORT ? style : DateFormat.SHORT);
        setEditable(false);
        setFocusable(false);
        setColumns(16);
    }

    public void setDate(Date date) {
        setText(date == null ? "" : format.format(date));
    }

    /**
     * Shows the date of the date field and follows it when it changes.
     */
    public void setRedisplayFor(JABSDateField dateField) {
        setDate(dateField.getSQLDate());
        dateField.addPropertyChangeListener("selectedItem", e -> setDate(dateField.getSQLDate()));
    }
}
