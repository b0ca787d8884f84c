package obvatia.util;

import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.applicationaccess.SystemSettingValue;
import obvatia.proxy.ProxyAppServer;

import java.lang.reflect.Field;

/**
 * Sets the fields of an object that are marked with LicenseModuleAvailable (whether the module is
 * licensed for the user's plant) or SystemSettingValue (the setting's value of the user's plant, for
 * a boolean, int or String field), as the server gives them.
 */
public class AnnotatedSettingsReader {

    private AnnotatedSettingsReader() {
    }

    /**
     * Sets the marked fields of the object, those of its class and of its superclasses.
     */
    public static void readFields(Object object) {
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                LicenseModuleAvailable module = field.getAnnotation(LicenseModuleAvailable.class);
                SystemSettingValue setting = field.getAnnotation(SystemSettingValue.class);
                if (module == null && setting == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (module != null) {
                        field.setBoolean(object, ProxyAppServer.getInstance().hasModule(module.moduleCode()));
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(object, ProxyAppServer.getInstance().getBooleanSettingValue(setting.settingCode()));
                    } else if (field.getType() == int.class) {
                        field.setInt(object, ProxyAppServer.getInstance().getIntegerSettingValue(setting.settingCode()));
                    } else {
                        field.set(object, ProxyAppServer.getInstance().getStringSettingValue(setting.settingCode()));
                    }
                } catch (IllegalAccessException ex) {
                    ExceptionHandler.handleWithLogOnly(ex, "Field " + field);
                }
            }
        }
    }
}
