package obvatia.swing;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import javax.swing.UIManager;

/**
 * What the screens need to know of the logged-in user's working environment.
 */
public class ABSSettings {

    private ABSSettings() {
    }

    /**
     * @return the language of the logged-in user, in which the screens show the descriptions
     */
    public static Language getCurrentLanguage() {
        return ProxyAppServer.getInstance().getSysUserProfile().getLanguage();
    }

    /**
     * @return the business unit the user works in
     */
    public static BusinessUnit getCurrentBusinessUnit() {
        return obvatia.util.ABSSettings.getCurrentBusinessUnit();
    }

    /**
     * @return the name of the font the screens are shown in
     */
    public static String getABSFontName() {
        return UIManager.getFont("Label.font").getName();
    }

    /** The Enter key binding of the dialogs' default buttons, kept while Enter is off. */
    private static Object defaultButtonKeyBindings;

    /**
     * Turns Enter on or off on the option panes opened after the call: at a scan station the
     * scanner ends each code with Enter, which mustn't close a message unread.
     */
    public static void enableEnterOnOptionPane(boolean enable) {
        if (enable) {
            if (defaultButtonKeyBindings != null) {
                UIManager.put("RootPane.defaultButtonWindowKeyBindings", defaultButtonKeyBindings);
                defaultButtonKeyBindings = null;
            }
        } else if (defaultButtonKeyBindings == null) {
            defaultButtonKeyBindings = UIManager.get("RootPane.defaultButtonWindowKeyBindings");
            UIManager.put("RootPane.defaultButtonWindowKeyBindings", new Object[0]);
        }
    }

    /**
     * Turns off the signal lights of the scan station. The lights are a device of the station that
     * isn't attached here, so there is none to turn off.
     */
    public static void sendEventSignalLightScanALLOff() {
    }

    /**
     * @return the x of where the scan screens show the flags of a scanned garment; 0 (with y 0) for
     *         just above the screen's fields
     */
    public static int getFlagScreenXCoordinate() {
        return obvatia.util.ABSSettings.getFlagScreenXCoordinate();
    }

    /**
     * @return the y of where the scan screens show the flags of a scanned garment
     */
    public static int getFlagScreenYCoordinate() {
        return obvatia.util.ABSSettings.getFlagScreenYCoordinate();
    }

    /** The workstation the user logged in at, as read with its settings. */
    private static Workstation workstationSettings;

    /**
     * @return the workstation the user logged in at, with its settings and print configurations, read
     *         once per workstation; as the login knows it when it can't be read
     */
    public static synchronized Workstation getWorkstationSettings() {
        Workstation workstation = ProxyAppServer.getInstance().getUserSession().getWorkstation();
        if (workstationSettings == null || workstationSettings.getID() != workstation.getID()) {
            try {
                workstationSettings = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(workstation.getID(),
                        Workstation.class);
            } catch (Exception ex) {
                ExceptionHandler.handleWithLogOnly(ex, "Workstation " + workstation.getCode());
                return workstation;
            }
        }
        return workstationSettings;
    }

    /**
     * @return the title of the window the user works in; null when none of the program's windows is
     *         active
     */
    public static String getCurrentOpenedForm() {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (window instanceof Dialog)
            return ((Dialog) window).getTitle();
        if (window instanceof Frame)
            return ((Frame) window).getTitle();
        return null;
    }
}
