package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of the database scripts assigned to customers (DATABASESCRIPTCUSTOMER).
 */
public interface IPDDatabaseScriptCustomer {

	/**
	 * @return the invoice database scripts of the customer, by code, with their statements and
	 *         where their files go
	 */
	List<DatabaseScript> getDatabaseScriptsForInvoice(long customerID) throws ServerArchipelException;
}
