package obvatia.dal.session;

import obvatia.bl.VersionDto;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.FrameServer;
import obvatia.util.PropertiesChecked;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.naming.NamingException;
import javax.swing.JFrame;

/**
 * The database tool of the product's Oracle database, which H2 in Oracle mode stands in for here.
 * It creates a new database from the create scripts, runs the update scripts through the sqlplus
 * program of the Oracle home (the OracleHome setting), and carries the administration jobs.
 * <p>
 * How the Oracle notions meet H2: a database user is an H2 user with a schema of its name, as an
 * Oracle user is a schema. The objects of the database's owner (the server's database user) stand
 * in H2's PUBLIC schema, where the server's SQL finds them; synonyms in the owner's schema make the
 * names that scripts give with their owner (owner.table) reach them. A job that H2 has no
 * counterpart for (tablespaces, directories, Data Pump, SCN) sends Oracle's statement or program,
 * and its refusal is reported as any other failure.
 */
public class DBToolOracle extends DBTool {

    /** The Oracle user that reads the product's tables and views. */
    private static final String ABSSOLUTE_USER = "ABSSOLUTE";

    /** The role of the users that the sorting machines connect as. */
    private static final String SORTING_ROLE = "SORTING";

    /** The schema in which the owner's objects stand in H2. */
    private static final String OWNER_SCHEMA = "PUBLIC";

    /** The JDBC URL of the database. */
    private String service;

    /** The server's settings: OracleHome. */
    private PropertiesChecked properties;

    /** The databases of the database folder whose names follow the naming convention. */
    private ArrayList<String> databases = new ArrayList<String>();

    /**
     * Makes the tool; it becomes the one that getInstance hands out.
     *
     * @param parentFrame the frame over which the tool's dialogs open; null without one
     */
    public DBToolOracle(JFrame parentFrame) throws NamingException, ServerArchipelException {
        super(parentFrame);
    }

    /**
     * @return the tool made last, or a new one over the server console when there is none
     */
    public static DBTool getInstance() throws NamingException {
        if (thisObj == null) {
            try {
                new DBToolOracle(FrameServer.getInstance());
            } catch (ServerArchipelException ex) {
                NamingException naming = new NamingException("The database tool can't be made: " + ex.getMessage());
                naming.setRootCause(ex);
                throw naming;
            }
        }
        return thisObj;
    }

    @Override
    public void setDatabaseParameters(String user, String pass, String service, PropertiesChecked properties) throws ServerArchipelException {
        this.dbUser = user;
        this.dbPassword = pass;
        this.service = service;
        this.properties = properties;
    }

    private Connection connect(String user, String password, String url) throws SQLException {
        Connection con = DriverManager.getConnection(url, user, password);
        con.setAutoCommit(false);
        return con;
    }

    private Connection connect() throws SQLException {
        return connect(dbUser, dbPassword, service);
    }

    /**
     * @return the identifier as Oracle keeps an unquoted one, upper case, quoted for SQL
     */
    private static String quote(String identifier) {
        return "\"" + identifier.toUpperCase(Locale.ROOT).replace("\"", "\"\"") + "\"";
    }

    /**
     * @return the H2 schema of a database user's objects: PUBLIC for the owner, else the user's own
     */
    private String schemaOf(String user) {
        if (user == null || user.trim().isEmpty() || user.equalsIgnoreCase(dbUser)) {
            return OWNER_SCHEMA;
        }
        return user.toUpperCase(Locale.ROOT);
    }

