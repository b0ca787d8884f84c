/*
 * Finds the stock definition for one product and size in one stock room, for a given ownership and
 * customer, and returns a StockDefinitionPerItem that carries only its id.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StockDefinitionPerItem;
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
 * Persistence delegate for STOCKDEFINITIONPERITEM: the stock of a product and size in a stock room,
 * the laundry's (CUSTOMER_ID null) or a customer's, of customer-owned goods (CUSTOMEROWNED) or not.
 */
@Repository
@Scope("prototype")
public class PDStockDefinitionPerItem implements IPDStockDefinitionPerItem {

    @Override
    public StockDefinitionPerItem getStockDefinitionPerItem(long stockRoomID, long productID, long sizeDefinitionID, boolean customerOwned,
            long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // nvl maps a null CUSTOMER_ID to -1, so passing -1 as customerID finds the laundry's
            // own stock; a plain equality would never match a null column.
            stmt = Transaction.getConnection().prepareStatement("select stockdefinitionperitem_id from STOCKDEFINITIONPERITEM "
                    + "where stockroom_id = ? and product_id = ? and sizedefinition_id = ? and customerowned = ? and nvl(customer_id, -1) = ?");
            stmt.setLong(1, stockRoomID);
            stmt.setLong(2, productID);
            stmt.setLong(3, sizeDefinitionID);
            stmt.setString(4, customerOwned ? "Y" : "N");
            stmt.setLong(5, customerID);
            rs = stmt.executeQuery();
            // No row: NO_DATA_FOUND goes to the handler like any failure, and null is returned if
            // the handler returns. With several matches the first row returned is used.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            return new StockDefinitionPerItem(rs.getLong(1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock of product " + productID + " size " + sizeDefinitionID + " in stock room " + stockRoomID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
