package obvatia.swing;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * The title label of the screens.
 */
public class JABSFaddingLabel extends JLabel {

    public final static long serialVersionUID = 1L;

    public JABSFaddingLabel() {
    }

    /**
     * A title with the font given (null for the label's own).
     */
    public JABSFaddingLabel(String text, Font font) {
        super(text);
        if (font != null) {
            setFont(font);
        }
    }
}
