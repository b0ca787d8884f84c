package obvatia.exceptions;

/**
 * An outside web service could not be reached, or answered with a fault.
 */
public class WebAccessibilityException extends ServerArchipelException {

    public final static long serialVersionUID = 1L;

    /**
     * @param message the text for the user; may be empty
     * @param detail  what the service or the connection said
     */
    public WebAccessibilityException(String message, String detail) {
        super(message, detail);
    }
}
