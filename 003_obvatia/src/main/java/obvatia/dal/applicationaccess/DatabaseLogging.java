package obvatia.dal.applicationaccess;

import obvatia.bl.session.DatabaseSettingsLoggingInfo;

import org.springframework.stereotype.Service;

/**
 * Holds the database's logging settings that the server's database log follows (one for the server).
 */
@Service
public class DatabaseLogging {

    private volatile DatabaseSettingsLoggingInfo databaseSettingsLoggingInfo;

    /**
     * @param databaseSettingsLoggingInfo the settings read from the database; null when they could
     *                                    not be read
     */
    public void setDatabaseSettingsLoggingInfo(DatabaseSettingsLoggingInfo databaseSettingsLoggingInfo) {
        this.databaseSettingsLoggingInfo = databaseSettingsLoggingInfo;
    }
}
