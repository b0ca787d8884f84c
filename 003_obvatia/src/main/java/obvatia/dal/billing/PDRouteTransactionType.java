/*
 * Loads route transaction types from ROUTETRANSACTIONTYPE and refuses every other operation. Only
 * LOAD is set, and store, create and getCollection throw UnsupportedOperationException. loadInfo
 * fills an object whose id is already set.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransactionType;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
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
 * Persistence delegate for ROUTETRANSACTIONTYPE; the kinds are set up with the database and read
 * only.
 */
@Repository
@Scope("prototype")
public class PDRouteTransactionType extends PersistenceDelegate<RouteTransactionType> implements IPDRouteTransactionType {

    public PDRouteTransactionType() {
        // Column 1, the id, is selected but not read back; loadInfo starts at column 2.
        LOAD = "select routetransactiontype_id, approvemanually_yn, systemuser_id, timestamp from ROUTETRANSACTIONTYPE"
                + " where routetransactiontype_id = ?";
    }

    @Override
    public void store(PreparedStatement stmt, RouteTransactionType obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("Route transaction types are read only");
    }

    @Override
    public long create(PreparedStatement stmt, RouteTransactionType obj, long sysUserID) throws Exception {
        throw new UnsupportedOperationException("Route transaction types are read only");
    }

    @Override
    public void loadInfo(PreparedStatement stmt, RouteTransactionType obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Only an exact Y counts as manual approval; N, NULL or any other text reads as false.
            obj.setApproveManually_YN("Y".equals(rs.getString(2)));
            obj.setSystemUserID(rs.getLong(3));
            obj.setTimestamp(rs.getTimestamp(4));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(RouteTransactionType obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<RouteTransactionType> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        throw new UnsupportedOperationException("Route transaction types are read only");
    }
}
