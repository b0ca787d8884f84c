package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.plant.Plant;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PLANTPROCESS, the processes scheduled for the plants. The processes of an
 * application server are the active rows assigned to it (APPLICATIONSERVER_ID), or, under the new
 * scheduling mechanism, to its cluster (APPSERVERCLUSTER_ID). A run sets STATUS to in progress and
 * LASTRUN to its start; while it runs, HEARTBEAT is renewed in the database's time, so that a run
 * left by a stopped server can be told apart from one that goes on. PREDATABASESCRIPT_ID,
 * DATABASESCRIPT_ID and POSTDATABASESCRIPT_ID name the database scripts that run before the process,
 * as the process (the database-script process) and after it.
 */
@Repository
@Scope("prototype")
public class PDPlantProcess implements IPDPlantProcess {

	private static final String YES = "Y";

	private static final String SELECT_PLANTPROCESS =
			"SELECT PP.PLANTPROCESS_ID, PP.PROCESS_ID, PR.DESCRIPTION, PP.FREQUENCY, PP.STARTTIME, PP.SCHEDULEDDATETIME, "
			+ "PP.STATUS, PP.ACTIVE, PP.APPLICATIONSERVER_ID, APS.SERVERNAME, APS.SERVERPORT, PP.APPSERVERCLUSTER_ID, "
			+ "PP.SYSTEMUSER_ID, PP.TIMESTAMP, PP.PLANT_ID, PL.CODE, PR.LOGFILENAME, PP.LASTRUN, "
			+ "PP.PREDATABASESCRIPT_ID, PP.DATABASESCRIPT_ID, PP.POSTDATABASESCRIPT_ID "
			+ "FROM PLANTPROCESS PP "
			+ "INNER JOIN PROCESS PR ON PR.PROCESS_ID = PP.PROCESS_ID "
			+ "LEFT OUTER JOIN PLANT PL ON PL.PLANT_ID = PP.PLANT_ID "
			+ "LEFT OUTER JOIN APPLICATIONSERVER APS ON APS.APPLICATIONSERVER_ID = PP.APPLICATIONSERVER_ID ";

