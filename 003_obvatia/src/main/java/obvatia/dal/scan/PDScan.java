/*
 * Reads and writes SCAN rows over the connection of the current Transaction, and reads the plant's
 * CLEANUPSCANCONFIGURATION rows that drive clean-up. A clean-up run reads the configurations, then
 * calls the clean-up once per type, each call deleting a bounded batch, so a caller repeats it
 * while a full batch comes back. Scans are created with SCAN_SEQ ids and stamped with the current
 * system user and time. Further methods answer whether a later scan exists, who last stored an
 * item in the hive, and how many scans a plant holds. Every method routes failures to
 * ExceptionHandlerServer.handle and closes its statements in finally.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.CleanUpScanConfiguration;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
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
		// The list is created before the try, so the caller gets the rows read so far if the
		// handler returns instead of throwing.
		ArrayList<CleanUpScanConfiguration> configurations = new ArrayList<CleanUpScanConfiguration>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The join to TRANSACTIONTYPE supplies the description, and the half-open range (>=
			// minimum, < maximum) lets adjacent ranges be queried without overlap. For example,
			// 1..100 and 100..200 never both return type 100.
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
			// The plant id is added to the message so the failing configuration can be traced.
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
		// This stays 0 when the select or the delete fails and the handler returns.
		int deleted = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection con = Transaction.getConnection();
			// ROW_NUMBER counts each partition newest first, so RN 1 is the latest scan. Rows with
			// RN above the minimum are beyond the ones to keep, and of those only the ones older
			// than the date are taken, at most CLEANUP_BATCH of them. For example, with a minimum
			// of 3, an item with five scans offers RN 4 and 5, and only when they are older than
			// the date. Garment scans are partitioned per unique item, and log sheets per plant.
			stmt = con.prepareStatement(
					"SELECT X.SCAN_ID FROM ("
					+ "SELECT S.SCAN_ID, S.SCANDATE, ROW_NUMBER() OVER (PARTITION BY " + (garmentScan ? "S.UNIQUEITEM_ID" : "S.PLANT_ID")
					+ " ORDER BY S.SCANDATE DESC, S.SCAN_ID DESC) RN "
					+ "FROM SCAN S WHERE S.PLANT_ID = ? AND S.TRANSACTIONTYPE_ID = ?) X "
					+ "WHERE X.RN > ? AND X.SCANDATE < ? AND ROWNUM <= ?");
			stmt.setLong(1, plantID);
			stmt.setLong(2, transactionTypeID);
			// The number of latest scans to keep; 0 makes every scan older than the date a
			// candidate.
			stmt.setInt(3, minNoScansRemaining);
			stmt.setDate(4, upToDate);
			// This caps the row count so that one call deletes at most 5000 scans.
			stmt.setInt(5, CLEANUP_BATCH);
			rs = stmt.executeQuery();
			List<Long> scanIds = new ArrayList<Long>();
			while (rs.next()) {
				scanIds.add(rs.getLong(1));
			}
			// The ids are collected first and the query is closed before the delete runs, so the
			// select is not read while rows are being removed.
			DbUtils.close(rs);
			DbUtils.close(stmt);
			// Setting rs to null keeps the finally block from closing it a second time.
			rs = null;

			// One parameterised delete is batched for every collected id, so the whole batch goes
			// to the database in one round trip.
			stmt = con.prepareStatement("DELETE FROM SCAN WHERE SCAN_ID = ?");
			for (Long scanId : scanIds) {
				stmt.setLong(1, scanId);
				stmt.addBatch();
			}
			// executeBatch is skipped when nothing qualified, and the method returns 0.
			if (!scanIds.isEmpty()) {
				stmt.executeBatch();
			}
			// The count is that of the ids collected; a result equal to CLEANUP_BATCH tells the
			// caller to call again.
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
			// Counts every scan of the plant, across all transaction types.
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
		// The result is 0 when the plant has no scans or when the handler returns after an error.
		return count;
	}

	@Override
	public void createScan(long plantID, long transactionTypeID, long uniqueItemID, long packingNoteID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// One instant is used for both SCANDATE and TIMESTAMP, so the scan date equals the row
			// stamp.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			stmt = Transaction.getConnection().prepareStatement("INSERT INTO SCAN (SCAN_ID, PLANT_ID, TRANSACTIONTYPE_ID, UNIQUEITEM_ID, SCANDATE, "
					+ "PACKINGNOTE_ID, SYSTEMUSER_ID, TIMESTAMP) VALUES (SCAN_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, ?)");
			stmt.setLong(1, plantID);
			stmt.setLong(2, transactionTypeID);
			stmt.setLong(3, uniqueItemID);
			stmt.setTimestamp(4, now);
			// -1 means no packing note, and it is stored as null; any other value, 0 included, is
			// written as it is.
			stmt.setObject(5, packingNoteID == -1L ? null : Long.valueOf(packingNoteID));
			stmt.setLong(6, AppServer.getCurrentSysUserID());
			stmt.setTimestamp(7, now);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "Scan of unique item " + uniqueItemID);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** Transaction type of a unique item stored in the bulk-packing hive. */
	private static final long STORED_IN_HIVE = 7L;

	/** Binds an id, null when it is none (0 or less). */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		// Ids of 0 or less become SQL NULL, so a missing reference never stores 0 in a foreign-key
		// column.
		if (id > 0)
			stmt.setLong(index, id);
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	/**
	 * The scan's plant is that of its business unit; its date is its scan time.
	 */
	@Override
	public long create(Scan scan) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection con = Transaction.getConnection();
			// The id is fetched before the insert so that the follow-up update can address the row
			// and the id can be returned.
			stmt = con.prepareStatement("SELECT SCAN_SEQ.NEXTVAL FROM DUAL");
			rs = stmt.executeQuery();
			rs.next();
			long id = rs.getLong(1);
			// Setting rs to null keeps the finally block from closing the first result set again.
			DbUtils.close(rs, stmt);
			rs = null;
			// INSERT ... SELECT takes PLANT_ID and BUSINESSUNIT_ID from the BUSINESSUNIT row.
			// Because the business unit id is the last parameter, bound in the WHERE clause, a
			// unit that does not exist inserts nothing.
			stmt = con.prepareStatement("INSERT INTO SCAN (SCAN_ID, PLANT_ID, TRANSACTIONTYPE_ID, UNIQUEITEM_ID, SCANDATE, BUSINESSUNIT_ID, "
					+ "PRIMARYID, SECONDARYID, CUSTOMER_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, STAY_ID, PREVSTAY_ID, SCANSTATION, "
					+ "STATUS_ID, ISSUEDATE, ROUTE_ID, CUSTOMEROWNED, QUALITYGRADE_ID, SCANYEAR, SCANWEEK, SCANDAYNO, SYSTEMUSER_ID, TIMESTAMP) "
					+ "SELECT ?, BU.PLANT_ID, ?, ?, ?, BU.BUSINESSUNIT_ID, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? "
					+ "FROM BUSINESSUNIT BU WHERE BU.BUSINESSUNIT_ID = ?");
			// The index runs in the exact column order of the insert: 23 parameters, with the
			// business unit id last.
			int index = 1;
			stmt.setLong(index++, id);
			stmt.setLong(index++, scan.getTransactionType().getID());
			// A scan with no unique item, such as a log-sheet scan, stores null here through
			// setID.
			setID(stmt, index++, scan.getUniqueItemLink() == null ? 0 : scan.getUniqueItemLink().getID());
			stmt.setTimestamp(index++, scan.getScanTimestamp());
			stmt.setString(index++, scan.getPrimaryID());
			stmt.setString(index++, scan.getSecondaryID());
			setID(stmt, index++, scan.getCustomerLink() == null ? 0 : scan.getCustomerLink().getID());
			setID(stmt, index++, scan.getProductLink() == null ? 0 : scan.getProductLink().getID());
			setID(stmt, index++, scan.getSizeDefinitionLink() == null ? 0 : scan.getSizeDefinitionLink().getID());
			setID(stmt, index++, scan.getStay() == null ? 0 : scan.getStay().getID());
			setID(stmt, index++, scan.getPrevStay() == null ? 0 : scan.getPrevStay().getID());
			stmt.setString(index++, scan.getScanStation());
			setID(stmt, index++, scan.getStatus() == null ? 0 : scan.getStatus().getID());
			stmt.setDate(index++, scan.getIssueDate());
			setID(stmt, index++, scan.getRoute() == null ? 0 : scan.getRoute().getID());
			stmt.setString(index++, scan.isCustomerOwned() ? "Y" : "N");
			setID(stmt, index++, scan.getQualityGrade() == null ? 0 : scan.getQualityGrade().getID());
			stmt.setInt(index++, scan.getYear());
			stmt.setInt(index++, scan.getWeek());
			stmt.setInt(index++, scan.getDayNo());
			stmt.setLong(index++, AppServer.getCurrentSysUserID());
			// The row stamp is the current time, taken separately from the scan's own timestamp
			// bound to SCANDATE.
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index, scan.getBusinessUnit().getID());
			// An update count of 0 means the business unit row was missing; it is reported as
			// NO_DATA_FOUND.
			if (stmt.executeUpdate() == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// The five optional columns are written by a second statement only when at least one
			// is set. Zero days late counts as unset, so a plain scan costs a single insert.
			if (scan.getReasonCode() != null || scan.getDistributionPointLink() != null || scan.getWearerEmploymentLink() != null
					|| scan.getDaysLate() != 0 || scan.getBatchnumber() != null) {
				DbUtils.close(stmt);
				// REASONCODE, DISTRIBUTIONPOINT_LINK, WEARER_LINK, DAYSLATE and BATCHNUMBER are
				// set together, each unset reference becoming null.
				stmt = con.prepareStatement("UPDATE SCAN SET REASONCODE_ID = ?, DISTRIBUTIONPOINT_LINK_ID = ?, WEARER_LINK_ID = ?, DAYSLATE = ?, "
						+ "BATCHNUMBER = ? WHERE SCAN_ID = ?");
				setID(stmt, 1, scan.getReasonCode() == null ? 0 : scan.getReasonCode().getID());
				setID(stmt, 2, scan.getDistributionPointLink() == null ? 0 : scan.getDistributionPointLink().getID());
				setID(stmt, 3, scan.getWearerEmploymentLink() == null ? 0 : scan.getWearerEmploymentLink().getID());
				stmt.setInt(4, scan.getDaysLate());
				stmt.setString(5, scan.getBatchnumber());
				stmt.setLong(6, id);
				stmt.executeUpdate();
			}
			// The id is set on the scan only after both statements have succeeded.
			scan.setID(id);
			return id;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Scan of " + scan.getPrimaryID());
			// -1 is returned when the handler returns after a failure, so the scan keeps no id.
			return -1L;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public boolean existsLaterScan(long uniqueItemID, Timestamp time) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The comparison is strictly later, so a scan at exactly the given time does not
			// count.
			stmt = Transaction.getConnection().prepareStatement("SELECT 1 FROM SCAN WHERE UNIQUEITEM_ID = ? AND SCANDATE > ?");
			stmt.setLong(1, uniqueItemID);
			stmt.setTimestamp(2, time);
			rs = stmt.executeQuery();
			return rs.next();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Later scans of unique item " + uniqueItemID);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Runs a query whose first parameter is the id and whose second is the stored-in-hive
	 * transaction type, and reads the first row's first column. The result is 0 when no row
	 * matches or after a handled failure.
	 */
	private long queryLastUser(String sql, long id) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, id);
			stmt.setLong(2, STORED_IN_HIVE);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getLong(1) : 0L;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Last user who stored in the hive, of " + id);
			return 0L;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public long getLastSystemUserIDThatMarkedAnUniqueItemAsSortedByUniqueID(long uniqueItemID) throws ServerArchipelException {
		// Newest first (scan date, then scan id), so the first row is the latest stored-in-hive
		// scan of the item; NVL turns a missing user into 0.
		return queryLastUser("SELECT NVL(S.SYSTEMUSER_ID, 0) FROM SCAN S WHERE S.UNIQUEITEM_ID = ? AND S.TRANSACTIONTYPE_ID = ? "
				+ "ORDER BY S.SCANDATE DESC, S.SCAN_ID DESC", uniqueItemID);
	}

	@Override
	public long getLastSystemUserIDThatMarkedAnUniqueItemAsSortedByRouteControlBulkPackingID(long routeControlBulkPackingID)
			throws ServerArchipelException {
		// Matches items by the route-control line's product and size. A line without a customer
		// matches items of every related customer, and one with a customer matches only that
		// customer's items. The latest matching hive scan gives the user.
		return queryLastUser("SELECT NVL(S.SYSTEMUSER_ID, 0) FROM SCAN S JOIN UNIQUEITEM UI ON UI.UNIQUEITEM_ID = S.UNIQUEITEM_ID "
				+ "JOIN ROUTECONTROLBULKPACKING RCBP ON RCBP.PRODUCT_LINK_ID = UI.PRODUCT_ID AND RCBP.SIZEDEFINITION_LINK_ID = UI.SIZEDEFINITION_ID "
				+ "AND (RCBP.CUSTOMER_LINK_ID IS NULL OR RCBP.CUSTOMER_LINK_ID = UI.RELATEDCUSTOMER_ID) "
				+ "WHERE RCBP.ROUTECONTROLBULKPACKING_ID = ? AND S.TRANSACTIONTYPE_ID = ? ORDER BY S.SCANDATE DESC, S.SCAN_ID DESC",
				routeControlBulkPackingID);
	}

	@Override
	public void storeInfo(Scan scan) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// Only the batch number, the three references and the user/time stamp change; the
			// transaction type, the item and the date are kept.
			stmt = Transaction.getConnection().prepareStatement("UPDATE SCAN SET BATCHNUMBER = ?, REASONCODE_ID = ?, DISTRIBUTIONPOINT_LINK_ID = ?, "
					+ "WEARER_LINK_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? WHERE SCAN_ID = ?");
			stmt.setString(1, scan.getBatchnumber());
			setID(stmt, 2, scan.getReasonCode() == null ? 0 : scan.getReasonCode().getID());
			setID(stmt, 3, scan.getDistributionPointLink() == null ? 0 : scan.getDistributionPointLink().getID());
			setID(stmt, 4, scan.getWearerEmploymentLink() == null ? 0 : scan.getWearerEmploymentLink().getID());
			stmt.setLong(5, AppServer.getCurrentSysUserID());
			stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(7, scan.getID());
			// No updated row means the scan id does not exist, which is reported as NO_DATA_FOUND.
			if (stmt.executeUpdate() == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Scan " + scan.getID());
		} finally {
			DbUtils.close(stmt);
		}
	}
}
