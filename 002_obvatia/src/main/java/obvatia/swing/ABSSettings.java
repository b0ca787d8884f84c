package obvatia.swing;

import obvatia.bl.customer.Language;
import obvatia.proxy.ProxyAppServer;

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
}
