/*
 * Inserts one ABSLOGPROCESSJOBPART row per part on the current thread's transaction connection,
 * linked to the ID of its job, then gives the part its new ID. The key comes from
 * ABSLOGPROCESSJOBPART_SEQ. Nothing here commits, and failures go to
 * ExceptionHandlerServer.handle.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ABSLOGPROCESSJOBPART, the parts of a log job: each names a process or
 * step that the run logs under the job.
 */
@Repository
@Scope("prototype")
public class PDAbsLogProcessJobPart implements IPDAbsLogProcessJobPart {

	/** Longest process name that a part keeps. */
	private static final int PROCESSNAME_LENGTH = 500;

	@Override
	public void create(AbsLogProcessJobPart absLogProcessJobPart) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			Connection con = Transaction.getConnection();
			// The sequence value is used up even if the insert then fails.
			long id = nextID(con);
			String processName = absLogProcessJobPart.getProcessName();
			stmt = con.prepareStatement("INSERT INTO ABSLOGPROCESSJOBPART (ABSLOGPROCESSJOBPART_ID, ABSLOGPROCESSJOB_ID, PROCESSNAME, "
					+ "SYSTEMUSER_ID, TIMESTAMP) VALUES (?, ?, ?, ?, ?)");
			Timestamp now = new Timestamp(System.currentTimeMillis());
			stmt.setLong(1, id);
			// The job must be stored first, for example by PDAbsLogProcessJob.create, so that its
			// ID is set; a null job ends in the handler.
			stmt.setLong(2, absLogProcessJobPart.getAbsLogProcessJob().getID());
			// Names over 500 characters are cut to their first 500; for example, 620 become 500. A
			// null name stays null.
			stmt.setString(3, processName != null && processName.length() > PROCESSNAME_LENGTH ? processName.substring(0, PROCESSNAME_LENGTH) : processName);
			stmt.setLong(4, AppServer.getCurrentSysUserID());
			stmt.setTimestamp(5, now);
			stmt.executeUpdate();
			// Set only after the insert succeeds, so a failed insert leaves the part's ID as it
			// was.
			absLogProcessJobPart.setID(id);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "create AbsLogProcessJobPart " + absLogProcessJobPart.getProcessName());
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Reads one value of the part sequence on the same connection as the insert.
	 */
	private long nextID(Connection con) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("SELECT ABSLOGPROCESSJOBPART_SEQ.NEXTVAL FROM DUAL");
			rs = stmt.executeQuery();
			rs.next();
			return rs.getLong(1);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
	}
}
