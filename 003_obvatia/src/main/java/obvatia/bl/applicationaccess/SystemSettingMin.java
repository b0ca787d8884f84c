package obvatia.bl.applicationaccess;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * The cached form of a system setting: its value converted to the setting's type, and its default flag.
 */
public class SystemSettingMin implements Serializable {

    public final static long serialVersionUID = 1L;

    private final Object value;
    private final boolean usedAsDefault;

    /**
     * @param errorLog where a value that does not fit the setting's type is reported; the value is
     *                 then null
     * @param ss       the setting
     */
    public SystemSettingMin(Logger errorLog, SystemSetting ss) {
        this.usedAsDefault = ss.isUsedAsDefault();
        Object converted = null;
        try {
            converted = convert(ss.getType(), ss.getValue());
        } catch (RuntimeException ex) {
            errorLog.error("System setting " + ss.getName() + ": value \"" + ss.getValue()
                    + "\" does not fit type " + ss.getType(), ex);
        }
        this.value = converted;
    }

    private static Object convert(char type, String text) {
        if (text == null) {
            return null;
        }
        switch (type) {
            case SystemSetting.TYPE_BOOLEAN:
                return "Y".equalsIgnoreCase(text.trim()) || "1".equals(text.trim()) || "TRUE".equalsIgnoreCase(text.trim());
            case SystemSetting.TYPE_CHAR:
                return text.isEmpty() ? ' ' : text.charAt(0);
            case SystemSetting.TYPE_INTEGER:
                return Integer.valueOf(text.trim());
            case SystemSetting.TYPE_FLOAT:
                return Float.valueOf(text.trim());
            default:
                return text;
        }
    }

    /**
     * @return the value as Boolean, Character, Integer, Float or String, or null when there is none
     */
    public Object getValue() {
        return value;
    }

    public boolean isUsedAsDefault() {
        return usedAsDefault;
    }
}
