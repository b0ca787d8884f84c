package obvatia.swing;

import java.awt.Toolkit;

/**
 * A search field that holds only objects that exist: a typed code that no object has is taken
 * away again.
 */
public abstract class JABSExclusiveSearchField extends JABSSearchField {

    public final static long serialVersionUID = 1L;

    protected void codeNotFound(String code) {
        Toolkit.getDefaultToolkit().beep();
    }
}
