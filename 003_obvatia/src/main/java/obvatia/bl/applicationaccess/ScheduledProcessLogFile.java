package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The log of one run of a process. Where it goes follows the plant's log destination (system
 * setting PROCESSLOGDESTINATION): 1 to a file only, 0 to the lines of a log job in the database
 * only, 2 to both; without the setting (-1) or without a log job it goes to the file. The file is
 * named after the process, the run's time stamp and a suffix, and stands in the log folder's
 * "processes" folder unless the caller names another. A line has a priority: 1 information,
 * 2 warning, 3 error, 5 debug.
 */
public class ScheduledProcessLogFile {

	/** Log destination: the lines of the run's log job in the database only. */
	public static final int LOG_TO_DATABASE = 0;
	/** Log destination: the database and the file. */
	public static final int LOG_TO_DATABASE_AND_FILE = 2;

	/** Kind of log whose file lines begin with their time and, for warnings and errors, their priority. */
	public static final int KIND_MESSAGES = 0;

	private static final String SETTING_LOG_DESTINATION = "PROCESSLOGDESTINATION";
	private static final String PROCESSES_FOLDER = "processes";
	private static final String EXTENSION = ".log";

	private final File file;
	/** Null when the log goes to the database only. */
	private BufferedWriter writer;
	private final int kind;
	private final long absLogProcessJobID;
	/** The lines for the log job, written to the database when the log ends; null without one. */
	private final List<LogProcessJob.Line> jobLines;
	/** True while the file's last line waits for its end. */
	private boolean lineOpen;

	/**
	 * A log in the log folder's "processes" folder.
	 * @param fileName the name of the file, e.g. the process's log file name
	 * @param timeStamp the run's time stamp, put after the name
	 * @param suffix put after the time stamp, e.g. "_Ok"; null for none
	 * @param kind KIND_MESSAGES, or another value for a listing whose lines are written as they are
	 * @param absLogProcessJobID the run's log job; -1 for none
	 * @param logDestination see the class
	 */
	public ScheduledProcessLogFile(String fileName, String timeStamp, String suffix, int kind, long absLogProcessJobID,
			int logDestination) throws ServerArchipelException {
		this(fileName, timeStamp, suffix, kind, absLogProcessJobID, logDestination, null, null);
	}

	/**
	 * A log of kind KIND_MESSAGES in the log folder's "processes" folder.
	 */
	public ScheduledProcessLogFile(String fileName, String timeStamp, long absLogProcessJobID, int logDestination)
			throws ServerArchipelException {
		this(fileName, timeStamp, null, KIND_MESSAGES, absLogProcessJobID, logDestination, null, null);
	}

	/**
	 * A log of kind KIND_MESSAGES in the folder.
	 * @param folder the folder of the file; null for the log folder's "processes" folder
	 */
	public ScheduledProcessLogFile(String fileName, String timeStamp, long absLogProcessJobID, int logDestination,
			String folder) throws ServerArchipelException {
		this(fileName, timeStamp, null, KIND_MESSAGES, absLogProcessJobID, logDestination, folder, null);
	}

	/**
	 * @param folder the folder of the file; null for the log folder's "processes" folder
	 * @param subFolder a folder within it that gathers the logs of one script or job; null for none
	 */
	public ScheduledProcessLogFile(String fileName, String timeStamp, String suffix, int kind, long absLogProcessJobID,
			int logDestination, String folder, String subFolder) throws ServerArchipelException {
		this.kind = kind;
		this.absLogProcessJobID = absLogProcessJobID;
		boolean hasJob = absLogProcessJobID > 0;
		boolean toDatabase = hasJob && (logDestination == LOG_TO_DATABASE || logDestination == LOG_TO_DATABASE_AND_FILE);
		boolean toFile = !hasJob || logDestination != LOG_TO_DATABASE;
		jobLines = toDatabase ? new ArrayList<LogProcessJob.Line>() : null;

		File directory = new File(folder != null ? folder : ABSFolders.getInstance().getLogFolder() + File.separator + PROCESSES_FOLDER);
		if (subFolder != null) {
			directory = new File(directory, subFolder);
		}
		file = new File(directory, fileName + "_" + timeStamp + (suffix != null ? suffix : "") + EXTENSION);
		if (toFile) {
			try {
				directory.mkdirs();
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
			} catch (IOException e) {
				ExceptionHandlerServer.handle(e, "Cannot create the log file " + file.getPath());
			}
		}
	}

