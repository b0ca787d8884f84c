package obvatia.exceptions;

/**
 * Error raised by the application server and shown to the user.
 */
public class ServerArchipelException extends Exception {

  public final static long serialVersionUID = 1L;

  public ServerArchipelException() {
    super();
  }

  public ServerArchipelException(String message) {
    super(message);
  }

  /**
   * @param message the text for the user; may be empty
   * @param detail what caused it; shown after the message, or alone when the message is empty
   */
  public ServerArchipelException(String message, String detail) {
    super(joinMessageAndDetail(message, detail));
  }

  private static String joinMessageAndDetail(String message, String detail) {
    boolean noMessage = message == null || message.trim().isEmpty();
    boolean noDetail = detail == null || detail.trim().isEmpty();
    if (noDetail || detail.equals(message)) {
      return message;
    }
    if (noMessage) {
      return detail;
    }
    return message + ": " + detail;
  }


  /**
   * @return the message it was raised with
   */
  public String getOriginalMessage() {
    return getMessage();
  }
}
