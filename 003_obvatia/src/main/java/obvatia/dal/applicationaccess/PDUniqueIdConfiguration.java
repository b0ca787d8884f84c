/*
 * Reads ranges of ID codes from UNIQUEIDCONFIGURATION for a plant and package type. create and
 * store throw, so nothing is written through this class. loadInfo fills one range by ID using the
 * LOAD query set in the constructor, and getCollection lists the ranges of the session's plant
 * under extra criteria. getMatchedConfigurationForIDCode finds the range that contains a given
 * code, and getAllDistinctIDLengths lists the code lengths in use. All row mapping goes through
 * read, which takes the columns by name from SELECT.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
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
 * Persistence delegate for the UNIQUEIDCONFIGURATION table, read only here: the ranges of ID codes
 * of the plant of the current session's business unit.
 */
@Repository
@Scope("prototype")
public class PDUniqueIdConfiguration extends PersistenceDelegate<UniqueIdConfiguration> implements IPDUniqueIdConfiguration {

    /**
     * The trailing space lets a "where" clause follow directly, and read expects every column
     * named here.
     */
    private static final String SELECT = "select uniqueidconfiguration_id, packagetype, format, length, minimumrange, maximumrange,"
            + " generateidcodes, systemuser_id, timestamp from UNIQUEIDCONFIGURATION ";

    public PDUniqueIdConfiguration() {
        // LOAD is inherited from PersistenceDelegate; its single placeholder is the ID that
        // loadInfo binds.
        LOAD = SELECT + "where uniqueidconfiguration_id = ?";
    }

    private static void read(ResultSet rs, UniqueIdConfiguration configuration) throws SQLException {
        configuration.setID(rs.getLong("uniqueidconfiguration_id"));
        configuration.setPackageType(rs.getInt("packagetype"));
        configuration.setFormat(rs.getInt("format"));
        configuration.setLength(rs.getInt("length"));
        configuration.setMinimumRange(rs.getString("minimumrange"));
        configuration.setMaximumRange(rs.getString("maximumrange"));
        configuration.setGenerateIDCodes("Y".equals(rs.getString("generateidcodes")));
        configuration.setSystemUserID(rs.getLong("systemuser_id"));
        configuration.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, UniqueIdConfiguration obj, long sysUserID) throws Exception {
        // Any attempt to save a range through this delegate fails with this SQLException, as does
        // create below.
        throw new SQLException("ID code ranges are read only");
    }

    @Override
    public long create(PreparedStatement stmt, UniqueIdConfiguration obj, long sysUserID) throws Exception {
        throw new SQLException("ID code ranges are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, UniqueIdConfiguration obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // An unknown ID raises SQLException carrying NO_DATA_FOUND as its vendor code, which
            // is the third SQLException argument.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(UniqueIdConfiguration obj) throws ServerArchipelException {
    }

    /**
     * @param criteria conditions on the columns (packageType ...)
     * @return the ranges of the session's plant that the criteria give, by their lowest code
     */
    @Override
    public ArrayList<UniqueIdConfiguration> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<UniqueIdConfiguration> configurations = new ArrayList<UniqueIdConfiguration>();
        // The plant condition goes onto makeCopy's result, or onto a new SelectionCriteria, rather
        // than onto the caller's criteria object. The session's current business unit decides
        // which plant is used.
        SelectionCriteria plantCriteria = criteria == null ? new SelectionCriteria() : criteria.makeCopy();
        plantCriteria.addCondition("plant_id", 1, Long.valueOf(getSession().getCurrentBusinessUnit().getPlant().getID()), 9);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The where clause always holds at least the plant condition, and sorting by
            // minimumrange lists the ranges by their lowest code.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where " + getSQLWhere(plantCriteria) + " order by minimumrange");
            doBindVariables(stmt, plantCriteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                UniqueIdConfiguration configuration = new UniqueIdConfiguration();
                read(rs, configuration);
                configurations.add(configuration);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "ID code ranges");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return configurations;
    }

    @Override
    public UniqueIdConfiguration getMatchedConfigurationForIDCode(long businessUnitID, int packageType, String idCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Here the plant comes from the given business unit, not from the session. Ranges are
            // compared as strings, and only ranges whose length equals the code's are considered,
            // so for all-digit codes the comparison follows number order: "00150" has length 5 and
            // falls in a range from "00100" to "00199".
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where plant_id = (select plant_id from BUSINESSUNIT where businessunit_id = ?)"
                    + " and packagetype = ? and length = ? and minimumrange <= ? and maximumrange >= ? order by minimumrange");
            stmt.setLong(1, businessUnitID);
            stmt.setInt(2, packageType);
            // A null idCode fails here with a NullPointerException, which goes to the catch.
            stmt.setInt(3, idCode.length());
            stmt.setString(4, idCode);
            stmt.setString(5, idCode);
            rs = stmt.executeQuery();
            // When ranges overlap, the one with the lowest minimumrange wins; no match gives null.
            if (!rs.next())
                return null;
            UniqueIdConfiguration configuration = new UniqueIdConfiguration();
            read(rs, configuration);
            return configuration;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "ID code range of " + idCode);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public ArrayList<Integer> getAllDistinctIDLengths(int plantID, int packageType) throws ServerArchipelException {
        ArrayList<Integer> lengths = new ArrayList<Integer>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select distinct length from UNIQUEIDCONFIGURATION"
                    + " where packagetype = ? and (? = -1 or plant_id = ?) order by length");
            stmt.setInt(1, packageType);
            stmt.setInt(2, plantID);
            stmt.setInt(3, plantID);
            rs = stmt.executeQuery();
            while (rs.next())
                lengths.add(Integer.valueOf(rs.getInt(1)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Lengths of the unique ids of package type " + packageType);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lengths;
    }
}
