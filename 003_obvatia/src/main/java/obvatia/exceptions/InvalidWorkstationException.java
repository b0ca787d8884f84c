package obvatia.exceptions;

/**
 * Thrown when a login names a workstation that is not defined.
 */
public class InvalidWorkstationException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;
}
