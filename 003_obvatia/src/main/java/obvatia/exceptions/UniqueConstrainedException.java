package obvatia.exceptions;

/**
 * Thrown when a record cannot be stored because another record already holds the values that
 * must be unique.
 */
public class UniqueConstrainedException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;

  public UniqueConstrainedException(String message) {
    super(message);
  }
}
