package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the database scripts (DATABASESCRIPT) and their run.
 */
public interface IPDDatabaseScript {

	void load(DatabaseScript databaseScript) throws ServerArchipelException;

	void executeScript(DatabaseScript databaseScript) throws ServerArchipelException;

	/**
	 * Runs an invoice database script for the invoice.
	 * @return the file content written (a Clob), the result (an Integer, 0 when the script ran
	 *         successfully) and the status message (a String)
	 */
	ArrayList executeInvoiceScript(DatabaseScript databaseScript, long invoiceHeaderID, String languageCode) throws ServerArchipelException;

	ArrayList<DatabaseScript> getAllDatabaseScripts() throws ServerArchipelException;
}
