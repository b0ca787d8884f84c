package obvatia.reportserver;

import obvatia.bl.applicationaccess.ReportServer;
import obvatia.diagnostics.Diagnostics;
import obvatia.util.ABSUtil;

import com.healthmarketscience.rmiio.GZIPRemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStreamServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the report (printing) server, an outside program: it binds itself in an RMI
 * registry of its own on its port and answers the clients' calls, writing each of them to its own
 * log, reportserver.log in the log folder under its working folder. A diagnostics run packs that
 * log into the run's zip for the report server, which the client fetches.
 *
 * <pre>
 *   java obvatia.reportserver.ReportServerStandIn rmiPort [host]
 * </pre>
 *
 * The host (default localhost) is the name by which the clients' settings reach it. A report is
 * printed to a file in the print folder under the working folder; the rows of its report run are
 * read from the database that the system properties reportserver.db.url, reportserver.db.user
 * and reportserver.db.password name.
 */
public class ReportServerStandIn implements IReportServer {

	private final ReportServer reportServer;
	private final File logFolder;
	private final File logFile;

	private String diagnosticsId;

	public ReportServerStandIn(String host, int rmiPort, File logFolder) {
		this.reportServer = new ReportServer(host, rmiPort);
		this.logFolder = logFolder;
		this.logFile = new File(logFolder, "reportserver.log");
	}

	public static void main(String[] args) throws Exception {
		int rmiPort = Integer.parseInt(args[0]);
		String host = args.length > 1 ? args[1] : "localhost";
		File logFolder = new File(System.getProperty("user.dir"), "log");
		logFolder.mkdirs();
		ReportServerStandIn server = new ReportServerStandIn(host, rmiPort, logFolder);
		Registry registry = LocateRegistry.createRegistry(rmiPort);
		registry.rebind(BINDING_NAME, UnicastRemoteObject.exportObject(server, 0));
		server.log("Report server stand-in listening on " + host + ":" + rmiPort);
	}

	private synchronized void log(String line) {
		try (PrintWriter out = new PrintWriter(
				new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8))) {
			out.println(LocalDateTime.now() + " " + line);
		} catch (IOException ex) {
			System.err.println("reportserver.log can't be written: " + ex);
		}
	}

	@Override
	public synchronized void startDiagnostics(String id, String user, long maximumDuration) {
		diagnosticsId = id;
		log("Diagnostics " + id + " started by " + user + " for at most " + maximumDuration + " s");
	}

	@Override
	public synchronized void stopDiagnostics() throws RemoteException {
		if (diagnosticsId == null)
			return;
		log("Diagnostics " + diagnosticsId + " stopped");
		String zip = getLogFolder() + Diagnostics.getReportServerDiagnosticsFileZipName(diagnosticsId, reportServer);
		diagnosticsId = null;
		try {
			ABSUtil.zipFiles(Collections.singletonList(logFile.getPath()), zip);
		} catch (IOException ex) {
			throw new RemoteException("The diagnostics zip can't be written", ex);
		}
	}

	@Override
	public String getLogFolder() {
		return logFolder.getPath() + File.separator;
	}

	@Override
	public RemoteInputStream getFile(String fileName) throws RemoteException {
		log("File " + fileName + " sent");
		try {
			RemoteInputStreamServer istream = new GZIPRemoteInputStream(
					new BufferedInputStream(new FileInputStream(fileName)));
			return istream.export();
		} catch (IOException ex) {
			throw new RemoteException("The file can't be sent: " + fileName, ex);
		}
	}

	/**
	 * Writes the report to a new file in the print folder beside the log folder: its name, its
	 * parameters and, when it has a report run and the database is set, the run's rows.
	 */
	@Override
	public String printReport(String reportFileName, LinkedHashMap<String, String> parameters) throws RemoteException {
		File printFolder = new File(logFolder.getParentFile(), "print");
		printFolder.mkdirs();
		String runID = parameters.get("{?PARAM_REPORT_RUN_ID}");
		String url = System.getProperty("reportserver.db.url");
		try {
			File file = File.createTempFile(reportFileName + "-", ".txt", printFolder);
			try (PrintWriter out = new PrintWriter(
					new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
				out.println("Report " + reportFileName);
				for (Map.Entry<String, String> parameter : parameters.entrySet())
					out.println(parameter.getKey() + " = " + parameter.getValue());
				if (runID != null && url != null)
					printReportRun(out, url, Long.parseLong(runID));
			}
			log("Report " + reportFileName + " printed to " + file.getPath());
			return file.getPath();
		} catch (IOException | SQLException ex) {
			throw new RemoteException("The report can't be printed: " + reportFileName, ex);
		}
	}

	/**
	 * Writes the rows of values of the report run, one a line.
	 */
	private static void printReportRun(PrintWriter out, String url, long runID) throws SQLException {
		out.println("idvalue;number1value;stringvalue;id2value;number2value;amount1value;number3value;amount2value");
		try (Connection con = DriverManager.getConnection(url, System.getProperty("reportserver.db.user", ""),
				System.getProperty("reportserver.db.password", ""));
				PreparedStatement stmt = con.prepareStatement("select idvalue, number1value, stringvalue, id2value, number2value,"
						+ " amount1value, number3value, amount2value from REPORTPARAM where reportrun_id = ? order by reportparam_id")) {
			stmt.setLong(1, runID);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next())
					out.println(rs.getLong(1) + ";" + rs.getInt(2) + ";" + rs.getString(3) + ";" + rs.getLong(4) + ";"
							+ rs.getInt(5) + ";" + rs.getDouble(6) + ";" + rs.getInt(7) + ";" + rs.getDouble(8));
			}
		}
	}

	@Override
	public boolean removeFile(String fileName) {
		log("File " + fileName + " removed");
		return new File(fileName).delete();
	}
}
