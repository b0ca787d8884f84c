package obvatia.exceptions;

/**
 * Thrown when a system user who is not active tries to log in.
 */
public class InactiveSysUserException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;
}
