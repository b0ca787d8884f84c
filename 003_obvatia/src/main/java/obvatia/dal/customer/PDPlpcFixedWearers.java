/*
 * Persists PLPCFIXEDWEARERS rows as PlpcFixedWearers children of a product-list-per-customer
 * parent; each row holds a cost center, counts of wearers and changes, and a start and end date.
 * The constructor passes the insert, update and delete statements to PDPOChild and sets the
 * single-record select. create and store bind a statement that is already prepared, using a parent
 * ID the caller supplies. loadAll gets cost center code and description from a join, while load
 * fetches the cost center separately. getFixedWearerstoInvoicePerCostCenter totals wearers times
 * changes per cost center and turns each total into one report per requested week.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.PlpcFixedWearers;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPlpcFixedWearers extends PDPOChild<PlpcFixedWearers> implements IPDPlpcFixedWearers {

	public PDPlpcFixedWearers() {
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
		// The single-record select goes into the inherited LOAD field, next to the three write
		// statements passed up.
		LOAD = getSQLSelectOneRecord();
	}

	@Override
	public ArrayList<PlpcFixedWearers> loadAll(long parentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<PlpcFixedWearers> al = null;
		try {
			// Returns every child of the given parent with its cost center joined in; the list is
			// empty, not null, when the parent has none.
			String loadAll = getSQLSelectAll();
			stmtLoadAll = con.prepareStatement(loadAll);
			stmtLoadAll.setLong(1, parentID);
			rs = stmtLoadAll.executeQuery();
			al = new ArrayList<PlpcFixedWearers>();
			PlpcFixedWearers plpcfixedwearers;
			while (rs.next()) {
				// Column 1 is read as the ID and index is stepped to 2, so the remaining reads
				// follow the select list: parent 2, cost center 3, wearers 4, changes 5, cost
				// center code 6, description 7, start 8, end 9, user 10, timestamp 11.
				long id = rs.getLong(1);
				int index = 1;
				index++;
				plpcfixedwearers = new PlpcFixedWearers(id);
				plpcfixedwearers.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(index++)));
				plpcfixedwearers.setCostCenter(new CostCenter(rs.getLong(index++)));
				plpcfixedwearers.setNrOfWearers(rs.getInt(index++));
				plpcfixedwearers.setNrOfChanges(rs.getInt(index++));
				// Code and description are read after the counts because the select list places
				// the COSTCENTER columns there; reordering the select means reordering these
				// reads.
				plpcfixedwearers.getCostCenter().setCode(rs.getString(index++));
				plpcfixedwearers.getCostCenter().setDescription(rs.getString(index++));
				plpcfixedwearers.setStartDate(rs.getDate(index++));
				plpcfixedwearers.setEndDate(rs.getDate(index++));
				plpcfixedwearers.setSystemUserID(rs.getLong(index++));
				plpcfixedwearers.setTimestamp(rs.getTimestamp(index++));
				al.add(plpcfixedwearers);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Closing is wrapped in its own try, so errors from closing also go through
			// ExceptionHandlerServer.
			try {
				DbUtils.close(rs);
				if (stmtLoadAll != null) {
					stmtLoadAll.close();
				}
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		return al;
	}

	@Override
	public void load(PlpcFixedWearers plpcfixedwearers) throws ServerArchipelException {
		load(plpcfixedwearers, false);
	}

	@Override
	public void load(PlpcFixedWearers plpcfixedwearers,
			boolean logNoDataFound)
			throws ServerArchipelException {
		int index = 1;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = getSQLSelectOneRecord();
			stmt = con.prepareStatement(sqlStatement);
			// The single placeholder, the object's own ID, selects the row.
			stmt.setLong(1, plpcfixedwearers.getID());
			index++;
			rs = stmt.executeQuery();
			if (rs.next() == false) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Reading resumes at column 2, skipping the ID. This select has no cost center
			// columns, so genericLoad fills the cost center as soon as its ID is set.
			index = 2;
			plpcfixedwearers.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(index++)));
			plpcfixedwearers.setCostCenter(new CostCenter(rs.getLong(index++)));
			genericLoad(plpcfixedwearers.getCostCenter());
			plpcfixedwearers.setNrOfWearers(rs.getInt(index++));
			plpcfixedwearers.setNrOfChanges(rs.getInt(index++));
			plpcfixedwearers.setStartDate(rs.getDate(index++));
			plpcfixedwearers.setEndDate(rs.getDate(index++));
			plpcfixedwearers.setSystemUserID(rs.getLong(index++));
			plpcfixedwearers.setTimestamp(rs.getTimestamp(index++));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	/**
	 * An insert binds nine parameters: ID, parent, cost center, wearers, changes, start date, end
	 * date, user, timestamp. An update puts the same eight values at 1 to 8 and the ID at 9 for
	 * the where clause. The parentID argument is what gets written, not the object's own parent
	 * reference.
	 */
	public long createOrStore(PreparedStatement stmt, long parentID, PlpcFixedWearers plpcfixedwearers, long sysUserID,
			boolean createOperation) throws SQLException {
		long id = 0L;
		int index = 1;
		if (createOperation) {
			try {
				// The next ID is taken on the current transaction's connection; any failure
				// becomes an SQLException with a localized message.
				id = getTableNextID(Transaction.getConnection(), "PLPCFIXEDWEARERS");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			plpcfixedwearers.setID(id);
			stmt.setLong(1, plpcfixedwearers.getID());
			index++;
		}
		stmt.setLong(index++, parentID);
		stmt.setLong(index++, plpcfixedwearers.getCostCenter().getID());
		stmt.setInt(index++, plpcfixedwearers.getNrOfWearers());
		stmt.setInt(index++, plpcfixedwearers.getNrOfChanges());
		stmt.setDate(index++, plpcfixedwearers.getStartDate());
		stmt.setDate(index++, plpcfixedwearers.getEndDate());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the current server time at the moment of binding.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index++, plpcfixedwearers.getID());
		}
		int rows = stmt.executeUpdate();
		// Zero rows on an update means no record has that ID, which is reported as NO_DATA_FOUND.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}

	@Override
	public long create(PreparedStatement stmt, long parentID, PlpcFixedWearers plpcfixedwearers, long sysUserID)
			throws SQLException {
		return createOrStore(stmt, parentID, plpcfixedwearers, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, long parentID, PlpcFixedWearers plpcfixedwearers, long sysUserID)
			throws SQLException {
		createOrStore(stmt, parentID, plpcfixedwearers, sysUserID, false);
	}

	@Override
	public long getParentID(PersistentObject po) {
		PlpcFixedWearers plpcfixedwearers = (PlpcFixedWearers) po;
		// The object must be a PlpcFixedWearers with a ProductListPerCustomer set; any other type
		// fails the cast.
		return plpcfixedwearers.getProductListPerCustomer().getID();
	}

	@Override
	public String getErrorMessage(PersistentObject po) {
		PlpcFixedWearers plpcfixedwearers = (PlpcFixedWearers) po;
		return plpcfixedwearers.toString();
	}

	/**
	 * The join with COSTCENTER lets loadAll get code and description without a second query; the
	 * parent filter is the only placeholder.
	 */
	private static String getSQLSelectAll() {
		return " select PFW.PLPCFIXEDWEARERS_ID, PFW.PRODUCTLISTPERCUSTOMER_ID, PFW.COSTCENTER_ID, PFW.NROFWEARERS, PFW.NROFCHANGES, CC.CODE, CC.DESCRIPTION, PFW.STARTDATE, PFW.ENDDATE, PFW.SYSTEMUSER_ID, PFW.TIMESTAMP " //$NON-NLS-1$
				+ " from PLPCFIXEDWEARERS PFW, COSTCENTER CC "
				+ " where PFW.COSTCENTER_ID = CC.COSTCENTER_ID "
				+ "AND PRODUCTLISTPERCUSTOMER_ID = ?"; //$NON-NLS-1$
	}

	private static String getSQLSelectOneRecord() {
		return " select PFW.PLPCFIXEDWEARERS_ID, PFW.PRODUCTLISTPERCUSTOMER_ID, PFW.COSTCENTER_ID, PFW.NROFWEARERS, PFW.NROFCHANGES, PFW.STARTDATE, PFW.ENDDATE, PFW.SYSTEMUSER_ID, PFW.TIMESTAMP " //$NON-NLS-1$
				+ " from PLPCFIXEDWEARERS PFW "
				+ " where PFW.PLPCFIXEDWEARERS_ID = ? "; //$NON-NLS-1$
	}

	private static String getSQLInsert() {
		// Nine columns, matching getParams(9) and the order in which createOrStore binds values
		// for an insert.
		return " insert into PLPCFIXEDWEARERS " //$NON-NLS-1$
				+ " (PLPCFIXEDWEARERS_ID, PRODUCTLISTPERCUSTOMER_ID, COSTCENTER_ID, NROFWEARERS, NROFCHANGES, STARTDATE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP ) " //$NON-NLS-1$
				+ " values ( " + getParams(9) + " )"; //$NON-NLS-1$
	}

	private static String getSQLUpdate() {
		return " update PLPCFIXEDWEARERS " //$NON-NLS-1$
				+ " set  PRODUCTLISTPERCUSTOMER_ID = ?, COSTCENTER_ID = ?, NROFWEARERS = ?, NROFCHANGES = ?, STARTDATE = ?, ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " //$NON-NLS-1$
				+ " where PLPCFIXEDWEARERS_ID = ? "; //$NON-NLS-1$
	}

	private static String getSQLDelete() {
		return " delete from PLPCFIXEDWEARERS" //$NON-NLS-1$
				+ " where PLPCFIXEDWEARERS_ID = ? "; //$NON-NLS-1$
	}

	private static String getLockAndGetUpdateInfo() {
		return " select SYSTEMUSER_ID, TIMESTAMP" //$NON-NLS-1$
				+ " from PLPCFIXEDWEARERS" //$NON-NLS-1$
				+ " where PLPCFIXEDWEARERS_ID = ?" //$NON-NLS-1$
				+ " for update "; //$NON-NLS-1$
	}

	/**
	 * Counts only entries active at endDate, meaning they start before it and end on or after it.
	 * Results are grouped by cost center and number of changes, so one cost center with two
	 * different change counts yields two rows. Each row is copied once per helper date, with year
	 * and week taken from that date. For example, cost center 7 with entries of 3 and 5 wearers at
	 * 2 changes gives 3*2 + 5*2 = 16, and four helper dates produce four reports of 16.
	 */
	@Override
	public ArrayList<CostCenterReport> getFixedWearerstoInvoicePerCostCenter(long plpcID, List<Date> helperDates,
			Date endDate) throws ServerArchipelException {
		int index = 1;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = Transaction.getConnection();
			String sqlStatement =
			/*1*/" select PFW.COSTCENTER_ID, sum(PFW.NROFWEARERS * PFW.NROFCHANGES), PFW.NROFCHANGES " //$NON-NLS-1$
			/*2*/+ " from PLPCFIXEDWEARERS PFW" //$NON-NLS-1$
			/*3*/+ " where PFW.PRODUCTLISTPERCUSTOMER_ID = ?" //$NON-NLS-1$
			/*4*/+ " and PFW.ENDDATE >= ?"  //$NON-NLS-1$
			/*5*/+ " and PFW.STARTDATE < ?"; //$NON-NLS-1$
			sqlStatement += " group by PFW.COSTCENTER_ID, PFW.NROFCHANGES ";
			stmt = conn.prepareStatement(sqlStatement);
			ArrayList<CostCenterReport> result = new ArrayList<CostCenterReport>();
			stmt.setLong(1, plpcID);
			// Both date placeholders take the same endDate, which gives the start-before and
			// end-on-or-after test.
			stmt.setDate(2, endDate);
			stmt.setDate(3, endDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// An empty helperDates list gives an empty result even when rows match.
				for (final Iterator<Date> it = helperDates.iterator(); it.hasNext();) {
					// index is reset for each date because the same result row is read again for
					// every report.
					index = 1;
					final CostCenterReport cri = new CostCenterReport();
					cri.setCostCenter(new CostCenter(rs.getLong(index++)));
					cri.setQuantity(rs.getInt(index++));
					cri.setChangesPerWeek(rs.getInt(index++));
					Date date = it.next();
					final int yearNo = ABSUtil.getYearNumberOfWeek(date);
					final int weekNo = ABSUtil.getWeekNumber(date);
					cri.setYear(yearNo);
					cri.setWeek(weekNo);
					result.add(cri);
				}
			}
			return result;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// When the handler returns instead of throwing, the caller gets null rather than a
			// partial list.
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
