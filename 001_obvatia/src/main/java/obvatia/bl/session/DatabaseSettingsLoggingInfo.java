package obvatia.bl.session;

import java.io.Serializable;

/**
 * The database's logging settings for log info and messaging.
 */
public class DatabaseSettingsLoggingInfo implements Serializable {

  public final static long serialVersionUID = 1L;

  private boolean logInfo;
  private boolean logMessaging;

  /** Whether the server writes the log info of its calls to the database log. */
  public boolean isLogInfo() {
    return logInfo;
  }

  public void setLogInfo(boolean logInfo) {
    this.logInfo = logInfo;
  }

  /** Whether the server writes its messages to the database log. */
  public boolean isLogMessaging() {
    return logMessaging;
  }

  public void setLogMessaging(boolean logMessaging) {
    this.logMessaging = logMessaging;
  }
}
