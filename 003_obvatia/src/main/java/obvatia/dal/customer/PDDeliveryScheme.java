package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the DELIVERYSCHEME table, read only here.
 */
@Repository
@Scope("prototype")
public class PDDeliveryScheme extends PersistenceDelegate<DeliveryScheme> implements IPDDeliveryScheme {

    private static final String SELECT = "select deliveryscheme_id, code, description, systemuser_id, timestamp from DELIVERYSCHEME ";

    public PDDeliveryScheme() {
        LOAD = SELECT + "where deliveryscheme_id = ?";
    }

    private static void read(ResultSet rs, DeliveryScheme scheme) throws SQLException {
        scheme.setID(rs.getLong("deliveryscheme_id"));
        scheme.setCode(rs.getString("code"));
        scheme.setDescription(rs.getString("description"));
        scheme.setSystemUserID(rs.getLong("systemuser_id"));
        scheme.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, DeliveryScheme obj, long sysUserID) throws Exception {
        throw new SQLException("Delivery schemes are read only");
    }

    @Override
    public long create(PreparedStatement stmt, DeliveryScheme obj, long sysUserID) throws Exception {
        throw new SQLException("Delivery schemes are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, DeliveryScheme obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(DeliveryScheme obj) throws ServerArchipelException {
    }

    /**
     * @return all delivery schemes by code
     */
    @Override
    public ArrayList<DeliveryScheme> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        ArrayList<DeliveryScheme> schemes = new ArrayList<DeliveryScheme>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by code");
            rs = stmt.executeQuery();
            while (rs.next()) {
                DeliveryScheme scheme = new DeliveryScheme();
                read(rs, scheme);
                schemes.add(scheme);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivery schemes");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return schemes;
    }
}
