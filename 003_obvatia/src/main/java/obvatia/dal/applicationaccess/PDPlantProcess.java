package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.ILoadBalancerSlave;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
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
 * as the process (the database-script process) and after it. The maintenance screen reads and
 * writes the rows through the generic calls.
 */
@Repository
@Scope("prototype")
public class PDPlantProcess extends PersistenceDelegate<PlantProcess> implements IPDPlantProcess {

	private static final String YES = "Y";

	private static final String SELECT_PLANTPROCESS =
			"SELECT PP.PLANTPROCESS_ID, PP.PROCESS_ID, PR.DESCRIPTION, PP.FREQUENCY, PP.STARTTIME, PP.SCHEDULEDDATETIME, "
			+ "PP.STATUS, PP.ACTIVE, PP.APPLICATIONSERVER_ID, APS.SERVERNAME, APS.SERVERPORT, PP.APPSERVERCLUSTER_ID, "
			+ "PP.SYSTEMUSER_ID, PP.TIMESTAMP, PP.PLANT_ID, PL.CODE, PR.LOGFILENAME, PP.LASTRUN, "
			+ "PP.PREDATABASESCRIPT_ID, PP.DATABASESCRIPT_ID, PP.POSTDATABASESCRIPT_ID, PL.NAME PLANTNAME, APC.CODE CLUSTERCODE "
			+ "FROM PLANTPROCESS PP "
			+ "INNER JOIN PROCESS PR ON PR.PROCESS_ID = PP.PROCESS_ID "
			+ "LEFT OUTER JOIN PLANT PL ON PL.PLANT_ID = PP.PLANT_ID "
			+ "LEFT OUTER JOIN APPLICATIONSERVER APS ON APS.APPLICATIONSERVER_ID = PP.APPLICATIONSERVER_ID "
			+ "LEFT OUTER JOIN APPSERVERCLUSTER APC ON APC.APPSERVERCLUSTER_ID = PP.APPSERVERCLUSTER_ID ";

	public PDPlantProcess() {
		CREATE = "INSERT INTO PLANTPROCESS (PLANTPROCESS_ID, PROCESS_ID, PLANT_ID, FREQUENCY, STARTTIME, SCHEDULEDDATETIME, STATUS, "
				+ "ACTIVE, APPLICATIONSERVER_ID, APPSERVERCLUSTER_ID, PREDATABASESCRIPT_ID, DATABASESCRIPT_ID, POSTDATABASESCRIPT_ID, "
				+ "SYSTEMUSER_ID, TIMESTAMP) VALUES (" + getParams(15) + ")";
		STORE = "UPDATE PLANTPROCESS SET PROCESS_ID = ?, FREQUENCY = ?, STARTTIME = ?, SCHEDULEDDATETIME = ?, ACTIVE = ?, "
				+ "PREDATABASESCRIPT_ID = ?, DATABASESCRIPT_ID = ?, POSTDATABASESCRIPT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "WHERE PLANTPROCESS_ID = ?";
		LOAD = SELECT_PLANTPROCESS + "WHERE PP.PLANTPROCESS_ID = ?";
		REMOVE = "DELETE FROM PLANTPROCESS WHERE PLANTPROCESS_ID = ?";
	}

