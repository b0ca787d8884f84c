package obvatia.swing;

import javax.swing.JLabel;

/**
 * A label of the forms.
 */
public class JABSLabel extends JLabel {

    public final static long serialVersionUID = 1L;
}
