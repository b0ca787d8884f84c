/*
 * Maps PLANTDEPTPERCUSTACTDEPT rows to and from PlantDeptPerCustActDept objects over JDBC; each
 * row links a parent PLANTDEPTPERCUSTACT record to a customer department and a plant department.
 * The constructor stores this table's insert, update, delete, single-record select and row-lock
 * statements in inherited fields. loadInfo, create and store only bind and read a statement that
 * is already prepared. getCollection builds its own five-table join, narrowed by
 * SelectionCriteria, and reads business unit, department and plant department labels in the same
 * query. loadDetails fills in the related objects that loadInfo leaves holding only their IDs.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.PlantDeptPerCustAct;
import obvatia.bl.customer.PlantDeptPerCustActDept;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPlantDeptPerCustActDept extends PersistenceDelegate<PlantDeptPerCustActDept> implements
		IPDPlantDeptPerCustActDept {

	private static final String SQL_DELETE = " delete from PLANTDEPTPERCUSTACTDEPT" + " where PLANTDEPTPERCUSTACTDEPT_ID = ? ";
	/**
	 * The for update clause locks the selected row until the transaction ends, so the user and
	 * timestamp it returns cannot change while the lock is held.
	 */
	private static final String LOCK_AND_GET_UPDATE_INFO = " select SYSTEMUSER_ID, TIMESTAMP"
			+ " from PLANTDEPTPERCUSTACTDEPT" + " where PLANTDEPTPERCUSTACTDEPT_ID = ?" + " for update ";

	/**
	 * Each instance fills the inherited statement fields once; the static builders below return
	 * the same text on every call.
	 */
	public PDPlantDeptPerCustActDept() {
		super();
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	@Override
	public ArrayList<PlantDeptPerCustActDept> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PlantDeptPerCustActDept> al = null;
		try {
			// Joins each link row to its parent record, its department, its plant department and
			// the parent's internal processing business unit. The department must also belong to
			// the parent's customer, so a link whose department belongs to another customer is
			// left out.
			String sqlStatement =
					"select PDAD.PLANTDEPTPERCUSTACTDEPT_ID,\r\n"
							+ "       PDAD.PLANTDEPTPERCUSTACT_ID,\r\n"
							+ "       PDA.INTERNALPROCESSINGBU_ID,\r\n"
							+ "       INTERNALBU.CODE,\r\n"
							+ "       INTERNALBU.DESCRIPTION,\r\n"
							+ "       PDAD.DEPARTMENT_ID,\r\n"
							+ "       D.DEPARTMENTNUMBER,\r\n"
							+ "       D.DESCRIPTION,\r\n"
							+ "       PDAD.PLANTDEPARTMENT_ID,\r\n"
							+ "       PD.CODE,\r\n"
							+ "       PD.DESCRIPTION,\r\n"
							+ "       PDAD.SYSTEMUSER_ID,\r\n"
							+ "       PDAD.TIMESTAMP\r\n"
							+ "  from PLANTDEPTPERCUSTACTDEPT PDAD,\r\n"
							+ "       PLANTDEPTPERCUSTACT     PDA,\r\n"
							+ "       DEPARTMENT              D,\r\n"
							+ "       PLANTDEPARTMENT         PD,\r\n"
							+ "       BUSINESSUNIT            INTERNALBU\r\n"
							+ " where PDA.PLANTDEPTPERCUSTACT_ID = PDAD.PLANTDEPTPERCUSTACT_ID\r\n"
							+ "   and PDA.CUSTOMER_ID = D.CUSTOMER_ID\r\n"
							+ "   and PDAD.DEPARTMENT_ID = D.DEPARTMENT_ID\r\n"
							+ "   and PD.PLANTDEPARTMENT_ID = PDAD.PLANTDEPARTMENT_ID\r\n"
							+ "   and INTERNALBU.BUSINESSUNIT_ID = PDA.INTERNALPROCESSINGBU_ID";
			// The criteria are added with AND because the base query already has a where clause. A
			// null result keeps the unfiltered join and also skips the binding step below.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			// The fetch size is only a starting capacity; the list still grows as rows are read.
			al = new ArrayList<PlantDeptPerCustActDept>(rs.getFetchSize());
			while (rs.next()) {
				// Columns are read strictly in select-list order, 1 through 13, so adding or
				// moving a selected column means moving the matching read here.
				int index = 1;
				PlantDeptPerCustActDept plantdeptpercustactdept = new PlantDeptPerCustActDept(rs.getLong(index++));
				plantdeptpercustactdept.setPlantDeptPerCustAct(new PlantDeptPerCustAct(rs.getLong(index++)));
				plantdeptpercustactdept.getPlantDeptPerCustAct().setInternalBusinessUnit(
						new BusinessUnit(rs.getLong(index++)));
				plantdeptpercustactdept.getPlantDeptPerCustAct().getInternalBusinessUnit()
						.setCode(rs.getString(index++));
				plantdeptpercustactdept.getPlantDeptPerCustAct().getInternalBusinessUnit()
						.setDescription(rs.getString(index++));
				plantdeptpercustactdept.setDepartment(new Department(rs.getLong(index++)));
				plantdeptpercustactdept.getDepartment().setNumber(rs.getLong(index++));
				plantdeptpercustactdept.getDepartment().setDescription(rs.getString(index++));
				plantdeptpercustactdept.setPlantDepartment(new PlantDepartment(rs.getLong(index++)));
				plantdeptpercustactdept.getPlantDepartment().setCode(rs.getString(index++));
				plantdeptpercustactdept.getPlantDepartment().setDescription(rs.getString(index++));
				plantdeptpercustactdept.setSystemUserID(rs.getLong(index++));
				plantdeptpercustactdept.setTimestamp(rs.getTimestamp(index++));
				al.add(plantdeptpercustactdept);
			}
		} catch (Exception e) {
			// If the handler returns instead of throwing, al is returned as it stands: null when
			// the failure came before the query ran, otherwise the rows read so far.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PlantDeptPerCustActDept plantdeptpercustactdept) throws SQLException {
		int index = 1;
		ResultSet rs = null;
		try {
			// The statement must be the single-record select; its only placeholder takes the
			// object's own ID.
			stmt.setLong(1, plantdeptpercustactdept.getID());
			rs = stmt.executeQuery();
			// A missing row is reported as an SQLException carrying the NO_DATA_FOUND state, so
			// the object is not left silently unloaded.
			if (rs.next() == false) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Reading starts at column 2 because column 1 is the ID the object already holds. The
			// related objects get only their IDs here, and loadDetails fills the rest.
			index = 2;
			plantdeptpercustactdept.setPlantDeptPerCustAct(new PlantDeptPerCustAct(rs.getLong(index++)));
			plantdeptpercustactdept.setDepartment(new Department(rs.getLong(index++)));
			plantdeptpercustactdept.setPlantDepartment(new PlantDepartment(rs.getLong(index++)));
			plantdeptpercustactdept.setSystemUserID(rs.getLong(index++));
			plantdeptpercustactdept.setTimestamp(rs.getTimestamp(index++));
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(PlantDeptPerCustActDept plantdeptpercustactdept) throws ServerArchipelException {
		// Each reference is loaded only when present. The parent record goes through genericLoad,
		// while the department and plant department go through genericLoadInfo.
		if (plantdeptpercustactdept.getPlantDeptPerCustAct() != null) {
			genericLoad(plantdeptpercustactdept.getPlantDeptPerCustAct());
		}
		if (plantdeptpercustactdept.getDepartment() != null) {
			genericLoadInfo(plantdeptpercustactdept.getDepartment());
		}
		if (plantdeptpercustactdept.getPlantDepartment() != null) {
			genericLoadInfo(plantdeptpercustactdept.getPlantDepartment());
		}
	}

	/**
	 * One parameter layout serves both statements. On insert the new ID comes first: ID at 1,
	 * parent 2, department 3, plant department 4, user 5, timestamp 6. On update the same five
	 * values take 1 to 5 and the ID moves to 6 for the where clause. All three references must be
	 * non-null, and the returned ID is 0 for an update.
	 */
	public long createOrStore(PreparedStatement stmt, PlantDeptPerCustActDept plantdeptpercustactdept,
			long sysUserID, boolean createOperation) throws SQLException {
		long id = 0L;
		int index = 1;
		if (createOperation) {
			try {
				// Any failure to get the next ID becomes an SQLException with a localized message,
				// and the original exception is not attached.
				id = getTableNextID("PLANTDEPTPERCUSTACTDEPT");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The ID is set on the object before the insert runs, so it stays set even if the
			// insert then fails.
			plantdeptpercustactdept.setID(id);
			stmt.setLong(index++, plantdeptpercustactdept.getID());
		}
		stmt.setLong(index++, plantdeptpercustactdept.getPlantDeptPerCustAct().getID());
		stmt.setLong(index++, plantdeptpercustactdept.getDepartment().getID());
		stmt.setLong(index++, plantdeptpercustactdept.getPlantDepartment().getID());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the current server time, not the object's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index, plantdeptpercustactdept.getID());
		}
		int rows = stmt.executeUpdate();
		// An update that matches no row is reported as NO_DATA_FOUND; inserts are not checked this
		// way.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}

	@Override
	public long create(PreparedStatement stmt, PlantDeptPerCustActDept plantdeptpercustactdept, long sysUserID)
			throws SQLException {
		return createOrStore(stmt, plantdeptpercustactdept, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, PlantDeptPerCustActDept plantdeptpercustactdept, long sysUserID)
			throws SQLException {
		createOrStore(stmt, plantdeptpercustactdept, sysUserID, false);
	}

	private static String getSQLSelectOneRecord() {
		return " select PLANTDEPTPERCUSTACTDEPT_ID, PLANTDEPTPERCUSTACT_ID, DEPARTMENT_ID, PLANTDEPARTMENT_ID, "  //$NON-NLS-1$
				+ "SYSTEMUSER_ID, TIMESTAMP "
				+ " from PLANTDEPTPERCUSTACTDEPT "
				+ " where PLANTDEPTPERCUSTACTDEPT_ID = ? ";
	}

	private static String getSQLInsert() {
		// getParams(6) supplies the six placeholders in the order createOrStore binds them.
		return " insert into PLANTDEPTPERCUSTACTDEPT " + " (PLANTDEPTPERCUSTACTDEPT_ID, PLANTDEPTPERCUSTACT_ID, DEPARTMENT_ID, PLANTDEPARTMENT_ID, SYSTEMUSER_ID, TIMESTAMP ) " + " values ( " + getParams(6) + " )";
	}

	private static String getSQLUpdate() {
		return " update PLANTDEPTPERCUSTACTDEPT " + " set  PLANTDEPTPERCUSTACT_ID = ?, DEPARTMENT_ID = ?, PLANTDEPARTMENT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + " where PLANTDEPTPERCUSTACTDEPT_ID = ? ";
	}

	private static String getSQLDelete() {
		return SQL_DELETE;
	}

	private static String getLockAndGetUpdateInfo() {
		return LOCK_AND_GET_UPDATE_INFO;
	}

	/**
	 * Only plantDeptPerCustActID can be mapped, and its PDAD alias matches the getCollection
	 * query. Any other property throws IllegalArgumentException at once.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("plantDeptPerCustActID".equals(property)) {
			return "PDAD.PLANTDEPTPERCUSTACT_ID";
		}
		throw new IllegalArgumentException("Wrong property : " + property);
	}
}
