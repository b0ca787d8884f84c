package obvatia.forms.scan;

import javax.swing.JPanel;

/**
 * The screen of a unique item; the return-to-stock screen keeps the one it opened. No screen in the
 * build opens it yet.
 */
public class JUniqueItem extends JPanel {

    public final static long serialVersionUID = 1L;
}
