/*
 * Maps rows of SECURITYCERTIFICATE to SecurityCertificate objects in two ways: one certificate by
 * its ID through the LOAD statement and loadInfo, or a list filtered by selection criteria through
 * getCollection. Both paths fill each object through the shared read helper, so that helper and
 * SELECT must keep the same column order. Storing and creating are refused with
 * UnsupportedOperationException.
 */
package obvatia.dal.tls;

import obvatia.bl.tls.SecurityCertificate;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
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
 * Persistence delegate for SECURITYCERTIFICATE, the TLS certificates kept in the database. They are
 * read here only.
 */
@Repository
@Scope("prototype")
public class PDSecurityCertificate extends PersistenceDelegate<SecurityCertificate> {

    /**
     * Columns 1 to 3 here are read by position in read(); getCollection appends its own where and
     * order by clauses to this text.
     */
    private static final String SELECT = "select securitycertificate_id, systemuser_id, timestamp from SECURITYCERTIFICATE";

    public PDSecurityCertificate() {
        // LOAD reuses SELECT with one placeholder, which loadInfo binds to the object's ID.
        LOAD = SELECT + " where securitycertificate_id = ?";
    }

    /**
     * Reads by column index, so a change to the column list of SELECT must be made here too.
     */
    private static void read(ResultSet rs, SecurityCertificate certificate) throws SQLException {
        certificate.setID(rs.getLong(1));
        certificate.setSystemUserID(rs.getLong(2));
        certificate.setTimestamp(rs.getTimestamp(3));
    }

    @Override
    public void store(PreparedStatement stmt, SecurityCertificate obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("Security certificates are read only");
    }

    @Override
    public long create(PreparedStatement stmt, SecurityCertificate obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("Security certificates are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, SecurityCertificate obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing row raises an SQLException carrying ExceptionHandlerServer.NO_DATA_FOUND
            // as its vendor code.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            // The result set is closed even when no row was found.
            DbUtils.close(rs);
        }
    }

    /**
     * A certificate has nothing to load beyond its row.
     */
    @Override
    public void loadDetails(SecurityCertificate obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<SecurityCertificate> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        ArrayList<SecurityCertificate> certificates = new ArrayList<SecurityCertificate>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A null condition selects every certificate, and ordering by ID keeps the list in a
            // fixed order.
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : " where " + where) + " order by securitycertificate_id");
            // Criteria values are bound only when getSQLWhere produced a condition with
            // placeholders.
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                SecurityCertificate certificate = new SecurityCertificate();
                read(rs, certificate);
                certificates.add(certificate);
            }
        } catch (Exception ex) {
            // If handle returns instead of throwing, the certificates read so far are returned.
            ExceptionHandlerServer.handle(ex, "Security certificates");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return certificates;
    }
}
