package obvatia.exceptions;

/**
 * Thrown when the versions of the server's jars, resources or database do not fit together.
 */
public class InvalidVersionException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;

  public InvalidVersionException(String message) {
    super(message);
  }
}
