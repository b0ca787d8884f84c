/*
 * Records stock transactions and their links to packing note lines. Each insert first draws its
 * key from an Oracle sequence on the current transaction's connection. It then binds the row
 * together with the current system user and the time of writing; optional references of 0 or less
 * are stored as NULL through setID. updateStockTransaction later fills in the booking type,
 * reservation, bulk packing and origin of a transaction that already exists.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StockTransaction;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STOCKTRANSACTION, the moves of stock of a quality grade from a location
 * and into one, and for PACKINGNOTESTOCKTRANSACTION, which links them to the packing note lines that
 * took the goods.
 */
@Repository
@Scope("prototype")
public class PDStockTransaction implements IPDStockTransaction {

    /** Binds an id, null when it is none (0 or less). */
    private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
        // For example, a reason code ID of 0 or -1 is written as NULL, not as a reference to a row
        // with that ID.
        if (id > 0)
            stmt.setLong(index, id);
        else
            stmt.setNull(index, Types.NUMERIC);
    }

    /**
     * Takes the next value of the named sequence with a one-row select from DUAL. The sequence
     * name is placed into the SQL text, and only the two fixed names below are ever passed.
     */
    private static long nextID(Connection con, String sequence) throws SQLException {
        // The statement is prepared before the try, so the finally closes it if the query or the
        // read fails.
        PreparedStatement stmt = con.prepareStatement("select " + sequence + ".nextval from DUAL");
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long create(StockTransaction stockTransaction) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            Connection con = Transaction.getConnection();
            // The ID is drawn before the insert so it can be bound as the key and then handed back
            // to the caller.
            long id = nextID(con, "STOCKTRANSACTION_SEQ");
            stmt = con.prepareStatement("insert into STOCKTRANSACTION (stocktransaction_id, stockreservationpergrade_id, transactiondate, "
                    + "reasoncode_id, stocktransactiontype_id, uniqueitems, transactiontimestamp, fromstockroomlocation_id, tostockroomlocation_id, "
                    + "quantity, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, id);
            stmt.setLong(2, stockTransaction.getStockReservationPerGradeID());
            stmt.setDate(3, stockTransaction.getTransactionDate());
            // The reason code and both locations are optional and go in as NULL when 0 or less.
            // The reservation, type and quantity are always bound as given.
            setID(stmt, 4, stockTransaction.getReasonCodeID());
            stmt.setLong(5, stockTransaction.getStockTransactionTypeID());
            stmt.setString(6, stockTransaction.isUnique() ? "Y" : "N");
            stmt.setTimestamp(7, stockTransaction.getTransactionTimestamp());
            setID(stmt, 8, stockTransaction.getFromStockRoomLocationID());
            setID(stmt, 9, stockTransaction.getToStockRoomLocationID());
            stmt.setLong(10, stockTransaction.getQuantity());
            stmt.setLong(11, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(12, new Timestamp(System.currentTimeMillis()));
            stmt.execute();
            // The object gets its ID only after the insert succeeds. On failure, -1 is returned if
            // the handler comes back, and the object keeps its previous ID.
            stockTransaction.setID(id);
            return id;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock transaction");
            return -1L;
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void updateStockTransaction(long stockTransactionID, long bookingTypeID, long stockReservationPerGradeID,
            long routeControlBulkPackingID, int origin) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update STOCKTRANSACTION set bookingtype_id = ?, stockreservationpergrade_id = ?, "
                    + "routecontrolbulkpacking_id = ?, origin = ?, systemuser_id = ?, timestamp = ? where stocktransaction_id = ?");
            // Booking type and bulk packing may be none and are then bound as NULL. The
            // reservation ID is always written as given, so the transaction is reassigned if it
            // differs from the stored one.
            setID(stmt, 1, bookingTypeID);
            stmt.setLong(2, stockReservationPerGradeID);
            setID(stmt, 3, routeControlBulkPackingID);
            stmt.setInt(4, origin);
            stmt.setLong(5, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(7, stockTransactionID);
            // No updated row means the transaction ID does not exist; this is raised as
            // NO_DATA_FOUND to the handler below.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock transaction " + stockTransactionID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void createPackingNoteStockTransaction(long stockTransactionID, long packingNoteLineID, int quantity) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            Connection con = Transaction.getConnection();
            // Each link row gets its own key from a separate sequence. The quantity is stored on
            // the link itself, apart from the transaction's own quantity.
            long id = nextID(con, "PACKINGNOTESTOCKTRANSACTION_SEQ");
            stmt = con.prepareStatement("insert into PACKINGNOTESTOCKTRANSACTION (packingnotestocktransaction_id, stocktransaction_id, "
                    + "packingnoteline_id, quantity, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, id);
            stmt.setLong(2, stockTransactionID);
            stmt.setLong(3, packingNoteLineID);
            stmt.setInt(4, quantity);
            stmt.setLong(5, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
            stmt.execute();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock transaction " + stockTransactionID + " of packing note line " + packingNoteLineID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
