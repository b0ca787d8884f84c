package obvatia.dal.scan;

import obvatia.bl.scan.CleanUpScanConfiguration;
import obvatia.bl.scan.Scan;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.Timestamp;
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

	/**
	 * Records a scan of the unique item in the plant now, of the transaction type, for the packing
	 * note (-1 for none).
	 */
	void createScan(long plantID, long transactionTypeID, long uniqueItemID, long packingNoteID) throws ServerArchipelException;

	/**
	 * @return the new scan's id
	 */
	long create(Scan scan) throws ServerArchipelException;

	/**
	 * @return the user of the unique item's latest scan as stored in the hive (transaction type 7),
	 *         0 when it has none
	 */
	long getLastSystemUserIDThatMarkedAnUniqueItemAsSortedByUniqueID(long uniqueItemID) throws ServerArchipelException;

	/**
	 * @return the user of the latest scan as stored in the hive (transaction type 7) of a unique item
	 *         of the bulk packing line's product, size and customer (any customer when the line has
	 *         none), 0 when there is none
	 */
	long getLastSystemUserIDThatMarkedAnUniqueItemAsSortedByRouteControlBulkPackingID(long routeControlBulkPackingID)
			throws ServerArchipelException;

	/**
	 * @return whether the unique item has a scan later than the time
	 */
	boolean existsLaterScan(long uniqueItemID, Timestamp time) throws ServerArchipelException;

    /**
     * Writes the scan's batch number, reason code, distribution point and wearer links after it was made.
     */
    public void storeInfo(Scan scan) throws ServerArchipelException;
}
