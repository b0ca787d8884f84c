/*
 * Reads the database scripts linked to one customer through DATABASESCRIPTCUSTOMER, joins each
 * link to its DATABASESCRIPT row and turns each row into a DatabaseScript, ordered by script code.
 * It uses the connection from Transaction.getConnection() and closes only its own result set and
 * statement, never the connection.
 */
package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for DATABASESCRIPTCUSTOMER: the database scripts that run for a customer's
 * invoices.
 */
@Repository
@Scope("prototype")
public class PDDatabaseScriptCustomer implements IPDDatabaseScriptCustomer {

	@Override
	public List<DatabaseScript> getDatabaseScriptsForInvoice(long customerID) throws ServerArchipelException {
		// Rows are added in query order, so the list stays sorted by CODE; it is empty when the
		// customer has no scripts linked.
		List<DatabaseScript> databaseScripts = new ArrayList<DatabaseScript>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT DS.DATABASESCRIPT_ID, DS.CODE, DS.DESCRIPTION, DS.SCRIPT, DS.FILENAMEPREFIX, DS.FILENAMEEXTENSION,"
							+ " DS.STORELOCATION, DS.SPECIFICLOCATION FROM DATABASESCRIPTCUSTOMER DSC, DATABASESCRIPT DS"
							+ " WHERE DSC.DATABASESCRIPT_ID = DS.DATABASESCRIPT_ID AND DSC.CUSTOMER_ID = ? ORDER BY DS.CODE");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Columns are read by position, so these indexes must follow the SELECT list: 1 is
				// DATABASESCRIPT_ID and 8 is SPECIFICLOCATION.
				DatabaseScript databaseScript = new DatabaseScript(rs.getLong(1));
				databaseScript.setCode(rs.getString(2));
				databaseScript.setDescription(rs.getString(3));
				databaseScript.setScript(rs.getString(4));
				databaseScript.setFileNamePrefix(rs.getString(5));
				databaseScript.setFileNameExtension(rs.getString(6));
				// A NULL STORELOCATION reads as 0, since getInt returns 0 for SQL NULL.
				databaseScript.setStoreLocation(rs.getInt(7));
				databaseScript.setSpecificLocation(rs.getString(8));
				databaseScripts.add(databaseScript);
			}
		} catch (Exception e) {
			// If the handler returns instead of throwing, the scripts read before the failure are
			// still returned.
			ExceptionHandlerServer.handle(e, "getDatabaseScriptsForInvoice " + customerID);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return databaseScripts;
	}
}
