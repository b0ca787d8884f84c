package obvatia.swing;

import javax.swing.JPasswordField;

/**
 * A password field of the forms.
 */
public class JABSPasswordField extends JPasswordField {

    public final static long serialVersionUID = 1L;
}
