package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the database scripts (DATABASESCRIPT) and their run.
 */
public interface IPDDatabaseScript {

	void load(DatabaseScript databaseScript) throws ServerArchipelException;

	void executeScript(DatabaseScript databaseScript) throws ServerArchipelException;
}
