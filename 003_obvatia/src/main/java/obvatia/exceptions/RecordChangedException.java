package obvatia.exceptions;

import obvatia.bl.POUpdateInfo;

/**
 * Thrown when a record was saved by someone else after the caller read it: the record's update
 * info (who saved it, and when) no longer matches the caller's copy.
 */
public class RecordChangedException extends ServerArchipelException {

  public final static long serialVersionUID = 1L;

  private final POUpdateInfo poUpdateInfo;

  /**
   * @param poUpdateInfo who saved the record last, and when
   */
  public RecordChangedException(POUpdateInfo poUpdateInfo) {
    super("Record changed");
    this.poUpdateInfo = poUpdateInfo;
  }

  public POUpdateInfo getPOUpdateInfo() {
    return poUpdateInfo;
  }
}
