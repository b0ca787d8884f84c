/*
 * Persists delivery variations, rows that hold an amount for a distribution point, product, size,
 * finishing method and delivery date, and runs the look-ups that find them. Full writes go through
 * bind, which fills the nineteen columns of COLUMNS in order, and then through executeChecked,
 * which turns a unique-key violation into a UniqueConstrainedException. storeInfo instead updates
 * only the amount, fixed flag, packing note and processed flag. Every select starts from SELECT
 * and is mapped by read, and every list comes through query. Booleans are stored as 'Y' or 'N'
 * strings, and missing references as NULL.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.DTODistributionPointProduct;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for DELIVERYVARIATIONS. A variation is open while no packing note took it
 * (PROCESSED 'N'); the table keeps one variation per key of getDeliveryVariationsByUniqueIndex
 * (distribution point, product, size, finishing method, note, processed, delivery date, origin, cause
 * note, rent update, soil count subtype, reference, web order line, reason code and adjustment
 * reason), and a second one of that key is refused with a UniqueConstrainedException.
 */
@Repository
@Scope("prototype")
public class PDDeliveryVariations extends PersistenceDelegate<DeliveryVariations> implements IPDDeliveryVariations {

    /**
     * Nineteen columns. bind writes them in this order and STORE is built from this text, so the
     * order here fixes both.
     */
    private static final String COLUMNS = "distributionpoint_id, product_id, sizedefinition_id, finishingmethod_id, origin, deliverydate,"
            + " amount, fixedamount, processed, packingnote_id, causenote_id, updaterentqty, soilcountsubtype, reference,"
            + " weborderline_id, reasoncode_id, adjustmentreason_id, systemuser_id, timestamp";

    /**
     * Ends with a space so that a where or order by clause can follow it directly.
     */
    private static final String SELECT = "select deliveryvariations_id, " + COLUMNS + " from DELIVERYVARIATIONS ";

    public PDDeliveryVariations() {
        CREATE = "insert into DELIVERYVARIATIONS (deliveryvariations_id, " + COLUMNS + ") values (" + getParams(20) + ")";
        // Turns each comma into ' = ?,' and appends a last ' = ?', so 'a, b' becomes 'a = ?, b =
        // ?'. This gives nineteen set placeholders, with the id as the twentieth.
        STORE = "update DELIVERYVARIATIONS set " + COLUMNS.replace(",", " = ?,") + " = ? where deliveryvariations_id = ?";
        LOAD = SELECT + "where deliveryvariations_id = ?";
        REMOVE = "delete from DELIVERYVARIATIONS where deliveryvariations_id = ?";
    }

    /**
     * Writes NULL for a missing reference or for one whose id is 0 or less, such as a packing note
     * not yet saved.
     */
    private static void setID(PreparedStatement stmt, int index, obvatia.bl.PersistentObject po) throws SQLException {
        if (po == null || po.getID() <= 0)
            stmt.setNull(index, Types.NUMERIC);
        else
            stmt.setLong(index, po.getID());
    }

