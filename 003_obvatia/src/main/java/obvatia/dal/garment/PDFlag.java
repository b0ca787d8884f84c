/*
 * Reads flags from FLAG and attaches their per-language descriptions and their options, each
 * option with its dialog texts; store and create refuse all writes. A single flag is read through
 * the LOAD query in loadInfo. getCollection and getAllFlagsNoAutomatic first collect flag rows
 * into a LinkedHashMap keyed by ID and then pass the whole map to loadDetails. loadDetails reads
 * FLAG_DESC and FLAGOPTIONS once each and adds every row to its matching flag, so the map's
 * insertion order becomes the order of the returned list. getFlagOptionsOfDialog reads the option
 * settings of one dialog on its own.
 */
package obvatia.dal.garment;

import obvatia.dal.SQLQueries;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.FlagOptions;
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
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the FLAG table, read with the flags' descriptions per language
 * (FLAG_DESC) and their options (FLAGOPTIONS with their DIALOGS). Flags are read only here.
 */
@Repository
@Scope("prototype")
public class PDFlag extends PersistenceDelegate<Flag> implements IPDFlag {

    /**
     * The trailing space lets a where or order by clause be appended directly.
     */
    private static final String SELECT = "select flag_id, code, systemuser_id, timestamp from FLAG ";

    public PDFlag() {
        // The single placeholder is the flag ID that loadInfo binds.
        LOAD = SELECT + "where flag_id = ?";
    }

    private static void read(ResultSet rs, Flag flag) throws SQLException {
        flag.setID(rs.getLong("flag_id"));
        flag.setCode(rs.getString("code"));
        flag.setSystemUserID(rs.getLong("systemuser_id"));
        flag.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, Flag obj, long sysUserID) throws Exception {
        // store and create both throw, so any attempt to update or insert a flag fails with this
        // message.
        throw new SQLException("Flags are read only");
    }

    @Override
    public long create(PreparedStatement stmt, Flag obj, long sysUserID) throws Exception {
        throw new SQLException("Flags are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Flag obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing row is reported as an SQLException whose vendor error code is
            // ExceptionHandlerServer.NO_DATA_FOUND.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Flag obj) throws ServerArchipelException {
        Map<Long, Flag> flags = new LinkedHashMap<Long, Flag>();
        // Wraps the one flag in a one-entry map so it goes through the bulk loader. The loader
        // still reads every description and option row and keeps only those of this flag.
        flags.put(obj.getID(), obj);
        loadDetails(flags);
    }

    /**
     * @return all flags by code, with their descriptions and options
     */
    @Override
    public ArrayList<Flag> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        Map<Long, Flag> flags = new LinkedHashMap<Long, Flag>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Reads every flag ordered by code, and the LinkedHashMap keeps that order for the
            // returned list.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by code");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Flag flag = new Flag();
                read(rs, flag);
                flags.put(flag.getID(), flag);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Flags");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        // Descriptions and options are read after the flag statement is closed, in one pass for
        // all collected flags.
        loadDetails(flags);
        return new ArrayList<Flag>(flags.values());
    }

    /**
     * Reads the descriptions and options of the flags.
     */
    private void loadDetails(Map<Long, Flag> flags) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select d.flag_id, d.description, l.language_id, l.code"
                    + " from FLAG_DESC d join LANGUAGES l on l.language_id = d.language_id order by d.flag_id, l.language_id");
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Rows of flags that are not in the map are skipped, so a map with one flag picks
                // up only that flag's descriptions.
                Flag flag = flags.get(rs.getLong("flag_id"));
                if (flag != null) {
                    Language language = new Language(rs.getLong("language_id"));
                    language.setCode(rs.getString("code"));
                    flag.addDescription(new DescriptionObject(' ', language, rs.getString("description")));
                }
            }
            // Closes the first result set and statement before the variables are reused. The
            // finally block then closes only the second pair.
            DbUtils.close(rs, stmt);
            stmt = Transaction.getConnection().prepareStatement("select o.flagoptions_id, o.flag_id, g.dialogs_id, g.description,"
                    + " g.description2, g.description3 from FLAGOPTIONS o join DIALOGS g on g.dialogs_id = o.dialogs_id"
                    + " order by o.flag_id, o.flagoptions_id");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Flag flag = flags.get(rs.getLong("flag_id"));
                if (flag != null) {
                    Dialogs dialogs = new Dialogs(rs.getLong("dialogs_id"));
                    dialogs.setDescription(rs.getString("description"));
                    dialogs.setDescription2(rs.getString("description2"));
                    dialogs.setDescription3(rs.getString("description3"));
                    FlagOptions option = new FlagOptions(rs.getLong("flagoptions_id"));
                    option.setDialogs(dialogs);
                    // Because of the query's ordering, each flag's options are appended in
                    // flagoptions_id order.
                    flag.getAllFlagOptions().add(option);
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Descriptions and options of flags");
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ArrayList<FlagOptions> getFlagOptionsOfDialog(long dialogsID) throws ServerArchipelException {
        ArrayList<FlagOptions> options = new ArrayList<FlagOptions>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select flag_id, confirmscan, showflag, soundfile from FLAGOPTIONS"
                    + " where dialogs_id = ? order by flag_id");
            stmt.setLong(1, dialogsID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                FlagOptions option = new FlagOptions(rs.getLong(1));
                // Confirm and show are true only for "Y"; any other value, null included, gives
                // false.
                option.setConfirm("Y".equals(rs.getString(2)));
                option.setShow("Y".equals(rs.getString(3)));
                option.setSoundFile(rs.getString(4));
                options.add(option);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Flag options of dialog " + dialogsID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return options;
    }


    @Override
    public ArrayList getAllFlagsNoAutomatic(short type, boolean activeOnly) throws ServerArchipelException {
        // The subquery drops null flag IDs because a NOT IN list that contains a null matches no
        // row, which would empty the whole result.
        ArrayList<Long> ids = SQLQueries.longs("select flag_id from FLAG where flag_id not in (select flag_id from AUTOMATICFLAG"
                + " where flag_id is not null) order by code");
        Map<Long, Flag> flags = new LinkedHashMap<Long, Flag>();
        for (Long id : ids) {
            // Each flag is loaded on its own through loadInfo. Descriptions and options for all of
            // them are then read in one loadDetails call.
            Flag flag = new Flag(id.longValue());
            loadInfo(flag);
            flags.put(id, flag);
        }
        loadDetails(flags);
        return new ArrayList<Flag>(flags.values());
    }
}
