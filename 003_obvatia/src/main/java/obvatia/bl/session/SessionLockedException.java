package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * Thrown when a session is changed while it is locked.
 */
public class SessionLockedException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;
}
