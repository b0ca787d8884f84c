package obvatia.swing.button;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A button of the screens; a tool-bar button shows its text under its icon.
 */
public class JABSButton extends JButton {

    public final static long serialVersionUID = 1L;

    private final boolean toolBarButton;

    public JABSButton() {
        this(false);
    }

    /**
     * @param toolBarButton whether the button stands in a tool bar, its text under its icon
     */
    public JABSButton(boolean toolBarButton) {
        this.toolBarButton = toolBarButton;
        setABSText();
    }

    /**
     * Places the text as the button's kind wants it: under the icon for a tool-bar button, beside it
     * otherwise.
     */
    public void setABSText() {
        if (toolBarButton) {
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
        } else {
            setVerticalTextPosition(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.TRAILING);
        }
    }

    /**
     * @param traverseable whether the Tab key stops at the button
     */
    public void setTABTraverseable(boolean traverseable) {
        setFocusable(traverseable);
    }
}
