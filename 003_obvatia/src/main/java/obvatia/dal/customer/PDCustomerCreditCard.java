/*
 * Maps CustomerCreditCard objects to CUSTOMERCREDITCARD rows using the insert, update, select and
 * delete SQL set in the constructor. bind writes the seven card columns, the user id and the
 * current time in one fixed order. That order fits CREATE after its leading id and STORE before
 * its trailing id. read maps the SELECT columns back in the same order. The public store counts
 * rows with the card's id, then calls genericUpdate if one exists or genericCreate otherwise.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerCreditCard;
import obvatia.bl.customer.CustomerCreditCard.CardType;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CUSTOMERCREDITCARD table. A customer has one card, so a card's id
 * is its customer's id. The card reader's data of a new card is not stored.
 */
@Repository
@Scope("prototype")
public class PDCustomerCreditCard extends PersistenceDelegate<CustomerCreditCard> implements IPDCustomerCreditCard {

    /**
     * Shared by SELECT and CREATE, so those two statements list the seven columns in the same
     * order that read and bind use.
     */
    private static final String COLUMNS = "cardtype, token, tokencreatedate, tokenexpirydate, cardexpirymonth, cardexpiryyear,"
            + " maskedcardnumber";

    /**
     * The trailing space lets callers append a where or order by clause directly.
     */
    private static final String SELECT = "select customercreditcard_id, " + COLUMNS + ", systemuser_id, timestamp from CUSTOMERCREDITCARD ";

    public PDCustomerCreditCard() {
        // Ten placeholders: the id, the seven COLUMNS, systemuser_id and timestamp. create fills
        // 1, and bind starting at 2 fills 2 through 10.
        CREATE = "insert into CUSTOMERCREDITCARD (customercreditcard_id, " + COLUMNS + ", systemuser_id, timestamp)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The nine set columns follow bind's order, so the id goes to placeholder 10.
        STORE = "update CUSTOMERCREDITCARD set cardtype = ?, token = ?, tokencreatedate = ?, tokenexpirydate = ?,"
                + " cardexpirymonth = ?, cardexpiryyear = ?, maskedcardnumber = ?, systemuser_id = ?, timestamp = ?"
                + " where customercreditcard_id = ?";
        LOAD = SELECT + "where customercreditcard_id = ?";
        REMOVE = "delete from CUSTOMERCREDITCARD where customercreditcard_id = ?";
    }

    private static Timestamp toTimestamp(Date date) {
        // A null date stays null, so the column receives SQL NULL rather than failing.
        return date == null ? null : new Timestamp(date.getTime());
    }

    /**
     * Returns the next free index: starting at 1 it returns 10, starting at 2 it returns 11. The
     * timestamp written is the time of binding, not the card's own timestamp.
     */
    private static int bind(PreparedStatement stmt, int index, CustomerCreditCard card, long sysUserID) throws SQLException {
        // A card with no type is stored with a null type code.
        stmt.setString(index++, card.getCardType() == null ? null : card.getCardType().getCode());
        stmt.setString(index++, card.getToken());
        stmt.setTimestamp(index++, toTimestamp(card.getTokenCreateDate()));
        stmt.setTimestamp(index++, toTimestamp(card.getTokenExpiryDate()));
        stmt.setInt(index++, card.getCardExpiryMonth());
        stmt.setInt(index++, card.getCardExpiryYear());
        stmt.setString(index++, card.getMaskedCardNumber());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, CustomerCreditCard card) throws SQLException {
        // Positions follow SELECT: the id first, then COLUMNS at 2 to 8, then the user id and
        // timestamp.
        card.setID(rs.getLong(1));
        card.setCardType(CardType.fromCode(rs.getString(2)));
        card.setToken(rs.getString(3));
        card.setTokenCreateDate(rs.getTimestamp(4));
        card.setTokenExpiryDate(rs.getTimestamp(5));
        card.setCardExpiryMonth(rs.getInt(6));
        card.setCardExpiryYear(rs.getInt(7));
        card.setMaskedCardNumber(rs.getString(8));
        card.setSystemUserID(rs.getLong(9));
        card.setTimestamp(rs.getTimestamp(10));
    }

    @Override
    public void store(PreparedStatement stmt, CustomerCreditCard obj, long sysUserID) throws Exception {
        // bind fills 1 through 9 and returns 10, the where clause's id placeholder.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // Zero updated rows means no card has this id, and this is raised as NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * The card takes the id of its customer, which it carries already.
     */
    @Override
    public long create(PreparedStatement stmt, CustomerCreditCard obj, long sysUserID) throws Exception {
        stmt.setLong(1, obj.getID());
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        // The returned id is the one passed in; no key is generated.
        return obj.getID();
    }

    @Override
    public void loadInfo(PreparedStatement stmt, CustomerCreditCard obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing row is reported with the same NO_DATA_FOUND code as a failed update.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(CustomerCreditCard obj) throws ServerArchipelException {
    }

    /**
     * Reads every card ordered by id, using the same row mapping as loadInfo.
     */
    @Override
    public ArrayList<CustomerCreditCard> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<CustomerCreditCard> cards = new ArrayList<CustomerCreditCard>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by customercreditcard_id");
            rs = stmt.executeQuery();
            while (rs.next()) {
                CustomerCreditCard card = new CustomerCreditCard();
                read(rs, card);
                cards.add(card);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Customer credit cards");
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return cards;
    }

    /**
     * Updates the customer's card; a customer without one gets it added.
     */
    @Override
    public void store(CustomerCreditCard customerCreditCard) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean exists;
        try {
            stmt = Transaction.getConnection().prepareStatement(
                    "select count(*) from CUSTOMERCREDITCARD where customercreditcard_id = ?");
            stmt.setLong(1, customerCreditCard.getID());
            rs = stmt.executeQuery();
            // count(*) always yields exactly one row, so the result of next() is not checked.
            rs.next();
            exists = rs.getLong(1) > 0;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Credit card of customer " + customerCreditCard.getID());
            // After a failed lookup, the method neither updates nor creates the card.
            return;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        // The count and the write run as separate statements. The choice between them rests on the
        // count read above.
        if (exists)
            genericUpdate(customerCreditCard);
        else
            genericCreate(customerCreditCard);
    }
}
