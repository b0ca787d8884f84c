/*
 * Loads and looks up UNIQUEITEM rows together with the columns that tie an item to a wearer. Base
 * columns are handled by the pdUniqueItem delegate, which receives create and the plain load
 * unchanged. Lookups go through query, which returns items typed by their POOLITEM value via
 * newUniqueItem. When an item turns out to be a UniqueItemNonPool, a second load adds its wearer
 * employment, inventory and last in-scan date. Counts and sequence numbers come from queryLong,
 * and the simpler lists come from SQLQueries.
 */
package obvatia.dal.scan;

import obvatia.bl.Main;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the unique items of wearers: UNIQUEITEM with its WEARER_ID and
 * WEARERINVENTORY_ID, and CREATEDBYRA, which Route Assistant import made the item (1 the
 * replacement import, 2 the return import).
 */
@Repository
@Scope("prototype")
public class PDUniqueItemNonPool implements IPDUniqueItemNonPool {

    /** CREATEDBYRA of an item the replacement import created. */
    public static final int CREATED_BY_REPLACE = 1;
    /** CREATEDBYRA of an item the return import created. */
    public static final int CREATED_BY_RETURN = 2;

    /**
     * This delegate handles the columns shared by all unique items; the methods here add the
     * wearer-specific columns on top.
     */
    private IPDUniqueItem pdUniqueItem;

    @Override
    public long create(UniqueItem ui) throws ServerArchipelException {
        return pdUniqueItem.create(ui);
    }

    @Override
    public void load(UniqueItem ui) throws ServerArchipelException {
        pdUniqueItem.load(ui);
    }

    @Override
    public void load(UniqueItemNonPool ui) throws ServerArchipelException {
        // The base columns are loaded first; this method then adds the wearer fields.
        pdUniqueItem.load(ui);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select wearer_id, wearerinventory_id, lastinscandate from UNIQUEITEM where uniqueitem_id = ?");
            stmt.setLong(1, ui.getID());
            rs = stmt.executeQuery();
            // A missing item is reported with NO_DATA_FOUND before any column is read.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long id = rs.getLong(1);
            // A NULL WEARER_ID leaves the item without an employment. Otherwise the id is used for
            // both the employment and its wearer.
            if (rs.wasNull()) {
                ui.setWearerEmployment(null);
            } else {
                WearerEmployment wearerEmployment = new WearerEmployment(id);
                wearerEmployment.setWearer(new Wearer(id));
                ui.setWearerEmployment(wearerEmployment);
            }
            id = rs.getLong(2);
            // wasNull is checked straight after getLong, because getLong turns NULL into 0.
            ui.setWearerInventory(rs.wasNull() ? null : new WearerInventory(id));
            ui.setLastInScanDate(rs.getDate(3));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearer of unique item " + ui.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
        // This runs after the finally block, so this statement is closed before another delegate
        // queries; it is skipped for items without a wearer.
        if (ui.getWearerEmployment() != null)
            Main.getBean(IPDWearerEmployment.class).loadJustInfo(ui.getWearerEmployment());
    }

    /** A unique item of the kind its POOLITEM tells. */
    private static UniqueItem newUniqueItem(long id, int poolItem) {
        // POOLITEM 2 gives a UniqueItemNonPool and 1 a UniqueItemPool; any other value, such as 0,
        // gives a plain UniqueItem.
        UniqueItem ui = poolItem == 2 ? new UniqueItemNonPool(id) : poolItem == 1 ? new UniqueItemPool(id) : new UniqueItem(id);
        ui.setPoolItem(poolItem);
        return ui;
    }

    @Override
    public UniqueItem getUniqueItemByIDCode(long businessUnitID, String idCode) throws ServerArchipelException {
        // Several items may share a primary id within a business unit; the lowest id wins and null
        // means none.
        List<UniqueItem> items = query("select uniqueitem_id, poolitem from UNIQUEITEM where businessunit_id = ? and primaryid = ?"
                + " order by uniqueitem_id", businessUnitID, idCode);
        if (items.isEmpty())
            return null;
        UniqueItem ui = items.get(0);
        // Overloads are picked at compile time, so load(ui) only fills the base columns; the cast
        // below is needed to reach the wearer loading.
        load(ui);
        if (ui instanceof UniqueItemNonPool)
            load((UniqueItemNonPool) ui);
        return ui;
    }

    @Override
    public List<UniqueItem> getAllSmartBarcodesHavingPrimaryID(long businessUnitID, String primaryID, long wearerInventoryID)
            throws ServerArchipelException {
        return query("select uniqueitem_id, poolitem from UNIQUEITEM where businessunit_id = ? and primaryid = ?"
                + " and wearerinventory_id = ? order by uniqueitem_id", businessUnitID, primaryID, wearerInventoryID);
    }

    @Override
    public boolean existsUINPForWearerCreatedByTheReplaceProcess(String primaryID, long wearerID) throws ServerArchipelException {
        // The item counts only if the replacement import created it (CREATEDBYRA 1).
        return queryLong("select count(*) from UNIQUEITEM where primaryid = ? and wearer_id = ? and createdbyra = ?", primaryID, wearerID,
                CREATED_BY_REPLACE) > 0;
    }

    @Override
    public long getNextIdCodeSequenceNumber(String primaryID, long businessUnitID) throws ServerArchipelException {
        // The aggregate always yields one row: 1 when no item matches, and for example 5 when the
        // highest number is 4.
        return queryLong("select nvl(max(idcodesequencenumber), 0) + 1 from UNIQUEITEM where primaryid = ? and businessunit_id = ?", primaryID,
                businessUnitID);
    }

    private List<UniqueItem> query(String sql, Object... values) throws ServerArchipelException {
        List<UniqueItem> items = new ArrayList<UniqueItem>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            // Values are bound in order to placeholders 1, 2, and so on, with their Java types
            // left to setObject.
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next())
                items.add(newUniqueItem(rs.getLong(1), rs.getInt(2)));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique items");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return items;
    }

    private long queryLong(String sql, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            // The 0 fallback covers an empty result and is also what comes back if the handler
            // returns after an error.
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique items");
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public UniqueItem getUniqueItem(long uniqueItemID) throws ServerArchipelException {
        List<UniqueItem> items = query("select uniqueitem_id, poolitem from UNIQUEITEM where uniqueitem_id = ?", uniqueItemID);
        // Unlike getUniqueItemByIDCode, a missing id is an error here, not null.
        if (items.isEmpty())
            throw new ServerArchipelException("Unique item " + uniqueItemID + " not found");
        UniqueItem ui = items.get(0);
        load(ui);
        if (ui instanceof UniqueItemNonPool)
            load((UniqueItemNonPool) ui);
        return ui;
    }

    @Override
    public void loadInfo(UniqueItemNonPool ui) throws ServerArchipelException {
        pdUniqueItem.load(ui);
        load(ui);
    }

    @Override
    public long getCustomerForUINP(long uniqueItemID) throws ServerArchipelException {
        // Only items with POOLITEM 2, the value newUniqueItem maps to UniqueItemNonPool, are
        // matched; -1 is the value passed for when no row matches.
        return SQLQueries.longValue("select customer_id from UNIQUEITEM where uniqueitem_id = ? and poolitem = 2", -1L, uniqueItemID);
    }

    @Override
    public java.util.ArrayList<Long> getUsedSequencesWI(long wearerInventoryID) throws ServerArchipelException {
        // The numbers come back in ascending order.
        return SQLQueries.longs("select garmentsequencenumber from UNIQUEITEM where wearerinventory_id = ? order by garmentsequencenumber",
                wearerInventoryID);
    }
}
