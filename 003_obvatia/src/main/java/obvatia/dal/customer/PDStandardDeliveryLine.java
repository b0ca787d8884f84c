/*
 * Looks up the standard delivery line that delivers one distribution-point product-list entry on
 * the weekday of a given date, and builds it as a StandardDeliveryLine with its delivery, plant
 * department, product list entry and product. One query joins the product list entry to its
 * distribution point's standard deliveries for that weekday, and to their lines with the same
 * product, size and finishing method. Two subqueries add the customer's lowest
 * product-list-per-customer ID and the smallest packing amount of the product size. Only the first
 * row, by line ID, is used. Failures go to ExceptionHandlerServer, after which null is returned.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads the standard delivery lines (STANDARDDELIVERYLINE of STANDARDDELIVERY) that bring a
 * distribution point's products.
 */
@Repository
@Scope("prototype")
public class PDStandardDeliveryLine implements IPDStandardDeliveryLine {

    @Override
    public StandardDeliveryLine getDataForPDAExchangeCartAssistant(long productListPerDistributionPointID, Date date)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A delivery line only matches when product, size definition and finishing method all
            // equal the list entry's. The plant department is left-joined, so a delivery without
            // one still gives a row, with columns 7 and 8 null.
            stmt = Transaction.getConnection().prepareStatement("select sdl.standarddeliveryline_id, sdl.amount, sdl.bundleqty,"
                    + " sd.standarddelivery_id, sd.route_id, sd.dayofweek, sd.plantdepartment_id, pd.code,"
                    + " pl.distributionpoint_id, pl.product_id, p.code, pl.sizedefinition_id, pl.finishingmethod_id, p.typeofmerchandise,"
                    + " (select min(plc.productlistpercustomer_id) from PRODUCTLISTPERCUSTOMER plc where plc.customer_id = sd.customer_id"
                    + " and plc.product_id = pl.product_id and plc.sizedefinition_id = pl.sizedefinition_id"
                    + " and plc.finishingmethod_id = pl.finishingmethod_id),"
                    + " p.uniquepoolitem, p.pack, p.recordpassivestock, (select min(ps.packingamount) from PRODUCTSIZE ps"
                    + " where ps.product_id = pl.product_id and ps.sizedefinition_id = pl.sizedefinition_id)"
                    + " from PRODUCTLISTPERDISTRIBUTIONPOINT pl join PRODUCT p on p.product_id = pl.product_id"
                    + " join STANDARDDELIVERY sd on sd.distributionpoint_id = pl.distributionpoint_id and sd.dayofweek = ?"
                    + " join STANDARDDELIVERYLINE sdl on sdl.standarddelivery_id = sd.standarddelivery_id"
                    + " and sdl.product_id = pl.product_id and sdl.sizedefinition_id = pl.sizedefinition_id"
                    + " and sdl.finishingmethod_id = pl.finishingmethod_id"
                    + " left join PLANTDEPARTMENT pd on pd.plantdepartment_id = sd.plantdepartment_id"
                    + " where pl.productlistperdistributionpoint_id = ? order by sdl.standarddeliveryline_id");
            // The weekday number that ABSUtil derives from the date is what sd.dayofweek is
            // compared with; parameter 2 picks the single list entry.
            stmt.setInt(1, ABSUtil.getABSDayOfWeek(date));
            stmt.setLong(2, productListPerDistributionPointID);
            rs = stmt.executeQuery();
            // No delivery line for that weekday gives null; when several match, the lowest
            // standarddeliveryline_id wins because of the ordering.
            if (!rs.next())
                return null;
            StandardDeliveryLine line = new StandardDeliveryLine();
            line.setID(rs.getLong(1));
            line.setAmount(rs.getInt(2));
            line.setBundleQty(rs.getInt(3));
            StandardDelivery delivery = new StandardDelivery(rs.getLong(4));
            delivery.setRoute(new Route(rs.getLong(5)));
            delivery.setDayOfWeek(rs.getInt(6));
            // getLong gives 0 for a SQL NULL, so wasNull must be asked right after this read to
            // tell a missing department from ID 0.
            long plantDepartmentID = rs.getLong(7);
            if (!rs.wasNull()) {
                PlantDepartment plantDepartment = new PlantDepartment(plantDepartmentID);
                plantDepartment.setCode(rs.getString(8));
                delivery.setPlantDepartment(plantDepartment);
            }
            delivery.setDistributionPoint(new DistributionPoint(rs.getLong(9)));
            line.setStandardDelivery(delivery);
            ProductListPerDistributionPoint productList = new ProductListPerDistributionPoint(productListPerDistributionPointID);
            // The list entry shares the delivery's DistributionPoint object rather than building a
            // second one.
            productList.setDistributionPoint(delivery.getDistributionPoint());
            Product product = new Product(rs.getLong(10));
            product.setCode(rs.getString(11));
            productList.setProduct(product);
            productList.setSizeDefinition(new SizeDefinition(rs.getLong(12)));
            productList.setFinishingMethod(new FinishingMethod(rs.getLong(13)));
            line.setProductListPerDistrPoint(productList);
            // The line holds the same Product, SizeDefinition and FinishingMethod instances as its
            // list entry, so setting fields on one shows on the other.
            line.setProduct(product);
            line.setSizeDefinition(productList.getSizeDefinition());
            line.setFinishingMethod(productList.getFinishingMethod());
            product.setTypeOfMerchandise(rs.getInt(14));
            // Flags are stored as 'Y'; any other value, including NULL, reads as false.
            product.setUniquePoolItem("Y".equals(rs.getString(16)));
            product.setPack("Y".equals(rs.getString(17)));
            product.setRecordPassiveStock("Y".equals(rs.getString(18)));
            // A product size without a row in PRODUCTSIZE makes the subquery NULL, which reads as
            // 0.
            product.setPackingAmount(rs.getInt(19));
            // Column 15 is read last so that the wasNull below refers to it; putting another read
            // in between would break the null test.
            long customerListID = rs.getLong(15);
            if (!rs.wasNull())
                line.setProductListPerCustomer(new ProductListPerCustomer(customerListID));
            return line;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Standard delivery of product list line " + productListPerDistributionPointID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
