package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.ILoadBalancerSlave;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for APPLICATIONSERVER, one row per application server. A server registers
 * its host name, port and hardware key; it may belong to an APPSERVERCLUSTER, in which one server is
 * marked as master (ISMASTER). HEARTBEAT is the database time at which the server last showed it
 * was alive; SHUTDOWNTIME, when set, announces that the server is to leave its cluster.
 * REFRESHPROCESSES and REFRESHSERVERINFO hold what the other servers asked the master to reload.
 */
@Repository
@Scope("prototype")
public class PDApplicationServer implements IPDApplicationServer {

	private static final String YES = "Y";
	private static final String NO = "N";

	private static final String SELECT_APPLICATIONSERVER =
			"SELECT APPLICATIONSERVER_ID, SERVERNAME, SERVERPORT, SERVERKEY, APPSERVERCLUSTER_ID, SYSTEMUSER_ID, TIMESTAMP "
			+ "FROM APPLICATIONSERVER ";

	/**
	 * Old registration: the row with the server's name and port is reused, else a new one is made.
	 */
	@Override
	public ApplicationServer registerApplicationServer(ApplicationServer applicationServer, String hardwareKey)
			throws ServerArchipelException {
		ApplicationServer registered = null;
		try {
			Connection con = Transaction.getConnection();
			applicationServer.setID(findApplicationServerId(con, applicationServer.getServerName(),
					applicationServer.getServerPort()));
			registered = store(con, applicationServer, hardwareKey);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "registerApplicationServer " + applicationServer.getServerName());
		}
		return registered;
	}

	/**
	 * New registration: the row of the given ID is updated with the server's name, port and key; an
	 * object without ID gets a new row.
	 */
	@Override
	public ApplicationServer registerApplicationServerNew(ApplicationServer applicationServer, String hardwareKey)
			throws ServerArchipelException {
		ApplicationServer registered = null;
		try {
			registered = store(Transaction.getConnection(), applicationServer, hardwareKey);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "registerApplicationServerNew " + applicationServer.getServerName());
		}
		return registered;
	}

	/**
	 * @return the row of this application server (its host name and port), or null when it has none
	 */
	@Override
	public ApplicationServer getExistApplicationServer() throws ServerArchipelException {
		ApplicationServer applicationServer = null;
		try {
			Connection con = Transaction.getConnection();
			AppServer appServer = AppServer.getInstance();
			long id = findApplicationServerId(con, appServer.getHostName(), appServer.getPortNumber());
			if (id > 0) {
				applicationServer = load(con, id);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "getExistApplicationServer");
		}
		return applicationServer;
	}

	@Override
	public Timestamp getServerShutDownTime(long applicationServerId) throws ServerArchipelException {
		Timestamp shutDownTime = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT SHUTDOWNTIME FROM APPLICATIONSERVER WHERE APPLICATIONSERVER_ID = ?");
			stmt.setLong(1, applicationServerId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				shutDownTime = rs.getTimestamp(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "getServerShutDownTime " + applicationServerId);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return shutDownTime;
	}

	/**
	 * Writes the server's heartbeat: other servers of its cluster see from it that it is alive.
	 */
	@Override
	public void updateServerTimestamp2(long applicationServerId) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			Connection con = Transaction.getConnection();
			Timestamp now = getDatabaseTime(con);
			stmt = con.prepareStatement("UPDATE APPLICATIONSERVER SET HEARTBEAT = ? WHERE APPLICATIONSERVER_ID = ?");
			stmt.setTimestamp(1, now);
			stmt.setLong(2, applicationServerId);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "updateServerTimestamp " + applicationServerId);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * @return the server's row as it is now, with its cluster; the hardware key is not read back
	 */
	@Override
	public ApplicationServer refreshAppicationServerInfo(long applicationServerId) throws ServerArchipelException {
		ApplicationServer applicationServer = null;
		try {
			applicationServer = load(Transaction.getConnection(), applicationServerId);
			if (applicationServer == null) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "refreshAppicationServerInfo " + applicationServerId);
		}
		return applicationServer;
	}

	/**
	 * Marks this application server as the master of the cluster, unless another server of the
	 * cluster is master and alive. The cluster row is locked first, so two servers never both win.
	 * A master whose heartbeat is stale loses the mark.
	 * @return whether this server is now the master
	 */
	@Override
	public boolean tryToBecomeMaster(long clusterId) throws ServerArchipelException {
		boolean master = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection con = Transaction.getConnection();
			long applicationServerId = AppServer.getInstance().getRegisteredDBObject().getID();

			stmt = con.prepareStatement("SELECT APPSERVERCLUSTER_ID FROM APPSERVERCLUSTER WHERE APPSERVERCLUSTER_ID = ? FOR UPDATE");
			stmt.setLong(1, clusterId);
			rs = stmt.executeQuery();
			DbUtils.close(rs);
			DbUtils.close(stmt);

			Timestamp now = getDatabaseTime(con);
			long otherMasterId = findMasterId(con, clusterId, now);
			if (otherMasterId > 0 && otherMasterId != applicationServerId) {
				return false;
			}

			stmt = con.prepareStatement("UPDATE APPLICATIONSERVER SET ISMASTER = ? "
					+ "WHERE APPSERVERCLUSTER_ID = ? AND APPLICATIONSERVER_ID <> ? AND ISMASTER = ?");
			stmt.setString(1, NO);
			stmt.setLong(2, clusterId);
			stmt.setLong(3, applicationServerId);
			stmt.setString(4, YES);
			stmt.executeUpdate();
			DbUtils.close(stmt);

			stmt = con.prepareStatement("UPDATE APPLICATIONSERVER SET ISMASTER = ?, HEARTBEAT = ? "
					+ "WHERE APPLICATIONSERVER_ID = ? AND APPSERVERCLUSTER_ID = ?");
			stmt.setString(1, YES);
			stmt.setTimestamp(2, now);
			stmt.setLong(3, applicationServerId);
			stmt.setLong(4, clusterId);
			master = stmt.executeUpdate() == 1;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "tryToBecomeMaster " + clusterId);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return master;
	}

	/**
	 * @return the report server clusters by ID
	 */
	@Override
	public HashMap<Long, ReportServerCluster> buildListOfReportServers() throws ServerArchipelException {
		HashMap<Long, ReportServerCluster> clusters = new HashMap<Long, ReportServerCluster>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT REPORTSERVERCLUSTER_ID, SYSTEMUSER_ID, TIMESTAMP FROM REPORTSERVERCLUSTER");
			rs = stmt.executeQuery();
			while (rs.next()) {
				ReportServerCluster cluster = new ReportServerCluster(rs.getLong(1));
				cluster.setSystemUserID(rs.getLong(2));
				cluster.setTimestamp(rs.getTimestamp(3));
				clusters.put(cluster.getID(), cluster);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "buildListOfReportServers");
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return clusters;
	}

	/**
	 * @return the master of the cluster while its heartbeat is alive, else null
	 */
	@Override
	public ApplicationServer getMasterApplicationServer(long clusterId) throws ServerArchipelException {
		ApplicationServer master = null;
		try {
			Connection con = Transaction.getConnection();
			long masterId = findMasterId(con, clusterId, getDatabaseTime(con));
			if (masterId > 0) {
				master = load(con, masterId);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "getMasterApplicationServer " + clusterId);
		}
		return master;
	}

	/**
	 * Leaves the request on the master's row of the cluster; the master takes it at its next
	 * heartbeat.
	 */
	@Override
	public void requestMasterRefresh(long clusterId, boolean refreshProcesses, boolean refreshServerInfo)
			throws ServerArchipelException {
		try {
			Connection con = Transaction.getConnection();
			if (refreshProcesses) {
				setRequestOfMaster(con, "REFRESHPROCESSES", clusterId);
			}
			if (refreshServerInfo) {
				setRequestOfMaster(con, "REFRESHSERVERINFO", clusterId);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "requestMasterRefresh " + clusterId);
		}
	}

	/**
	 * Reads and clears the refresh requests left on the server's row.
	 * @return {refresh processes, refresh server info}
	 */
	@Override
	public boolean[] takeRefreshRequests(long applicationServerId) throws ServerArchipelException {
		boolean[] requests = new boolean[2];
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection con = Transaction.getConnection();
			stmt = con.prepareStatement("SELECT REFRESHPROCESSES, REFRESHSERVERINFO FROM APPLICATIONSERVER "
					+ "WHERE APPLICATIONSERVER_ID = ? FOR UPDATE");
			stmt.setLong(1, applicationServerId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				requests[0] = YES.equals(rs.getString(1));
				requests[1] = YES.equals(rs.getString(2));
			}
			DbUtils.close(rs);
			DbUtils.close(stmt);
			if (requests[0] || requests[1]) {
				stmt = con.prepareStatement("UPDATE APPLICATIONSERVER SET REFRESHPROCESSES = ?, REFRESHSERVERINFO = ? "
						+ "WHERE APPLICATIONSERVER_ID = ?");
				stmt.setString(1, NO);
				stmt.setString(2, NO);
				stmt.setLong(3, applicationServerId);
				stmt.executeUpdate();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "takeRefreshRequests " + applicationServerId);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return requests;
	}

	/**
	 * Inserts a new row for an object without ID, else updates name, port and key of its row.
	 * @return the stored row read back, with the hardware key
	 */
	private ApplicationServer store(Connection con, ApplicationServer applicationServer, String hardwareKey)
			throws SQLException {
		long sysUserID = AppServer.getCurrentSysUserID();
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		PreparedStatement stmt = null;
		try {
			int rows = 0;
			if (applicationServer.getID() > 0) {
				stmt = con.prepareStatement("UPDATE APPLICATIONSERVER SET SERVERNAME = ?, SERVERPORT = ?, SERVERKEY = ?, "
						+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? WHERE APPLICATIONSERVER_ID = ?");
				stmt.setString(1, applicationServer.getServerName());
				stmt.setInt(2, applicationServer.getServerPort());
				stmt.setString(3, hardwareKey);
				stmt.setLong(4, sysUserID);
				stmt.setTimestamp(5, timestamp);
				stmt.setLong(6, applicationServer.getID());
				rows = stmt.executeUpdate();
				DbUtils.close(stmt);
			}
			if (rows == 0) {
				applicationServer.setID(getNextID(con));
				stmt = con.prepareStatement("INSERT INTO APPLICATIONSERVER (APPLICATIONSERVER_ID, SERVERNAME, SERVERPORT, "
						+ "SERVERKEY, ISMASTER, SYSTEMUSER_ID, TIMESTAMP) VALUES (?, ?, ?, ?, ?, ?, ?)");
				stmt.setLong(1, applicationServer.getID());
				stmt.setString(2, applicationServer.getServerName());
				stmt.setInt(3, applicationServer.getServerPort());
				stmt.setString(4, hardwareKey);
				stmt.setString(5, NO);
				stmt.setLong(6, sysUserID);
				stmt.setTimestamp(7, timestamp);
				stmt.executeUpdate();
			}
		} finally {
			DbUtils.close(stmt);
		}
		ApplicationServer registered = load(con, applicationServer.getID());
		registered.setServerKey(hardwareKey);
		return registered;
	}

	/**
	 * @return the row with the ID, with its cluster but without the hardware key; null when none
	 */
	private ApplicationServer load(Connection con, long applicationServerId) throws SQLException {
		ApplicationServer applicationServer = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(SELECT_APPLICATIONSERVER + "WHERE APPLICATIONSERVER_ID = ?");
			stmt.setLong(1, applicationServerId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				int index = 1;
				applicationServer = new ApplicationServer(rs.getLong(index++));
				applicationServer.setServerName(rs.getString(index++));
				applicationServer.setServerPort(rs.getInt(index++));
				index++; // SERVERKEY stays with the server that registered it
				long clusterId = rs.getLong(index++);
				if (!rs.wasNull()) {
					applicationServer.setAppServerCluster(new AppServerCluster(clusterId));
				}
				applicationServer.setSystemUserID(rs.getLong(index++));
				applicationServer.setTimestamp(rs.getTimestamp(index++));
			}
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return applicationServer;
	}

	/**
	 * @return the ID of the row with the server name and port, -1 when none
	 */
	private long findApplicationServerId(Connection con, String serverName, int serverPort) throws SQLException {
		long id = -1L;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("SELECT APPLICATIONSERVER_ID FROM APPLICATIONSERVER "
					+ "WHERE SERVERNAME = ? AND SERVERPORT = ? ORDER BY APPLICATIONSERVER_ID");
			stmt.setString(1, serverName);
			stmt.setInt(2, serverPort);
			rs = stmt.executeQuery();
			if (rs.next()) {
				id = rs.getLong(1);
			}
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return id;
	}

	/**
	 * @return the ID of the cluster's master whose heartbeat is not older than the timeout, -1 when
	 *         none
	 */
	private long findMasterId(Connection con, long clusterId, Timestamp now) throws SQLException {
		long masterId = -1L;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("SELECT APPLICATIONSERVER_ID FROM APPLICATIONSERVER "
					+ "WHERE APPSERVERCLUSTER_ID = ? AND ISMASTER = ? AND HEARTBEAT >= ? ORDER BY HEARTBEAT DESC");
			stmt.setLong(1, clusterId);
			stmt.setString(2, YES);
			stmt.setTimestamp(3, new Timestamp(now.getTime() - ILoadBalancerSlave.HEARTBEAT_TIMEOUT_MILLIS));
			rs = stmt.executeQuery();
			if (rs.next()) {
				masterId = rs.getLong(1);
			}
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return masterId;
	}

	private void setRequestOfMaster(Connection con, String requestColumn, long clusterId) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("UPDATE APPLICATIONSERVER SET " + requestColumn + " = ? "
					+ "WHERE APPSERVERCLUSTER_ID = ? AND ISMASTER = ?");
			stmt.setString(1, YES);
			stmt.setLong(2, clusterId);
			stmt.setString(3, YES);
			stmt.executeUpdate();
		} finally {
			DbUtils.close(stmt);
		}
	}

	private long getNextID(Connection con) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("SELECT APPLICATIONSERVER_SEQ.NEXTVAL FROM DUAL");
			rs = stmt.executeQuery();
			rs.next();
			return rs.getLong(1);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
	}

	/**
	 * Heartbeats are written and compared in the database's time, so that the servers of a cluster
	 * agree on them whatever their own clocks say.
	 */
	private Timestamp getDatabaseTime(Connection con) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("SELECT CAST(SYSTIMESTAMP AS TIMESTAMP) FROM DUAL");
			rs = stmt.executeQuery();
			rs.next();
			return rs.getTimestamp(1);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
	}
}
