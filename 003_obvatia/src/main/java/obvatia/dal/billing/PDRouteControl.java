package obvatia.dal.billing;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.DrivingDay;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.bpa.response.BPARouteControlDTO;
import obvatia.dto.delivery.DTORoute;
import obvatia.dto.tla.TLARouteInfoDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTECONTROL, one row per route and driving date. A route (ROUTE) drives
 * on the days of the week marked 'Y' in DRIVINGDAYS, Monday first.
 */
@Repository
@Scope("prototype")
public class PDRouteControl extends PersistenceDelegate<RouteControl> implements IPDRouteControl {

	/** Result of the fill: every route due today has its route control. */
	private static final int FILLED = 0;
	/** Result of the fill: some routes due today could not get their route control. */
	private static final int FILLED_WITH_ERRORS = 1;
	/** Result of the fill: none of the routes due today could get its route control. */
	private static final int FILL_FAILED = 2;

	/**
	 * Fills the route status control of the plant for today: each active route of the plant that
	 * drives today and has no route control for today gets one. A route whose row cannot be made is
	 * logged and left for the next run.
	 * @return 0 when every route due got its route control, 1 when some did not, 2 when none did
	 * @throws SQLException when the routes cannot be read
	 */
	@Override
	public int processFillRouteStatusControl(PlantProcess plantProcess) throws SQLException {
		Connection con = Transaction.getConnection();
		LocalDate today = LocalDate.now();
		Date drivingDate = Date.valueOf(today);
		List<Long> routeIds = new ArrayList<Long>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("SELECT R.ROUTE_ID FROM ROUTE R WHERE R.PLANT_ID = ? AND R.ACTIVE = 'Y' "
					+ "AND SUBSTR(R.DRIVINGDAYS, ?, 1) = 'Y' "
					+ "AND NOT EXISTS (SELECT 1 FROM ROUTECONTROL RC WHERE RC.ROUTE_ID = R.ROUTE_ID AND RC.DRIVINGDATE = ?) "
					+ "ORDER BY R.ROUTE_ID");
			stmt.setLong(1, plantProcess.getPlant().getID());
			stmt.setInt(2, today.getDayOfWeek().getValue());
			stmt.setDate(3, drivingDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				routeIds.add(rs.getLong(1));
			}
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}

