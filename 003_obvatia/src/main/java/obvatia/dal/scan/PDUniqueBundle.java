/*
 * Reads and updates UNIQUEBUNDLE rows through the current Transaction's connection.
 * getUniqueBundleByPrimaryID builds a bundle whose product, size and finishing method hold only
 * ids, and setDistributionPoint moves a bundle while stamping the current user and time. Errors go
 * to ExceptionHandlerServer.handle, and statements are closed in finally.
 */
package obvatia.dal.scan;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueBundle;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for UNIQUEBUNDLE, the bundles of pool items known by their ID code
 * (PRIMARYID); a bundle is at the distribution point it was last packed for.
 */
@Repository
@Scope("prototype")
public class PDUniqueBundle implements IPDUniqueBundle {

    @Override
    public UniqueBundle getUniqueBundleByPrimaryID(String primaryID) throws ServerArchipelException {
        // The bundle stays null when no row matches, so a caller must check for null.
        UniqueBundle bundle = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only the first row is read if several bundles share the primary ID, since there is
            // no ORDER BY.
            stmt = Transaction.getConnection().prepareStatement("select uniquebundle_id, product_id, sizedefinition_id,"
                    + " finishingmethod_id, quantity from UNIQUEBUNDLE where primaryid = ?");
            stmt.setString(1, primaryID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                // Product, size definition and finishing method are created from their ids alone,
                // without codes or descriptions.
                bundle = new UniqueBundle(rs.getLong(1));
                bundle.setProduct(new Product(rs.getLong(2)));
                bundle.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
                bundle.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
                bundle.setQuantity(rs.getInt(5));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Bundle " + primaryID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return bundle;
    }

    @Override
    public void setDistributionPoint(long uniqueBundleID, long distributionPointID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update UNIQUEBUNDLE set distributionpoint_id = ?, systemuser_id = ?,"
                    + " timestamp = ? where uniquebundle_id = ?");
            // The distribution point id is bound as given, with no mapping of 0 to null.
            stmt.setLong(1, distributionPointID);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, uniqueBundleID);
            // No updated row means the bundle does not exist, which is reported as NO_DATA_FOUND.
            if (stmt.executeUpdate() == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Distribution point of bundle " + uniqueBundleID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
