package obvatia.swing;

import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Objects;

import javax.swing.JTextField;

/**
 * A field for a date, written in the short date form of the user's locale. A new date, typed (taken
 * on Enter or when the field loses the focus) or set, is told to the property change listeners
 * ("selectedItem").
 */
public class JABSDateField extends JTextField implements IABSNotNullField {

    public final static long serialVersionUID = 1L;

    private final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
    private boolean notNull;
    private Date date;

    public JABSDateField() {
        super(10);
        format.setLenient(false);
        addActionListener(e -> takeText());
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent e) {
                takeText();
            }
        });
    }

    /**
     * Takes the typed date; a text that is no date is put back to the date the field holds.
     */
    private void takeText() {
        String text = getText().trim();
        if (text.isEmpty()) {
            changeDate(null);
            return;
        }
        try {
            changeDate(new Date(format.parse(text).getTime()));
        } catch (ParseException ex) {
            showDate();
        }
    }

    private void changeDate(Date newDate) {
        Date old = date;
        date = newDate;
        showDate();
        if (!Objects.equals(old, newDate)) {
            firePropertyChange("selectedItem", old, newDate);
        }
    }

    private void showDate() {
        setText(date == null ? "" : format.format(date));
    }

    /**
     * Shows the day of the date (its time is dropped); null empties the field.
     */
    public void setDate(java.util.Date newDate) {
        changeDate(newDate == null ? null : Date.valueOf(new Date(newDate.getTime()).toLocalDate()));
    }

    /**
     * Empties the field.
     */
    public void clearField() {
        setDate(null);
    }

    /**
     * The listener hears each change of the date the field holds (its new value null when emptied).
     */
    public void addDateChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener("selectedItem", listener);
    }

    /**
     * @return the date the field holds; null when it is empty
     */
    public Date getSQLDate() {
        return date;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public boolean isFilled() {
        return date != null;
    }
}
