/*
 * Looks up the ID of a quality grade's share of a stock definition in one of two ways: directly by
 * stock definition and grade, or through the definition's room, product, size, customer and
 * ownership. Both lookups run through one private query that binds its values in order and wraps
 * the first column of the first row. getStockReservationPerGrade reports a missing row to the
 * exception handler, while findStockReservationPerGrade simply returns null for it.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STOCKRESERVATIONPERGRADE: the part of a stock definition of one quality
 * grade, whose quantities the stock room locations hold (STOCKQUANTITY).
 */
@Repository
@Scope("prototype")
public class PDStockReservationPerGrade implements IPDStockReservationPerGrade {

    /**
     * Values bind to the placeholders by position, so their order must follow the SQL. Only the
     * first row is read and any further matches are ignored. A failure passes to
     * ExceptionHandlerServer, and null is returned if the handler comes back.
     */
    private StockReservationPerGrade query(String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            return rs.next() ? new StockReservationPerGrade(rs.getLong(1)) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock of a quality grade");
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public StockReservationPerGrade getStockReservationPerGrade(long stockDefinitionPerItemID, long qualityGradeID)
            throws ServerArchipelException {
        StockReservationPerGrade reservation = query("select stockreservationpergrade_id from STOCKRESERVATIONPERGRADE "
                + "where stockdefinitionperitem_id = ? and qualitygrade_id = ?", stockDefinitionPerItemID, qualityGradeID);
        // A missing row is turned into a NO_DATA_FOUND SQLException so the handler deals with it
        // like any other not-found case. The result stays null if the handler returns.
        if (reservation == null)
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND),
                    "Stock of quality grade " + qualityGradeID + " of stock definition " + stockDefinitionPerItemID);
        return reservation;
    }

    @Override
    public StockReservationPerGrade findStockReservationPerGrade(long stockRoomID, long productID, long sizeDefinitionID, long customerID,
            boolean customerOwned, long qualityGradeID) throws ServerArchipelException {
        // nvl maps a null customer to -1, so passing customerID -1 selects the definitions with no
        // customer. The ownership flag is stored as 'Y' or 'N'.
        return query("select srg.stockreservationpergrade_id from STOCKRESERVATIONPERGRADE srg join STOCKDEFINITIONPERITEM sdi "
                + "on sdi.stockdefinitionperitem_id = srg.stockdefinitionperitem_id where sdi.stockroom_id = ? and sdi.product_id = ? "
                + "and sdi.sizedefinition_id = ? and nvl(sdi.customer_id, -1) = ? and sdi.customerowned = ? and srg.qualitygrade_id = ?",
                stockRoomID, productID, sizeDefinitionID, customerID, customerOwned ? "Y" : "N", qualityGradeID);
    }
}
