package obvatia.dal.delivery;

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
            stmt.setInt(1, deliveredAmount);
            stmt.setInt(2, scannedBundles);
            stmt.setLong(3, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(5, packingNoteLineID);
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
            if (!rs.next())
                return null;
            PackingNoteLine line = new PackingNoteLine(rs.getLong(1));
            line.setPackingNote(new PackingNote(rs.getLong(2)));
            return line;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Packing note line of bulk packing line " + routeControlBulkPackingID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public PackingNoteLine getPackingNoteLineForCustomerLogoMatScan(long routeControlBulkPackingID) throws ServerArchipelException {
        return queryLineOfBulkPackingLine(routeControlBulkPackingID, true);
    }

    @Override
    public PackingNoteLine getPackingNoteLineForCustomerOneTimeProduct(long routeControlBulkPackingID) throws ServerArchipelException {
        return queryLineOfBulkPackingLine(routeControlBulkPackingID, false);
    }

    @Override
    public void increaseDeliveredAmount(long packingNoteLineID, int quantity) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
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
}
