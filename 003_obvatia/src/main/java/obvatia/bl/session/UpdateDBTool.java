/*
 * Runs SQL script files against an Oracle database through sqlplus, one at a time, and moves each
 * script that succeeds into the completed folder. For each script, executeScriptOracle picks a
 * script type from the file name and the update type, rewriteCommandFileOracle writes a shared
 * command.file that logs on, records the script in the sqlscript table, spools a log and runs the
 * script, and executeScripts passes the returned command line to DBToolOracle. The run stops at
 * the first failing script, and the last script name, error code and log name are kept in fields
 * that callers read afterwards. Because every script reuses the one command.file, each script must
 * be written and run before the next one is prepared. getConversionScriptsToRun gathers up to
 * three conversion scripts whose names are built from the server version and revision.
 */
package obvatia.bl.session;

import obvatia.bl.IServerMgr;
import obvatia.bl.ServerMgr;
import obvatia.bl.VersionDto;
import obvatia.dal.session.DBToolOracle;
import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.FrameServer;
import obvatia.forms.MainUI;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.JABSProgressBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.naming.NamingException;
import javax.swing.JOptionPane;

/**
 * This class runs scripts on the System During Update , Import data into the
 * system , Run conversion scripts
 */
public class UpdateDBTool {

	private String dbUser = null;
	private String dbPassword = null;
	private File sqlScriptsDir = null;
	/**
	 * Compared case-insensitively with "procedure": in that mode Script_, deleteITables and
	 * SpecialScript_ files are wrapped into a package call, and matching temp files are deleted
	 * after the run. It must not be null, because executeScripts calls compareToIgnoreCase on it.
	 */
	private String dbUpdateType = null;

	/**
	 * These three fields are written only by setValues, in the finally block of executeScripts, so
	 * they describe the outcome of the most recent run.
	 */
	private String currentScriptName;
	private int currentErrorCode;
	private String currentLogName;

	/**
	 * Supplies the database connection URL for the logon line and the server version for
	 * conversion script names.
	 */
	IServerMgr serverMgr;
	protected DBToolOracle dbToolOracle;

	private static final int EXECUTION_SUCCESS = 0;

	private static final int EXECUTION_ERROR = 1;

	/**
	 * The script type chosen by executeScriptOracle decides which block of
	 * rewriteCommandFileOracle fills command.file.
	 */
	private static final int TYPE_SCRIPT_OTHER = 1;

	private static final int TYPE_SCRIPT_PLSQL_EXPORT = 2;

	private static final int TYPE_SCRIPT_SYSTEM_SETTING = 3;

	private static final int TYPE_SCRIPT_UPDATE_SCRIPT = 4;
	
	private static final int TYPE_SCRIPT_CUSTOMER_SPECIAL = 5;

	/**
	 * A remote server takes its manager from MainUI, and a local one uses the ServerMgr singleton.
	 */
	public UpdateDBTool(String dbUser, String dbPassword, File sqlScriptsDir, String updateType) throws NamingException {
		if(FrameServer.isRemoteServer()) {
			serverMgr = MainUI.getServerManager();
		}
		else {
			serverMgr = ServerMgr.getInstance();
		}
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		this.sqlScriptsDir = sqlScriptsDir;
		dbUpdateType = updateType;

		dbToolOracle = (DBToolOracle) DBToolOracle.getInstance();

	}

	/**
	 * List of temp files from script method
	 * 
	 * @return ArrayList<File> of scripts
	 * @throws ServerArchipelException
	 */
	private ArrayList<File> getTempFilesToDelete() throws ServerArchipelException {
		// Lists the temp files left by wrapped scripts: a name matches if, lowercased, it starts
		// with "script_" and ends with ".tmp".
		ArrayList<File> scripts = new ArrayList<File>();
		try {
			FilenameFilter ff = (File dir, String name) -> {
                return name.toLowerCase().startsWith("script_".toLowerCase()) && name.toLowerCase().endsWith(".tmp");
            };
			// listFiles returns null when the directory can't be read, and the result is then an
			// empty list; on any exception the handler is called and the list built so far is
			// returned.
			File[] files = sqlScriptsDir.listFiles(ff);
			if (files != null) {
				for (int i = 0; i < files.length; i++)
					scripts.add(files[i]);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, " ");
		}
		return scripts;
	}

