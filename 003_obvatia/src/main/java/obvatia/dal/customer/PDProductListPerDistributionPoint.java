/*
 * Maps the product lines of distribution points between the PRODUCTLISTPERDISTRIBUTIONPOINT table
 * and ProductListPerDistributionPoint objects, and runs the norm-stock, stock-count and
 * count-sequence queries that concern those lines. The constructor sets the insert, update, load
 * and delete statements, whose placeholders create, store and loadInfo fill through bind, and
 * whose rows read maps back. read serves both LOAD and the language-joined SELECT, because both
 * give the same 14 columns in the same order. Lists go through query, single numbers through
 * queryInt and changes through update, each on the connection of the current Transaction, closing
 * what it opened and handing any exception to ExceptionHandlerServer with a text naming what was
 * asked. selectWithLockCountSequenceForDistribPoint takes row locks on a distribution point's
 * lines, which later renumbering in the same transaction can rely on.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.webservice.LinenAssist.PrdU;
import obvatia.bl.webservice.LinenAssist.StockLevelStruct;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the PRODUCTLISTPERDISTRIBUTIONPOINT table. The product, size and
 * finishing method of a line are read with their description in one language (PRODUCT_DESC,
 * SIZEDEFINITION_DESC, FINISHINGMETHOD_DESC).
 */
