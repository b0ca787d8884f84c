package obvatia.forms;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The main window's menu bar as the screens reach it: a screen whose work must not be disturbed by a
 * change of business unit turns the business unit menu off while the work runs.
 */
public class ABSMenuBar {

    /** The title of the menu in which the user changes the business unit he works in. */
    public static final String MENU_BU = "Business unit";

    private final JMenuBar menuBar;

    public ABSMenuBar(JMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    /**
     * Turns the business unit menu on or off; a menu bar without one is left as it is.
     */
    public void setMenuBUEnabled(boolean enabled) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            if (menu != null && MENU_BU.equals(menu.getText()))
                menu.setEnabled(enabled);
        }
    }
}
