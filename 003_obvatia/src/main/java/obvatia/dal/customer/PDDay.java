/*
 * Reads the weekdays from WEEKDAY through the PersistenceDelegate base and refuses every write.
 * loadInfo binds the day's id to LOAD, reads the day number and audit stamp, then fetches the
 * day's names with SQLQueries.descriptions. store and create always throw, and loadDetails has
 * nothing to add. getCollection ignores its criteria and loads the days numbered 1 to 7 one by
 * one.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Day;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the weekdays (Day): the WEEKDAY table, Monday 1 to Sunday 7, with their
 * names in WEEKDAY_DESC. The weekdays are fixed: they are read only.
 */
@Repository
@Scope("prototype")
public class PDDay extends PersistenceDelegate<Day> implements IPDDay {

    public PDDay() {
        LOAD = "select weekday_id, daynumber, systemuser_id, timestamp from WEEKDAY where weekday_id = ?";
    }

    @Override
    public void store(PreparedStatement stmt, Day obj, long sysUserID) throws Exception {
        // Thrown unconditionally, so saving a Day fails whatever its content.
        throw new SQLException("The weekdays are fixed");
    }

    @Override
    public long create(PreparedStatement stmt, Day obj, long sysUserID) throws Exception {
        throw new SQLException("The weekdays are fixed");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Day obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing weekday raises an SQLException with NO_DATA_FOUND as vendor code; the
            // result set is closed either way.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            obj.setDayNumber(rs.getInt(2));
            obj.setSystemUserID(rs.getLong(3));
            obj.setTimestamp(rs.getTimestamp(4));
        } finally {
            DbUtils.close(rs);
        }
        // The names are fetched after the result set is closed, as a separate query keyed by table
        // name and the day's id.
        obj.setAllDescriptions(SQLQueries.descriptions("WEEKDAY", obj.getID()));
    }

    @Override
    public void loadDetails(Day obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<Day> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<Day> days = new ArrayList<Day>();
        // Criteria are ignored: seven Day objects are built from the numbers 1 to 7 and each is
        // loaded with loadInfo, one query apiece, in that order.
        for (int dayNumber = 1; dayNumber <= 7; dayNumber++) {
            Day day = new Day(dayNumber);
            loadInfo(day);
            days.add(day);
        }
        return days;
    }
}
