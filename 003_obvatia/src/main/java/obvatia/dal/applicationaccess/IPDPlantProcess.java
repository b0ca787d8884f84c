/*
 * Declares how the server reads scheduled plant processes and records their runs: started, ended
 * with a status, or missed, with heartbeats refreshed for many IDs at once. Runs still in progress
 * can be failed, either all of them or, per cluster, those without a heartbeat.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence of the scheduled plant processes (PLANTPROCESS) that the application server runs.
 */
public interface IPDPlantProcess {

	boolean isAnyProcessInProgress() throws ServerArchipelException;

	void setToFailedProcessesInProgress() throws ServerArchipelException;

	List<PlantProcess> getAllServerProcesses() throws ServerArchipelException;

	Timestamp getInitialProcessFirstRunTimestamp(PlantProcess plantProcess, Timestamp firstRun) throws ServerArchipelException;

	PlantProcess killProcess(long plantProcessId) throws ServerArchipelException;

	void markProcessStarted(PlantProcess plantProcess) throws ServerArchipelException;

	void markProcessEnded(PlantProcess plantProcess, int status) throws ServerArchipelException;

	void markProcessMissed(PlantProcess plantProcess) throws ServerArchipelException;

	/**
	 * Takes a list so the server can refresh every process it runs in one call.
	 */
	void updateProcessesHeartBeat(List<Long> plantProcessIds) throws ServerArchipelException;

	int setToFailedProcessesWithoutHeartBeat(long clusterId) throws ServerArchipelException;

	ArrayList<Process> getProcessesForProcessLog(Timestamp fromDate) throws ServerArchipelException;
}
