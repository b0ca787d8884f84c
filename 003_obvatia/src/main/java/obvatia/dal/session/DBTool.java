package obvatia.dal.session;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.VersionDto;
import obvatia.bl.session.UpdateDBTool;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.FrameServer;
import obvatia.forms.LogViewer;
import obvatia.forms.MainUI;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.JABSProgressBar;
import obvatia.util.PropertiesChecked;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.naming.NamingException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 
 * Main class for changing DB data. 
 * 
 * Main functions: 
 * 		1. get information about databases which can be updated/created
 * 		(all Archipel databases that have: user <homecode>, user <mmp>, 
 * 		in <mmp> exist table <dbupdate>, table <fupstamm> has one row) 
 * 		2. create new databases 
 * 			2.1. create user <homecode>
 * 			2.2. create user <mmp>
 * 			2.3. create table <dbupdate>
 * 			2.4. create table <fupstamm> with one line in it 
 * 			3.5. add role <database administrator> for <mmp> 
 * 			3.6. add role <resource> for <mmp>
 * 			3.7. run script <create_tables.sql> 
 * 
 * 		3. update datavases
 * 			3.1. read all sql scripts from folder <SQLScripts>
 * 			3.2. using information from table <dblog> exclude all which are already run. 
 */
public abstract class DBTool {
    /**
     * Define resource bundle.
     */
    protected ABSResourceBundle res = ABSResourceBundle.getBundle("FrameServer_Res");

    /**
     * MMP user name.
     */
    protected String dbUser;

    /**
     * MMP user password.
     */
    protected String dbPassword;

    /**
     * Current instance.
     */
    protected static DBTool thisObj;

    /**
     * Script name last executed.
     */
    private static String thisScriptName;

    /**
     * Script error code.
     */
    private static int thisErrorCode;

    /**
     * True if there are scripts to run.
     */
    private boolean thisUpdateScripts;

    /**
     * Name of the log of the last executed script.
     */
    static String thisLogName;

    /**
     * Reference to SQL scripts folder.
     */
    protected File dirSqlScripts;

    /**
     * Reference to completed SQL scripts folder.
     */
    protected File dirCompletedScripts;

    /**
     * Reference to SQL scripts log folder.
     */
    protected File dirScriptsLog;

    /**
     * Reference to create database scripts folder.
     */
    protected File dirCreateDB;

    /**
     * Current version of database (version of last script run on DB).
     */
    protected VersionDto dbVersion;

    /**
     * Current version of server.
     */
    protected VersionDto serverVersion;

    /**
     * Last script in current version.
     */
    protected static TreeMap<String, String> lastScriptList = new TreeMap<>();

    /**
     * Parent frame in which we hava main method.
     */
    protected JFrame parentFrame;

    /**
     * Reference ot DBToolSQLHelper class which create database name/user and other operations.
     */
    protected DBToolSQLHelper dbToolSQLHelper;

    /**
     * Reference to ServerMgr from BL.
     */
    private IServerMgr serverMgr;

    /**
     * Constant for storing value which designate that script is running.
     */
    private static final int SCRIPT_IN_PROGRESS = -999999;

    /**
     * Constant defining string for dump directory
     */
    public static final String ABSDUMPDIR = "ABSDUMPDIR";
    /**
     * Check Privileges ALL
     */
    public static final int CHECK_PRIV_ALL = 0;

    /**
     * Check Privileges export only
     */
    public static final int CHECK_PRIV_EXP_ONLY = 1;

    /**
     * Check Privileges import only
     */
    public static final int CHECK_PRIV_IMP_ONLY = 2;

    /**
     * Check Privileges only for directory
     */
    public static final int CHECK_PRIV_DIRECTORY_ONLY = 3;

    /**
     * Matches names like Script_05.10.02.001.sql. The offsets in addInSQLScriptVersionMap and
     * isLowerSqlFileName depend on the first three parts being two digits wide.
     */
    public static final String SCRIPT_PATTERN = "Script_\\d\\d\\.\\d{2,}[.]+\\d{2,}[.]+\\d{2,}\\.sql";

