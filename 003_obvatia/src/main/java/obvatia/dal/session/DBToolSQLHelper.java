package obvatia.dal.session;

import obvatia.bl.VersionDto;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * The SQL of the database tool, on the server's database: the record of the scripts run
 * (SQLSCRIPT), the scripts' error log (MY_SPERRORLOG), the database's version, settings and
 * calendar (DATABASESETTINGS, DATE_YEARWEEKDAY), and the checks that an update makes before it runs.
 * Each call takes a connection of its own from the server's pool. The tables stand in the schema
 * that the server's connections work in; the scripts name them with their owner, as on Oracle.
 */
@Repository
@Scope("prototype")
public class DBToolSQLHelper {

    private static final String YES = "Y";

    /** Free space, in bytes, that an update in "procedure" mode needs in the user's tablespaces. */
    private static final long MIN_FREE_SPACE = 50L * 1024L * 1024L;

    private static final Pattern CREATE_TABLE = Pattern.compile("(?i)CREATE\\s+TABLE\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?(\\w+)");

    /** The objects that the last consistency check found missing. */
    private ArrayList<String> missingObjects = new ArrayList<String>();

    private Connection getConnection() throws SQLException {
        if (Transaction.getDataSource() == null) {
            throw new SQLException("No database connection configured");
        }
        Connection con = Transaction.getDataSource().getConnection();
        con.setAutoCommit(false);
        return con;
    }

    private String queryString(String sql, String... params) throws SQLException {
        try (Connection con = getConnection(); PreparedStatement stmt = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private static String escapeLike(String text) {
        return text.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%");
    }

    /**
     * @return the name of the lowest update script that the database records as run, or null
     */
    public String getFirstScriptRunIntoDB() throws ServerArchipelException {
        try {
            return queryString("SELECT MIN(SCRIPTNAME) FROM SQLSCRIPT WHERE SCRIPTNAME LIKE 'Script\\_%' ESCAPE '\\' AND ISSUCCESSFUL = 'Y'");
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Read the first script run on the database");
            return null;
        }
    }

    /**
     * @return the names of the scripts that the database records as run successfully
     */
    public ArrayList<String> getSuccesScriptsIntoDB() throws ServerArchipelException {
        ArrayList<String> scripts = new ArrayList<String>();
        try (Connection con = getConnection();
                PreparedStatement stmt = con.prepareStatement("SELECT SCRIPTNAME FROM SQLSCRIPT WHERE ISSUCCESSFUL = ?")) {
            stmt.setString(1, YES);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    scripts.add(rs.getString(1));
                }
            }
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Read the scripts run on the database");
        }
        return scripts;
    }

    /**
     * @param first true for the lowest script of the version, false for the highest
     * @param version the scripts' version, "XX.YY.ZZ"
     * @return the lowest or highest update script of the version that the database records as run
     *         successfully, or null
     */
    public String getFirstOrLastScriptRunIntoDBbyVers(boolean first, String version) throws SQLException {
        return queryString("SELECT " + (first ? "MIN" : "MAX") + "(SCRIPTNAME) FROM SQLSCRIPT WHERE SCRIPTNAME LIKE ? ESCAPE '\\' AND ISSUCCESSFUL = 'Y'",
                escapeLike("Script_" + version + ".") + "%");
    }

    /**
     * H2 has no PL/SQL packages: a package counts as compiled in the database when its pack script
     * (PACK_SCRIPT.sql, PACK_SCRIPT.&lt;revision&gt;.sql ...) is recorded as run. A package that isn't
     * mandatory is accepted without.
     *
     * @param scriptName the pack script's name
     * @param isMandatory whether the update needs the package
     * @param dbUser the database user that owns the package
     * @return whether the update may go on
     */
    public boolean isPackageRunIntoDB(String scriptName, boolean isMandatory, String dbUser) throws ServerArchipelException {
        if (!isMandatory) {
            return true;
        }
        return isPackRun(scriptName);
    }

    private boolean isPackRun(String scriptName) throws ServerArchipelException {
        String pack = scriptName.contains(".") ? scriptName.substring(0, scriptName.indexOf('.')) : scriptName;
        try {
            return queryString("SELECT SCRIPTNAME FROM SQLSCRIPT WHERE UPPER(SCRIPTNAME) LIKE ? ESCAPE '\\' AND ISSUCCESSFUL = 'Y'",
                    escapeLike(pack.toUpperCase() + ".") + "%") != null;
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Check the package " + pack);
            return false;
        }
    }

