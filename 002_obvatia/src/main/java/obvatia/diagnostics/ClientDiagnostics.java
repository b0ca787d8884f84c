/*
 * Runs one diagnostics session on the client and coordinates local capture with the application
 * server and, optionally, with every report server in the cluster. start takes the begin thread
 * and heap dumps, enables aspect logging, starts a screen recorder, starts server-side diagnostics
 * and arms a Timer with this object as its Stoppable. stop undoes that: it disables logging, stops
 * recording and remote diagnostics, takes the end dumps, pulls the server zips into the user log
 * folder, and packs everything into a client zip and then a global zip. Both start and stop read
 * the flag setters, and the started flag keeps either one from running twice.
 */
package obvatia.diagnostics;

import obvatia.bl.applicationaccess.TransactionDebugParameters;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.diagnostics.aspectj.AspectUtils;
import obvatia.diagnostics.aspectj.OurLogger;
import obvatia.diagnostics.screencapture.Recorder;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

public class ClientDiagnostics implements Stoppable {

	/**
	 * Created on the first getInstance call; isScansLoggingEnabled reads it without creating it.
	 */
	private static ClientDiagnostics instance = null;

	/**
	 * Session identifier made of the workstation code plus a date string. It is empty until the
	 * first start and is kept after stop, so getAvailableFileZipName still names the last
	 * session's zip.
	 */
	private String id = "";

	private boolean started;

	private Recorder recorder;
	private Timer timer;

	private String fileNameThreadDumpBegin;
	private String fileNameThreadDumpEnd;

	private String fileNameHeapDumpBegin;
	private String fileNameHeapDumpEnd;

	/**
	 * Server-side dumps and report server logging default to off, while client dumps, the
	 * transaction log, the movie and the scans log default to on.
	 */
	private boolean serverHeapStart;
	private boolean clientHeapStart = true;

	private boolean serverThreadStart;
	private boolean clientThreadStart = true;

	private boolean transactionLogStart = true;

	private boolean movieStart = true;

	private boolean scansLogStart = true;

	/**
	 * By default, export of all system setting is true
	 */
	private boolean exportSystemSettings = true;

	private boolean reportServerLog;

	/**
	 * The pattern yields day, abbreviated month name, four-digit year and 24-hour time to the
	 * millisecond.
	 */
	public final static DateTimeFormatter FORMATTER_EU = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss.SSS");

	private ClientDiagnostics() {
	}

	public static ClientDiagnostics getInstance() {
		if (instance == null)
			instance = new ClientDiagnostics();
		return instance;
	}

	/**
	 * Returns false while no instance exists, so callers can check it without creating the
	 * singleton.
	 */
	public static boolean isScansLoggingEnabled() {
		return instance != null && instance.isStarted() && instance.getScansLogStart();
	}

	public void start(Workstation workstation, String user, TransactionDebugParameters tdp) throws Exception {

		// A second start during a running session is ignored; it does not restart the session.
		if (started)
			return;

		// started is set before any step that can throw, so a failed start still leaves stop
		// willing to clean up. recorder is cleared so stop does not touch a previous session's
		// recorder.
		started = true;
		recorder = null;

		String logFolder = ABSFolders.getInstance().getUserLogFolder();

		// Every file name below embeds this id, so the dumps, screen capture and server zips of
		// one session share it.
		id = workstation.getCode() + "-" + ABSUtil.getCurrentDateToString();

		fileNameThreadDumpBegin = logFolder + "threaddump-" + id + "-begin.tdump";
		fileNameThreadDumpEnd = logFolder + "threaddump-" + id + "-end.tdump";

		fileNameHeapDumpBegin = logFolder + "heapdump-" + id + "-begin.hprof";
		fileNameHeapDumpEnd = logFolder + "heapdump-" + id + "-end.hprof";

		AspectUtils.setLogFolder(logFolder);
		AspectUtils.setEnabled(true);

		if (clientThreadStart)
			Diagnostics.createThreadDump(fileNameThreadDumpBegin);

		if (clientHeapStart)
			Diagnostics.createHeapDump(fileNameHeapDumpBegin, false);

		if (movieStart) {
			recorder = new Recorder(logFolder, "screencapture-" + id);
			recorder.startRecord();
		}

		// The time to run is multiplied by 60 as a long, so a value of 5 becomes 300. The same
		// value goes to both servers and to the Timer.
		long maximumDuration = tdp.getTimeToRun() * 60L;

		// The server flags are passed by value into a new configuration here, so changing them
		// later does not reach the server session already started.
		ApplicationServerDiagnosticsDispatcher.getInstance().startDiagnostics(id, user, maximumDuration,
				new ApplicationServerDiagnosticsConfiguration(serverThreadStart, serverHeapStart, transactionLogStart,
						scansLogStart, exportSystemSettings, tdp));

		if (reportServerLog)
			ReportServerDiagnosticsDispatcher.getInstance().startDiagnostics(id, user, maximumDuration);

		// The Timer is created last, only after every remote start has returned.
		timer = new Timer(maximumDuration, this);
		timer.start();
	}

