package obvatia.exceptions;

/**
 * Error raised by the application server and shown to the user.
 */
public class ServerArchipelException extends Exception {

  public final static long serialVersionUID = 1L;

  public ServerArchipelException(String message) {
    super(message);
  }
}