    /**
     * Calls the startup package, which prepares the database for an update to a new version, when
     * the database holds it (its pack script was run).
     */
    public void callPackStartUp() throws SQLException {
        try {
            if (!isPackRun("PACK_STARTUP")) {
                ExceptionHandlerServer.addToLog("The database holds no startup package: nothing to call.");
                return;
            }
        } catch (ServerArchipelException ex) {
            throw new SQLException(ex.getMessage(), ex);
        }
        try (Connection con = getConnection(); PreparedStatement stmt = con.prepareStatement("CALL PACK_STARTUP.STARTUP()")) {
            stmt.execute();
            con.commit();
        }
    }

    /**
     * Checks that the database holds the tables that the create scripts make; the tables missing
     * are kept for getMissingObjects.
     *
     * @param progress the caller's progress object
     * @param timeout the longest time, in seconds, that the database may take to answer; 0 for no
     *            limit
     * @return true when no table is missing
     */
    public boolean doCheck(CallbackObject progress, long timeout) {
        ArrayList<String> missing = new ArrayList<String>();
        try {
            Set<String> expected = new HashSet<String>();
            File[] scripts = new File(ABSFolders.getInstance().getSQLScriptsCreateDatabaseFolder())
                    .listFiles((dir, name) -> name.toLowerCase().endsWith(".sql"));
            if (scripts != null) {
                for (File script : scripts) {
                    Matcher m = CREATE_TABLE.matcher(new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
                    while (m.find()) {
                        expected.add(m.group(1).toUpperCase());
                    }
                }
            }
            Set<String> present = new HashSet<String>();
            try (Connection con = getConnection();
                    PreparedStatement stmt = con.prepareStatement(
                            "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA")) {
                stmt.setQueryTimeout((int) timeout);
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        present.add(rs.getString(1).toUpperCase());
                    }
                }
            }
            for (String table : expected) {
                if (!present.contains(table)) {
                    missing.add("Table " + table);
                }
            }
        } catch (SQLException | IOException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Database consistency check");
            missing.add("The check failed: " + ex.getMessage());
        }
        missingObjects = missing;
        return missing.isEmpty();
    }

    /**
     * @return the objects that the last consistency check found missing
     */
    public ArrayList<String> getMissingObjects() {
        return missingObjects;
    }

    /**
     * An update in "procedure" mode runs the scripts through PACK_SCRIPT: the user needs the
     * package's execute right and the right to alter its session. Oracle's views of session
     * privileges answer this.
     *
     * @param parentFrame the frame over which a missing right is reported
     * @return whether the user has both
     */
    public boolean hasUserRightsForPackScript(JFrame parentFrame) throws ServerArchipelException {
        try (Connection con = getConnection();
                PreparedStatement alter = con.prepareStatement("SELECT COUNT(*) FROM SESSION_PRIVS WHERE PRIVILEGE = 'ALTER SESSION'");
                PreparedStatement execute = con.prepareStatement(
                        "SELECT COUNT(*) FROM ALL_OBJECTS WHERE OBJECT_NAME = 'PACK_SCRIPT' AND OBJECT_TYPE = 'PACKAGE'");
                ResultSet rsAlter = alter.executeQuery();
                ResultSet rsExecute = execute.executeQuery()) {
            boolean hasRights = rsAlter.next() && rsAlter.getLong(1) > 0 && rsExecute.next() && rsExecute.getLong(1) > 0;
            if (!hasRights) {
                JOptionPane.showMessageDialog(parentFrame,
                        "The database user needs the right to alter its session and to execute PACK_SCRIPT.",
                        "Database update", JOptionPane.ERROR_MESSAGE);
            }
            return hasRights;
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Check the rights for PACK_SCRIPT");
            return false;
        }
    }

    /**
     * Checks that the user's tablespaces have room for the objects of the update (Oracle's
     * USER_FREE_SPACE).
     *
     * @param res the texts of the message
     * @param parentFrame the frame of the caller
     * @throws ServerArchipelException when there is too little room, or the database can't tell
     */
    public void tablespaceCheck(ABSResourceBundle res, JFrame parentFrame) throws ServerArchipelException {
        try (Connection con = getConnection();
                PreparedStatement stmt = con.prepareStatement("SELECT NVL(SUM(BYTES), 0) FROM USER_FREE_SPACE");
                ResultSet rs = stmt.executeQuery()) {
            if (rs.next() && rs.getLong(1) < MIN_FREE_SPACE) {
                throw new ServerArchipelException(res.getString("msgTablespaceFull"), "");
            }
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Tablespace check");
        }
    }

    /**
     * @return the database's locale and time zone, in this order
     */
    public ArrayList<String> getDatabaseSettingsLocaleAndTimezone() throws ServerArchipelException {
        ArrayList<String> settings = new ArrayList<String>();
        try (Connection con = getConnection();
                PreparedStatement stmt = con.prepareStatement("SELECT LOCALE, TIMEZONE FROM DATABASESETTINGS");
                ResultSet rs = stmt.executeQuery()) {
            if (rs.next()) {
                settings.add(rs.getString(1));
                settings.add(rs.getString(2));
            }
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Read the database's locale and time zone");
        }
        return settings;
    }

    /**
     * Stores the database's locale and time zone in the database settings.
     */
    public void storeDatabaseSettingsLocaleAndTimezone(String locale, String timezone) throws ServerArchipelException {
        try (Connection con = getConnection();
                PreparedStatement stmt = con.prepareStatement("UPDATE DATABASESETTINGS SET LOCALE = ?, TIMEZONE = ?")) {
            stmt.setString(1, locale);
            stmt.setString(2, timezone);
            stmt.executeUpdate();
            con.commit();
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Store the database's locale and time zone");
        }
    }

    /**
     * @return whether the database records the script as run successfully
     */
    public boolean isScriptRunIntoDatabase(String scriptName) throws ServerArchipelException {
        try {
            return queryString("SELECT SCRIPTNAME FROM SQLSCRIPT WHERE SCRIPTNAME = ? AND ISSUCCESSFUL = 'Y'", scriptName) != null;
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Check the script " + scriptName);
            return false;
        }
    }

    /**
     * Checks what a script's run left: the record of the script, set to run successfully at its
     * end, and the error log, which the run fills with each failed statement. The errors go to the
     * server log.
     *
     * @param script the script that ran
     * @param dbUser the database user it ran as
     * @return 0 when the script ran without error, 1 otherwise
     */
    public int afterScriptExecutionAction(File script, String dbUser) throws ServerArchipelException {
        try (Connection con = getConnection();
                PreparedStatement stmt = con.prepareStatement("SELECT MESSAGE, STATEMENT FROM MY_SPERRORLOG ORDER BY TIMESTAMP")) {
            int errors = 0;
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    errors++;
                    ExceptionHandlerServer.addToLog("Error in " + script.getName() + ": " + rs.getString(1) + "\n" + rs.getString(2));
                }
            }
            if (errors > 0 || !isScriptRunIntoDatabase(script.getName())) {
                return 1;
            }
            return 0;
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Check the run of " + script.getName());
            return 1;
        }
    }

    /**
     * Writes the number of records of the scripts' error log to the server log, and the errors it
     * holds.
     */
    public void checkSperrorlogTable() throws ServerArchipelException {
        try (Connection con = getConnection();
                PreparedStatement stmt = con.prepareStatement("SELECT SCRIPT, MESSAGE FROM MY_SPERRORLOG ORDER BY TIMESTAMP");
                ResultSet rs = stmt.executeQuery()) {
            int records = 0;
            while (rs.next()) {
                records++;
                ExceptionHandlerServer.addToLog(rs.getString(1) + ": " + rs.getString(2));
            }
            ExceptionHandlerServer.addToLog("MY_SPERRORLOG holds " + records + " record(s).");
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Check MY_SPERRORLOG");
        }
    }

    /**
     * Fills the calendar of the database, DATE_YEARWEEKDAY (each day's ISO week-based year, ISO week and ISO
     * weekday, Monday being 1), so that it holds every day from the start of last year to the end
     * of next year.
     *
     * @param dbUser the database user that owns the table
     */
    public void callFillDateYearWeek(String dbUser) throws SQLException {
        LocalDate end = LocalDate.of(LocalDate.now().getYear() + 1, 12, 31);
        try (Connection con = getConnection();
                PreparedStatement max = con.prepareStatement("SELECT MAX(CALENDARDATE) FROM DATE_YEARWEEKDAY");
                PreparedStatement insert = con.prepareStatement(
                        "INSERT INTO DATE_YEARWEEKDAY (CALENDARDATE, CALENDARYEAR, CALENDARWEEK, WEEKDAY) VALUES (?, ?, ?, ?)")) {
            LocalDate day = LocalDate.now().minusYears(1).withDayOfYear(1);
            try (ResultSet rs = max.executeQuery()) {
                if (rs.next() && rs.getDate(1) != null) {
                    day = rs.getDate(1).toLocalDate().plusDays(1);
                }
            }
            for (; !day.isAfter(end); day = day.plusDays(1)) {
                insert.setDate(1, Date.valueOf(day));
                insert.setInt(2, day.get(IsoFields.WEEK_BASED_YEAR));
                insert.setInt(3, day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
                insert.setInt(4, day.getDayOfWeek().getValue());
                insert.addBatch();
            }
            insert.executeBatch();
            con.commit();
        }
    }

    /**
     * Checks that no update script of the server's version is missing: each one, from the first up
     * to the last that the scripts folders hold, must be recorded as run, or (before the run) be
     * among the scripts to run. Scripts up to the first one that the database records predate the
     * database. The missing scripts go to the server log.
     *
     * @param afterRun true after the scripts ran, false before
     * @param scriptsToRun the scripts of the run
     * @param dirSqlScripts the scripts folder
     * @param lastScriptList the last script of each version, by version "XX.YY.ZZ"
     * @param serverVersion the server's version
     * @throws DBToolException when a script is missing
     */
    public void hasMissingScripts(boolean afterRun, List<File> scriptsToRun, File dirSqlScripts, TreeMap<String, String> lastScriptList,
            VersionDto serverVersion) throws ServerArchipelException {
        String version = ABSUtil.LeftPad(serverVersion.getMajor(), 2, '0') + "." + ABSUtil.LeftPad(serverVersion.getMinor(), 2, '0')
                + "." + ABSUtil.LeftPad(serverVersion.getMicro(), 2, '0');
        String lastScript = lastScriptList.get(version);
        if (lastScript == null) {
            return;
        }
        long firstRun = DBToolUtils.convertScriptNameToNumber(getFirstScriptRunIntoDB());
        Set<String> run = new HashSet<String>(getSuccesScriptsIntoDB());
        if (!afterRun) {
            for (File script : scriptsToRun) {
                run.add(script.getName());
            }
        }
        String last = lastScript.substring(0, lastScript.length() - ".sql".length());
        String number = last.substring(last.lastIndexOf('.') + 1);
        String prefix = last.substring(0, last.lastIndexOf('.') + 1);
        List<String> missing = new ArrayList<String>();
        for (int i = 1; i <= Integer.parseInt(number); i++) {
            String name = prefix + ABSUtil.LeftPad(String.valueOf(i), number.length(), '0') + ".sql";
            if (DBToolUtils.convertScriptNameToNumber(name) > firstRun && !run.contains(name)) {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            ExceptionHandlerServer.addToLog("Update scripts missing in " + dirSqlScripts + ": " + missing);
            throw new DBToolException("", "Update scripts missing: " + missing);
        }
    }

    /**
     * Records the scripts that a new database was made from as run: the database holds their
     * changes.
     *
     * @param scriptName the last update script of the server's version
     */
    public void recordScriptRun(String scriptName) throws ServerArchipelException {
        try (Connection con = getConnection();
                PreparedStatement stmt = con.prepareStatement(
                        "INSERT INTO SQLSCRIPT (SCRIPTNAME, ISSUCCESSFUL, CREATEDDATE) VALUES (?, ?, SYSDATE)")) {
            stmt.setString(1, scriptName);
            stmt.setString(2, YES);
            stmt.executeUpdate();
            con.commit();
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Record the script " + scriptName);
        }
    }

    /**
     * Writes the server's version to the database settings: the database is now at that version.
     */
    public void updateDatabaseVersion(VersionDto serverVersion) throws SQLException, ServerArchipelException {
        try (Connection con = getConnection();
                PreparedStatement stmt = con.prepareStatement("UPDATE DATABASESETTINGS SET VERSION = ?, VERSIONHASH = ?, TIMESTAMP = ?")) {
            stmt.setString(1, serverVersion.toString());
            stmt.setString(2, serverVersion.getHash());
            stmt.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
            if (stmt.executeUpdate() == 0) {
                throw new ServerArchipelException("", "The database has no settings to record its version in");
            }
            con.commit();
            ExceptionHandlerServer.addToLog("The database is at version " + serverVersion);
        }
    }
}
