/*
 * Stores one My Uniform Assistant setting value per customer and name in MUASETTINGS. It supplies
 * the CREATE, STORE, LOAD and REMOVE statements that PersistenceDelegate prepares, and fills them
 * through the create, store and loadInfo overrides. The bind helper sets the shared columns in
 * COLUMNS order, and read adds the display name and description from a resource bundle keyed by
 * the setting's name. The list queries share SELECT and query.
 */
package obvatia.dal.garment.mua;

import obvatia.bl.garment.mua.MUASettings;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the MUASETTINGS table; a customer has each setting once. A setting is read with the name the screens show
 * for it and its explanation, from the texts of MUACustomerSetting_Res (keys NAME and
 * NAME_Description).
 */
@Repository
@Scope("prototype")
public class PDMUASettings extends PersistenceDelegate<MUASettings> implements IPDMUASettings {

    /**
     * Order shared by CREATE, STORE, SELECT and bind. Changing it means changing bind to match.
     */
    private static final String[] COLUMNS = {"customer_id", "name", "settingvalue", "systemuser_id", "timestamp"};

    private static final String SELECT = "select muasettings_id, " + String.join(", ", COLUMNS) + " from MUASETTINGS ";

    /**
     * Texts keyed by setting name, with a "_Description" suffix for each explanation.
     */
    private final ABSResourceBundle res = ABSResourceBundle.getBundle("MUACustomerSetting_Res");
    /**
     * Holds the message used when a duplicate setting is refused.
     */
    private final ABSResourceBundle serverRes = ABSResourceBundle.getBundle("ServerMessages_Res");

    public PDMUASettings() {
        // Six placeholders in all: the ID first, then the five COLUMNS.
        CREATE = "insert into MUASETTINGS (muasettings_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // Gives "customer_id = ?, …, timestamp = ?" then the ID as the sixth parameter.
        STORE = "update MUASETTINGS set " + String.join(" = ?, ", COLUMNS) + " = ? where muasettings_id = ?";
        LOAD = SELECT + "where muasettings_id = ?";
        REMOVE = "delete from MUASETTINGS where muasettings_id = ?";
    }

    /**
     * Sets the five COLUMNS from the given index on and returns the next free index. For example,
     * 1 becomes 6 for STORE and 2 becomes 7 for CREATE.
     */
    private static int bind(PreparedStatement stmt, int index, MUASettings setting, long sysUserID) throws SQLException {
        stmt.setLong(index++, setting.getCustomerID());
        stmt.setString(index++, setting.getName());
        stmt.setString(index++, setting.getValue());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private void read(ResultSet rs, MUASettings setting) throws SQLException {
        setting.setID(rs.getLong("muasettings_id"));
        setting.setCustomerID(rs.getLong("customer_id"));
        setting.setName(rs.getString("name"));
        setting.setValue(rs.getString("settingvalue"));
        // The names come from the bundle by the stored name, so a new setting name needs both keys
        // in MUACustomerSetting_Res.
        setting.setDisplayName(res.getString(setting.getName()));
        setting.setDescription(res.getString(setting.getName() + "_Description"));
        setting.setSystemUserID(rs.getLong("systemuser_id"));
        setting.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, MUASettings obj, long sysUserID) throws Exception {
        // Parameters 1 to 5 are the columns and 6 is the where clause's ID. If no row has the ID,
        // NO_DATA_FOUND is raised.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * Refuses a second setting with the same customer and name by throwing the msgMUASettingExists
     * text. Otherwise it inserts under the next table ID and returns that ID.
     */
    @Override
    public long create(PreparedStatement stmt, MUASettings obj, long sysUserID) throws Exception {
        try (PreparedStatement check = Transaction.getConnection().prepareStatement(
                "select count(*) from MUASETTINGS where customer_id = ? and name = ?")) {
            check.setLong(1, obj.getCustomerID());
            check.setString(2, obj.getName());
            try (ResultSet rs = check.executeQuery()) {
                rs.next();
                // The check and the insert are separate statements, so the refusal rests on the
                // count read just before.
                if (rs.getLong(1) > 0)
                    throw new ServerArchipelException(serverRes.getString("msgMUASettingExists"));
            }
        }
        // The check must run first, before the ID is taken.
        long id = getTableNextID(Transaction.getConnection(), "MUASETTINGS");
        stmt.setLong(1, id);
        // The ID takes parameter 1, so the columns start at 2.
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    /**
     * Fills an object whose ID is set. A missing row raises NO_DATA_FOUND.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, MUASettings obj) throws Exception {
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

    /**
     * A setting has no details beyond its row, so nothing more is loaded.
     */
    @Override
    public void loadDetails(MUASettings obj) throws ServerArchipelException {
    }

    /**
     * Returns every customer's settings, whatever the criteria hold.
     */
    @Override
    public ArrayList<MUASettings> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // The -1 is never bound because this condition has no placeholder.
        return query("order by customer_id, name", -1L);
    }

    /**
     * Returns one customer's settings ordered by name, or an empty list if the customer has none.
     */
    public ArrayList<MUASettings> getSettingsOfCustomer(long customerID) throws ServerArchipelException {
        return query("where customer_id = ? order by name", customerID);
    }

    /**
     * @param condition the where (with at most one parameter, the customer) and order clause
     */
    private ArrayList<MUASettings> query(String condition, long customerID) throws ServerArchipelException {
        // If the handler returns after a failure, the settings read up to that point are returned.
        ArrayList<MUASettings> settings = new ArrayList<MUASettings>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + condition);
            // The customer ID is bound only when the condition holds a placeholder. At most one
            // placeholder is supported.
            if (condition.indexOf('?') >= 0)
                stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                MUASettings setting = new MUASettings();
                read(rs, setting);
                settings.add(setting);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "My Uniform Assistant settings");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return settings;
    }
}
