package obvatia.exceptions;

/**
 * Thrown when a query that must return a row finds none left in its result set.
 */
public class ExhaustedResultSetException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;

  public ExhaustedResultSetException() {
    super();
  }

  public ExhaustedResultSetException(String message, String detail) {
    super(message, detail);
  }
}
