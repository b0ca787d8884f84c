/*
 * Reads and writes the WEIGHINGHISTORY table, where each row holds a soil weight and a clean
 * weight for one customer, department, distribution point, weighing category and date. The basic
 * create, store, load and remove use SQL held in fields that the constructor sets, and each method
 * binds its values in the order of that SQL's placeholders. getUnique finds a row by its natural
 * key, and getWeightsForReport builds a grouped report query whose shape depends on the company
 * and on whether rows are grouped by department or by customer. The two updateWeighingHistoryFor
 * methods take a client delivery note's weight off matching history rows, deleting each row that
 * would drop to zero or below.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.WeighingHistory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.WeighingCategoryLink;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Repository for WeighingHistory rows, built on PersistenceDelegate, whose CREATE, STORE, LOAD and
 * REMOVE fields it fills with this table's SQL.
 */
@Repository
public class PDWeighingHistory extends PersistenceDelegate<WeighingHistory> implements IPDWeighingHistory {

	/**
	 * Sets the four SQL statements once, so the placeholder order in each one fixes the index
	 * order that create, store and loadInfo must bind.
	 */
	public PDWeighingHistory() {
		// The id is the first placeholder here, and create binds it from the table's next id
		// before the fourteen data columns.
		CREATE = "insert into WEIGHINGHISTORY (" +
				"weighinghistory_id, customer_link_id, department_link_id, distributionpoint_link_id, weighingcategory_link_id, weighingdate " + 
				"\t, year, week, daynumber, soilweight, cleanweight, processbusinessunit_id " + 
				"\t, invoicebusinessunit_id, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?" + 
				", ?, ?, ?, ?, ?, ?, ?)";
		// The id comes last here, as the where clause, so store binds the fourteen data values
		// first and the id at index 15.
		STORE = "update WEIGHINGHISTORY set customer_link_id = ?, department_link_id = ?, distributionpoint_link_id = ?, weighingcategory_link_id = ?, " + 
				" \tweighingdate = ?, year = ?, week = ?, daynumber = ?, soilweight = ?, cleanweight = ?, " + 
				" \tprocessbusinessunit_id = ?, invoicebusinessunit_id = ?, systemuser_id = ?, timestamp = ? " +  
				"  where weighinghistory_id = ?";
		// Columns are selected in the same order as CREATE, so loadInfo can read column n as field
		// n (1 is the id, 15 the timestamp).
		LOAD = "select weighinghistory_id, customer_link_id, department_link_id, distributionpoint_link_id, weighingcategory_link_id, weighingdate " + 
				"\t, year, week, daynumber, soilweight, cleanweight, processbusinessunit_id " + 
				"\t, invoicebusinessunit_id, systemuser_id, timestamp from WEIGHINGHISTORY where weighinghistory_id = ? ";
		REMOVE = "delete from WEIGHINGHISTORY where weighinghistory_id = ?";
	}
	
