/*
 * Records one run of a database script. It draws the next DATABASESCRIPTEXECUTION_SEQ value and
 * inserts a DATABASESCRIPTEXECUTION row with that id, the current session's user and the current
 * time. It then writes the id, user and time back onto the passed object. The sequence query must
 * run first, because its value is both the new row's key and the method's result.
 */
package obvatia.dal.database;

import obvatia.bl.database.DatabaseScriptExecution;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for DATABASESCRIPTEXECUTION: the record of each run of an invoice database
 * script.
 */
@Repository
@Scope("prototype")
public class PDDatabaseScriptExecution implements IPDDatabaseScriptExecution {

	@Override
	public long create(DatabaseScriptExecution dse) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT DATABASESCRIPTEXECUTION_SEQ.NEXTVAL FROM DUAL");
			rs = stmt.executeQuery();
			rs.next();
			long id = rs.getLong(1);
			// The sequence statement is closed here because stmt is reassigned below; the finally
			// block closes only what the variables hold at the end.
			DbUtils.close(rs);
			DbUtils.close(stmt);
			long sysUserID = AppServer.getCurrentSession().getSysUserProfile().getID();
			Timestamp now = new Timestamp(System.currentTimeMillis());
			stmt = Transaction.getConnection().prepareStatement(
					"INSERT INTO DATABASESCRIPTEXECUTION (DATABASESCRIPTEXECUTION_ID, DATABASESCRIPT_ID, CUSTOMER_ID, INVOICEHEADER_ID,"
							+ " REFERENCE, EXECUTIONCOMMENT, SCRIPT, RESULT, STATUSMESSAGE, SYSTEMUSER_ID, TIMESTAMP)"
							+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			stmt.setLong(1, id);
			stmt.setLong(2, dse.getDatabaseScript().getID());
			stmt.setLong(3, dse.getCustomer().getID());
			stmt.setLong(4, dse.getInvoiceHeader().getID());
			stmt.setString(5, dse.getReference());
			// A missing comment is bound as an explicit VARCHAR NULL; the other strings go to
			// setString as they are.
			if (dse.getComment() == null) {
				stmt.setNull(6, Types.VARCHAR);
			} else {
				stmt.setString(6, dse.getComment());
			}
			stmt.setString(7, dse.getScript());
			stmt.setInt(8, dse.getResult());
			stmt.setString(9, dse.getStatusMessage());
			stmt.setLong(10, sysUserID);
			stmt.setTimestamp(11, now);
			stmt.executeUpdate();
			// The object gets its id, user and time only after executeUpdate succeeds, so a failed
			// insert leaves them unset.
			dse.setID(id);
			dse.setSystemUserID(sysUserID);
			dse.setTimestamp(now);
			return id;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "create DatabaseScriptExecution");
			// -1 stands for a failed create when the handler returns instead of throwing.
			return -1L;
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
	}
}
