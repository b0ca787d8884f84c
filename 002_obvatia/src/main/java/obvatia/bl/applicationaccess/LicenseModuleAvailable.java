package obvatia.bl.applicationaccess;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a boolean field of a form that tells whether a licence module is licensed for the user's
 * plant; AnnotatedSettingsReader sets such fields when the form is built.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LicenseModuleAvailable {

    /**
     * @return the code of the module (e.g. "CONTRACTPO")
     */
    String moduleCode();
}
