/*
 * Maps LABELPRINTER rows to LabelPrinter objects for the inherited persistence delegate, reading
 * each one from a single joined row together with its plant and its optional print engine. bind
 * and read are the only places where each column is written or read. store and create write the
 * row and then, through keepOneDefault, clear the default flag of the plant's other printers.
 * getCollection filters by the criteria and relies on getDBColumnByProperty to turn attribute
 * names into columns of the joined query.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.LabelPrintEngine;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.plant.Plant;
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
 * Persistence delegate for the LABELPRINTER table, read with its plant and print engine. A plant has
 * at most one default label printer: a printer written as the default takes the flag from the
 * plant's other printers.
 */
@Repository
@Scope("prototype")
public class PDLabelPrinter extends PersistenceDelegate<LabelPrinter> implements IPDLabelPrinter {

    /**
     * This order fixes the placeholder order in CREATE and STORE and must match bind.
     */
    private static final String[] COLUMNS = {"plant_id", "code", "description", "labelprintengine_id", "generateprintfile",
            "printdirectory", "defaultlabelprinter", "active", "systemuser_id", "timestamp"};

    /**
     * The plant is an inner join, so a printer is returned only when its plant row exists; the
     * engine is a left join. PLANT also has a code column, which is why the plant's columns are
     * aliased.
     */
    private static final String SELECT = "select lp.labelprinter_id, lp." + String.join(", lp.", COLUMNS)
            + ", p.code plant_code, p.name plant_name, e.description engine_description from LABELPRINTER lp"
            + " join PLANT p on p.plant_id = lp.plant_id"
            + " left join LABELPRINTENGINE e on e.labelprintengine_id = lp.labelprintengine_id ";

    public PDLabelPrinter() {
        // Ten columns plus the id give eleven placeholders, with the id first.
        CREATE = "insert into LABELPRINTER (labelprinter_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        STORE = "update LABELPRINTER set " + String.join(" = ?, ", COLUMNS) + " = ? where labelprinter_id = ?";
        LOAD = SELECT + "where lp.labelprinter_id = ?";
        REMOVE = "delete from LABELPRINTER where labelprinter_id = ?";
    }

    /**
     * Returns the next free index: 11 when starting at 1, the id's place in STORE, and 12 when
     * starting at 2 for CREATE. The plant must be set; a null engine is written as SQL NULL. Both
     * flags are stored as Y or N.
     */
    private static int bind(PreparedStatement stmt, int index, LabelPrinter printer, long sysUserID) throws SQLException {
        stmt.setLong(index++, printer.getPlant().getID());
        stmt.setString(index++, printer.getCode());
        stmt.setString(index++, printer.getDescription());
        if (printer.getLabelPrintEngine() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, printer.getLabelPrintEngine().getID());
        stmt.setInt(index++, printer.getGeneratePrintFile());
        stmt.setString(index++, printer.getPrintDirectory());
        stmt.setString(index++, printer.isDefaultLabelPrinter() ? "Y" : "N");
        stmt.setString(index++, printer.isActiveLabelPrinter() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, LabelPrinter printer) throws SQLException {
        printer.setID(rs.getLong("labelprinter_id"));
        Plant plant = new Plant(rs.getLong("plant_id"));
        plant.setCode(rs.getString("plant_code"));
        plant.setName(rs.getString("plant_name"));
        printer.setPlant(plant);
        printer.setCode(rs.getString("code"));
        printer.setDescription(rs.getString("description"));
        // getLong returns 0 for NULL, so wasNull, checked right after it, is what identifies a
        // printer without an engine.
        long engineID = rs.getLong("labelprintengine_id");
        if (rs.wasNull()) {
            printer.setLabelPrintEngine(null);
        } else {
            LabelPrintEngine engine = new LabelPrintEngine(engineID);
            engine.setDescription(rs.getString("engine_description"));
            printer.setLabelPrintEngine(engine);
        }
        printer.setGeneratePrintFile(rs.getInt("generateprintfile"));
        printer.setPrintDirectory(rs.getString("printdirectory"));
        printer.setDefaultLabelPrinter("Y".equals(rs.getString("defaultlabelprinter")));
        printer.setActiveLabelPrinter("Y".equals(rs.getString("active")));
        printer.setSystemUserID(rs.getLong("systemuser_id"));
        printer.setTimestamp(rs.getTimestamp("timestamp"));
    }

    /**
     * Takes the default flag from the plant's printers other than the printer with the id, when the
     * printer is the plant's default.
     */
    private static void keepOneDefault(LabelPrinter printer, long id) throws SQLException {
        // Nothing changes for a printer that is not the default.
        if (!printer.isDefaultLabelPrinter())
            return;
        // Runs on the transaction's connection after the printer's own row is written, so both
        // changes go together; excluding the printer's id keeps its own flag. Example: plant 5 has
        // printer 10 as its default; writing printer 11 as default sets 11 to Y, then this update
        // sets every other printer of plant 5, printer 10 included, to N.
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
                "update LABELPRINTER set defaultlabelprinter = 'N' where plant_id = ? and labelprinter_id <> ?")) {
            stmt.setLong(1, printer.getPlant().getID());
            stmt.setLong(2, id);
            stmt.executeUpdate();
        }
    }

    @Override
    public void store(PreparedStatement stmt, LabelPrinter obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // When no row is updated the error is raised before keepOneDefault runs, so the other
        // printers keep their flags.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        keepOneDefault(obj, obj.getID());
    }

    @Override
    public long create(PreparedStatement stmt, LabelPrinter obj, long sysUserID) throws Exception {
        long id = getTableNextID(Transaction.getConnection(), "LABELPRINTER");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        // The new id is passed because the object is not given it; the row just inserted must be
        // the one excluded from the update.
        keepOneDefault(obj, id);
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, LabelPrinter obj) throws Exception {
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
    public void loadDetails(LabelPrinter obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<LabelPrinter> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        ArrayList<LabelPrinter> printers = new ArrayList<LabelPrinter>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A null where clause means all printers are read, with no variables bound; the result
            // is sorted by plant code and then by printer code.
            stmt = Transaction.getConnection().prepareStatement(SELECT + (where == null ? "" : "where " + where + " ") + "order by p.code, lp.code");
            if (where != null)
                doBindVariables(stmt, criteria);
            rs = stmt.executeQuery();
            while (rs.next()) {
                LabelPrinter printer = new LabelPrinter();
                read(rs, printer);
                printers.add(printer);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Label printers");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return printers;
    }

    /**
     * The columns of the criteria's attributes: plant the plant's id, the others the printer's
     * column of their name.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if ("plant".equals(property))
            return "lp.plant_id";
        // The lp. prefix is needed because the query also joins PLANT and LABELPRINTENGINE, where
        // a bare column such as code would be ambiguous; the base mapping's name is prefixed as it
        // stands.
        return "lp." + super.getDBColumnByProperty(property);
    }
}
