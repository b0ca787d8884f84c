package obvatia.x.util;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Handles an error of a web client's page: it is logged and shown on the page.
 */
public final class ExceptionHandler {

    private static final Logger logger = new Logger(ExceptionHandler.class);

    private ExceptionHandler() {
    }

    public static void handleException(Exception ex) {
        handleException(ex.getMessage(), ex);
    }

    /**
     * @param message the text shown; the error's own when null
     */
    public static void handleException(String message, Exception ex) {
        String text = message != null ? message : String.valueOf(ex);
        logger.error(text, ex);
        FacesContext context = FacesContext.getCurrentInstance();
        if (context != null) {
            context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, text, text));
        }
    }
}