	@Override
	public boolean isAnyProcessInProgress() throws ServerArchipelException {
		boolean inProgress = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT COUNT(*) FROM PLANTPROCESS PP WHERE PP.STATUS = ? AND " + getServerCondition());
			stmt.setInt(1, PlantProcess.STATUS_IN_PROGRESS);
			stmt.setLong(2, getServerConditionId());
			rs = stmt.executeQuery();
			inProgress = rs.next() && rs.getLong(1) > 0;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "isAnyProcessInProgress");
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return inProgress;
	}

	/**
	 * At the server's start: its runs still marked in progress were left by its last stop and are set
	 * to failed. In a cluster only the runs whose heartbeat is stale are, since another server of the
	 * cluster may run the others.
	 */
	@Override
	public void setToFailedProcessesInProgress() throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			Connection con = Transaction.getConnection();
			boolean cluster = AppServer.getInstance().isNewSchedulingMechanism();
			stmt = con.prepareStatement("UPDATE PLANTPROCESS PP SET STATUS = ? WHERE PP.STATUS = ? AND " + getServerCondition()
					+ (cluster ? " AND (PP.HEARTBEAT IS NULL OR PP.HEARTBEAT < ?)" : ""));
			stmt.setInt(1, PlantProcess.STATUS_FAILED);
			stmt.setInt(2, PlantProcess.STATUS_IN_PROGRESS);
			stmt.setLong(3, getServerConditionId());
			if (cluster) {
				stmt.setTimestamp(4, getHeartBeatLimit(con));
			}
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "setToFailedProcessesInProgress");
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * @return the active processes of this application server, or of its cluster under the new
	 *         scheduling mechanism
	 */
	@Override
	public List<PlantProcess> getAllServerProcesses() throws ServerArchipelException {
		List<PlantProcess> plantProcesses = new ArrayList<PlantProcess>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT_PLANTPROCESS
					+ "WHERE PP.ACTIVE = ? AND " + getServerCondition() + " ORDER BY PP.PLANTPROCESS_ID");
			stmt.setString(1, YES);
			stmt.setLong(2, getServerConditionId());
			rs = stmt.executeQuery();
			while (rs.next()) {
				plantProcesses.add(read(rs));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "getAllServerProcesses");
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return plantProcesses;
	}

	/**
	 * The first run from now on of a process whose scheduled time is past: the scheduled time plus
	 * whole intervals of its frequency. A daily or weekly process moves by calendar days, at its start
	 * time of the day when it has one, so that it keeps its clock time over a change of summer time.
	 * @param firstRun the first run known so far; null to start from the scheduled time
	 */
	@Override
	public Timestamp getInitialProcessFirstRunTimestamp(PlantProcess plantProcess, Timestamp firstRun)
			throws ServerArchipelException {
		Timestamp next = firstRun != null ? firstRun : plantProcess.getScheduledDateTime();
		long interval = plantProcess.getMillisecondsScheduledProcessFrequency();
		long now = System.currentTimeMillis();
		if (interval <= 0 || next.getTime() > now) {
			return next;
		}
		if (plantProcess.getFrequency() < PlantProcess.FREQUENCY_DAILY) {
			long intervals = (now - next.getTime()) / interval + 1;
			return new Timestamp(next.getTime() + intervals * interval);
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(next);
		if (plantProcess.getStartTime() != null) {
			Calendar start = Calendar.getInstance();
			start.setTime(plantProcess.getStartTime());
			cal.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
			cal.set(Calendar.SECOND, start.get(Calendar.SECOND));
			cal.set(Calendar.MILLISECOND, 0);
		}
		int days = (int) (interval / (24L * 60L * 60L * 1000L));
		while (cal.getTimeInMillis() <= now) {
			cal.add(Calendar.DATE, days);
		}
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * Sets a run in progress to failed.
	 * @return the process as it is now
	 */
	@Override
	public PlantProcess killProcess(long plantProcessId) throws ServerArchipelException {
		PlantProcess plantProcess = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection con = Transaction.getConnection();
			stmt = con.prepareStatement("UPDATE PLANTPROCESS SET STATUS = ? WHERE PLANTPROCESS_ID = ? AND STATUS = ?");
			stmt.setInt(1, PlantProcess.STATUS_FAILED);
			stmt.setLong(2, plantProcessId);
			stmt.setInt(3, PlantProcess.STATUS_IN_PROGRESS);
			stmt.executeUpdate();
			DbUtils.close(stmt);

			stmt = con.prepareStatement(SELECT_PLANTPROCESS + "WHERE PP.PLANTPROCESS_ID = ?");
			stmt.setLong(1, plantProcessId);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			plantProcess = read(rs);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "killProcess " + plantProcessId);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return plantProcess;
	}

	@Override
	public void markProcessStarted(PlantProcess plantProcess) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			Connection con = Transaction.getConnection();
			Timestamp now = getDatabaseTime(con);
			stmt = con.prepareStatement("UPDATE PLANTPROCESS SET STATUS = ?, LASTRUN = ?, HEARTBEAT = ? WHERE PLANTPROCESS_ID = ?");
			stmt.setInt(1, PlantProcess.STATUS_IN_PROGRESS);
			stmt.setTimestamp(2, now);
			stmt.setTimestamp(3, now);
			stmt.setLong(4, plantProcess.getID());
			stmt.executeUpdate();
			plantProcess.setStatus(PlantProcess.STATUS_IN_PROGRESS);
			plantProcess.setLastRun(now);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "markProcessStarted " + plantProcess.getID());
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Ends the run with the status; a run that was killed meanwhile keeps its failed status.
	 */
	@Override
	public void markProcessEnded(PlantProcess plantProcess, int status) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"UPDATE PLANTPROCESS SET STATUS = ? WHERE PLANTPROCESS_ID = ? AND STATUS = ?");
			stmt.setInt(1, status);
			stmt.setLong(2, plantProcess.getID());
			stmt.setInt(3, PlantProcess.STATUS_IN_PROGRESS);
			stmt.executeUpdate();
			plantProcess.setStatus(status);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "markProcessEnded " + plantProcess.getID());
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Records a run that was left out because the executor started it over one interval late; a run
	 * in progress keeps its status.
	 */
	@Override
	public void markProcessMissed(PlantProcess plantProcess) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"UPDATE PLANTPROCESS SET STATUS = ? WHERE PLANTPROCESS_ID = ? AND STATUS <> ?");
			stmt.setInt(1, PlantProcess.STATUS_MISSED_EXECUTION);
			stmt.setLong(2, plantProcess.getID());
			stmt.setInt(3, PlantProcess.STATUS_IN_PROGRESS);
			if (stmt.executeUpdate() > 0) {
				plantProcess.setStatus(PlantProcess.STATUS_MISSED_EXECUTION);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "markProcessMissed " + plantProcess.getID());
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Renews the heartbeat of the runs in progress among the processes.
	 */
	@Override
	public void updateProcessesHeartBeat(List<Long> plantProcessIds) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			Connection con = Transaction.getConnection();
			Timestamp now = getDatabaseTime(con);
			stmt = con.prepareStatement("UPDATE PLANTPROCESS SET HEARTBEAT = ? WHERE PLANTPROCESS_ID = ? AND STATUS = ?");
			for (Long plantProcessId : plantProcessIds) {
				stmt.setTimestamp(1, now);
				stmt.setLong(2, plantProcessId);
				stmt.setInt(3, PlantProcess.STATUS_IN_PROGRESS);
				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "updateProcessesHeartBeat");
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Sets to failed the runs in progress of the cluster whose heartbeat is stale: the server that ran
	 * them has stopped.
	 * @return the number of runs set to failed
	 */
	@Override
	public int setToFailedProcessesWithoutHeartBeat(long clusterId) throws ServerArchipelException {
		int rows = 0;
		PreparedStatement stmt = null;
		try {
			Connection con = Transaction.getConnection();
			stmt = con.prepareStatement("UPDATE PLANTPROCESS SET STATUS = ? WHERE APPSERVERCLUSTER_ID = ? AND STATUS = ? "
					+ "AND (HEARTBEAT IS NULL OR HEARTBEAT < ?)");
			stmt.setInt(1, PlantProcess.STATUS_FAILED);
			stmt.setLong(2, clusterId);
			stmt.setInt(3, PlantProcess.STATUS_IN_PROGRESS);
			stmt.setTimestamp(4, getHeartBeatLimit(con));
			rows = stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "setToFailedProcessesWithoutHeartBeat " + clusterId);
		} finally {
			DbUtils.close(stmt);
		}
		return rows;
	}

	private PlantProcess read(ResultSet rs) throws SQLException {
		int index = 1;
		PlantProcess plantProcess = new PlantProcess(rs.getLong(index++));
		Process process = new Process(rs.getLong(index++));
		process.setDescription(rs.getString(index++));
		plantProcess.setProcess(process);
		plantProcess.setFrequency(rs.getInt(index++));
		plantProcess.setStartTime(rs.getTimestamp(index++));
		plantProcess.setScheduledDateTime(rs.getTimestamp(index++));
		plantProcess.setStatus(rs.getInt(index++));
		plantProcess.setActive(YES.equals(rs.getString(index++)));
		long applicationServerId = rs.getLong(index++);
		if (!rs.wasNull()) {
			ApplicationServer applicationServer = new ApplicationServer(applicationServerId);
			applicationServer.setServerName(rs.getString(index));
			applicationServer.setServerPort(rs.getInt(index + 1));
			plantProcess.setApplicationServer(applicationServer);
		}
		index += 2;
		long clusterId = rs.getLong(index++);
		if (!rs.wasNull()) {
			plantProcess.setAppServerCluster(new AppServerCluster(clusterId));
		}
		plantProcess.setSystemUserID(rs.getLong(index++));
		plantProcess.setTimestamp(rs.getTimestamp(index++));
		long plantId = rs.getLong(index++);
		if (!rs.wasNull()) {
			Plant plant = new Plant(plantId);
			plant.setCode(rs.getString(index));
			plantProcess.setPlant(plant);
		}
		index++;
		process.setLogFileName(rs.getString(index++));
		plantProcess.setLastRun(rs.getTimestamp(index++));
		plantProcess.setPreScript(readDatabaseScript(rs, index++));
		plantProcess.setScheduledScript(readDatabaseScript(rs, index++));
		plantProcess.setPostScript(readDatabaseScript(rs, index++));
		return plantProcess;
	}

	/**
	 * @return the script of the column, to be loaded when it runs; null when the column is empty
	 */
	private DatabaseScript readDatabaseScript(ResultSet rs, int index) throws SQLException {
		long databaseScriptId = rs.getLong(index);
		return rs.wasNull() ? null : new DatabaseScript(databaseScriptId);
	}

	/**
	 * The condition that selects the processes of this application server, with one parameter whose
	 * value getServerConditionId gives.
	 */
	private String getServerCondition() {
		return AppServer.getInstance().isNewSchedulingMechanism() ? "PP.APPSERVERCLUSTER_ID = ?" : "PP.APPLICATIONSERVER_ID = ?";
	}

	/**
	 * @return the ID of this server's cluster under the new scheduling mechanism, else the ID of this
	 *         server; -1 when it has none
	 */
	private long getServerConditionId() {
		AppServer appServer = AppServer.getInstance();
		if (appServer.isNewSchedulingMechanism()) {
			return appServer.getAppServerClusterID();
		}
		ApplicationServer registered = appServer.getRegisteredDBObject();
		return registered != null ? registered.getID() : -1L;
	}

	/**
	 * @return the database time before which a run's heartbeat is stale
	 */
	private Timestamp getHeartBeatLimit(Connection con) throws SQLException {
		return new Timestamp(getDatabaseTime(con).getTime() - ILoadBalancerSlave.HEARTBEAT_TIMEOUT_MILLIS);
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
