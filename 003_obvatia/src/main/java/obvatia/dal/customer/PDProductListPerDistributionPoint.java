package obvatia.dal.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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
        CREATE = "insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, " + COLUMNS
                + ", systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        STORE = "update PRODUCTLISTPERDISTRIBUTIONPOINT set product_id = ?, sizedefinition_id = ?, finishingmethod_id = ?,"
                + " onsitequantity = ?, adjustcircinventory = ?, freeofchargequantity = ?, holydayusagefactor = ?,"
                + " systemuser_id = ?, timestamp = ? where productlistperdistributionpoint_id = ?";
        LOAD = "select productlistperdistributionpoint_id, product_id, sizedefinition_id, finishingmethod_id, onsitequantity,"
                + " adjustcircinventory, freeofchargequantity, holydayusagefactor, null, null, null, systemuser_id, timestamp, distributionpoint_id"
                + " from PRODUCTLISTPERDISTRIBUTIONPOINT where productlistperdistributionpoint_id = ?";
        REMOVE = "delete from PRODUCTLISTPERDISTRIBUTIONPOINT where productlistperdistributionpoint_id = ?";
    }

    private static int bind(PreparedStatement stmt, int index, ProductListPerDistributionPoint pl, long sysUserID) throws SQLException {
        stmt.setLong(index++, pl.getProduct().getID());
        stmt.setLong(index++, pl.getSizeDefinition().getID());
        stmt.setLong(index++, pl.getFinishingMethod().getID());
        stmt.setInt(index++, pl.getOnSiteQuantity());
        stmt.setInt(index++, pl.getAdjustCircInventory());
        stmt.setInt(index++, pl.getFreeOfChargeQuantity());
        stmt.setInt(index++, pl.getHolydayUsageFactor());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Gives the object the description in the language, when there is one.
     */
    private static <T extends PersistentObjectDesc> T described(T po, Language language, String description) {
        if (description != null)
            po.setAllDescriptions(language, description);
        return po;
    }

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
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, ProductListPerDistributionPoint obj, long sysUserID) throws Exception {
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
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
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
        return query("", "Products of the distribution points", (Language) null);
    }

    @Override
    public ArrayList<ProductListPerDistributionPoint> getProductsOfDistributionPoint(long distributionPointID, Language language)
            throws ServerArchipelException {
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
            stmt = Transaction.getConnection().prepareStatement(SELECT + where
                    + " order by pl.distributionpoint_id, pl.productlistperdistributionpoint_id");
            long languageID = language == null ? -1L : language.getID();
            stmt.setLong(1, languageID);
            stmt.setLong(2, languageID);
            stmt.setLong(3, languageID);
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 4, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ProductListPerDistributionPoint line = new ProductListPerDistributionPoint();
                read(rs, line, language);
                lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, what);
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return lines;
    }
}
