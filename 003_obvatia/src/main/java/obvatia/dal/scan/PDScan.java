package obvatia.dal.scan;

import obvatia.bl.scan.CleanUpScanConfiguration;
import obvatia.bl.scan.TransactionType;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SCAN, the scans of a plant: each has its transaction type, the unique
 * item scanned (none for a log-sheet scan) and its date. CLEANUPSCANCONFIGURATION says per plant and
 * transaction type from which age scans are deleted and how many of the latest are kept.
 */
@Repository
@Scope("prototype")
public class PDScan implements IPDScan {

	/** Most scans that one call of the clean-up deletes, so that its transaction stays small. */
	private static final int CLEANUP_BATCH = 5000;

	/**
	 * @return the plant's clean-up configurations of the transaction types from the minimum up to,
	 *         and without, the maximum
	 */
	@Override
	public ArrayList<CleanUpScanConfiguration> getCleanUpScanConfigurations(int minTransactionTypeID, int maxTransactionTypeID,
			long plantID) throws ServerArchipelException {
		ArrayList<CleanUpScanConfiguration> configurations = new ArrayList<CleanUpScanConfiguration>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT C.CLEANUPSCANCONFIGURATION_ID, C.TRANSACTIONTYPE_ID, T.DESCRIPTION, C.CLEANSCANSUPTOWEEK, C.MINNOSCANSREMAINING "
					+ "FROM CLEANUPSCANCONFIGURATION C "
					+ "INNER JOIN TRANSACTIONTYPE T ON T.TRANSACTIONTYPE_ID = C.TRANSACTIONTYPE_ID "
					+ "WHERE C.PLANT_ID = ? AND C.TRANSACTIONTYPE_ID >= ? AND C.TRANSACTIONTYPE_ID < ? "
					+ "ORDER BY C.TRANSACTIONTYPE_ID");
			stmt.setLong(1, plantID);
			stmt.setInt(2, minTransactionTypeID);
			stmt.setInt(3, maxTransactionTypeID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				CleanUpScanConfiguration configuration = new CleanUpScanConfiguration(rs.getLong(1));
				TransactionType transactionType = new TransactionType(rs.getLong(2));
				transactionType.setDescription(rs.getString(3));
				configuration.setTransactionType(transactionType);
				configuration.setCleanScansUpToWeek(rs.getInt(4));
				configuration.setMinNoScansRemaining(rs.getInt(5));
				configurations.add(configuration);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "getCleanUpScanConfigurations " + plantID);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return configurations;
	}

	/**
	 * Deletes at most 5000 of the plant's scans of the transaction type from before the date. The
	 * latest scans are kept up to the minimum number: those of each unique item for garment scans,
	 * those of the plant for log sheets.
	 * @return the number of scans deleted; 5000 when more may be left
	 */
	@Override
	public int callCleanUpProcedure(boolean garmentScan, long plantID, Date upToDate, long transactionTypeID, int minNoScansRemaining)
			throws ServerArchipelException {
		int deleted = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection con = Transaction.getConnection();
			stmt = con.prepareStatement(
					"SELECT X.SCAN_ID FROM ("
					+ "SELECT S.SCAN_ID, S.SCANDATE, ROW_NUMBER() OVER (PARTITION BY " + (garmentScan ? "S.UNIQUEITEM_ID" : "S.PLANT_ID")
					+ " ORDER BY S.SCANDATE DESC, S.SCAN_ID DESC) RN "
					+ "FROM SCAN S WHERE S.PLANT_ID = ? AND S.TRANSACTIONTYPE_ID = ?) X "
					+ "WHERE X.RN > ? AND X.SCANDATE < ? AND ROWNUM <= ?");
			stmt.setLong(1, plantID);
			stmt.setLong(2, transactionTypeID);
			stmt.setInt(3, minNoScansRemaining);
			stmt.setDate(4, upToDate);
			stmt.setInt(5, CLEANUP_BATCH);
			rs = stmt.executeQuery();
			List<Long> scanIds = new ArrayList<Long>();
			while (rs.next()) {
				scanIds.add(rs.getLong(1));
			}
			DbUtils.close(rs);
			DbUtils.close(stmt);
			rs = null;

			stmt = con.prepareStatement("DELETE FROM SCAN WHERE SCAN_ID = ?");
			for (Long scanId : scanIds) {
				stmt.setLong(1, scanId);
				stmt.addBatch();
			}
			if (!scanIds.isEmpty()) {
				stmt.executeBatch();
			}
			deleted = scanIds.size();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "callCleanUpProcedure " + plantID + " " + transactionTypeID);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return deleted;
	}

	@Override
	public long getNrOfScansPerPlant(long plantID) throws ServerArchipelException {
		long count = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT COUNT(*) FROM SCAN WHERE PLANT_ID = ?");
			stmt.setLong(1, plantID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				count = rs.getLong(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "getNrOfScansPerPlant " + plantID);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return count;
	}
}
