/*
 * Reads quality grades from QUALITYGRADE, and refuses writes: create and store both throw an
 * SQLException. Loading by id goes through the inherited persistence flow with the LOAD statement
 * set in the constructor, which loadInfo binds and maps through read. getCollection builds on the
 * same SELECT with a WHERE clause from the inherited getSQLWhere and doBindVariables. Every lookup
 * orders grades by PRIORITY and then by id, so a lookup that takes the first row gets the smallest
 * PRIORITY, and ties go to the smaller id.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.QualityGrade;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import obvatia.util.SelectionCriteria;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for QUALITYGRADE: the grades of stock, new goods (NEWGARMENT) or used, in the
 * order of their PRIORITY.
 */
@Repository
@Scope("prototype")
public class PDQualityGrade extends PersistenceDelegate<QualityGrade> implements IPDQualityGrade {

    /**
     * The trailing space lets a where or order clause be appended directly; read picks these
     * columns by name, so their order here does not matter.
     */
    private static final String SELECT = "select qualitygrade_id, description, systemuser_id, timestamp, code, newgarment from QUALITYGRADE ";

    public PDQualityGrade() {
        // loadInfo binds the grade's id to the single parameter of this statement.
        LOAD = SELECT + "where qualitygrade_id = ?";
    }

    private static void read(ResultSet rs, QualityGrade grade) throws SQLException {
        grade.setID(rs.getLong("qualitygrade_id"));
        grade.setDescription(rs.getString("description"));
        grade.setSystemUserID(rs.getLong("systemuser_id"));
        grade.setTimestamp(rs.getTimestamp("timestamp"));
        grade.setCode(rs.getString("code"));
        // NEWGARMENT holds 'Y' for new goods; any other value, null included, reads as false.
        grade.setNewGarment("Y".equals(rs.getString("newgarment")));
    }

    @Override
    public QualityGrade getQualityGradeForHighPriority(boolean newGarment, boolean withInactive) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select qualitygrade_id, description from QUALITYGRADE "
                    + "where newgarment = ? and (active = 'Y' or ? = 'Y') order by priority, qualitygrade_id");
            stmt.setString(1, newGarment ? "Y" : "N");
            // Binding 'Y' here makes "? = 'Y'" true for every row, so inactive grades are
            // included; with 'N' only rows with ACTIVE 'Y' pass.
            stmt.setString(2, withInactive ? "Y" : "N");
            rs = stmt.executeQuery();
            // No grade of that kind: the NO_DATA_FOUND SQLException goes to ExceptionHandlerServer
            // like any other failure, and null is returned if the handler returns.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Only id and description are filled from this narrower select.
            QualityGrade grade = new QualityGrade(rs.getLong(1));
            grade.setDescription(rs.getString(2));
            return grade;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Quality grade of the highest priority");
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void store(PreparedStatement stmt, QualityGrade obj, long sysUserID) throws Exception {
        throw new SQLException("Quality grades are read only");
    }

    @Override
    public long create(PreparedStatement stmt, QualityGrade obj, long sysUserID) throws Exception {
        throw new SQLException("Quality grades are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, QualityGrade obj) throws Exception {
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
    public void loadDetails(QualityGrade obj) throws ServerArchipelException {
    }

    /**
     * @param criteria conditions on the columns (active, newGarment ...)
     * @return the grades in the order of their priority
     */
    @Override
    public ArrayList<QualityGrade> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<QualityGrade> grades = new ArrayList<QualityGrade>();
        // A null where means the statement is built without a WHERE clause and nothing is bound.
        String where = getSQLWhere(criteria);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where)
                    + " order by priority, qualitygrade_id");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                QualityGrade grade = new QualityGrade();
                read(rs, grade);
                grades.add(grade);
            }
        } catch (Exception ex) {
            // If the handler returns, the grades read before the failure are still returned.
            ExceptionHandlerServer.handle(ex, "Quality grades");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return grades;
    }

    @Override
    public long getDefaultQualityGradeID() throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The default is the first active new-goods grade by priority, then id; 0 is returned
            // when there is none or when the query fails and the handler returns.
            stmt = Transaction.getConnection().prepareStatement("select qualitygrade_id from QUALITYGRADE where newgarment = 'Y' and active = 'Y' order by priority, qualitygrade_id");

            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Default quality grade");
            return 0L;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public long getQualityGradeForConversion(boolean newGarment) throws ServerArchipelException {
        // The opposite end of the order: priority descending, so the active grade of the given
        // kind with the largest PRIORITY is chosen, ties still going to the smaller id.
        return SQLQueries.longValue("select qualitygrade_id from QUALITYGRADE where newgarment = ? and active = 'Y' order by priority desc,"
                + " qualitygrade_id", -1L, newGarment ? "Y" : "N");
    }
}
