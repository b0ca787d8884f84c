package obvatia.dal.scan;

import obvatia.bl.scan.CleanUpScanConfiguration;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence of the scans (SCAN) of unique items and log sheets.
 */
public interface IPDScan {

	ArrayList<CleanUpScanConfiguration> getCleanUpScanConfigurations(int minTransactionTypeID, int maxTransactionTypeID, long plantID)
			throws ServerArchipelException;

	int callCleanUpProcedure(boolean garmentScan, long plantID, Date upToDate, long transactionTypeID, int minNoScansRemaining)
			throws ServerArchipelException;

	long getNrOfScansPerPlant(long plantID) throws ServerArchipelException;
}
