/*
 * Reads and writes the transaction types in ARTRANSACTIONTYPE, each identified by its debit/credit
 * flag together with its type number. The constructor fills the inherited statements, whose
 * placeholders follow bind and whose selected columns follow read. getCollection and
 * getARTransactionType both run their queries through getTypes.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.ARTransactionType;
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
 * Persistence delegate for the ARTRANSACTIONTYPE table.
 */
@Repository
@Scope("prototype")
public class PDARTransactionType extends PersistenceDelegate<ARTransactionType> implements IPDARTransactionType {

    /**
     * The columns are in the positions that read expects: id, flag, type, description, user,
     * timestamp.
     */
    private static final String SELECT = "select artransactiontype_id, debitcredit, type, description, systemuser_id, timestamp"
            + " from ARTRANSACTIONTYPE ";

    public PDARTransactionType() {
        // There are six placeholders: the id, then the five values that bind sets from index 2.
        CREATE = "insert into ARTRANSACTIONTYPE (artransactiontype_id, debitcredit, type, description, systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?)";
        // The five values from bind fill indexes 1 to 5, and the id fills index 6.
        STORE = "update ARTRANSACTIONTYPE set debitcredit = ?, type = ?, description = ?, systemuser_id = ?, timestamp = ?"
                + " where artransactiontype_id = ?";
        LOAD = SELECT + "where artransactiontype_id = ?";
        REMOVE = "delete from ARTRANSACTIONTYPE where artransactiontype_id = ?";
    }

    /**
     * Sets the flag, type number, description, user and current time from index on, and returns
     * the next free index: from 1 it returns 6.
     */
    private static int bind(PreparedStatement stmt, int index, ARTransactionType type, long sysUserID) throws SQLException {
        stmt.setString(index++, type.getDebitCredit());
        stmt.setInt(index++, type.getType());
        stmt.setString(index++, type.getDescription());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, ARTransactionType type) throws SQLException {
        type.setID(rs.getLong(1));
        type.setDebitCredit(rs.getString(2));
        type.setType(rs.getInt(3));
        type.setDescription(rs.getString(4));
        type.setSystemUserID(rs.getLong(5));
        type.setTimestamp(rs.getTimestamp(6));
    }

    @Override
    public void store(PreparedStatement stmt, ARTransactionType obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, ARTransactionType obj, long sysUserID) throws Exception {
        // The id is drawn before the insert and returned, since the object is not given it here.
        long id = getTableNextID(Transaction.getConnection(), "ARTRANSACTIONTYPE");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ARTransactionType obj) throws Exception {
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
    public void loadDetails(ARTransactionType obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<ARTransactionType> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // The criteria are not used. Every type is returned, grouped by debit/credit flag and
        // ordered by type number within each flag.
        return getTypes(SELECT + "order by debitcredit, type");
    }

    /**
     * Binds the values in order from placeholder 1 and turns each row into a type through read.
     * Errors go to ExceptionHandlerServer.handle, and the result set and statement are closed in
     * either case.
     */
    private ArrayList<ARTransactionType> getTypes(String sql, Object... values) throws ServerArchipelException {
        ArrayList<ARTransactionType> types = new ArrayList<ARTransactionType>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ARTransactionType type = new ARTransactionType();
                read(rs, type);
                types.add(type);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "AR transaction types");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return types;
    }

    @Override
    public ARTransactionType getARTransactionType(String debitCredit, int type) throws ServerArchipelException {
        // A type is found by flag and number together: for flag D and type 1 the query compares
        // debitcredit with 'D' and type with 1, and the first row found is the result. An empty
        // result is reported to ExceptionHandlerServer.handle as no data found, naming the flag
        // and number.
        ArrayList<ARTransactionType> types = getTypes(SELECT + "where debitcredit = ? and type = ?", debitCredit, type);
        if (types.isEmpty()) {
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND),
                    "AR transaction type " + debitCredit + " " + type);
        }
        return types.get(0);
    }
}
