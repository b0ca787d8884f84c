package obvatia.bl.contract;

import obvatia.bl.GenericService;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The prices of the customers' product lists.
 */
@Service
@Scope("prototype")
public class ContractService extends GenericService {

    /**
     * @param priceType ProductListPerCustomer.PRICE_WASH, PRICE_RENT or PRICE_REPLACEMENT
     * @param plpc      the product-list line
     * @param date      the day the price holds on
     * @return the line's price of the type; null when the line isn't active on the day or the type
     *         is none of these
     */
    public GenericPrice findPrice(int priceType, ProductListPerCustomer plpc, Date date) throws ServerArchipelException {
        String column;
        switch (priceType) {
        case ProductListPerCustomer.PRICE_WASH:
            column = "washprice";
            break;
        case ProductListPerCustomer.PRICE_RENT:
            column = "rentprice";
            break;
        case ProductListPerCustomer.PRICE_REPLACEMENT:
            column = "replacementprice";
            break;
        default:
            return null;
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select " + column + " from PRODUCTLISTPERCUSTOMER where productlistpercustomer_id = ?"
                    + " and (dateactive is null or dateactive <= ?) and (dateinactive is null or dateinactive > ?)");
            stmt.setLong(1, plpc.getID());
            stmt.setDate(2, date);
            stmt.setDate(3, date);
            rs = stmt.executeQuery();
            return rs.next() ? new GenericPrice(rs.getDouble(1)) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Price " + priceType + " of product list line " + plpc.getID());
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