	/**
	 * Execute Scripts
	 * 
	 * @param scriptsToRun
	 * @param progressBar
	 * @param disposeProgressBar
	 */
	public void executeScripts(List<File> scriptsToRun, JABSProgressBar progressBar, boolean disposeProgressBar) {

		String scriptName = "";
		String command = "";
		String logName = "";
		// With a null or empty list no script runs, so errorCode stays EXECUTION_ERROR.
		int errorCode = EXECUTION_ERROR;
		String separator = File.separator;
		try {

			String errMessage = "";
			if (scriptsToRun != null && !scriptsToRun.isEmpty()) {
				Iterator<File> it = scriptsToRun.iterator();
				File currentScript;

				// Ensures the "can't be moved" message is logged and shown at most once per call,
				// however many moves fail.
				boolean reportError = true;
				while (it.hasNext()) {

					currentScript = it.next();
					scriptName = currentScript.getName();
					command = "";
					// This writes command.file for this script before it runs; an exception here
					// is caught by the outer handler and ends the whole run with EXECUTION_ERROR.
					command = executeScriptOracle(currentScript); // via command line
																				// sqlplus

					String msgRun = "Run script " + scriptName;
					if (progressBar != null) {
						progressBar.setTitle(msgRun);
					}
					// Reset for each script, so only a completed executeCommand call can clear it.
					errorCode = EXECUTION_ERROR;
					try {

						try {
							dbToolOracle.executeCommand(command, msgRun, false);
							errorCode = EXECUTION_SUCCESS;
						} catch (Exception ex) {
							// A SQLException contributes its vendor error code; any other
							// exception leaves EXECUTION_ERROR.
							if (ex instanceof SQLException)
								errorCode = ((SQLException) ex).getErrorCode();
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage()); // for this point we have handled
							// error and can continue with
							// next instructions
						}
						// Whatever afterScriptExecutionAction returns is added, so a script that
						// ran with code 0 still counts as failed if this adds a nonzero value.
						errorCode = errorCode + dbToolOracle.afterScriptExecutionAction(currentScript, dbUser);

						if (progressBar != null)
							progressBar.increment();
						if (progressBar != null)
							progressBar.repaint();
						// A failed script stays where it is, and the error handling after the loop
						// uses its name to find the log.
						if (errorCode != EXECUTION_SUCCESS)
							break;
						// after run script move it from scripts to the completed folder
						File scriptThatWasExecuted = null;
						File renameToScript = null;

						// A script inside sqlScriptsDir, in any case, keeps its relative sub path
						// under the completed folder; any other script goes to the completed
						// folder's top level.
						if (currentScript.getAbsolutePath().toString().toLowerCase()
								.contains(sqlScriptsDir.toString().toLowerCase())) {
							String relativePathToSqlScriptDir = "";
							if ("/".equals(separator)) {
								// split() takes the directory quoted as a literal pattern, and element [1] is the
								// rest of the path after it, starting with a separator. For
								// example, "/opt/scripts/sub/a.sql" with directory "/opt/scripts"
								// gives "/sub/a.sql".
								relativePathToSqlScriptDir = (currentScript.getPath().split(Pattern.quote(sqlScriptsDir.toString())))[1];
							} else {
								// On Windows, the directory is quoted so the regex matches it
								// literally, and both sides are lowercased. For example,
								// "C:\Scripts\sub\a.sql" gives "\sub\a.sql" in lower case.
								relativePathToSqlScriptDir = (currentScript.getPath().toLowerCase()
										.split(Pattern.quote(sqlScriptsDir.toString().toLowerCase())))[1];
							}
							// The relative part starts with a separator, so the separator is
							// doubled here; java.io.File removes duplicate separators when it
							// normalizes the path.
							scriptThatWasExecuted = new File(sqlScriptsDir + File.separator + relativePathToSqlScriptDir);
							renameToScript = new File(ABSFolders.getInstance().getSQLScriptsCompletedFolder()
									+ File.separator + relativePathToSqlScriptDir);
						} else {
							scriptThatWasExecuted = currentScript;
							renameToScript = new File(ABSFolders.getInstance().getSQLScriptsCompletedFolder()
									+ File.separator + currentScript.getName());
						}

						// mkdirs creates the missing parents and also an empty directory at the
						// target path itself; the check below deletes whatever stands at the
						// target so renameTo finds the name free.
						renameToScript.mkdirs();
						boolean moved = false;
						// The path comparison avoids deleting the script itself when the target is
						// the same file.
						if (renameToScript.exists()
								&& !renameToScript.getAbsolutePath().equals(scriptThatWasExecuted.getAbsolutePath()))
							moved = renameToScript.delete();

						// Only the renameTo result decides whether the move counts as done; the
						// delete result is overwritten.
						moved = scriptThatWasExecuted.renameTo(renameToScript);
						if (!moved && reportError) {
							errMessage = "Scripts can't be moved to 'Completed' folder. Please check access rights!";
							ExceptionHandlerServer.addToLog(errMessage);
							setProgressBarDialogIfErrorInExecuteScript(progressBar, errMessage);
							reportError = false;
						}
					} catch (Exception ex) {
						// Failures in the move or progress bar are logged and the loop continues
						// with the next script.
						ExceptionHandlerServer.handleWithLogOnly(ex, "");
					}
				}
			}

			// Runs after the loop even when it stopped on a failure, so temp files never outlive a
			// procedure-mode run.
			if (dbUpdateType.compareToIgnoreCase("procedure") == 0) {// delete all temp files of the packaged scripts
				getTempFilesToDelete().forEach(f -> f.delete());
			}

			// error handling
			if (errorCode != EXECUTION_SUCCESS) {
				// Drops the last three characters and appends "log", then replaces spaces; for
				// example "Update 1.sql" gives "Update_1.log" in the log folder, the same name
				// getNewLogFileName gave the spool file.
				logName = ABSFolders.getInstance().getSQLScriptsLogFolder() + File.separator + (scriptName.substring(0, scriptName.length() - 3) + "log").replace(' ', '_');
				File logFile = new File(logName);
				if (!logFile.exists()) {
					// a database password on the command line would be masked before logging
					errMessage = "Script log " + logName + " not created.\nPlease check access rights or executed command: "
							+ command.replace("/" + dbPassword + "@", "/****@");
					ExceptionHandlerServer.addToLog(errMessage);
					// An empty log name tells callers there is no log to show.
					logName = "";
				}
			}
		} catch (Exception ex) {
			// Any unexpected exception marks the run as failed, including one from the log name
			// step above.
			errorCode = EXECUTION_ERROR;
			try {
				ExceptionHandlerServer.addToLog("!!! Fail to run " + scriptName + "!\n" + ex.getMessage());
			} catch (Exception x) {
				ExceptionHandlerServer.handleWithLogOnly(x, "");
			}
		} finally {
			// In the finally block, the outcome fields are set even when an exception ended the
			// run.
			setValues(scriptName, errorCode, logName);
			if (progressBar != null && disposeProgressBar)
				progressBar.dispose();
		}
	}

	/**
	 * if error occurred set progress bar modal and show error message
	 * 
	 * @param progressBar
	 * @param errMessage
	 */
	public void setProgressBarDialogIfErrorInExecuteScript(JABSProgressBar progressBar, String errMessage) {
		if (progressBar == null) {
			return;
		}
		// Modality is switched off while the message shows and switched back on afterwards, so the
		// progress bar ends modal even if it was not before.
		progressBar.setModal(false);
		JOptionPane.showMessageDialog(progressBar, errMessage, "", JOptionPane.INFORMATION_MESSAGE);
		progressBar.setModal(true);
	}

	/**
	 * Execute script
	 * 
	 * @param currentScript
	 * @return the sqlplus command line that runs the command file
	 * @throws Exception
	 */
	public String executeScriptOracle(File currentScript) throws Exception {
		// The prefix checks are case-sensitive and run in order, so a later match overrides an
		// earlier one; a "Script_x.sql" file with an update type other than "procedure" stays
		// TYPE_SCRIPT_OTHER.
		String scriptName = currentScript.getName();
		int scriptType = TYPE_SCRIPT_OTHER;
		if (scriptName.startsWith("Plsql_")) {
			scriptType = TYPE_SCRIPT_PLSQL_EXPORT;
		}
		if (scriptName.startsWith("System_Settings")) {
			scriptType = TYPE_SCRIPT_SYSTEM_SETTING;
		}
		if (((scriptName.startsWith("Script_")) || (scriptName.startsWith("deleteITables")))
				&& (dbUpdateType.compareToIgnoreCase("procedure") == 0)) {// script -> package script_[name]
			scriptType = TYPE_SCRIPT_UPDATE_SCRIPT;
		}
		if (scriptName.startsWith("SpecialScript_") && dbUpdateType.compareToIgnoreCase("procedure") == 0) {//script -> package SpecialScript_[name]
			scriptType = TYPE_SCRIPT_CUSTOMER_SPECIAL;
		}

		// Must come before the command line is returned, since that command runs whatever
		// command.file holds at the time.
		rewriteCommandFileOracle(currentScript, scriptType);
		ExceptionHandlerServer.addToLog("... running " + currentScript.getPath(), true
				, 1, true);
		
		// The returned command always points at the same command.file, so it is only valid for the
		// script that was just written into that file. The file logs on, so that no password
		// stands on the command line.
		String commandLine = dbToolOracle.getSqlPlusPath() + "/nolog @" + sqlScriptsDir + File.separatorChar + "command.file";
		return commandLine;
	}

	private void rewriteCommandFileOracle(File script, int scriptType) throws ServerArchipelException, IOException {
		String scriptName = script.getName();
		String abssoluteName = script.getAbsolutePath();
		// The same command.file in sqlScriptsDir is replaced for every script by
		// createFreshAndWriteInFile.
		File fileCommand = new File(sqlScriptsDir + String.valueOf(File.separatorChar) + "command.file");

		ArrayList<String> lines = new ArrayList<String>();
		// a refused logon ends the run with an error, as the logon on the command line did
		lines.add("whenever sqlerror exit failure" + "\r\n");
		lines.add("connect " + dbUser + "/" + dbPassword + "@" + serverMgr.getDBConnectionURL() + "\r\n");
		// After the logon, SQL errors no longer end the session until a script type block sets its
		// own rule.
		lines.add("whenever sqlerror continue" + "\r\n");
		String logName = "";
		// getNewLogFileName deletes any old log first so the spool starts empty, and throws
		// DBToolException if it can't.
		logName = getNewLogFileName(ABSFolders.getInstance().getSQLScriptsLogFolder() + File.separator, scriptName);

		// 01 Standard scripts
		if ((scriptType == TYPE_SCRIPT_OTHER) || (scriptType == TYPE_SCRIPT_SYSTEM_SETTING)) {
			lines.add("set echo on" + "\r\n");
			lines.add("set define off" + "\r\n");
			lines.add("set errorlogging on table " + dbUser + ".my_sperrorlog" + "\r\n");
			lines.add("truncate table " + dbUser + ".my_sperrorlog;" + "\r\n");
			lines.add("whenever sqlerror exit sql.sqlcode" + "\r\n");
			lines.add("spool " + logName + "\r\n");
			lines.add("\r\n" + "declare" + "\r\n");
			lines.add("begin" + "\r\n");
			lines.add("  insert into " + dbUser + ".sqlscript (scriptname, issuccessful, createddate) values ("
					+ "'" + scriptName + "', 'N', sysdate);" + "\r\n");
			lines.add("exception when dup_val_on_index then " + "\r\n");
			lines.add("  update " + dbUser + ".sqlscript set issuccessful = 'N', modifieddate = sysdate where scriptname = '" + scriptName + "';" + "\r\n");
			lines.add("end;" + "\r\n");
			lines.add("/" + "\r\n");
			lines.add("commit;" + "\r\n\r\n");
			lines.add("@\"" + abssoluteName + "\"" + "\r\n");
			lines.add("\r\nupdate " + dbUser + ".sqlscript set issuccessful = 'Y' where scriptname = '" + scriptName + "';" + "\r\n");
			lines.add("commit;" + "\r\n");
			lines.add("set errorlogging off" + "\r\n");
			lines.add("set define on" + "\r\n");
			lines.add("set echo off" + "\r\n");
			lines.add("spool off" + "\r\n");
			lines.add("exit" + "\r\n");
		}

		// 02 Plsql script
		if (scriptType == TYPE_SCRIPT_PLSQL_EXPORT) {
			lines.add("set echo on" + "\r\n");
			lines.add("set define off" + "\r\n");
			lines.add("set errorlogging on table " + dbUser + ".my_sperrorlog" + "\r\n");
			lines.add("truncate table " + dbUser + ".my_sperrorlog;" + "\r\n");
			lines.add("spool " + logName + "\r\n");
			lines.add("\r\n" + "declare" + "\r\n");
			lines.add("begin" + "\r\n");
			lines.add("  insert into " + dbUser + ".sqlscript (scriptname, issuccessful, createddate) values ("
					+ "'" + scriptName + "', 'N', sysdate);" + "\r\n");
			lines.add("exception when dup_val_on_index then " + "\r\n");
			lines.add("  update " + dbUser + ".sqlscript set issuccessful = 'N', modifieddate = sysdate where scriptname = '" + scriptName + "';" + "\r\n");
			lines.add("end;" + "\r\n");
			lines.add("/" + "\r\n");
			lines.add("@\"" + abssoluteName + "\"" + "\r\n");
			lines.add("\r\nupdate " + dbUser + ".sqlscript set issuccessful = 'Y' where scriptname = '" + scriptName + "';" + "\r\n");
			lines.add("set errorlogging off" + "\r\n");
			lines.add("set define on" + "\r\n");
			lines.add("set echo off" + "\r\n");
			lines.add("spool off" + "\r\n");
			lines.add("exit" + "\r\n");
			lines.add("\r\n");
			lines.add("\r\n");
			lines.add("\r\n");
		}

		// 03 Script_*.sql being internally moved to a package
		if ((scriptType == TYPE_SCRIPT_UPDATE_SCRIPT) || (scriptType == TYPE_SCRIPT_CUSTOMER_SPECIAL)) {
			BufferedReader in = null;
			BufferedWriter out = null;

			try {
				// The prefix is the name up to and including the dot before ".sql". For example,
				// "Script_x.sql" gives a temp file such as "Script_x.12345.tmp", which
				// getTempFilesToDelete matches. If the name has no ".sql" in any case, the prefix is empty,
				// and createTempFile rejects it with an IllegalArgumentException. That exception
				// is not caught below.
				File tempFile = File.createTempFile(scriptName.substring(0, scriptName.toLowerCase().indexOf(".sql") + 1), ".tmp",
						sqlScriptsDir);
				// deleteOnExit removes the file only when the JVM ends; in procedure mode
				// getTempFilesToDelete can remove it sooner.
				tempFile.deleteOnExit();

				Path path;

				path = Paths.get(abssoluteName);
				in = Files.newBufferedReader(path, Charset.defaultCharset());

				path = Paths.get(tempFile.getAbsolutePath());
				out = Files.newBufferedWriter(path, Charset.defaultCharset());

				// wrap the script content into a clob and pass it to Pack_Script.execScriptFile
				out.write("declare" + "\r\n" +"c clob := '';" + "\r\n" + "begin" +"\r\n"); 
				// A null buffer size makes the dbms_output buffer unlimited, so output of a long
				// script is not cut off.
				out.write("dbms_output.enable(buffer_size => null);" + "\r\n" + "c := c || '");
				String str;
				while ((str = in.readLine()) != null) {					
					// At each "--section break" line the open string literal is closed and a new
					// concatenation starts, so every literal holds only the text between markers;
					// the marker line itself is still copied.
					if (str.contains("--section break")) {
						out.write("';" + "\r\n" + "c := c || '");		
					}
					// Lines holding only "/" are dropped because the text now sits inside a
					// string, and single quotes are doubled to stay literal, so it's becomes
					// it''s.
					if (!"/".equalsIgnoreCase(str.trim()))
						out.write(str.replaceAll("'", "''") + "\r\n");
				}
				out.write("';" +"\r\n");
				// The trailing "/" makes sqlplus execute the block.
				out.write(dbUser + ".Pack_Script.execScriptFile(c, '" + scriptName + "');"  + "\r\n" + "end;" +"\r\n" + "/");

				lines.add("set echo on" + "\r\n");
				lines.add("set define off" + "\r\n");
				lines.add("set errorlogging on table " + dbUser + ".my_sperrorlog" + "\r\n");
				lines.add("truncate table " + dbUser + ".my_sperrorlog;" + "\r\n");
				lines.add("whenever sqlerror exit sql.sqlcode" + "\r\n");
				lines.add("spool " + logName + "\r\n");
				lines.add("\r\n" + "declare" + "\r\n");
				lines.add("begin" + "\r\n");
				lines.add("  insert into " + dbUser + ".sqlscript (scriptname, issuccessful, createddate) values ("
						+ "'" + scriptName + "', 'N', sysdate);" + "\r\n");
				lines.add("exception when dup_val_on_index then " + "\r\n");
				lines.add("  update " + dbUser + ".sqlscript set issuccessful = 'N', modifieddate = sysdate where scriptname = '" + scriptName + "';" + "\r\n");
				lines.add("end;" + "\r\n");
				lines.add("/" + "\r\n");
				lines.add("commit;" + "\r\n\r\n");
				// Server output is turned on so dbms_output from the package appears in the
				// spooled log.
				lines.add("set serveroutput on size 100000" + "\r\n");
				lines.add("@\"" + tempFile.getAbsolutePath() + "\"" + "\r\n");
				lines.add("\r\n" + "set serveroutput off" + "\r\n");
				lines.add("update " + dbUser + ".sqlscript set issuccessful = 'Y' where scriptname = '" + scriptName + "';" + "\r\n");
				lines.add("commit;" + "\r\n");
				lines.add("set errorlogging off" + "\r\n");
				lines.add("set define on" + "\r\n");
				lines.add("set echo off" + "\r\n");
				lines.add("spool off" + "\r\n");
				lines.add("exit" + "\r\n");
			} catch (IOException x) {
				ExceptionHandlerServer.handleWithLogOnly(x, "Error while writing command file for script " + scriptName + "\n");
				// The IOException is logged and rethrown as ServerArchipelException, after the
				// finally block closes both streams.
				throw new ServerArchipelException("Error while writing command file!", x.getMessage());
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "");
				}
			}
		}
		dbToolOracle.createFreshAndWriteInFile(fileCommand, lines);
	}

	/**
	 * we have to delete the old log file because the Oracle class will append the
	 * text when we create it.
	 * 
	 * @param path
	 * @param scriptName
	 * @return
	 * @throws DBToolException
	 */
	private String getNewLogFileName(String path, String scriptName) throws DBToolException {
		// Takes the name up to its last dot and appends ".log", replacing spaces; "Update 1.sql"
		// gives path + "Update_1.log". A name without a dot makes substring throw
		// StringIndexOutOfBoundsException.
		String logName = scriptName.substring(0, scriptName.lastIndexOf('.')) + ".log";
		logName = path + logName.replace(' ', '_');
		File f = new File(logName);
		if (f.exists()) {
			if (!f.delete()) {
				throw new DBToolException("Existing log file " + logName
						+ " can't be deleted.\r\nPlease check access permissions!", "");
			}
		}
		return logName;
	}

	/**
	 * Fill list with conversion script and check if the required need scripts for
	 * conversion are missing
	 * 
	 */
	public List<File> getConversionScriptsToRun() throws ServerArchipelException {
		// The version string joins major, minor and micro with dots, with minor and micro passed
		// through ABSUtil.LeftPad with width 2 and '0'. The revision is the hash's entry in
		// getHashToRevision, or the raw hash when there is none.
		List<File> scripts = new ArrayList<File>();
		try {
			VersionDto serverVersion = serverMgr.getServerVer();
			String version = serverVersion.getMajor() + "." + ABSUtil.LeftPad(serverVersion.getMinor(), 2, '0') + "."
					+ ABSUtil.LeftPad(serverVersion.getMicro(), 2, '0');
			String revisionNumberForScript = "";

			if (ABSUtil.getHashToRevision().get(serverVersion.getHash()) != null) {
				revisionNumberForScript = ABSUtil.getHashToRevision().get(serverVersion.getHash()).toString();
			} else {
				revisionNumberForScript = serverVersion.getHash();
			}
			// The list keeps this order (deleteITables, EmptyITableDatabaseScript, then the Plsql
			// import script), whatever order the files have on disk.
			String[] template = { "deleteITables." + revisionNumberForScript + ".sql",
					"EmptyITableDatabaseScript." + revisionNumberForScript + ".sql",
					"Plsql_import_packages_" + version + "." + revisionNumberForScript + ".sql" };

			FilenameFilter ff = (File dir, String name) -> {return name.equalsIgnoreCase(template[0]);};
			File[] files = sqlScriptsDir.listFiles(ff);
			if (files != null && (files.length > 0)) {
				scripts.add(files[0]);
			}

			ff = (File dir, String name) -> {return name.equalsIgnoreCase(template[1]);};
			files = sqlScriptsDir.listFiles(ff);
			if (files != null && (files.length > 0)) {
				scripts.add(files[0]);
			}

			ff = (File dir, String name) -> {return name.equalsIgnoreCase(template[2]);};
			files = sqlScriptsDir.listFiles(ff);
			if (files != null && (files.length > 0)) {
				scripts.add(files[0]);
			}

			// A warning is logged only when some but not all three scripts are found; finding none
			// gives an empty list and no warning. Each missing name is found by File equality with
			// sqlScriptsDir plus the name.
			if (!scripts.isEmpty() && (scripts.size() < 3)) {
				File scriptChk;
				for (int i = 0; i < template.length; i++) {
					scriptChk = new File(sqlScriptsDir + String.valueOf(File.separatorChar) + template[i]);
					if (!scripts.contains(scriptChk)) {
						ExceptionHandlerServer.addToLog(template[i] + " is missing.", 2);
					}
				}
			}
		} catch (Exception ex) {
			// On an exception the handler is called and the scripts gathered so far are returned.
			ExceptionHandlerServer.handle(ex, " ");
		}
		return scripts;
	}

	private void setValues(String scriptName, int errorCode, String logName) {
		currentScriptName = scriptName;
		currentErrorCode = errorCode;
		currentLogName = logName;
	}

	/**
	 * Before any executeScripts call the three getters return null, 0 (equal to EXECUTION_SUCCESS)
	 * and null.
	 */
	public String getCurrentScriptName() {
		return currentScriptName;
	}

	public int getCurrentErrorCode() {
		return currentErrorCode;
	}

	public String getCurrentLogName() {
		return currentLogName;
	}

}