@Repository
@Scope("prototype")
public class PDProductListPerDistributionPoint extends PersistenceDelegate<ProductListPerDistributionPoint>
        implements IPDProductListPerDistributionPoint {

    /**
     * The columns after the ID, in the order CREATE takes them; from product_id on this is also
     * the order bind sets them, and create binds distributionpoint_id itself just before.
     */
    private static final String COLUMNS = "distributionpoint_id, product_id, sizedefinition_id, finishingmethod_id,"
            + " onsitequantity, adjustcircinventory, freeofchargequantity, holydayusagefactor";

    /** The language of the descriptions is bound three times, then the row is chosen. */
    private static final String SELECT = "select pl.productlistperdistributionpoint_id, pl.product_id, pl.sizedefinition_id,"
            + " pl.finishingmethod_id, pl.onsitequantity, pl.adjustcircinventory, pl.freeofchargequantity,"
            + " pl.holydayusagefactor, pd.description, sd.description, fd.description, pl.systemuser_id, pl.timestamp, pl.distributionpoint_id"
            + " from PRODUCTLISTPERDISTRIBUTIONPOINT pl"
            + " left outer join PRODUCT_DESC pd on pd.product_id = pl.product_id and pd.language_id = ?"
            + " left outer join SIZEDEFINITION_DESC sd on sd.sizedefinition_id = pl.sizedefinition_id and sd.language_id = ?"
            + " left outer join FINISHINGMETHOD_DESC fd on fd.finishingmethod_id = pl.finishingmethod_id and fd.language_id = ?";

    public PDProductListPerDistributionPoint() {
        // Eleven placeholders: the new ID, the distribution point, the seven values bind sets from
        // product_id to holydayusagefactor, then the system user and the timestamp.
        CREATE = "insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, " + COLUMNS
                + ", systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // distributionpoint_id is not in the set list, so storing a line never moves it to another
        // distribution point; the line's ID is the tenth and last placeholder.
        STORE = "update PRODUCTLISTPERDISTRIBUTIONPOINT set product_id = ?, sizedefinition_id = ?, finishingmethod_id = ?,"
                + " onsitequantity = ?, adjustcircinventory = ?, freeofchargequantity = ?, holydayusagefactor = ?,"
                + " systemuser_id = ?, timestamp = ? where productlistperdistributionpoint_id = ?";
        // The three nulls stand where SELECT has the descriptions, so both statements give the
        // same 14 columns in the same order and read can map either; a line loaded this way gets
        // no descriptions.
        LOAD = "select productlistperdistributionpoint_id, product_id, sizedefinition_id, finishingmethod_id, onsitequantity,"
                + " adjustcircinventory, freeofchargequantity, holydayusagefactor, null, null, null, systemuser_id, timestamp, distributionpoint_id"
                + " from PRODUCTLISTPERDISTRIBUTIONPOINT where productlistperdistributionpoint_id = ?";
        REMOVE = "delete from PRODUCTLISTPERDISTRIBUTIONPOINT where productlistperdistributionpoint_id = ?";
    }

    /**
     * Sets the line's seven values, then the system user and the current time, starting at index,
     * and returns the next free index. Starting at 1 (STORE), it fills 1 to 9 and returns 10,
     * where store puts the ID; starting at 3 (CREATE), it fills 3 to 11, and create ignores the 12
     * it returns. The line's product, size definition and finishing method must be set, as their
     * IDs are read.
     */
    private static int bind(PreparedStatement stmt, int index, ProductListPerDistributionPoint pl, long sysUserID) throws SQLException {
        stmt.setLong(index++, pl.getProduct().getID());
        stmt.setLong(index++, pl.getSizeDefinition().getID());
        stmt.setLong(index++, pl.getFinishingMethod().getID());
        stmt.setInt(index++, pl.getOnSiteQuantity());
        stmt.setInt(index++, pl.getAdjustCircInventory());
        stmt.setInt(index++, pl.getFreeOfChargeQuantity());
        stmt.setInt(index++, pl.getHolydayUsageFactor());
        stmt.setLong(index++, sysUserID);
        // The timestamp is the server clock at binding time, not the one the object carries.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Gives the object the description in the language, when there is one.
     */
    private static <T extends PersistentObjectDesc> T described(T po, Language language, String description) {
        // A description is null when the outer join found no row in the language, and always when
        // the row came from LOAD; the object is then given none.
        if (description != null)
            po.setAllDescriptions(language, description);
        return po;
    }

    /**
     * Copies one row of SELECT or LOAD into the line by column position: 1 is the ID, 2 to 4 the
     * product, size and finishing method IDs, 5 to 8 the quantities, 9 to 11 the descriptions, 12
     * and 13 the user and timestamp, and 14 the distribution point. The related objects are new
     * ones holding only an ID and, if present, a description.
     */
    private static void read(ResultSet rs, ProductListPerDistributionPoint pl, Language language) throws SQLException {
        pl.setID(rs.getLong(1));
        pl.setProduct(described(new Product(rs.getLong(2)), language, rs.getString(9)));
        pl.setSizeDefinition(described(new SizeDefinition(rs.getLong(3)), language, rs.getString(10)));
        pl.setFinishingMethod(described(new FinishingMethod(rs.getLong(4)), language, rs.getString(11)));
        pl.setOnSiteQuantity(rs.getInt(5));
        pl.setAdjustCircInventory(rs.getInt(6));
        pl.setFreeOfChargeQuantity(rs.getInt(7));
        pl.setHolydayUsageFactor(rs.getInt(8));
        pl.setSystemUserID(rs.getLong(12));
        pl.setTimestamp(rs.getTimestamp(13));
        pl.setDistributionPoint(new DistributionPoint(rs.getLong(14)));
    }

    @Override
    public void store(PreparedStatement stmt, ProductListPerDistributionPoint obj, long sysUserID) throws Exception {
        // The ID goes into the placeholder right after the nine that bind fills, index 10 here.
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // When no row is updated, the ID is not in the table; this is reported as an SQLException
        // carrying NO_DATA_FOUND as its vendor code.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, ProductListPerDistributionPoint obj, long sysUserID) throws Exception {
        // The new ID comes from getTableNextID on the current transaction's connection before the
        // insert, and that same value is returned rather than read back from the table.
        long id = getTableNextID(Transaction.getConnection(), "PRODUCTLISTPERDISTRIBUTIONPOINT");
        stmt.setLong(1, id);
        stmt.setLong(2, obj.getDistributionPoint().getID());
        bind(stmt, 3, obj, sysUserID);
        stmt.execute();
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ProductListPerDistributionPoint obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // An unknown ID raises the same NO_DATA_FOUND SQLException as store does.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // A null language suits LOAD, whose description columns are always null.
            read(rs, obj, null);
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(ProductListPerDistributionPoint obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<ProductListPerDistributionPoint> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // An empty condition and no values give every line of every distribution point, without
        // descriptions, ordered by distribution point and then line ID.
        return query("", "Products of the distribution points", (Language) null);
    }

    @Override
    public ArrayList<ProductListPerDistributionPoint> getProductsOfDistributionPoint(long distributionPointID, Language language)
            throws ServerArchipelException {
        // The distribution point ID becomes placeholder 4, after the three language placeholders
        // that query always sets.
        return query(" where pl.distributionpoint_id = ?", "Products of distribution point " + distributionPointID, language,
                distributionPointID);
    }

    /**
     * @param where the condition on the lines, its values bound after the language
     * @param language the language of the descriptions; null for none
     */
    private ArrayList<ProductListPerDistributionPoint> query(String where, String what, Language language, Object... values)
            throws ServerArchipelException {
        ArrayList<ProductListPerDistributionPoint> lines = new ArrayList<ProductListPerDistributionPoint>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The ordering clause is appended after the condition, so a condition must not carry
            // its own.
            stmt = Transaction.getConnection().prepareStatement(SELECT + where
                    + " order by pl.distributionpoint_id, pl.productlistperdistributionpoint_id");
            // -1 is bound in place of a language ID when none is given, so all three language
            // placeholders always get a value.
            long languageID = language == null ? -1L : language.getID();
            stmt.setLong(1, languageID);
            stmt.setLong(2, languageID);
            stmt.setLong(3, languageID);
            // Extra values follow at 4, 5 and on, in the order their placeholders appear in the
            // condition.
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 4, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ProductListPerDistributionPoint line = new ProductListPerDistributionPoint();
                read(rs, line, language);
                lines.add(line);
            }
        } catch (Exception ex) {
            // If the handler returns instead of throwing, the list holds the lines read before the
            // failure.
            ExceptionHandlerServer.handle(ex, what);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return lines;
    }

    /**
     * @return the int of the first column of the first row of the query; 0 when it has no row or null
     */
    private int queryInt(String sql, String what, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
            // This return is reached only if handle returns rather than throws.
            return 0;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Runs the update with the values.
     */
    private void update(String sql, String what, Object... values) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            // Matching no row is not treated as an error here.
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public int getNormStockQtyForPLPD(long productListPerDistributionPointID, int dayNumber) throws ServerArchipelException {
        // Reads the NORMSTOCK row of one line for one day number, with the line ID and day number
        // bound in that order.
        return queryInt("select normstockamount from NORMSTOCK where productlistperdistributionpoint_id = ? and daynumber = ?",
                "Norm stock of product list line " + productListPerDistributionPointID, productListPerDistributionPointID, dayNumber);
    }

    @Override
    public int getStandardDelQtyForPLPD(long productListPerDistributionPointID, int dayNumber) throws ServerArchipelException {
        // Same NORMSTOCK row as getNormStockQtyForPLPD, with the standard delivery column instead
        // of the norm stock column.
        return queryInt("select standarddeliveryamount from NORMSTOCK where productlistperdistributionpoint_id = ? and daynumber = ?",
                "Standard delivery of product list line " + productListPerDistributionPointID, productListPerDistributionPointID,
                dayNumber);
    }

    @Override
    public int getNormStockAmount(long distributionPointID, long productID, long sizeID, long finishingMethodID, int dayNumber)
            throws ServerArchipelException {
        // dayNumber is bound first because its placeholder sits in the join condition, before the
        // where clause; the line is found by distribution point, product, size and finishing
        // method.
        return queryInt("select ns.normstockamount from PRODUCTLISTPERDISTRIBUTIONPOINT pl join NORMSTOCK ns"
                + " on ns.productlistperdistributionpoint_id = pl.productlistperdistributionpoint_id and ns.daynumber = ?"
                + " where pl.distributionpoint_id = ? and pl.product_id = ? and pl.sizedefinition_id = ? and pl.finishingmethod_id = ?",
                "Norm stock of product " + productID + " at distribution point " + distributionPointID, dayNumber, distributionPointID,
                productID, sizeID, finishingMethodID);
    }

    @Override
    public boolean existsNormStockAmount(long distributionPointID, int dayNumber) throws ServerArchipelException {
        // Counts the NORMSTOCK rows for the day across all lines of the distribution point, so the
        // result is true when at least one line has a norm stock for that day.
        return queryInt("select count(*) from PRODUCTLISTPERDISTRIBUTIONPOINT pl join NORMSTOCK ns"
                + " on ns.productlistperdistributionpoint_id = pl.productlistperdistributionpoint_id and ns.daynumber = ?"
                + " where pl.distributionpoint_id = ?", "Norm stock of distribution point " + distributionPointID, dayNumber,
                distributionPointID) > 0;
    }

    @Override
    public boolean existsStockCountScheduleAllocation(int countDay, long customerID, long distributionPointID)
            throws ServerArchipelException {
        // The values go customer, day of week, then distribution point, matching the where clause;
        // only schedule rows with allocation 'Y' are counted.
        return queryInt("select count(*) from STOCKCOUNTSCHEDULEDIST scd join STOCKCOUNTSCHEDULE sc"
                + " on sc.stockcountschedule_id = scd.stockcountschedule_id where sc.customer_id = ? and sc.dayofweek = ?"
                + " and scd.distributionpoint_id = ? and scd.allocation = 'Y'", "Allocation of distribution point " + distributionPointID,
                customerID, countDay, distributionPointID) > 0;
    }

    @Override
    public int getSeqPLPDP_PDA(long distributionPointID, long productID, long sizeID, long finishingMethodID)
            throws ServerArchipelException {
        // Finds the line by its four keys rather than by its ID.
        return queryInt("select countsequence from PRODUCTLISTPERDISTRIBUTIONPOINT where distributionpoint_id = ? and product_id = ?"
                + " and sizedefinition_id = ? and finishingmethod_id = ?", "Count sequence of product " + productID
                + " at distribution point " + distributionPointID, distributionPointID, productID, sizeID, finishingMethodID);
    }

    @Override
    public ArrayList<StockLevelStruct> getStockLines(long distributionPointID, int countDay, long plantID, boolean allocation)
            throws ServerArchipelException {
        ArrayList<StockLevelStruct> stockLevels = new ArrayList<StockLevelStruct>();
        // The descriptions come in the language that SQLQueries.longValue gives for the plant's
        // language_id, with the session's current language ID passed as its second argument.
        long languageID = SQLQueries.longValue("select language_id from PLANT where plant_id = ?", getSession().getCurrentLanguage().getID(),
                plantID);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The inner join with PRODUCT keeps only lines whose product exists; nvl turns a
            // missing NORMSTOCK row for the day into quantities of 0; the list comes back ordered
            // by count sequence, then product code.
            stmt = Transaction.getConnection().prepareStatement("select pl.productlistperdistributionpoint_id, p.code, pd.description,"
                    + " sd.description, fd.description, nvl(ns.normstockamount, 0), nvl(ns.standarddeliveryamount, 0), pl.countsequence"
                    + " from PRODUCTLISTPERDISTRIBUTIONPOINT pl join PRODUCT p on p.product_id = pl.product_id"
                    + " left join NORMSTOCK ns on ns.productlistperdistributionpoint_id = pl.productlistperdistributionpoint_id"
                    + " and ns.daynumber = ?"
                    + " left join PRODUCT_DESC pd on pd.product_id = pl.product_id and pd.language_id = ?"
                    + " left join SIZEDEFINITION_DESC sd on sd.sizedefinition_id = pl.sizedefinition_id and sd.language_id = ?"
                    + " left join FINISHINGMETHOD_DESC fd on fd.finishingmethod_id = pl.finishingmethod_id and fd.language_id = ?"
                    + " where pl.distributionpoint_id = ? order by pl.countsequence, p.code");
            // Binding follows the order of the text: the day in the NORMSTOCK join, the language
            // three times, then the distribution point.
            stmt.setInt(1, countDay);
            stmt.setLong(2, languageID);
            stmt.setLong(3, languageID);
            stmt.setLong(4, languageID);
            stmt.setLong(5, distributionPointID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                StockLevelStruct stockLevel = new StockLevelStruct();
                stockLevel.setPlpdID(rs.getLong(1));
                stockLevel.setProductCode(rs.getString(2));
                stockLevel.setProductDescription(rs.getString(3));
                stockLevel.setSizeDescription(rs.getString(4));
                stockLevel.setFMDescription(rs.getString(5));
                // allocation picks the standard delivery amount (column 7) instead of the norm
                // stock (column 6); for a day with norm stock 12 and standard delivery 8, true
                // gives 8 and false gives 12.
                stockLevel.setNormStock(allocation ? rs.getInt(7) : rs.getInt(6));
                // The count sequence is passed on as the packing sequence.
                stockLevel.setPackingSeq(rs.getInt(8));
                stockLevels.add(stockLevel);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock levels of distribution point " + distributionPointID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return stockLevels;
    }

    @Override
    public void selectWithLockCountSequenceForDistribPoint(long distributionPointID) throws ServerArchipelException {
        // The value read is discarded; the select runs for its for update, which locks all lines
        // of the distribution point until the current transaction ends, so renumbering done
        // afterwards in that transaction is not interleaved with another transaction's.
        queryInt("select countsequence from PRODUCTLISTPERDISTRIBUTIONPOINT where distributionpoint_id = ?"
                + " for update", "Lock count sequences of distribution point " + distributionPointID, distributionPointID);
    }

    @Override
    public void changeCountSequenceForDistribPoint(PrdU[] products, int offset, boolean add) throws ServerArchipelException {
        // Each line is updated by its own statement, and an empty array changes nothing.
        for (int i = 0; i < products.length; i++) {
            // With add, each listed line's sequence is shifted by offset, so offset -2 turns 7
            // into 5; otherwise the lines are numbered offset, offset + 1 and so on in array
            // order, so offset 10 with three lines gives 10, 11 and 12.
            if (add)
                update("update PRODUCTLISTPERDISTRIBUTIONPOINT set countsequence = countsequence + ? where productlistperdistributionpoint_id = ?",
                        "Count sequence of product list line " + products[i].getI(), offset, products[i].getI());
            else
                update("update PRODUCTLISTPERDISTRIBUTIONPOINT set countsequence = ? where productlistperdistributionpoint_id = ?",
                        "Count sequence of product list line " + products[i].getI(), offset + i, products[i].getI());
        }
    }

    @Override
    public void changeCountSequenceForDistribPoint(long distributionPointID, int limit, int newStart) throws ServerArchipelException {
        // Each line of the distribution point with a sequence below limit is shifted by newStart -
        // limit, so the block that ended just before limit ends just before newStart; limit 5 and
        // newStart 20 shift by 15, turning 1 to 4 into 16 to 19, while 5 and above stay as they
        // are.
        update("update PRODUCTLISTPERDISTRIBUTIONPOINT set countsequence = countsequence + ? where distributionpoint_id = ?"
                + " and countsequence < ?", "Count sequences of distribution point " + distributionPointID, newStart - limit,
                distributionPointID, limit);
    }
}
