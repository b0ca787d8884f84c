package obvatia.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The program's texts: a bundle of .properties files at the root of the class path, whose missing
 * keys give the key itself.
 */
public class ABSResourceBundle {

  private static final Logger logger = Logger.getLogger(ABSResourceBundle.class);

  private final String baseName;

  /** Null when no file of the bundle was found; every key then gives the key itself. */
  private final ResourceBundle bundle;

  private ABSResourceBundle(String baseName, ResourceBundle bundle) {
    this.baseName = baseName;
    this.bundle = bundle;
  }

  /**
   * @param baseName the bundle's name, e.g. "ServerMessages_Res"
   * @return the bundle's texts for the default locale
   */
  public static ABSResourceBundle getBundle(String baseName) {
    return getBundle(baseName, Locale.getDefault());
  }

  /**
   * @param baseName the bundle's name, e.g. "ServerMessages_Res"
   * @param locale the language of the texts; a null locale gives the default one
   * @return the bundle's texts for the locale
   */
  public static ABSResourceBundle getBundle(String baseName, Locale locale) {
    try {
      return new ABSResourceBundle(baseName,
          ResourceBundle.getBundle(baseName, locale != null ? locale : Locale.getDefault()));
    } catch (MissingResourceException ex) {
      logger.warn("Resource bundle " + baseName + " not found");
      return new ABSResourceBundle(baseName, null);
    }
  }

  /**
   * @param key String
   * @return the text of the key, or the key itself when the bundle has no such key
   */
  public String getString(String key) {
    if (bundle != null) {
      try {
        return bundle.getString(key);
      } catch (MissingResourceException ex) {
        // falls through to the key itself
      }
    }
    logger.warn("Key " + key + " not found in resource bundle " + baseName);
    return key;
  }
}
