package obvatia.callback;

import java.io.Serializable;

/**
 * Object through which the server reports progress back to its caller.
 */
public class CallbackObject implements Serializable {

  public final static long serialVersionUID = 1L;

  /** Set when the user has cancelled the process from its progress dialog. */
  private boolean processCancelled;

  public boolean isProcessCancelled() {
    return processCancelled;
  }
}