	/**
	 * Stops diagnostics and collects the client and server logs into the user's
	 * log folder.
	 */
	@Override
	public void stop() throws Exception {

		// Calling stop without a running session does nothing.
		if (!started)
			return;

		// Each remote stop is wrapped in its own handler, so one failing server does not stop the
		// rest of the sequence.
		try {
			AspectUtils.setEnabled(false);

			if (movieStart && recorder != null)
				recorder.stopRecord();

			gracefullyStopApplicationServerDiagnostics();

			gracefullyStopReportServerDiagnostics();

			OurLogger.reset();

		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex,
					"An exception has occurred while stoping diagnostics: " + ex.getMessage());
			// This return still lets the finally block run, so end dumps, gathering and zipping
			// happen even when stopping failed.
			return;
		} finally {
			// A start that failed before its timer was made leaves none.
			if (timer != null)
				timer.requestStop();

			// End dumps go to the paths set in start and are taken before zipping, so they end up
			// in the client zip.
			if (clientThreadStart)
				Diagnostics.createThreadDump(fileNameThreadDumpEnd);

			if (clientHeapStart)
				Diagnostics.createHeapDump(fileNameHeapDumpEnd, false);

			// The server zips must be copied locally before zipDiagnosticFiles runs, because it
			// adds their local paths to the global zip.
			gracefullyGatherDiagnosticsForApplicationServer();

			gracefullyGatherDiagnosticsForReportServer();

			zipDiagnosticFiles();

			// Reset only after gathering and zipping have run.
			started = false;
		}
	}

	private void gracefullyStopApplicationServerDiagnostics() {
		try {
			ApplicationServerDiagnosticsDispatcher.getInstance().stopDiagnostics();
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex,
					"An exception has occurred while trying to stop diagnostics on application server: "
							+ ex.getMessage());
		}
	}

	private void gracefullyStopReportServerDiagnostics() throws InvocationTargetException, IllegalAccessException,
			NoSuchMethodException, ServerArchipelException {

		// Report servers are contacted only when report server logging is on, which is the same
		// condition start used.
		if (!reportServerLog)
			return;

		try {
			ReportServerDiagnosticsDispatcher.getInstance().stopDiagnostics();
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex,
					"An exception has occurred while trying to stop diagnostics on report server: " + ex.getMessage());
		}
	}

	/**
	 * Errors are logged and swallowed, so a missing server zip does not stop the client zip from
	 * being built.
	 */
	private void gracefullyGatherDiagnosticsForApplicationServer() throws Exception {
		try {
			ApplicationServerDiagnosticsDispatcher.getInstance().gatherDiagnostics(id);
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex,
					"An exception has occurred while trying to collect diagnostics for application server: "
							+ ex.getMessage());
		}
	}

	private void gracefullyGatherDiagnosticsForReportServer() throws InvocationTargetException, IllegalAccessException,
			NoSuchMethodException, ServerArchipelException {

		if (!reportServerLog)
			return;

		try {
			ReportServerDiagnosticsDispatcher.getInstance().gatherDiagnostics(id);
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex,
					"An exception has occurred while trying to collect diagnostics for report server: "
							+ ex.getMessage());
		}
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Builds two archives in the user log folder. The first is the client zip of local logs, dumps
	 * and capture; the second is the global zip holding the client zip and the server zips. The
	 * files each archive absorbs are deleted only after that archive is written.
	 */
	protected void zipDiagnosticFiles() throws ServerArchipelException, InvocationTargetException,
			IllegalAccessException, NoSuchMethodException {

		String logFolder = ABSFolders.getInstance().getUserLogFolder();

		// zip 1: includes client diagnostics log (aspectj, client error / java console
		// log, healthcheck client log, root logger file appender logs, thread / heap
		// dumps and screencapture)

		List<String> files = new ArrayList<>();

		// The aspect log, screen capture and dumps are deleted after zipping. The error, console,
		// health check and appender logs are only copied in and stay on disk.
		String aspectjLog = logFolder + "aspectj.log";
		files.add(aspectjLog);

		String clientErrorLog = logFolder + ExceptionHandler.getFileName("", "ClientErrorLog");
		files.add(clientErrorLog);

		String clientJavaConsoleLog = logFolder + ExceptionHandler.getFileName("", "ClientJavaConsoleLog");
		files.add(clientJavaConsoleLog);

		String healthCheckClientLog = logFolder + "ABSHealthCheckClient.log";
		files.add(healthCheckClientLog);

		String screenCapture = "";
		if (movieStart && recorder != null) {
			screenCapture = recorder.getScreenCaptureFileName();
			files.add(screenCapture);
		}

		// Dump paths are added whether or not their flags were set, because start always builds
		// the names.
		files.add(fileNameThreadDumpBegin);
		files.add(fileNameThreadDumpEnd);

		files.add(fileNameHeapDumpBegin);
		files.add(fileNameHeapDumpEnd);

		// add log files of the root logger's file appenders
		Enumeration<Appender> logAppenders = Logger.getRootLogger().getAllAppenders();
		while (logAppenders.hasMoreElements()) {
			Appender appender = logAppenders.nextElement();
			if (appender instanceof FileAppender) {
				if (((FileAppender) appender).getFile() != null)
					files.add(((FileAppender) appender).getFile());
			}
		}

		try {
			// The deletes run only after zipFiles returns. An IOException from zipping therefore
			// leaves every source file in place and is only logged.
			ABSUtil.zipFiles(files, logFolder + getDiagnosticsFileZipName(id));
			ABSUtil.deleteFileIfExists(aspectjLog);
			ABSUtil.deleteFileIfExists(screenCapture);

			ABSUtil.deleteFileIfExists(fileNameThreadDumpBegin);
			ABSUtil.deleteFileIfExists(fileNameThreadDumpEnd);

			ABSUtil.deleteFileIfExists(fileNameHeapDumpBegin);
			ABSUtil.deleteFileIfExists(fileNameHeapDumpEnd);

		} catch (IOException e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		}

		// zip 2: global zip (client diagnostics + server diagnostics + report server
		// log)

		files = new ArrayList<>();

		// add client diagnostics log
		String clientDiagnosticsZip = logFolder + getDiagnosticsFileZipName(id);
		// The global zip lists the client zip path even if the first zip failed.
		files.add(clientDiagnosticsZip);

		// add collections of logs
		String serverDiagnosticsZip = ApplicationServerDiagnosticsDispatcher.getInstance().collectLogs(id, logFolder,
				files);

		// Stays null when report server logging is off, and the delete step checks for that.
		Set<String> logFilesForReportServersInCluster = null;
		if (reportServerLog) {
			logFilesForReportServersInCluster = ReportServerDiagnosticsDispatcher.getInstance().collectLogs(id,
					logFolder, files);
		}

		// zip all diagnostics
		try {
			ABSUtil.zipFiles(files, logFolder + getGlobalDiagnosticsFileZipName(id));
			// Component zips are removed only after the global zip is written, which leaves one
			// archive per session in the folder.
			ABSUtil.deleteFileIfExists(clientDiagnosticsZip);

			// delete server diagnostics log
			ApplicationServerDiagnosticsDispatcher.getInstance().deteleDiagnostics(serverDiagnosticsZip);

			if (reportServerLog && logFilesForReportServersInCluster != null)
				ReportServerDiagnosticsDispatcher.getInstance()
						.deteleDiagnostics(logFilesForReportServersInCluster);

		} catch (IOException e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		}
	}

	/**
	 * The client zip and global zip names differ only by the client- prefix: for id W1-x they are
	 * diagnostics-client-W1-x.zip and diagnostics-W1-x.zip.
	 */
	public static String getDiagnosticsFileZipName(String id) {
		return "diagnostics-client-" + id + ".zip";
	}

	public static String getGlobalDiagnosticsFileZipName(String id) {
		return "diagnostics-" + id + ".zip";
	}

	/**
	 * Full local path of the global zip for the current or last session id.
	 */
	public String getAvailableFileZipName() {
		return ABSFolders.getInstance().getUserLogFolder() + getGlobalDiagnosticsFileZipName(id);
	}

	public void setServerHeapStart(boolean serverHeapStart) {
		this.serverHeapStart = serverHeapStart;
	}

	public boolean getServerHeapStart() {
		return serverHeapStart;
	}

	public void setClientHeapStart(boolean clientHeapStart) {
		this.clientHeapStart = clientHeapStart;
	}

	public boolean getClientHeapStart() {
		return clientHeapStart;
	}

	public void setServerThreadStart(boolean serverThreadStart) {
		this.serverThreadStart = serverThreadStart;
	}

	public boolean getServerThreadStart() {
		return serverThreadStart;
	}

	public void setClientThreadStart(boolean clientThreadStart) {
		this.clientThreadStart = clientThreadStart;
	}

	public boolean getClientThreadStart() {
		return clientThreadStart;
	}

	public void setTransactionLogStart(boolean transactionLogStart) {
		this.transactionLogStart = transactionLogStart;
	}

	public boolean getTransactionLogStart() {
		return transactionLogStart;
	}

	public void setScansLogStart(boolean scansLogStart) {
		this.scansLogStart = scansLogStart;
	}

	public boolean getScansLogStart() {
		return scansLogStart;
	}

	public void setMovieStart(boolean movieStart) {
		this.movieStart = movieStart;
	}

	public boolean getMovieStart() {
		return movieStart;
	}

	public boolean isExportSystemSettings() {
		return exportSystemSettings;
	}

	public void setExportSystemSettings(boolean exportSystemSettings) {
		this.exportSystemSettings = exportSystemSettings;
	}

	public boolean isReportServerLog() {
		return reportServerLog;
	}

	public void setReportServerLog(boolean reportServerLog) {
		this.reportServerLog = reportServerLog;
	}

}
