/*
 * Keeps the UNIQUEITEMFLAG rows that link flags to a unique item, each with its free text and
 * start date. Each method opens its own statement on the current transaction's connection and
 * closes it in a finally block. Errors are passed to ExceptionHandlerServer.handle. create is the
 * single insert path: addUniqueItemFlagRA and storeAll both build or adjust a UniqueItemFlag and
 * then call it. storeAll first deletes all of an item's flags, so it replaces the whole set.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.Language;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for UNIQUEITEMFLAG, the flags set on unique items.
 */
@Repository
@Scope("prototype")
public class PDUniqueItemFlag implements IPDUniqueItemFlag {

	/**
	 * Takes the flag off its unique item.
	 */
	@Override
	public void remove(UniqueItemFlag uniqueItemFlag) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// A row is identified by the pair of item and flag; getID here is the FLAG_ID, not the
			// row's own key.
			stmt = Transaction.getConnection().prepareStatement("DELETE FROM UNIQUEITEMFLAG WHERE UNIQUEITEM_ID = ? AND FLAG_ID = ?");
			stmt.setLong(1, uniqueItemFlag.getUniqueItemID());
			stmt.setLong(2, uniqueItemFlag.getID());
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "remove UniqueItemFlag " + uniqueItemFlag.getUniqueItemID() + " " + uniqueItemFlag.getID());
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public ArrayList<UniqueItemFlag> getFlagsOfUniqueItem(long uniqueItemID, Language language) throws ServerArchipelException {
		ArrayList<UniqueItemFlag> flags = new ArrayList<UniqueItemFlag>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The left outer join keeps flags that have no description in the requested language.
			// They are sorted by priority, highest first, and then by code.
			stmt = Transaction.getConnection().prepareStatement("SELECT F.FLAG_ID, F.CODE, D.DESCRIPTION, F.PRIORITY, F.COLOR, F.TRANSFER, UIF.FREETEXT, UIF.STARTDATE, F.REASONCODE_ID "
					+ "FROM UNIQUEITEMFLAG UIF INNER JOIN FLAG F ON F.FLAG_ID = UIF.FLAG_ID "
					+ "LEFT OUTER JOIN FLAG_DESC D ON D.FLAG_ID = F.FLAG_ID AND D.LANGUAGE_ID = ? "
					+ "WHERE UIF.UNIQUEITEM_ID = ? ORDER BY F.PRIORITY DESC, F.CODE");
			// The language is bound first because its placeholder sits in the join condition,
			// before the where clause.
			stmt.setLong(1, language.getID());
			stmt.setLong(2, uniqueItemID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				UniqueItemFlag flag = new UniqueItemFlag(rs.getLong(1));
				flag.setUniqueItemID(uniqueItemID);
				flag.setCode(rs.getString(2));
				// Only a found description is stored, so a flag without a translation keeps its
				// descriptions unset.
				if (rs.getString(3) != null) {
					flag.setAllDescriptions(language, rs.getString(3));
				}
				flag.setPriority(rs.getShort(4));
				flag.setColor(rs.getString(5));
				flag.setTransfer(rs.getInt(6));
				flag.setFreeText(rs.getString(7));
				flag.setStartDate(rs.getDate(8));
				long reasonCodeID = rs.getLong(9);
				// A NULL REASONCODE_ID gives no default reason code, rather than a code with id 0.
				flag.setDefaultReasonCode(rs.wasNull() ? null : new ReasonCode(reasonCodeID));
				flags.add(flag);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "Flags of unique item " + uniqueItemID);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return flags;
	}

	@Override
	public void create(UniqueItemFlag uniqueItemFlag, long sysUserID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// The row key comes from UNIQUEITEMFLAG_SEQ. Nothing here stops a second row for the
			// same item and flag; existsFlagForUniqueItem is the check for that.
			stmt = Transaction.getConnection().prepareStatement("INSERT INTO UNIQUEITEMFLAG (UNIQUEITEMFLAG_ID, UNIQUEITEM_ID, FLAG_ID, FREETEXT, STARTDATE, "
					+ "SYSTEMUSER_ID, TIMESTAMP) VALUES (UNIQUEITEMFLAG_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?)");
			stmt.setLong(1, uniqueItemFlag.getUniqueItemID());
			stmt.setLong(2, uniqueItemFlag.getID());
			stmt.setString(3, uniqueItemFlag.getFreeText());
			stmt.setDate(4, uniqueItemFlag.getStartDate());
			stmt.setLong(5, sysUserID);
			stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "create UniqueItemFlag " + uniqueItemFlag.getUniqueItemID() + " " + uniqueItemFlag.getID());
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public boolean existsFlagForUniqueItem(int flagID, long uniqueItemID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("SELECT 1 FROM UNIQUEITEMFLAG WHERE FLAG_ID = ? AND UNIQUEITEM_ID = ?");
			stmt.setLong(1, flagID);
			stmt.setLong(2, uniqueItemID);
			rs = stmt.executeQuery();
			// Any matching row is enough, so the query selects a constant and only tests whether a
			// first row exists.
			return rs.next();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, "UniqueItemFlag " + uniqueItemID + " " + flagID);
			// This point is reached only if the handler returns, and then it answers "no flag".
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public void addUniqueItemFlagRA(long uniqueItemID, long flagID, java.sql.Date startDate, String freeText) throws ServerArchipelException {
		UniqueItemFlag uniqueItemFlag = new UniqueItemFlag(flagID);
		uniqueItemFlag.setUniqueItemID(uniqueItemID);
		uniqueItemFlag.setStartDate(startDate);
		uniqueItemFlag.setFreeText(freeText);
		// The current system user is recorded as the creator.
		create(uniqueItemFlag, obvatia.bl.session.AppServer.getCurrentSysUserID());
	}

	@Override
	public ArrayList<UniqueItemFlag> loadAll(long uniqueItemID, boolean withDetails) throws ServerArchipelException {
		// The item id is bound to the single placeholder. Rows are ordered by flag code.
		return SQLQueries.list("SELECT UIF.FLAG_ID, UIF.FREETEXT, UIF.STARTDATE, F.CODE, F.EXPORTGDCODE, F.EXPORTTOGARMENTDISPENSER "
				+ "FROM UNIQUEITEMFLAG UIF INNER JOIN FLAG F ON F.FLAG_ID = UIF.FLAG_ID WHERE UIF.UNIQUEITEM_ID = ? ORDER BY F.CODE", rs -> {
					UniqueItemFlag flag = new UniqueItemFlag(rs.getLong(1));
					flag.setUniqueItemID(uniqueItemID);
					flag.setFreeText(rs.getString(2));
					flag.setStartDate(rs.getDate(3));
					// Without details only the id, text and date are filled, and the code and
					// export fields stay at their defaults.
					if (withDetails) {
						flag.setCode(rs.getString(4));
						flag.setExportGDCode(rs.getString(5));
						// Only the exact string "Y" counts as true; NULL and any other value give
						// false.
						flag.setExportToGarmentDispenser("Y".equals(rs.getString(6)));
					}
					return flag;
				}, uniqueItemID);
	}

	@Override
	public void storeAll(long uniqueItemID, ArrayList flags) throws ServerArchipelException {
		// Every existing flag of the item is deleted first. Flags missing from the list are
		// therefore removed, and an empty list clears them all.
		SQLQueries.update("DELETE FROM UNIQUEITEMFLAG WHERE UNIQUEITEM_ID = ?", uniqueItemID);
		for (Object flag : flags) {
			// The raw list must contain only UniqueItemFlag objects; anything else fails this cast
			// after the delete has already run.
			UniqueItemFlag uniqueItemFlag = (UniqueItemFlag) flag;
			// Each flag is tied to the given item, overwriting whatever item id it carried.
			uniqueItemFlag.setUniqueItemID(uniqueItemID);
			create(uniqueItemFlag, AppServer.getCurrentSysUserID());
		}
	}
}
