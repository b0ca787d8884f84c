package obvatia.bl.webservice.errors;

import obvatia.util.ABSResourceBundle;

/**
 * The texts of the error codes that the XML web services answer (ABS006 ...), from the bundle
 * WebServiceErrorMessages_Res.
 */
public class ErrorMessages {

    private static ErrorMessages instance = null;

    private final ABSResourceBundle res = ABSResourceBundle.getBundle("WebServiceErrorMessages_Res");

    private ErrorMessages() {
    }

    public static synchronized ErrorMessages getInstance() {
        if (instance == null) {
            instance = new ErrorMessages();
        }
        return instance;
    }

    /**
     * @param code the error code
     * @return its text; the code itself when the bundle has no text for it
     */
    public String getMessage(String code) {
        return res.getString(code);
    }
}
