package obvatia.swing;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JTextField;

/**
 * A field for a time of day, written as hours and minutes (HH:mm); a typed time is taken on Enter or
 * when the field loses the focus, a text that is no time is put back to the time the field holds.
 */
public class JABSTimeField extends JTextField {

    public final static long serialVersionUID = 1L;

    private final DateFormat format = new SimpleDateFormat("HH:mm");
    private Time time;

    public JABSTimeField() {
        super(5);
        format.setLenient(false);
        addActionListener(e -> takeText());
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent e) {
                takeText();
            }
        });
    }

    private void takeText() {
        String text = getText().trim();
        if (text.isEmpty()) {
            setTime(null);
            return;
        }
        try {
            setTime(new Time(format.parse(text).getTime()));
        } catch (ParseException ex) {
            setTime(time);
        }
    }

    /**
     * Shows the time; null empties the field.
     */
    public void setTime(Time time) {
        this.time = time;
        setText(time == null ? "" : format.format(time));
    }

    /**
     * @return the time the field holds; null when it is empty
     */
    public Time getTime() {
        return time;
    }
}
