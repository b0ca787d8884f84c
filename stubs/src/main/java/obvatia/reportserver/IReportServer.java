package obvatia.reportserver;

import com.healthmarketscience.rmiio.RemoteInputStream;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;

/**
 * Stand-in for the remote interface of the report (printing) server, an outside program that the
 * clients reach over RMI under the name {@link #BINDING_NAME}; it holds the calls that the clients
 * make of it.
 */
public interface IReportServer extends Remote {

	public static final String BINDING_NAME = "ReportServer";

	/**
	 * Starts a diagnostics run of the report server: it logs what it is asked until the run stops.
	 *
	 * @param maximumDuration the longest the run lasts, in seconds
	 */
	public void startDiagnostics(String id, String user, long maximumDuration) throws RemoteException;

	/**
	 * Stops the diagnostics run and packs its log into the report server's zip of the run, in its
	 * log folder.
	 */
	public void stopDiagnostics() throws RemoteException;

	/**
	 * @return the report server's log folder, ending with a separator
	 */
	public String getLogFolder() throws RemoteException;

	/**
	 * @return a stream of the report server's file
	 */
	public RemoteInputStream getFile(String fileName) throws RemoteException;

	/**
	 * Prints a report: the report server renders it with the parameters' values and the rows of
	 * its report run (parameter {?PARAM_REPORT_RUN_ID}).
	 *
	 * @return the path of what was printed, on the report server
	 */
	public String printReport(String reportFileName, LinkedHashMap<String, String> parameters) throws RemoteException;

	/**
	 * Deletes the report server's file.
	 *
	 * @return whether the file was deleted
	 */
	public boolean removeFile(String fileName) throws RemoteException;
}
