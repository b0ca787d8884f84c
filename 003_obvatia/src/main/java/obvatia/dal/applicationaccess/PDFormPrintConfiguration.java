/*
 * Maps FORMPRINTCONFIGURATION rows, each holding the print settings of one predefined report on
 * one workstation, to FormPrintConfiguration objects. The constructor builds the delegate's SQL
 * from COLUMNS and the shared SELECT. bind writes an object's columns in COLUMNS order, and read
 * rebuilds it from one joined row with its report, the report's dialog and the optional printer.
 * getCollection and getFormPrintConfigurations both go through query and differ only in their
 * where and order clause, while deleteFormPrintConfigurations clears a whole workstation at once.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.applicationaccess.LocalPrinter;
import obvatia.bl.applicationaccess.PredefinedReportSettings;
import obvatia.bl.applicationaccess.Printer;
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
 * Persistence delegate for the FORMPRINTCONFIGURATION table, read with its predefined report, the
 * report's screen and the report server's printer.
 */
@Repository
@Scope("prototype")
public class PDFormPrintConfiguration extends PersistenceDelegate<FormPrintConfiguration> implements IPDFormPrintConfiguration {

    /**
     * This order sets the placeholder order in CREATE and STORE and must match the calls in bind.
     */
    private static final String[] COLUMNS = {"workstation_id", "predefinedreportsettings_id", "preview", "printer_id",
            "localprintername", "numberofcopies", "systemuser_id", "timestamp"};

    /**
     * Report and dialog are inner joins, so a configuration whose report or dialog row is missing
     * is not returned; the printer is a left join, so a configuration without a printer still is.
     * DIALOGS and PRINTER both have a description column, hence the aliases that read relies on.
     * The trailing space lets a where or order clause be appended directly.
     */
    private static final String SELECT = "select f.formprintconfiguration_id, f." + String.join(", f.", COLUMNS)
            + ", r.dialogs_id, r.endescription, r.nldescription, r.gedescription, d.description dialog_description,"
            + " d.description2, d.description3, d.description4, d.description5, d.description6,"
            + " p.description printer_description from FORMPRINTCONFIGURATION f"
            + " join PREDEFINEDREPORTSETTINGS r on r.predefinedreportsettings_id = f.predefinedreportsettings_id"
            + " join DIALOGS d on d.dialogs_id = r.dialogs_id"
            + " left join PRINTER p on p.printer_id = f.printer_id ";

    public PDFormPrintConfiguration() {
        // Eight columns plus the id give nine placeholders, with the id first.
        CREATE = "insert into FORMPRINTCONFIGURATION (formprintconfiguration_id, " + String.join(", ", COLUMNS) + ") values (?"
                + ", ?".repeat(COLUMNS.length) + ")";
        STORE = "update FORMPRINTCONFIGURATION set " + String.join(" = ?, ", COLUMNS) + " = ? where formprintconfiguration_id = ?";
        LOAD = SELECT + "where f.formprintconfiguration_id = ?";
        REMOVE = "delete from FORMPRINTCONFIGURATION where formprintconfiguration_id = ?";
    }

