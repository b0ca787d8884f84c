/*
 * Loads a cost centre's code and description by id for the generic PersistenceDelegate loads. Only
 * LOAD is defined, and creating, storing or listing cost centres through this delegate fails with
 * an exception.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CostCenter;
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
 * Persistence delegate for the COSTCENTER table, for the generic loads of the records that refer to
 * a cost centre (its code and description). The cost centres themselves are kept elsewhere: this
 * delegate adds, changes and lists none.
 */
@Repository
@Scope("prototype")
public class PDCostCenter extends PersistenceDelegate<CostCenter> {

    public PDCostCenter() {
        // The id is selected as column 1, so code and description sit at positions 2 and 3, where
        // loadInfo reads them.
        LOAD = "select costcenter_id, code, description from COSTCENTER where costcenter_id = ?";
    }

    @Override
    public void loadInfo(PreparedStatement stmt, CostCenter obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A missing cost centre is reported as NO_DATA_FOUND rather than being left with empty
            // fields.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            obj.setCode(rs.getString(2));
            obj.setDescription(rs.getString(3));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(CostCenter obj) throws ServerArchipelException {
    }

    @Override
    public long create(PreparedStatement stmt, CostCenter obj, long sysUserID) throws Exception {
        // Throws, so a generic create of a cost centre fails instead of writing nothing.
        throw new SQLException("Cost centres are not added here");
    }

    @Override
    public void store(PreparedStatement stmt, CostCenter obj, long sysUserID) throws Exception {
        throw new SQLException("Cost centres are not changed here");
    }

    @Override
    public ArrayList<CostCenter> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        throw new ServerArchipelException("Cost centres are not listed here");
    }
}
