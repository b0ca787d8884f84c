package obvatia.x.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;

/**
 * The texts of the web clients, from their bundles, in the language of the page shown.
 */
public final class UtilResources {

    private UtilResources() {
    }

    /**
     * @param bundle the bundle's name, e.g. WebClientX_General_Res
     * @param key the text's key
     * @return the text; the key itself when the bundle has no such text
     */
    public static String translate(String bundle, String key) {
        FacesContext context = FacesContext.getCurrentInstance();
        Locale locale = context != null && context.getViewRoot() != null ? context.getViewRoot().getLocale() : Locale.getDefault();
        try {
            return ResourceBundle.getBundle(bundle, locale).getString(key);
        } catch (MissingResourceException ex) {
            return key;
        }
    }
}
