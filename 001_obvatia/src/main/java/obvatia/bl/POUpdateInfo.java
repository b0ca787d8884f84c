package obvatia.bl;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Who changed a record last, and when.
 */
public class POUpdateInfo implements Serializable {

  public final static long serialVersionUID = 1L;
  private final long systemUserID;
  private final Timestamp timestamp;

  public POUpdateInfo(long systemUserID, Timestamp timestamp) {
    this.systemUserID = systemUserID;
    this.timestamp = timestamp;
  }

  public long getSystemUserID() {
    return systemUserID;
  }

  public Timestamp getTimestamp() {
    return timestamp;
  }
}
