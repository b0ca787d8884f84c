package obvatia.swing;

import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.proxy.ProxyAppServer;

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
}