	/**
	 * @return the plant's log destination; -1 when the setting is missing or cannot be read
	 */
	public static int getSettingLogDestination(Plant plant) {
		try {
			return AppServer.getInstance().getIntSettingValue(plant, SETTING_LOG_DESTINATION);
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, SETTING_LOG_DESTINATION);
			return -1;
		}
	}

	/**
	 * Adds an information line.
	 */
	public void addMessageLine(String msg) throws ServerArchipelException {
		addMessageLine(msg, 1, true);
	}

	/**
	 * @param priority 1 information, 2 warning, 3 error, 5 debug
	 * @param addNewLine false to let the next message go on in the same line of the file
	 */
	public void addMessageLine(String msg, int priority, boolean addNewLine) throws ServerArchipelException {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		if (jobLines != null) {
			jobLines.add(new LogProcessJob.Line(priority, msg, now));
		}
		if (writer == null) {
			return;
		}
		try {
			if (!lineOpen && kind == KIND_MESSAGES) {
				writer.write(new SimpleDateFormat("HH:mm:ss").format(now) + " " + getPriorityText(priority));
			}
			writer.write(msg != null ? msg : "");
			if (addNewLine) {
				writer.newLine();
			}
			lineOpen = !addNewLine;
			writer.flush();
		} catch (IOException e) {
			ExceptionHandlerServer.handle(e, "Cannot write the log file " + file.getPath());
		}
	}

	/**
	 * Adds a line to the log file alone, without time and priority; the log-job rows don't get it.
	 */
	public void addMessageLineOnlyInASCIIfile(String msg) throws ServerArchipelException {
		if (writer == null) {
			return;
		}
		try {
			writer.write(msg != null ? msg : "");
			writer.newLine();
			lineOpen = false;
			writer.flush();
		} catch (IOException e) {
			ExceptionHandlerServer.handle(e, "Cannot write the log file " + file.getPath());
		}
	}

	/**
	 * Adds an information line.
	 */
	public void addMessageLinePlusNewLine(String msg) throws ServerArchipelException {
		addMessageLine(msg, 1, true);
	}

	/**
	 * Adds a line of the priority.
	 */
	public void addMessageLinePlusNewLine(String msg, int priority) throws ServerArchipelException {
		addMessageLine(msg, priority, true);
	}

	/**
	 * Closes the file and writes the lines of the log job to the database.
	 */
	public void end() throws ServerArchipelException {
		end(false);
	}

	/**
	 * @param writeEndLine true to add a last line with the time at which the log ended
	 */
	public void end(boolean writeEndLine) throws ServerArchipelException {
		try {
			if (writeEndLine) {
				addMessageLine("End " + new Timestamp(System.currentTimeMillis()));
			}
		} finally {
			try {
				if (writer != null) {
					writer.close();
					writer = null;
				}
			} catch (IOException e) {
				ExceptionHandlerServer.handle(e, "Cannot close the log file " + file.getPath());
			} finally {
				if (jobLines != null && !jobLines.isEmpty()) {
					Main.getBean(LogProcessJob.class).addLines(absLogProcessJobID, new ArrayList<LogProcessJob.Line>(jobLines));
					jobLines.clear();
				}
			}
		}
	}

	/**
	 * @return the path of the log's file
	 */
	public String getLogFileName() {
		return file.getPath();
	}

	private static String getPriorityText(int priority) {
		switch (priority) {
		case 2:
			return "WARNING ";
		case 3:
			return "ERROR ";
		case 5:
			return "DEBUG ";
		default:
			return "";
		}
	}

	/**
	 * A log without a log job.
	 */
	public ScheduledProcessLogFile(String fileName, String timeStamp, String suffix, int kind, int logDestination)
			throws ServerArchipelException {
		this(fileName, timeStamp, suffix, kind, -1L, logDestination, null, null);
	}
}
