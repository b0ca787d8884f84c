/*
 * Inserts a log job and its lines with the current thread's transaction connection. Each key comes
 * from a database sequence that nextID reads just before the insert. Nothing here commits, so the
 * rows become visible when the caller's transaction commits. Statements are closed in finally
 * while the connection stays open. Failures go to ExceptionHandlerServer.handle with a context
 * text.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ABSLOGPROCESSJOB, the log of one run of a process in the database, and
 * ABSLOGPROCESSJOBLINE, its lines. A line's TIMESTAMP is when it was logged.
 */
@Repository
@Scope("prototype")
public class PDAbsLogProcessJob implements IPDAbsLogProcessJob {

	/**
	 * Written to the WRITEALSOINFILE column.
	 */
	private static final String YES = "Y";
	private static final String NO = "N";
	/** Longest message that a line keeps. */
	private static final int MESSAGE_LENGTH = 4000;

	/**
	 * Stores a new log job and sets its ID.
	 * @param plantProcessID -1 for a run that no plant process started
	 */
	@Override
	public void create(AbsLogProcessJob absLogProcessJob, String dialogCode, long plantID, long plantProcessID)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			Connection con = Transaction.getConnection();
			// The sequence value is used up even if the insert then fails, so IDs can have gaps.
			long id = nextID(con, "ABSLOGPROCESSJOB_SEQ");
			stmt = con.prepareStatement("INSERT INTO ABSLOGPROCESSJOB (ABSLOGPROCESSJOB_ID, DIALOGCODE, PLANT_ID, PLANTPROCESS_ID, "
					+ "WRITEALSOINFILE, SYSTEMUSER_ID, TIMESTAMP) VALUES (?, ?, ?, ?, ?, ?, ?)");
			// Taken once so that the row and the object carry the same time.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			stmt.setLong(1, id);
			stmt.setString(2, dialogCode);
			stmt.setLong(3, plantID);
			// Any value of zero or less is stored as NULL, not only -1; for example 0 gives NULL.
			if (plantProcessID > 0) {
				stmt.setLong(4, plantProcessID);
			} else {
				stmt.setNull(4, Types.NUMERIC);
			}
			stmt.setString(5, absLogProcessJob.isWriteAlsoInFile() ? YES : NO);
			stmt.setLong(6, AppServer.getCurrentSysUserID());
			stmt.setTimestamp(7, now);
			stmt.executeUpdate();
			// Set only after executeUpdate returns, so a failed insert leaves the object
			// unchanged.
			absLogProcessJob.setID(id);
			absLogProcessJob.setSystemUserID(AppServer.getCurrentSysUserID());
			absLogProcessJob.setTimestamp(now);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "create AbsLogProcessJob " + dialogCode);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void addLine(long absLogProcessJobID, int priority, String message, Timestamp loggedAt) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			Connection con = Transaction.getConnection();
			long id = nextID(con, "ABSLOGPROCESSJOBLINE_SEQ");
			stmt = con.prepareStatement("INSERT INTO ABSLOGPROCESSJOBLINE (ABSLOGPROCESSJOBLINE_ID, ABSLOGPROCESSJOB_ID, PRIORITY, "
					+ "MESSAGE, SYSTEMUSER_ID, TIMESTAMP) VALUES (?, ?, ?, ?, ?, ?)");
			stmt.setLong(1, id);
			stmt.setLong(2, absLogProcessJobID);
			stmt.setInt(3, priority);
			// Longer messages are cut to their first 4000 characters; for example, 4500 become
			// 4000. A null message is stored as null.
			stmt.setString(4, message != null && message.length() > MESSAGE_LENGTH ? message.substring(0, MESSAGE_LENGTH) : message);
			stmt.setLong(5, AppServer.getCurrentSysUserID());
			// The caller's time, not the insert time, so a line keeps the moment it was logged.
			stmt.setTimestamp(6, loggedAt);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "addLine AbsLogProcessJob " + absLogProcessJobID);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The sequence name is joined into the SQL; the calls here pass only the two fixed names.
	 */
	private long nextID(Connection con, String sequence) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("SELECT " + sequence + ".NEXTVAL FROM DUAL");
			rs = stmt.executeQuery();
			rs.next();
			return rs.getLong(1);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
	}
}
