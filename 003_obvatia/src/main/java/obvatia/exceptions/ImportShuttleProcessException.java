package obvatia.exceptions;

/**
 * Thrown when another session already runs the shuttle import for the same business unit.
 */
public class ImportShuttleProcessException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;

  public ImportShuttleProcessException(String message) {
    super(message);
  }
}