    private List<String> queryStrings(Connection con, String sql, String... params) throws SQLException {
        List<String> values = new ArrayList<String>();
        try (PreparedStatement stmt = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    values.add(rs.getString(1));
                }
            }
        }
        return values;
    }

    private static String firstOrNull(List<String> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    private List<String> getObjectNames(Connection con, String schema, String tableType) throws SQLException {
        return queryStrings(con, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_TYPE = ? ORDER BY TABLE_NAME",
                schema, tableType);
    }

    // ----------------------------------------------------------------- creating the database

    /**
     * Creates a new database: runs the create scripts of the create-database folder, in the order
     * of their names, makes the owner's names reach its objects, and records the last update script
     * of the server's version as run, since the create scripts hold the changes of the update
     * scripts up to it.
     */
    public void createDatabase() throws ServerArchipelException {
        File[] scripts = dirCreateDB.listFiles((dir, name) -> name.toLowerCase().endsWith(".sql"));
        if (scripts == null || scripts.length == 0) {
            throw new ServerArchipelException("No create scripts in " + dirCreateDB);
        }
        Arrays.sort(scripts);
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            for (File script : scripts) {
                ExceptionHandlerServer.addToLog("Creating the database: " + script.getName());
                for (String sql : new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8).split(";\\s*\\n")) {
                    String statement = sql.replaceAll("(?m)^\\s*--.*$", "").trim();
                    if (!statement.isEmpty()) {
                        stmt.execute(statement);
                    }
                }
            }
            con.commit();
        } catch (SQLException | IOException ex) {
            ExceptionHandlerServer.handle(ex, "Create the database");
        }
        createPublicSynonyms();
        if (!lastScriptList.isEmpty()) {
            dbToolSQLHelper.recordScriptRun(getlastScriptOfCurrentVersion());
        }
    }

    /**
     * Records the server's version as the database's: the version of a new database.
     */
    public void recordDatabaseVersion(VersionDto serverVersion) throws ServerArchipelException {
        try {
            dbToolSQLHelper.updateDatabaseVersion(serverVersion);
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Record the database's version");
        }
    }

    // ----------------------------------------------------------------- running scripts

    /**
     * @return the Oracle home of the server's settings (OracleHome), or null when it isn't set
     */
    @Override
    public String getDatabaseHomeDir() {
        return properties == null ? null : properties.getProperty("OracleHome");
    }

    /**
     * @return the sqlplus program of the Oracle home and its options, followed by a blank: the
     *         start of the command line of a script's run
     */
    @Override
    public String getSqlPlusPath() throws ServerArchipelException {
        String home = getDatabaseHomeDir();
        if (home == null) {
            throw new ServerArchipelException("OracleHome must be defined in server.properties file!", "");
        }
        Path sqlplus = Paths.get(System.getProperty("user.dir")).resolve(home).resolve("bin").resolve("sqlplus").normalize();
        return sqlplus + " -L ";
    }

    /**
     * Runs a host program, such as sqlplus, in the server's working folder and waits for its end.
     *
     * @param command the command line, its words separated by blanks
     * @param msg what the program does, for the server log
     * @param logOutput true to write the program's output to the server log; false to drop it (the
     *            scripts' runs keep theirs in their spool logs)
     * @throws SQLException with the program's exit code as vendor code, when that isn't 0
     */
    public void executeCommand(String command, String msg, boolean logOutput) throws Exception {
        ExceptionHandlerServer.addToLog(msg);
        ProcessBuilder builder = new ProcessBuilder(command.trim().split("\\s+"));
        builder.directory(new File(System.getProperty("user.dir")));
        // the stand-ins of the database programs (stubs/oraclehome) run with the server's class path
        builder.environment().put("CLASSPATH", System.getProperty("java.class.path"));
        builder.redirectErrorStream(true);
        if (!logOutput) {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        Process process = builder.start();
        if (logOutput) {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = out.readLine()) != null) {
                    ExceptionHandlerServer.addToLog(line);
                }
            }
        }
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new SQLException(msg + ": the program ended with code " + exitCode, "", exitCode);
        }
    }

    /**
     * Writes a file anew: the command file of a script's run.
     *
     * @param file the file
     * @param lines its lines, each with its line end
     */
    public void createFreshAndWriteInFile(File file, List<String> lines) throws IOException {
        Files.write(file.toPath(), String.join("", lines).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Recompiles the views that are invalid, as after a change of the tables they read.
     *
     * @return the number of views still invalid
     */
    @Override
    public int compileInvalidObjectsWrapper() throws ServerArchipelException {
        String invalid = "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.VIEWS WHERE STATUS = 'INVALID'";
        int errors = 0;
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            List<String> views = new ArrayList<String>();
            try (ResultSet rs = stmt.executeQuery(invalid)) {
                while (rs.next()) {
                    views.add(quote(rs.getString(1)) + "." + quote(rs.getString(2)));
                }
            }
            for (String view : views) {
                try {
                    stmt.execute("ALTER VIEW " + view + " RECOMPILE");
                } catch (SQLException ex) {
                    ExceptionHandlerServer.addToLog("The view " + view + " can't be compiled: " + ex.getMessage());
                }
            }
            try (ResultSet rs = stmt.executeQuery(invalid)) {
                while (rs.next()) {
                    errors++;
                }
            }
            con.commit();
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Compile invalid objects");
        }
        return errors;
    }

    /**
     * Makes the names that scripts give with the owner (owner.table) reach the owner's tables and
     * views, which stand in H2's PUBLIC schema: the owner's schema gets a synonym for each.
     */
    @Override
    protected void createPublicSynonyms() throws ServerArchipelException {
        String owner = quote(dbUser);
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            stmt.execute("CREATE SCHEMA IF NOT EXISTS " + owner + " AUTHORIZATION " + owner);
            List<String> objects = getObjectNames(con, OWNER_SCHEMA, "BASE TABLE");
            objects.addAll(getObjectNames(con, OWNER_SCHEMA, "VIEW"));
            for (String object : objects) {
                stmt.execute("CREATE SYNONYM IF NOT EXISTS " + owner + "." + quote(object) + " FOR " + OWNER_SCHEMA + "." + quote(object));
            }
            con.commit();
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Create the synonyms of " + dbUser);
        }
    }

    /**
     * Lets ABSSOLUTE, the user that reads the product's data, select from each view, when the
     * database has that user.
     */
    @Override
    protected void grantToAbssoluteSelectViews() throws ServerArchipelException {
        grantToAbssolute("VIEW");
    }

    /**
     * Lets ABSSOLUTE select from each table, when the database has that user.
     */
    @Override
    protected void grantToAbssoluteSelectTables() throws ServerArchipelException {
        grantToAbssolute("BASE TABLE");
    }

    private void grantToAbssolute(String tableType) throws ServerArchipelException {
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            if (queryStrings(con, "SELECT USER_NAME FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?", ABSSOLUTE_USER).isEmpty()) {
                return;
            }
            for (String object : getObjectNames(con, OWNER_SCHEMA, tableType)) {
                stmt.execute("GRANT SELECT ON " + OWNER_SCHEMA + "." + quote(object) + " TO " + quote(ABSSOLUTE_USER));
            }
            con.commit();
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Grant select to " + ABSSOLUTE_USER);
        }
    }

    /**
     * Grants select and update on the user's tables to the sorting users (their role), when the
     * database has sorting users.
     *
     * @param user the user whose tables the sorting users work on
     */
    @Override
    public void grantToSortingUsers(String user) throws Exception {
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            if (queryStrings(con, "SELECT ROLE_NAME FROM INFORMATION_SCHEMA.ROLES WHERE ROLE_NAME = ?", SORTING_ROLE).isEmpty()) {
                return;
            }
            String schema = schemaOf(user);
            for (String table : getObjectNames(con, schema, "BASE TABLE")) {
                stmt.execute("GRANT SELECT, UPDATE ON " + quote(schema) + "." + quote(table) + " TO " + quote(SORTING_ROLE));
            }
            con.commit();
        }
    }

    // ----------------------------------------------------------------- databases and users

    /**
     * The file of the server's database, when it is a database in a file (jdbc:h2:[file:]path).
     */
    private Path getDatabaseFile() {
        String url = service == null ? "" : service;
        if (!url.startsWith("jdbc:h2:")) {
            return null;
        }
        String path = url.substring("jdbc:h2:".length()).split(";")[0];
        if (path.startsWith("file:")) {
            path = path.substring("file:".length());
        } else if (path.matches("^(tcp|ssl|mem|zip|nio\\w*|split|async|retry):.*")) {
            return null;
        }
        if (path.startsWith("~")) {
            path = System.getProperty("user.home") + path.substring(1);
        }
        return Paths.get(System.getProperty("user.dir")).resolve(path).normalize();
    }

    /**
     * @return the JDBC URL of a database of the server's database folder; the server's database's
     *         when sid is empty; null when there is no such database
     */
    private String urlFor(String sid) {
        Path file = getDatabaseFile();
        if (sid == null || sid.trim().isEmpty() || file == null || file.getFileName().toString().equalsIgnoreCase(sid)) {
            return service;
        }
        Path other = file.resolveSibling(sid);
        if (!Files.exists(other.resolveSibling(sid + ".mv.db"))) {
            return null;
        }
        int settings = service.indexOf(';');
        return "jdbc:h2:" + other + (settings < 0 ? "" : service.substring(settings));
    }

    /**
     * Reads the databases of the server's database folder (its H2 database files).
     *
     * @return the databases whose names don't follow the naming convention: a letter, then letters,
     *         digits or underscores
     */
    @Override
    public ArrayList<String> initDatabases() throws ServerArchipelException {
        ArrayList<String> wrongNames = new ArrayList<String>();
        ArrayList<String> found = new ArrayList<String>();
        Path file = getDatabaseFile();
        File[] files = file == null ? null : file.getParent().toFile().listFiles((dir, name) -> name.endsWith(".mv.db"));
        if (files != null) {
            for (File f : files) {
                String name = f.getName().substring(0, f.getName().length() - ".mv.db".length());
                if (name.matches("[A-Za-z][A-Za-z0-9_]*")) {
                    found.add(name);
                } else {
                    wrongNames.add(name);
                }
            }
        }
        found.sort(String.CASE_INSENSITIVE_ORDER);
        databases = found;
        return wrongNames;
    }

    /**
     * @return the databases found by initDatabases whose names follow the naming convention
     */
    public ArrayList<String> getDatabases() {
        return databases;
    }

    /**
     * @return the host of the database: the server's host of a database reached over TCP, else
     *         this machine
     */
    @Override
    public String getHostName() {
        String url = service == null ? "" : service;
        if (url.matches("^jdbc:h2:(tcp|ssl)://.*")) {
            return url.replaceFirst("^jdbc:h2:(tcp|ssl)://", "").split("[:/]")[0];
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException ex) {
            return "localhost";
        }
    }

    /**
     * Connects to a database of the server's database folder.
     *
     * @param sid the database; empty for the server's
     * @param user the database user
     * @param password its password
     * @param closeOldConnection true to work on this database, as this user, from now on
     * @return false when there is no such database
     * @throws ServerArchipelException when the connection is refused
     */
    @Override
    public boolean connectToDatabase(String sid, String user, String password, boolean closeOldConnection) throws ServerArchipelException {
        String url = urlFor(sid);
        if (url == null) {
            return false;
        }
        try (Connection con = connect(user, password, url)) {
            ExceptionHandlerServer.addToLog("Connected to " + url + " as " + user);
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Connect to " + (sid == null ? url : sid) + " as " + user);
        }
        if (closeOldConnection) {
            dbUser = user;
            dbPassword = password;
            service = url;
        }
        return true;
    }

    /**
     * @param excludeUsers users to leave out, separated by commas or blanks
     * @param checkUserExist true to keep only the users that own a schema (users with objects)
     * @param dbName the database; empty for the server's
     * @return the users of the database
     */
    @Override
    public ArrayList<String> getDatabaseUsers(String excludeUsers, boolean checkUserExist, String dbName) throws ServerArchipelException {
        ArrayList<String> users = new ArrayList<String>();
        String url = urlFor(dbName);
        if (url == null) {
            return users;
        }
        Set<String> excluded = new HashSet<String>();
        if (excludeUsers != null) {
            for (String user : excludeUsers.split("[,;\\s]+")) {
                excluded.add(user.toUpperCase(Locale.ROOT));
            }
        }
        try (Connection con = connect(dbUser, dbPassword, url)) {
            Set<String> owners = new HashSet<String>(queryStrings(con, "SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA"));
            for (String user : queryStrings(con, "SELECT USER_NAME FROM INFORMATION_SCHEMA.USERS ORDER BY USER_NAME")) {
                if (!excluded.contains(user) && (!checkUserExist || owners.contains(user))) {
                    users.add(user);
                }
            }
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Read the users of the database");
        }
        return users;
    }

    /**
     * Creates a database user with its schema.
     *
     * @param userName the user
     * @param userPass its password
     * @param tablespaceName its default tablespace; empty for none (H2 has no tablespaces and refuses
     *            the Oracle clause)
     * @param isAbsUser true for a user that owns a product schema: it gets the database
     *            administrator's rights, as the DBA role gives on Oracle
     * @return what was done, for the user
     */
    @Override
    public ArrayList<String> createUserInDatabase(String userName, String userPass, String tablespaceName, boolean isAbsUser) throws Exception {
        ArrayList<String> messages = new ArrayList<String>();
        String user = quote(userName);
        String sql = "CREATE USER " + user + " PASSWORD ?" + (isAbsUser ? " ADMIN" : "");
        if (tablespaceName != null && !tablespaceName.trim().isEmpty()) {
            sql += " DEFAULT TABLESPACE " + quote(tablespaceName) + " QUOTA UNLIMITED ON " + quote(tablespaceName);
        }
        try (Connection con = connect(); PreparedStatement create = con.prepareStatement(sql); Statement stmt = con.createStatement()) {
            create.setString(1, userPass);
            create.execute();
            messages.add("User " + userName + " created.");
            stmt.execute("CREATE SCHEMA " + user + " AUTHORIZATION " + user);
            messages.add("Schema " + userName + " created.");
            con.commit();
        }
        return messages;
    }

    /**
     * Creates a user for the sorting machines: a database user with the sorting role, which may
     * read and update the tables of the user it is made for.
     *
     * @param userName the sorting user
     * @param userPass its password
     * @param createdFor the user whose tables it works on
     * @param tablespaceName its default tablespace; empty for none
     * @return what was done, for the user
     */
    @Override
    public ArrayList<String> createSortingUserInDatabase(String userName, String userPass, String createdFor, String tablespaceName)
            throws Exception {
        ArrayList<String> messages = createUserInDatabase(userName, userPass, tablespaceName, false);
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            stmt.execute("CREATE ROLE IF NOT EXISTS " + quote(SORTING_ROLE));
            stmt.execute("GRANT " + quote(SORTING_ROLE) + " TO " + quote(userName));
            con.commit();
        }
        grantToSortingUsers(createdFor);
        messages.add("Sorting user " + userName + " may work on the tables of " + createdFor + ".");
        return messages;
    }

    /**
     * Drops a database user and its schema.
     *
     * @param userName the user
     * @param userSchema its schema; empty for the schema of its name
     * @param cascade true to drop the schema with its objects; false to refuse when it has some
     * @param cleanLog true to delete the user's records from the scripts' error log too
     * @return what was done, for the user
     */
    @Override
    public ArrayList<String> dropUserFromDatabase(String userName, String userSchema, boolean cascade, boolean cleanLog) throws Exception {
        ArrayList<String> messages = new ArrayList<String>();
        String schema = userSchema == null || userSchema.trim().isEmpty() ? userName : userSchema;
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            stmt.execute("DROP SCHEMA IF EXISTS " + quote(schema) + (cascade ? " CASCADE" : " RESTRICT"));
            messages.add("Schema " + schema + " dropped.");
            stmt.execute("DROP USER " + quote(userName));
            messages.add("User " + userName + " dropped.");
            if (cleanLog) {
                try (PreparedStatement delete = con.prepareStatement("DELETE FROM MY_SPERRORLOG WHERE USERNAME = ?")) {
                    delete.setString(1, userName.toUpperCase(Locale.ROOT));
                    messages.add(delete.executeUpdate() + " record(s) of " + userName + " deleted from the error log.");
                }
            }
            con.commit();
        }
        return messages;
    }

    /**
     * @param tablespaceName the tablespace given to the user
     * @param schema the user
     * @return the user's default tablespace (Oracle's DBA_USERS), or tablespaceName when it has none
     */
    @Override
    public String getDataTS(String tablespaceName, String schema) throws ServerArchipelException {
        try (Connection con = connect()) {
            String dataTS = firstOrNull(queryStrings(con, "SELECT DEFAULT_TABLESPACE FROM DBA_USERS WHERE USERNAME = ?",
                    schema.toUpperCase(Locale.ROOT)));
            return dataTS != null ? dataTS : tablespaceName;
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Read the data tablespace of " + schema);
            return null;
        }
    }

    /**
     * @return the product's version that the user's schema is at (its database settings)
     */
    @Override
    public String getUserDatabaseVersion(String user, String password) throws Exception {
        try (Connection con = connect(user, password, service)) {
            return firstOrNull(queryStrings(con, "SELECT VERSION FROM " + quote(schemaOf(user)) + ".DATABASESETTINGS"));
        }
    }

    /**
     * @return the customer's code of the user's schema (its database settings)
     */
    @Override
    public String getUserCustomerCode(String user, String password) throws Exception {
        try (Connection con = connect(user, password, service)) {
            return firstOrNull(queryStrings(con, "SELECT CODE FROM " + quote(schemaOf(user)) + ".DATABASESETTINGS"));
        }
    }

    /**
     * @param schema the user whose tables are wanted
     * @param tableName a pattern of the names (LIKE); empty for all
     * @return the names of the user's tables
     */
    @Override
    public ArrayList<String> getAllTableNames(String schema, String tableName) throws Exception {
        return getTableNames(schema, tableName, "%");
    }

    /**
     * @param schema the user whose interface tables (I_...) are wanted
     * @param tableName a pattern of the names (LIKE); empty for all
     * @return the names of the user's interface tables
     */
    @Override
    public ArrayList<String> getAllI_TableNames(String schema, String tableName) throws Exception {
        return getTableNames(schema, tableName, "I\\_%");
    }

    private ArrayList<String> getTableNames(String schema, String tableName, String prefix) throws SQLException {
        String pattern = tableName == null || tableName.trim().isEmpty() ? "%" : tableName.toUpperCase(Locale.ROOT);
        try (Connection con = connect()) {
            return new ArrayList<String>(queryStrings(con, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? "
                    + "AND TABLE_TYPE = 'BASE TABLE' AND TABLE_NAME LIKE ? AND TABLE_NAME LIKE ? ESCAPE '\\' ORDER BY TABLE_NAME",
                    schemaOf(schema), pattern, prefix));
        }
    }

    // ----------------------------------------------------------------- indexes and statistics

    /**
     * Rebuilds the indexes of a user's tables. H2 rebuilds an index by dropping and creating it
     * again; the indexes of keys and constraints are left. A tablespace to move them to is Oracle's
     * (ALTER INDEX ... REBUILD TABLESPACE), which H2 refuses.
     *
     * @param tablespaceName the tablespace to move the indexes to; empty to leave them in place
     * @param schema the user whose indexes are rebuilt
     */
    @Override
    public void rebuildIndexes(String tablespaceName, String schema) throws ServerArchipelException {
        String owner = schemaOf(schema);
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            for (String index : queryStrings(con, "SELECT INDEX_NAME FROM INFORMATION_SCHEMA.INDEXES I WHERE INDEX_SCHEMA = ? "
                    + "AND INDEX_TYPE_NAME IN ('INDEX', 'UNIQUE INDEX') AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS C "
                    + "WHERE C.INDEX_SCHEMA = I.INDEX_SCHEMA AND C.INDEX_NAME = I.INDEX_NAME) ORDER BY INDEX_NAME", owner)) {
                if (tablespaceName != null && !tablespaceName.trim().isEmpty()) {
                    stmt.execute("ALTER INDEX " + quote(owner) + "." + quote(index) + " REBUILD TABLESPACE " + quote(tablespaceName));
                } else {
                    String definition = getIndexDefinition(con, owner, index);
                    stmt.execute("DROP INDEX " + quote(owner) + "." + quote(index));
                    stmt.execute(definition);
                }
            }
            con.commit();
            ExceptionHandlerServer.addToLog("Indexes of " + owner + " rebuilt.");
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Rebuild the indexes of " + owner);
        }
    }

    private String getIndexDefinition(Connection con, String schema, String index) throws SQLException {
        StringBuilder columns = new StringBuilder();
        String table = null;
        boolean unique = false;
        try (PreparedStatement stmt = con.prepareStatement("SELECT TABLE_NAME, COLUMN_NAME, ORDERING_SPECIFICATION, IS_UNIQUE "
                + "FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ? ORDER BY ORDINAL_POSITION")) {
            stmt.setString(1, schema);
            stmt.setString(2, index);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    table = rs.getString(1);
                    columns.append(columns.length() > 0 ? ", " : "").append(quote(rs.getString(2))).append(' ').append(rs.getString(3));
                    unique = rs.getBoolean(4);
                }
            }
        }
        return "CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + quote(schema) + "." + quote(index) + " ON " + quote(schema) + "."
                + quote(table) + " (" + columns + ")";
    }

    /**
     * Gathers the statistics of a user's tables (H2's ANALYZE). Oracle alone can pick the tables of
     * a tablespace (ALL_TABLES); H2 refuses that.
     *
     * @param tablespaceName the tablespace whose tables are analysed; empty for all the user's
     * @param schema the user whose tables are analysed
     */
    @Override
    public void analyseSchema(String tablespaceName, String schema) throws ServerArchipelException {
        String owner = schemaOf(schema);
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            List<String> tables = tablespaceName != null && !tablespaceName.trim().isEmpty()
                    ? queryStrings(con, "SELECT TABLE_NAME FROM ALL_TABLES WHERE OWNER = ? AND TABLESPACE_NAME = ?", owner,
                            tablespaceName.toUpperCase(Locale.ROOT))
                    : getObjectNames(con, owner, "BASE TABLE");
            for (String table : tables) {
                stmt.execute("ANALYZE TABLE " + quote(owner) + "." + quote(table));
            }
            con.commit();
            ExceptionHandlerServer.addToLog("Statistics of " + owner + " gathered: " + tables.size() + " table(s).");
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Analyse " + owner);
        }
    }

    /**
     * The steps after an import: compile the invalid objects, make the owner's names reach the
     * objects and grant the readers and sorting users their rights again.
     *
     * @param remapScheme the user that the dump was imported into
     * @param importedUser the user of the dump
     */
    @Override
    public void actionsAfterImport(String remapScheme, String importedUser) throws Exception {
        int errors = compileInvalidObjectsWrapper();
        if (errors != 0) {
            ExceptionHandlerServer.addToLog(errors + " invalid object(s) after the import of " + importedUser + " into " + remapScheme);
        }
        createPublicSynonyms();
        grantToAbssoluteSelectTables();
        grantToAbssoluteSelectViews();
        grantToSortingUsers(remapScheme);
    }

    // ----------------------------------------------------------------- backups (Oracle's directories and Data Pump)

    /**
     * @return the path of the backup directory (Oracle's directory ABSDUMPDIR), or null when there
     *         is none
     */
    @Override
    public String retrieveBackupLocation(String schema, String connectedUser) throws ServerArchipelException {
        try (Connection con = connect()) {
            return firstOrNull(queryStrings(con, "SELECT DIRECTORY_PATH FROM ALL_DIRECTORIES WHERE DIRECTORY_NAME = ?", ABSDUMPDIR));
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Read the backup location");
            return null;
        }
    }

    /**
     * Points the backup directory (ABSDUMPDIR) at a path of the database server.
     */
    @Override
    public void updateBackupLocation(String schema, String connectedUser, String location) throws ServerArchipelException {
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            stmt.execute("CREATE OR REPLACE DIRECTORY " + ABSDUMPDIR + " AS '" + location.replace("'", "''") + "'");
            con.commit();
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Change the backup location");
        }
    }

    /**
     * @param schema the user
     * @param location the path of the backup directory
     * @param throwException true to report a failure, false to answer false instead
     * @return whether the backup directory stands at the path
     */
    @Override
    public boolean retreiveBeckupDirectoryAccessForNormalConnection(String schema, String location, boolean throwException)
            throws ServerArchipelException {
        try (Connection con = connect()) {
            return !queryStrings(con, "SELECT DIRECTORY_NAME FROM ALL_DIRECTORIES WHERE DIRECTORY_NAME = ? AND DIRECTORY_PATH = ?",
                    ABSDUMPDIR, location).isEmpty();
        } catch (SQLException ex) {
            if (throwException) {
                ExceptionHandlerServer.handle(ex, "Check the backup directory");
            }
            return false;
        }
    }

    /**
     * @param schema the user
     * @param location the backup folder
     * @param extensions the extensions of the files wanted, separated by commas or blanks (".dmp,
     *            .log"); empty for all files
     * @return the names of the files of the backup folder, sorted
     */
    @Override
    public ArrayList<String> retreiveBackupFileNamesFromBackupLocation(String schema, String location, String extensions)
            throws ServerArchipelException {
        List<String> wanted = extensions == null || extensions.trim().isEmpty() ? new ArrayList<String>()
                : Arrays.asList(extensions.trim().toLowerCase(Locale.ROOT).split("[,;\\s]+"));
        File[] files = new File(location).listFiles(f -> f.isFile()
                && (wanted.isEmpty() || wanted.stream().anyMatch(ext -> f.getName().toLowerCase(Locale.ROOT).endsWith(ext))));
        if (files == null) {
            throw new ServerArchipelException("", "The backup folder " + location + " can't be read");
        }
        ArrayList<String> names = new ArrayList<String>();
        for (File f : files) {
            names.add(f.getName());
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /**
     * @param schema the user
     * @param connectedUser the user asking
     * @param location the path of the backup directory
     * @param operation CHECK_PRIV_ALL, CHECK_PRIV_EXP_ONLY, CHECK_PRIV_IMP_ONLY or
     *            CHECK_PRIV_DIRECTORY_ONLY
     * @return whether the user may use the backup directory for the operation (Oracle's
     *         ALL_TAB_PRIVS: READ to import, WRITE to export)
     */
    @Override
    public boolean retrieveBackupPermission(String schema, String connectedUser, String location, int operation)
            throws ServerArchipelException {
        if (operation == CHECK_PRIV_DIRECTORY_ONLY) {
            return location != null && location.equals(retrieveBackupLocation(schema, connectedUser));
        }
        try (Connection con = connect()) {
            List<String> privileges = queryStrings(con, "SELECT PRIVILEGE FROM ALL_TAB_PRIVS WHERE TABLE_NAME = ? AND GRANTEE = ?",
                    ABSDUMPDIR, schema.toUpperCase(Locale.ROOT));
            boolean read = privileges.contains("READ");
            boolean write = privileges.contains("WRITE");
            return operation == CHECK_PRIV_EXP_ONLY ? write : operation == CHECK_PRIV_IMP_ONLY ? read : read && write;
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Read the backup permission of " + schema);
            return false;
        }
    }

    /**
     * Grants or revokes a user's right to read and write the backup directory.
     *
     * @param directory the directory; empty for ABSDUMPDIR
     */
    @Override
    public void grantOrRevokeBackupPermission(boolean grant, String schema, String connectedUser, String directory)
            throws ServerArchipelException {
        String dir = directory == null || directory.trim().isEmpty() ? ABSDUMPDIR : directory;
        try (Connection con = connect(); Statement stmt = con.createStatement()) {
            stmt.execute((grant ? "GRANT" : "REVOKE") + " READ, WRITE ON DIRECTORY " + quote(dir) + (grant ? " TO " : " FROM ") + quote(schema));
            con.commit();
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, (grant ? "Grant" : "Revoke") + " the backup permission of " + schema);
        }
    }

    /**
     * @return the database's current system change number (Oracle's V$DATABASE)
     */
    @Override
    public String retrieveDatabaseSCN(String connectedUser) throws ServerArchipelException {
        try (Connection con = connect()) {
            return firstOrNull(queryStrings(con, "SELECT TO_CHAR(CURRENT_SCN) FROM V$DATABASE"));
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Read the database's SCN");
            return null;
        }
    }

    /**
     * @return the database product and its version
     */
    @Override
    public String retrieveDBVersion(String connectedUser) throws ServerArchipelException {
        try (Connection con = connect()) {
            return con.getMetaData().getDatabaseProductName() + " " + con.getMetaData().getDatabaseProductVersion();
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Read the database's version");
            return null;
        }
    }

    private String getOracleProgram(String program) throws ServerArchipelException {
        String sqlplus = getSqlPlusPath().trim();
        return Paths.get(sqlplus.substring(0, sqlplus.lastIndexOf(' '))).resolveSibling(program).toString();
    }

    /**
     * Exports a user's schema with Oracle's Data Pump (the expdp program of the Oracle home) into
     * the backup directory.
     *
     * @param connectedUser the user whose schema is exported
     * @param customerCode the customer, for the dump's name
     * @param languageCode the language, for the dump's name
     * @param backupDirectory the Oracle directory of the dump; empty for ABSDUMPDIR
     * @param includeData true for the data too, false for the objects alone
     */
    @Override
    public void startDataPumpExport(String connectedUser, String customerCode, String languageCode, String backupDirectory,
            boolean includeData) throws ServerArchipelException {
        String name = customerCode + "_" + languageCode + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String command = getOracleProgram("expdp") + " " + dbUser + "/" + dbPassword + "@" + service + " SCHEMAS=" + connectedUser
                + " DIRECTORY=" + (backupDirectory == null || backupDirectory.trim().isEmpty() ? ABSDUMPDIR : backupDirectory)
                + " DUMPFILE=" + name + ".dmp LOGFILE=" + name + ".log CONTENT=" + (includeData ? "ALL" : "METADATA_ONLY");
        try {
            executeCommand(command, "Data Pump export of " + connectedUser, true);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Data Pump export of " + connectedUser);
        }
    }

    /**
     * Imports a dump of the backup directory with Oracle's Data Pump (the impdp program of the
     * Oracle home), then drops the schema it replaces.
     *
     * @param location the dump file
     * @param aimedCustomerCode the user to import into
     * @param pathWithFileNameToPlaceLogFile the import's log
     * @param remapScheme the user of the dump
     * @param dropScheme the user to drop after the import; empty for none
     */
    @Override
    public void startDataPumpImport(String location, String aimedCustomerCode, String pathWithFileNameToPlaceLogFile, String remapScheme,
            String dropScheme) throws ServerArchipelException {
        String command = getOracleProgram("impdp") + " " + dbUser + "/" + dbPassword + "@" + service + " DIRECTORY=" + ABSDUMPDIR
                + " DUMPFILE=" + new File(location).getName() + " LOGFILE=" + pathWithFileNameToPlaceLogFile + " REMAP_SCHEMA="
                + remapScheme + ":" + aimedCustomerCode;
        try {
            executeCommand(command, "Data Pump import of " + location, true);
            if (dropScheme != null && !dropScheme.trim().isEmpty()) {
                dropUserFromDatabase(dropScheme, dropScheme, true, false);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Data Pump import of " + location);
        }
    }

    /**
     * @return the connections of the database that hold changes not committed yet, one a line
     */
    public String getOpenTransactions() throws Exception {
        StringBuilder transactions = new StringBuilder();
        try (Connection con = connect();
                PreparedStatement stmt = con.prepareStatement("SELECT SESSION_ID, USER_NAME, SESSION_START FROM INFORMATION_SCHEMA.SESSIONS "
                        + "WHERE CONTAINS_UNCOMMITTED ORDER BY SESSION_ID");
                ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                transactions.append("Session ").append(rs.getLong(1)).append(" of ").append(rs.getString(2)).append(" since ")
                        .append(rs.getString(3)).append('\n');
            }
        }
        return transactions.toString();
    }

    /**
     * @return the objects that the last consistency check (doCheck) found missing
     */
    public ArrayList<String> getMissingObjects() {
        return dbToolSQLHelper.getMissingObjects();
    }
}
