/*
 * Maps PROCESS rows to Process objects for the generic persistence calls. The constructor fixes
 * the insert, update, load and delete statements, and create, store and loadInfo fill their
 * parameters. bind sets description, log file name, user and time in one order for both insert and
 * update, and read fills an object from the columns of SELECT by position. getCollection lists the
 * rows that match the criteria, sorted by description.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Process;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PROCESS, the processes that can be scheduled for a plant. The processes
 * that a plant is offered are the active ones (ACTIVE 'Y').
 */
@Repository
@Scope("prototype")
public class PDProcess extends PersistenceDelegate<Process> {

	/**
	 * read takes these five columns by position, 1 to 5, so a column added or moved here must be
	 * matched there.
	 */
	private static final String SELECT = "SELECT PROCESS_ID, DESCRIPTION, LOGFILENAME, SYSTEMUSER_ID, TIMESTAMP FROM PROCESS ";

	public PDProcess() {
		CREATE = "INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME, SYSTEMUSER_ID, TIMESTAMP) VALUES (" + getParams(5) + ")";
		STORE = "UPDATE PROCESS SET DESCRIPTION = ?, LOGFILENAME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? WHERE PROCESS_ID = ?";
		LOAD = SELECT + "WHERE PROCESS_ID = ?";
		REMOVE = "DELETE FROM PROCESS WHERE PROCESS_ID = ?";
	}

	/**
	 * Returns the next free index, so each caller binds its own remaining parameter. In store that
	 * is 5, the PROCESS_ID of the where clause; create sets the ID first and starts bind at 2.
	 */
	private static int bind(PreparedStatement stmt, int index, Process process, long sysUserID) throws SQLException {
		stmt.setString(index++, process.getDescription());
		stmt.setString(index++, process.getLogFileName());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * Sets the ID as well, so getCollection can pass a new Process(0L) and get back the row's own
	 * ID.
	 */
	private static Process read(ResultSet rs, Process process) throws SQLException {
		process.setID(rs.getLong(1));
		process.setDescription(rs.getString(2));
		process.setLogFileName(rs.getString(3));
		process.setSystemUserID(rs.getLong(4));
		process.setTimestamp(rs.getTimestamp(5));
		return process;
	}

	@Override
	public void store(PreparedStatement stmt, Process obj, long sysUserID) throws Exception {
		int index = bind(stmt, 1, obj, sysUserID);
		stmt.setLong(index, obj.getID());
		// Zero rows updated means the row no longer exists, which is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public long create(PreparedStatement stmt, Process obj, long sysUserID) throws Exception {
		// The new ID comes from getTableNextID for PROCESS before the insert and is returned to
		// the caller.
		long id = getTableNextID(Transaction.getConnection(), "PROCESS");
		stmt.setLong(1, id);
		bind(stmt, 2, obj, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Process obj) throws Exception {
		stmt.setLong(1, obj.getID());
		ResultSet rs = stmt.executeQuery();
		try {
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, obj);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(Process obj) throws ServerArchipelException {
	}

	/**
	 * @param criteria conditions on the columns of PROCESS (active, process_id)
	 * @return the processes, by description
	 */
	@Override
	public ArrayList<Process> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
		ArrayList<Process> processes = new ArrayList<Process>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// where is null when the criteria give no condition; then every row is read and
			// nothing is bound.
			String where = getSQLWhere(criteria);
			stmt = Transaction.getConnection().prepareStatement(SELECT + (where != null ? "WHERE " + where : "") + " ORDER BY DESCRIPTION");
			if (where != null) {
				doBindVariables(stmt, criteria);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				processes.add(read(rs, new Process(0L)));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "Processes");
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return processes;
	}
}
