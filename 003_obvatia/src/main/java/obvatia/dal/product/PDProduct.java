/*
 * Reads and writes products: the PRODUCT row joined to its colour and image, its descriptions in
 * PRODUCT_DESC and its image in PRODUCTIMAGE. It also answers lookups on the customer's product
 * list and the PDA export. create and store bind through bind and then call storeDetails, which
 * upserts descriptions and the image through merge; genericDelete removes those detail rows before
 * the product row. Lists read all rows into an ordered map first, then fill every product's
 * descriptions with a single loadDescriptions query.
 */
package obvatia.dal.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Image;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dto.bpa.response.BPAReturnProductDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.InternalImage;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.sql.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the PRODUCT table, with the product's descriptions per language
 * (PRODUCT_DESC), its colour (code and description) and its garment picture (description). Storing
 * a product writes its descriptions and, when its My Uniform Assistant image holds an image, that
 * image (PRODUCTIMAGE, under the product's ID).
 */
@Repository
@Scope("prototype")
public class PDProduct extends PersistenceDelegate<Product> implements IPDProduct {

    /**
     * Loads the processing business unit found in getProcessBusinessUnit.
     */
    private IPDBusinessUnit pdBusinessUnit;
    /**
     * Supplies the sizes of each product in the PDA export list.
     */
    private IPDProductSize pdProductSize;

    /**
     * Drives the insert and the update. active isn't among these columns, so it is read but never
     * written here.
     */
    private static final String[] COLUMNS = {"code", "typeofmerchandise", "color_id", "image_id", "systemuser_id", "timestamp"};

    /**
     * The left joins keep products that have no colour or image; read looks up the aliases
     * colorcode, colordescription and imagedescription by name.
     */
    private static final String SELECT = "select p.product_id, p.code, p.typeofmerchandise, p.color_id, c.code colorcode,"
            + " c.description colordescription, p.image_id, i.description imagedescription, p.systemuser_id, p.timestamp, p.active"
            + " from PRODUCT p left join COLOR c on c.color_id = p.color_id left join IMAGE i on i.image_id = p.image_id ";

    public PDProduct() {
        // Seven placeholders: product_id at 1 and the six columns at 2 to 7.
        CREATE = "insert into PRODUCT (product_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length) + ")";
        // Six set placeholders, so product_id falls at 7.
        STORE = "update PRODUCT set " + String.join(" = ?, ", COLUMNS) + " = ? where product_id = ?";
        LOAD = SELECT + "where p.product_id = ?";
        REMOVE = "delete from PRODUCT where product_id = ?";
    }

    /**
     * A missing colour or image is bound as a NUMERIC SQL NULL rather than as an ID. Starting from
     * 1 it fills 1 to 6 and returns 7.
     */
    private static int bind(PreparedStatement stmt, int index, Product product, long sysUserID) throws SQLException {
        stmt.setString(index++, product.getCode());
        stmt.setInt(index++, product.getTypeOfMerchandise());
        if (product.getColor() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, product.getColor().getID());
        if (product.getImage() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, product.getImage().getID());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static void read(ResultSet rs, Product product) throws SQLException {
        product.setID(rs.getLong("product_id"));
        product.setCode(rs.getString("code"));
        product.setTypeOfMerchandise(rs.getInt("typeofmerchandise"));
        // getLong gives 0 for SQL NULL, so wasNull, not the value, decides whether there is a
        // colour. The colour gets only its ID, code and description from the join.
        long colorID = rs.getLong("color_id");
        if (rs.wasNull()) {
            product.setColor(null);
        } else {
            Color color = new Color(colorID);
            color.setCode(rs.getString("colorcode"));
            color.setDescription(rs.getString("colordescription"));
            product.setColor(color);
        }
        // The image is tested the same way and gets only its ID and description.
        long imageID = rs.getLong("image_id");
        if (rs.wasNull()) {
            product.setImage(null);
        } else {
            Image image = new Image(imageID);
            image.setDescription(rs.getString("imagedescription"));
            product.setImage(image);
        }
        product.setSystemUserID(rs.getLong("systemuser_id"));
        product.setTimestamp(rs.getTimestamp("timestamp"));
        // Any value other than "Y", null included, reads as inactive.
        product.setActive("Y".equals(rs.getString("active")));
    }

    @Override
    public void store(PreparedStatement stmt, Product obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        // NO_DATA_FOUND is raised when no row has the ID; the details are written only after the
        // update has found its row.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        storeDetails(obj, sysUserID);
    }

    @Override
    public long create(PreparedStatement stmt, Product obj, long sysUserID) throws Exception {
        long id = getTableNextID(Transaction.getConnection(), "PRODUCT");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        // The ID must be set before storeDetails, because descriptions and the image are keyed by
        // product.getID().
        obj.setID(id);
        storeDetails(obj, sysUserID);
        return id;
    }

    private static void storeDetails(Product product, long sysUserID) throws SQLException {
        // All detail rows written in one call share this timestamp.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Descriptions are upserted but never deleted, so a language dropped from the product
        // keeps its old row. A description without a language is skipped.
        if (product.getAllDescriptions() != null) {
            for (DescriptionObject description : product.getAllDescriptions()) {
                if (description.getLanguage() == null)
                    continue;
                merge("update PRODUCT_DESC set description = ?, systemuser_id = ?, timestamp = ? where product_id = ? and language_id = ?",
                        "insert into PRODUCT_DESC (description, systemuser_id, timestamp, product_id, language_id) values (?, ?, ?, ?, ?)",
                        description.getDescription(), sysUserID, now, product.getID(), description.getLanguage().getID());
            }
        }
        InternalImage image = product.getMyUniformAssistantImage().getImage();
        // The image is written only when it holds data; at size 0 an existing PRODUCTIMAGE row is
        // left as it is. The image row is keyed by the product ID.
        if (image.getInternalImageSize() > 0) {
            merge("update PRODUCTIMAGE set image = ?, systemuser_id = ?, timestamp = ? where productimage_id = ?",
                    "insert into PRODUCTIMAGE (image, systemuser_id, timestamp, productimage_id) values (?, ?, ?, ?)",
                    image.getInternalImageData(), sysUserID, now, product.getID());
        }
    }

    /**
     * Runs the update with the values; when it finds no row, the insert (with its values in the
     * same order).
     */
    private static void merge(String update, String insert, Object... values) throws SQLException {
        // The same values bind in the same order to both statements, so update and insert must
        // list their columns alike. For PRODUCT_DESC the order is description, user, time,
        // product_id, language_id, which fills the update's where clause at 4 and 5 and the
        // insert's last two columns. The update is closed before the insert is prepared.
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(update)) {
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            // A count above zero means the row existed, so the insert is skipped.
            if (stmt.executeUpdate() > 0)
                return;
        }
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(insert)) {
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            stmt.execute();
        }
    }

    /**
     * The product's descriptions and My Uniform Assistant image go along.
     */
    @Override
    public void genericDelete(long id) throws ServerArchipelException {
        // The detail rows go first, then super.genericDelete removes the product row. A failed
        // delete goes to the handler, and the loop continues only if the handler returns.
        for (String sql : new String[] {"delete from PRODUCT_DESC where product_id = ?", "delete from PRODUCTIMAGE where productimage_id = ?"}) {
            PreparedStatement stmt = null;
            try {
                stmt = Transaction.getConnection().prepareStatement(sql);
                stmt.setLong(1, id);
                stmt.executeUpdate();
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex, "Delete details of product " + id);
            } finally {
                DbUtils.close(stmt);
            }
        }
        super.genericDelete(id);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Product obj) throws Exception {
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

    /**
     * Reads the product's descriptions.
     */
    @Override
    public void loadDetails(Product obj) throws ServerArchipelException {
        // A one-entry map lets a single product share loadDescriptions with getCollection.
        Map<Long, Product> products = new LinkedHashMap<Long, Product>();
        products.put(obj.getID(), obj);
        loadDescriptions(products, "where d.product_id = ?", obj.getID());
    }

    private static void loadDescriptions(Map<Long, Product> products, String where, Object... values) throws ServerArchipelException {
        // Clearing first makes a reload replace the descriptions instead of adding to them.
        for (Product product : products.values())
            product.removeAllDescriptions();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select d.product_id, d.description, l.language_id, l.code"
                    + " from PRODUCT_DESC d join LANGUAGES l on l.language_id = d.language_id " + where + " order by d.product_id, l.language_id");
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Rows for products not in the map are skipped; within one product, descriptions
                // arrive in language ID order.
                Product product = products.get(rs.getLong(1));
                if (product != null) {
                    Language language = new Language(rs.getLong(3));
                    language.setCode(rs.getString(4));
                    product.addDescription(new DescriptionObject(' ', language, rs.getString(2)));
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Descriptions of products");
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * @return all products by code, with their descriptions
     */
    @Override
    public ArrayList<Product> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // The LinkedHashMap keeps the query's code order and lets description rows find their
        // product by ID.
        Map<Long, Product> products = new LinkedHashMap<Long, Product>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The criteria add no condition here.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "order by p.code");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Product product = new Product();
                read(rs, product);
                products.put(product.getID(), product);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Products");
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The empty where reads every description in one query, so the list costs two queries
        // whatever the number of products.
        loadDescriptions(products, "");
        return new ArrayList<Product>(products.values());
    }

    @Override
    public List<BPAReturnProductDTO> getProductsForReturn(String idCode) throws ServerArchipelException {
        List<BPAReturnProductDTO> products = new ArrayList<BPAReturnProductDTO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only rows for the location whose uniqueid equals idCode are kept, and only standard
            // locations with no customer and customerowned 'N'. The left joins keep a row when the
            // product or size has no description in the language, leaving that description null.
            stmt = Transaction.getConnection().prepareStatement("select slp.product_id, slp.sizedefinition_id, p.code, pd.description, sd.description "
                    + "from STANDARDLOCATIONPERPRODUCT slp join STOCKROOMLOCATION srl on srl.stockroomlocation_id = slp.stockroomlocation_id "
                    + "join PRODUCT p on p.product_id = slp.product_id "
                    + "left join PRODUCT_DESC pd on pd.product_id = slp.product_id and pd.language_id = ? "
                    + "left join SIZEDEFINITION_DESC sd on sd.sizedefinition_id = slp.sizedefinition_id and sd.language_id = ? "
                    + "where srl.uniqueid = ? and slp.customer_id is null and slp.customerowned = 'N' order by p.code, slp.sizedefinition_id");
            // The current session's language picks the descriptions of both product and size.
            long languageID = AppServer.getCurrentSession().getCurrentLanguage().getID();
            stmt.setLong(1, languageID);
            stmt.setLong(2, languageID);
            stmt.setString(3, idCode);
            rs = stmt.executeQuery();
            while (rs.next()) {
                BPAReturnProductDTO product = new BPAReturnProductDTO();
                product.setProductId(rs.getLong(1));
                product.setSizeDefinitionId(rs.getLong(2));
                product.setProductCode(rs.getString(3));
                product.setProductDescription(rs.getString(4));
                product.setSizeDescription(rs.getString(5));
                products.add(product);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Products returned to " + idCode);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return products;
    }

    /**
     * Loads the product, found by its ID, and its EAN number.
     */
    @Override
    public void loadInfo(Product obj) throws ServerArchipelException {
        // super.loadInfo reads the row and a second query reads the EAN. When that query finds no
        // row, the EAN keeps its previous value.
        super.loadInfo(obj);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select eannumber from PRODUCT where product_id = ?");
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();
            if (rs.next())
                obj.setEANNumber(rs.getLong(1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "EAN number of product " + obj.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long getSupplierID(long productID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The not-null condition means a product without a supplier returns no row, and so 0,
            // the same as a missing product.
            stmt = Transaction.getConnection().prepareStatement("select supplier_id from PRODUCT where product_id = ? and supplier_id is not null");
            stmt.setLong(1, productID);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Supplier of product " + productID);
            // When the handler returns, the caller gets 0, as if there were no supplier.
            return 0L;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }

    @Override
    public String getDescription(long productID, long languageID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select description from PRODUCT_DESC where product_id = ? and language_id = ?");
            stmt.setLong(1, productID);
            stmt.setLong(2, languageID);
            rs = stmt.executeQuery();
            // No row and a null description both give null.
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Description of product " + productID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public BusinessUnit getProcessBusinessUnit(long customerID, long productID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // min always returns one row. When no list row names a unit, that value is NULL, which
            // wasNull catches, and null is returned. When the list has rows with units 12 and 7
            // for the product, unit 7 is chosen.
            stmt = Transaction.getConnection().prepareStatement("select min(processbusinessunit_id) from PRODUCTLISTPERCUSTOMER"
                    + " where customer_id = ? and product_id = ? and processbusinessunit_id is not null");
            stmt.setLong(1, customerID);
            stmt.setLong(2, productID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                long businessUnitID = rs.getLong(1);
                if (!rs.wasNull()) {
                    BusinessUnit businessUnit = new BusinessUnit(businessUnitID);
                    // The unit is loaded through pdBusinessUnit before it is returned.
                    pdBusinessUnit.load(businessUnit);
                    return businessUnit;
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Processing business unit of product " + productID + " for customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return null;
    }

    @Override
    public BusinessUnit getInvoiceBusinessUnit(long customerID, long productID) throws ServerArchipelException {
        // The invoicing unit is the processing unit, so both lookups give the same answer.
        return getProcessBusinessUnit(customerID, productID);
    }

    @Override
    public BusinessUnit getInternalProcessingBusinessUnitForProduct(long processBusinessUnitID, long customerID, long productID)
            throws ServerArchipelException {
        // Only the ID is set; nothing is read from the database, and customer and product don't
        // change the result.
        return new BusinessUnit(processBusinessUnitID);
    }

    @Override
    public String getLinkDescription(long productID, long languageID) throws ServerArchipelException {
        // nvl falls back to the product code: product AB12 with no description in the language
        // yields "AB12".
        return SQLQueries.stringValue("select nvl(d.description, p.code) from PRODUCT p left join PRODUCT_DESC d on d.product_id = p.product_id"
                + " and d.language_id = ? where p.product_id = ?", languageID, productID);
    }


    @Override
    public ArrayList getAllProductListPerCustomerforPDAExport(long customerID, long languageID, Date date) throws ServerArchipelException {
        // A list row without dateactive counts as active, because nvl replaces it with the date
        // itself and date <= date holds; a row active only from a later day is left out. distinct
        // with the code returns each product once even when it is listed several times.
        ArrayList<Long> ids = SQLQueries.longs("select distinct p.product_id, p.code from PRODUCTLISTPERCUSTOMER l join PRODUCT p on p.product_id = l.product_id"
                + " where l.customer_id = ? and nvl(l.dateactive, ?) <= ? order by p.code", customerID, date, date);
        ArrayList<Product> products = new ArrayList<Product>();
        // For each product this runs loadInfo's queries, getDescription and a size query, so the
        // export costs several queries per product.
        for (Long id : ids) {
            Product product = new Product(id.longValue());
            loadInfo(product);
            // Only the description in languageID is kept, stored under a null language; a product
            // without one gets null.
            product.setAllDescriptions(null, getDescription(id.longValue(), languageID));
            product.setAllProductSizes(pdProductSize.getAllProductSizes(id.longValue()));
            products.add(product);
        }
        return products;
    }

    @Override
    public ArrayList getAllFinMethodPLPCForPDAExport(long customerID, long productID, Date date) throws ServerArchipelException {
        // The date rule matches the product list; each finishing method comes back once and holds
        // only its ID.
        return SQLQueries.list("select distinct finishingmethod_id from PRODUCTLISTPERCUSTOMER where customer_id = ? and product_id = ?"
                + " and nvl(dateactive, ?) <= ? order by finishingmethod_id", rs -> new FinishingMethod(rs.getLong(1)), customerID, productID, date, date);
    }
}
