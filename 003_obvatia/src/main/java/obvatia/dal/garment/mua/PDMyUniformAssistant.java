package obvatia.dal.garment.mua;

import obvatia.bl.scan.UniqueItemFlag;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of My Uniform Assistant, the wearers' portal: what the portal's reports
 * (such as lost items, LOSTITEMSHISTORY) leave on the unique items.
 */
@Repository
@Scope("prototype")
public class PDMyUniformAssistant {

	/**
	 * The flags that lost-item reports set on their unique items, for the reports that are over a
	 * week old and still looked for: the search is given up and the flag is to be taken off.
	 * @return the flags, by the ID of their unique item
	 */
	public Map<String, UniqueItemFlag> getUniqueItemFlagsToRemoveForLostItems() throws ServerArchipelException {
		Map<String, UniqueItemFlag> flags = new LinkedHashMap<String, UniqueItemFlag>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT DISTINCT L.UNIQUEITEM_ID, L.FLAG_ID FROM LOSTITEMSHISTORY L "
					+ "WHERE L.STATUS = ? AND L.REPORTEDDATE < ? "
					+ "AND EXISTS (SELECT 1 FROM UNIQUEITEMFLAG UIF WHERE UIF.UNIQUEITEM_ID = L.UNIQUEITEM_ID AND UIF.FLAG_ID = L.FLAG_ID) "
					+ "ORDER BY L.UNIQUEITEM_ID");
			stmt.setInt(1, PDLostItemsHistory.STATUS_REPORTED);
			stmt.setTimestamp(2, PDLostItemsHistory.getOneWeekAgo());
			rs = stmt.executeQuery();
			while (rs.next()) {
				UniqueItemFlag flag = new UniqueItemFlag(rs.getLong(2));
				flag.setUniqueItemID(rs.getLong(1));
				flags.put(String.valueOf(flag.getUniqueItemID()), flag);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "getUniqueItemFlagsToRemoveForLostItems");
		} finally {
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}
		return flags;
	}
}
