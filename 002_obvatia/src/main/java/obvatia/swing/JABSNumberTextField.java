package obvatia.swing;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A field for a whole number.
 */
public class JABSNumberTextField extends JTextField {

    public final static long serialVersionUID = 1L;

    public JABSNumberTextField() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public void setValue(long value) {
        setText(String.valueOf(value));
    }

    /**
     * @param length the most digits the field shows
     */
    public JABSNumberTextField(int length) {
        this();
        setColumns(length);
    }

    /**
     * @return the number the field holds; 0 when it is empty or holds no number
     */
    public long getValue() {
        try {
            return Long.parseLong(getText().trim());
        } catch (NumberFormatException ex) {
            return 0L;
        }
    }
}
