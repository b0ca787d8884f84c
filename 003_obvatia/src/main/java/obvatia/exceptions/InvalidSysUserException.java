package obvatia.exceptions;

/**
 * Thrown when a system user name and password do not match a known user.
 */
public class InvalidSysUserException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;
}
