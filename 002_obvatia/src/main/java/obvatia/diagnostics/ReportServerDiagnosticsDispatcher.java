/*
 * Fans diagnostics operations out to every report server in the cluster. Each public cluster-wide
 * method looks up its per-server counterpart by name and parameter types and hands it to
 * runMethodForReportServersInCluster. That method keeps connecting to report servers until one
 * repeats, and invokes the counterpart once per distinct server, optionally passing that server as
 * the first argument. Gathering streams each server's diagnostics zip into the user log folder and
 * removes the remote copy. collectLogs records the local paths, so deteleDiagnostics can remove
 * them after the global zip is built.
 */
package obvatia.diagnostics;

import obvatia.bl.applicationaccess.ReportServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.reportserver.ProxyReportServer;
import obvatia.reportserver.ReportServerNotFoundException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStreamClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportServerDiagnosticsDispatcher {

	private ReportServerDiagnosticsDispatcher() {
	}

	/**
	 * Holder class gives lazy, once-only creation of the instance through JVM class
	 * initialization.
	 */
	private static class ReportServerDiagnosticsDispatcherHolder {
		private static final ReportServerDiagnosticsDispatcher INSTANCE = new ReportServerDiagnosticsDispatcher();
	}

	public static ReportServerDiagnosticsDispatcher getInstance() {
		return ReportServerDiagnosticsDispatcherHolder.INSTANCE;
	}

	/**
	 * The loop ends only once connectReportServer returns a server already seen. A server joins
	 * the set on the following pass, so for returns A, B, A the method runs for A and B and the
	 * loop ends on the second A. Membership uses ReportServer's equals and hashCode.
	 */
	private void runMethodForReportServersInCluster(Method method, boolean includeCurrentReportServerAsArgument,
			Object... arguments) throws ServerArchipelException, InvocationTargetException, IllegalAccessException {

		Set<ReportServer> reportServersInCluster = new HashSet<>();

		ReportServer currentReportServer = null;

		do {
			if (currentReportServer != null)
				reportServersInCluster.add(currentReportServer);

			currentReportServer = PrintingEngineManager.getInstance().connectReportServer(false);

			if (!reportServersInCluster.contains(currentReportServer)) {

				// When the server is included it is put first, so arguments (id) become (server,
				// id). Otherwise the arguments pass through unchanged.
				int increment = (includeCurrentReportServerAsArgument ? 1 : 0);
				Object[] methodArguments = new Object[arguments.length + increment];

				if (includeCurrentReportServerAsArgument)
					methodArguments[0] = currentReportServer;

				for (int position = increment; position < methodArguments.length; position++)
					methodArguments[position] = arguments[position - increment];

				// Reflection wraps any exception from the target in InvocationTargetException, so
				// a throwing target ends the loop for the remaining servers. The gather target
				// avoids this by catching its own errors.
				method.invoke(this, methodArguments);
			}

		} while (!reportServersInCluster.contains(currentReportServer));

	}

	public void startDiagnostics(String id, String user, long maximumDuration)
			throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, ServerArchipelException {
		startDiagnosticsForReportServersInCluster(id, user, maximumDuration);
	}

	private void startDiagnosticsForReportServersInCluster(String id, String user, long maximumDuration)
			throws ServerArchipelException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
		// The name and parameter types must match startDiagnosticsForReportServer exactly.
		// Renaming it or changing its signature shows up only at run time, as
		// NoSuchMethodException.
		runMethodForReportServersInCluster(
				ReportServerDiagnosticsDispatcher.class.getDeclaredMethod("startDiagnosticsForReportServer",
						new Class[] { String.class, String.class, long.class }),
				false, id, user, maximumDuration);
	}

	/**
	 * Targets whatever server getCurrentReportServer returns at call time; the cluster loop calls
	 * it right after connectReportServer.
	 */
	public void startDiagnosticsForReportServer(String id, String user, long maximumDuration)
			throws RemoteException, ReportServerNotFoundException {
		ProxyReportServer.getInstance(PrintingEngineManager.getInstance().getCurrentReportServer())
				.startDiagnostics(id, user, maximumDuration);
	}

	public void stopDiagnostics() throws InvocationTargetException, IllegalAccessException, NoSuchMethodException,
			ServerArchipelException {
		stopDiagnosticsForReportServersInCluster();
	}

	private void stopDiagnosticsForReportServersInCluster() throws ServerArchipelException, InvocationTargetException,
			IllegalAccessException, NoSuchMethodException {
		runMethodForReportServersInCluster(
				ReportServerDiagnosticsDispatcher.class.getDeclaredMethod("stopDiagnosticsForReportServer"), false);
	}

	public void stopDiagnosticsForReportServer() throws RemoteException, ReportServerNotFoundException {
		ProxyReportServer.getInstance(PrintingEngineManager.getInstance().getCurrentReportServer()).stopDiagnostics();
	}

	public void gatherDiagnostics(String id) throws InvocationTargetException, IllegalAccessException,
			NoSuchMethodException, ServerArchipelException {
		gatherDiagnosticsForReportServersInCluster(id);
	}

	private void gatherDiagnosticsForReportServersInCluster(String id) throws ServerArchipelException,
			InvocationTargetException, IllegalAccessException, NoSuchMethodException {
		// Passes true so each call receives the server being visited, which is used to name that
		// server's zip.
		runMethodForReportServersInCluster(
				ReportServerDiagnosticsDispatcher.class.getDeclaredMethod("gatherDiagnosticsForReportServer",
						new Class[] { ReportServer.class, String.class }),
				true, id);
	}

	/**
	 * The zip name comes from the server passed in, while the proxy is picked from the current
	 * server. The remote file is removed only after the local copy is written, and any failure is
	 * logged here so the loop goes on to the remaining servers.
	 */
	public void gatherDiagnosticsForReportServer(ReportServer currentReportServer, String id) {
		try {
			String reportServerLogFolder = ProxyReportServer
					.getInstance(PrintingEngineManager.getInstance().getCurrentReportServer()).getLogFolder();
			String reportServerDiagnosticsFile = Diagnostics.getReportServerDiagnosticsFileZipName(id,
					currentReportServer);
			RemoteInputStream remoteInputStream = ProxyReportServer
					.getInstance(PrintingEngineManager.getInstance().getCurrentReportServer())
					.getFile(reportServerLogFolder + reportServerDiagnosticsFile);
			copyRemoteInputStreamToLocalFileName(remoteInputStream,
					ABSFolders.getInstance().getUserLogFolder() + reportServerDiagnosticsFile);
			ProxyReportServer.getInstance(PrintingEngineManager.getInstance().getCurrentReportServer())
					.removeFile(reportServerLogFolder + reportServerDiagnosticsFile);
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex,
					"An exception has occurred while trying to gather diagnostics for report server: "
							+ ex.getMessage());
		}
	}

	/**
	 * Copies the content of the remote input stream pointed to by the supplied
	 * remoteInputSteam to the local file path specified by localFileName.
	 * 
	 * @param remoteInputSteam the remote input stream (note that it will be closed
	 *                         before this method returns).
	 * @param localFileName    the path, including name, to which the contents of
	 *                         the remoteInputSteam will be copied.
	 * @throws IOException
	 */
	private void copyRemoteInputStreamToLocalFileName(RemoteInputStream remoteInputSteam, String localFileName)
			throws IOException {
		InputStream istream = null;

		// get the real input stream
		istream = RemoteInputStreamClient.wrap(remoteInputSteam);

		// The local file is created or overwritten. The try closes it, and the finally closes both
		// input sides even if the copy fails.
		try (OutputStream os = new FileOutputStream(localFileName)) {
			// copy the bytes until we hit the end (istream.read returns -1)
			byte[] buffer = new byte[4096];
			int bytesRead;
			// Copies in 4096-byte chunks and writes only bytesRead bytes, so a short last read
			// does not write leftover buffer contents.
			while ((bytesRead = istream.read(buffer)) != -1)
				os.write(buffer, 0, bytesRead);
		} finally {
			if (istream != null)
				istream.close();

			// ensure that the remoteInputSteam gets closed
			try {
				// Errors while closing the remote side are ignored, so they cannot hide an
				// exception from the copy itself.
				if (remoteInputSteam != null)
					remoteInputSteam.close(true);
			} catch (IOException ex) {
				// ignore exceptions on closing
			}
		}
	}

	/**
	 * Adds each server's local zip path to files, for the global zip, and to the returned set,
	 * which deteleDiagnostics later uses. A repeated server is visited only once, so its path is
	 * not added twice.
	 */
	public Set<String> collectLogs(String id, String logFolder, List<String> files) throws InvocationTargetException,
			IllegalAccessException, NoSuchMethodException, ServerArchipelException {
		Set<String> logFilesForReportServersInCluster = new HashSet<>();
		collectLogsForReportServersInCluster(id, logFolder, files, logFilesForReportServersInCluster);
		return logFilesForReportServersInCluster;
	}

	private void collectLogsForReportServersInCluster(String id, String logFolder, List<String> files,
			Set<String> logFilesForReportServersInCluster) throws ServerArchipelException, InvocationTargetException,
			IllegalAccessException, NoSuchMethodException {
		runMethodForReportServersInCluster(
				ReportServerDiagnosticsDispatcher.class.getDeclaredMethod("collectLogsForReportServer",
						new Class[] { ReportServer.class, String.class, String.class, List.class, Set.class }),
				true, id, logFolder, files, logFilesForReportServersInCluster);
	}

	public void collectLogsForReportServer(ReportServer currentReportServer, String id, String logFolder,
			List<String> files, Set<String> logFilesForReportServersInCluster) {
		String reportServerDiagnosticsZip = logFolder
				+ Diagnostics.getReportServerDiagnosticsFileZipName(id, currentReportServer);
		files.add(reportServerDiagnosticsZip);
		logFilesForReportServersInCluster.add(reportServerDiagnosticsZip);
	}

	/**
	 * Deletes each local report server zip path gathered by collectLogs.
	 */
	public void deteleDiagnostics(Set<String> logFilesForReportServersInCluster) {
		logFilesForReportServersInCluster.stream().forEach(ABSUtil::deleteFileIfExists);
	}
}
