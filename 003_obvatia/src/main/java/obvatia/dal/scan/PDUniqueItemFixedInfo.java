/*
 * Reads and writes the UNIQUEITEMFIXEDINFO row of a unique item, keyed by the item's own id rather
 * than a generated one. The constructor fills the inherited CREATE, STORE, LOAD and REMOVE
 * statements. store, create and loadInfo receive statements that are already prepared: the two
 * writers share bind, and every reader maps rows through read. getCollection builds its own query
 * from SELECT plus a where clause taken from the selection criteria.
 */
package obvatia.dal.scan;

import obvatia.bl.garment.QualityGrade;
import obvatia.bl.scan.UniqueItemFixedInfo;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for UNIQUEITEMFIXEDINFO: per unique item (its id is the item's) when it was
 * issued last and its quality grade.
 */
@Repository
@Scope("prototype")
public class PDUniqueItemFixedInfo extends PersistenceDelegate<UniqueItemFixedInfo> implements IPDUniqueItemFixedInfo {

    private static final String SELECT = "select uniqueitem_id, lastissuedate, qualitygrade_id, systemuser_id, timestamp from UNIQUEITEMFIXEDINFO";

    public PDUniqueItemFixedInfo() {
        // CREATE and STORE keep the same placeholder order, four data columns and then
        // uniqueitem_id, so that one bind method serves both.
        CREATE = "insert into UNIQUEITEMFIXEDINFO (lastissuedate, qualitygrade_id, systemuser_id, timestamp, uniqueitem_id) values (?, ?, ?, ?, ?)";
        STORE = "update UNIQUEITEMFIXEDINFO set lastissuedate = ?, qualitygrade_id = ?, systemuser_id = ?, timestamp = ? where uniqueitem_id = ?";
        LOAD = SELECT + " where uniqueitem_id = ?";
        REMOVE = "delete from UNIQUEITEMFIXEDINFO where uniqueitem_id = ?";
    }

    /**
     * Binds the columns of CREATE and STORE, the item's id last.
     */
    private static void bind(PreparedStatement stmt, UniqueItemFixedInfo fixedInfo, long sysUserID) throws SQLException {
        // The parameter positions must match CREATE and STORE; reordering either SQL string
        // without changing this method would swap columns.
        stmt.setDate(1, fixedInfo.getLastIssueDate());
        // A missing grade is written as SQL NULL, and read turns that NULL back into a null grade.
        if (fixedInfo.getQualityGrade() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, fixedInfo.getQualityGrade().getID());
        stmt.setLong(3, sysUserID);
        // The timestamp is the server clock at bind time, not a value carried by the object.
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(5, fixedInfo.getID());
    }

    /**
     * Column positions follow SELECT: id, last issue date, grade, user, timestamp.
     */
    private static void read(ResultSet rs, UniqueItemFixedInfo fixedInfo) throws SQLException {
        fixedInfo.setID(rs.getLong(1));
        fixedInfo.setLastIssueDate(rs.getDate(2));
        long qualityGradeID = rs.getLong(3);
        // getLong returns 0 for NULL, so wasNull is what tells "no grade" apart from a grade with
        // id 0.
        fixedInfo.setQualityGrade(rs.wasNull() ? null : new QualityGrade(qualityGradeID));
        fixedInfo.setSystemUserID(rs.getLong(4));
        fixedInfo.setTimestamp(rs.getTimestamp(5));
    }

    @Override
    public void store(PreparedStatement stmt, UniqueItemFixedInfo obj, long sysUserID) throws Exception {
        bind(stmt, obj, sysUserID);
        // No row updated means the item has no fixed-info row yet; this is reported with the
        // NO_DATA_FOUND code instead of being ignored.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, UniqueItemFixedInfo obj, long sysUserID) throws Exception {
        bind(stmt, obj, sysUserID);
        stmt.execute();
        // No key is generated: the returned id is the item id that was bound as parameter 5.
        return obj.getID();
    }

    @Override
    public void loadInfo(PreparedStatement stmt, UniqueItemFixedInfo obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // An item without a row gets NO_DATA_FOUND; without the row, read would have nothing
            // to map.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(UniqueItemFixedInfo obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<UniqueItemFixedInfo> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        ArrayList<UniqueItemFixedInfo> fixedInfos = new ArrayList<UniqueItemFixedInfo>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // With no criteria the where part is left out and every row is returned, always
            // ordered by item id.
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : " where " + where) + " order by uniqueitem_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo();
                read(rs, fixedInfo);
                fixedInfos.add(fixedInfo);
            }
        } catch (Exception ex) {
            // If the handler returns instead of throwing, the rows read so far are still returned.
            ExceptionHandlerServer.handle(ex, "Unique item fixed info");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return fixedInfos;
    }
}
