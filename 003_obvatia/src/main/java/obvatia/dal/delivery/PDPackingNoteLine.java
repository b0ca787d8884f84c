/*
 * Reads and writes PACKINGNOTELINE rows: the lines of a packing note, each with product, size,
 * finishing method, the amounts to deliver and delivered, and scanned bundles. Lines are loaded
 * with descriptions in one language and the customer's fewest and most pieces. They are also
 * matched to bulk packing lines of a route control and picked across several notes for linen
 * reduction. Bulk notes have their amounts recomputed from the lines of their member notes, and
 * soil counts can raise the amounts to deliver. Every change stamps the current system user and
 * time. Failures go to ExceptionHandlerServer.handle with a message naming the record.
 */
package obvatia.dal.delivery;

import obvatia.bl.billing.RouteControl;
import obvatia.dal.SQLQueries;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PACKINGNOTELINE. The customer's product line of a line's product, size
 * and finishing method (PRODUCTLISTPERCUSTOMER) gives the fewest and most pieces to deliver.
 */
@Repository
@Scope("prototype")
public class PDPackingNoteLine implements IPDPackingNoteLine {

    @Override
    public ArrayList<PackingNoteLine> getLinesOfPackingNote(long packingNoteID, Language language) throws ServerArchipelException {
        ArrayList<PackingNoteLine> lines = new ArrayList<PackingNoteLine>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The customer is reached from the note through its distribution point and department.
            // Left joins keep lines that have no description in the language and lines with no
            // matching customer product line. Rows come in packing sequence, with ties broken by
            // line id.
            stmt = Transaction.getConnection().prepareStatement("select l.packingnoteline_id, l.packingsequence, l.product_id, p.code,"
                    + " pd.description, l.sizedefinition_id, sd.description, l.finishingmethod_id, fd.description, l.tobedeliveredamount,"
                    + " l.deliveredamount, l.scannedbundles, plpc.productlistpercustomer_id, plpc.minqtytodeliver, plpc.maxqtytodeliver"
                    + " from PACKINGNOTELINE l join PRODUCT p on p.product_id = l.product_id"
                    + " join PACKINGNOTE pn on pn.packingnote_id = l.packingnote_id"
                    + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
                    + " join DEPARTMENT d on d.department_id = dp.department_id"
                    + " left join PRODUCTLISTPERCUSTOMER plpc on plpc.customer_id = d.customer_id and plpc.product_id = l.product_id"
                    + " and plpc.sizedefinition_id = l.sizedefinition_id and plpc.finishingmethod_id = l.finishingmethod_id"
                    + " left join PRODUCT_DESC pd on pd.product_id = l.product_id and pd.language_id = ?"
                    + " left join SIZEDEFINITION_DESC sd on sd.sizedefinition_id = l.sizedefinition_id and sd.language_id = ?"
                    + " left join FINISHINGMETHOD_DESC fd on fd.finishingmethod_id = l.finishingmethod_id and fd.language_id = ?"
                    + " where l.packingnote_id = ? order by l.packingsequence, l.packingnoteline_id");
            // The same language id fills all three description joins; the fourth parameter is the
            // note.
            stmt.setLong(1, language.getID());
            stmt.setLong(2, language.getID());
            stmt.setLong(3, language.getID());
            stmt.setLong(4, packingNoteID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                PackingNoteLine line = new PackingNoteLine(rs.getLong(1));
                line.setPackingSequence(rs.getInt(2));
                Product product = new Product(rs.getLong(3));
                product.setCode(rs.getString(4));
                // A description is set only when one exists in the language; a missing translation
                // sets nothing on the product, size or finishing method.
                if (rs.getString(5) != null) {
                    product.setAllDescriptions(language, rs.getString(5));
                }
                line.setProduct(product);
                SizeDefinition sizeDefinition = new SizeDefinition(rs.getLong(6));
                if (rs.getString(7) != null) {
                    sizeDefinition.setAllDescriptions(language, rs.getString(7));
                }
                line.setSizeDefinition(sizeDefinition);
                FinishingMethod finishingMethod = new FinishingMethod(rs.getLong(8));
                if (rs.getString(9) != null) {
                    finishingMethod.setAllDescriptions(language, rs.getString(9));
                }
                line.setFinishingMethod(finishingMethod);
                line.setToBeDeliveredAmount(rs.getInt(10));
                line.setDeliveredAmount(rs.getInt(11));
                line.setScannedBundles(rs.getInt(12));
                // getLong gives 0 for SQL NULL, so wasNull tells a missing customer product line
                // from a real id. Without a match the line gets no ProductListPerCustomer and so
                // no fewest or most pieces.
                long productListPerCustomerID = rs.getLong(13);
                if (!rs.wasNull()) {
                    ProductListPerCustomer productListPerCustomer = new ProductListPerCustomer(productListPerCustomerID);
                    productListPerCustomer.setMinQtyToDeliver(rs.getInt(14));
                    productListPerCustomer.setMaxQtyToDeliver(rs.getInt(15));
                    line.setProductListPerCustomer(productListPerCustomer);
                }
                lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Lines of packing note " + packingNoteID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }

    @Override
    public void updateDeliveredAmount(long packingNoteLineID, int deliveredAmount, int scannedBundles) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update PACKINGNOTELINE set deliveredamount = ?, scannedbundles = ?,"
                    + " systemuser_id = ?, timestamp = ? where packingnoteline_id = ?");
            // Both amounts are overwritten with the given values, not added to.
            stmt.setInt(1, deliveredAmount);
            stmt.setInt(2, scannedBundles);
            stmt.setLong(3, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(5, packingNoteLineID);
            // Zero updated rows means no line has that id. This becomes an SQLException whose
            // vendor code is ExceptionHandlerServer.NO_DATA_FOUND, so it goes to the handler in
            // the catch block like other failures.
            if (stmt.executeUpdate() == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivered amount of packing note line " + packingNoteLineID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * @param ofCustomer whether the line's packing note must be of the bulk packing line's customer
     */
    private PackingNoteLine queryLineOfBulkPackingLine(long routeControlBulkPackingID, boolean ofCustomer) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Takes lines on notes of the bulk packing line's route control whose product, size
            // and finishing method equal the bulk line's link columns. Notes with status code '40'
            // are skipped.
            stmt = Transaction.getConnection().prepareStatement("select pnl.packingnoteline_id, pn.packingnote_id from ROUTECONTROLBULKPACKING rcbp "
                    + "join PACKINGNOTE pn on pn.routecontrol_id = rcbp.routecontrol_id join STATUS st on st.status_id = pn.status_id "
                    + "join PACKINGNOTELINE pnl on pnl.packingnote_id = pn.packingnote_id "
                    + "join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id "
                    + "join DEPARTMENT d on d.department_id = dp.department_id "
                    + "where rcbp.routecontrolbulkpacking_id = ? and st.code <> '40' and pnl.product_id = rcbp.product_link_id "
                    + "and pnl.sizedefinition_id = rcbp.sizedefinition_link_id and pnl.finishingmethod_id = rcbp.finishingmethod_id "
                    + (ofCustomer ? "and d.customer_id = rcbp.customer_link_id " : "")
                    + "order by case when nvl(pnl.deliveredamount, 0) < pnl.tobedeliveredamount then 0 else 1 end, pn.notenumber, pnl.packingnoteline_id");
            stmt.setLong(1, routeControlBulkPackingID);
            rs = stmt.executeQuery();
            // Only the first row is used; no matching line gives null.
            if (!rs.next())
                return null;
            PackingNoteLine line = new PackingNoteLine(rs.getLong(1));
            // The returned line carries only its id and a note holding only its id; nothing else
            // is read here.
            line.setPackingNote(new PackingNote(rs.getLong(2)));
            return line;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note line of bulk packing line " + routeControlBulkPackingID);
            // After a failure has been handled, the caller gets null, as it would when no line
            // matches.
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public PackingNoteLine getPackingNoteLineForCustomerLogoMatScan(long routeControlBulkPackingID) throws ServerArchipelException {
        // Passing true also requires the note's customer to be the bulk packing line's customer.
        return queryLineOfBulkPackingLine(routeControlBulkPackingID, true);
    }

    @Override
    public PackingNoteLine getPackingNoteLineForCustomerOneTimeProduct(long routeControlBulkPackingID) throws ServerArchipelException {
        // Passing false accepts a line of any customer on the route control.
        return queryLineOfBulkPackingLine(routeControlBulkPackingID, false);
    }

    @Override
    public void increaseDeliveredAmount(long packingNoteLineID, int quantity) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The addition runs in SQL on the stored value, and a NULL delivered amount counts as
            // 0: NULL plus 3 gives 3, and 4 plus 3 gives 7.
            stmt = Transaction.getConnection().prepareStatement("update PACKINGNOTELINE set deliveredamount = nvl(deliveredamount, 0) + ?, "
                    + "systemuser_id = ?, timestamp = ? where packingnoteline_id = ?");
            stmt.setInt(1, quantity);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, packingNoteLineID);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Delivered amount of packing note line " + packingNoteLineID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public long createPackingNoteLine(long packingNoteID, PackingNoteLine line) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The id is drawn from PACKINGNOTELINE_SEQ first so it can be written in the insert
            // and then handed back.
            stmt = Transaction.getConnection().prepareStatement("select PACKINGNOTELINE_SEQ.nextval from dual");
            rs = stmt.executeQuery();
            rs.next();
            long id = rs.getLong(1);
            DbUtils.close(rs, stmt);
            rs = null;
            // Delivered amount and bundle quantity come from the line as given. The line's
            // product, size definition and finishing method must be set, because their ids are
            // read.
            stmt = Transaction.getConnection().prepareStatement("insert into PACKINGNOTELINE (packingnoteline_id, packingnote_id, packingsequence,"
                    + " product_id, sizedefinition_id, finishingmethod_id, tobedeliveredamount, bundleqty, systemuser_id, timestamp,"
                    + " deliveredamount) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            stmt.setLong(1, id);
            stmt.setLong(2, packingNoteID);
            stmt.setInt(3, line.getPackingSequence());
            stmt.setLong(4, line.getProduct().getID());
            stmt.setLong(5, line.getSizeDefinition().getID());
            stmt.setLong(6, line.getFinishingMethod().getID());
            stmt.setInt(7, line.getToBeDeliveredAmount());
            stmt.setInt(8, line.getBundleQty());
            stmt.setLong(9, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
            stmt.setInt(11, line.getDeliveredAmount());
            stmt.executeUpdate();
            // The line receives its id only after the insert has run.
            line.setID(id);
            return id;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "New line of packing note " + packingNoteID);
            // After a handled failure the method returns -1 and the line's id is not set here.
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public List<PackingNoteLine> getLinesForLinenReduction(long productID, long sizeID, List<Long> packingNoteIDs)
            throws ServerArchipelException {
        ArrayList<PackingNoteLine> lines = new ArrayList<PackingNoteLine>();
        // An empty note list returns at once, because the in-list below would otherwise have no
        // placeholders and would not be valid SQL.
        if (packingNoteIDs.isEmpty()) {
            return lines;
        }
        // The setting is read even when the query finds no lines; it fills in the reduce factor of
        // customers that have none.
        int defaultReduceFactor = AppServer.getIntSettingValue("DEFAULTREDUCEFACTOR");
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // One placeholder per note id is joined into the in-list, so three ids give "in (?, ?,
            // ?)". Only lines with a positive amount to deliver are returned, in note number order
            // and then packing sequence. The route control is left joined, so a note without one
            // still appears with no delivery date.
            stmt = Transaction.getConnection().prepareStatement("select l.packingnoteline_id, l.finishingmethod_id, l.tobedeliveredamount,"
                    + " l.bundleqty, pn.packingnote_id, pn.notenumber, rc.drivingdate, nvl(c.reducefactor, ?), c.customer_id,"
                    + " c.customernumber, c.autoloadpacking, d.department_id, d.departmentnumber, d.standardpackamount,"
                    + " dp.distributionpoint_id, dp.distributionpointnumber"
                    + " from PACKINGNOTELINE l join PACKINGNOTE pn on pn.packingnote_id = l.packingnote_id"
                    + " left join ROUTECONTROL rc on rc.routecontrol_id = pn.routecontrol_id"
                    + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
                    + " join DEPARTMENT d on d.department_id = dp.department_id join CUSTOMER c on c.customer_id = d.customer_id"
                    + " where l.product_id = ? and l.sizedefinition_id = ? and l.tobedeliveredamount > 0 and l.packingnote_id in ("
                    + String.join(", ", Collections.nCopies(packingNoteIDs.size(), "?")) + ") order by pn.notenumber, l.packingsequence");
            int index = 1;
            // Parameters follow the placeholders: reduce factor, product, size, then the note ids.
            // The default factor is capped at 4, so a setting of 6 gives 4 and a setting of 3
            // stays 3. A customer's own factor is used as stored, without the cap.
            stmt.setInt(index++, defaultReduceFactor <= 4 ? defaultReduceFactor : 4);
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeID);
            for (Long id : packingNoteIDs) {
                stmt.setLong(index++, id.longValue());
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                PackingNoteLine line = new PackingNoteLine(rs.getLong(1));
                line.setProduct(new Product(productID));
                line.setSizeDefinition(new SizeDefinition(sizeID));
                line.setFinishingMethod(new FinishingMethod(rs.getLong(2)));
                line.setToBeDeliveredAmount(rs.getInt(3));
                line.setBundleQty(rs.getInt(4));
                PackingNote note = new PackingNote(rs.getLong(5));
                note.setNoteNumber(rs.getLong(6));
                note.setDeliveryDate(rs.getDate(7));
                note.setReduceFactor(rs.getInt(8));
                Customer customer = new Customer(rs.getLong(9));
                customer.setNumber(rs.getLong(10));
                // Only the text "Y" turns the flag on; NULL or any other value turns it off.
                customer.setAutoLoadPacking("Y".equals(rs.getString(11)));
                note.setCustomer(customer);
                Department department = new Department(rs.getLong(12));
                department.setNumber(rs.getLong(13));
                department.setStandardPackAmount("Y".equals(rs.getString(14)));
                // Distribution point, department and customer are linked to each other and to the
                // note, so callers can walk from a line up to its customer.
                department.setCustomer(customer);
                note.setDepartment(department);
                DistributionPoint distributionPoint = new DistributionPoint(rs.getLong(15));
                distributionPoint.setDistributionPointNumber(rs.getLong(16));
                distributionPoint.setDepartment(department);
                note.setDistributionPoint(distributionPoint);
                line.setPackingNote(note);
                lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note lines of product " + productID + " size " + sizeID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }

    @Override
    public void updatePNLForLinenSmoothener(PackingNoteLine line) throws ServerArchipelException {
        // Only the amount to deliver is written, along with user and time.
        updateLine("update PACKINGNOTELINE set tobedeliveredamount = ?, systemuser_id = ?,"
                + " timestamp = ? where packingnoteline_id = ?", line.getToBeDeliveredAmount(), line.getID());
    }

    /**
     * Runs an update of one line: the number, then the user and the time, then the line's id.
     */
    private void updateLine(String sql, int number, long packingNoteLineID) throws ServerArchipelException {
        // Values are passed in placeholder order: the number, the user, the timestamp, then the
        // line id.
        SQLQueries.update(sql, number, AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), packingNoteLineID);
    }

    @Override
    public void updateBulkPNLForLinenSmoothener(long bulkPackingNoteID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update PACKINGNOTELINE b set tobedeliveredamount ="
                    + " (select nvl(sum(l.tobedeliveredamount), 0) from PACKINGNOTELINE l join PACKINGNOTE pn on pn.packingnote_id = l.packingnote_id"
                    + " join STATUS s on s.status_id = pn.status_id where pn.bulkpackingnote_id = b.packingnote_id and s.code <> ?"
                    + " and l.product_id = b.product_id and l.sizedefinition_id = b.sizedefinition_id"
                    + " and l.finishingmethod_id = b.finishingmethod_id), systemuser_id = ?, timestamp = ? where b.packingnote_id = ?");
            stmt.setString(1, PackingNote.STATUS_CANCELLED);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, bulkPackingNoteID);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Lines of bulk packing note " + bulkPackingNoteID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public boolean hasAnyLinesNotBulk(long packingNoteID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Lines with putuptype 2 or 4 are not counted. A NULL putuptype counts as 0 and so is
            // counted.
            stmt = Transaction.getConnection().prepareStatement("select count(*) from PACKINGNOTELINE where packingnote_id = ?"
                    + " and nvl(putuptype, 0) not in (2, 4)");
            stmt.setLong(1, packingNoteID);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getInt(1) > 0;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Lines of packing note " + packingNoteID);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public int addSoilCountDifferences(long routeControlID) throws ServerArchipelException {
        ArrayList<long[]> differences = new ArrayList<long[]>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Groups the route control's lines on notes that are not cancelled by customer and
            // product. The subquery adds the soil ticket counts for the same route control,
            // customer and product, and min picks the lowest line id of each group to take any
            // difference.
            stmt = Transaction.getConnection().prepareStatement("select min(l.packingnoteline_id), sum(l.tobedeliveredamount),"
                    + " (select nvl(sum(stl.counted), 0) from SOILTICKETLINE stl where stl.routecontrol_id = pn.routecontrol_id"
                    + " and stl.customer_id = d.customer_id and stl.product_id = l.product_id)"
                    + " from PACKINGNOTELINE l join PACKINGNOTE pn on pn.packingnote_id = l.packingnote_id"
                    + " join STATUS s on s.status_id = pn.status_id"
                    + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = pn.distributionpoint_id"
                    + " join DEPARTMENT d on d.department_id = dp.department_id"
                    + " where pn.routecontrol_id = ? and s.code <> ? group by pn.routecontrol_id, d.customer_id, l.product_id");
            stmt.setLong(1, routeControlID);
            stmt.setString(2, PackingNote.STATUS_CANCELLED);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Counted minus to be delivered; only a surplus is kept. Counted 12 against 10
                // adds 2 to the group's line, while counted 8 adds nothing.
                long difference = rs.getLong(3) - rs.getLong(2);
                if (difference > 0) {
                    differences.add(new long[] {rs.getLong(1), difference});
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Soil count differences of route control " + routeControlID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The updates run only after the query's result set and statement have been closed in the
        // finally block.
        for (long[] difference : differences) {
            increaseToBeDelivered(difference[0], (int) difference[1]);
        }
        // The count is the number of groups whose line was raised, not the pieces added.
        return differences.size();
    }

    private void increaseToBeDelivered(long packingNoteLineID, int quantity) throws ServerArchipelException {
        // The quantity is added to the stored amount in SQL rather than replacing it.
        updateLine("update PACKINGNOTELINE set tobedeliveredamount = tobedeliveredamount + ?,"
                + " systemuser_id = ?, timestamp = ? where packingnoteline_id = ?", quantity, packingNoteLineID);
    }

    @Override
    public long create(PackingNoteLine line) throws ServerArchipelException {
        // The line's packing note must be set; its id selects the note the line is created on.
        return createPackingNoteLine(line.getPackingNote().getID(), line);
    }

    @Override
    public void store(PackingNoteLine line) throws ServerArchipelException {
        // Only the packing sequence is written back; other changed fields of the line are not
        // stored here.
        updateLine("update PACKINGNOTELINE set packingsequence = ?, systemuser_id = ?, timestamp = ? where packingnoteline_id = ?",
                line.getPackingSequence(), line.getID());
    }

    @Override
    public List<PackingNoteLine> loadAll(long packingNoteID) throws ServerArchipelException {
        // Descriptions come in the current session's language.
        return getLinesOfPackingNote(packingNoteID, AppServer.getCurrentSession().getCurrentLanguage());
    }

    @Override
    public List<PackingNoteLine> loadAll(long packingNoteID, String sql) throws ServerArchipelException {
        // The note's lines are first loaded in full and indexed by id.
        java.util.Map<Long, PackingNoteLine> linesByID = new java.util.HashMap<Long, PackingNoteLine>();
        for (PackingNoteLine line : loadAll(packingNoteID))
            linesByID.put(Long.valueOf(line.getID()), line);
        ArrayList<PackingNoteLine> lines = new ArrayList<PackingNoteLine>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The given SQL must take the note id as its only parameter and return line ids in its
            // first column. Lines come out in its row order, ids not among the note's lines are
            // dropped, and an id returned twice is listed twice.
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, packingNoteID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                PackingNoteLine line = linesByID.get(Long.valueOf(rs.getLong(1)));
                if (line != null)
                    lines.add(line);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Lines of packing note " + packingNoteID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return lines;
    }


    @Override
    public RouteControl getRouteControlPerPackingNoteLine(long packingNoteLineID) throws ServerArchipelException {
        // -1 is passed as the value for no row, and the method then returns null instead of a
        // route control.
        long id = SQLQueries.longValue("select pn.routecontrol_id from PACKINGNOTELINE pnl join PACKINGNOTE pn on pn.packingnote_id = pnl.packingnote_id"
                + " where pnl.packingnoteline_id = ?", -1L, packingNoteLineID);
        return id == -1 ? null : new RouteControl(id);
    }

    @Override
    public void load(PackingNoteLine line) throws ServerArchipelException {
        // The given line is filled in place from its own id; the row mapper returns that same
        // object.
        PackingNoteLine loaded = SQLQueries.first("select packingnote_id, packingsequence, product_id, sizedefinition_id, finishingmethod_id,"
                + " tobedeliveredamount, deliveredamount, scannedbundles, bundleqty from PACKINGNOTELINE where packingnoteline_id = ?", rs -> {
                    line.setPackingNote(new PackingNote(rs.getLong(1)));
                    line.setPackingSequence(rs.getInt(2));
                    line.setProduct(new Product(rs.getLong(3)));
                    line.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
                    line.setFinishingMethod(new FinishingMethod(rs.getLong(5)));
                    line.setToBeDeliveredAmount(rs.getInt(6));
                    line.setDeliveredAmount(rs.getInt(7));
                    line.setScannedBundles(rs.getInt(8));
                    line.setBundleQty(rs.getInt(9));
                    return line;
                }, line.getID());
        // A null result means no row has the line's id; it is passed to the handler as a
        // NO_DATA_FOUND SQLException.
        if (loaded == null)
            ExceptionHandlerServer.handle(new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Packing note line " + line.getID());
    }
}
