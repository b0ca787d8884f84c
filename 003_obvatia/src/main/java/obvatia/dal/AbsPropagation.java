package obvatia.dal;

/**
 * How a call annotated with AbsTransactional stands to the transaction of its caller.
 */
public enum AbsPropagation {

  /** The call joins the caller's transaction; without one it runs in a transaction of its own. */
  REQUIRED,

  /** The call always runs in a transaction of its own, whatever the caller's. */
  REQUIRES_NEW
}
