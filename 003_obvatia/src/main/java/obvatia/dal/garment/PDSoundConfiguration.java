/*
 * Reads and writes SOUNDCONFIGURATION rows through the inherited persistence flow, using the
 * statements the constructor builds from COLUMNS. bind fills the column values in COLUMNS order
 * for both insert and update, and read maps a row back by column name; create takes a new id from
 * getTableNextID. getCollection lists rows filtered by selection criteria and ordered by category
 * and description. A new column has to be added to COLUMNS, bind and read together, since the
 * statements take their column lists and parameter counts from COLUMNS.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.SoundConfiguration;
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
 * Persistence delegate for the SOUNDCONFIGURATION table.
 */
@Repository
@Scope("prototype")
public class PDSoundConfiguration extends PersistenceDelegate<SoundConfiguration> implements IPDSoundConfiguration {

    /**
     * The order matters: bind sets parameters in exactly this order, and the last two are the
     * audit columns it fills from the user id and the current time.
     */
    private static final String[] COLUMNS = {"categorydescription", "description", "soundfile", "excludefinalinspection",
            "excludestockroomshipping", "excludecleanroombatches", "systemuser_id", "timestamp"};

    private static final String SELECT = "select soundconfiguration_id, " + String.join(", ", COLUMNS) + " from SOUNDCONFIGURATION ";

    public PDSoundConfiguration() {
        // One placeholder for the id plus one per column: with eight columns the values list has
        // nine.
        CREATE = "insert into SOUNDCONFIGURATION (soundconfiguration_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // join puts " = ?, " between names and the final " = ?" closes the last one, giving eight
        // set parameters, then the id as the ninth.
        STORE = "update SOUNDCONFIGURATION set " + String.join(" = ?, ", COLUMNS) + " = ? where soundconfiguration_id = ?";
        LOAD = SELECT + "where soundconfiguration_id = ?";
        REMOVE = "delete from SOUNDCONFIGURATION where soundconfiguration_id = ?";
    }

    /**
     * Sets parameters from index onward and returns the next free index: starting at 1 it fills 1
     * to 8 and returns 9. Flags are stored as 'Y' or 'N', and the timestamp is the current time,
     * not the object's.
     */
    private static int bind(PreparedStatement stmt, int index, SoundConfiguration configuration, long sysUserID) throws SQLException {
        stmt.setString(index++, configuration.getCategoryDescription());
        stmt.setString(index++, configuration.getDescription());
        stmt.setString(index++, configuration.getSoundFile());
        stmt.setString(index++, configuration.isExcludeFinalInspection() ? "Y" : "N");
        stmt.setString(index++, configuration.isExcludeStockRoomShipping() ? "Y" : "N");
        stmt.setString(index++, configuration.isExcludeCleanroomBatches() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, SoundConfiguration configuration) throws SQLException {
        configuration.setID(rs.getLong("soundconfiguration_id"));
        configuration.setCategoryDescription(rs.getString("categorydescription"));
        configuration.setDescription(rs.getString("description"));
        configuration.setSoundFile(rs.getString("soundfile"));
        configuration.setExcludeFinalInspection("Y".equals(rs.getString("excludefinalinspection")));
        configuration.setExcludeStockRoomShipping("Y".equals(rs.getString("excludestockroomshipping")));
        configuration.setExcludeCleanroomBatches("Y".equals(rs.getString("excludecleanroombatches")));
        configuration.setSystemUserID(rs.getLong("systemuser_id"));
        configuration.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, SoundConfiguration obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        // The id follows the eight columns at index 9; zero updated rows means no row has this id,
        // reported as NO_DATA_FOUND.
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, SoundConfiguration obj, long sysUserID) throws Exception {
        // The id goes to parameter 1 and the columns start at 2, matching the column order of
        // CREATE.
        long id = getTableNextID(Transaction.getConnection(), "SOUNDCONFIGURATION");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        // The new id is only returned; this method does not set it on obj.
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, SoundConfiguration obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // An unknown id fails with NO_DATA_FOUND instead of leaving the object unfilled.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(SoundConfiguration obj) throws ServerArchipelException {
    }

    /**
     * @param criteria conditions on the columns (categoryDescription, excludeFinalInspection ...)
     * @return the configurations by category and description
     */
    @Override
    public ArrayList<SoundConfiguration> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<SoundConfiguration> configurations = new ArrayList<SoundConfiguration>();
        String where = getSQLWhere(criteria);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where)
                    + " order by categorydescription, description");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                SoundConfiguration configuration = new SoundConfiguration();
                read(rs, configuration);
                configurations.add(configuration);
            }
        } catch (Exception ex) {
            // If the handler returns, the configurations read before the failure are still
            // returned.
            ExceptionHandlerServer.handle(ex, "Sound configurations");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return configurations;
    }
}