    /**
     * Returns index plus nineteen. create starts at 2, after the id; store starts at 1 and binds
     * the id at the returned position, 20. systemuser_id takes the given user and timestamp the
     * current time, not the values on the object.
     */
    private static int bind(PreparedStatement stmt, int index, DeliveryVariations dv, long sysUserID) throws SQLException {
        stmt.setLong(index++, dv.getDistributionPoint().getID());
        stmt.setLong(index++, dv.getProduct().getID());
        stmt.setLong(index++, dv.getSizeDefinition().getID());
        stmt.setLong(index++, dv.getFinishingMethod().getID());
        stmt.setInt(index++, dv.getOrigin());
        stmt.setDate(index++, dv.getDeliveryDate());
        stmt.setInt(index++, dv.getAmount());
        stmt.setString(index++, dv.isFixedAmount() ? "Y" : "N");
        stmt.setString(index++, dv.isProcessed() ? "Y" : "N");
        setID(stmt, index++, dv.getPackingNote());
        setID(stmt, index++, dv.getCauseNote());
        stmt.setString(index++, dv.isUpdateRentQty() ? "Y" : "N");
        stmt.setInt(index++, dv.getSoilCountSubType());
        stmt.setString(index++, dv.getReference());
        setID(stmt, index++, dv.getWebOrderLine());
        setID(stmt, index++, dv.getReasonCode());
        setID(stmt, index++, dv.getAdjustmentReason());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * Looks columns up by name, so it works on any result of SELECT. Each nullable reference is
     * tested with wasNull straight after its getLong, since getLong returns 0 for NULL. The
     * required references are taken as read.
     */
    private static DeliveryVariations read(ResultSet rs) throws SQLException {
        DeliveryVariations dv = new DeliveryVariations();
        dv.setID(rs.getLong("deliveryvariations_id"));
        dv.setDistributionPoint(new DistributionPoint(rs.getLong("distributionpoint_id")));
        dv.setProduct(new Product(rs.getLong("product_id")));
        dv.setSizeDefinition(new SizeDefinition(rs.getLong("sizedefinition_id")));
        dv.setFinishingMethod(new FinishingMethod(rs.getLong("finishingmethod_id")));
        dv.setOrigin(rs.getInt("origin"));
        dv.setDeliveryDate(rs.getDate("deliverydate"));
        dv.setAmount(rs.getInt("amount"));
        dv.setFixedAmount("Y".equals(rs.getString("fixedamount")));
        dv.setProcessed("Y".equals(rs.getString("processed")));
        long id = rs.getLong("packingnote_id");
        dv.setPackingNote(rs.wasNull() ? null : new PackingNote(id));
        id = rs.getLong("causenote_id");
        dv.setCauseNote(rs.wasNull() ? null : new PackingNote(id));
        dv.setUpdateRentQty("Y".equals(rs.getString("updaterentqty")));
        dv.setSoilCountSubType(rs.getInt("soilcountsubtype"));
        dv.setReference(rs.getString("reference"));
        id = rs.getLong("weborderline_id");
        dv.setWebOrderLine(rs.wasNull() ? null : new InternetOrderLine(id));
        id = rs.getLong("reasoncode_id");
        dv.setReasonCode(rs.wasNull() ? null : new ReasonCode(id));
        id = rs.getLong("adjustmentreason_id");
        dv.setAdjustmentReason(rs.wasNull() ? null : new ReasonCode(id));
        dv.setSystemUserID(rs.getLong("systemuser_id"));
        dv.setTimestamp(rs.getTimestamp("timestamp"));
        return dv;
    }

    /**
     * @throws UniqueConstrainedException for a statement that broke the table's unique key
     */
    private void executeChecked(PreparedStatement stmt, DeliveryVariations dv) throws SQLException, UniqueConstrainedException {
        // A statement that touches no row raises NO_DATA_FOUND. That exception is caught by the
        // handler below, is not a unique violation, and so is rethrown unchanged.
        try {
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (SQLException ex) {
            // Only a unique-key failure is translated, with the distribution point id, product id
            // and delivery date appended to the localized message. Any other SQL error is rethrown
            // in its original form.
            if (ExceptionHandlerServer.isUniqueViolation(ex))
                throw new UniqueConstrainedException(getResourceBundle().getString("msgDeliveryVariationExists") + " "
                        + dv.getDistributionPoint().getID() + " / " + dv.getProduct().getID() + " / " + dv.getDeliveryDate());
            throw ex;
        }
    }

    @Override
    public void store(PreparedStatement stmt, DeliveryVariations obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        executeChecked(stmt, obj);
    }

    @Override
    public long create(PreparedStatement stmt, DeliveryVariations obj, long sysUserID) throws Exception {
        // The id is bound first and the nineteen columns from position 2. The id is returned, not
        // set on the object.
        long id = getTableNextID("DELIVERYVARIATIONS");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        executeChecked(stmt, obj);
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, DeliveryVariations obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Reads into a fresh object, then copies every field except the id onto the caller's
            // object, which already holds that id.
            DeliveryVariations read = read(rs);
            obj.setDistributionPoint(read.getDistributionPoint());
            obj.setProduct(read.getProduct());
            obj.setSizeDefinition(read.getSizeDefinition());
            obj.setFinishingMethod(read.getFinishingMethod());
            obj.setOrigin(read.getOrigin());
            obj.setDeliveryDate(read.getDeliveryDate());
            obj.setAmount(read.getAmount());
            obj.setFixedAmount(read.isFixedAmount());
            obj.setProcessed(read.isProcessed());
            obj.setPackingNote(read.getPackingNote());
            obj.setCauseNote(read.getCauseNote());
            obj.setUpdateRentQty(read.isUpdateRentQty());
            obj.setSoilCountSubType(read.getSoilCountSubType());
            obj.setReference(read.getReference());
            obj.setWebOrderLine(read.getWebOrderLine());
            obj.setReasonCode(read.getReasonCode());
            obj.setAdjustmentReason(read.getAdjustmentReason());
            obj.setSystemUserID(read.getSystemUserID());
            obj.setTimestamp(read.getTimestamp());
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(DeliveryVariations obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<DeliveryVariations> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        String where = getSQLWhere(criteria);
        // Sorting by id gives the list a fixed order. The criteria values are bound and no further
        // values are passed.
        return query(SELECT + (where == null ? "" : "where " + where) + " order by deliveryvariations_id", criteria, new Object[0]);
    }

    /**
     * @param criteria criteria whose values are bound first; null for none
     */
    private ArrayList<DeliveryVariations> query(String sql, SelectionCriteria criteria, Object[] values) throws ServerArchipelException {
        ArrayList<DeliveryVariations> variations = new ArrayList<DeliveryVariations>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            if (criteria != null)
                doBindVariables(stmt, criteria);
            // These values are bound from position 1, so a call passes either criteria or values.
            // Each call in this class passes one of them and null or an empty array for the other.
            for (int i = 0; i < values.length; i++)
                stmt.setObject(i + 1, values[i]);
            rs = stmt.executeQuery();
            while (rs.next())
                variations.add(read(rs));
        } catch (Exception ex) {
            // If the handler returns instead of throwing, the variations read so far are returned.
            ExceptionHandlerServer.handle(ex, "Delivery variations");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return variations;
    }

    @Override
    public void storeInfo(DeliveryVariations deliveryVariations) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Touches only the amount, fixed flag, packing note and processed flag, plus the audit
            // columns; the other columns keep their values. The row count is not checked, so an
            // unknown id changes nothing and raises no error.
            stmt = Transaction.getConnection().prepareStatement("update DELIVERYVARIATIONS set amount = ?, fixedamount = ?,"
                    + " packingnote_id = ?, processed = ?, systemuser_id = ?, timestamp = ? where deliveryvariations_id = ?");
            stmt.setInt(1, deliveryVariations.getAmount());
            stmt.setString(2, deliveryVariations.isFixedAmount() ? "Y" : "N");
            setID(stmt, 3, deliveryVariations.getPackingNote());
            stmt.setString(4, deliveryVariations.isProcessed() ? "Y" : "N");
            stmt.setLong(5, getSysUserID());
            stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(7, deliveryVariations.getID());
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivery variation " + deliveryVariations.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public ArrayList<DeliveryVariations> getAllWithPackingNote(SelectionCriteria sc) throws ServerArchipelException {
        // The condition value must be a list of packing note ids.
        List<?> noteIDs = (List<?>) sc.getConditionForField("packingNoteList").value;
        // An empty list returns at once, because it would produce 'in ()', which SQL does not
        // accept.
        if (noteIDs.isEmpty())
            return new ArrayList<DeliveryVariations>();
        // Adds one placeholder per id, so three ids give 'in (?, ?, ?)'; the ids are bound in list
        // order.
        return query(SELECT + "where packingnote_id in (" + getParams(noteIDs.size()) + ") order by deliveryvariations_id", null,
                noteIDs.toArray());
    }

    @Override
    public DeliveryVariations getDeliveryVariationsByUniqueIndex(long distributionPointID, long productID, long sizeID,
            long finishingMethodID, long packingNoteID, boolean processed, Date deliveryDate, int origin, long causeNoteID,
            boolean updateRentQty, int soilCountSubType, String reference, long webOrderLineID, long excludeID,
            long reasonCodeID, long adjustmentReasonID) throws ServerArchipelException {
        // Optional references are compared through nvl(..., -1), so a caller passes -1 for none
        // and it matches a NULL column. The reference has nvl on both sides, so a null argument
        // matches a NULL column. excludeID leaves out one row, so a variation being stored can be
        // checked without finding itself. Booleans go in as 'Y' or 'N' to match the stored flags.
        ArrayList<DeliveryVariations> found = query(SELECT + "where distributionpoint_id = ? and product_id = ? and sizedefinition_id = ?"
                + " and finishingmethod_id = ? and nvl(packingnote_id, -1) = ? and processed = ? and deliverydate = ? and origin = ?"
                + " and nvl(causenote_id, -1) = ? and updaterentqty = ? and soilcountsubtype = ? and nvl(reference, ' ') = nvl(?, ' ')"
                + " and nvl(weborderline_id, -1) = ? and deliveryvariations_id <> ? and nvl(reasoncode_id, -1) = ?"
                + " and nvl(adjustmentreason_id, -1) = ?", null,
                new Object[] {distributionPointID, productID, sizeID, finishingMethodID, packingNoteID, processed ? "Y" : "N",
                        deliveryDate, origin, causeNoteID, updateRentQty ? "Y" : "N", soilCountSubType, reference, webOrderLineID,
                        excludeID, reasonCodeID, adjustmentReasonID});
        // Returns one match, or null when no row has the key. The query has no order, so with
        // several matches any one may come back.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public int getBundleQtyRemainderForDeliverVariation(DTODistributionPointProduct dto, int bundleQty) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // nvl turns the sum over no rows, which is NULL, into 0. Only open variations count,
            // meaning not processed and not on a packing note.
            stmt = Transaction.getConnection().prepareStatement("select nvl(sum(amount), 0) from DELIVERYVARIATIONS"
                    + " where distributionpoint_id = ? and product_id = ? and sizedefinition_id = ? and finishingmethod_id = ?"
                    + " and deliverydate = ? and processed = 'N' and packingnote_id is null");
            stmt.setLong(1, dto.getDistributionPointID());
            stmt.setLong(2, dto.getProductID());
            stmt.setLong(3, dto.getSizeID());
            stmt.setLong(4, dto.getFinshingMethodID());
            stmt.setDate(5, dto.getDeliveryDate());
            rs = stmt.executeQuery();
            // An aggregate without group by always returns exactly one row, so the result of
            // next() needs no check.
            rs.next();
            int total = rs.getInt(1);
            // The remainder of the open total over the bundle size; for example, a total of 17 in
            // bundles of 5 gives 2. A total of 0 or less, or a bundle size of 1 or less, gives 0,
            // which also rules out a division by zero.
            return (total > 0 && bundleQty > 1) ? total % bundleQty : 0;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Bundle remainder of delivery variations");
            // This 0 is returned only if the handler does not throw.
            return 0;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ArrayList<DeliveryVariations> getOpenDeliveryVariations(long distributionPointID, Date deliveryDate)
            throws ServerArchipelException {
        // Open variations of one point and day, sorted by product, size and finishing method so
        // that rows of the same combination lie together.
        return query(SELECT + "where distributionpoint_id = ? and deliverydate = ? and processed = 'N' and packingnote_id is null"
                + " order by product_id, sizedefinition_id, finishingmethod_id, deliveryvariations_id", null,
                new Object[] {distributionPointID, deliveryDate});
    }

    @Override
    public long getUnique(DeliveryVariations deliveryVariations) throws ServerArchipelException {
        // Looks for an open variation with the same point, product, size, finishing method, origin
        // and day. It returns that variation's id, or -1 when there is none; with several matches,
        // any one id may come back.
        ArrayList<DeliveryVariations> found = query(SELECT + "where distributionpoint_id = ? and product_id = ? and sizedefinition_id = ?"
                + " and finishingmethod_id = ? and origin = ? and deliverydate = ? and processed = 'N' and packingnote_id is null", null,
                new Object[] {deliveryVariations.getDistributionPoint().getID(), deliveryVariations.getProduct().getID(),
                        deliveryVariations.getSizeDefinition().getID(), deliveryVariations.getFinishingMethod().getID(),
                        deliveryVariations.getOrigin(), deliveryVariations.getDeliveryDate()});
        return found.isEmpty() ? -1L : found.get(0).getID();
    }

    @Override
    public DeliveryVariations getDeliveryVariationsForIssuePool(long distributionPointID, long productID, long sizeDefinitionID,
            long finishingMethodID, Date deliveryDate) throws ServerArchipelException {
        // Unlike the other open look-ups, this one requires only processed 'N', not a NULL packing
        // note. Ordering by id makes the lowest id win, and a negative result is read as no match.
        long id = SQLQueries.longValue("select deliveryvariations_id from DELIVERYVARIATIONS where distributionpoint_id = ? and product_id = ?"
                + " and sizedefinition_id = ? and finishingmethod_id = ? and deliverydate = ? and processed = 'N' order by deliveryvariations_id",
                -1L, distributionPointID, productID, sizeDefinitionID, finishingMethodID, deliveryDate);
        if (id < 0)
            return null;
        DeliveryVariations dv = new DeliveryVariations();
        dv.setID(id);
        // Loads the rest of the fields by id onto the new object.
        loadInfo(dv);
        return dv;
    }
}