	/**
	 * A new process starts waiting for its first run, on the application server or in the cluster that
	 * it names.
	 */
	@Override
	public long create(PreparedStatement stmt, PlantProcess obj, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PLANTPROCESS");
		stmt.setLong(1, id);
		stmt.setLong(2, obj.getProcess().getID());
		setID(stmt, 3, obj.getPlant());
		stmt.setInt(4, obj.getFrequency());
		stmt.setTimestamp(5, obj.getStartTime());
		stmt.setTimestamp(6, obj.getScheduledDateTime());
		stmt.setInt(7, 0);
		stmt.setString(8, obj.isActive() ? YES : "N");
		setID(stmt, 9, obj.getApplicationServer());
		setID(stmt, 10, obj.getAppServerCluster());
		setID(stmt, 11, obj.getPreScript());
		setID(stmt, 12, obj.getScheduledScript());
		setID(stmt, 13, obj.getPostScript());
		stmt.setLong(14, sysUserID);
		stmt.setTimestamp(15, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	/**
	 * Stores what the maintenance screen changes: the process, its schedule, whether it is active and
	 * its scripts; the plant, the server and the status of the last run stay.
	 */
	@Override
	public void store(PreparedStatement stmt, PlantProcess obj, long sysUserID) throws Exception {
		stmt.setLong(1, obj.getProcess().getID());
		stmt.setInt(2, obj.getFrequency());
		stmt.setTimestamp(3, obj.getStartTime());
		stmt.setTimestamp(4, obj.getScheduledDateTime());
		stmt.setString(5, obj.isActive() ? YES : "N");
		setID(stmt, 6, obj.getPreScript());
		setID(stmt, 7, obj.getScheduledScript());
		setID(stmt, 8, obj.getPostScript());
		stmt.setLong(9, sysUserID);
		stmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(11, obj.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PlantProcess obj) throws Exception {
		stmt.setLong(1, obj.getID());
		ResultSet rs = stmt.executeQuery();
		try {
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			PlantProcess read = read(rs);
			obj.setProcess(read.getProcess());
			obj.setPlant(read.getPlant());
			obj.setFrequency(read.getFrequency());
			obj.setStartTime(read.getStartTime());
			obj.setScheduledDateTime(read.getScheduledDateTime());
			obj.setStatus(read.getStatus());
			obj.setActive(read.isActive());
			obj.setApplicationServer(read.getApplicationServer());
			obj.setAppServerCluster(read.getAppServerCluster());
			obj.setSystemUserID(read.getSystemUserID());
			obj.setTimestamp(read.getTimestamp());
			obj.setLastRun(read.getLastRun());
			obj.setPreScript(read.getPreScript());
			obj.setScheduledScript(read.getScheduledScript());
			obj.setPostScript(read.getPostScript());
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * The row holds all that the process shows; its scripts are loaded when it runs.
	 */
	@Override
	public void loadDetails(PlantProcess obj) throws ServerArchipelException {
	}

	/**
	 * @param criteria conditions on the attributes plant and process, which name the plant's and the
	 *        process's IDs
	 * @return the plant processes, by process
	 */
	@Override
	public ArrayList<PlantProcess> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
		SelectionCriteria columns = new SelectionCriteria();
		if (criteria != null) {
			for (SelectionCriteria.ConditionObject condition : criteria.getConditions()) {
				columns.addCondition("PP." + condition.attribute + "_ID", condition.relOperator, condition.value, condition.combination);
			}
		}
		ArrayList<PlantProcess> plantProcesses = new ArrayList<PlantProcess>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(columns);
			stmt = Transaction.getConnection().prepareStatement(SELECT_PLANTPROCESS + (where != null ? "WHERE " + where : "")
					+ " ORDER BY PR.DESCRIPTION, PP.PLANTPROCESS_ID");
			if (where != null) {
				doBindVariables(stmt, columns);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				plantProcesses.add(read(rs));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "Plant processes");
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return plantProcesses;
	}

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
			plantProcess.setStatus(stmt.executeUpdate() > 0 ? status : PlantProcess.STATUS_FAILED);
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

	/**
	 * @return the processes of the plant processes whose runs have made log jobs since the date, by
	 *         description
	 */
	@Override
	public ArrayList<Process> getProcessesForProcessLog(Timestamp fromDate) throws ServerArchipelException {
		ArrayList<Process> processes = new ArrayList<Process>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT DISTINCT PR.PROCESS_ID, PR.DESCRIPTION FROM ABSLOGPROCESSJOB J "
					+ "INNER JOIN PLANTPROCESS PP ON PP.PLANTPROCESS_ID = J.PLANTPROCESS_ID "
					+ "INNER JOIN PROCESS PR ON PR.PROCESS_ID = PP.PROCESS_ID "
					+ "WHERE J.TIMESTAMP >= ? ORDER BY PR.DESCRIPTION");
			stmt.setTimestamp(1, fromDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Process process = new Process(rs.getLong(1));
				process.setDescription(rs.getString(2));
				processes.add(process);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "getProcessesForProcessLog");
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return processes;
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
			AppServerCluster appServerCluster = new AppServerCluster(clusterId);
			appServerCluster.setCode(rs.getString("CLUSTERCODE"));
			plantProcess.setAppServerCluster(appServerCluster);
		}
		plantProcess.setSystemUserID(rs.getLong(index++));
		plantProcess.setTimestamp(rs.getTimestamp(index++));
		long plantId = rs.getLong(index++);
		if (!rs.wasNull()) {
			Plant plant = new Plant(plantId);
			plant.setCode(rs.getString(index));
			plant.setName(rs.getString("PLANTNAME"));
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
	 * Binds the ID of the object, or NULL without one.
	 */
	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po == null) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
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