	/**
	 * Binds the fourteen SET values in STORE's order through a running index, then the id for the
	 * where clause, and runs the update.
	 */
	@Override
	public void store(PreparedStatement stmt, WeighingHistory obj, long sysUserID) throws Exception {
		WeighingHistory wh = (WeighingHistory)obj;
		int index = 1;
		stmt.setLong(index++, wh.getCustomerLink().getID());
		stmt.setLong(index++, wh.getDepartmentLink().getID());		
		stmt.setLong(index++, wh.getDistributionPointLink().getID());
		stmt.setLong(index++, wh.getWeighingCategoryLink().getID());		
		stmt.setDate(index++, wh.getWeighingDate());
		stmt.setInt(index++, wh.getYear());
		stmt.setInt(index++, wh.getWeek());
		stmt.setInt(index++, wh.getDayNumber());
		stmt.setDouble(index++, wh.getSoilWeight());
		stmt.setDouble(index++, wh.getCleanWeight());
		stmt.setLong(index++, wh.getProcessBusinessUnit().getID());
		stmt.setLong(index++, wh.getInvoiceBusinessUnit().getID());
		stmt.setLong(index++, sysUserID);
		// The saved timestamp is always the server's current time, not a value taken from the
		// object, so each store overwrites it.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// The id must be bound last because it fills the where placeholder that ends STORE.
		stmt.setLong(index++, obj.getID());
		int rows = stmt.executeUpdate();
		// An update that matches no row means the id is not in the table, and it is reported as a
		// NO_DATA_FOUND SQLException, not silently ignored.
		if(rows == 0){
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		
	}

	@Override
	public ArrayList getCollection(SelectionCriteria criteria) throws ServerArchipelException {
		return null;
	}

	/**
	 * Fills an existing WeighingHistory in place from the LOAD row with its id, and throws
	 * NO_DATA_FOUND when there is no such row.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, WeighingHistory obj) throws Exception {
		ResultSet rs = null;
		try{
			WeighingHistory wh = (WeighingHistory)obj;
			// The object's own id is the only parameter, and column 1 of the result is skipped
			// because it already holds that id.
			stmt.setLong(1, wh.getID());
			rs = stmt.executeQuery();
			if(rs.next()) {
				// Linked customer, department, distribution point, category and business units are
				// set as new objects holding only their ids; loadDetails loads the business units'
				// data afterwards.
				wh.setCustomerLink(new CustomerLink(rs.getLong(2)));
				wh.setDepartmentLink(new DepartmentLink(rs.getLong(3)));
				wh.setDistributionPointLink(new DistributionPointLink(rs.getLong(4)));
				wh.setWeighingCategoryLink(new WeighingCategoryLink(rs.getLong(5)));
				wh.setWeighingDate(rs.getDate(6));
				wh.setYear(rs.getInt(7));
				wh.setWeek(rs.getInt(8));
				wh.setDayNumber(rs.getInt(9));
				wh.setSoilWeight(rs.getDouble(10));
				wh.setCleanWeight(rs.getDouble(11));
				wh.setProcessBusinessUnit(new BusinessUnit(rs.getLong(12)));
				wh.setInvoiceBusinessUnit(new BusinessUnit(rs.getLong(13)));
				wh.setSystemUserID(rs.getLong(14));
				wh.setTimestamp(rs.getTimestamp(15));
			} else {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		}finally{
			// The result set is closed here whether or not the row was found; the statement
			// belongs to the caller, which passed it in.
			DbUtils.close(rs);
		}		
	}

	/**
	 * Loads the full data of the invoice business unit and then the process business unit;
	 * loadInfo must run first, because it is what sets these links.
	 */
	@Override
	public void loadDetails(WeighingHistory obj) throws ServerArchipelException {
		WeighingHistory wh = (WeighingHistory)obj;
		genericLoadInfo(wh.getInvoiceBusinessUnit());
		genericLoadInfo(wh.getProcessBusinessUnit());		
	}

	/**
	 * Takes a new id from the table's id source on the transaction's connection, binds it with the
	 * fourteen data columns in CREATE's order, executes, and returns the id.
	 */
	@Override
	public long create(PreparedStatement stmt, WeighingHistory obj, long sysUserID) throws Exception {
		WeighingHistory wh = (WeighingHistory)obj;
		long id = 0;
		id = getTableNextID(Transaction.getConnection(), "WEIGHINGHISTORY");
		stmt.setLong(1, id);
		// The id is set on the object before the insert runs, so the object already holds it even
		// when execute fails.
		obj.setID(id);
		stmt.setLong(2, wh.getCustomerLink().getID());
		stmt.setLong(3, wh.getDepartmentLink().getID());		
		stmt.setLong(4, wh.getDistributionPointLink().getID());
		stmt.setLong(5, wh.getWeighingCategoryLink().getID());		
		stmt.setDate(6, wh.getWeighingDate());
		stmt.setInt(7, wh.getYear());
		stmt.setInt(8, wh.getWeek());
		stmt.setInt(9, wh.getDayNumber());
		stmt.setDouble(10, wh.getSoilWeight());
		stmt.setDouble(11, wh.getCleanWeight());
		stmt.setLong(12, wh.getProcessBusinessUnit().getID());
		stmt.setLong(13, wh.getInvoiceBusinessUnit().getID());
		stmt.setLong(14, sysUserID);
		// As in store, the timestamp is the current server time and the system user is the
		// caller's, not values read from the object.
		stmt.setTimestamp(15, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	/**
	 * Finds the row matching customer, department, distribution point, weighing category, date and
	 * process business unit, and builds a new WeighingHistory from it, with its links as id-only
	 * objects.
	 */
	@Override
	public PersistentObject getUnique(long customerID, long departmentID, long distributionPointID,
			long weighingCategoryID, java.sql.Date deliveryDate, long processBusinessUnitID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		WeighingHistory po = null;
		try {
			String sqlStatement = 
					"SELECT WEIGHINGHISTORY_ID, CUSTOMER_LINK_ID, DEPARTMENT_LINK_ID, DISTRIBUTIONPOINT_LINK_ID, WEIGHINGCATEGORY_LINK_ID, WEIGHINGDATE" +
					", YEAR, WEEK, DAYNUMBER, SOILWEIGHT, CLEANWEIGHT, PROCESSBUSINESSUNIT_ID " +
					",INVOICEBUSINESSUNIT_ID ,SYSTEMUSER_ID ,TIMESTAMP " +
					"FROM WEIGHINGHISTORY " +
					"WHERE CUSTOMER_LINK_ID = ? " +
					"AND DEPARTMENT_LINK_ID = ? " +
					"AND DISTRIBUTIONPOINT_LINK_ID = ? " +
					"AND WEIGHINGCATEGORY_LINK_ID = ? " +
					"AND WEIGHINGDATE = ? " +
					"AND PROCESSBUSINESSUNIT_ID = ?";
			
			// The statement is prepared on the transaction's shared connection, and only the
			// statement and result set are closed in finally, leaving that connection open for
			// later calls.
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			stmt.setLong(2, departmentID);
			stmt.setLong(3, distributionPointID);
			stmt.setLong(4, weighingCategoryID);
			stmt.setDate(5, deliveryDate);
			stmt.setLong(6, processBusinessUnitID);
			
			rs = stmt.executeQuery();
			// When the query returns more than one row, only the first is used; when it returns
			// none, po stays null.
			if(rs.next()) {
				po = new WeighingHistory(rs.getLong(1));
				po.setCustomerLink(new CustomerLink(rs.getLong(2)));
				po.setDepartmentLink(new DepartmentLink(rs.getLong(3)));
				po.setDistributionPointLink(new DistributionPointLink(rs.getLong(4)));
				po.setWeighingCategoryLink(new WeighingCategoryLink(rs.getLong(5)));
				po.setWeighingDate(rs.getDate(6));
				po.setDayNumber(rs.getInt(9));
				po.setWeek(rs.getInt(8));
				po.setYear(rs.getInt(7));
				po.setSoilWeight(rs.getDouble(10));
				po.setCleanWeight(rs.getDouble(11));
				po.setProcessBusinessUnit(new BusinessUnit(rs.getLong(12)));
				po.setInvoiceBusinessUnit(new BusinessUnit(rs.getLong(13)));
				po.setSystemUserID(rs.getLong(14));
				po.setTimestamp(rs.getTimestamp(15));
			}
		}catch(Exception e){
			// Any failure, SQL or otherwise, is passed to ExceptionHandlerServer.handle, so the
			// result returned below depends on what that handler does.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}		
		// Returns null when no row matches, so callers must check before using the result.
		return po;
	}

	/**
	 * Builds one ReportParam per department or customer and weighing category, summing clean and
	 * soil weight over the given customer, department, category code and date ranges.
	 */
	@Override
	public ArrayList getWeightsForReport(long minCust, long maxCust, long minDep,
			long maxDep, String minWCat, String maxWCat, Date minDate, Date maxDate, boolean showDepartments) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList weights = new ArrayList();
		try {
			String sqlStatement = "";
			// The company short name picks one of two report shapes: for ANG the soil weight comes
			// from a separate subquery, and for others it comes from a union with delivery
			// history.
			boolean isANG = (CustomerCode.ANG.getCode()).equalsIgnoreCase(AppServer.getInstance().getCompanyShortName());
			// The first result column is the department link id when showDepartments is set and
			// the customer number otherwise, and every later group by keys on that same column.
			if (showDepartments){
				sqlStatement = "select weighis.department_link_id, weighis.weighingcategory_link_id, ";
			} else{
				sqlStatement = "select cl.customernumber, weighis.weighingcategory_link_id, ";
			}
			// In the ANG shape the joined soil total is the same on every row of a group, so MIN
			// just picks that single value; other companies sum each row's own soilweight.
			if (isANG){
				sqlStatement +=" SUM(weighis.cleanweight), MIN(v_soilweight.soil) ";
			} else{
				sqlStatement +=" SUM(weighis.cleanweight) cleanweight, SUM(weighis.soilweight) soilweight ";
			}
			// The table order differs because an explicit LEFT OUTER JOIN binds to the table
			// written just before it: dl in the department form, cl in the customer form, and
			// those are the tables the ON clause below uses.
			if (showDepartments){
				sqlStatement += " from weighinghistory weighis, customer_link cl, "
						+ "weighingcategory_link wcat, department_link dl ";
			}else{
				sqlStatement += " from weighinghistory weighis, weighingcategory_link wcat,"
						+ " department_link dl, customer_link cl ";
			}
			// The subquery totals soil weight per department or per customer, using only rows
			// whose category code is '90009', within the date range.
			if (isANG){
			if (showDepartments){
				sqlStatement +="left outer join (select weighis2.department_link_id, SUM(weighis2.soilweight) soil ";
			} else {
				sqlStatement +="left outer join (select cl2.customernumber, SUM(weighis2.soilweight) soil ";
			}				
				
			sqlStatement += " from weighinghistory weighis2, customer_link cl2, "			
								+ "weighingcategory_link wcat2,department_link dl2 "
								+ " where weighis2.customer_link_id = cl2.customer_link_id"
								+ " and  wcat2.weighingcategory_link_id = weighis2.weighingcategory_link_id"
								+ " and  weighis2.department_link_id = dl2.department_link_id ";
		
				// The department form filters the subquery by customer number, and the customer
				// form filters it by department number, which is why the binding below differs
				// between the two ANG cases.
				if(showDepartments){
					sqlStatement += " and cl2.customernumber >= ?  and cl2.customernumber <= ? ";
				}else {
					sqlStatement += "and dl2.departmentnumber >= ?  and dl2.departmentnumber <= ? ";
				}
					sqlStatement += "and weighis2.weighingdate >= ? and weighis2.weighingdate <= ? and wcat2.code = '90009' ";
								if (showDepartments){
									sqlStatement += " group by weighis2.department_link_id ";
								} else {
									sqlStatement += " group by cl2.customernumber ";
								}
					
					sqlStatement += ")  v_soilweight ";
			
					// Rows with no matching soil total still appear because of the outer join,
					// with a null soil value.
					if (showDepartments){
						sqlStatement += " on dl.department_link_id = v_soilweight.department_link_id ";
					} else {
						sqlStatement += " on cl.customernumber = v_soilweight.customernumber ";
					}
			}
			// Main filter with eight placeholders, in this order: customer range, department
			// range, category code range and date range.
			sqlStatement +=   "where" 
				+ "     weighis.customer_link_id = cl.customer_link_id"
				+ "     and wcat.weighingcategory_link_id = weighis.weighingcategory_link_id"
				+ "     and weighis.department_link_id = dl.department_link_id"
				+ "     and cl.customernumber >= ?"
				+ "     and cl.customernumber <= ?"
				+ "     and dl.departmentnumber >= ?"
				+ "     and dl.departmentnumber <= ?"
				+ "     and wcat.code >= ?"
				+ "     and wcat.code <= ?"
				+ "     and weighis.weighingdate >= ?"
				+ "     and weighis.weighingdate <= ? "
				;
			if (showDepartments){
			sqlStatement += " group by weighis.department_link_id, weighis.weighingcategory_link_id ";
			} else{
				sqlStatement += " group by cl.customernumber, weighis.weighingcategory_link_id ";
			}
			
			// For other companies, the union adds a zero-weight row for each department or
			// customer and category that had deliveries in the same ranges, so pairs with
			// deliveries but no weighing still show up.
			if(!isANG){
				if (showDepartments){
					sqlStatement += " union select dh.department_link_id, wcat.weighingcategory_link_id, 0 cleanweight, 0 soilweight " 
							+ " from deliveryhistory dh, customer_link c, product p, "
							+ "department_link dl, weighingcategory_link wcat "
					 + " where dh.customer_link_id = c.customer_id and dh.product_link_id = p.product_id"
					 + " and dh.department_link_id = dl.department_link_id and p.weighingcategory_id = wcat.weighingcategory_id"
					 + " and c.customernumber >= ?"
					 + " and c.customernumber <= ?"
					 + " and dl.departmentnumber >= ?"
					 + " and dl.departmentnumber <= ?"
					 + " and wcat.code >= ?"
					 + " and wcat.code <= ?"
					 + " and dh.deliverydate >= ?"
					 + " and dh.deliverydate <= ?"	
					 + " group by dh.department_link_id, wcat.weighingcategory_link_id";
				} else {
					sqlStatement += " union select c.customernumber, wcat.weighingcategory_link_id, 0 cleanweight, 0 soilweight " 
					+ " from deliveryhistory dh, customer_link c, product p, "
					+ "department_link dl, weighingcategory_link wcat "
			 + " where dh.customer_link_id = c.customer_id and dh.product_link_id = p.product_id"
			 + " and dh.department_link_id = dl.department_link_id and p.weighingcategory_id = wcat.weighingcategory_id"
			 + " and c.customernumber >= ?"
			 + " and c.customernumber <= ?"
			 + " and dl.departmentnumber >= ?"
			 + " and dl.departmentnumber <= ?"
			 + " and wcat.code >= ?"
			 + " and wcat.code <= ?"
			 + " and dh.deliverydate >= ?"
			 + " and dh.deliverydate <= ?"	
			 + " group by c.customernumber, wcat.weighingcategory_link_id";
				}
			
			// Wraps the union and regroups it, so each pair gives one row; MAX keeps the weighed
			// totals over the zero row as long as those totals are not negative.
			if (showDepartments){
				sqlStatement = "select v.department_link_id, v.weighingcategory_link_id , max(v.cleanweight), max(v.soilweight) \n" +
						"from (" + sqlStatement + ") v\n" +
						"group by v.department_link_id, v.weighingcategory_link_id";
			} else {
				sqlStatement = "select v.customernumber, v.weighingcategory_link_id , max(v.cleanweight), max(v.soilweight) \n" +
						"from (" + sqlStatement + ") v\n" +
						"group by v.customernumber, v.weighingcategory_link_id";
			}
			} 
			// Placeholder counts: the ANG shape has 12 (four in the subquery, then eight in the
			// main filter), and the others have 16 (eight in the main query, then the same eight
			// in the union).
			stmt = con.prepareStatement(sqlStatement);
			if (isANG){
				if (showDepartments){
					// Department form: the subquery's customer range and dates take indexes 1 to
					// 4, and the main filter takes 5 to 12.
					stmt.setLong(1, minCust);
					stmt.setLong(2, maxCust);
					stmt.setDate(3, minDate);
					stmt.setDate(4, maxDate);
					stmt.setLong(5, minCust);
					stmt.setLong(6, maxCust);
					stmt.setLong(7, minDep);
					stmt.setLong(8, maxDep);
					stmt.setString(9, minWCat);
					stmt.setString(10, maxWCat);
					stmt.setDate(11, minDate);
					stmt.setDate(12, maxDate);
					}else{
						
						// Customer form: the subquery's department range and dates take indexes 1
						// to 4, then the same main filter takes 5 to 12.
						stmt.setLong(1, minDep);
						stmt.setLong(2, maxDep);
						stmt.setDate(3, minDate);
						stmt.setDate(4, maxDate);
						stmt.setLong(5, minCust);
						stmt.setLong(6, maxCust);
						stmt.setLong(7, minDep);
						stmt.setLong(8, maxDep);
						stmt.setString(9, minWCat);
						stmt.setString(10, maxWCat);
						stmt.setDate(11, minDate);
						stmt.setDate(12, maxDate);
					}
			}else{
			// Both halves of the union bind the same eight values in the same order.
			stmt.setLong(1, minCust);
			stmt.setLong(2, maxCust);
			stmt.setLong(3, minDep);
			stmt.setLong(4, maxDep);
			stmt.setString(5, minWCat);
			stmt.setString(6, maxWCat);
			stmt.setDate(7, minDate);
			stmt.setDate(8, maxDate);
			stmt.setLong(9, minCust);
			stmt.setLong(10, maxCust);
			stmt.setLong(11, minDep);
			stmt.setLong(12, maxDep);
			stmt.setString(13, minWCat);
			stmt.setString(14, maxWCat);
			stmt.setDate(15, minDate);
			stmt.setDate(16, maxDate);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				
					// Column 1 goes into either dep_link_id or custNo, and the other stays -1, but
					// only the filled one is passed on below.
					long value = rs.getLong(1) ; 
					long custNo = -1;
					long dep_link_id = -1;
					if (showDepartments){
						dep_link_id = value;
					}else {
						custNo = value;
					}
				
				long wCat_link_id = rs.getLong(2);				
				double sumClean = rs.getDouble(3);
				// getDouble returns 0 for SQL NULL, so an ANG row with no soil subtotal reports a
				// soil weight of 0.
				double sumSoil = rs.getDouble(4);
				ReportParam r = null;
				if (showDepartments){
					// For example, in the customer form the row (1042, 7, 12.5, 3.0) becomes
					// ReportParam(1042, 0, "7", 7, 0, 12.5, 0, 3.0).
					r = new ReportParam(dep_link_id, 0, String.valueOf(wCat_link_id), wCat_link_id, 0, sumClean, 0, sumSoil);	
				}else {
					r = new ReportParam(custNo, 0, String.valueOf(wCat_link_id), wCat_link_id, 0, sumClean, 0, sumSoil);
				}
					weights.add(r);
				}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// Returns an empty list when no rows match; the list is also returned after a failure that
		// the handler does not rethrow.
		return weights;
	}
	/**
	 * Takes a resident client's delivery note weight off the weighing history row on
	 * oldDeliveryDate that matches the customer, the category, and the department and distribution
	 * point of the client's department room.
	 */
	@Override
	public void updateWeighingHistoryForClientResident(long clientID, long clientDeliveryNoteID, long customerID, long weighingCategID, java.sql.Date oldDeliveryDate, java.sql.Date newDeliveryDate) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			// The first step deletes the matching row when its soil weight is at most the note's
			// gross weight plus tare weight. For example, with gross 20 and tare 5, a row holding
			// 25 is deleted.
			String sqlStatement = "delete from weighinghistory wh2 where wh2.weighinghistory_id in (\n" +
					"  select wh.weighinghistory_id\n" +
					"  from weighinghistory wh, clientdeliverynote cdn\n" +
					"  where wh.customer_link_id = ?\n" +
					"  and cdn.clientdeliverynote_id = ?\n" +
					"  and wh.department_link_id = (select dr.department_id from departmentroom dr where\n" +
					"        dr.departmentroom_id = ( select cr.departmentroom_id from clientresident cr\n" +
					"        where cr.client_id = ?))\n" +
					"  and wh.distributionpoint_link_id = (select dr.distributionpoint_id from departmentroom dr where\n" +
					"        dr.departmentroom_id = ( select cr.departmentroom_id from clientresident cr\n" +
					"        where cr.client_id = ?))\n" +
					"  and wh.weighingcategory_link_id = ?\n" +
					"  and wh.weighingdate = ?\n" +
					"  and wh.soilweight <=( cdn.grossweight + cdn.tareweight )\n" +
					")";
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// clientID is bound twice because it appears in both departmentroom lookups.
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, clientDeliveryNoteID);
			stmt.setLong(idx++, clientID);
			stmt.setLong(idx++, clientID);
			stmt.setLong(idx++, weighingCategID);
			stmt.setDate(idx++, oldDeliveryDate);
			stmt.executeUpdate();
			// The first statement is closed here because stmt is reassigned next, and finally
			// closes only the last statement.
			stmt.close();
			
			// The second step subtracts the note's weight from a matching row that holds more than
			// that weight. For example, 30 minus (20 + 5) leaves 5. The delete runs first because
			// a row reduced to 5 would otherwise meet the delete condition and be removed.
			sqlStatement = "update weighinghistory wh2 set wh2.soilweight = wh2.soilweight - \n" +
					"        (select cdn.grossweight + cdn.tareweight\n" +
					"         from clientdeliverynote cdn \n" +
					"         where  cdn.clientdeliverynote_id = ?\n" +
					"        )\n" +
					"where wh2.weighinghistory_id in \n" +
					"(\n" +
					"  select wh.weighinghistory_id\n" +
					"  from weighinghistory wh, clientdeliverynote cdn\n" +
					"  where wh.customer_link_id = ?\n" +
					"  and cdn.clientdeliverynote_id = ?\n" +
					"  and wh.department_link_id = (select dr.department_id from departmentroom dr where\n" +
					"        dr.departmentroom_id = ( select cr.departmentroom_id from clientresident cr\n" +
					"        where cr.client_id = ?))\n" +
					"  and wh.distributionpoint_link_id = (select dr.distributionpoint_id from departmentroom dr where\n" +
					"        dr.departmentroom_id = ( select cr.departmentroom_id from clientresident cr\n" +
					"        where cr.client_id = ?))\n" +
					"  and wh.weighingcategory_link_id = ?\n" +
					"  and wh.weighingdate = ?\n" +
					"  and wh.soilweight > ( cdn.grossweight + cdn.tareweight )\n" +
					")";
			stmt = con.prepareStatement(sqlStatement);
			idx = 1;
			// The note id is bound twice: first for the amount subtracted, then for the note
			// joined in the filter.
			stmt.setLong(idx++, clientDeliveryNoteID);
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, clientDeliveryNoteID);
			stmt.setLong(idx++, clientID);
			stmt.setLong(idx++, clientID);
			stmt.setLong(idx++, weighingCategID);
			stmt.setDate(idx++, oldDeliveryDate);
			stmt.executeUpdate();
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * Same as the resident version, but the department and distribution point are looked up
	 * through the client's clientprivateperson row.
	 */
	@Override
	public void updateWeighingHistoryForClientPrivatePerson(long clientID, long clientDeliveryNoteID, long customerID, long weighingCategID, java.sql.Date oldDeliveryDate, java.sql.Date newDeliveryDate) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			// Same two-step delete then update as for residents. Here the department comes from
			// the client's distribution point, and the distribution point comes straight from
			// clientprivateperson. The note's weight is its gross weight minus its tare weight, in
			// the delete, the update's condition and the amount taken off alike.
			String sqlStatement = "delete from weighinghistory wh2 where wh2.weighinghistory_id in (\n" +
					"  select wh.weighinghistory_id\n" +
					"  from weighinghistory wh, clientdeliverynote cdn\n" +
					"  where wh.customer_link_id = ?\n" +
					"  and cdn.clientdeliverynote_id = ?\n" +
					"  and wh.department_link_id = (select dp.department_id from distributionpoint dp \n" +
					"            where dp.distributionpoint_id = (\n" +
					"            select cp.distributionpoint_id from clientprivateperson cp\n" +
					"            where cp.client_id = ?))\n" +
					"  and wh.distributionpoint_link_id = (select cp.distributionpoint_id from clientprivateperson cp\n" +
					"            where cp.client_id = ?)\n" +
					"  and wh.weighingcategory_link_id = ?\n" +
					"  and wh.weighingdate = ?\n" +
					"  and wh.soilweight <=( cdn.grossweight - cdn.tareweight )\n" +
					")";
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, clientDeliveryNoteID);
			stmt.setLong(idx++, clientID);
			stmt.setLong(idx++, clientID);
			stmt.setLong(idx++, weighingCategID);
			stmt.setDate(idx++, oldDeliveryDate);
			// The bind order matches the resident delete: customer, note, client twice, category
			// and old date.
			stmt.executeUpdate();
			// Closed before stmt is reassigned, because finally only closes the update statement.
			stmt.close();
			
			sqlStatement = "update weighinghistory wh2 set wh2.soilweight = wh2.soilweight - \n" +
					"        (select cdn.grossweight - cdn.tareweight\n" +
					"         from clientdeliverynote cdn \n" +
					"         where  cdn.clientdeliverynote_id = ?\n" +
					"        )\n" +
					"where wh2.weighinghistory_id in \n" +
					"(\n" +
					"  select wh.weighinghistory_id\n" +
					"  from weighinghistory wh, clientdeliverynote cdn\n" +
					"  where wh.customer_link_id = ?\n" +
					"  and cdn.clientdeliverynote_id = ?\n" +
					"  and wh.department_link_id = (select dp.department_id from distributionpoint dp \n" +
					"            where dp.distributionpoint_id = (\n" +
					"            select cp.distributionpoint_id from clientprivateperson cp\n" +
					"            where cp.client_id = ?))\n" +
					"  and wh.distributionpoint_link_id = (select cp.distributionpoint_id from clientprivateperson cp\n" +
					"            where cp.client_id = ?)\n" +
					"  and wh.weighingcategory_link_id = ?\n" +
					"  and wh.weighingdate = ?\n" +
					"  and wh.soilweight > ( cdn.grossweight - cdn.tareweight )\n" +
					")";
			stmt = con.prepareStatement(sqlStatement);
			idx = 1;
			// The note id comes first here because the subtraction's subquery appears before the
			// where clause.
			stmt.setLong(idx++, clientDeliveryNoteID);
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, clientDeliveryNoteID);
			stmt.setLong(idx++, clientID);
			stmt.setLong(idx++, clientID);
			stmt.setLong(idx++, weighingCategID);
			stmt.setDate(idx++, oldDeliveryDate);
			stmt.executeUpdate();
		}catch(Exception e){
			// Errors from either step go to the same handler; any row already deleted stays
			// deleted unless the transaction owning the connection is rolled back.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
