package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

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
	 * @return the scripts with their code and description (without their statements), by code
	 */
	@Override
	public ArrayList<DatabaseScript> getAllDatabaseScripts() throws ServerArchipelException {
		ArrayList<DatabaseScript> databaseScripts = new ArrayList<DatabaseScript>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT DATABASESCRIPT_ID, CODE, DESCRIPTION FROM DATABASESCRIPT ORDER BY CODE");
			rs = stmt.executeQuery();
			while (rs.next()) {
				DatabaseScript databaseScript = new DatabaseScript(rs.getLong(1));
				databaseScript.setCode(rs.getString(2));
				databaseScript.setDescription(rs.getString(3));
				databaseScripts.add(databaseScript);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "getAllDatabaseScripts");
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return databaseScripts;
	}

	/**
	 * Runs an invoice database script: a query whose rows are the lines of the file, each the row's
	 * first column. Its first parameter, where it has one, is the invoice's ID, its second the
	 * language code. A query that fails gives result 1 with the database's message.
	 * @return the file content (a Clob), the result (an Integer, 0 on success) and the status message
	 */
	@Override
	public ArrayList executeInvoiceScript(DatabaseScript databaseScript, long invoiceHeaderID, String languageCode)
			throws ServerArchipelException {
		ArrayList result = new ArrayList();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Clob fileContent = Transaction.getConnection().createClob();
			StringBuilder lines = new StringBuilder();
			int scriptResult = 0;
			String statusMessage = "";
			try {
				stmt = Transaction.getConnection().prepareStatement(databaseScript.getScript().trim().replaceAll(";$", ""));
				int parameterCount = stmt.getParameterMetaData().getParameterCount();
				if (parameterCount > 0) {
					stmt.setLong(1, invoiceHeaderID);
				}
				if (parameterCount > 1) {
					stmt.setString(2, languageCode);
				}
				rs = stmt.executeQuery();
				while (rs.next()) {
					lines.append(rs.getString(1) != null ? rs.getString(1) : "").append('\n');
				}
			} catch (SQLException se) {
				scriptResult = 1;
				statusMessage = se.getMessage();
				lines.setLength(0);
			}
			fileContent.setString(1, lines.toString());
			result.add(fileContent);
			result.add(Integer.valueOf(scriptResult));
			result.add(statusMessage);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "executeInvoiceScript " + databaseScript.getCode());
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return result;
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
