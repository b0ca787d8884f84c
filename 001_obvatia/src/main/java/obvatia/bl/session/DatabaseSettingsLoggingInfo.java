package obvatia.bl.session;

import java.io.Serializable;

/**
 * The database's logging settings for log info and messaging.
 */
public class DatabaseSettingsLoggingInfo implements Serializable {

  public final static long serialVersionUID = 1L;
}
