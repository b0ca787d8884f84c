/*
 * Deletes the reservation of one hive location inside the caller's transaction.
 */
package obvatia.dal.scan;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ACTIVESTOCKLOCATIONRESERVE: the hive locations reserved for a route's
 * mats, one row per location (its id is the location's).
 */
@Repository
@Scope("prototype")
public class PDActiveStockLocationReserve implements IPDActiveStockLocationReserve {

    @Override
    public void remove(long activeStockLocationID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Deleting a location that has no reservation is not an error, because the count from
            // executeUpdate is ignored. Failures go to ExceptionHandlerServer with the location's
            // ID in the message.
            stmt = Transaction.getConnection().prepareStatement("delete from ACTIVESTOCKLOCATIONRESERVE where activestocklocation_id = ?");
            stmt.setLong(1, activeStockLocationID);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Reservation of hive location " + activeStockLocationID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
