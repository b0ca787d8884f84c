package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for DATABASESCRIPT: SQL scripts kept in the database (SCRIPT, a CLOB), each
 * statement ended by a semicolon at the end of a line. A script runs in the current transaction.
 */
@Repository
@Scope("prototype")
public class PDDatabaseScript implements IPDDatabaseScript {

	/**
	 * Fills the script, found by its ID, with its code, description and statements.
	 */
	@Override
	public void load(DatabaseScript databaseScript) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT CODE, DESCRIPTION, SCRIPT, SYSTEMUSER_ID, TIMESTAMP FROM DATABASESCRIPT WHERE DATABASESCRIPT_ID = ?");
			stmt.setLong(1, databaseScript.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			databaseScript.setCode(rs.getString(1));
			databaseScript.setDescription(rs.getString(2));
			databaseScript.setScript(rs.getString(3));
			databaseScript.setSystemUserID(rs.getLong(4));
			databaseScript.setTimestamp(rs.getTimestamp(5));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "load DatabaseScript " + databaseScript.getID());
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
	}

	/**
	 * Runs the script's statements one after the other; the first that fails stops the script.
	 */
	@Override
	public void executeScript(DatabaseScript databaseScript) throws ServerArchipelException {
		Statement stmt = null;
		String current = null;
		try {
			stmt = Transaction.getConnection().createStatement();
			for (String statement : databaseScript.getScript().split(";[ \\t]*(\\r?\\n|$)")) {
				current = statement.trim();
				if (!current.isEmpty()) {
					stmt.execute(current);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "executeScript " + databaseScript.getCode() + ": " + current);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
