package obvatia.dal.billing;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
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
public class PDRouteControl implements IPDRouteControl {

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
}
