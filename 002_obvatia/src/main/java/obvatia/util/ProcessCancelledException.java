package obvatia.util;

/**
 * Thrown into a process when its user has cancelled it from the progress dialog; the process stops
 * where it is and reports the cancellation.
 */
public class ProcessCancelledException extends RuntimeException {

  public final static long serialVersionUID = 1L;
}
