package obvatia.callback;

import java.io.Serializable;

/**
 * Object through which the server reports progress back to its caller.
 */
public class CallbackObject implements Serializable {

  public final static long serialVersionUID = 1L;

  /** Set when the user has cancelled the process from its progress dialog. */
  private boolean processCancelled;

  /** The name under which the server keeps the process's progress for the client to read. */
  private String name;

  public CallbackObject() {
  }

  /**
   * @param name the name under which the server keeps the process's progress (unique per process
   *             run of the client)
   */
  public CallbackObject(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public boolean isProcessCancelled() {
    return processCancelled;
  }
}
