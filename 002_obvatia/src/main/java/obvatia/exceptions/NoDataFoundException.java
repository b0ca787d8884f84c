package obvatia.exceptions;

/**
 * Thrown when the record asked for does not exist in the database.
 */
public class NoDataFoundException extends ExhaustedResultSetException {

  public final static long serialVersionUID = 1L;

  public NoDataFoundException(String message, String detail) {
    super(message, detail);
  }
}
