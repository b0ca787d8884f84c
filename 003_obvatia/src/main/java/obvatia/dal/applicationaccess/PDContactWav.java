/*
 * Writes and reads the voice recording of a call in CONTACTWAV, one row per call id. create
 * inserts, store updates and load fills the recording's bytes into the object it is given. Both
 * writes stamp the row with the current system user and the current time.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ContactWav;
import obvatia.bl.session.AppServer;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTACTWAV: the voice recording of a call, keyed by the call's id.
 */
@Repository
@Scope("prototype")
public class PDContactWav implements IPDContactWav {

    @Override
    public long create(ContactWav contactWav) throws ServerArchipelException {
        // No id is generated: the row takes the id already set on the object, so it must be set
        // before create is called.
        SQLQueries.update("insert into CONTACTWAV (contactwav_id, contactwav, systemuser_id, timestamp) values (?, ?, ?, ?)", contactWav.getID(),
                contactWav.getContactWav(), AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()));
        return contactWav.getID();
    }

    @Override
    public void load(ContactWav contactWav) throws ServerArchipelException {
        // A null from the lookup is taken as no row for the id, and is then reported through
        // ExceptionHandlerServer with the NO_DATA_FOUND code and the call's id as context.
        if (SQLQueries.first("select contactwav from CONTACTWAV where contactwav_id = ?", rs -> {
            contactWav.setContactWav(rs.getBytes(1));
            return contactWav;
        }, contactWav.getID()) == null)
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Recording of call " + contactWav.getID());
    }

    @Override
    public void store(ContactWav contactWav) throws ServerArchipelException {
        // The id goes last to match the where clause; user and time are renewed on every store.
        SQLQueries.update("update CONTACTWAV set contactwav = ?, systemuser_id = ?, timestamp = ? where contactwav_id = ?", contactWav.getContactWav(),
                AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), contactWav.getID());
    }
}
