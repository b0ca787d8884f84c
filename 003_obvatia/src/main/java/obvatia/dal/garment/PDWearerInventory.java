package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WEARERINVENTORY. LASTMUTATIONTYPE and LASTMUTATIONDATE tell the last
 * change a scan made to a line, PRODUCTLISTPERCUSTOMER_ID the customer's product list line it is
 * charged on.
 */
@Repository
@Scope("prototype")
public class PDWearerInventory implements IPDWearerInventory {

    @Override
    public void loadProdSizeFmIDs(WearerInventory wearerInventory) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select product_id, sizedefinition_id, finishingmethod_id from WEARERINVENTORY"
                    + " where wearerinventory_id = ?");
            stmt.setLong(1, wearerInventory.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            wearerInventory.setProduct(new Product(rs.getLong(1)));
            wearerInventory.setSizeDefinition(new SizeDefinition(rs.getLong(2)));
            wearerInventory.setFinishingMethod(new FinishingMethod(rs.getLong(3)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearer inventory " + wearerInventory.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long getWearerInventoryID(long wearerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select wearerinventory_id from WEARERINVENTORY where wearer_id = ?"
                    + " and product_id = ? and sizedefinition_id = ? and finishingmethod_id = ?");
            stmt.setLong(1, wearerID);
            stmt.setLong(2, productID);
            stmt.setLong(3, sizeDefinitionID);
            stmt.setLong(4, finishingMethodID);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearer inventory of wearer " + wearerID);
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long create(long wearerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            Connection con = Transaction.getConnection();
            stmt = con.prepareStatement("select WEARERINVENTORY_SEQ.nextval from dual");
            rs = stmt.executeQuery();
            rs.next();
            long id = rs.getLong(1);
            DbUtils.close(rs, stmt);
            rs = null;
            stmt = con.prepareStatement("insert into WEARERINVENTORY (wearerinventory_id, wearer_id, product_id, sizedefinition_id,"
                    + " finishingmethod_id, systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, id);
            stmt.setLong(2, wearerID);
            stmt.setLong(3, productID);
            stmt.setLong(4, sizeDefinitionID);
            stmt.setLong(5, finishingMethodID);
            stmt.setLong(6, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
            stmt.executeUpdate();
            return id;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Create wearer inventory of wearer " + wearerID);
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void updateMutation(long wearerInventoryID, long plpcID, int mutationType, Date mutationDate) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update WEARERINVENTORY set productlistpercustomer_id = ?, lastmutationtype = ?,"
                    + " lastmutationdate = ?, systemuser_id = ?, timestamp = ? where wearerinventory_id = ?");
            stmt.setLong(1, plpcID);
            stmt.setInt(2, mutationType);
            stmt.setDate(3, mutationDate);
            stmt.setLong(4, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(6, wearerInventoryID);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearer inventory " + wearerInventoryID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void loadFmID(WearerInventory wearerInventory) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select finishingmethod_id from WEARERINVENTORY where wearerinventory_id = ?");
            stmt.setLong(1, wearerInventory.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            wearerInventory.setFinishingMethod(new FinishingMethod(rs.getLong(1)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearer inventory " + wearerInventory.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public boolean checkItemsExpectedForReturnOnWearerInventory(long wearerInventoryID, Date date) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select 1 from WEARERINVENTORY where wearerinventory_id = ? and remainingqty > 0"
                    + " and (enddate is null or enddate >= ?)");
            stmt.setLong(1, wearerInventoryID);
            stmt.setDate(2, date);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearer inventory " + wearerInventoryID);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    private java.util.List<obvatia.dto.DTOCodeDouble> queryChoices(String sql, Object... values) throws ServerArchipelException {
        java.util.List<obvatia.dto.DTOCodeDouble> choices = new java.util.ArrayList<obvatia.dto.DTOCodeDouble>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next())
                choices.add(new obvatia.dto.DTOCodeDouble(rs.getLong(1), rs.getString(2), rs.getString(3), 0, rs.getDouble(4)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearer inventory");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return choices;
    }

    @Override
    public java.util.List<obvatia.dto.DTOCodeDouble> getWearerInventoryProductsForProductSortGroup(long wearerID, String productSortGroupCode,
            Date date) throws ServerArchipelException {
        return queryChoices("select distinct p.product_id, p.code, pd.description, 0 from WEARERINVENTORY wi join PRODUCT p on p.product_id = wi.product_id"
                + " join PRODUCTSORTGROUP psg on psg.productsortgroup_id = p.productsortgroup_id"
                + " left join PRODUCT_DESC pd on pd.product_id = p.product_id and pd.language_id = ?"
                + " where wi.wearer_id = ? and psg.code = ? and (wi.enddate is null or wi.enddate >= ?) order by p.code",
                AppServer.getCurrentSession().getCurrentLanguage().getID(), wearerID, productSortGroupCode, date);
    }

    @Override
    public java.util.List<obvatia.dto.DTOCodeDouble> getWearerInventorySizesForProduct(long wearerID, long productID, Date date)
            throws ServerArchipelException {
        return queryChoices("select wi.wearerinventory_id, sd.code, null, wi.sizedefinition_id from WEARERINVENTORY wi"
                + " left join SIZEDEFINITION sd on sd.sizedefinition_id = wi.sizedefinition_id"
                + " where wi.wearer_id = ? and wi.product_id = ? and (wi.enddate is null or wi.enddate >= ?) order by wi.wearerinventory_id",
                wearerID, productID, date);
    }
}
