package obvatia.exceptions;

/**
 * Thrown by the database tool when an update can't go on: a script failed, update scripts are
 * missing, or the user cancelled the run.
 */
public class DBToolException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;

  /**
   * @param message the text for the user; may be empty
   * @param detail what caused it; may be empty
   */
  public DBToolException(String message, String detail) {
    super(message, detail);
  }
}
