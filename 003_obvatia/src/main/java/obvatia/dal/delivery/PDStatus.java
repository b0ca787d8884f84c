/*
 * Maps Status objects to rows of STATUS for the PersistenceDelegate base, which gets the four SQL
 * texts from the constructor. create and store share bind for the five data columns, and read
 * fills a Status from a row by column name. getCollection lists statuses, optionally limited to
 * one status type. Every write stamps the row with the given system user and the current time.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.Status;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the STATUS table.
 */
@Repository
@Scope("prototype")
public class PDStatus extends PersistenceDelegate<Status> implements IPDStatus {

    public PDStatus() {
        CREATE = "insert into STATUS (status_id, statustype, code, description, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?)";
        STORE = "update STATUS set statustype = ?, code = ?, description = ?, systemuser_id = ?, timestamp = ? where status_id = ?";
        LOAD = "select * from STATUS where status_id = ?";
        REMOVE = "delete from STATUS where status_id = ?";
    }

    /**
     * Binds status type, code, description, user and current time from index on and returns the
     * next free index; the insert and the update list these columns in the same order, so both can
     * use it.
     */
    private static int bind(PreparedStatement stmt, int index, Status obj, long sysUserID) throws SQLException {
        stmt.setString(index++, obj.getStatusType());
        stmt.setString(index++, obj.getCode());
        stmt.setString(index++, obj.getDescription());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static Status read(ResultSet rs, Status obj) throws SQLException {
        obj.setID(rs.getLong("status_id"));
        obj.setStatusType(rs.getString("statustype"));
        obj.setCode(rs.getString("code"));
        obj.setDescription(rs.getString("description"));
        obj.setSystemUserID(rs.getLong("systemuser_id"));
        obj.setTimestamp(rs.getTimestamp("timestamp"));
        return obj;
    }

    @Override
    public void store(PreparedStatement stmt, Status obj, long sysUserID) throws Exception {
        // bind fills parameters 1 to 5 and returns 6, the update's where parameter for the ID; an
        // update that matches no row throws NO_DATA_FOUND.
        stmt.setLong(bind(stmt, 1, obj, sysUserID), obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, Status obj, long sysUserID) throws Exception {
        long id = getTableNextID("STATUS");
        stmt.setLong(1, id);
        // The new ID takes parameter 1, so bind fills 2 to 6, and the ID is set on obj after the
        // insert.
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        obj.setID(id);
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Status obj) throws Exception {
        stmt.setLong(1, obj.getID());
        // LOAD selects all columns, and read picks them by name.
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Status obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<Status> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // The statusType value is bound twice: null makes "? is null" true, which lists every
        // status sorted by type and code.
        Object statusType = criteria == null ? null : criteria.getEqualsValue("statusType");
        return SQLQueries.list("select * from STATUS where (? is null or statustype = ?) order by statustype, code",
                rs -> read(rs, new Status()), statusType, statusType);
    }
}
