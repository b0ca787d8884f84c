/*
 * Sums the stock quantity held at one stock room location. It joins the location's quantities
 * through their grade reservations to the stock definitions, and counts either unique or
 * non-unique items.
 */
package obvatia.dal.garment;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for what the stock rooms (STOCKROOM) hold: the quantities of their locations
 * (STOCKQUANTITY) per stock definition (STOCKDEFINITIONPERITEM) and quality grade.
 */
@Repository
@Scope("prototype")
public class PDStockRoom implements IPDStockRoom {

    @Override
    public long getActualStockPerStandardLocation(long stockRoomLocationID, long productID, boolean unique, long sizeDefinitionID)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The summed column is picked from two fixed names, never from input. A product or
            // size of -1 switches its filter off, which is why each is bound twice. For example,
            // product 5 with size -1 totals every size of product 5 at the location. nvl turns an
            // empty sum into 0, and an aggregate without group by yields one row, so next() below
            // finds a row.
            stmt = Transaction.getConnection().prepareStatement("select nvl(sum(" + (unique ? "sq.qtyunique" : "sq.qtynonunique") + "), 0) "
                    + "from STOCKQUANTITY sq join STOCKRESERVATIONPERGRADE srg on srg.stockreservationpergrade_id = sq.stockreservationpergrade_id "
                    + "join STOCKDEFINITIONPERITEM sdi on sdi.stockdefinitionperitem_id = srg.stockdefinitionperitem_id "
                    + "where sq.stockroomlocation_id = ? and (sdi.product_id = ? or ? = -1) and (sdi.sizedefinition_id = ? or ? = -1)");
            stmt.setLong(1, stockRoomLocationID);
            stmt.setLong(2, productID);
            stmt.setLong(3, productID);
            stmt.setLong(4, sizeDefinitionID);
            stmt.setLong(5, sizeDefinitionID);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock at location " + stockRoomLocationID);
            // 0 comes back only when the handler returns after a failure.
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