    /**
     * Constructor. <ul> <li>Set pointer to ServerMgr. <li>Check the SQL script folders. <li>Fill the
     * list of last scripts per version.
     *
     * @param parentFrame parent frame in which we have main method.
     * @throws NamingException
     * @throws ServerArchipelException
     */
    protected DBTool(JFrame parentFrame) throws NamingException, ServerArchipelException {
        // The instance constructed last becomes thisObj.
        thisObj = this;
        this.parentFrame = parentFrame;
        // A remote server uses the manager obtained from MainUI. A local server uses the ServerMgr
        // singleton.
        if (FrameServer.isRemoteServer()) {
            this.serverMgr = MainUI.getServerManager();
        } else {
            this.serverMgr = ServerMgr.getInstance();
        }
        dbToolSQLHelper = Main.getBean(DBToolSQLHelper.class);
        // A missing folder goes to ExceptionHandlerServer, which passes it on as a
        // ServerArchipelException: the construction fails.
        try {
            dirSqlScripts = new File(ABSFolders.getInstance().getSQLScriptsFolder());
            checkFileExists(dirSqlScripts);
            dirCompletedScripts = new File(ABSFolders.getInstance().getSQLScriptsCompletedFolder());
            checkFileExists(dirCompletedScripts);
            dirScriptsLog = new File(ABSFolders.getInstance().getSQLScriptsLogFolder());
            checkFileExists(dirScriptsLog);
            dirCreateDB = new File(ABSFolders.getInstance().getSQLScriptsCreateDatabaseFolder());
            checkFileExists(dirCreateDB);
            fillLastScriptBasedOnSQLFilesFound();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, " ");
        }
    }

    /**
     * Walks both folders recursively, so scripts already moved to the completed folder still count
     * toward the last script per version. The map is static and only grows, so a second instance
     * adds to the entries of the first.
     */
    public void fillLastScriptBasedOnSQLFilesFound() throws IOException {
        try (Stream<Path> sqlFilePaths = Files.walk(dirSqlScripts.toPath())) {
            sqlFilePaths.filter((path) -> path.getFileName().toString().matches(SCRIPT_PATTERN))
                    .forEach(DBTool::addInSQLScriptVersionMap);
        }

        try (Stream<Path> sqlFilePaths = Files.walk(dirCompletedScripts.toPath())) {
            sqlFilePaths.filter((path) -> path.getFileName().toString().matches(SCRIPT_PATTERN))
                    .forEach(DBTool::addInSQLScriptVersionMap);
        }
    }

    /**
     * add the sql script path into the map
     *
     * @param sqlPath matches the pattern of getting from getFileName
     */
    private static void addInSQLScriptVersionMap(Path sqlPath) {
        // The fixed offsets assume the layout Script_XX.YY.ZZ.NNN.sql with two-digit version
        // parts. Example: "Script_05.10.02.007.sql" gives the key "05.10.02" (offsets 7 to 15),
        // and its number part starts at offset 16. Names whose number part starts with "99" never
        // enter the map.
        String sqlFilename = sqlPath.getFileName().toString();

        // skip customer specific scripts
        if (!sqlPath.toString().contains("customerSpecificScripts")) {
            // Script_XX.YY.ZZ.NNN.sql
            // skip for 99 scripts
            if (!"99".equals(sqlFilename.substring(16, 18))
                    && (lastScriptList.get(sqlFilename.substring(7, 15)) == null || isLowerSqlFileName(lastScriptList.get(sqlFilename.substring(7, 15)), sqlFilename))) {
                // Per version key, the map keeps the name with the highest script number. A stored
                // name is replaced only by a strictly higher one.
                lastScriptList.put(sqlFilename.substring(7, 15), sqlFilename);
            }
        }
    }

    private static boolean isLowerSqlFileName(String sqlFilename1, String sqlFilename2) {
        // Reads three characters from offset 16 and drops dots. So "007" gives 7, and the "12." of
        // "Script_05.10.02.12.sql" gives 12. Both names must be at least 19 characters long.
        return Integer.parseInt(sqlFilename1.substring(16, 19).replaceAll("\\.", "")) < Integer.parseInt(sqlFilename2.substring(16, 19).replaceAll("\\.", ""));
    }

    /**
     * checks if a file is a directory and throws an exception if it is not
     *
     * @param f the folder
     * @throws ServerArchipelException
     */
    protected void checkFileExists(File f) throws ServerArchipelException {
        if (!f.isDirectory()) {
            throw new ServerArchipelException(res.getString("msgFolder1") + " " + f.getName() + " " + res.getString("msgFolder2") + "!", "");
        }
    }

    /**
     * Setter for last run script data.
     *
     * @param tool
     */
    private static void setValues(UpdateDBTool tool) {
        // These fields are static, so the values from the last tool are shared by all instances.
        thisScriptName = tool.getCurrentScriptName();
        thisErrorCode = tool.getCurrentErrorCode();
        thisLogName = tool.getCurrentLogName();
    }

    /**
     * Error code setter.
     *
     * @param code error code to set
     */
    public static void setErrorCode(int code) {
        // Public, so other classes can set the shared code. Every check in this class treats 0 as
        // success.
        thisErrorCode = code;
    }

    /**
     * This method will check if DB needs to be updated and take necessary action.
     *
     * @param dbVersion current DB's version
     * @param serverVersion server's version
     * @param updateDB if is to update (T) or not (F)
     * @param automaticUpdate if an automatic update is needed (T) or not (F)
     * @throws Exception
     */
    public void updateDB(VersionDto dbVersion, VersionDto serverVersion, boolean updateDB, boolean automaticUpdate)
            throws Exception {

        // Both preconditions are checked before any field is set, so a failing call leaves
        // dbVersion and serverVersion unchanged.
        if (getDatabaseHomeDir() == null) {
            throw new ServerArchipelException("OracleHome must be defined in server.properties file!", "");
        }

        if (lastScriptList.isEmpty()) {
            throw new ServerArchipelException("No update scripts found!");
        }

        this.dbVersion = dbVersion;
        this.serverVersion = serverVersion;

        thisUpdateScripts = false;

        // PACK_STARTUP and the startup call run only when major, minor or micro differ.
        // PACK_SCRIPT runs on every update and is mandatory. The pack scripts run first so that
        // their error code reaches the private updateDB as retValue.
        if (updateDB || automaticUpdate) {
            if (!dbVersion.equalVersionMajorMinorMicro(serverVersion)) {
                runScript("PACK_STARTUP", false);
                callPackStartUp();
            }
            runScript("PACK_SCRIPT", true);
        }
        updateDB(serverVersion, updateDB, automaticUpdate, thisErrorCode);

        // Runs after the scripts. A SQLException inside is reported but not rethrown.
        if (updateDB || automaticUpdate) {
            callFillDateYearWeek();
        }
    }

    /**
     * Run script given.
     *
     * @param scriptName filename of script to run.
     * @throws Exception
     */
    private void runScript(String scriptName, boolean isMandatory) throws Exception {
        File scriptToRun = null;
        // Code 1 stays set when no file is found, because runScripts never runs. The check below
        // then asks the database whether the package is already present.
        setErrorCode(1);
        scriptToRun = new File(dirSqlScripts, scriptName + ".sql");
        List<File> script = new ArrayList<>();
        if (scriptToRun.exists()) {
            script.addAll(Arrays.asList(new File[]{scriptToRun}));
            runScripts(script, null);
        } else {
            // The fallback name is "<name>.<revision>.sql" when the server hash maps to a
            // revision, otherwise "<name>.<hash>.sql". Only this branch changes scriptName, so the
            // error message names the file tried last.
            scriptName += "." + (ABSUtil.getHashToRevision().get(serverVersion.getHash()) != null
                    ? ABSUtil.getHashToRevision().get(serverVersion.getHash()) + ".sql"
                    : serverVersion.getHash() + ".sql");
            scriptToRun = new File(dirSqlScripts, scriptName);
            if (scriptToRun.exists()) {
                script.addAll(Arrays.asList(new File[]{scriptToRun}));
                runScripts(script, null);
            }
        }

        // Code 1, from a missing file or a failed run, is accepted when the package is found in
        // the database and is then cleared to 0. Otherwise the update stops here.
        if (thisErrorCode == 1) {
            if (!isPackageRunIntoDB(scriptName, isMandatory)) {
                throw new ServerArchipelException(scriptName + " " + res.getString("msgScriptMissing"),
                        scriptName + res.getString("msgScriptMissing"));
            }
            DBTool.setErrorCode(0);
        }

    }

    /**
     * Method that updates the DB. <ul> <li>If it is to update scripts, creates a new
     * {@UpdateDBTool} instance and run the scripts one by one. <li>If there are scripts to run
     * update the version ID.
     *
     * @param serverVersion
     * @param updateDB if is to update (T) or not (F)
     * @param automaticUpdate if an automatic update is needed (T) or not (F)
     * 
     * @param retValue return value
     * @throws Exception
     */
    private void updateDB(VersionDto serverVersion, boolean updateDB, boolean automaticUpdate, int retValue)
            throws Exception {

        // retValue holds the error code left by the pack scripts. setValues below overwrites the
        // static code but not retValue.
        List<File> scriptsToRun = getDBScriptsToRun(updateDB || automaticUpdate);
        // Check-only mode computes the list and reports missing scripts without running anything.
        // The PL/SQL old-script move in getPlSqlScriptsToRun still happens.
        if (!updateDB && !automaticUpdate) {
            try {
                dbToolSQLHelper.hasMissingScripts(false, scriptsToRun, dirSqlScripts, lastScriptList, serverVersion);
            } catch (DBToolException ex) {
                throw new ServerArchipelException("", res.getString("msgMissingUpdateScripts"));
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex, " ");
            }
            return;
        }

        List<File> conversionScripts = new ArrayList<File>();

        if (updateDB || automaticUpdate) {
            // retrieve conversion scripts
            UpdateDBTool tool = new UpdateDBTool(dbUser, dbPassword, dirSqlScripts, serverMgr.getDBUpdateType());
            conversionScripts.addAll(tool.getConversionScriptsToRun());

            // Copies this tool's script name, error code and log name into the static fields,
            // replacing what the pack scripts left.
            setValues(tool);
            if (!conversionScripts.isEmpty()) {
                // Conversion scripts are all or nothing. With fewer than three found, none run;
                // this is logged in automatic mode or shown as a dialog in interactive mode.
                if (conversionScripts.size() < 3) {
                    if (automaticUpdate) {
                        ExceptionHandlerServer.addToLogOnly("WARNING! Conversion scripts not run. Not all scripts provided.");
                    } else if (updateDB) {
                        JOptionPane.showMessageDialog(parentFrame,
                                "Conversion scripts not run. Not all scripts provided. See server log for details.",
                                "Conversion warning", JOptionPane.ERROR_MESSAGE);
                    }
                    conversionScripts.clear();
                } else {
                    scriptsToRun.addAll(conversionScripts);
                }
            }

            // The tablespace check applies only to the "procedure" update type, compared ignoring
            // case.
            if (serverMgr.getDBUpdateType().compareToIgnoreCase("procedure") == 0) {
                tablespaceCheck();
            }

            try {
                dbToolSQLHelper.hasMissingScripts(false, scriptsToRun, dirSqlScripts, lastScriptList, serverVersion);
            } catch (DBToolException ex) {
                throw new ServerArchipelException("", res.getString("msgMissingUpdateScripts"));
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex, " ");
            }
        }
        // PATCH SCRIPT
        if (serverVersion.isPatched() && (updateDB || automaticUpdate)) {
            // Patch scripts are appended after the pre-run missing-script check, so only the
            // post-run check sees them.
            scriptsToRun.addAll(getPatchScriptsToRun());
        }
        if (scriptsToRun != null && !scriptsToRun.isEmpty()) {
            // retValue 0 means the pack scripts ended cleanly. In this branch a refused
            // confirmation throws DBToolException. A failed rights check for the "procedure" type
            // returns without running scripts or updating the version.
            if (retValue == 0) {
                if (serverMgr.getDBUpdateType().compareToIgnoreCase("procedure") == 0) {
                    if (!hasUserRightsForPackScript()) {
                        return;
                    }
                }
                if (updateDB) {
                    ExceptionHandlerServer.addToLog("Files needed to run on DB are:");
                    scriptsToRun.stream().forEach((f) -> ExceptionHandlerServer.addToLog(f.getName()));
                    retValue = JOptionPane.showConfirmDialog(parentFrame, res.getString("msgRunAllScriptsAutomatically"),
                            res.getString("msgWarning"), JOptionPane.OK_CANCEL_OPTION);
                    if (retValue != JOptionPane.OK_OPTION) {
                        throw new DBToolException("", "");
                    }
                    runUpdateScriptsWithPopup(parentFrame, scriptsToRun);
                } else if (automaticUpdate) {
                    // run update scripts in background
                    runUpdateScriptsHeadless(scriptsToRun);
                }
            } else {
                // After a nonzero pack-script code, pending numbered update scripts stop the
                // update. Without them the user may still run the rest, and a refused confirmation
                // just returns.
                if (thisUpdateScripts) {
                    throw new DBToolException("", "");

                }
                if (updateDB) {
                    ExceptionHandlerServer.addToLog("Files needed to run on DB are:");
                    scriptsToRun.stream().forEach((f) -> ExceptionHandlerServer.addToLog(f.getName()));
                    retValue = JOptionPane.showConfirmDialog(parentFrame, res.getString("msgRunAllScriptsAutomatically"),
                            res.getString("msgWarning"), JOptionPane.OK_CANCEL_OPTION);
                    if (retValue != JOptionPane.OK_OPTION) {
                        return;
                    }
                    runUpdateScriptsWithPopup(parentFrame, scriptsToRun);
                } else if (automaticUpdate) {
                    runUpdateScriptsHeadless(scriptsToRun);
                }

            }
        }
        // Any nonzero code fails here, including SCRIPT_IN_PROGRESS left by a runScripts call that
        // threw.
        if (thisErrorCode != 0) {
            throw new DBToolException("", "");
        }

        // Versions are reloaded from the server before the post-run missing-script check, which
        // passes true as its first argument.
        serverMgr.retrieveVersions();
        dbVersion = serverMgr.getDBVersion();

        try {
            dbToolSQLHelper.hasMissingScripts(true, scriptsToRun, dirSqlScripts, lastScriptList, serverVersion);
        } catch (DBToolException ex) {
            throw new ServerArchipelException("", res.getString("msgMissingUpdateScripts"));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, " ");
        }

        // The version is written only after every check above has passed.
        updateDBVersion();
    }

    /**
     * @throws SQLException
     * @throws ServerArchipelException
     */
    private void updateDBVersion() throws SQLException, ServerArchipelException {
        // dbVersion is the object returned by serverMgr.getDBVersion(). It is changed in place to
        // match serverVersion.
        dbToolSQLHelper.updateDatabaseVersion(serverVersion);
        dbVersion.setMajor(serverVersion.getMajor());
        dbVersion.setMinor(serverVersion.getMinor());
        dbVersion.setMicro(serverVersion.getMicro());
        dbVersion.setPatchNo(serverVersion.getPatchNo());
    }

    /**
     * Runs the update scripts without user interface.
     *
     * @param scriptsToRun
     */
    private void runUpdateScriptsHeadless(List<File> scriptsToRun) {
        runScripts(scriptsToRun, null);
        // The follow-up steps run only when all scripts succeeded. One try covers them all, so an
        // exception skips the steps after it. Compile errors are still reported.
        if (thisErrorCode == 0) {
            int retCompileInvalidObjects = 0;
            try {
                retCompileInvalidObjects = compileInvalidObjectsWrapper();
                createPublicSynonyms();
                grantToAbssoluteSelectTables();
                grantToAbssoluteSelectViews();
                grantToSortingUsers(dbUser);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "ERROR in granting rights or compile invalid objects!");
            }

            if (retCompileInvalidObjects != 0) {
                ExceptionHandlerServer.handleWithLogOnly(
                        new Exception("Pl/Sql " + res.getString("msgObjError") + ". " + res.getString("msgSee_ServerLog")),
                        "Pl/Sql " + res.getString("msgObjError") + ".");
            }
        }
    }

    /**
     * Update scripts with popup.
     *
     * @param parentFrame
     * @param scriptsToRun
     */
    private void runUpdateScriptsWithPopup(JFrame parentFrame, List<File> scriptsToRun) {
        JABSProgressBar progressBar = new JABSProgressBar(parentFrame);
        progressBar.setModal(true);
        progressBar.setSize(new Dimension(300, 50));
        progressBar.validate();
        progressBar.setTitle("Run script...");
        progressBar.setNoOfUnitsBar(scriptsToRun.size() + 4);
        runScripts(scriptsToRun, progressBar);
        if (thisErrorCode == 0) {
            int retCompileInvalidObjects = 0;
            try {
                progressBar.setTitle("Compile invalid objects");
                retCompileInvalidObjects = compileInvalidObjectsWrapper();
                progressBar.increment();
                progressBar.repaint();
                progressBar.setTitle("Create public synonyms");
                createPublicSynonyms();
                progressBar.increment();
                progressBar.repaint();
                progressBar.setTitle("Grant select tables");
                grantToAbssoluteSelectTables();
                progressBar.increment();
                progressBar.repaint();
                progressBar.setTitle("Grant select to views");
                grantToAbssoluteSelectViews();
                progressBar.increment();
                progressBar.repaint();
                progressBar.setTitle("Grant to sorting users");
                grantToSortingUsers(dbUser);
                progressBar.increment();
                progressBar.repaint();
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithDialog(ex, "");
            }
            if (retCompileInvalidObjects != 0) {
                // The modal progress bar is closed before the error dialog opens, so the dialog is
                // not left behind it.
                progressBar.setVisible(false);
                progressBar.dispose();
                ExceptionHandlerServer.handleWithDialog(
                        new Exception("Pl/Sql " + res.getString("msgObjError") + ". " + res.getString("msgSee_ServerLog")),
                        "Pl/Sql " + res.getString("msgObjError") + ".");
            }
        }
        progressBar.setVisible(false);
        progressBar.dispose();

    }

    /**
     * Method that creates a {@UpdateDBTool} instance and runs the given scripts.
     *
     * @param scriptsToRun
     * @param progressBar the progress bar that displays the status
     */
    private void runScripts(List<File> scriptsToRun, JABSProgressBar progressBar) {
        // SCRIPT_IN_PROGRESS stays set when the tool cannot be created or throws. Callers then see
        // a failure instead of a leftover 0.
        thisErrorCode = SCRIPT_IN_PROGRESS;
        UpdateDBTool tool;
        try {
            tool = new UpdateDBTool(dbUser, dbPassword, dirSqlScripts, serverMgr.getDBUpdateType());
            tool.executeScripts(scriptsToRun, progressBar, false);
            setValues(tool);
            handleScriptError();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        }
    }

    /**
     * Retrieves scripts to run.
     *
     * @param updateDB if is to update (T) or not (F)
     * @return List<File> a list of files that need to be ran.
     *
     */
    protected List<File> getDBScriptsToRun(boolean updateDB) throws ServerArchipelException {
        // The list order is the run order: numbered update scripts, then PL/SQL objects, then
        // System_Settings.
        List<File> scripts = new ArrayList<File>();

        // add update scripts for DB
        scripts.addAll(getUpdateScriptsToRun(updateDB));

        // add pl/sql scripts for DB
        scripts.addAll(getPlSqlScriptsToRun());

        // add other scripts for DB
        scripts.addAll(getOtherScriptsToRun());

        return scripts;
    }

    private List<File> getPatchScriptsToRun() throws IOException {
        List<File> patchSqlScriptsToRun = new ArrayList<>();
        try (Stream<Path> sqlFilePaths = Files.walk(Paths.get(ABSFolders.getInstance().getPatchSqlScriptsFolder()))) {
            // Keeps .sql files whose patch folder number lies above the database patch and at or
            // below the server patch. Example: database "p2" and server "p4" select folders p3 and
            // p4.
            patchSqlScriptsToRun = sqlFilePaths.filter((path) -> path.getFileName().toString().matches(".*\\.sql")).filter((path) -> isScriptBetweenPatchVersion(path, dbVersion.getPatchNo(), serverVersion.getPatchNo())).map(Path::toFile).collect(Collectors.toList());
        }
        // Sorted by full path as text, so the folder name orders scripts before the file name
        // does.
        Collections.sort(patchSqlScriptsToRun);
        return patchSqlScriptsToRun;
    }

    private boolean isScriptBetweenPatchVersion(Path p, String fromPatchString, String toPatchString) {
        // A database without a patch number accepts every patch script when the server has one.
        if (fromPatchString.isEmpty() && !toPatchString.isEmpty()) {
            return true;
        }
        int sqlPatchNumber = getPatchNumberFromPatchScriptFolder(p);
        //  sqlPatchNumber is greater than fromPatchNumber
        return sqlPatchNumber > Integer.parseInt(fromPatchString.toLowerCase().replace("p", "")) && sqlPatchNumber <= Integer.parseInt(toPatchString.toLowerCase().replace("p", ""));
    }

    private int getPatchNumberFromPatchScriptFolder(Path path) {
        // Takes the text after "patchScripts" in the parent folder, then the part after its first
        // 'p'. Example: ".../patchScripts/p3" gives "/p3", then "3". The script must sit directly
        // in such a folder, and no other 'p' may follow "patchScripts".
        return Integer.parseInt(path.getParent().toString().split("patchScripts")[1].split("p")[1]);
    }

    /**
     * Retrieves PLSQL scripts to run.
     *
     * @return List<File> a list of files that need to be ran.
     *
     * @throws ServerArchipelException
     */
    private List<File> getPlSqlScriptsToRun() throws ServerArchipelException {
        List<File> scripts = new ArrayList<File>();
        final String[] templatePlSqlScripts = new String[5];
        templatePlSqlScripts[0] = "Plsql_functions";
        templatePlSqlScripts[1] = "Plsql_packages";
        templatePlSqlScripts[2] = "Plsql_procedures";
        templatePlSqlScripts[3] = "Plsql_views";
        templatePlSqlScripts[4] = "Plsql_triggers";
        String[] maxScript = new String[]{"", "", "", "", "", ""};
        StringBuilder plSqlObjectName;
        // Minor and micro are padded to two digits, major is not. Example: major "5", minor "3"
        // and micro "12" give "5.03.12".
        final String version = serverVersion.getMajor() + "."
                + (serverVersion.getMinor().length() < 2 ? "0" + serverVersion.getMinor() : serverVersion.getMinor()) + "."
                + (serverVersion.getMicro().length() < 2 ? "0" + serverVersion.getMicro() : serverVersion.getMicro());

        for (int i = 0; i < templatePlSqlScripts.length; i++) {
            int ind = i;
            try {
                // get the Plsql scripts
                FilenameFilter ff = (File dir, String name)
                        -> name.equalsIgnoreCase(templatePlSqlScripts[ind].toLowerCase() + "_" + version + "."
                                + serverVersion.getHash() + ".sql")
                        || name.equalsIgnoreCase(templatePlSqlScripts[ind].toLowerCase() + "_" + version + "."
                                + ABSUtil.getHashToRevision().get(serverVersion.getHash()) + ".sql");
                // Only "<type>_<version>.<hash>.sql" or "<type>_<version>.<revision>.sql" match,
                // ignoring case. The last match becomes the upper limit for old scripts below.
                File[] files = dirSqlScripts.listFiles(ff);
                if (files != null && files.length > 0) {
                    File maxPlsql = files[files.length - 1];
                    maxScript[i] = maxPlsql.getName();
                    for (int k = 0; k < files.length; k++) {
                        scripts.add(files[k]);
                    }
                } else {
                    // A missing file is logged at level 2 only when the database has no record of
                    // the script.
                    plSqlObjectName = new StringBuilder(templatePlSqlScripts[ind] + "_" + version);
                    if (ABSUtil.getHashToRevision().get(serverVersion.getHash()) != null) {
                        plSqlObjectName.append("." + ABSUtil.getHashToRevision().get(serverVersion.getHash()) + ".sql");
                    } else {
                        plSqlObjectName.append("." + serverVersion.getHash() + ".sql");
                    }
                    if (!isScriptRunIntoDatabase(plSqlObjectName.toString())) {
                        ExceptionHandlerServer.addToLog(plSqlObjectName.toString() + " is missing.", 2);
                    }
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex, " ");
            }
        }

        ArrayList<File> oldScripts = new ArrayList<File>();
        for (int i = 0; i < templatePlSqlScripts.length; i++) {
            int ind = i;
            try {
                // get the old scripts
                FilenameFilter ff = (File dir, String name)
                        //gets all plsql scripts of the last version
                        -> name.toLowerCase().startsWith(templatePlSqlScripts[ind].toLowerCase())
                        && name.toLowerCase().compareTo(templatePlSqlScripts[ind].toLowerCase() + "_" + version + ".999.sql") <= 0
                        //gets all scripts that are not the last plsql script under the last version (the ones needed)
                        && (("".equals(maxScript[ind]) || name.toLowerCase().compareTo(maxScript[ind].toLowerCase()) < 0));
                // Old scripts are files of the same type that sort, as text ignoring case, at or
                // below "<type>_<version>.999.sql" and below the file found above. When no file
                // was found, every one up to that limit counts.
                File[] files = dirSqlScripts.listFiles(ff);
                if (files != null && files.length > 0) {
                    for (int k = 0; k < files.length; k++) {
                        oldScripts.add(files[k]);
                    }
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex, " ");
            }
        }
        // Moves files in every mode, including check-only calls.
        DBToolUtils.moveOldScripts(oldScripts);

        return scripts;
    }

    /**
     * Retrieves System_Settings scripts from the SQL scripts folder to run.
     *
     * @return List<File> a list of files that need to be ran.
     *
     * @throws ServerArchipelException
     */
    private ArrayList<File> getOtherScriptsToRun() throws ServerArchipelException {
        String[] template = new String[1];
        template[0] = "System_Settings";
        ArrayList<File> scripts = new ArrayList<File>();
        for (int i = 0; i < template.length; i++) {
            int ind = i;
            try {
                // get the files
                FilenameFilter ff = (File dir, String name) -> name.equalsIgnoreCase(template[ind].toLowerCase() + "." + serverVersion.getHash() + ".sql")
                        || name.equalsIgnoreCase(template[ind].toLowerCase() + "." + ABSUtil.getHashToRevision().get(serverVersion.getHash()) + ".sql");
                // Same matching as for PL/SQL, but without a version part:
                // "System_Settings.<hash>.sql" or "System_Settings.<revision>.sql".
                File[] files = dirSqlScripts.listFiles(ff);
                if (files != null && files.length > 0) {
                    for (int j = 0; j < files.length; j++) {
                        scripts.add(files[j]);
                    }
                } else {
                    String scriptName = template[ind] + ".";
                    if (ABSUtil.getHashToRevision().get(serverVersion.getHash()) != null) {
                        scriptName += ABSUtil.getHashToRevision().get(serverVersion.getHash()) + ".sql";
                    } else {
                        scriptName += serverVersion.getHash() + ".sql";
                    }
                    if (!isScriptRunIntoDatabase(scriptName)) {
                        ExceptionHandlerServer.addToLog(scriptName + " is missing.", 2);
                    }
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex, " ");
            }
        }

        return scripts;

    }

    /**
     * Initializes all access connection parameters for Database.
     *
     * @throws ServerArchipelException
     */
    public abstract void setDatabaseParameters(String user, String pass, String service, PropertiesChecked properties) throws ServerArchipelException;

    /**
     * Compile invalid objects in database.
     *
     * @return The number of resulting errors.
     * @throws ServerArchipelException
     */
    public abstract int compileInvalidObjectsWrapper() throws ServerArchipelException;

    /**
     * Initialize the databases in server.
     *
     * @return The list of databases included in Databases folder which do not respect naming
     * convention.
     * @throws ServerArchipelException
     */
    public abstract ArrayList<String> initDatabases() throws ServerArchipelException;

    /**
     *
     * @return the host name from Databases
     */
    public abstract String getHostName();

    /**
     *
     * @param user
     * @param password
     * @param hostname
     * @param isDatabaseUsed
     * @return
     * @throws ServerArchipelException
     */
    public abstract boolean connectToDatabase(String user, String password, String hostname, boolean isDatabaseUsed) throws ServerArchipelException;

    /**
     *
     * @param user
     * @param isSorting
     * @param password
     * @return
     * @throws ServerArchipelException
     */
    public abstract ArrayList<String> getDatabaseUsers(String user, boolean isSorting, String password) throws ServerArchipelException;

    /**
     *
     * @param userName
     * @param userPass
     * @param tablespaceName
     * @param isCreateOwn
     * @return
     * @throws Exception
     */
    public abstract ArrayList<String> createUserInDatabase(String userName, String userPass, String tablespaceName,
            boolean isCreateOwn) throws Exception;

    /**
     *
     * @param node
     * @param node2
     * @return
     * @throws ServerArchipelException
     */
    public abstract String getDataTS(String node, String node2) throws ServerArchipelException;

    /**
     * Create sorting user.
     *
     * @param userName user to create;
     * @param userPass user password;
     * @param tablespaceName data tablespace
     * @param sorttablespaceName sorting tablespace
     * @return
     * @throws Exception
     */
    public abstract ArrayList<String> createSortingUserInDatabase(String userName, String userPass, String tablespaceName,
            String sorttablespaceName) throws Exception;

    /**
     * Drop User From Database
     *
     * @param userName
     * @param userPass
     * @param isSort
     * @param isDataTS
     * @throws Exception
     */
    public abstract ArrayList<String> dropUserFromDatabase(String userName, String userPass, boolean isSort, boolean isDataTS) throws Exception;

    /**
     * Rebuild the indexes for the abs user.
     *
     * @param user
     * @param password
     * @throws ServerArchipelException
     */
    public abstract void rebuildIndexes(String user, String password) throws ServerArchipelException;

    /**
     *
     * @param user
     * @param password
     * @throws ServerArchipelException
     */
    public abstract void analyseSchema(String user, String password) throws ServerArchipelException;

    /**
     * Retrieve versionNo from DB.
     *
     * @param user name
     * @param password
     * @return the database version
     * @throws Exception
     */
    public abstract String getUserDatabaseVersion(String user, String password) throws Exception;

    /**
     *
     * @param user
     * @param password
     * @return
     * @throws Exception
     */
    public abstract String getUserCustomerCode(String user, String password) throws Exception;

    /**
     *
     * @return the path to database home directory
     */
    public abstract String getDatabaseHomeDir();

    /**
     *
     * @param user
     * @param password
     * @throws Exception
     */
    public abstract void actionsAfterImport(String user, String password) throws Exception;

    /**
     *
     * @return
     * @throws Exception
     */
    public abstract ArrayList<String> getAllTableNames(String user, String password) throws Exception;

    /**
     *
     * @return
     * @throws Exception
     */
    public abstract ArrayList<String> getAllI_TableNames(String user, String password) throws Exception;

    /**
     * Create public synonyms after script execution.
     *
     * @throws ServerArchipelException
     */
    protected abstract void createPublicSynonyms() throws ServerArchipelException;

    /**
     * Grant to abssolute select the views.
     *
     * @throws ServerArchipelException
     */
    protected abstract void grantToAbssoluteSelectViews() throws ServerArchipelException;

    /**
     * Grant to abssolute select the tables.
     *
     * @throws ServerArchipelException
     */
    protected abstract void grantToAbssoluteSelectTables() throws ServerArchipelException;

    /**
     * Grant Select And Update on <mmp> tables and Execute on packages & procedures to <sorting>
     *
     * @param user
     */
    public abstract void grantToSortingUsers(String user) throws Exception;

    /**
     * Retrive backup Location From DB
     *
     * @param user
     * @param password
     * @return
     * @throws ServerArchipelException
     */
    public abstract String retrieveBackupLocation(String user, String password) throws ServerArchipelException;

    /**
     *
     * @param user
     * @param abscustomerPassword
     * @param newPath
     * @throws ServerArchipelException
     */
    public abstract void updateBackupLocation(String user, String abscustomerPassword, String newPath) throws ServerArchipelException;

    /**
     *
     * @param isReadAccess current user uses the read access or write access
     * @throws ServerArchipelException
     */
    public abstract boolean retreiveBeckupDirectoryAccessForNormalConnection(String user, String password, boolean isReadAccess)
            throws ServerArchipelException;

    /**
     *
     * @param location
     * @return
     * @throws ServerArchipelException
     */
    public abstract ArrayList<String> retreiveBackupFileNamesFromBackupLocation(String user, String password, String location)
            throws ServerArchipelException;

    /**
     * Retrieve backup permission.
     *
     * @param user current user
     * @param password password of the current user
     * @param dumpDirectoryPath absolute path to directory
     * @param permissionType type of permission to check
     * @return
     * @throws ServerArchipelException
     */
    public abstract boolean retrieveBackupPermission(String user, String password, String dumpDirectoryPath, int permissionType)
            throws ServerArchipelException;

    public abstract void grantOrRevokeBackupPermission(boolean grant, String user, String password, String absoluteDirectoryPath)
            throws ServerArchipelException;

    /**
     *
     * @param dbUser
     * @return
     * @throws ServerArchipelException
     */
    public abstract String retrieveDatabaseSCN(String dbUser) throws ServerArchipelException;

    /**
     *
     * @param dbUser
     * @return
     * @throws ServerArchipelException
     */
    public abstract String retrieveDBVersion(String dbUser) throws ServerArchipelException;

    public abstract void startDataPumpExport(String currentUsedUser, String dbPassword, String exportUser, String exportFileName, boolean isComplete) throws ServerArchipelException;

    public abstract void startDataPumpImport(String currentUser, String dbPassword, String exportUser, String dmpFile, String logFile) throws ServerArchipelException;

    public abstract String getSqlPlusPath() throws ServerArchipelException;

    /**
     * Retrieves the update scripts to run on DB.
     *
     * @param updateDB if it is to update DB.
     * @return A list of files that must be passed to {@UpdateDBTool}.
     * @throws ServerArchipelException
     */
    protected ArrayList<File> getUpdateScriptsToRun(boolean updateDB) throws ServerArchipelException {
        String firstScriptS = dbToolSQLHelper.getFirstScriptRunIntoDB();
        long firstScript = DBToolUtils.convertScriptNameToNumber(firstScriptS);
        // get all scripts from SQLScripts
        File[] files = null;
        ArrayList<File> allScripts = new ArrayList<File>();
        try {
            FilenameFilter ff = (File dir, String name)
                    -> name.toLowerCase().startsWith("script_".toLowerCase()) && name.toLowerCase().endsWith(".sql");
            // listFiles returns null when the folder cannot be read. The resulting
            // NullPointerException is caught below, and the method then returns an empty list.
            files = dirSqlScripts.listFiles(ff);
            allScripts = new ArrayList<File>(files.length);
            for (int i = 0; i < files.length; i++) {
                allScripts.add(files[i]);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(new ServerArchipelException("",
                    "sqlscripts " + res.getString("msgFolder3")), " ");
        }

        ArrayList<File> scripts = new ArrayList<File>();
        ArrayList<File> oldScripts = new ArrayList<File>();
        ArrayList<String> ranScripts = dbToolSQLHelper.getSuccesScriptsIntoDB();
        if (allScripts != null && !allScripts.isEmpty()) {
            // The FileComparator order is the order in which the update scripts run.
            Collections.sort(allScripts, new FileComparator()); // make sure list is sorted
            Iterator<File> it = allScripts.iterator();
            // The version parts are joined as text before parsing, then scaled. Example: major
            // "5", minor "10" and micro "02" give 51002, so the limit is 51002 * 1000 + 1000 =
            // 51003000. Scripts above it count as newer than the database. Scripts at or below it
            // are checked against what the database recorded.
            long dbVersionStartingScript
                    = (Long.parseLong(dbVersion.getMajor()
                            + (dbVersion.getMinor().length() < 2 ? "0" + dbVersion.getMinor() : dbVersion.getMinor())
                            + (dbVersion.getMicro().length() < 2 ? "0" + dbVersion.getMicro() : dbVersion.getMicro())) * 1000) + 1000;

            while (it.hasNext()) // for all script files
            {
                File f = (File) it.next();
                long scriptNo = DBToolUtils.convertScriptNameToNumber(f.getName());

                // Scripts numbered below the first script the database recorded predate it. They
                // are only candidates for moving.
                if (scriptNo < firstScript) {
                    oldScripts.add(f);
                } else {
                    // scripts of a newer version than the database
                    String scriptName = f.getName();
                    // This test and the one below are complementary, so each file lands in exactly
                    // one branch. A newer ".99.sql" script still counts as old when the database
                    // version, compared as text, is not below the script's version with leading
                    // zeros removed.
                    if (scriptNo > dbVersionStartingScript) {
                        try {
                            if (scriptName.endsWith(".99.sql")
                                    && dbVersion.toString().compareToIgnoreCase(ABSUtil
                                            .DeleteLeadChar(DBToolUtils
                                                    .getVersionMajorAndMinorFromScript(scriptName, scriptName), '0')) >= 0) {
                                oldScripts.add(f);
                            } else {
                                scripts.add(f);
                            }
                        } catch (ServerArchipelException e) {
                            // If the version cannot be read from the name, an update aborts with
                            // the exception. A check-only call drops the file from both lists.
                            if (updateDB) {
                                throw e;
                            }
                        }
                    } 
                    // A script within the database version counts as old in two cases: it is in
                    // the success list, or it is numbered at or below the first script recorded
                    // for its own version. Otherwise it runs, subject to the same ".99.sql" rule.
                    if (scriptNo <= dbVersionStartingScript) {
                        if (ranScripts.contains(scriptName)) {
                            oldScripts.add(f);
                        } else {
                            try {
                                String startScriptByVersS = dbToolSQLHelper.getFirstOrLastScriptRunIntoDBbyVers(true,
                                        DBToolUtils.getVersionMajorAndMinorFromScript(scriptName, scriptName));
                                long startScriptByVers = DBToolUtils.convertScriptNameToNumber(startScriptByVersS);
                                if (scriptNo <= startScriptByVers) {
                                    oldScripts.add(f);
                                } else if (scriptName.endsWith(".99.sql")
                                        && dbVersion.toString().compareToIgnoreCase(
                                                ABSUtil.DeleteLeadChar(DBToolUtils
                                                        .getVersionMajorAndMinorFromScript(scriptName, scriptName), '0')) >= 0) {
                                    oldScripts.add(f);
                                } else {

                                    scripts.add(f);
                                }
                            } catch (Exception e) {
                                // If the lookup for the script's version fails, an update runs the
                                // script anyway. A check-only call leaves it out.
                                if (updateDB) {
                                    scripts.add(f);
                                }
                            }
                        }
                    }
                }

            }
            // Old scripts are moved out of the folder only during an update. A check leaves the
            // folder as it is.
            if (updateDB) {
                DBToolUtils.moveOldScripts(oldScripts);
            }

            // Set only when an update has numbered scripts pending. The private updateDB uses it
            // to stop after a nonzero pack-script code.
            if (!scripts.isEmpty() && updateDB) {
                thisUpdateScripts = true;
            }
            return scripts;
        }
        return scripts;
    }

    /**
     * Check in database if current pack script is compiled.
     *
     * @param scriptName
     * @return true; if pack script is compiled;
     * @throws ServerArchipelException
     */
    private boolean isPackageRunIntoDB(String scriptName, boolean isMandatory) throws ServerArchipelException {
        return dbToolSQLHelper.isPackageRunIntoDB(scriptName, isMandatory, dbUser);
    }

    /**
     * Calls the startup package in database.
     *
     * @throws SQLException
     */
    private void callPackStartUp() throws SQLException {
        dbToolSQLHelper.callPackStartUp();
    }

    /**
     * Gets the last script of the current version.
     *
     * @return String filename of the last script.
     */
    public String getlastScriptOfCurrentVersion() {
        // Returns the highest script of the highest version key. Keys compare as text. Throws
        // NoSuchElementException when the map is empty.
        return lastScriptList.get(lastScriptList.lastKey());
    }

    /**
     * Method that does the check and fills the object.
     *
     */
    public boolean doCheck(CallbackObject progress, long id) {
        return dbToolSQLHelper.doCheck(progress, id);
        
    }

    /**
     * Check if current user has pack upd, exec pack_script and rights for alter session
     *
     * @return true; is correct user;
     * @throws ServerArchipelException
     */
    private boolean hasUserRightsForPackScript() throws ServerArchipelException {
        return dbToolSQLHelper.hasUserRightsForPackScript(parentFrame);
    }

    /**
     * Check if the tablespace required for this update have enough space to add objects.
     *
     * @throws ServerArchipelException
     */
    private void tablespaceCheck() throws ServerArchipelException {
        dbToolSQLHelper.tablespaceCheck(res, parentFrame);
    }

    /**
     * Put database settings inside an arrayList.
     *
     * @return arrayList of database settings.
     * @throws ServerArchipelException
     */
    public ArrayList<String> getDatabaseSettingsLocaleAndTimezone() throws ServerArchipelException {
        return dbToolSQLHelper.getDatabaseSettingsLocaleAndTimezone();
    }

    /**
     * Store database LOCALE and TIMEZONE in SYSTEM_SETTINGS.
     *
     * @param timezone name used by zoneinfo, eg. EET, EET-02:00, EET-02,
     * @param locale name used by LOCALE, eg.: en, es, ro etc.
     */
    public void storeDatabaseSettingsLocaleAndTimezone(String locale, String timezone) throws ServerArchipelException {
        dbToolSQLHelper.storeDatabaseSettingsLocaleAndTimezone(locale, timezone);
    }

    /**
     * Check for current script in DB if <procedure> was choosed, else check in file system.
     *
     * @param scriptName.
     * @return true; if script is run.
     */
    private boolean isScriptRunIntoDatabase(String scriptName) throws ServerArchipelException {
        return dbToolSQLHelper.isScriptRunIntoDatabase(scriptName);
    }

    /**
     * @param script the executed script
     * @param dbUser the database user
     * @return error code in case is completely execute ERROR otherwise
     * @throws ServerArchipelException
     */
    public int afterScriptExecutionAction(File script, String dbUser) throws ServerArchipelException {
        return dbToolSQLHelper.afterScriptExecutionAction(script, dbUser);
    }

    /**
     * Check number of records in S_PERRORLOG table.
     *
     * @throws ServerArchipelException
     */
    public void checkSperrorlogTable() throws ServerArchipelException {
        dbToolSQLHelper.checkSperrorlogTable();
    }

    /**
     * @throws ServerArchipelException
     */
    private void callFillDateYearWeek() throws ServerArchipelException {
        try {
            // A SQLException is reported and swallowed, so the update still counts as finished.
            dbToolSQLHelper.callFillDateYearWeek(dbUser);
        } catch (SQLException ex) {
            ExceptionHandlerServer.handle(ex, "Error inserting data in DATE_YEARWEEKDAY table.");
        }
    }

    /**
     * Shows the log and an error message if the last script failed; a server without display
     * writes both to the server log.
     */
    private void handleScriptError() {
        // SCRIPT_IN_PROGRESS is excluded, so an unfinished run opens no error dialog. The log
        // viewer opens only when a log name was set, with spaces replaced by underscores.
        if (thisErrorCode != 0 && thisErrorCode != SCRIPT_IN_PROGRESS) {
            if (!"".equals(thisLogName)) {
                new LogViewer(FrameServer.getInstance(), thisLogName.replace(' ', '_'), null);
            }
            if (GraphicsEnvironment.isHeadless()) {
                ExceptionHandlerServer.addToLog("Unexpected exception.\nFail to run " + thisScriptName + ".");
                return;
            }
            JOptionPane.showMessageDialog(FrameServer.getInstance(),
                    "Unexpected exception.\nFail to run " + thisScriptName + ".", "Error",
                    JOptionPane.ERROR_MESSAGE);
            // Shows the main frame again after the dialog, when one exists.
            if (FrameServer.getInstance() != null) {
                FrameServer.getInstance().setVisible(true);
            }
        }
    }

    public void handleError(Exception exc) {
        DBToolUtils.handle(exc);
    }
}
