/*
 * Handles the garments without their own ID that belong to a wearer inventory: it removes one of
 * them and lists the sequence numbers in use. Both calls run on the caller's transaction.
 */
package obvatia.dal.scan;

import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for NONUNIQUEITEM.
 */
@Repository
@Scope("prototype")
public class PDNonUniqueItem implements IPDNonUniqueItem {

    @Override
    public void deleteOneNonUniqueItemForWearerInventory(long wearerInventoryID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Removes exactly one row, the one with the lowest ID for the inventory. With no rows
            // the subquery yields null and nothing is deleted. The unused update count means that
            // case passes silently.
            stmt = Transaction.getConnection().prepareStatement("delete from NONUNIQUEITEM where nonuniqueitem_id = (select min(nonuniqueitem_id)"
                    + " from NONUNIQUEITEM where wearerinventory_id = ?)");
            stmt.setLong(1, wearerInventoryID);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Garment without ID of wearer inventory " + wearerInventoryID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public ArrayList<Long> getUsedSequencesWI(long wearerInventoryID) throws ServerArchipelException {
        // The query returns the inventory's garment sequence numbers in ascending order, repeats
        // included.
        return SQLQueries.longs("select garmentsequencenumber from NONUNIQUEITEM where wearerinventory_id = ? order by garmentsequencenumber",
                wearerInventoryID);
    }
}
