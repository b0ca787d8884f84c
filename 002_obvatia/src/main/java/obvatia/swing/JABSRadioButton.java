package obvatia.swing;

import javax.swing.JRadioButton;

/**
 * A radio button of the forms.
 */
public class JABSRadioButton extends JRadioButton {

    public final static long serialVersionUID = 1L;
}
