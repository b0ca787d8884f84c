package obvatia.forms.garment;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A picture in a scroll pane, in its full size, at the top left.
 */
public class JABSScrollablePicture extends JLabel {

    public final static long serialVersionUID = 1L;

    public JABSScrollablePicture(Icon picture) {
        super(picture);
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.TOP);
    }
}
