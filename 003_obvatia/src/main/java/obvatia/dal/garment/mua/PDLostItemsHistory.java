package obvatia.dal.garment.mua;

import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for LOSTITEMSHISTORY: a wearer's report that a unique item is lost, with the
 * flag set on the item meanwhile (FLAG_ID) and its status: 0 reported, 1 found, 2 not found.
 */
@Repository
@Scope("prototype")
public class PDLostItemsHistory implements IPDLostItemsHistory {

	/** Status of a lost item that is being looked for. */
	static final int STATUS_REPORTED = 0;
	/** Status of a lost item that was given up. */
	private static final int STATUS_NOT_FOUND = 2;

	/**
	 * The lost items reported over a week ago that are still looked for are given up.
	 * @return the number of lost items given up
	 */
	@Override
	public int updateLostItemsReportedMoreThanAWeekAgoAsNotFound() throws ServerArchipelException {
		int updated = 0;
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"UPDATE LOSTITEMSHISTORY SET STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? WHERE STATUS = ? AND REPORTEDDATE < ?");
			stmt.setInt(1, STATUS_NOT_FOUND);
			stmt.setLong(2, AppServer.getCurrentSysUserID());
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setInt(4, STATUS_REPORTED);
			stmt.setTimestamp(5, getOneWeekAgo());
			updated = stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "updateLostItemsReportedMoreThanAWeekAgoAsNotFound");
		} finally {
			DbUtils.close(stmt);
		}
		return updated;
	}

	/**
	 * @return the time before which a lost item's report is over a week old
	 */
	static Timestamp getOneWeekAgo() {
		return Timestamp.valueOf(LocalDateTime.now().minusWeeks(1));
	}
}
