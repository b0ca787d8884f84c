package obvatia.bl.session;

/**
 * Thrown when a call reaches the application server after it has been stopped.
 */
public class AppServerStoppedException extends RuntimeException {

  public final static long serialVersionUID = 1L;
}
