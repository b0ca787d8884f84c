/*
 * Reads and writes route controls, the per-route, per-driving-date rows of ROUTECONTROL, for the
 * fill job and the packing, bulk packing, route status control, Route Assistant and handheld
 * screens. The constructor's CREATE, STORE, LOAD and REMOVE statements are filled by the create,
 * store and loadInfo overrides through the shared bind and read. The other methods run their own
 * statements on the current Transaction's connection. Most lookups pass failures to
 * ExceptionHandlerServer.handle with a label and then return an empty list, null or 0 if it
 * returns. loadInfo and store extend the base calls with the columns a handheld reports, and load
 * and storeInfo form the pair the Route Assistant import uses.
 */
package obvatia.dal.billing;

import obvatia.dal.SQLQueries;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Depot;
import obvatia.bl.delivery.DrivingDay;
import obvatia.bl.delivery.PackingDay;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Truck;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.bpa.response.BPARouteControlDTO;
import obvatia.dto.delivery.DTODriver;
import obvatia.dto.delivery.DTOMobile;
import obvatia.dto.delivery.DTORoute;
import obvatia.dto.delivery.DTOTruck;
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
import java.time.LocalDateTime;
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
		// Today is taken once so that the weekday used to pick routes and the driving date stored
		// on the new rows always agree, even if the run crosses midnight.
		Connection con = Transaction.getConnection();
		LocalDate today = LocalDate.now();
		Date drivingDate = Date.valueOf(today);
		List<Long> routeIds = new ArrayList<Long>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The NOT EXISTS keeps the fill repeatable: a route that already has today's row is
			// not selected again, so a second run inserts nothing for it.
			stmt = con.prepareStatement("SELECT R.ROUTE_ID FROM ROUTE R WHERE R.PLANT_ID = ? AND R.ACTIVE = 'Y' "
					+ "AND SUBSTR(R.DRIVINGDAYS, ?, 1) = 'Y' "
					+ "AND NOT EXISTS (SELECT 1 FROM ROUTECONTROL RC WHERE RC.ROUTE_ID = R.ROUTE_ID AND RC.DRIVINGDATE = ?) "
					+ "ORDER BY R.ROUTE_ID");
			stmt.setLong(1, plantProcess.getPlant().getID());
			// DayOfWeek numbers Monday 1 to Sunday 7, which selects the matching character of
			// DRIVINGDAYS. Example: on a Wednesday, SUBSTR(DRIVINGDAYS, 3, 1) must be 'Y'.
			stmt.setInt(2, today.getDayOfWeek().getValue());
			stmt.setDate(3, drivingDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				routeIds.add(rs.getLong(1));
			}
		} finally {
			// A failure while reading the routes is not caught here and leaves the method as an
			// SQLException before anything is inserted.
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}

		// Counts the routes whose insert threw; the comparison with routeIds.size() below turns
		// the count into the result code.
		int failed = 0;
		try {
			// One prepared insert serves every route; the ID comes from ROUTECONTROL_SEQ inside
			// the statement, so nothing has to be read back.
			stmt = con.prepareStatement("INSERT INTO ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, PLANT_ID, DRIVINGDATE, SYSTEMUSER_ID, TIMESTAMP) "
					+ "VALUES (ROUTECONTROL_SEQ.NEXTVAL, ?, ?, ?, ?, ?)");
			for (Long routeId : routeIds) {
				// Each insert has its own try, so a failing route is logged and counted while the
				// loop goes on with the next one.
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
		// With no route due, failed stays 0 and the result is FILLED. Example: of 5 routes with 2
		// failing the result is 1; with 5 of 5 failing it is 2.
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

	/**
	 * Route controls of one plant and driving date with their packing note counts; plantID and
	 * drivingDate become parameters 4 and 5, after the three status codes.
	 */
	@Override
	public ArrayList<RouteControl> getRouteControlsForPackingAssistant(long plantID, Date drivingDate) throws ServerArchipelException {
		return selectForPacking("WHERE RC.PLANT_ID = ? AND RC.DRIVINGDATE = ? ", plantID, drivingDate);
	}

	/**
	 * The same query narrowed to one route control; the result is null when the ID has no row, or
	 * when the handler returns after a failure.
	 */
	@Override
	public RouteControl getRouteControlForPackingAssistant(long routeControlID) throws ServerArchipelException {
		ArrayList<RouteControl> routeControls = selectForPacking("WHERE RC.ROUTECONTROL_ID = ? ", routeControlID);
		return routeControls.isEmpty() ? null : routeControls.get(0);
	}

	/**
	 * where is inserted between the joins and the GROUP BY and must end with a space; its ? marks
	 * are bound from values starting at parameter 4. A route control without packing notes still
	 * yields a row through the outer joins, with all three counts 0, because the CASE gives 0 for
	 * the null status code.
	 */
	private ArrayList<RouteControl> selectForPacking(String where, Object... values) throws ServerArchipelException {
		ArrayList<RouteControl> routeControls = new ArrayList<RouteControl>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT_FOR_PACKING + where
					+ "GROUP BY RC.ROUTECONTROL_ID, R.ROUTENUMBER, R.DESCRIPTION ORDER BY R.ROUTENUMBER, RC.ROUTECONTROL_ID");
			// These three bindings fill the three SUM expressions of SELECT_FOR_PACKING in order,
			// so new, in progress and completed land in columns 4, 5 and 6.
			stmt.setString(1, PackingNote.STATUS_NEW);
			stmt.setString(2, PackingNote.STATUS_IN_PROGRESS);
			stmt.setString(3, PackingNote.STATUS_PACKED);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 4, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The route is carried as a DTORoute holding only number and description; the
				// route control's own Route object is not set by this query.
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

	/**
	 * Builds the route of a route control with its driving day taken from the route control's
	 * DRIVINGDATE, not from the route's DRIVINGDAYS; the result is null when no row matches.
	 */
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
				// The weekday of the date gives the DrivingDay number (a Tuesday gives 2) and its
				// full name in the locale ABSUtil gives for the language's code. A NULL
				// DRIVINGDATE throws on toLocalDate and reaches the handler.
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

	/**
	 * Column order shared by CREATE, LOAD and getCollection. bind writes and read reads in this
	 * order, with the ID first in CREATE and LOAD and last in STORE.
	 */
	private static final String COLUMNS = "route_id, plant_id, drivingdate, systemuser_id, timestamp";

	/**
	 * The placeholders of each statement match what the overrides bind: getParams(6) supplies the
	 * value list for the ID plus the five COLUMNS, and STORE takes the ID after them.
	 */
	public PDRouteControl() {
		CREATE = "INSERT INTO ROUTECONTROL (routecontrol_id, " + COLUMNS + ") VALUES (" + getParams(6) + ")";
		STORE = "UPDATE ROUTECONTROL SET route_id = ?, plant_id = ?, drivingdate = ?, systemuser_id = ?, timestamp = ? WHERE routecontrol_id = ?";
		LOAD = "SELECT routecontrol_id, " + COLUMNS + " FROM ROUTECONTROL WHERE routecontrol_id = ?";
		REMOVE = "DELETE FROM ROUTECONTROL WHERE routecontrol_id = ?";
	}

	/**
	 * Binds the five COLUMNS from index on, stamping the current time as TIMESTAMP, and returns
	 * the next free index. Example: starting at 1 it fills 1 to 5 and returns 6, where store binds
	 * the ID; create starts at 2 after the ID.
	 */
	private static int bind(PreparedStatement stmt, int index, RouteControl routeControl, long sysUserID) throws SQLException {
		stmt.setLong(index++, routeControl.getRoute().getID());
		stmt.setLong(index++, routeControl.getPlant().getID());
		stmt.setDate(index++, routeControl.getDrivingDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * Reads a row in LOAD's order: the ID, then the five COLUMNS. Route and plant are set as
	 * objects carrying only their ID.
	 */
	private static void read(ResultSet rs, RouteControl routeControl) throws SQLException {
		routeControl.setID(rs.getLong(1));
		routeControl.setRoute(new Route(rs.getLong(2)));
		routeControl.setPlant(new Plant(rs.getLong(3)));
		routeControl.setDrivingDate(rs.getDate(4));
		routeControl.setSystemUserID(rs.getLong(5));
		routeControl.setTimestamp(rs.getTimestamp(6));
	}

	/**
	 * Zero updated rows means the ID no longer exists; it is raised as an SQLException whose
	 * vendor code is NO_DATA_FOUND.
	 */
	@Override
	public void store(PreparedStatement stmt, RouteControl obj, long sysUserID) throws Exception {
		int index = bind(stmt, 1, obj, sysUserID);
		stmt.setLong(index, obj.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * The ID is drawn from the sequence before the insert so it can be bound at 1 and returned to
	 * the caller.
	 */
	@Override
	public long create(PreparedStatement stmt, RouteControl obj, long sysUserID) throws Exception {
		long id = getTableNextID("ROUTECONTROL");
		stmt.setLong(1, id);
		bind(stmt, 2, obj, sysUserID);
		stmt.execute();
		return id;
	}

	/**
	 * Fills obj from the row with its ID; a missing row raises the NO_DATA_FOUND SQLException. The
	 * result set is closed either way, but the statement is not closed here.
	 */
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

	/**
	 * getSQLWhere builds the condition from the criteria; when it gives null, every route control
	 * is read. Rows come by driving date, then ID.
	 */
	@Override
	public ArrayList<RouteControl> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
		String where = getSQLWhere(criteria);
		ArrayList<RouteControl> routeControls = new ArrayList<RouteControl>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT routecontrol_id, " + COLUMNS + " FROM ROUTECONTROL"
					+ (where == null ? "" : " WHERE " + where) + " ORDER BY drivingdate, routecontrol_id");
			// Values are bound only when a condition exists, because without one the statement has
			// no ? to fill.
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

	/**
	 * Route number, description and driving date of a route control, with the truck matched by
	 * code alone. When no truck matches, the truck description is null and the capacity is 0
	 * through the NVL.
	 */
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
			// The capacity is set negated: a truck of capacity 120 gives -120, and no truck gives
			// 0.
			routeInfo.setTruckCapacityExceeding(-rs.getInt(5));
			return routeInfo;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route of route control " + routeControlID);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * A light route control holding only its driving date and its route's ID, number and
	 * description. A missing ID raises NO_DATA_FOUND inside the try, so it also reaches the
	 * handler, and the result is null if the handler returns.
	 */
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
		// COUNT(*) without GROUP BY yields exactly one row even for no notes, so next() needs no
		// check, and NVL turns the SUMs over an empty set into 0.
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
			// Example: 4 notes, all new, give 1; 4 notes, all packed, give 3; 1 packed and 3 new
			// give 2. A route control whose only notes are cancelled counts 0 notes and gets 0.
			updateColumn("ROUTECONTROL", "PACKINGSTATUS", routeControl.getID(), Integer.valueOf(status));
		} catch (ServerArchipelException ex) {
			throw ex;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Packing status of route control " + routeControl.getID());
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Route controls of a plant and driving date having at least one non-cancelled packing note
	 * with a line of put-up type 2 or 4. A route control without an extra info row reports bulk
	 * packing status 0.
	 */
	@Override
	public List<BPARouteControlDTO> getRouteControlsForBPA(long plantID, Date drivingDate) throws ServerArchipelException {
		List<BPARouteControlDTO> routeControls = new ArrayList<BPARouteControlDTO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// EXISTS keeps each route control to one row however many note lines match, so the
			// list holds no duplicates.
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

	/**
	 * Shared by the two lookups below: sql must have one ? for id and give the route ID as its
	 * first column. The result is 0 when no row matches or when the handler returns after a
	 * failure.
	 */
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

	/**
	 * Reaches the route through the route control that the bulk packing row points to, so a bulk
	 * packing ID without a matching route control gives 0.
	 */
	@Override
	public long getRouteIDForRouteControlBulkPackingID(long routeControlBulkPackingID) throws ServerArchipelException {
		return queryRouteID("SELECT RC.ROUTE_ID FROM ROUTECONTROL RC JOIN ROUTECONTROLBULKPACKING RCBP "
				+ "ON RCBP.ROUTECONTROL_ID = RC.ROUTECONTROL_ID WHERE RCBP.ROUTECONTROLBULKPACKING_ID = ?", routeControlBulkPackingID);
	}

	/**
	 * With pending set, the query selects handheld status 1 regardless of date; otherwise it
	 * selects statuses 1 and 2 with a driving date from fromDate on. Rows are ordered by date,
	 * then by route number.
	 */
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
			// Only the non-pending text has a ?, so fromDate must not be bound in the pending
			// case, where the index would be out of range.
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

	/**
	 * Selects the route controls as the route status control shows them: the route control's own
	 * columns, then its route with depot, delivery scheme, manager and own driver, the driver of the
	 * route control, its truck and packing day, and its bulk packing and truck loading.
	 */
	private static final String SELECT_FOR_ROUTE_STATUS_CONTROL = "SELECT RC.ROUTECONTROL_ID, RC.DRIVINGDATE, RC.ORIGINALDRIVINGDATE, "
			+ "RC.PACKINGSTATUS, RC.PACKINGDEADLINE, RC.SETTLEMENTSTATUS, RC.SOILCOUNTSTATUS, RC.INVOICESGENERATED, "
			+ "RC.ROUTELISTPRINTED, RC.SOILTICKETPRINTED, RC.STARTTIME, RC.RETURNDATE, RC.RETURNTIME, "
			+ "RC.TOTALCHARGEPREBILLED, RC.TOTALCHARGEMINUSADJ, RC.TOTALCHARGEPLUSADJ, RC.TOTALCHARGEUNDELIVERED, "
			+ "RC.TOTALCHARGEPAYTHISAMNT, RC.TOTALCHARGECOLLECTIONS, RC.TOTALCODPREBILLED, RC.TOTALCODMINUSADJ, "
			+ "RC.TOTALCODPLUSADJ, RC.TOTALCODUNDELIVERED, RC.TOTALCODPAYTHISAMNT, RC.TOTALCODDELAYED, RC.TOTALCASHCOLLECTED, "
			+ "RC.VOUCHERAMOUNT, RC.OVERAGEAMOUNT, RC.STARTMILEAGE, RC.ENDMILEAGE, RC.STRAIGHTEVENRETURNSTATUS, "
			+ "RC.POCKETPCSTATUS, RC.ROUTESETTLEMENTPRINTED, RC.ACTIVESTOCKCOMPLETED, RC.EXPORTDATE, RC.BULKPUTUPROUTECOMPLETED, "
			+ "RC.SAFETYREMARKS, RC.DELIVERYNOTESPRINTED, RC.OPTIMIZINGSTATUS, RC.BDESCNOSTOPS, RC.BDESCSTOPSINPROGRESS, "
			+ "RC.BDESCPERCENTAGE, RC.SORTINGSTATUS, RC.UNLOADINGSTATUS, RC.SORTINGSTATUSBAG, RC.NOOFBAGSGENERATED, "
			+ "RC.NOOFBAGSPROCESSED, RC.NOOFBAGSNOTPROCESSED, RC.NOOFBAGSRECEIVED, RC.NOOFBAGSSORTED, RC.NOOFBAGSTOSORT, "
			+ "RC.NOOFBAGSTOBERETURNED, RC.NOOFBAGSTOBERETURNEDSORTED, RC.NOOFBAGSTOBERETURNEDTOSORT, RC.SCRUTINYSTATUS, "
			+ "RC.PACKINGNOTEGENERATION, RC.EXPENSEPARKING, RC.EXPENSETOLLS, RC.EXPENSEFUEL, RC.EXPENSEREPAIR, RC.EXPENSEFOOD, "
			+ "RC.EXPENSELODGING, RC.RAANDROIDVERSION, RC.EMAILSTATUSCNTUSAGERPT, RC.DNNOTASSIGNED, RC.RELIEFDRIVER, "
			+ "RC.LOADINGDOCK, RC.RETURNSTATUS, RC.SYSTEMUSER_ID, RC.TIMESTAMP, "
			+ "R.ROUTE_ID, R.ROUTENUMBER, R.DESCRIPTION, R.ROUTECODE, R.SPAREROUTE, R.SCHEDULEDSTARTTIME, R.SCHEDULEDENDTIME, "
			+ "R.PUTUPREPORTPERROUTESTOP, R.SPLITPERPACKINGDEPT, R.PRINTTRANSPORTLABELS, R.BUNDLETAGSFLATW, R.BUNDLETAGSGARM, R.PRINTPICKLISTRSC, "
			+ "D.DEPOT_ID, D.CODE, D.DESCRIPTION, DS.DELIVERYSCHEME_ID, DS.CODE, DS.DESCRIPTION, "
			+ "M.EMPLOYEE_ID, M.EMPLOYEENUMBER, M.NAME, RE.EMPLOYEE_ID, RE.NAME, RM.MOBILEDEVICE_ID, RM.CODE, "
			+ "DU.SYSTEMUSER_ID, DE.EMPLOYEE_ID, DE.EMPLOYEENUMBER, NVL(DE.NAME, DU.FULLNAME), DM.MOBILEDEVICE_ID, DM.CODE, "
			+ "T.TRUCK_ID, RC.TRUCKCODE, T.DESCRIPTION, PKD.PACKINGDAY_ID, PKD.DAYNUMBER, PKD.DESCRIPTION, "
			+ "RCI.ROUTECONTROL_ID, RCI.BULKPACKINGSTATUS, RCI.BULKPACKINGSTART, RCI.BULKPACKINGEND, RCI.BULKPACKEDSYSTEMUSER_ID, "
			+ "RCI.TRUCKLOADINGSTATUS, RCI.TRUCKLOADSTARTTIMESTAMP, RCI.TRUCKLOADENDTIMESTAMP, RCI.TRUCKLOADEDSYSTEMUSER_ID "
			+ "FROM ROUTECONTROL RC JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID "
			+ "LEFT JOIN DEPOT D ON D.DEPOT_ID = R.DEPOT_ID "
			+ "LEFT JOIN DELIVERYSCHEME DS ON DS.DELIVERYSCHEME_ID = R.DELIVERYSCHEME_ID "
			+ "LEFT JOIN SYSTEMUSER MU ON MU.SYSTEMUSER_ID = R.MANAGERSYSTEMUSER_ID LEFT JOIN EMPLOYEE M ON M.EMPLOYEE_ID = MU.EMPLOYEE_ID "
			+ "LEFT JOIN SYSTEMUSER RU ON RU.SYSTEMUSER_ID = R.DRIVERSYSTEMUSER_ID LEFT JOIN EMPLOYEE RE ON RE.EMPLOYEE_ID = RU.EMPLOYEE_ID "
			+ "LEFT JOIN MOBILEDEVICE RM ON RM.MOBILEDEVICE_ID = RE.MOBILEDEVICE_ID "
			+ "LEFT JOIN SYSTEMUSER DU ON DU.SYSTEMUSER_ID = RC.DRIVERSYSTEMUSER_ID LEFT JOIN EMPLOYEE DE ON DE.EMPLOYEE_ID = DU.EMPLOYEE_ID "
			+ "LEFT JOIN MOBILEDEVICE DM ON DM.MOBILEDEVICE_ID = DE.MOBILEDEVICE_ID "
			+ "LEFT JOIN TRUCK T ON T.CODE = RC.TRUCKCODE AND T.PLANT_ID = RC.PLANT_ID "
			+ "LEFT JOIN PACKINGDAY PKD ON PKD.PACKINGDAY_ID = RC.PACKINGDAY_ID "
			+ "LEFT JOIN ROUTECONTROLEXTRAINFO RCI ON RCI.ROUTECONTROL_ID = RC.ROUTECONTROL_ID ";

	/**
	 * The plant is set from the argument rather than from a column, since the WHERE makes every
	 * row belong to it; the session's language names the packing days.
	 */
	@Override
	public ArrayList<RouteControl> getRouteControlsForRouteStatusControl(long plantID, Date drivingDate) throws ServerArchipelException {
		ArrayList<RouteControl> routeControls = new ArrayList<RouteControl>();
		Language language = getSession().getCurrentLanguage();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT_FOR_ROUTE_STATUS_CONTROL
					+ "WHERE RC.PLANT_ID = ? AND RC.DRIVINGDATE = ? ORDER BY R.ROUTENUMBER, RC.ROUTECONTROL_ID");
			stmt.setLong(1, plantID);
			stmt.setDate(2, drivingDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				RouteControl routeControl = readForRouteStatusControl(rs, language);
				routeControl.setPlant(new Plant(plantID));
				routeControls.add(routeControl);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "Route controls of plant " + plantID + " on " + drivingDate);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return routeControls;
	}

	/**
	 * Reads one row of SELECT_FOR_ROUTE_STATUS_CONTROL in column order with a running index, so a
	 * column added to that select must be read here at the same position. The 70 route control
	 * columns take indexes 1 to 70 and the route's columns 71 to 83. Each joined group after that
	 * always advances i by its full width, whether it was read or not.
	 */
	private static RouteControl readForRouteStatusControl(ResultSet rs, Language language) throws SQLException {
		int i = 1;
		RouteControl rc = new RouteControl(rs.getLong(i++));
		rc.setDrivingDate(rs.getDate(i++));
		rc.setOriginalDrivingDate(rs.getDate(i++));
		rc.setPackingstatus(rs.getInt(i++));
		rc.setPackingDeadline(rs.getTime(i++));
		rc.setSettlementstatus(rs.getInt(i++));
		rc.setSoilcountstatus(rs.getInt(i++));
		rc.setInvoicesGenStatus(rs.getInt(i++));
		// Flags are true only for 'Y'; any other value, NULL included, reads as false.
		rc.setRouteListPrinted("Y".equals(rs.getString(i++)));
		rc.setSoilTicketPrinted("Y".equals(rs.getString(i++)));
		rc.setStartTime(rs.getTime(i++));
		rc.setReturnDate(rs.getDate(i++));
		rc.setReturnTime(rs.getTime(i++));
		rc.setTotalChargePreBilled(rs.getDouble(i++));
		rc.setTotalChargeMinusAdj(rs.getDouble(i++));
		rc.setTotalChargePlusAdj(rs.getDouble(i++));
		rc.setTotalChargeUndelivered(rs.getDouble(i++));
		rc.setTotalChargePayThisAmnt(rs.getDouble(i++));
		rc.setTotalChargeCollections(rs.getDouble(i++));
		rc.setTotalCodPreBilled(rs.getDouble(i++));
		rc.setTotalCodMinusAdj(rs.getDouble(i++));
		rc.setTotalCodPlusAdj(rs.getDouble(i++));
		rc.setTotalCodUndelivered(rs.getDouble(i++));
		rc.setTotalCodPayThisAmnt(rs.getDouble(i++));
		rc.setTotalCodDelayed(rs.getDouble(i++));
		rc.setTotalCashCollected(rs.getDouble(i++));
		rc.setVoucherAmount(rs.getDouble(i++));
		rc.setOverageAmount(rs.getDouble(i++));
		rc.setStartMileage(rs.getDouble(i++));
		rc.setEndMileage(rs.getDouble(i++));
		rc.setStraightEvenReturnStatus(rs.getInt(i++));
		rc.setPocketPCStatus(rs.getInt(i++));
		rc.setRouteSettlementPrinted("Y".equals(rs.getString(i++)));
		rc.setActiveStockCompleted("Y".equals(rs.getString(i++)));
		rc.setExportDate(rs.getDate(i++));
		rc.setBulkPutUpRouteCompleted("Y".equals(rs.getString(i++)));
		rc.setSafetyRemarks(rs.getString(i++));
		rc.setDeliveryNotesPrinted("Y".equals(rs.getString(i++)));
		rc.setOptimizingStatus(rs.getInt(i++));
		rc.setNumberOfStops(rs.getInt(i++));
		rc.setStopsInProgress(rs.getInt(i++));
		rc.setPercentage(rs.getInt(i++));
		rc.setSortingStatus(rs.getInt(i++));
		rc.setUnloadingStatus(rs.getInt(i++));
		rc.setSortingStatusBag(rs.getInt(i++));
		rc.setNoOfBagsGenerated(rs.getInt(i++));
		rc.setNoOfBagsProcessed(rs.getInt(i++));
		rc.setNoOfBagsNotProcessed(rs.getInt(i++));
		rc.setNoOfBagsReceived(rs.getInt(i++));
		rc.setNoOfBagsSorted(rs.getInt(i++));
		rc.setNoOfBagsToSort(rs.getInt(i++));
		rc.setNoOfBagsToBeReturned(rs.getInt(i++));
		rc.setNoOfBagsToBeReturnedSorted(rs.getInt(i++));
		rc.setNoOfBagsToBeReturnedToSort(rs.getInt(i++));
		rc.setScrutinyStatus(rs.getInt(i++));
		rc.setPackingNoteGeneration(rs.getInt(i++));
		rc.setExpenseparking(rs.getDouble(i++));
		rc.setExpensetolls(rs.getDouble(i++));
		rc.setExpensefuel(rs.getDouble(i++));
		rc.setExpenserepair(rs.getDouble(i++));
		rc.setExpensefood(rs.getDouble(i++));
		rc.setExpenselodging(rs.getDouble(i++));
		rc.setRaandroidversion(rs.getInt(i++));
		rc.setEmailStatusCNTUsageRPT(rs.getInt(i++));
		rc.setDnNotAssignedInteger(rs.getInt(i++));
		rc.setReliefDriver("Y".equals(rs.getString(i++)));
		rc.setLoadingDock(rs.getString(i++));
		rc.setReturnStatus(rs.getInt(i++));
		rc.setSystemUserID(rs.getLong(i++));
		rc.setTimestamp(rs.getTimestamp(i++));

		// the route, as the route control's Route and as the DTO route the lists show
		Route route = new Route(rs.getLong(i++));
		DTORoute dtoRoute = new DTORoute();
		route.setRouteNumber(rs.getInt(i));
		dtoRoute.setRouteNumber(rs.getInt(i++));
		route.setDescription(rs.getString(i));
		dtoRoute.setDescription(rs.getString(i++));
		dtoRoute.setRouteCode(rs.getString(i++));
		dtoRoute.setSpareRoute("Y".equals(rs.getString(i++)));
		dtoRoute.setStartTime(rs.getTime(i++));
		dtoRoute.setEndTime(rs.getTime(i++));
		// the route's put-up options, which the put-up documents form reads
		route.setPutUpReportPerRouteStop(rs.getInt(i++));
		route.setSplitPerPackingDept("Y".equals(rs.getString(i++)));
		route.setPrintTransportLabels("Y".equals(rs.getString(i++)));
		route.setBundleTagsFlatw(rs.getInt(i++));
		route.setBundleTagsGarm(rs.getInt(i++));
		route.setPrintPickListRSC("Y".equals(rs.getString(i++)));
		// getLong gives 0 for NULL, so wasNull tells a route without a depot. Either way, the i +=
		// 2 below skips code and description (85 and 86) and lands on the delivery scheme at 87.
		long depotID = rs.getLong(i++);
		if (!rs.wasNull()) {
			Depot depot = new Depot(depotID);
			depot.setCode(rs.getString(i));
			depot.setDescription(rs.getString(i + 1));
			route.setDepot(depot);
			dtoRoute.setDepot(depot);
		}
		i += 2;
		long deliverySchemeID = rs.getLong(i++);
		if (!rs.wasNull()) {
			DeliveryScheme deliveryScheme = new DeliveryScheme(deliverySchemeID);
			deliveryScheme.setCode(rs.getString(i));
			deliveryScheme.setDescription(rs.getString(i + 1));
			route.setDeliveryScheme(deliveryScheme);
			dtoRoute.setDeliveryScheme(deliveryScheme);
		}
		i += 2;
		// The manager comes from the route's manager system user through its employee; a user
		// without an employee leaves M.EMPLOYEE_ID NULL, and then no manager is set.
		long managerID = rs.getLong(i++);
		if (!rs.wasNull()) {
			Employee manager = new Employee(managerID);
			manager.setEmployeeNumber(rs.getLong(i));
			manager.setName(rs.getString(i + 1));
			route.setRouteManager(manager);
			dtoRoute.setRouteManager(manager);
		}
		i += 2;
		// The route's own driver is kept only on the DTO route. readMobile reads the handheld ID
		// and code at 95 and 96, and i += 3 passes the name and those two columns to land on 97.
		long routeDriverID = rs.getLong(i++);
		if (!rs.wasNull()) {
			dtoRoute.setDriver(new DTODriver(routeDriverID, rs.getString(i), readMobile(rs, i + 1)));
		}
		i += 3;
		rc.setRoute(route);
		rc.setDTORoute(dtoRoute);

		// the driver of the route control: a system user, named after its employee when it has one
		rs.getLong(i++);
		if (!rs.wasNull()) {
			long employeeID = rs.getLong(i);
			Employee driver = new Employee(employeeID);
			driver.setEmployeeNumber(rs.getLong(i + 1));
			driver.setName(rs.getString(i + 2));
			rc.setDriver(driver);
			rc.setDTODriver(new DTODriver(employeeID, driver.getName(), readMobile(rs, i + 3)));
		}
		i += 5;
		// The truck is decided by RC.TRUCKCODE, not by the joined row: a code without a TRUCK row
		// of the plant still gives a Truck, with ID 0 and a null description.
		long truckID = rs.getLong(i++);
		String truckCode = rs.getString(i++);
		if (truckCode != null) {
			Truck truck = new Truck(truckID);
			truck.setCode(truckCode);
			truck.setDescription(rs.getString(i));
			rc.setTruck(truck);
			rc.setDTOTruck(new DTOTruck(truckCode));
		}
		i++;
		// DAYNUMBER goes to DayOfWeek.of, so it must be 1 to 7; any other value throws and reaches
		// the caller's catch. Without a packing day, i += 2 passes the day number and description
		// and lands on 109.
		long packingDayID = rs.getLong(i++);
		if (!rs.wasNull()) {
			PackingDay packingDay = new PackingDay(packingDayID);
			DayOfWeek day = DayOfWeek.of(rs.getInt(i++));
			DrivingDay code = new DrivingDay(day.getValue());
			code.setAllDescriptions(language, day.getDisplayName(TextStyle.FULL, ABSUtil.getLocale(language.getCode())));
			packingDay.setCode(code);
			packingDay.setDescription(rs.getString(i++));
			rc.setPackingDay(packingDay);
		} else {
			i += 2;
		}
		// The last block, 110 to 117, is read only when the ROUTECONTROLEXTRAINFO row exists;
		// without it, the route control gets no extra info.
		rs.getLong(i++);
		if (!rs.wasNull()) {
			RouteControlExtraInfo extraInfo = new RouteControlExtraInfo();
			extraInfo.setBulkPackingStatus(rs.getInt(i++));
			extraInfo.setBulkPackingStart(toLocalDateTime(rs.getTimestamp(i++)));
			extraInfo.setBulkPackingEnd(toLocalDateTime(rs.getTimestamp(i++)));
			extraInfo.setBulkPackedSystemUserID(rs.getLong(i++));
			extraInfo.setTruckLoadStatus(rs.getInt(i++));
			extraInfo.setTruckLoadStartTimestamp(toLocalDateTime(rs.getTimestamp(i++)));
			extraInfo.setTruckLoadEndTimestamp(toLocalDateTime(rs.getTimestamp(i++)));
			extraInfo.setTruckLoadedSystemUserID(rs.getLong(i++));
			rc.setRouteControlExtraInfo(extraInfo);
		}
		return rc;
	}

	/**
	 * @return the handheld whose ID and code are the result set's columns from index on; null when
	 *         there is none
	 */
	private static DTOMobile readMobile(ResultSet rs, int index) throws SQLException {
		// wasNull must follow getLong directly, since it reports on the last column read; a NULL
		// ID gives null even when a code is present.
		long mobileID = rs.getLong(index);
		return rs.wasNull() ? null : new DTOMobile(mobileID, rs.getString(index + 1));
	}

	private static LocalDateTime toLocalDateTime(Timestamp timestamp) {
		return timestamp == null ? null : timestamp.toLocalDateTime();
	}

	/**
	 * Recomputes the packing status once for each distinct route control of the given notes; the
	 * false flag does not change the result.
	 */
	@Override
	public void updatePackingStatusAfterPNReduce(ArrayList<Long> packingNoteIDs) throws ServerArchipelException {
		for (Long routeControlID : getRouteControlIDsOfPackingNotes(packingNoteIDs))
			updatePackingStatusForRouteControlAfterMovedIN_OUT_CANCEL_Stop(new RouteControl(routeControlID.longValue()), false);
	}

	@Override
	public ArrayList<Long> getRouteControlIDsOfPackingNotes(List<Long> packingNoteIDs) throws ServerArchipelException {
		ArrayList<Long> routeControlIDs = new ArrayList<Long>();
		// An empty list returns at once, since an IN list with no values would not be valid SQL.
		if (packingNoteIDs.isEmpty())
			return routeControlIDs;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// One ? is built for each note ID and bound in list order. DISTINCT turns notes
			// sharing a route control into one ID, and notes without a route control are left out.
			stmt = Transaction.getConnection().prepareStatement("SELECT DISTINCT ROUTECONTROL_ID FROM PACKINGNOTE WHERE ROUTECONTROL_ID IS NOT NULL "
					+ "AND PACKINGNOTE_ID IN (" + getParams(packingNoteIDs.size()) + ") ORDER BY ROUTECONTROL_ID");
			for (int i = 0; i < packingNoteIDs.size(); i++)
				stmt.setLong(i + 1, packingNoteIDs.get(i).longValue());
			rs = stmt.executeQuery();
			while (rs.next())
				routeControlIDs.add(Long.valueOf(rs.getLong(1)));
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route controls of packing notes " + packingNoteIDs);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return routeControlIDs;
	}

	@Override
	public RouteControl getRouteControlForRouteAndDate(long routeID, Date drivingDate) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT ROUTECONTROL_ID FROM ROUTECONTROL WHERE ROUTE_ID = ? AND DRIVINGDATE = ?");
			stmt.setLong(1, routeID);
			stmt.setDate(2, drivingDate);
			rs = stmt.executeQuery();
			// loadRouteControlMinInfo runs its own query while this result set is still open; with
			// no matching row, the result is null.
			return rs.next() ? loadRouteControlMinInfo(rs.getLong(1)) : null;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route control of route " + routeID + " on " + drivingDate);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Writes the new status with the current user and time; zero updated rows means the ID does
	 * not exist, and that goes to the handler as NO_DATA_FOUND.
	 */
	@Override
	public void updateRouteControlReturnStatus(long routeControlID, int returnStatus) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update ROUTECONTROL set returnstatus = ?, systemuser_id = ?, timestamp = ?"
					+ " where routecontrol_id = ?");
			stmt.setInt(1, returnStatus);
			stmt.setLong(2, AppServer.getCurrentSysUserID());
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(4, routeControlID);
			if (stmt.executeUpdate() == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Return status of route control " + routeControlID);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void lockRouteControl(long routeControlID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// FOR UPDATE holds a lock on the row until the current transaction commits or rolls
			// back, so other sessions locking or updating it wait; a missing ID is reported as
			// NO_DATA_FOUND.
			stmt = Transaction.getConnection().prepareStatement("select routecontrol_id from ROUTECONTROL where routecontrol_id = ? for update");
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Lock route control " + routeControlID);
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
	}

	/**
	 * Route number, description and driving date of a route control as a delivery date DTO; the
	 * result is null when the handler returns after a failure or a missing ID.
	 */
	@Override
	public obvatia.dto.customer.DTORouteDeliveryDateInfo getRouteInfoForRouteControl(long routeControlID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select r.routenumber, r.description, rc.drivingdate from ROUTECONTROL rc"
					+ " join ROUTE r on r.route_id = rc.route_id where rc.routecontrol_id = ?");
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			return new obvatia.dto.customer.DTORouteDeliveryDateInfo(rs.getLong(1), rs.getString(2), rs.getDate(3));
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route of route control " + routeControlID);
			return null;
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
	}

	/**
	 * Loads what the Route Assistant import and download read of the route control: its route (number, description),
	 * plant, driving date, settlement and handheld statuses, truck (code, description), driver (name, number) and what
	 * storeInfo writes back.
	 */
	@Override
	public void load(RouteControl routeControl) throws ServerArchipelException {
		// Columns are read by fixed index, not in select order: the description is 14, the
		// employee number 15 and the truck description 16, so changing the select means checking
		// each index below.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT RC.ROUTE_ID, R.ROUTENUMBER, RC.PLANT_ID, RC.DRIVINGDATE, "
					+ "RC.SETTLEMENTSTATUS, RC.POCKETPCSTATUS, RC.TRUCKCODE, T.TRUCK_ID, DE.EMPLOYEE_ID, NVL(DE.NAME, DU.FULLNAME), "
					+ "RC.STRAIGHTEVENRETURNSTATUS, RC.SYSTEMUSER_ID, RC.TIMESTAMP, R.DESCRIPTION, DE.EMPLOYEENUMBER, T.DESCRIPTION, "
					+ "RC.STARTTIME, RC.RETURNTIME, RC.STARTMILEAGE, RC.ENDMILEAGE, RC.VOUCHERAMOUNT, RC.SAFETYREMARKS, "
					+ "RC.TOTALCHARGEPREBILLED, RC.TOTALCHARGEMINUSADJ, RC.TOTALCHARGEPLUSADJ, RC.TOTALCHARGEUNDELIVERED, "
					+ "RC.TOTALCHARGEPAYTHISAMNT, RC.TOTALCHARGECOLLECTIONS, RC.TOTALCODPREBILLED, RC.TOTALCODMINUSADJ, RC.TOTALCODPLUSADJ, "
					+ "RC.TOTALCODUNDELIVERED, RC.TOTALCODPAYTHISAMNT, RC.TOTALCASHCOLLECTED "
					+ "FROM ROUTECONTROL RC JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID "
					+ "LEFT JOIN TRUCK T ON T.CODE = RC.TRUCKCODE AND T.PLANT_ID = RC.PLANT_ID "
					+ "LEFT JOIN SYSTEMUSER DU ON DU.SYSTEMUSER_ID = RC.DRIVERSYSTEMUSER_ID LEFT JOIN EMPLOYEE DE ON DE.EMPLOYEE_ID = DU.EMPLOYEE_ID "
					+ "WHERE RC.ROUTECONTROL_ID = ?");
			stmt.setLong(1, routeControl.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			Route route = new Route(rs.getLong(1));
			route.setRouteNumber(rs.getInt(2));
			route.setDescription(rs.getString(14));
			routeControl.setRoute(route);
			routeControl.setPlant(new Plant(rs.getLong(3)));
			routeControl.setDrivingDate(rs.getDate(4));
			routeControl.setSettlementstatus(rs.getInt(5));
			routeControl.setPocketPCStatus(rs.getInt(6));
			// A Truck and an Employee are always set, even when the truck code or the driver is
			// NULL; their IDs then read as 0.
			Truck truck = new Truck(rs.getLong(8));
			truck.setCode(rs.getString(7));
			truck.setDescription(rs.getString(16));
			routeControl.setTruck(truck);
			Employee driver = new Employee(rs.getLong(9));
			driver.setName(rs.getString(10));
			driver.setEmployeeNumber(rs.getLong(15));
			routeControl.setDriver(driver);
			routeControl.setStraightEvenReturnStatus(rs.getInt(11));
			routeControl.setSystemUserID(rs.getLong(12));
			routeControl.setTimestamp(rs.getTimestamp(13));
			routeControl.setStartTime(rs.getTime(17));
			routeControl.setReturnTime(rs.getTime(18));
			routeControl.setStartMileage(rs.getDouble(19));
			routeControl.setEndMileage(rs.getDouble(20));
			routeControl.setVoucherAmount(rs.getDouble(21));
			routeControl.setSafetyRemarks(rs.getString(22));
			routeControl.setTotalChargePreBilled(rs.getDouble(23));
			routeControl.setTotalChargeMinusAdj(rs.getDouble(24));
			routeControl.setTotalChargePlusAdj(rs.getDouble(25));
			routeControl.setTotalChargeUndelivered(rs.getDouble(26));
			routeControl.setTotalChargePayThisAmnt(rs.getDouble(27));
			routeControl.setTotalChargeCollections(rs.getDouble(28));
			routeControl.setTotalCodPreBilled(rs.getDouble(29));
			routeControl.setTotalCodMinusAdj(rs.getDouble(30));
			routeControl.setTotalCodPlusAdj(rs.getDouble(31));
			routeControl.setTotalCodUndelivered(rs.getDouble(32));
			routeControl.setTotalCodPayThisAmnt(rs.getDouble(33));
			routeControl.setTotalCashCollected(rs.getDouble(34));
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route control " + routeControl.getID());
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Stores what the Route Assistant import sets on the route control: its handheld and
	 * straight-even-return statuses, times, mileages, voucher, safety remarks and the totals of its
	 * invoices.
	 */
	@Override
	public void storeInfo(RouteControl routeControl) throws ServerArchipelException {
		// The ? order below follows the SET list, and i ends at 20 for the ID; zero updated rows
		// is reported as NO_DATA_FOUND.
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("UPDATE ROUTECONTROL SET POCKETPCSTATUS = ?, STRAIGHTEVENRETURNSTATUS = ?, "
					+ "STARTTIME = ?, RETURNTIME = ?, STARTMILEAGE = ?, ENDMILEAGE = ?, VOUCHERAMOUNT = ?, SAFETYREMARKS = ?, "
					+ "TOTALCHARGEPREBILLED = ?, TOTALCHARGEMINUSADJ = ?, TOTALCHARGEPLUSADJ = ?, TOTALCHARGEPAYTHISAMNT = ?, "
					+ "TOTALCODPREBILLED = ?, TOTALCODMINUSADJ = ?, TOTALCODPLUSADJ = ?, TOTALCODPAYTHISAMNT = ?, TOTALCASHCOLLECTED = ?, "
					+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? WHERE ROUTECONTROL_ID = ?");
			int i = 1;
			stmt.setInt(i++, routeControl.getPocketPCStatus());
			stmt.setInt(i++, routeControl.getStraightEvenReturnStatus());
			stmt.setTime(i++, routeControl.getStartTime());
			stmt.setTime(i++, routeControl.getReturnTime());
			stmt.setDouble(i++, routeControl.getStartMileage());
			stmt.setDouble(i++, routeControl.getEndMileage());
			stmt.setDouble(i++, routeControl.getVoucherAmount());
			stmt.setString(i++, routeControl.getSafetyRemarks());
			stmt.setDouble(i++, routeControl.getTotalChargePreBilled());
			stmt.setDouble(i++, routeControl.getTotalChargeMinusAdj());
			stmt.setDouble(i++, routeControl.getTotalChargePlusAdj());
			stmt.setDouble(i++, routeControl.getTotalChargePayThisAmnt());
			stmt.setDouble(i++, routeControl.getTotalCodPreBilled());
			stmt.setDouble(i++, routeControl.getTotalCodMinusAdj());
			stmt.setDouble(i++, routeControl.getTotalCodPlusAdj());
			stmt.setDouble(i++, routeControl.getTotalCodPayThisAmnt());
			stmt.setDouble(i++, routeControl.getTotalCashCollected());
			// The user is taken from the delegate's getSysUserID(), not from a parameter as in the
			// store override.
			stmt.setLong(i++, getSysUserID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i, routeControl.getID());
			if (stmt.executeUpdate() == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Route control " + routeControl.getID());
		} finally {
			DbUtils.close(stmt);
		}
	}


	/**
	 * Route controls of a driver at a plant from today on whose handheld status is still 0 or
	 * NULL, matched through the route control's driver system user and its employee number. Each
	 * one is then filled by load with its own query, so n route controls cost n + 1 queries.
	 */
	@Override
	public ArrayList getRouteControlforPDA(long employeeNumber, long plantID) throws ServerArchipelException {
		ArrayList<Long> ids = SQLQueries.longs("SELECT RC.ROUTECONTROL_ID FROM ROUTECONTROL RC "
				+ "JOIN SYSTEMUSER SU ON SU.SYSTEMUSER_ID = RC.DRIVERSYSTEMUSER_ID JOIN EMPLOYEE E ON E.EMPLOYEE_ID = SU.EMPLOYEE_ID "
				+ "WHERE E.EMPLOYEENUMBER = ? AND RC.PLANT_ID = ? AND RC.DRIVINGDATE >= TRUNC(SYSDATE) AND NVL(RC.POCKETPCSTATUS, 0) = 0 "
				+ "ORDER BY RC.DRIVINGDATE, RC.ROUTECONTROL_ID", employeeNumber, plantID);
		ArrayList<RouteControl> routeControls = new ArrayList<RouteControl>();
		for (Long id : ids) {
			RouteControl routeControl = new RouteControl(id.longValue());
			load(routeControl);
			routeControls.add(routeControl);
		}
		return routeControls;
	}

	@Override
	public RouteControl getRouteControlforPDA(String plantCode, String mobileCode, long soilCountLineID) throws ServerArchipelException {
		// Finds the route control of a soil ticket line when the plant code and the code of a
		// handheld of that plant both match; the result carries only the ID, and an ID of -1 gives
		// null.
		long id = SQLQueries.longValue("SELECT RC.ROUTECONTROL_ID FROM SOILTICKETLINE STL "
				+ "JOIN ROUTECONTROL RC ON RC.ROUTECONTROL_ID = STL.ROUTECONTROL_ID JOIN PLANT P ON P.PLANT_ID = RC.PLANT_ID "
				+ "JOIN MOBILEDEVICE MD ON MD.PLANT_ID = P.PLANT_ID "
				+ "WHERE STL.SOILTICKETLINE_ID = ? AND P.CODE = ? AND MD.CODE = ?", -1L, soilCountLineID, plantCode, mobileCode);
		return id == -1 ? null : new RouteControl(id);
	}

	/**
	 * True while the handheld status, read as 0 when NULL, is below 2.
	 */
	@Override
	public boolean isRouteControlNotImportedFromPocketPC(long routeControlID) throws ServerArchipelException {
		return SQLQueries.exists("SELECT 1 FROM ROUTECONTROL WHERE ROUTECONTROL_ID = ? AND NVL(POCKETPCSTATUS, 0) < 2", routeControlID);
	}


	/**
	 * Loads the route control with what a Route Assistant handheld reports of its run too: its start
	 * and return time, return date, mileages, voucher amount, handheld status, relief driver and
	 * usage report status, and its truck (by code).
	 */
	@Override
	public void loadInfo(RouteControl routeControl) throws ServerArchipelException {
		// The base load runs first; the second query then overwrites only the handheld columns. A
		// truck is set with just its code; when TRUCKCODE is NULL, the truck is left as it was.
		super.loadInfo(routeControl);
		SQLQueries.first("SELECT STARTTIME, RETURNTIME, RETURNDATE, STARTMILEAGE, ENDMILEAGE, VOUCHERAMOUNT, NVL(POCKETPCSTATUS, 0), "
				+ "RELIEFDRIVER, EMAILSTATUSCNTUSAGERPT, TRUCKCODE FROM ROUTECONTROL WHERE ROUTECONTROL_ID = ?", rs -> {
					routeControl.setStartTime(rs.getTime(1));
					routeControl.setReturnTime(rs.getTime(2));
					routeControl.setReturnDate(rs.getDate(3));
					routeControl.setStartMileage(rs.getDouble(4));
					routeControl.setEndMileage(rs.getDouble(5));
					routeControl.setVoucherAmount(rs.getDouble(6));
					routeControl.setPocketPCStatus(rs.getInt(7));
					routeControl.setReliefDriver("Y".equals(rs.getString(8)));
					routeControl.setEmailStatusCNTUsageRPT(rs.getInt(9));
					if (rs.getString(10) != null) {
						routeControl.setTruck(new Truck());
						routeControl.getTruck().setCode(rs.getString(10));
					}
					return routeControl;
				}, routeControl.getID());
	}

	/**
	 * Stores the route control with what a Route Assistant handheld reports of its run too (the
	 * columns loadInfo reads).
	 */
	@Override
	public void store(RouteControl routeControl) throws ServerArchipelException {
		// The base store runs first; this second update writes the handheld columns without
		// touching SYSTEMUSER_ID or TIMESTAMP. RELIEFDRIVER is written as 'Y' or 'N', which
		// matches the 'Y' test in loadInfo.
		super.store(routeControl);
		SQLQueries.update("UPDATE ROUTECONTROL SET STARTTIME = ?, RETURNTIME = ?, RETURNDATE = ?, STARTMILEAGE = ?, ENDMILEAGE = ?, "
				+ "VOUCHERAMOUNT = ?, POCKETPCSTATUS = ?, RELIEFDRIVER = ?, EMAILSTATUSCNTUSAGERPT = ? WHERE ROUTECONTROL_ID = ?",
				routeControl.getStartTime(), routeControl.getReturnTime(), routeControl.getReturnDate(), routeControl.getStartMileage(),
				routeControl.getEndMileage(), routeControl.getVoucherAmount(), routeControl.getPocketPCStatus(),
				routeControl.isReliefDriver() ? "Y" : "N", routeControl.getEmailStatusCNTUsageRPT(), routeControl.getID());
	}
}
