package obvatia.bl.applicationaccess;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a form that holds the value of a system setting of the user's plant (a boolean,
 * int or String field); AnnotatedSettingsReader sets such fields when the form is built.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SystemSettingValue {

    /**
     * @return the name of the setting (e.g. "USETURNOVERGROUP")
     */
    String settingCode();
}
