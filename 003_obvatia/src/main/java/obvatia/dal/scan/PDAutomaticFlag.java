/*
 * Looks up the flags that events set automatically, from AUTOMATICFLAG rows that are either
 * general (no plant) or belong to one plant. getFlagForAutomaticFlag serves a plant by event name,
 * and getFlagIDForEventType serves a general row by its ID. getAllAutomaticFlags loads every
 * general row and also publishes the rows' event names to AutomaticFlag through its static
 * setEvents.
 */
package obvatia.dal.scan;

import obvatia.bl.garment.Flag;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads the automatic flags (table AUTOMATICFLAG): the general ones and a plant's own.
 */
@Repository
@Scope("prototype")
public class PDAutomaticFlag implements IPDAutomaticFlag {

    public Flag getFlagForAutomaticFlag(String event, long plantID) throws ServerArchipelException {
        // A null event returns null without touching the database.
        if (event == null) {
            return null;
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select flag_id from AUTOMATICFLAG where event = ? and plant_id = ? and flag_id is not null");
            stmt.setString(1, event);
            stmt.setLong(2, plantID);
            rs = stmt.executeQuery();
            // The returned Flag carries only its ID.
            return rs.next() ? new Flag(rs.getLong(1)) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read automatic flag " + event + " of plant " + plantID);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    public ArrayList<AutomaticFlag> getAllAutomaticFlags() throws ServerArchipelException {
        ArrayList<AutomaticFlag> result = new ArrayList<AutomaticFlag>();
        Map<Integer, String> events = new HashMap<Integer, String>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select automaticflag_id, event, flag_id from AUTOMATICFLAG where plant_id is null order by automaticflag_id");
            rs = stmt.executeQuery();
            while (rs.next()) {
                AutomaticFlag autoFlag = new AutomaticFlag(rs.getLong(1));
                // wasNull must follow getLong(3) directly, because getLong returns 0 for SQL NULL.
                // A general row without a flag gets a null Flag.
                long flagID = rs.getLong(3);
                autoFlag.setFlag(rs.wasNull() ? null : new Flag(flagID));
                result.add(autoFlag);
                events.put((int) autoFlag.getID(), rs.getString(2));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Read automatic flags");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        // This runs after the finally block, so even after a failure that the handler let through,
        // the events are replaced with those read so far.
        AutomaticFlag.setEvents(events);
        return result;
    }

    @Override
    public long getFlagIDForEventType(int autoFlagType) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select flag_id from AUTOMATICFLAG where automaticflag_id = ? and plant_id is null and flag_id is not null");
            stmt.setLong(1, autoFlagType);
            rs = stmt.executeQuery();
            // A result of 0 means that no general row with that ID has a flag.
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Automatic flag " + autoFlagType);
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
