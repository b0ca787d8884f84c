package obvatia.swing;

import javax.swing.JLabel;

/**
 * The title label of the screens.
 */
public class JABSFaddingLabel extends JLabel {

    public final static long serialVersionUID = 1L;
}
