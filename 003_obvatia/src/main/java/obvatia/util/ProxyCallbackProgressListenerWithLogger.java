/*
 * Writes progress messages into a per-run processing log while forwarding them to the wrapped
 * callback. One of two private builders runs once from the constructor and creates the
 * ScheduledProcessLogFile. The dialog-code route reads the plant's log-destination setting and may
 * create a log process job; the other route takes an existing job. Later message calls append
 * lines to that log, and endProcess closes it. The job ID field is written only during
 * construction, so every log line refers to the same job.
 */
package obvatia.util;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.time.LocalDateTime;

public class ProxyCallbackProgressListenerWithLogger extends ProxyCallbackProgressListener {
	ScheduledProcessLogFile processingLog = null;
	
	/**
	 * Stays -1 when no job is created or supplied, and that value is passed on to the log file.
	 */
	private long absLogProcessJobID = -1;
	
	private ScheduledProcessLogFile prepareScheduledProcessLogFile(String dialogCode, String logName, Session session, boolean useDefaultFolder) throws ServerArchipelException {
		// Values below zero skip job creation just like 1 does; only 0, 2 and higher get a job.
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant());
		
		// a log process job is created unless the log goes to the file only
		AbsLogProcessJob absLogProcessJob = null;
		if ((settingLogDestination > -1) && (settingLogDestination != 1)) {
			LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
			ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(dialogCode);
			absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
			// Job creation may yield null, so the ID falls back to -1 while the destination
			// setting is still passed on.
			absLogProcessJobID = absLogProcessJob != null ? absLogProcessJob.getID() : -1;
		}
		
		// Makes a 14-character stamp: year, month and day digits, '_', two hour digits, 'h', two
		// minute digits.
		String timeStamp = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd'_'HH'h'mm").format(LocalDateTime.now());
		if (!useDefaultFolder) {
			
			// With a log folder of "logs" and logName "Import", the folder becomes "logs" +
			// separator + "Import". With an empty log folder it stays the bare "Import", a
			// relative path.
			String folder = logName;
			if (ABSFolders.getInstance().getLogFolder().length() > 0) {
				folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + folder;
			}
			
			return new ScheduledProcessLogFile(
					logName,
					timeStamp,
					absLogProcessJobID,
					settingLogDestination,
					folder
			);
		}
		else {
			return new ScheduledProcessLogFile(
					logName,
					timeStamp,
					absLogProcessJobID,
					settingLogDestination,
					null
			);
		}
	}
	
	public ProxyCallbackProgressListenerWithLogger(CallbackObject pl, String dialogCode, String logName, Session session) throws ServerArchipelException {
		this(pl, dialogCode, logName, session, false);
	}
	
	public ProxyCallbackProgressListenerWithLogger(CallbackObject pl, String dialogCode, String logName, Session session, boolean useDefaultFolder) throws ServerArchipelException {
		super(pl);
		processingLog = prepareScheduledProcessLogFile(dialogCode, logName, session, useDefaultFolder);
	}

	public ProxyCallbackProgressListenerWithLogger(CallbackObject pl, AbsLogProcessJob absLogProcessJob, String logName, boolean useDefaultFolder) throws ServerArchipelException {
		super(pl);
		processingLog = prepareScheduledProcessLogFile(absLogProcessJob, logName, useDefaultFolder);
	}
	
	private ScheduledProcessLogFile prepareScheduledProcessLogFile(AbsLogProcessJob absLogProcessJob, String logName, boolean useDefaultFolder) throws ServerArchipelException {
		// Without a job the destination is 1, the same value the other builder treats as "no job".
		// A job that also writes to file gives 2, otherwise 0.
		int settingLogDestination = 1;
		
		if (absLogProcessJob != null) {
			absLogProcessJobID = absLogProcessJob.getID();
			settingLogDestination = absLogProcessJob.isWriteAlsoInFile() ? 2 : 0;
		}
		String timeStamp = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd'_'HH'h'mm").format(LocalDateTime.now());
		if (!useDefaultFolder) {
			String folder = logName;
			if (ABSFolders.getInstance().getLogFolder().length() > 0) {
				folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + folder;
			}
			return new ScheduledProcessLogFile(
					logName,
					timeStamp,
					absLogProcessJobID,
					settingLogDestination,
					folder
			);
		}
		else {
			return new ScheduledProcessLogFile(
					logName,
					timeStamp,
					absLogProcessJobID,
					settingLogDestination,
					null
			);
		}
	}
	
	@Override
	public void setMessage(String msg) {
		// The callback is updated first, but the finally block still logs the message if that
		// update throws.
		try {
			super.setMessage(msg);
		}
		finally {
			if (processingLog != null) {
				try {
					// a leading '~' or '^' selects the message type and is not logged
					if (msg != null && msg.length() > 0 && (msg.charAt(0) == '~' || msg.charAt(0) == '^')) {
						if (msg.charAt(0) == '~') {
							// '~' maps to message type 3, '^' to 2, and unprefixed or empty text
							// to 1.
							processingLog.addMessageLine(msg.substring(1), 3, true);
						} else {
							processingLog.addMessageLine(msg.substring(1), 2, true);
						}
					}
					else {
						processingLog.addMessageLine(msg, 1, true);
					}
					
					// While the process is cancelled, every further message adds another "Process
					// cancelled." line.
					if (pl != null && pl.isProcessCancelled()) {
						processingLog.addMessageLine("Process cancelled.", 1, true);
					}
				}
				catch (ServerArchipelException ex) {
					// Logging failures are only logged, so a broken log file never interrupts the
					// caller's progress reporting.
					ExceptionHandlerServer.handleWithLogOnly(ex, "");
				}
			}
		}
	}

	public void setDebugMessage(String msg) {
		try {
			// Calls the parent setMessage directly, not the override above, so the text reaches
			// the log only once, as a type 5 line.
			super.setMessage(msg);
		}
		finally {
			if (processingLog != null) {
				try {
					String str = msg;
					if (msg != null && msg.length() > 0 && (msg.charAt(0) == '~'
							|| msg.charAt(0) == '^'
					)) {
						// The prefix character is dropped as in setMessage, but debug lines always
						// get type 5 whatever the prefix.
						str = msg.substring(1);
					}
					processingLog.addMessageLine(str, 5, true);
				}
				catch (ServerArchipelException ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "");
				}
			}
		}
	}

	@Override
	public void endProcess(Session session) {
		try {
			// After logout, neither the callback's endProcess nor the log's end() runs.
			if (!session.isLogout()) {
				super.endProcess(session);
			}
		}
		finally {
			if (!session.isLogout() && processingLog != null) {
				try {
					// Sits in finally so the log is ended even when the parent endProcess throws.
					processingLog.end();
				} catch (ServerArchipelException e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "");
				}
			}
		}
	}
}
