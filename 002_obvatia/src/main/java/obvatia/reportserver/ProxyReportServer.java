package obvatia.reportserver;

import obvatia.bl.applicationaccess.ReportServer;

import com.healthmarketscience.rmiio.RemoteInputStream;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.LinkedHashMap;

/**
 * The client's way to one report server: it looks the server up in the RMI registry on the
 * server's host and port and passes the calls on.
 */
public class ProxyReportServer {

	private final IReportServer reportServer;

	private ProxyReportServer(IReportServer reportServer) {
		this.reportServer = reportServer;
	}

	/**
	 * @return the proxy of the report server, looked up now
	 * @throws ReportServerNotFoundException when the report server can't be reached
	 */
	public static ProxyReportServer getInstance(ReportServer reportServer) throws ReportServerNotFoundException {
		if (reportServer == null)
			throw new ReportServerNotFoundException("No report server is connected", null);
		try {
			return new ProxyReportServer((IReportServer) LocateRegistry
					.getRegistry(reportServer.getHost(), reportServer.getRmiPort()).lookup(IReportServer.BINDING_NAME));
		} catch (RemoteException | NotBoundException ex) {
			throw new ReportServerNotFoundException("The report server " + reportServer + " can't be reached", ex);
		}
	}

	public void startDiagnostics(String id, String user, long maximumDuration) throws RemoteException {
		reportServer.startDiagnostics(id, user, maximumDuration);
	}

	public void stopDiagnostics() throws RemoteException {
		reportServer.stopDiagnostics();
	}

	public String getLogFolder() throws RemoteException {
		return reportServer.getLogFolder();
	}

	public RemoteInputStream getFile(String fileName) throws RemoteException {
		return reportServer.getFile(fileName);
	}

	public String printReport(String reportFileName, LinkedHashMap<String, String> parameters) throws RemoteException {
		return reportServer.printReport(reportFileName, parameters);
	}

	public boolean removeFile(String fileName) throws RemoteException {
		return reportServer.removeFile(fileName);
	}
}
