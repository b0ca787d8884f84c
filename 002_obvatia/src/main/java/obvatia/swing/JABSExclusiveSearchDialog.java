package obvatia.swing;

import javax.swing.JFrame;

/**
 * The search dialog of an exclusive search field (JABSExclusiveSearchField).
 */
public abstract class JABSExclusiveSearchDialog extends JABSSearchDialog {

    public final static long serialVersionUID = 1L;

    public JABSExclusiveSearchDialog(JABSSearchField searchField, JFrame frame) {
        super(searchField, frame);
    }
}
