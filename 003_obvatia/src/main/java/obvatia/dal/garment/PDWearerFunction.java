package obvatia.dal.garment;

import obvatia.bl.garment.WearerFunction;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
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
 * Persistence delegate for the WEARERFUNCTION table.
 */
@Repository
@Scope("prototype")
public class PDWearerFunction extends PersistenceDelegate<WearerFunction> implements IPDWearerFunction {

    private static final String SELECT = "select wearerfunction_id, customer_id, code, description, eannumber, systemuser_id, timestamp"
            + " from WEARERFUNCTION ";

    public PDWearerFunction() {
        CREATE = "insert into WEARERFUNCTION (wearerfunction_id, customer_id, code, description, eannumber, systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?)";
        STORE = "update WEARERFUNCTION set customer_id = ?, code = ?, description = ?, eannumber = ?, systemuser_id = ?, timestamp = ?"
                + " where wearerfunction_id = ?";
        LOAD = SELECT + "where wearerfunction_id = ?";
        REMOVE = "delete from WEARERFUNCTION where wearerfunction_id = ?";
    }

    private static int bind(PreparedStatement stmt, int index, WearerFunction obj, long sysUserID) throws SQLException {
        stmt.setLong(index++, obj.getCustomerID());
        stmt.setString(index++, obj.getCode());
        stmt.setString(index++, obj.getDescription());
        stmt.setLong(index++, obj.getEANNumber());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static WearerFunction read(ResultSet rs, WearerFunction obj) throws SQLException {
        obj.setID(rs.getLong(1));
        obj.setCustomerID(rs.getLong(2));
        obj.setCode(rs.getString(3));
        obj.setDescription(rs.getString(4));
        obj.setEANNumber(rs.getLong(5));
        obj.setSystemUserID(rs.getLong(6));
        obj.setTimestamp(rs.getTimestamp(7));
        return obj;
    }

    @Override
    public void store(PreparedStatement stmt, WearerFunction obj, long sysUserID) throws Exception {
        stmt.setLong(bind(stmt, 1, obj, sysUserID), obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, WearerFunction obj, long sysUserID) throws Exception {
        long id = getTableNextID(Transaction.getConnection(), "WEARERFUNCTION");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, WearerFunction obj) throws Exception {
        stmt.setLong(1, obj.getID());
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
    public void loadDetails(WearerFunction obj) throws ServerArchipelException {
    }

    /**
     * @param criteria conditions on the columns of WEARERFUNCTION (e.g. code, customer_id); null
     *                 for all
     */
    @Override
    public ArrayList<WearerFunction> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<WearerFunction> functions = new ArrayList<WearerFunction>();
        String where = getSQLWhere(criteria);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where) + " order by code");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next())
                functions.add(read(rs, new WearerFunction()));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearer functions");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return functions;
    }
}
