/*
 * Declares the calls the server uses to keep its APPLICATIONSERVER row and its cluster role;
 * PDApplicationServer implements them on the current thread's transaction connection, and none of
 * them commits.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Persistence of the application servers (APPLICATIONSERVER): registration, heartbeat, master of a
 * cluster.
 */
public interface IPDApplicationServer {

	/**
	 * When several rows share the name and port, the lowest APPLICATIONSERVER_ID is reused.
	 */
	ApplicationServer registerApplicationServer(ApplicationServer applicationServer, String hardwareKey) throws ServerArchipelException;

	ApplicationServer registerApplicationServerNew(ApplicationServer applicationServer, String hardwareKey) throws ServerArchipelException;

	ApplicationServer getExistApplicationServer() throws ServerArchipelException;

	/**
	 * Returns null both when the row is missing and when SHUTDOWNTIME is unset.
	 */
	Timestamp getServerShutDownTime(long applicationServerId) throws ServerArchipelException;

	void updateServerTimestamp2(long applicationServerId) throws ServerArchipelException;

	ApplicationServer refreshAppicationServerInfo(long applicationServerId) throws ServerArchipelException;

	/**
	 * The FOR UPDATE lock on the cluster row lasts until the caller's transaction commits or rolls
	 * back, so a concurrent caller waits until then.
	 */
	boolean tryToBecomeMaster(long clusterId) throws ServerArchipelException;

	HashMap<Long, ReportServerCluster> buildListOfReportServers() throws ServerArchipelException;

	ApplicationServer getMasterApplicationServer(long clusterId) throws ServerArchipelException;

	/**
	 * The flag goes on every row of the cluster marked ISMASTER, whether its heartbeat is live or
	 * not; with no such row, nothing is stored.
	 */
	void requestMasterRefresh(long clusterId, boolean refreshProcesses, boolean refreshServerInfo) throws ServerArchipelException;

	/**
	 * Both entries are false when the row is missing; the columns are reset only when at least one
	 * was Y.
	 */
	boolean[] takeRefreshRequests(long applicationServerId) throws ServerArchipelException;
}
