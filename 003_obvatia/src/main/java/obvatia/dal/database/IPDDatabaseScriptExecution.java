package obvatia.dal.database;

import obvatia.bl.database.DatabaseScriptExecution;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the runs of the invoice database scripts (DATABASESCRIPTEXECUTION).
 */
public interface IPDDatabaseScriptExecution {

	/**
	 * @return the new record's ID, which the execution then carries
	 */
	long create(DatabaseScriptExecution databaseScriptExecution) throws ServerArchipelException;
}
