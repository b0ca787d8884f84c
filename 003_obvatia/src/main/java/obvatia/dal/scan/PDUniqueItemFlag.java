package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemFlag;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;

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
}
