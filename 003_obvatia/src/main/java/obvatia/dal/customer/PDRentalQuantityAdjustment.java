/*
 * Deletes, in one statement, every RENTALQUANTITYADJUSTMENT row tied to a delivery variation, on
 * the connection of the current Transaction; a failure goes to ExceptionHandlerServer with a text
 * naming the variation, and the statement is closed in every case.
 */
package obvatia.dal.customer;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for RENTALQUANTITYADJUSTMENT, the adjustments of rented quantities that a
 * delivery variation (DELIVERYVARIATIONS_ID) made.
 */
@Repository
@Scope("prototype")
public class PDRentalQuantityAdjustment implements IPDRentalQuantityAdjustment {

    @Override
    public void deleteRelatedRentalQuantityAdjustments(long deliveryVariationsID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("delete from RENTALQUANTITYADJUSTMENT where deliveryvariations_id = ?");
            stmt.setLong(1, deliveryVariationsID);
            // The number of rows deleted is not checked, so a variation without adjustments is not
            // an error.
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Rental quantity adjustments of delivery variation " + deliveryVariationsID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
