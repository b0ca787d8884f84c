package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the PRODUCTLISTPERCUSTOMER table: per entry the prices and discounts of
 * rent, wash and replacement, the billing method (1 rent, 2 wash, 3 both) and the billing days
 * (Y or N per weekday, Monday first).
 */
@Repository
@Scope("prototype")
public class PDProductListPerCustomer implements IPDProductListPerCustomer {

    @Override
    public ArrayList<ProductListPerCustomer> getProductListOfCustomer(long customerID, long languageID) throws ServerArchipelException {
        ArrayList<ProductListPerCustomer> entries = new ArrayList<ProductListPerCustomer>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select l.productlistpercustomer_id, l.product_id, p.code, d.description,"
                    + " p.typeofmerchandise, l.sizedefinition_id, l.finishingmethod_id, l.customcode, l.customdescription, l.billingmethod,"
                    + " l.soilcountmethod, l.processbusinessunit_id, nvl(l.customeractivity_id, 0), l.delayedevenexchange,"
                    + " l.circulationquantity, l.deliveryquantity, l.rentprice, l.washprice, l.replacementprice, l.rentdiscount,"
                    + " l.washdiscount, l.replacementdiscount, l.residualvalue, l.losschargepercentage, l.specialsizepercentage,"
                    + " l.changesperweek, l.billingdays from PRODUCTLISTPERCUSTOMER l join PRODUCT p on p.product_id = l.product_id"
                    + " left join PRODUCT_DESC d on d.product_id = l.product_id and d.language_id = ?"
                    + " where l.customer_id = ? order by p.code, l.sizedefinition_id, l.finishingmethod_id");
            stmt.setLong(1, languageID);
            stmt.setLong(2, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
                Product product = new Product(rs.getLong(2));
                product.setCode(rs.getString(3));
                product.setDescription(rs.getString(4));
                product.setTypeOfMerchandise(rs.getInt(5));
                plpc.setProduct(product);
                plpc.setSizeDefinition(new SizeDefinition(rs.getLong(6)));
                plpc.setFinishingMethod(new FinishingMethod(rs.getLong(7)));
                plpc.setCustomCode(rs.getString(8));
                plpc.setCustomDescription(rs.getString(9));
                plpc.setBillingMethod(rs.getInt(10));
                plpc.setSoilCountMethod(rs.getInt(11));
                plpc.setProcessBU_ID(rs.getLong(12));
                plpc.setCustomerActivityID(rs.getLong(13));
                plpc.setDelayedEvenExchange("Y".equals(rs.getString(14)));
                plpc.setCirculationQuantity(rs.getDouble(15));
                plpc.setDeliveryQuantity(rs.getDouble(16));
                plpc.setPrice(ProductListPerCustomer.PRICE_RENT, rs.getDouble(17));
                plpc.setPrice(ProductListPerCustomer.PRICE_WASH, rs.getDouble(18));
                plpc.setPrice(ProductListPerCustomer.PRICE_REPLACEMENT, rs.getDouble(19));
                plpc.setDiscount(ProductListPerCustomer.PRICE_RENT, rs.getDouble(20));
                plpc.setDiscount(ProductListPerCustomer.PRICE_WASH, rs.getDouble(21));
                plpc.setDiscount(ProductListPerCustomer.PRICE_REPLACEMENT, rs.getDouble(22));
                plpc.setResidualValue(rs.getDouble(23));
                plpc.setLossChargePercentage(rs.getDouble(24));
                plpc.setSpecialSizePercentage(rs.getDouble(25));
                plpc.setChangesPerWeek(rs.getInt(26));
                plpc.setBillingDays(rs.getString(27));
                entries.add(plpc);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list of customer " + customerID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return entries;
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomerForResValue(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select productlistpercustomer_id, residualvaluescheme_id from PRODUCTLISTPERCUSTOMER"
                    + " where customer_id = ? and product_id = ? and sizedefinition_id = ? and (finishingmethod_id = ? or ? = -1)"
                    + " and (dateactive is null or dateactive <= ?) and (dateinactive is null or dateinactive > ?)"
                    + " order by productlistpercustomer_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, productID);
            stmt.setLong(3, sizeDefinitionID);
            stmt.setLong(4, finishingMethodID);
            stmt.setLong(5, finishingMethodID);
            stmt.setDate(6, date);
            stmt.setDate(7, date);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
            long schemeID = rs.getLong(2);
            plpc.setResidualValueScheme(rs.wasNull() ? null : new ResidualValueScheme(schemeID));
            return plpc;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list line for the residual value of customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, int billingMethod, boolean inactiveToo, boolean eanNumbers) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select productlistpercustomer_id, eannumber, nannumber from PRODUCTLISTPERCUSTOMER"
                    + " where customer_id = ? and product_id = ? and sizedefinition_id = ? and (finishingmethod_id = ? or ? = -1)"
                    + " and (billingmethod = ? or ? = -1)"
                    + " and (? = 'Y' or ((dateactive is null or dateactive <= ?) and (dateinactive is null or dateinactive > ?)))"
                    + " order by dateactive desc nulls last, productlistpercustomer_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, productID);
            stmt.setLong(3, sizeDefinitionID);
            stmt.setLong(4, finishingMethodID);
            stmt.setLong(5, finishingMethodID);
            stmt.setInt(6, billingMethod);
            stmt.setInt(7, billingMethod);
            stmt.setString(8, inactiveToo ? "Y" : "N");
            stmt.setDate(9, date);
            stmt.setDate(10, date);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
            if (eanNumbers) {
                plpc.setEANNumber(rs.getLong(2));
                plpc.setNANNumber(rs.getLong(3));
            }
            return plpc;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list line of customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID) throws ServerArchipelException {
        return getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID, -1, false, true);
    }

    @Override
    public void loadInfo(ProductListPerCustomer productListPerCustomer) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select eannumber, nannumber from PRODUCTLISTPERCUSTOMER"
                    + " where productlistpercustomer_id = ?");
            stmt.setLong(1, productListPerCustomer.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            productListPerCustomer.setEANNumber(rs.getLong(1));
            productListPerCustomer.setNANNumber(rs.getLong(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list line " + productListPerCustomer.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomerBasicInfo(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, boolean activeOnly) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select productlistpercustomer_id, allowreturntostock from PRODUCTLISTPERCUSTOMER"
                    + " where customer_id = ? and product_id = ? and sizedefinition_id = ? and finishingmethod_id = ?"
                    + " and (? = 'N' or ((dateactive is null or dateactive <= ?) and (dateinactive is null or dateinactive > ?)))"
                    + " order by productlistpercustomer_id");
            stmt.setLong(1, customerID);
            stmt.setLong(2, productID);
            stmt.setLong(3, sizeDefinitionID);
            stmt.setLong(4, finishingMethodID);
            stmt.setString(5, activeOnly ? "Y" : "N");
            stmt.setDate(6, date);
            stmt.setDate(7, date);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
            plpc.setAllowReturnToStock(rs.getInt(2));
            return plpc;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Product list line of customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    }
}
