package obvatia.util;

import java.util.Properties;

/**
 * Settings read from a properties file, in which a setting that is left empty counts as missing.
 */
public class PropertiesChecked extends Properties {

  public final static long serialVersionUID = 1L;

  /**
   * @param key String
   * @return the setting's value without surrounding blanks, or null when it is missing or empty
   */
  @Override
  public String getProperty(String key) {
    String value = super.getProperty(key);
    if (value == null || value.trim().isEmpty()) {
      return null;
    }
    return value.trim();
  }
}
