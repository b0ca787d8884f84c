package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.PLPCExtraInfo;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for UNIQUEITEM, the items known by their ID code (PRIMARYID). A pool item
 * (POOLITEM 1) is at the distribution point it was last packed for.
 */
@Repository
@Scope("prototype")
public class PDUniqueItem implements IPDUniqueItem {

    @Override
    public UniqueItemPool getUniqueItemPoolByPrimaryID(String primaryID, Language language) throws ServerArchipelException {
        UniqueItemPool item = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select u.uniqueitem_id, u.primaryid, u.product_id, p.code, pd.description,"
                    + " u.sizedefinition_id, sd.description, u.finishingmethod_id, fd.description"
                    + " from UNIQUEITEM u join PRODUCT p on p.product_id = u.product_id"
                    + " left join PRODUCT_DESC pd on pd.product_id = u.product_id and pd.language_id = ?"
                    + " left join SIZEDEFINITION_DESC sd on sd.sizedefinition_id = u.sizedefinition_id and sd.language_id = ?"
                    + " left join FINISHINGMETHOD_DESC fd on fd.finishingmethod_id = u.finishingmethod_id and fd.language_id = ?"
                    + " where u.primaryid = ? and u.poolitem = 1");
            stmt.setLong(1, language.getID());
            stmt.setLong(2, language.getID());
            stmt.setLong(3, language.getID());
            stmt.setString(4, primaryID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                item = new UniqueItemPool(rs.getLong(1));
                item.setPrimaryID(rs.getString(2));
                Product product = new Product(rs.getLong(3));
                product.setCode(rs.getString(4));
                if (rs.getString(5) != null) {
                    product.setAllDescriptions(language, rs.getString(5));
                }
                item.setProduct(product);
                SizeDefinition sizeDefinition = new SizeDefinition(rs.getLong(6));
                if (rs.getString(7) != null) {
                    sizeDefinition.setAllDescriptions(language, rs.getString(7));
                }
                item.setSizeDefinition(sizeDefinition);
                FinishingMethod finishingMethod = new FinishingMethod(rs.getLong(8));
                if (rs.getString(9) != null) {
                    finishingMethod.setAllDescriptions(language, rs.getString(9));
                }
                item.setFinishingMethod(finishingMethod);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Pool item " + primaryID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return item;
    }

