/*
 * Reads and writes WEARERINVENTORY rows, each a wearer's line for one product, size and finishing
 * method, and maps them onto WearerInventory objects or choice lists. Every statement runs on the
 * connection from Transaction.getConnection() and sends failures to ExceptionHandlerServer.handle.
 * Some methods drive JDBC by hand and others go through SQLQueries. The full reads share SELECT_GD
 * and readGD, and the full insert pairs GD_COLUMNS with the argument order of createInfo. Every
 * write also stamps the current system user and the current time on the row.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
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

    /**
     * Fills in only the product, size and finishing method IDs of an inventory line whose ID is
     * already set. If no row has that ID, a NO_DATA_FOUND SQLException goes to the handler.
     */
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

    /**
     * Finds the line that matches all four keys for the wearer. Returns 0 when no row matches, and
     * also after a failure if the handler returns instead of throwing.
     */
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
            // If several rows match, this takes the first one the database returns, in no set
            // order.
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Wearer inventory of wearer " + wearerID);
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Takes the new ID from WEARERINVENTORY_SEQ before the insert and returns it. Returns -1 if
     * the handler returns after a failure.
     */
    @Override
    public long create(long wearerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            Connection con = Transaction.getConnection();
            stmt = con.prepareStatement("select WEARERINVENTORY_SEQ.nextval from dual");
            rs = stmt.executeQuery();
            // The sequence query always yields one row, so the result of next() is not checked.
            rs.next();
            long id = rs.getLong(1);
            // The sequence statement is closed here because the insert reuses the same variables.
            DbUtils.close(rs, stmt);
            // Cleared so the finally block does not close the result set that was just closed.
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

    /**
     * Records the product list line the inventory line is charged on, with the kind and date of
     * its last mutation. If no row has the ID, NO_DATA_FOUND is raised.
     */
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

    /**
     * Returns true while the line still has items outstanding (remainingqty above zero) and is not
     * ended before the given date. For example, with remainingqty 2 and an enddate equal to the
     * date, it returns true. With a null enddate it also returns true.
     */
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

    /**
     * Runs a choice query whose four columns are ID, code, description and a number, and binds the
     * values to the placeholders in order. If the handler returns after a failure, the rows read
     * before the failure are returned.
     */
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

    /**
     * Lists each product the wearer has a line for in the sort group, once, ordered by product
     * code. The number field is always 0.
     */
    @Override
    public java.util.List<obvatia.dto.DTOCodeDouble> getWearerInventoryProductsForProductSortGroup(long wearerID, String productSortGroupCode,
            Date date) throws ServerArchipelException {
        // The language ID is bound first because the placeholder in the left join comes before the
        // where clause. The description is null when the product has no text in that language.
        return queryChoices("select distinct p.product_id, p.code, pd.description, 0 from WEARERINVENTORY wi join PRODUCT p on p.product_id = wi.product_id"
                + " join PRODUCTSORTGROUP psg on psg.productsortgroup_id = p.productsortgroup_id"
                + " left join PRODUCT_DESC pd on pd.product_id = p.product_id and pd.language_id = ?"
                + " where wi.wearer_id = ? and psg.code = ? and (wi.enddate is null or wi.enddate >= ?) order by p.code",
                AppServer.getCurrentSession().getCurrentLanguage().getID(), wearerID, productSortGroupCode, date);
    }

    /**
     * The ID of each choice is the inventory line's ID, not the size's. The size ID goes into the
     * number field, and the description is always null.
     */
    @Override
    public java.util.List<obvatia.dto.DTOCodeDouble> getWearerInventorySizesForProduct(long wearerID, long productID, Date date)
            throws ServerArchipelException {
        return queryChoices("select wi.wearerinventory_id, sd.code, null, wi.sizedefinition_id from WEARERINVENTORY wi"
                + " left join SIZEDEFINITION sd on sd.sizedefinition_id = wi.sizedefinition_id"
                + " where wi.wearer_id = ? and wi.product_id = ? and (wi.enddate is null or wi.enddate >= ?) order by wi.wearerinventory_id",
                wearerID, productID, date);
    }

    /**
     * The order must match the values createInfo passes after the ID. Its 26 entries give the
     * insert 27 placeholders.
     */
    private static final String[] GD_COLUMNS = {"wearer_id", "wearEremployment_id", "product_id", "sizedefinition_id", "finishingmethod_id", "maxinventory",
            "circinventory", "dispensecredit", "changesperweek", "maxfreeofcharge", "freeofchargeqty", "personalizedgarment", "returnedqty",
            "qtytobereturnedreplacement", "qtytobereturneddecreasemax", "swingsuitstatus", "remark", "season", "specialgrade_id",
            "emblemtemplate_id", "dateactive", "enddate", "temporaryrentstopstartdate", "temporaryrentstopenddate", "systemuser_id", "timestamp"};

    /**
     * Ends in a space so callers can append where and join clauses. The inner joins leave out any
     * line whose product or size row is missing.
     */
    private static final String SELECT_GD = "select wi.wearerinventory_id, wi.wearer_id, wi.product_id, p.code productcode, p.legacyproductcode,"
            + " wi.sizedefinition_id, s.code sizecode, s.legacysizecode, wi.finishingmethod_id, wi.maxinventory, wi.circinventory,"
            + " wi.dispensecredit, wi.changesperweek, wi.maxfreeofcharge, wi.freeofchargeqty, wi.personalizedgarment, wi.returnedqty,"
            + " wi.qtytobereturnedreplacement, wi.qtytobereturneddecreasemax, wi.swingsuitstatus, wi.remark, wi.season, wi.specialgrade_id,"
            + " wi.emblemtemplate_id, wi.dateactive, wi.enddate, wi.temporaryrentstopstartdate, wi.temporaryrentstopenddate"
            + " from WEARERINVENTORY wi join PRODUCT p on p.product_id = wi.product_id join SIZEDEFINITION s on s.sizedefinition_id = wi.sizedefinition_id ";

    /**
     * Maps one SELECT_GD row onto the given object and returns that same object, so it works both
     * for loading in place and for building new objects.
     */
    private static WearerInventory readGD(ResultSet rs, WearerInventory wi) throws SQLException {
        wi.setID(rs.getLong("wearerinventory_id"));
        // The wearer_id column is read as the wearer employment's ID.
        wi.setWearerEmployment(new WearerEmployment(rs.getLong("wearer_id")));
        Product product = new Product(rs.getLong("product_id"));
        product.setCode(rs.getString("productcode"));
        product.setLegacyProductCode(rs.getString("legacyproductcode"));
        wi.setProduct(product);
        SizeDefinition size = new SizeDefinition(rs.getLong("sizedefinition_id"));
        size.setCode(rs.getString("sizecode"));
        size.setLegacySizeCode(rs.getString("legacysizecode"));
        wi.setSizeDefinition(size);
        wi.setFinishingMethod(new FinishingMethod(rs.getLong("finishingmethod_id")));
        // Numeric columns that are SQL NULL are read as 0 by JDBC.
        wi.setMaxInventory(rs.getInt("maxinventory"));
        wi.setCircInventory(rs.getInt("circinventory"));
        wi.setDispenseCredit(rs.getInt("dispensecredit"));
        wi.setChangesPerWeek(rs.getInt("changesperweek"));
        wi.setMaxFreeOfCharge(rs.getInt("maxfreeofcharge"));
        wi.setFreeOfChargerQty(rs.getInt("freeofchargeqty"));
        // Only the value "Y" counts as personalized. Null or any other value gives false.
        wi.setPersonalizedGarment("Y".equals(rs.getString("personalizedgarment")));
        wi.setReturnedQty(rs.getInt("returnedqty"));
        wi.setQtyToBeReturnedReplacement(rs.getInt("qtytobereturnedreplacement"));
        wi.setQtyToBeReturnedDecreaseMax(rs.getInt("qtytobereturneddecreasemax"));
        wi.setSwingSuitStatus(rs.getShort("swingsuitstatus"));
        wi.setRemark(rs.getString("remark"));
        wi.setSeason(rs.getString("season"));
        long gradeID = rs.getLong("specialgrade_id");
        // getLong returns 0 for NULL, so wasNull is checked to leave the grade null rather than
        // build a grade with ID 0.
        wi.setSpecialGrade(rs.wasNull() ? null : new QualityGrade(gradeID));
        long emblemTemplateID = rs.getLong("emblemtemplate_id");
        wi.setEmblemTemplate(rs.wasNull() ? null : new EmblemTemplate(emblemTemplateID));
        wi.setDateActive(rs.getDate("dateactive"));
        // The enddate column holds the date the line becomes inactive.
        wi.setDateInActive(rs.getDate("enddate"));
        wi.setTemporaryRentStopStartDate(rs.getDate("temporaryrentstopstartdate"));
        wi.setTemporaryRentStopEndDate(rs.getDate("temporaryrentstopenddate"));
        return wi;
    }

    /**
     * Inserts a full line under a new sequence ID, sets that ID on the object and returns it.
     */
    @Override
    public long createInfo(WearerInventory wi) throws ServerArchipelException {
        long id = SQLQueries.longValue("select WEARERINVENTORY_SEQ.nextval from DUAL", -1L);
        // The wearer employment ID is passed twice, for both wearer_id and wearEremployment_id.
        // Null grade and emblem references are bound as NULL.
        SQLQueries.update("insert into WEARERINVENTORY (wearerinventory_id, " + String.join(", ", GD_COLUMNS) + ") values (?"
                + ", ?".repeat(GD_COLUMNS.length) + ")", id, wi.getWearerEmployment().getID(), wi.getWearerEmployment().getID(),
                wi.getProduct().getID(), wi.getSizeDefinition().getID(), wi.getFinishingMethod().getID(), wi.getMaxInventory(), wi.getCircInventory(),
                wi.getDispenseCredit(), wi.getChangesPerWeek(), wi.getMaxFreeOfCharge(), wi.getFreeOfChargerQty(),
                wi.isPersonalizedGarment() ? "Y" : "N", wi.getReturnedQty(), wi.getQtyToBeReturnedReplacement(),
                wi.getQtyToBeReturnedDecreaseMax(), wi.getSwingSuitStatus(), wi.getRemark(), wi.getSeason(),
                wi.getSpecialGrade() == null ? null : Long.valueOf(wi.getSpecialGrade().getID()),
                wi.getEmblemTemplate() == null ? null : Long.valueOf(wi.getEmblemTemplate().getID()), wi.getDateActive(),
                wi.getDateInActive(), wi.getTemporaryRentStopStartDate(), wi.getTemporaryRentStopEndDate(), AppServer.getCurrentSysUserID(),
                new Timestamp(System.currentTimeMillis()));
        wi.setID(id);
        return id;
    }

    @Override
    public void create(WearerInventory wearerInventory) throws ServerArchipelException {
        createInfo(wearerInventory);
    }

    @Override
    public void loadInfo(WearerInventory wearerInventory) throws ServerArchipelException {
        // readGD always returns the object, so a null result means no row had the ID. That case is
        // reported as NO_DATA_FOUND.
        if (SQLQueries.first(SELECT_GD + "where wi.wearerinventory_id = ?", rs -> readGD(rs, wearerInventory), wearerInventory.getID()) == null)
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Wearer inventory " + wearerInventory.getID());
    }

    @Override
    public java.util.ArrayList<WearerInventory> getInfoWearerInventory(long wearerEmploymentID) throws ServerArchipelException {
        return SQLQueries.list(SELECT_GD + "where wi.wearer_id = ? order by wi.wearerinventory_id", rs -> readGD(rs, new WearerInventory()),
                wearerEmploymentID);
    }

    @Override
    public java.util.ArrayList<WearerInventory> getWInvForInitialUpload(long wearerEmploymentID) throws ServerArchipelException {
        // Only lines with no end date, or one after today, are kept. A line that ends today is
        // left out, unlike the queries that compare with enddate >= date.
        return SQLQueries.list(SELECT_GD + "where wi.wearer_id = ? and (wi.enddate is null or wi.enddate > current_date) order by p.code, s.code",
                rs -> readGD(rs, new WearerInventory()), wearerEmploymentID);
    }

    @Override
    public WearerInventory getWearerInventoryForGD(long customerNumber, Object personalNumber, String productCode, String sizeCode,
            long finishingMethodID, int useWearerIDField) throws ServerArchipelException {
        // The wearer column is picked from two fixed names: 0 matches the wearer number and any
        // other value matches the customer's employee number. When several lines match, the one
        // with the lowest ID is returned.
        return SQLQueries.first(SELECT_GD + "join WEARER w on w.wearer_id = wi.wearer_id join CUSTOMER c on c.customer_id = w.customer_id"
                + " where c.customernumber = ? and " + (useWearerIDField == 0 ? "w.wearernumber" : "w.customeremployeenumber") + " = ?"
                + " and p.code = ? and s.code = ? and wi.finishingmethod_id = ? order by wi.wearerinventory_id", rs -> readGD(rs, new WearerInventory()),
                customerNumber, personalNumber, productCode, sizeCode, finishingMethodID);
    }

    /**
     * Moves the wearer's lines along when the wearer's own active dates change. Only lines whose
     * date still equals the old date are updated, so lines with dates of their own keep them.
     */
    @Override
    public void updateInventoriesForGDWearer(long wearerID, Date oldDateActive, Date oldDateInactive, Date newDateActive, Date newDateInactive)
            throws ServerArchipelException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // The old date is bound twice so a null old date matches lines whose date is null, which
        // the equality test alone would not match. For example, with old dateactive A and new B,
        // lines at A move to B and lines at any other date stay.
        SQLQueries.update("update WEARERINVENTORY set dateactive = ?, systemuser_id = ?, timestamp = ? where wearer_id = ?"
                + " and (dateactive = ? or (dateactive is null and ? is null))", newDateActive, AppServer.getCurrentSysUserID(), now, wearerID,
                oldDateActive, oldDateActive);
        // Both updates share one timestamp taken before either runs.
        SQLQueries.update("update WEARERINVENTORY set enddate = ?, systemuser_id = ?, timestamp = ? where wearer_id = ?"
                + " and (enddate = ? or (enddate is null and ? is null))", newDateInactive, AppServer.getCurrentSysUserID(), now, wearerID,
                oldDateInactive, oldDateInactive);
    }

    @Override
    public void updateWearerInventoriesDateInactive(java.util.ArrayList<Long> wearerInventoryIDs, Date dateInactive) throws ServerArchipelException {
        // Runs one update per ID, each with its own timestamp. An empty list changes nothing.
        for (Long id : wearerInventoryIDs)
            SQLQueries.update("update WEARERINVENTORY set enddate = ?, systemuser_id = ?, timestamp = ? where wearerinventory_id = ?", dateInactive,
                    AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), id);
    }

    @Override
    public void updateWearerInventoryForGD(long wearerInventoryID, int dispenseCredit, String personalized) throws ServerArchipelException {
        // The personalized value is stored as given, and readGD reads only "Y" as true.
        SQLQueries.update("update WEARERINVENTORY set dispensecredit = ?, personalizedgarment = ?, systemuser_id = ?, timestamp = ?"
                + " where wearerinventory_id = ?", dispenseCredit, personalized, AppServer.getCurrentSysUserID(),
                new Timestamp(System.currentTimeMillis()), wearerInventoryID);
    }


    @Override
    public ArrayList getInfoWearerInventoryForPDA(long wearerEmploymentID, Date date) throws ServerArchipelException {
        // nvl treats a missing start date as already active and a missing end date as never
        // ending, so a line counts when the date lies within its range, ends included.
        ArrayList<Long> ids = SQLQueries.longs("select wearerinventory_id from WEARERINVENTORY where wearer_id = ?"
                + " and nvl(dateactive, ?) <= ? and nvl(enddate, ?) >= ? order by wearerinventory_id", wearerEmploymentID, date, date, date, date);
        ArrayList<WearerInventory> inventory = new ArrayList<WearerInventory>();
        // Each line is loaded with its own query through loadInfo, so a line missing from
        // SELECT_GD's joins goes to the handler as NO_DATA_FOUND.
        for (Long id : ids) {
            WearerInventory line = new WearerInventory(id.longValue());
            loadInfo(line);
            inventory.add(line);
        }
        return inventory;
    }
}
