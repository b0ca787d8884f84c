/*
 * Reads the products of a contract, with descriptions in the session user's language. It also
 * reads and writes the per-component prices of a contract product's budget protection in
 * CONTRACTPRODUCTBGPRICE. storeBgPrice replaces a price by deleting the component's rows and then
 * inserting a new row, so a null price just removes it. Failures go to
 * ExceptionHandlerServer.handle, and statements are closed in finally.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProduct;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CONTRACTPRODUCT and CONTRACTPRODUCTBGPRICE tables.
 */
@Repository
@Scope("prototype")
public class PDContractProduct implements IPDContractProduct {

    @Override
    public ArrayList<ContractProduct> getContractProducts(long contractID) throws ServerArchipelException {
        ArrayList<ContractProduct> list = new ArrayList<ContractProduct>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // If the user profile has no language, the language ID is -1.
            long languageID = AppServer.getCurrentSession().getSysUserProfile().getLanguage() == null ? -1L
                    : AppServer.getCurrentSession().getSysUserProfile().getLanguage().getID();
            // The left join keeps every contract product even when it has no description in that
            // language; its description is then null.
            stmt = Transaction.getConnection().prepareStatement("select cp.contractproduct_id, p.product_id, p.code, d.description"
                    + " from CONTRACTPRODUCT cp join PRODUCT p on p.product_id = cp.product_id"
                    + " left join PRODUCT_DESC d on d.product_id = p.product_id and d.language_id = ?"
                    + " where cp.contract_id = ? order by p.code");
            stmt.setLong(1, languageID);
            stmt.setLong(2, contractID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ContractProduct contractProduct = new ContractProduct(rs.getLong(1));
                Product product = new Product(rs.getLong(2));
                product.setCode(rs.getString(3));
                product.setDescription(rs.getString(4));
                contractProduct.setProduct(product);
                list.add(contractProduct);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Products of contract " + contractID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return list;
    }

    @Override
    public HashMap<Integer, Double> getBgPrices(long contractProductID) throws ServerArchipelException {
        HashMap<Integer, Double> prices = new HashMap<Integer, Double>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select pricecomponent, price from CONTRACTPRODUCTBGPRICE"
                    + " where contractproduct_id = ?");
            stmt.setLong(1, contractProductID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Prices are keyed by price component, so if several rows share a component, the
                // last one read wins. A NULL price reads as 0 through getDouble.
                prices.put(Integer.valueOf(rs.getInt(1)), Double.valueOf(rs.getDouble(2)));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Budget protection prices of contract product " + contractProductID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return prices;
    }

    @Override
    public void storeBgPrice(long contractProductID, int priceComponent, Double price) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Deleting first means this method leaves at most one row per contract product and
            // component.
            stmt = Transaction.getConnection().prepareStatement("delete from CONTRACTPRODUCTBGPRICE where contractproduct_id = ?"
                    + " and pricecomponent = ?");
            stmt.setLong(1, contractProductID);
            stmt.setInt(2, priceComponent);
            stmt.executeUpdate();
            DbUtils.close(stmt);
            // stmt is set to null so the finally block does not close the delete statement a
            // second time when price is null and the method returns.
            stmt = null;
            if (price == null)
                return;
            // The row ID comes from CONTRACTPRODUCTBGPRICE_SEQ inside the insert itself.
            stmt = Transaction.getConnection().prepareStatement("insert into CONTRACTPRODUCTBGPRICE (contractproductbgprice_id,"
                    + " contractproduct_id, pricecomponent, price, systemuser_id, timestamp)"
                    + " values (CONTRACTPRODUCTBGPRICE_SEQ.nextval, ?, ?, ?, ?, ?)");
            stmt.setLong(1, contractProductID);
            stmt.setInt(2, priceComponent);
            stmt.setDouble(3, price.doubleValue());
            // The user ID here is taken from the session's user profile.
            stmt.setLong(4, AppServer.getCurrentSession().getSysUserProfile().getID());
            stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Budget protection price of contract product " + contractProductID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