    @Override
    public void setDistributionPoint(long uniqueItemID, long distributionPointID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update UNIQUEITEM set distributionpoint_id = ?, systemuser_id = ?,"
                    + " timestamp = ? where uniqueitem_id = ?");
            stmt.setLong(1, distributionPointID);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, uniqueItemID);
            if (stmt.executeUpdate() == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Distribution point of unique item " + uniqueItemID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    private static final String SELECT_ITEM = "select u.uniqueitem_id, u.primaryid, u.customer_id, c.customernumber, c.name,"
            + " u.product_id, p.code productcode from UNIQUEITEM u left join CUSTOMER c on c.customer_id = u.customer_id"
            + " left join PRODUCT p on p.product_id = u.product_id ";

    @Override
    public ArrayList<UniqueItem> getUniqueItemsOfActiveStockLocation(long activeStockLocationID) throws ServerArchipelException {
        return queryItems(SELECT_ITEM + "where u.activestocklocation_id = ? order by u.primaryid", activeStockLocationID);
    }

    @Override
    public UniqueItem getUniqueItemByPrimaryID(String primaryID) throws ServerArchipelException {
        ArrayList<UniqueItem> items = queryItems(SELECT_ITEM + "where u.primaryid = ?", primaryID);
        return items.isEmpty() ? null : items.get(0);
    }

    private ArrayList<UniqueItem> queryItems(String sql, Object value) throws ServerArchipelException {
        ArrayList<UniqueItem> items = new ArrayList<UniqueItem>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setObject(1, value);
            rs = stmt.executeQuery();
            while (rs.next()) {
                UniqueItem item = new UniqueItem(rs.getLong("uniqueitem_id"));
                item.setPrimaryID(rs.getString("primaryid"));
                long customerID = rs.getLong("customer_id");
                if (!rs.wasNull()) {
                    Customer customer = new Customer(customerID);
                    customer.setNumber(rs.getLong("customernumber"));
                    customer.setName(rs.getString("name"));
                    item.setCustomer(customer);
                }
                long productID = rs.getLong("product_id");
                if (!rs.wasNull()) {
                    Product product = new Product(productID);
                    product.setCode(rs.getString("productcode"));
                    item.setProduct(product);
                }
                items.add(item);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique items " + value);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return items;
    }

    @Override
    public long getNoOfCustomersAtActiveStockLocation(long activeStockLocationID) throws ServerArchipelException {
        return countDistinctAtActiveStockLocation("customer_id", activeStockLocationID);
    }

    @Override
    public long getNoOfProductSizesAtActiveStockLocation(long activeStockLocationID) throws ServerArchipelException {
        return countDistinctAtActiveStockLocation("product_id || '/' || nvl(sizedefinition_id, 0)", activeStockLocationID);
    }

    private long countDistinctAtActiveStockLocation(String expression, long activeStockLocationID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select count(distinct " + expression
                    + ") from UNIQUEITEM where activestocklocation_id = ?");
            stmt.setLong(1, activeStockLocationID);
            rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique items at active stock location " + activeStockLocationID);
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /** The item with what it refers to; the first parameter is the language of the product's description. */
    private static final String SELECT = "select ui.uniqueitem_id, ui.primaryid, ui.secondaryid, ui.businessunit_id, ui.product_id, "
            + "pd.description, nvl(p.bulkpackingactivestocktype, 0), nvl(p.typeofmerchandise, 0), ui.sizedefinition_id, ui.customer_id, "
            + "ui.relatedcustomer_id, ui.productlistpercustomer_id, plpc.customer_id, pc.name, pei.specificbulkpackingtype, "
            + "ui.department_id, ui.distributionpoint_id, dp.deliverypoint_id, ui.lastdistributionpoint_id, ui.status_id, st.code, "
            + "st.description, ui.stay_id, ui.prevstay_id, ui.staychangedate, ui.lastscandate, ui.activestocklocation_id, asl.section, "
            + "asl.location, asl.occupiedbyroute_id, ui.customerowned, ui.systemuser_id, ui.timestamp, fi.lastissuedate, fi.qualitygrade_id "
            + "from UNIQUEITEM ui left join PRODUCT p on p.product_id = ui.product_id "
            + "left join PRODUCT_DESC pd on pd.product_id = ui.product_id and pd.language_id = ? "
            + "left join PRODUCTLISTPERCUSTOMER plpc on plpc.productlistpercustomer_id = ui.productlistpercustomer_id "
            + "left join CUSTOMER pc on pc.customer_id = plpc.customer_id "
            + "left join PLPCEXTRAINFO pei on pei.productlistpercustomer_id = ui.productlistpercustomer_id "
            + "left join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = ui.distributionpoint_id "
            + "left join STATUS st on st.status_id = ui.status_id "
            + "left join ACTIVESTOCKLOCATION asl on asl.activestocklocation_id = ui.activestocklocation_id "
            + "left join UNIQUEITEMFIXEDINFO fi on fi.uniqueitem_id = ui.uniqueitem_id ";

    /** Binds an id, null when it is none (0 or less). */
    private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
        if (id > 0)
            stmt.setLong(index, id);
        else
            stmt.setNull(index, Types.NUMERIC);
    }

    /** The id of an object, 0 for none. */
    private static long id(PersistentObject po) {
        return po == null ? 0L : po.getID();
    }

    /**
     * Binds the columns of CREATE and STORE, the id last.
     */
    private static void bind(PreparedStatement stmt, UniqueItem ui, long sysUserID) throws SQLException {
        int index = 1;
        stmt.setString(index++, ui.getPrimaryID());
        stmt.setString(index++, ui.getSecondaryID());
        setID(stmt, index++, id(ui.getBusinessUnit()));
        setID(stmt, index++, id(ui.getProduct()));
        setID(stmt, index++, id(ui.getSizeDefinition()));
        setID(stmt, index++, id(ui.getCustomer()));
        setID(stmt, index++, id(ui.getRelatedCustomer()));
        setID(stmt, index++, id(ui.getPlpc()));
        setID(stmt, index++, id(ui.getDepartment()));
        setID(stmt, index++, id(ui.getDistributionPoint()));
        setID(stmt, index++, id(ui.getLastDistributionPointLink()));
        setID(stmt, index++, id(ui.getStatus()));
        setID(stmt, index++, id(ui.getStay()));
        setID(stmt, index++, id(ui.getPrevStay()));
        stmt.setTimestamp(index++, ui.getStayChangeDate());
        stmt.setTimestamp(index++, ui.getLastScanDate());
        setID(stmt, index++, id(ui.getActiveStockLocation()));
        stmt.setString(index++, ui.isCustomerOwned() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index, ui.getID());
    }

    /**
     * Fills the item from a row of SELECT.
     */
    private static void read(ResultSet rs, UniqueItem ui) throws SQLException {
        ui.setID(rs.getLong(1));
        ui.setPrimaryID(rs.getString(2));
        ui.setSecondaryID(rs.getString(3));
        long id = rs.getLong(4);
        ui.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
        id = rs.getLong(5);
        if (rs.wasNull()) {
            ui.setProduct(null);
        } else {
            Product product = new Product(id);
            product.setDescription(rs.getString(6));
            product.setBulkPackingActiveStockType(rs.getInt(7));
            product.setTypeOfMerchandise(rs.getInt(8));
            ui.setProduct(product);
        }
        id = rs.getLong(9);
        ui.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(id));
        id = rs.getLong(10);
        ui.setCustomer(rs.wasNull() ? null : new Customer(id));
        id = rs.getLong(11);
        ui.setRelatedCustomer(rs.wasNull() ? null : new Customer(id));
        id = rs.getLong(12);
        if (rs.wasNull()) {
            ui.setPlpc(null);
        } else {
            ProductListPerCustomer plpc = new ProductListPerCustomer(id);
            Customer customer = new Customer(rs.getLong(13));
            customer.setName(rs.getString(14));
            plpc.setCustomer(customer);
            int specificType = rs.getInt(15);
            if (!rs.wasNull()) {
                PLPCExtraInfo extraInfo = new PLPCExtraInfo(id);
                extraInfo.setSpecificBulkPackingType(specificType);
                plpc.setPlpcExtraInfo(extraInfo);
            }
            ui.setPlpc(plpc);
        }
        id = rs.getLong(16);
        ui.setDepartment(rs.wasNull() ? null : new Department(id));
        id = rs.getLong(17);
        if (rs.wasNull()) {
            ui.setDistributionPoint(null);
        } else {
            DistributionPoint distributionPoint = new DistributionPoint(id);
            long deliveryPointID = rs.getLong(18);
            distributionPoint.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(deliveryPointID));
            ui.setDistributionPoint(distributionPoint);
        }
        id = rs.getLong(19);
        ui.setLastDistributionPointLink(rs.wasNull() ? null : new DistributionPointLink(id));
        id = rs.getLong(20);
        if (rs.wasNull()) {
            ui.setStatus(null);
        } else {
            Status status = new Status(id);
            status.setCode(rs.getString(21));
            status.setDescription(rs.getString(22));
            ui.setStatus(status);
        }
        id = rs.getLong(23);
        ui.setStay(rs.wasNull() ? null : new Stay(id));
        id = rs.getLong(24);
        ui.setPrevStay(rs.wasNull() ? null : new Stay(id));
        ui.setStayChangeDate(rs.getTimestamp(25));
        ui.setLastScanDate(rs.getTimestamp(26));
        id = rs.getLong(27);
        if (rs.wasNull()) {
            ui.setActiveStockLocation(null);
        } else {
            ActiveStockLocation location = new ActiveStockLocation(id);
            location.setSection(rs.getString(28));
            location.setLocation(rs.getString(29));
            long routeID = rs.getLong(30);
            location.setOccupiedByRoute(rs.wasNull() ? null : new Route(routeID));
            ui.setActiveStockLocation(location);
        }
        ui.setCustomerOwned("Y".equals(rs.getString(31)));
        ui.setSystemUserID(rs.getLong(32));
        ui.setTimestamp(rs.getTimestamp(33));
    }

    /** The item's fixed info, from the last columns of SELECT. */
    private static UniqueItemFixedInfo readFixedInfo(ResultSet rs, long uniqueItemID) throws SQLException {
        UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo(uniqueItemID);
        fixedInfo.setLastIssueDate(rs.getDate(34));
        long qualityGradeID = rs.getLong(35);
        fixedInfo.setQualityGrade(rs.wasNull() ? null : new QualityGrade(qualityGradeID));
        return fixedInfo;
    }

    /** The language of the product descriptions: the current session's. */
    private long getLanguageID() {
        return AppServer.getCurrentSession().getCurrentLanguage().getID();
    }

    @Override
    public UniqueItemPool getUniqueItemForScanMatStorage(String idCode, boolean loadFixedInfo) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where ui.primaryid = ?");
            stmt.setLong(1, getLanguageID());
            stmt.setString(2, idCode);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            UniqueItemPool item = new UniqueItemPool();
            read(rs, item);
            if (loadFixedInfo)
                item.setUniqueItemFixedInfo(readFixedInfo(rs, item.getID()));
            return item;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique item " + idCode);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    private boolean exists(String sql, Object value) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setObject(1, value);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique item " + value);
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * @return the id of the first item that the query (one parameter) finds; 0 when none
     */
    private long queryID(String sql, Object value) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setObject(1, value);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique item " + value);
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public boolean isLogoMatQuit(String idCode) throws ServerArchipelException {
        return exists("select 1 from UNIQUEITEM where primaryid = ? and quitdate is not null", idCode);
    }

    @Override
    public UniqueItemPool getUniqueItemStoredInActiveStockLocation(long activeStockLocationID) throws ServerArchipelException {
        long id = queryID("select uniqueitem_id from UNIQUEITEM where activestocklocation_id = ? order by staychangedate, uniqueitem_id",
                activeStockLocationID);
        if (id == 0)
            return null;
        UniqueItemPool item = new UniqueItemPool(id);
        loadInfo(item);
        return item;
    }

    @Override
    public boolean isIDCodeAlreadyScannedForBPA(String idCode) throws ServerArchipelException {
        return exists("select 1 from SCAN s where s.scan_id = (select max(h.scan_id) from SCAN h join UNIQUEITEM ui "
                + "on ui.uniqueitem_id = h.uniqueitem_id where ui.primaryid = ? and h.transactiontype_id in (7, 8, 104)) "
                + "and s.transactiontype_id in (8, 104)", idCode);
    }

    @Override
    public UniqueItem getUniqueItemForRouteControlBulkPacking(long routeControlBulkPackingID) throws ServerArchipelException {
        long id = queryID("select ui.uniqueitem_id from UNIQUEITEM ui join ROUTECONTROLBULKPACKING rcbp "
                + "on rcbp.activestocklocation_id = ui.activestocklocation_id where rcbp.routecontrolbulkpacking_id = ? "
                + "order by ui.staychangedate, ui.uniqueitem_id", routeControlBulkPackingID);
        return id == 0 ? null : new UniqueItemPool(id);
    }

    @Override
    public long getUniqueItemByIDCode(long businessUnitID, String idCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select uniqueitem_id from UNIQUEITEM where businessunit_id = ? and primaryid = ?");
            stmt.setLong(1, businessUnitID);
            stmt.setString(2, idCode);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique item " + idCode);
            return 0L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void loadInfo(UniqueItem uniqueItem) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where ui.uniqueitem_id = ?");
            stmt.setLong(1, getLanguageID());
            stmt.setLong(2, uniqueItem.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, uniqueItem);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique item " + uniqueItem.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void storeInfo(UniqueItem uniqueItem) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update UNIQUEITEM set primaryid = ?, secondaryid = ?, businessunit_id = ?, "
                    + "product_id = ?, sizedefinition_id = ?, customer_id = ?, relatedcustomer_id = ?, productlistpercustomer_id = ?, "
                    + "department_id = ?, distributionpoint_id = ?, lastdistributionpoint_id = ?, status_id = ?, stay_id = ?, prevstay_id = ?, "
                    + "staychangedate = ?, lastscandate = ?, activestocklocation_id = ?, customerowned = ?, systemuser_id = ?, timestamp = ? "
                    + "where uniqueitem_id = ?");
            bind(stmt, uniqueItem, AppServer.getCurrentSysUserID());
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique item " + uniqueItem.getID());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public UniqueItem getUniqueStockItemByPrimaryID(String primaryID) throws ServerArchipelException {
        UniqueItem item = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select u.uniqueitem_id, u.primaryid, s.status_id, s.code, u.product_id,"
                    + " u.sizedefinition_id, u.customer_id, u.customerowned, f.uniqueitem_id, f.qualitygrade_id, f.stockroomlocation_id"
                    + " from UNIQUEITEM u left join STATUS s on s.status_id = u.status_id"
                    + " left join UNIQUEITEMFIXEDINFO f on f.uniqueitem_id = u.uniqueitem_id where u.primaryid = ?");
            stmt.setString(1, primaryID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                item = new UniqueItem(rs.getLong(1));
                item.setPrimaryID(rs.getString(2));
                long statusID = rs.getLong(3);
                if (!rs.wasNull()) {
                    Status status = new Status(statusID);
                    status.setCode(rs.getString(4));
                    item.setStatus(status);
                }
                item.setProduct(new Product(rs.getLong(5)));
                item.setSizeDefinition(new SizeDefinition(rs.getLong(6)));
                long customerID = rs.getLong(7);
                item.setCustomer(rs.wasNull() ? null : new Customer(customerID));
                item.setCustomerOwned("Y".equals(rs.getString(8)));
                rs.getLong(9);
                if (!rs.wasNull()) {
                    UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo(item.getID());
                    long qualityGradeID = rs.getLong(10);
                    fixedInfo.setQualityGrade(rs.wasNull() ? null : new QualityGrade(qualityGradeID));
                    long stockRoomLocationID = rs.getLong(11);
                    fixedInfo.setStockRoomLocation(rs.wasNull() ? null : new StockRoomLocation(stockRoomLocationID));
                    item.setUniqueItemFixedInfo(fixedInfo);
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique item in stock " + primaryID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return item;
    }

    @Override
    public void setStockRoomLocation(long uniqueItemID, long stockRoomLocationID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("update UNIQUEITEMFIXEDINFO set stockroomlocation_id = ?, systemuser_id = ?,"
                    + " timestamp = ? where uniqueitem_id = ?");
            stmt.setLong(1, stockRoomLocationID);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, uniqueItemID);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock room location of unique item " + uniqueItemID);
        } finally {
            DbUtils.close(stmt);
        }
    }
}