		int failed = 0;
		try {
			stmt = con.prepareStatement("INSERT INTO ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, PLANT_ID, DRIVINGDATE, SYSTEMUSER_ID, TIMESTAMP) "
					+ "VALUES (ROUTECONTROL_SEQ.NEXTVAL, ?, ?, ?, ?, ?)");
			for (Long routeId : routeIds) {
				try {
					stmt.setLong(1, routeId);
					stmt.setLong(2, plantProcess.getPlant().getID());
					stmt.setDate(3, drivingDate);
					stmt.setLong(4, AppServer.getCurrentSysUserID());
					stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
					stmt.executeUpdate();
				} catch (SQLException e) {
					failed++;
					ExceptionHandlerServer.handleWithLogOnly(e, "Route control of route " + routeId + " on " + drivingDate);
				}
			}
		} finally {
			DbUtils.close(stmt);
		}
		if (failed == 0) {
			return FILLED;
		}
		return failed < routeIds.size() ? FILLED_WITH_ERRORS : FILL_FAILED;
	}

	/**
	 * Selects route controls with their route's number and description and the counts of their
	 * packing notes that are new, in progress and completed; the three status codes are bound
	 * first.
	 */
	private static final String SELECT_FOR_PACKING = "SELECT RC.ROUTECONTROL_ID, R.ROUTENUMBER, R.DESCRIPTION, "
			+ "SUM(CASE WHEN S.CODE = ? THEN 1 ELSE 0 END), SUM(CASE WHEN S.CODE = ? THEN 1 ELSE 0 END), "
			+ "SUM(CASE WHEN S.CODE = ? THEN 1 ELSE 0 END) "
			+ "FROM ROUTECONTROL RC INNER JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID "
			+ "LEFT OUTER JOIN PACKINGNOTE PN ON PN.ROUTECONTROL_ID = RC.ROUTECONTROL_ID "
			+ "LEFT OUTER JOIN STATUS S ON S.STATUS_ID = PN.STATUS_ID ";

	@Override
	public ArrayList<RouteControl> getRouteControlsForPackingAssistant(long plantID, Date drivingDate) throws ServerArchipelException {
		return selectForPacking("WHERE RC.PLANT_ID = ? AND RC.DRIVINGDATE = ? ", plantID, drivingDate);
	}

	@Override
	public RouteControl getRouteControlForPackingAssistant(long routeControlID) throws ServerArchipelException {
		ArrayList<RouteControl> routeControls = selectForPacking("WHERE RC.ROUTECONTROL_ID = ? ", routeControlID);
		return routeControls.isEmpty() ? null : routeControls.get(0);
	}

	private ArrayList<RouteControl> selectForPacking(String where, Object... values) throws ServerArchipelException {
		ArrayList<RouteControl> routeControls = new ArrayList<RouteControl>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT_FOR_PACKING + where
					+ "GROUP BY RC.ROUTECONTROL_ID, R.ROUTENUMBER, R.DESCRIPTION ORDER BY R.ROUTENUMBER, RC.ROUTECONTROL_ID");
			stmt.setString(1, PackingNote.STATUS_NEW);
			stmt.setString(2, PackingNote.STATUS_IN_PROGRESS);
			stmt.setString(3, PackingNote.STATUS_PACKED);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 4, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				RouteControl routeControl = new RouteControl(rs.getLong(1));
				DTORoute route = new DTORoute();
				route.setRouteNumber(rs.getInt(2));
				route.setDescription(rs.getString(3));
				routeControl.setDTORoute(route);
				routeControl.setQtyNew(rs.getInt(4));
				routeControl.setQtyInProgress(rs.getInt(5));
				routeControl.setQtyCompleted(rs.getInt(6));
				routeControls.add(routeControl);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "Route controls for packing");
		} finally {
			DbUtils.close(rs, stmt);
		}
		return routeControls;
	}

	@Override
	public Route getRouteOfRouteControl(long routeControlID, Language language) throws ServerArchipelException {
		Route route = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT R.ROUTE_ID, R.ROUTENUMBER, R.DESCRIPTION, RC.DRIVINGDATE "
					+ "FROM ROUTECONTROL RC INNER JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID WHERE RC.ROUTECONTROL_ID = ?");
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				route = new Route(rs.getLong(1));
				route.setRouteNumber(rs.getInt(2));
				route.setDescription(rs.getString(3));
				DayOfWeek day = rs.getDate(4).toLocalDate().getDayOfWeek();
				DrivingDay drivingDay = new DrivingDay(day.getValue());
				drivingDay.setAllDescriptions(language, day.getDisplayName(TextStyle.FULL, ABSUtil.getLocale(language.getCode())));
				route.setDrivingDay(drivingDay);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "Route of route control " + routeControlID);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return route;
	}

	/** Packing status of a route control (PACKINGSTATUS): no packing note to pack. */
	private static final int PACKING_NONE = 0;
	/** Packing status: no packing note begun. */
	private static final int PACKING_NOT_STARTED = 1;
	/** Packing status: some packing notes begun or packed. */
	private static final int PACKING_IN_PROGRESS = 2;
	/** Packing status: all packing notes packed. */
	private static final int PACKING_PACKED = 3;

	private static final String COLUMNS = "route_id, plant_id, drivingdate, systemuser_id, timestamp";

	public PDRouteControl() {
		CREATE = "INSERT INTO ROUTECONTROL (routecontrol_id, " + COLUMNS + ") VALUES (" + getParams(6) + ")";
		STORE = "UPDATE ROUTECONTROL SET route_id = ?, plant_id = ?, drivingdate = ?, systemuser_id = ?, timestamp = ? WHERE routecontrol_id = ?";
		LOAD = "SELECT routecontrol_id, " + COLUMNS + " FROM ROUTECONTROL WHERE routecontrol_id = ?";
		REMOVE = "DELETE FROM ROUTECONTROL WHERE routecontrol_id = ?";
	}

	private static int bind(PreparedStatement stmt, int index, RouteControl routeControl, long sysUserID) throws SQLException {
		stmt.setLong(index++, routeControl.getRoute().getID());
		stmt.setLong(index++, routeControl.getPlant().getID());
		stmt.setDate(index++, routeControl.getDrivingDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static void read(ResultSet rs, RouteControl routeControl) throws SQLException {
		routeControl.setID(rs.getLong(1));
		routeControl.setRoute(new Route(rs.getLong(2)));
		routeControl.setPlant(new Plant(rs.getLong(3)));
		routeControl.setDrivingDate(rs.getDate(4));
		routeControl.setSystemUserID(rs.getLong(5));
		routeControl.setTimestamp(rs.getTimestamp(6));
	}

	@Override
	public void store(PreparedStatement stmt, RouteControl obj, long sysUserID) throws Exception {
		int index = bind(stmt, 1, obj, sysUserID);
		stmt.setLong(index, obj.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public long create(PreparedStatement stmt, RouteControl obj, long sysUserID) throws Exception {
		long id = getTableNextID("ROUTECONTROL");
		stmt.setLong(1, id);
		bind(stmt, 2, obj, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RouteControl obj) throws Exception {
		stmt.setLong(1, obj.getID());
		ResultSet rs = stmt.executeQuery();
		try {
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, obj);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(RouteControl obj) throws ServerArchipelException {
	}

	@Override
	public ArrayList<RouteControl> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
		String where = getSQLWhere(criteria);
		ArrayList<RouteControl> routeControls = new ArrayList<RouteControl>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT routecontrol_id, " + COLUMNS + " FROM ROUTECONTROL"
					+ (where == null ? "" : " WHERE " + where) + " ORDER BY drivingdate, routecontrol_id");
			if (where != null)
				doBindVariables(stmt, criteria);
			rs = stmt.executeQuery();
			while (rs.next()) {
				RouteControl routeControl = new RouteControl();
				read(rs, routeControl);
				routeControls.add(routeControl);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route controls");
		} finally {
			DbUtils.close(rs, stmt);
		}
		return routeControls;
	}

	@Override
	public TLARouteInfoDTO getRouteBasicInfoForTLA(long routeControlID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT R.ROUTENUMBER, R.DESCRIPTION, RC.DRIVINGDATE, T.DESCRIPTION, "
					+ "NVL(T.CAPACITY, 0) FROM ROUTECONTROL RC JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID "
					+ "LEFT JOIN TRUCK T ON T.CODE = RC.TRUCKCODE WHERE RC.ROUTECONTROL_ID = ?");
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			TLARouteInfoDTO routeInfo = new TLARouteInfoDTO();
			routeInfo.setRouteNumber(rs.getLong(1));
			routeInfo.setRouteDescription(rs.getString(2));
			routeInfo.setDrivingDate(rs.getDate(3));
			routeInfo.setTruckDescription(rs.getString(4));
			routeInfo.setTruckCapacityExceeding(-rs.getInt(5));
			return routeInfo;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route of route control " + routeControlID);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public RouteControl loadRouteControlMinInfo(long routeControlID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT RC.DRIVINGDATE, R.ROUTE_ID, R.ROUTENUMBER, R.DESCRIPTION "
					+ "FROM ROUTECONTROL RC JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID WHERE RC.ROUTECONTROL_ID = ?");
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			RouteControl routeControl = new RouteControl(routeControlID);
			routeControl.setDrivingDate(rs.getDate(1));
			Route route = new Route(rs.getLong(2));
			route.setRouteNumber(rs.getInt(3));
			route.setDescription(rs.getString(4));
			routeControl.setRoute(route);
			return routeControl;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route control " + routeControlID);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The route control's packing notes that aren't cancelled decide: none gives 0, all new (status
	 * 10) 1, all packed (30) 3, else 2; the way the stop moved makes no difference.
	 */
	@Override
	public void updatePackingStatusForRouteControlAfterMovedIN_OUT_CANCEL_Stop(RouteControl routeControl, boolean stopMovedIn)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT COUNT(*), NVL(SUM(CASE WHEN ST.CODE = '10' THEN 1 ELSE 0 END), 0), "
					+ "NVL(SUM(CASE WHEN ST.CODE = '30' THEN 1 ELSE 0 END), 0) FROM PACKINGNOTE PN JOIN STATUS ST ON ST.STATUS_ID = PN.STATUS_ID "
					+ "WHERE PN.ROUTECONTROL_ID = ? AND ST.CODE <> '40'");
			stmt.setLong(1, routeControl.getID());
			rs = stmt.executeQuery();
			rs.next();
			int notes = rs.getInt(1);
			int status = PACKING_IN_PROGRESS;
			if (notes == 0)
				status = PACKING_NONE;
			else if (rs.getInt(2) == notes)
				status = PACKING_NOT_STARTED;
			else if (rs.getInt(3) == notes)
				status = PACKING_PACKED;
			updateColumn("ROUTECONTROL", "PACKINGSTATUS", routeControl.getID(), Integer.valueOf(status));
		} catch (ServerArchipelException ex) {
			throw ex;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Packing status of route control " + routeControl.getID());
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public List<BPARouteControlDTO> getRouteControlsForBPA(long plantID, Date drivingDate) throws ServerArchipelException {
		List<BPARouteControlDTO> routeControls = new ArrayList<BPARouteControlDTO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT RC.ROUTECONTROL_ID, R.ROUTENUMBER, R.DESCRIPTION, NVL(RCI.BULKPACKINGSTATUS, 0) "
					+ "FROM ROUTECONTROL RC JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID "
					+ "LEFT JOIN ROUTECONTROLEXTRAINFO RCI ON RCI.ROUTECONTROL_ID = RC.ROUTECONTROL_ID "
					+ "WHERE RC.PLANT_ID = ? AND RC.DRIVINGDATE = ? AND EXISTS (SELECT 1 FROM PACKINGNOTE PN "
					+ "JOIN STATUS ST ON ST.STATUS_ID = PN.STATUS_ID JOIN PACKINGNOTELINE PNL ON PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID "
					+ "WHERE PN.ROUTECONTROL_ID = RC.ROUTECONTROL_ID AND ST.CODE <> '40' AND PNL.PUTUPTYPE IN (2, 4)) "
					+ "ORDER BY R.ROUTENUMBER, RC.ROUTECONTROL_ID");
			stmt.setLong(1, plantID);
			stmt.setDate(2, drivingDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				BPARouteControlDTO routeControl = new BPARouteControlDTO();
				routeControl.setRouteControlID(rs.getLong(1));
				routeControl.setRouteNumber(rs.getLong(2));
				routeControl.setRouteDescription(rs.getString(3));
				routeControl.setBulkPackingStatus(rs.getInt(4));
				routeControls.add(routeControl);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route controls of plant " + plantID + " on " + drivingDate);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return routeControls;
	}

	private long queryRouteID(String sql, long id) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getLong(1) : 0L;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route of " + id);
			return 0L;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public long getRouteIDForRouteControl(long routeControlID) throws ServerArchipelException {
		return queryRouteID("SELECT ROUTE_ID FROM ROUTECONTROL WHERE ROUTECONTROL_ID = ?", routeControlID);
	}

	@Override
	public long getRouteIDForRouteControlBulkPackingID(long routeControlBulkPackingID) throws ServerArchipelException {
		return queryRouteID("SELECT RC.ROUTE_ID FROM ROUTECONTROL RC JOIN ROUTECONTROLBULKPACKING RCBP "
				+ "ON RCBP.ROUTECONTROL_ID = RC.ROUTECONTROL_ID WHERE RCBP.ROUTECONTROLBULKPACKING_ID = ?", routeControlBulkPackingID);
	}

	@Override
	public ArrayList<RouteControl> getRouteControlsForRouteAssistant(boolean pending, Date fromDate) throws ServerArchipelException {
		ArrayList<RouteControl> routeControls = new ArrayList<RouteControl>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT RC.ROUTECONTROL_ID, R.ROUTENUMBER, R.DESCRIPTION, "
					+ "RC.DRIVINGDATE, RC.POCKETPCSTATUS FROM ROUTECONTROL RC INNER JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID "
					+ (pending ? "WHERE RC.POCKETPCSTATUS = 1 " : "WHERE RC.POCKETPCSTATUS IN (1, 2) AND RC.DRIVINGDATE >= ? ")
					+ "ORDER BY RC.DRIVINGDATE, R.ROUTENUMBER");
			if (!pending)
				stmt.setDate(1, fromDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				RouteControl routeControl = new RouteControl(rs.getLong(1));
				DTORoute route = new DTORoute();
				route.setRouteNumber(rs.getInt(2));
				route.setDescription(rs.getString(3));
				routeControl.setDTORoute(route);
				routeControl.setDrivingDate(rs.getDate(4));
				routeControl.setPocketPCStatus(rs.getInt(5));
				routeControls.add(routeControl);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "Route controls for the route assistant");
		} finally {
			DbUtils.close(rs, stmt);
		}
		return routeControls;
	}
}
