package obvatia.bl.session;

/**
 * Thrown when a remote call names a session or a target that the server no longer holds.
 */
public class UserDisconnectedException extends RuntimeException {

  public final static long serialVersionUID = 1L;

  public UserDisconnectedException(String message) {
    super(message);
  }
}
