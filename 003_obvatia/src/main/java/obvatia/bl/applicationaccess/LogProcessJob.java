package obvatia.bl.applicationaccess;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDAbsLogProcessJob;
import obvatia.dal.applicationaccess.IPDAbsLogProcessJobPart;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the log jobs of process runs and writes their lines, each in a transaction of its own, so
 * that a run's log stays in the database whatever becomes of the run's own transaction.
 */
@Service
@Scope("prototype")
public class LogProcessJob {

	private IPDAbsLogProcessJob pdAbsLogProcessJob;
	private IPDAbsLogProcessJobPart pdAbsLogProcessJobPart;

	/**
	 * Makes the log job of a run, when the plant's log destination (ScheduledProcessLogFile) keeps
	 * the log in the database: 0 in the database only, 2 in the file as well.
	 * @return the new log job; null when the plant's log goes to the file only
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public AbsLogProcessJob createAbsLogProcessJobObject(ContextAbsLogProcessJobCreation context) throws ServerArchipelException {
		Plant plant = context.getPlantID() > 0 ? new Plant(context.getPlantID())
				: AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant();
		int logDestination = ScheduledProcessLogFile.getSettingLogDestination(plant);
		if (logDestination != ScheduledProcessLogFile.LOG_TO_DATABASE && logDestination != ScheduledProcessLogFile.LOG_TO_DATABASE_AND_FILE) {
			return null;
		}
		AbsLogProcessJob absLogProcessJob = new AbsLogProcessJob(-1);
		absLogProcessJob.setWriteAlsoInFile(logDestination == ScheduledProcessLogFile.LOG_TO_DATABASE_AND_FILE);
		pdAbsLogProcessJob.create(absLogProcessJob, context.getDialogCode(), plant.getID(), context.getPlantProcessID());
		return absLogProcessJob;
	}

	/**
	 * Stores a part of a log job; a part without a log job (the log goes to the file only) is not
	 * stored.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void createAbsLogProcessJobPart(AbsLogProcessJobPart absLogProcessJobPart) throws ServerArchipelException {
		if (absLogProcessJobPart.getAbsLogProcessJob() != null) {
			pdAbsLogProcessJobPart.create(absLogProcessJobPart);
		}
	}

	/**
	 * Adds the lines to the log job.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void addLines(long absLogProcessJobID, List<Line> lines) throws ServerArchipelException {
		for (Line line : lines) {
			pdAbsLogProcessJob.addLine(absLogProcessJobID, line.priority, line.message, line.loggedAt);
		}
	}

	/**
	 * A line of a log job: its priority (1 information, 2 warning, 3 error, 5 debug), its text and
	 * when it was logged.
	 */
	public static class Line {
		private final int priority;
		private final String message;
		private final Timestamp loggedAt;

		public Line(int priority, String message, Timestamp loggedAt) {
			this.priority = priority;
			this.message = message;
			this.loggedAt = loggedAt;
		}
	}
}
