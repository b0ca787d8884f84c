package obvatia.swing;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A field that only shows an object of the record, by its code and description.
 */
public class JABSRedisplayField extends JTextField {

    public final static long serialVersionUID = 1L;

    public JABSRedisplayField() {
        setEditable(false);
        setFocusable(false);
    }

    /**
     * Shows "code - description"; only the one of them there is when the other is missing.
     */
    public void setText(String code, String description) {
        boolean noCode = code == null || code.isEmpty();
        boolean noDescription = description == null || description.isEmpty();
        setText(noDescription ? code : noCode ? description : code + " - " + description);
        setCaretPosition(0);
    }

    /**
     * Shows the code and description; an inactive one in grey.
     */
    public void setText(String code, String description, boolean inactive) {
        setText(code, description);
        setForeground(inactive ? Color.GRAY : UIManager.getColor("TextField.foreground"));
    }
}
