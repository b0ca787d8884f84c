package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * Persistence of the log jobs of process runs (ABSLOGPROCESSJOB) and their lines
 * (ABSLOGPROCESSJOBLINE).
 */
public interface IPDAbsLogProcessJob {

	void create(AbsLogProcessJob absLogProcessJob, String dialogCode, long plantID, long plantProcessID) throws ServerArchipelException;

	void addLine(long absLogProcessJobID, int priority, String message, Timestamp loggedAt) throws ServerArchipelException;
}
