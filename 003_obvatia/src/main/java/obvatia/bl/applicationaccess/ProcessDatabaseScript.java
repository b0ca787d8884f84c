/*
 * Runs one of a plant process's three database scripts: 1 is the pre-script, 2 the scheduled
 * script and 3 the post-script. Progress is reported through a callback proxy and, when a file can
 * be created, written to a ScheduledProcessLogFile. run first reads the log-destination setting
 * and loads the chosen script to build its name. Depending on that setting it may create a log-job
 * record. It then opens the log, executes the script and reports success or failure. Finally it
 * always closes the log and ends the callback. showMessage sends each message to both channels.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.database.IPDDatabaseScript;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * To start process, search for <p>// Starting process</p> 
 */
@Service
@Scope("prototype")
class ProcessDatabaseScript implements MethodObject {

	/**
	 * The bundle is static, so every instance of the class shares it.
	 */
	protected static ABSResourceBundle res = ABSResourceBundle.getBundle("DatabaseScripts_Res");
	/**
	 * The session is captured when the object is created. Its object ID is appended to the log
	 * file name, and the session is passed to endProcess.
	 */
	private Session session = AppServer.getCurrentSession();
	/**
	 * Set by readSystemSettings. It must hold a value before the job record and the log file are
	 * created, because both depend on it.
	 */
	private int settingLogDestination;
	/**
	 * A time of 14:05 ends the mask with "_14h05". SimpleDateFormat is not thread-safe, and here
	 * it is used only inside the synchronized createLogFile.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
    private static final String PROCESSES_FOLDER = "processes";
    private IPDDatabaseScript pdDatabaseScript;
	
	/**
	 * This method runs a particular script. Search below for the first comment
	 * starting with <p>// Starting process</p> to see were the process starts.
	 * @param callbackObj
	 * @param plantProcess
	 * @param scriptType
	 * @throws Exception
	 */
	public void run(CallbackObject callbackObj, PlantProcess plantProcess, int scriptType) throws Exception  {
		String processName = "";
		// This must run first, because the destination setting decides below whether a job record
		// is created.
		readSystemSettings(plantProcess.getPlant());
		
		ProxyCallbackProgressListener proxyPL = null;
		proxyPL = new ProxyCallbackProgressListener(callbackObj);

		long absLogProcessJobID = -1;
		// Any scriptType other than 1, 2 or 3 loads nothing and leaves processName empty. The
		// second switch then executes no script.
		switch (scriptType) {
		case 1:
			pdDatabaseScript.load(plantProcess.getPreScript());
			processName =
					plantProcess.getPreScript().getCode() + " "
							+ plantProcess.getPreScript().getDescription();
			break;
		case 2:
			pdDatabaseScript.load(plantProcess.getScheduledScript());
			processName =
					plantProcess.getScheduledScript().getCode() + " "
							+ plantProcess.getScheduledScript().getDescription();
			break;
		case 3:
			pdDatabaseScript.load(plantProcess.getPostScript());
			processName =
				plantProcess.getPostScript().getCode() + " "
					+ plantProcess.getPostScript().getDescription();
			break;
		}
		// Keeps at most the first 89 characters. A 120-character name is cut to 89, while shorter
		// names stay as they are.
		if (!processName.isEmpty())
			processName = processName.substring(0, (processName.length() > 89) ? 89  : processName.length());
		
		// A job record is created only when the destination is non-negative and not 1. Otherwise
		// the ID stays -1 when it is handed to the log file.
		if (settingLogDestination > -1 && settingLogDestination != 1) {
			LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);			
			ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation("DatabaseScripts");
			contextAbsLogprocess.setPlantID(plantProcess.getPlant().getID());
			contextAbsLogprocess.setPlantProcessID(plantProcess.getID());
			AbsLogProcessJob absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
				// The workstation is cleared and the running plant process is attached to the new
				// job object.
				absLogProcessJob.setWorkstation(null);
				absLogProcessJob.setPlantProcess(plantProcess);
			}
		}
		
		ScheduledProcessLogFile logProcessing = null;
		// Starting process
		try {
			proxyPL.startProcess();
	
			// At this point logProcessing is still null, so the data-masking message reaches only
			// the callback.
			if (plantProcess.getScheduledScript() != null && "ENCRYP".equals(plantProcess.getScheduledScript().getCode()))
				showMessage(proxyPL, logProcessing,res.getString("msgProcessDataMasking"), false);
				
			// createLogFile returns null if the file cannot be created. showMessage and the
			// finally block check for null, so the script still runs without file logging.
			logProcessing = createLogFile(PROCESSES_FOLDER, processName, absLogProcessJobID);
	
			// Runs the script that the first switch loaded for the same scriptType.
			switch (scriptType) {
				case 1:
					pdDatabaseScript.executeScript(plantProcess.getPreScript());
					break;
			case 2:
				pdDatabaseScript.executeScript(plantProcess.getScheduledScript());
				break;
			case 3:
				pdDatabaseScript.executeScript(plantProcess.getPostScript());
				break;
			}
	
			showMessage(proxyPL, logProcessing,
					res.getString("msgScriptSuccess"), false);
		} catch (ProcessCancelledException pce) {
			// A cancellation is shown as an error but is not passed to ExceptionHandlerServer.
			showMessage(proxyPL, logProcessing, pce.getMessage(), true);
        } catch (Exception ex) {
			// Other exceptions are reported and handled here, not rethrown, so run returns
			// normally after a failed script.
			showMessage(proxyPL, logProcessing, res.getString("msgScriptError")	+ "\n" + ex.getMessage(), true);
			ExceptionHandlerServer.handle(ex, ex.getMessage());
		} finally {
			// A failure while closing the log is only logged, so endProcess is still reached.
			try {
				if (logProcessing != null) {
					logProcessing.end();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
	
			proxyPL.endProcess(session);
		}
	}
	
	public void readSystemSettings(Plant plant) {
		settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plant);
	}

	protected synchronized ScheduledProcessLogFile createLogFile(String directory, String fileName, long absLogProcessJobID) {
		Calendar cal = Calendar.getInstance();
		String logMask = sdf.format(cal.getTime());
		// Strips characters such as slashes, backslashes, colons, quotes, angle brackets, dots and
		// parentheses, so the script name can be used in a file name.
		fileName = fileName.replaceAll("\\\\|/|:|/(?)/|\"|<|>|/|[(.*?/|)]|", "");
		
		String fName = null;
		// A non-empty log folder becomes the parent of directory. Otherwise directory is used as
		// it is.
		if (ABSFolders.getInstance().getLogFolder().length() > 0) {
			fName = ABSFolders.getInstance().getLogFolder() + File.separator + directory;
		} else {
			fName = directory;
		}
		
		String subFileName = null;
		// subFileName keeps the cleaned name without the session ID, which is appended only to
		// fileName.
		subFileName = fileName;
		fileName = fileName + session.getObjectID();

		try {
			return new ScheduledProcessLogFile(fileName, logMask, null, 0, absLogProcessJobID, settingLogDestination, fName, subFileName);
		} catch (ServerArchipelException e) {
			// Pass message to log only
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			// Returning null lets run continue with callback-only messages.
			return null;
		}
	}

	/**
	 * Logs messages in both callback and ScheduledProcessLogFile
	 * @param proxyPL
	 * @param fw
	 * @param message
	 * @param error true if it is done in case of an error
	 */
	protected void showMessage(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, String message, boolean error) {
		if (proxyPL != null) {
			if (error)
				proxyPL.setErrorMessage(message);
			else
				proxyPL.setMessage(message);
		}
		
		if (fw != null) {
			// File entries are always written at priority 1, whether or not the message is an
			// error.
			addToLog(fw, message, 1);
		}
	}

	protected void addToLog(ScheduledProcessLogFile fw, String message) {
		// Writes with priority -1.
		addToLog(fw, message, -1);
	}

	protected void addToLog(ScheduledProcessLogFile fw, String message, int priority) {
		try {
			// Write failures are only logged and never reach the caller.
			fw.addMessageLinePlusNewLine(message, priority);
		} catch (ServerArchipelException ex) {
			// Log error in log file only
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
	}
	
}