    /**
     * Returns the next free index: 9 when starting at 1 (the id's place in STORE's where clause)
     * and 10 when starting at 2 for CREATE. The report settings must be present, because their id
     * is read without a null check.
     */
    private static int bind(PreparedStatement stmt, int index, FormPrintConfiguration config, long sysUserID) throws SQLException {
        stmt.setLong(index++, config.getWorkstationID());
        stmt.setLong(index++, config.getPredefinedReportSettings().getID());
        // Preview is stored as Y or N; read turns any value other than Y back into false.
        stmt.setString(index++, config.isPreview() ? "Y" : "N");
        // Without a printer the column is set to SQL NULL, which read detects with wasNull and
        // turns back into a null printer.
        if (config.getPrinter() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, config.getPrinter().getID());
        // A null local printer becomes a null name, and read gives back a null local printer for a
        // null name.
        stmt.setString(index++, config.getLocalPrinter() == null ? null : config.getLocalPrinter().getPrinterName());
        stmt.setInt(index++, config.getNumberOfCopies());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, FormPrintConfiguration config) throws SQLException {
        config.setID(rs.getLong("formprintconfiguration_id"));
        config.setWorkstationID(rs.getLong("workstation_id"));
        Dialogs dialogs = new Dialogs(rs.getLong("dialogs_id"));
        dialogs.setDescription(rs.getString("dialog_description"));
        dialogs.setDescription2(rs.getString("description2"));
        dialogs.setDescription3(rs.getString("description3"));
        dialogs.setDescription4(rs.getString("description4"));
        dialogs.setDescription5(rs.getString("description5"));
        dialogs.setDescription6(rs.getString("description6"));
        PredefinedReportSettings report = new PredefinedReportSettings(rs.getLong("predefinedreportsettings_id"));
        report.setDialogs(dialogs);
        report.setEnDescription(rs.getString("endescription"));
        report.setNlDescription(rs.getString("nldescription"));
        report.setGeDescription(rs.getString("gedescription"));
        config.setPredefinedReportSettings(report);
        config.setPreview("Y".equals(rs.getString("preview")));
        // getLong returns 0 for SQL NULL, so wasNull, checked right after it, is what tells "no
        // printer" apart from a printer with id 0.
        long printerID = rs.getLong("printer_id");
        if (rs.wasNull()) {
            config.setPrinter(null);
        } else {
            Printer printer = new Printer(printerID);
            printer.setDescription(rs.getString("printer_description"));
            config.setPrinter(printer);
        }
        String localPrinterName = rs.getString("localprintername");
        config.setLocalPrinter(localPrinterName == null ? null : new LocalPrinter(localPrinterName));
        config.setNumberOfCopies(rs.getInt("numberofcopies"));
        config.setSystemUserID(rs.getLong("systemuser_id"));
        config.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, FormPrintConfiguration obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // No row updated means no configuration has this id, which is reported as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, FormPrintConfiguration obj, long sysUserID) throws Exception {
        // The new id is bound as the first parameter; the object keeps its own id, and only the
        // caller gets the new one.
        long id = getTableNextID(Transaction.getConnection(), "FORMPRINTCONFIGURATION");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, FormPrintConfiguration obj) throws Exception {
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
    public void loadDetails(FormPrintConfiguration obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<FormPrintConfiguration> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // The -1 is never bound because the clause has no placeholder, so query skips the
        // workstation parameter. All configurations are read, grouped by workstation, then by
        // dialog and report.
        return query("order by f.workstation_id, r.dialogs_id, f.predefinedreportsettings_id", -1L);
    }

    public ArrayList<FormPrintConfiguration> getFormPrintConfigurations(long workstationID) throws ServerArchipelException {
        return query("where f.workstation_id = ? order by r.dialogs_id, f.predefinedreportsettings_id", workstationID);
    }

    /**
     * Deletes every configuration of the workstation in the current transaction; a workstation
     * with none is not an error, unlike in store. Errors go to ExceptionHandlerServer.handle with
     * the workstation in the context text.
     */
    public void deleteFormPrintConfigurations(long workstationID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("delete from FORMPRINTCONFIGURATION where workstation_id = ?");
            stmt.setLong(1, workstationID);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delete the form-print configurations of workstation " + workstationID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * @param condition the where (with at most one parameter, the workstation) and order clause
     */
    private ArrayList<FormPrintConfiguration> query(String condition, long workstationID) throws ServerArchipelException {
        ArrayList<FormPrintConfiguration> configs = new ArrayList<FormPrintConfiguration>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + condition);
            // The workstation is bound only when the clause has a placeholder, and then as
            // parameter 1, so a clause may hold at most one.
            if (condition.indexOf('?') >= 0)
                stmt.setLong(1, workstationID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                FormPrintConfiguration config = new FormPrintConfiguration();
                read(rs, config);
                configs.add(config);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Form-print configurations");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return configs;
    }
}
