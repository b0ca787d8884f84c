/*
 * Reads and writes UNIQUEITEM rows and the UNIQUEITEMFIXEDINFO rows that share their id, all
 * through the current Transaction's connection. Full reads go through the SELECT query and read(),
 * whose column numbers must stay in step. Writes use setID so that a missing reference stores
 * null, and they stamp the current system user and time. Lookups by ID code come in several forms:
 * by primary or secondary ID, within a business unit or across units, and as pool, non-pool or
 * plain items chosen by POOLITEM 1 or 2. Failures go to ExceptionHandlerServer.handle, after which
 * a method returns null, 0, -1 or an empty list.
 */
package obvatia.dal.scan;

import obvatia.bl.Main;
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
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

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
            // The inner join to PRODUCT drops an item without a product, and the filter keeps only
            // POOLITEM 1. The description tables are left joined, so a missing translation still
            // returns the item.
            stmt = Transaction.getConnection().prepareStatement("select u.uniqueitem_id, u.primaryid, u.product_id, p.code, pd.description,"
                    + " u.sizedefinition_id, sd.description, u.finishingmethod_id, fd.description"
                    + " from UNIQUEITEM u join PRODUCT p on p.product_id = u.product_id"
                    + " left join PRODUCT_DESC pd on pd.product_id = u.product_id and pd.language_id = ?"
                    + " left join SIZEDEFINITION_DESC sd on sd.sizedefinition_id = u.sizedefinition_id and sd.language_id = ?"
                    + " left join FINISHINGMETHOD_DESC fd on fd.finishingmethod_id = u.finishingmethod_id and fd.language_id = ?"
                    + " where u.primaryid = ? and u.poolitem = 1");
            // The language id is bound three times, once for each description table.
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
                // A description is set only when a row was found in the language, so an absent
                // translation leaves the object's descriptions untouched.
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
            // The distribution point id is bound as given, with no mapping of 0 to null.
            stmt.setLong(1, distributionPointID);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, uniqueItemID);
            // No updated row means the item does not exist, which is reported as NO_DATA_FOUND.
            if (stmt.executeUpdate() == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Distribution point of unique item " + uniqueItemID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Ends with a space so that a WHERE clause can be appended. The product code is aliased
     * productcode because queryItems reads columns by label, and the alias keeps it apart from the
     * other columns.
     */
    private static final String SELECT_ITEM = "select u.uniqueitem_id, u.primaryid, u.customer_id, c.customernumber, c.name,"
            + " u.product_id, p.code productcode from UNIQUEITEM u left join CUSTOMER c on c.customer_id = u.customer_id"
            + " left join PRODUCT p on p.product_id = u.product_id ";

    @Override
    public ArrayList<UniqueItem> getUniqueItemsOfActiveStockLocation(long activeStockLocationID) throws ServerArchipelException {
        // Returns the location's items sorted by primary ID; the list is empty when the location
        // holds none.
        return queryItems(SELECT_ITEM + "where u.activestocklocation_id = ? order by u.primaryid", activeStockLocationID);
    }

    @Override
    public UniqueItem getUniqueItemByPrimaryID(String primaryID) throws ServerArchipelException {
        // Several items may share the primary ID, and with no ORDER BY the first row returned is
        // the one kept.
        ArrayList<UniqueItem> items = queryItems(SELECT_ITEM + "where u.primaryid = ?", primaryID);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Runs a SELECT_ITEM query with a single parameter bound by setObject, so one helper serves
     * both a long and a String key.
     */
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
                // wasNull after getLong separates a null customer from id 0. A customer object is
                // attached only for a real id, with its number and name from the left join.
                if (!rs.wasNull()) {
                    Customer customer = new Customer(customerID);
                    customer.setNumber(rs.getLong("customernumber"));
                    customer.setName(rs.getString("name"));
                    item.setCustomer(customer);
                }
                long productID = rs.getLong("product_id");
                // The product is attached only when PRODUCT_ID is not null, with its code from the
                // productcode alias.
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
        // Product and size are joined into one string, with a missing size read as 0, so each
        // combination counts once. For example, product 5 with size 12 gives "5/12", and product 5
        // with no size gives "5/0".
        return countDistinctAtActiveStockLocation("product_id || '/' || nvl(sizedefinition_id, 0)", activeStockLocationID);
    }

    private long countDistinctAtActiveStockLocation(String expression, long activeStockLocationID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The expression is concatenated into the SQL text, so only the fixed expressions of
            // the two callers above reach it.
            stmt = Transaction.getConnection().prepareStatement("select count(distinct " + expression
                    + ") from UNIQUEITEM where activestocklocation_id = ?");
            stmt.setLong(1, activeStockLocationID);
            rs = stmt.executeQuery();
            // COUNT always returns one row, so next() needs no check; the result is 0 for an empty
            // location.
            rs.next();
            return rs.getLong(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique items at active stock location " + activeStockLocationID);
            // 0 is also what a caller gets when the handler returns after an error.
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
            + "asl.location, asl.occupiedbyroute_id, ui.customerowned, ui.systemuser_id, ui.timestamp, fi.lastissuedate, fi.qualitygrade_id, "
            + "p.code, p.legacyproductcode, sdf.code, sdf.legacysizecode, ui.washestotal, dp.distributionpointnumber, ui.finishingmethod_id, "
            + "bu.code, bu.description from UNIQUEITEM ui left join BUSINESSUNIT bu on bu.businessunit_id = ui.businessunit_id "
            + "left join PRODUCT p on p.product_id = ui.product_id "
            + "left join SIZEDEFINITION sdf on sdf.sizedefinition_id = ui.sizedefinition_id "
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
        // Ids of 0 or less become SQL NULL, so an absent reference is never stored as 0.
        if (id > 0)
            stmt.setLong(index, id);
        else
            stmt.setNull(index, Types.NUMERIC);
    }

    /** The id of an object, 0 for none. */
    private static long id(PersistentObject po) {
        // A null object maps to 0, which setID then writes as null.
        return po == null ? 0L : po.getID();
    }

    /**
     * Binds the columns of CREATE and STORE, the id last.
     */
    private static void bind(PreparedStatement stmt, UniqueItem ui, long sysUserID) throws SQLException {
        // The order must match the SET list of storeInfo: twenty columns and then the item id for
        // the WHERE clause. Moving a column in one place without the other shifts every value
        // after it.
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
        // The stay change and last scan dates are written as given; a null date stores null.
        stmt.setTimestamp(index++, ui.getStayChangeDate());
        stmt.setTimestamp(index++, ui.getLastScanDate());
        setID(stmt, index++, id(ui.getActiveStockLocation()));
        stmt.setString(index++, ui.isCustomerOwned() ? "Y" : "N");
        // The user comes from the caller, and the time is taken at bind time.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index, ui.getID());
    }

    /**
     * Fills the item from a row of SELECT.
     */
    private static void read(ResultSet rs, UniqueItem ui) throws SQLException {
        // Column numbers follow the SELECT list. Columns 34 and 35 are left to readFixedInfo, and
        // 43 and 44 are the business unit's code and description, read here out of order.
        ui.setID(rs.getLong(1));
        ui.setPrimaryID(rs.getString(2));
        ui.setSecondaryID(rs.getString(3));
        // Each reference is read with getLong and then wasNull, so a null column gives a null
        // object rather than one with id 0.
        long id = rs.getLong(4);
        ui.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
        if (ui.getBusinessUnit() != null) {
            ui.getBusinessUnit().setCode(rs.getString(43));
            ui.getBusinessUnit().setDescription(rs.getString(44));
        }
        id = rs.getLong(5);
        if (rs.wasNull()) {
            ui.setProduct(null);
        } else {
            Product product = new Product(id);
            product.setDescription(rs.getString(6));
            // The bulk-packing and merchandise types come through NVL in the query, so a product
            // without them reads 0.
            product.setBulkPackingActiveStockType(rs.getInt(7));
            product.setTypeOfMerchandise(rs.getInt(8));
            product.setCode(rs.getString(36));
            product.setLegacyProductCode(rs.getString(37));
            ui.setProduct(product);
        }
        id = rs.getLong(9);
        if (rs.wasNull()) {
            ui.setSizeDefinition(null);
        } else {
            SizeDefinition sizeDefinition = new SizeDefinition(id);
            sizeDefinition.setCode(rs.getString(38));
            sizeDefinition.setLegacySizeCode(rs.getString(39));
            ui.setSizeDefinition(sizeDefinition);
        }
        id = rs.getLong(10);
        ui.setCustomer(rs.wasNull() ? null : new Customer(id));
        id = rs.getLong(11);
        ui.setRelatedCustomer(rs.wasNull() ? null : new Customer(id));
        id = rs.getLong(12);
        if (rs.wasNull()) {
            ui.setPlpc(null);
        } else {
            ProductListPerCustomer plpc = new ProductListPerCustomer(id);
            // The product list's customer comes from the PLPC row itself, with the name from the
            // left-joined CUSTOMER table, not from the item's own customer.
            Customer customer = new Customer(rs.getLong(13));
            customer.setName(rs.getString(14));
            plpc.setCustomer(customer);
            // PLPCEXTRAINFO is left joined, so extra info is attached only when its specific type
            // is not null, and it takes the product list's id.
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
            // The delivery point comes from the left-joined distribution point row and may be null
            // even when the distribution point is set.
            long deliveryPointID = rs.getLong(18);
            distributionPoint.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(deliveryPointID));
            // The distribution point number is column 41, read out of SELECT order.
            distributionPoint.setDistributionPointNumber(rs.getLong(41));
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
            // The route occupying the location is optional and is read through wasNull like the
            // other references.
            long routeID = rs.getLong(30);
            location.setOccupiedByRoute(rs.wasNull() ? null : new Route(routeID));
            ui.setActiveStockLocation(location);
        }
        // Only 'Y' counts as customer-owned; 'N', null or any other value gives false.
        ui.setCustomerOwned("Y".equals(rs.getString(31)));
        ui.setSystemUserID(rs.getLong(32));
        ui.setTimestamp(rs.getTimestamp(33));
        // The total of washes is column 40, read out of SELECT order; null reads as 0.
        ui.setWashesTotal(rs.getInt(40));
        id = rs.getLong(42);
        ui.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(id));
    }

    /** The item's fixed info, from the last columns of SELECT. */
    private static UniqueItemFixedInfo readFixedInfo(ResultSet rs, long uniqueItemID) throws SQLException {
        // An object is returned even when no UNIQUEITEMFIXEDINFO row exists. In that case the left
        // join gives a null issue date and no quality grade.
        UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo(uniqueItemID);
        fixedInfo.setLastIssueDate(rs.getDate(34));
        long qualityGradeID = rs.getLong(35);
        fixedInfo.setQualityGrade(rs.wasNull() ? null : new QualityGrade(qualityGradeID));
        return fixedInfo;
    }

    /** The language of the product descriptions: the current session's. */
    private long getLanguageID() {
        // The SELECT descriptions follow the language of the current session, so the same item may
        // read differently in another session.
        return AppServer.getCurrentSession().getCurrentLanguage().getID();
    }

    @Override
    public UniqueItemPool getUniqueItemForScanMatStorage(String idCode, boolean loadFixedInfo) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The language is bound first because the SELECT text holds its parameter before the
            // appended WHERE clause.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where ui.primaryid = ?");
            stmt.setLong(1, getLanguageID());
            stmt.setString(2, idCode);
            rs = stmt.executeQuery();
            // No matching item returns null rather than reporting NO_DATA_FOUND.
            if (!rs.next())
                return null;
            UniqueItemPool item = new UniqueItemPool();
            read(rs, item);
            // The fixed info comes from the same row, so no second query is needed.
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

    /**
     * Runs a one-parameter query and answers true as soon as it returns any row; after a handled
     * error it answers false.
     */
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
            // Only the first row is read, so the caller's ORDER BY decides which id wins when
            // several match.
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
        // True once the item with the primary ID has a quit date, whatever that date is.
        return exists("select 1 from UNIQUEITEM where primaryid = ? and quitdate is not null", idCode);
    }

    @Override
    public UniqueItemPool getUniqueItemStoredInActiveStockLocation(long activeStockLocationID) throws ServerArchipelException {
        // The item that entered its stay earliest comes first, with the lower id breaking ties; it
        // is then loaded in full through loadInfo.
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
        // Takes the latest of the scans of types 7, 8 and 104 over every item with the primary ID,
        // by the highest scan id. It answers true only when that latest scan is of type 8 or 104,
        // so a later type-7 scan makes it false again.
        return exists("select 1 from SCAN s where s.scan_id = (select max(h.scan_id) from SCAN h join UNIQUEITEM ui "
                + "on ui.uniqueitem_id = h.uniqueitem_id where ui.primaryid = ? and h.transactiontype_id in (7, 8, 104)) "
                + "and s.transactiontype_id in (8, 104)", idCode);
    }

    @Override
    public UniqueItem getUniqueItemForRouteControlBulkPacking(long routeControlBulkPackingID) throws ServerArchipelException {
        // Picks the item stored longest in the route-control line's active stock location, in the
        // same order as getUniqueItemStoredInActiveStockLocation.
        long id = queryID("select ui.uniqueitem_id from UNIQUEITEM ui join ROUTECONTROLBULKPACKING rcbp "
                + "on rcbp.activestocklocation_id = ui.activestocklocation_id where rcbp.routecontrolbulkpacking_id = ? "
                + "order by ui.staychangedate, ui.uniqueitem_id", routeControlBulkPackingID);
        // Only the id is set here; unlike getUniqueItemStoredInActiveStockLocation, nothing else
        // of the item is loaded.
        return id == 0 ? null : new UniqueItemPool(id);
    }

    @Override
    public UniqueItem getUniqueItemByIDCode(long businessUnitID, String idCode) throws ServerArchipelException {
        long id = getUniqueItemIDByIDCode(businessUnitID, idCode);
        if (id == 0)
            return null;
        // queryID returns 0 both for a null POOLITEM and when no row exists, and such an item
        // becomes a plain UniqueItem.
        int poolItem = (int) queryID("select poolitem from UNIQUEITEM where uniqueitem_id = ?", id);
        // POOLITEM 2 gives a non-pool item, 1 gives a pool item, and any other value gives the
        // base type, so callers can test the subtype.
        UniqueItem ui = poolItem == 2 ? new UniqueItemNonPool(id) : poolItem == 1 ? new UniqueItemPool(id) : new UniqueItem(id);
        ui.setPoolItem(poolItem);
        loadInfo(ui);
        return ui;
    }

    /**
     * @return the id of the item of the primary ID code in the business unit; 0 when there is none
     */
    private long getUniqueItemIDByIDCode(long businessUnitID, String idCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // With no ORDER BY, the first row found is taken if the unit holds the ID code more
            // than once.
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
        // Leaves the fixed info unloaded; load() is the variant that also reads it.
        loadInfo(uniqueItem, false);
    }

    /** Loads the item, and its fixed info from the same row when asked. */
    private void loadInfo(UniqueItem uniqueItem, boolean loadFixedInfo) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The language of the current session is the first parameter and the item id the
            // second, as the SELECT text requires.
            stmt = Transaction.getConnection().prepareStatement(SELECT + "where ui.uniqueitem_id = ?");
            stmt.setLong(1, getLanguageID());
            stmt.setLong(2, uniqueItem.getID());
            rs = stmt.executeQuery();
            // A missing item is reported as NO_DATA_FOUND, unlike the lookups by ID code, which
            // return null.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, uniqueItem);
            // The fixed info is read from the same row when the caller asks for it.
            if (loadFixedInfo)
                uniqueItem.setUniqueItemFixedInfo(readFixedInfo(rs, uniqueItem.getID()));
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
            // Finishing method, pool flag and status change date are not in this list, so
            // storeInfo leaves them as they are.
            stmt = Transaction.getConnection().prepareStatement("update UNIQUEITEM set primaryid = ?, secondaryid = ?, businessunit_id = ?, "
                    + "product_id = ?, sizedefinition_id = ?, customer_id = ?, relatedcustomer_id = ?, productlistpercustomer_id = ?, "
                    + "department_id = ?, distributionpoint_id = ?, lastdistributionpoint_id = ?, status_id = ?, stay_id = ?, prevstay_id = ?, "
                    + "staychangedate = ?, lastscandate = ?, activestocklocation_id = ?, customerowned = ?, systemuser_id = ?, timestamp = ? "
                    + "where uniqueitem_id = ?");
            // bind() supplies the values in the SET order, with the item id last.
            bind(stmt, uniqueItem, AppServer.getCurrentSysUserID());
            // No updated row means the item does not exist, which is reported as NO_DATA_FOUND and
            // stops the flags from being written.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // the flags added to the item (marked 'I') are stored with it
            if (uniqueItem.getAllUniqueItemFlags() != null)
                for (Object flag : uniqueItem.getAllUniqueItemFlags())
                    if (flag instanceof UniqueItemFlag && ((UniqueItemFlag) flag).getDbFlag() == 'I') {
                        ((UniqueItemFlag) flag).setUniqueItemID(uniqueItem.getID());
                        // Each new flag is created through the flag delegate from the Spring
                        // context, within the same transaction and under the same user.
                        Main.getBean(IPDUniqueItemFlag.class).create((UniqueItemFlag) flag, AppServer.getCurrentSysUserID());
                    }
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
            // UNIQUEITEMFIXEDINFO is left joined, and its UNIQUEITEM_ID (column 9) shows whether a
            // fixed info row exists.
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
                // Product and size are always set, so a null column gives an object with id 0.
                item.setProduct(new Product(rs.getLong(5)));
                item.setSizeDefinition(new SizeDefinition(rs.getLong(6)));
                long customerID = rs.getLong(7);
                item.setCustomer(rs.wasNull() ? null : new Customer(customerID));
                item.setCustomerOwned("Y".equals(rs.getString(8)));
                // The value is read only so that wasNull can tell whether the left join found a
                // fixed info row; fixed info is attached only when it did.
                rs.getLong(9);
                if (!rs.wasNull()) {
                    UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo(item.getID());
                    long qualityGradeID = rs.getLong(10);
                    // Quality grade and stock room location are optional within the fixed info and
                    // are read through wasNull.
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
            // The location id is bound as given; only the fixed info row is touched, not
            // UNIQUEITEM.
            stmt.setLong(1, stockRoomLocationID);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, uniqueItemID);
            // Zero updated rows means the item has no fixed info row, which is reported as
            // NO_DATA_FOUND.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stock room location of unique item " + uniqueItemID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public UniqueItem getUniqueItemForReturnToStock(String idCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The query reads thirty-one columns: the item, its customer, last customer and
            // related customer, its product in the session's language, status and wearer inventory
            // line, and its fixed info with the stock room location. Every related table is left
            // joined, so one missing row does not hide the item.
            stmt = Transaction.getConnection().prepareStatement("select ui.uniqueitem_id, ui.primaryid, ui.poolitem, ui.customer_id, c.customernumber,"
                    + " c.name, ui.lastcustomer_id, ui.product_id, p.code, pd.description, ui.sizedefinition_id, ui.finishingmethod_id,"
                    + " ui.status_id, st.code, st.description, ui.residualvalue, ui.washestotal, ui.wearerinventory_id, wi.product_id,"
                    + " wi.sizedefinition_id, wi.finishingmethod_id, fi.uniqueitem_id, fi.lastissuedate, fi.daysincircprevissue,"
                    + " fi.histreplpricefirstuse, fi.histreplpricelastuse, fi.qualitygrade_id, fi.stockroomlocation_id, srl.rowcode,"
                    + " srl.locationcode, ui.relatedcustomer_id from UNIQUEITEM ui left join CUSTOMER c on c.customer_id = ui.customer_id"
                    + " left join PRODUCT p on p.product_id = ui.product_id"
                    + " left join PRODUCT_DESC pd on pd.product_id = ui.product_id and pd.language_id = ?"
                    + " left join STATUS st on st.status_id = ui.status_id"
                    + " left join WEARERINVENTORY wi on wi.wearerinventory_id = ui.wearerinventory_id"
                    + " left join UNIQUEITEMFIXEDINFO fi on fi.uniqueitem_id = ui.uniqueitem_id"
                    + " left join STOCKROOMLOCATION srl on srl.stockroomlocation_id = fi.stockroomlocation_id where ui.primaryid = ?");
            stmt.setLong(1, getLanguageID());
            stmt.setString(2, idCode);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            // POOLITEM chooses the subtype as in getUniqueItemByIDCode: 1 for pool, 2 for
            // non-pool, any other value for the base type.
            int poolItem = rs.getInt(3);
            UniqueItem item;
            if (poolItem == 1) {
                item = new UniqueItemPool(rs.getLong(1));
            } else if (poolItem == 2) {
                item = new UniqueItemNonPool(rs.getLong(1));
            } else {
                item = new UniqueItem(rs.getLong(1));
            }
            item.setPrimaryID(rs.getString(2));
            item.setPoolItem(poolItem);
            long id = rs.getLong(4);
            if (!rs.wasNull()) {
                Customer customer = new Customer(id);
                customer.setNumber(rs.getLong(5));
                customer.setName(rs.getString(6));
                item.setCustomer(customer);
            }
            id = rs.getLong(7);
            item.setLastCustomer(rs.wasNull() ? null : new Customer(id));
            // The related customer is column 31, the last column of the select.
            id = rs.getLong(31);
            item.setRelatedCustomer(rs.wasNull() ? null : new Customer(id));
            Product product = new Product(rs.getLong(8));
            product.setCode(rs.getString(9));
            product.setDescription(rs.getString(10));
            item.setProduct(product);
            item.setSizeDefinition(new SizeDefinition(rs.getLong(11)));
            id = rs.getLong(12);
            item.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(id));
            id = rs.getLong(13);
            if (!rs.wasNull()) {
                Status status = new Status(id);
                status.setCode(rs.getString(14));
                status.setDescription(rs.getString(15));
                item.setStatus(status);
            }
            item.setResidualValue(rs.getDouble(16));
            item.setWashesTotal(rs.getInt(17));
            id = rs.getLong(18);
            // A wearer inventory line is attached only to a non-pool item. Its product, size and
            // finishing method hold ids only, and a null column gives id 0.
            if (!rs.wasNull() && item instanceof UniqueItemNonPool) {
                WearerInventory wearerInventory = new WearerInventory(id);
                wearerInventory.setProduct(new Product(rs.getLong(19)));
                wearerInventory.setSizeDefinition(new SizeDefinition(rs.getLong(20)));
                wearerInventory.setFinishingMethod(new FinishingMethod(rs.getLong(21)));
                ((UniqueItemNonPool) item).setWearerInventory(wearerInventory);
            }
            // Read only for wasNull, to tell whether the item has a fixed info row.
            rs.getLong(22);
            if (!rs.wasNull()) {
                UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo(item.getID());
                fixedInfo.setLastIssueDate(rs.getDate(23));
                fixedInfo.setDaysInCircPrevIssue(rs.getInt(24));
                fixedInfo.setHistReplacementPriceFirstUse(rs.getDouble(25));
                fixedInfo.setHistReplacementPriceLastUse(rs.getDouble(26));
                id = rs.getLong(27);
                fixedInfo.setQualityGrade(rs.wasNull() ? null : new QualityGrade(id));
                id = rs.getLong(28);
                // The stock room location carries its row and location codes when the fixed info
                // points to one.
                if (!rs.wasNull()) {
                    StockRoomLocation location = new StockRoomLocation(id);
                    location.setRowCode(rs.getString(29));
                    location.setLocationCode(rs.getString(30));
                    fixedInfo.setStockRoomLocation(location);
                }
                item.setUniqueItemFixedInfo(fixedInfo);
            }
            return item;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique item to return to stock " + idCode);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void storeReturnToStock(long uniqueItemID, String statusCode, boolean toStock, double residualValue, long qualityGradeID)
            throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // The status is looked up by code among the 'UI' statuses. All SET expressions see the
            // row's old values, so a return to stock copies the current customer into
            // LASTCUSTOMER_ID before CUSTOMER_ID is cleared. An item with no customer keeps its
            // last customer.
            stmt = Transaction.getConnection().prepareStatement("update UNIQUEITEM set status_id = (select status_id from STATUS"
                    + " where statustype = 'UI' and code = ?), residualvalue = ?,"
                    + " lastcustomer_id = case when ? = 'Y' and customer_id is not null then customer_id else lastcustomer_id end,"
                    + " customer_id = case when ? = 'Y' then null else customer_id end, systemuser_id = ?, timestamp = ?"
                    + " where uniqueitem_id = ?");
            stmt.setString(1, statusCode);
            stmt.setDouble(2, residualValue);
            // The same 'Y' or 'N' is bound twice because the flag appears in two CASE expressions.
            stmt.setString(3, toStock ? "Y" : "N");
            stmt.setString(4, toStock ? "Y" : "N");
            stmt.setLong(5, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(7, uniqueItemID);
            // No updated row means the item does not exist, which is reported as NO_DATA_FOUND
            // before the grade is touched.
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            DbUtils.close(stmt);
            // Setting stmt to null keeps the finally block from closing it again when no grade
            // update follows.
            stmt = null;
            // A quality grade of 0 or less leaves the fixed info as it is. This second update does
            // not check its row count, so an item without fixed info is passed over silently.
            if (qualityGradeID > 0) {
                stmt = Transaction.getConnection().prepareStatement("update UNIQUEITEMFIXEDINFO set qualitygrade_id = ?, systemuser_id = ?,"
                        + " timestamp = ? where uniqueitem_id = ?");
                stmt.setLong(1, qualityGradeID);
                stmt.setLong(2, AppServer.getCurrentSysUserID());
                stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
                stmt.setLong(4, uniqueItemID);
                stmt.executeUpdate();
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Return to stock of unique item " + uniqueItemID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public long create(UniqueItem ui) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            java.sql.Connection con = Transaction.getConnection();
            // The id is fetched first because the item row and its fixed info row share it.
            stmt = con.prepareStatement("select UNIQUEITEM_SEQ.nextval from dual");
            rs = stmt.executeQuery();
            rs.next();
            long id = rs.getLong(1);
            DbUtils.close(rs, stmt);
            rs = null;
            // NVL takes the customer given, or else the customer of the wearer, through the wearer
            // subquery. That is why the insert has 26 parameters for 25 columns.
            stmt = con.prepareStatement("insert into UNIQUEITEM (uniqueitem_id, primaryid, secondaryid, businessunit_id, customer_id,"
                    + " relatedcustomer_id, product_id, sizedefinition_id, finishingmethod_id, productlistpercustomer_id, poolitem, status_id,"
                    + " statuschangedate, stay_id, staychangedate, lastscandate, customerowned, wearer_id, wearerinventory_id, createdbyra,"
                    + " idcodesequencenumber, startrentfrom, garmentsequencenumber, systemuser_id, timestamp)"
                    + " values (?, ?, ?, ?, nvl(?, (select customer_id from WEARER where wearer_id = ?)), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                    + " ?, ?, ?, ?, ?, ?, ?)");
            // Non-pool fields are bound only for a UniqueItemNonPool, and other items store null
            // or 0 there.
            UniqueItemNonPool uinp = ui instanceof UniqueItemNonPool ? (UniqueItemNonPool) ui : null;
            int index = 1;
            stmt.setLong(index++, id);
            stmt.setString(index++, ui.getPrimaryID());
            stmt.setString(index++, ui.getSecondaryID());
            setID(stmt, index++, id(ui.getBusinessUnit()));
            // a wearer's garment belongs to the wearer's customer unless it names one
            setID(stmt, index++, id(ui.getCustomer()));
            // This value feeds the wearer subquery inside NVL. The wearer employment's id serves
            // as the wearer id, and an id of 0 finds no wearer.
            setID(stmt, index++, uinp == null ? 0L : id(uinp.getWearerEmployment()));
            setID(stmt, index++, id(ui.getRelatedCustomer()));
            setID(stmt, index++, id(ui.getProduct()));
            setID(stmt, index++, id(ui.getSizeDefinition()));
            setID(stmt, index++, id(ui.getFinishingMethod()));
            setID(stmt, index++, id(ui.getPlpc()));
            // The pool flag is written as it stands on the object, so a caller must set it before
            // create.
            stmt.setInt(index++, ui.getPoolItem());
            setID(stmt, index++, id(ui.getStatus()));
            stmt.setTimestamp(index++, ui.getStatusChangeDate());
            setID(stmt, index++, id(ui.getStay()));
            stmt.setTimestamp(index++, ui.getStayChangeDate());
            stmt.setTimestamp(index++, ui.getLastScanDate());
            stmt.setString(index++, ui.isCustomerOwned() ? "Y" : "N");
            // WEARER_ID takes the wearer employment's id, the same value bound for the customer
            // subquery.
            setID(stmt, index++, uinp == null ? 0L : id(uinp.getWearerEmployment()));
            setID(stmt, index++, uinp == null ? 0L : id(uinp.getWearerInventory()));
            // The created-by-RA value and the ID code sequence number go through setID, so 0 or
            // less stores null. The start of rent and the garment sequence number are stored as
            // plain ints.
            setID(stmt, index++, uinp == null ? 0L : uinp.getCreatedByRA());
            setID(stmt, index++, uinp == null ? 0L : uinp.getIdCodeSequenceNumber());
            stmt.setInt(index++, uinp == null ? 0 : uinp.getStartRentFrom());
            stmt.setInt(index++, uinp == null ? 0 : uinp.getGarmentSequenceNumber());
            stmt.setLong(index++, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
            // The insert's row count is not checked, since a failure surfaces as an exception.
            stmt.executeUpdate();
            // The id is set on the item before the fixed info insert, so the item carries its id
            // even if that insert fails.
            ui.setID(id);
            UniqueItemFixedInfo fixedInfo = ui.getUniqueItemFixedInfo();
            if (fixedInfo != null) {
                // The fixed info takes the item's id, which is its key in UNIQUEITEMFIXEDINFO.
                fixedInfo.setID(id);
                DbUtils.close(stmt);
                stmt = con.prepareStatement("insert into UNIQUEITEMFIXEDINFO (uniqueitem_id, lastissuedate, qualitygrade_id, purchasedate,"
                        + " firstissuedate, enddatefullrent, supplier_id, currency_id, reasoncode_id, histreplpricefirstuse, histreplpricelastuse,"
                        + " systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                stmt.setLong(1, id);
                stmt.setDate(2, fixedInfo.getLastIssueDate());
                setID(stmt, 3, id(fixedInfo.getQualityGrade()));
                stmt.setDate(4, fixedInfo.getPurchaseDate());
                stmt.setDate(5, fixedInfo.getFirstIssueDate());
                stmt.setDate(6, fixedInfo.getEndDateFullRent());
                setID(stmt, 7, id(fixedInfo.getSupplier()));
                setID(stmt, 8, id(fixedInfo.getCurrency()));
                setID(stmt, 9, id(fixedInfo.getReasonCode()));
                // The replacement prices are written as plain doubles, so an unset price stores 0.
                stmt.setDouble(10, fixedInfo.getHistReplacementPriceFirstUse());
                stmt.setDouble(11, fixedInfo.getHistReplacementPriceLastUse());
                stmt.setLong(12, AppServer.getCurrentSysUserID());
                stmt.setTimestamp(13, new Timestamp(System.currentTimeMillis()));
                stmt.executeUpdate();
            }
            return id;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Create unique item " + ui.getPrimaryID());
            // -1 is returned when the handler returns after an error in either insert.
            return -1L;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void load(UniqueItem ui) throws ServerArchipelException {
        // This loads the full row and the fixed info; the pool flag and the previous status are
        // not in SELECT and need their own queries.
        loadInfo(ui, true);
        ui.setPoolItem((int) queryID("select poolitem from UNIQUEITEM where uniqueitem_id = ?", ui.getID()));
        // PREVSTATUS_ID is read through NVL-free queryID, so a null column and a missing row both
        // give 0, which becomes a null previous status.
        long prevStatusID = queryID("select prevstatus_id from UNIQUEITEM where uniqueitem_id = ?", ui.getID());
        ui.setPrevStatus(prevStatusID == 0 ? null : new Status(prevStatusID));
    }

    @Override
    public long getUniqueItemID(String idCode, boolean checkOnBU) throws ServerArchipelException {
        // Within the current session's business unit the first row found is used; across units the
        // lowest id wins.
        long id = checkOnBU ? getUniqueItemIDByIDCode(AppServer.getCurrentSession().getCurrentBusinessUnit().getID(), idCode)
                : queryID("select uniqueitem_id from UNIQUEITEM where primaryid = ? order by uniqueitem_id", idCode);
        // A missing item gives -1 here, unlike the 0 returned by the helpers.
        return id == 0 ? -1L : id;
    }

    @Override
    public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean withException, boolean otherBUs,
            boolean poolOnly, boolean nonPoolOnly) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The code is matched against SECONDARYID. Each flag is bound as 'Y' or 'N' and turns
            // its condition on or off. For example, with otherBUs true the business unit is
            // ignored, and with poolOnly and nonPoolOnly both true no row can match.
            stmt = Transaction.getConnection().prepareStatement("select uniqueitem_id, primaryid from UNIQUEITEM where secondaryid = ?"
                    + " and (? = 'Y' or businessunit_id = ?) and (? = 'N' or poolitem = 1) and (? = 'N' or poolitem = 2) order by uniqueitem_id");
            stmt.setString(1, idCode);
            stmt.setString(2, otherBUs ? "Y" : "N");
            stmt.setLong(3, businessUnitID);
            stmt.setString(4, poolOnly ? "Y" : "N");
            stmt.setString(5, nonPoolOnly ? "Y" : "N");
            rs = stmt.executeQuery();
            // With no match, withException reports NO_DATA_FOUND to the handler; otherwise the
            // method returns null quietly.
            if (!rs.next()) {
                if (withException)
                    throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
                return null;
            }
            // Only the id and primary ID of the lowest-id match are filled.
            UniqueItem item = new UniqueItem(rs.getLong(1));
            item.setPrimaryID(rs.getString(2));
            return item;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Unique item " + idCode);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long getUniqueItemIdWithMinimumSequence(String idCode) throws ServerArchipelException {
        // The item with the lowest ID code sequence number comes first, and the id breaks ties;
        // the result is 0 when none exists.
        return queryID("select uniqueitem_id from UNIQUEITEM where primaryid = ? order by idcodesequencenumber, uniqueitem_id", idCode);
    }

    @Override
    public long getPackingNoteInProgressForUniqueItem(long uniqueItemID) throws ServerArchipelException {
        // Returns the packing note's NOTENUMBER, not its id, for a scan whose note has the PN
        // status of code '20'; the result is 0 when none exists.
        return queryID("select pn.notenumber from SCAN s join PACKINGNOTE pn on pn.packingnote_id = s.packingnote_id"
                + " join STATUS st on st.status_id = pn.status_id where s.uniqueitem_id = ? and st.statustype = 'PN' and st.code = '20'",
                uniqueItemID);
    }

    @Override
    public List<Long> getDuplicateSmartBarcodesWithDifferentSetup(String idCode) throws ServerArchipelException {
        List<Long> ids = new ArrayList<Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The subquery counts distinct wearer/product/size combinations among the items with
            // the primary ID. The ids come back only when there is more than one combination. For
            // example, two items with the same wearer, product and size give a count of 1, so the
            // list is empty.
            stmt = Transaction.getConnection().prepareStatement("select uniqueitem_id from UNIQUEITEM where primaryid = ? and (select count(*)"
                    + " from (select distinct wearer_id, product_id, sizedefinition_id from UNIQUEITEM where primaryid = ?)) > 1"
                    + " order by uniqueitem_id");
            // The ID code is bound twice, for the outer query and for the subquery.
            stmt.setString(1, idCode);
            stmt.setString(2, idCode);
            rs = stmt.executeQuery();
            while (rs.next())
                ids.add(rs.getLong(1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Smart barcode " + idCode);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return ids;
    }

    @Override
    public List<obvatia.dto.DTOCodeDouble> getInfoForDuplicateSmartBarcodesWithDifferentSetup(List<Long> uniqueItemIDs)
            throws ServerArchipelException {
        List<obvatia.dto.DTOCodeDouble> infos = new ArrayList<obvatia.dto.DTOCodeDouble>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // One prepared statement is reused for every id, so the query is parsed once per call.
            stmt = Transaction.getConnection().prepareStatement("select ui.uniqueitem_id, p.code, w.fullname, w.wearernumber, ui.sizedefinition_id"
                    + " from UNIQUEITEM ui left join PRODUCT p on p.product_id = ui.product_id left join WEARER w on w.wearer_id = ui.wearer_id"
                    + " where ui.uniqueitem_id = ?");
            for (Long uniqueItemID : uniqueItemIDs) {
                stmt.setLong(1, uniqueItemID);
                rs = stmt.executeQuery();
                // An id without a row is skipped, so the list may be shorter than the input.
                if (rs.next())
                    infos.add(new obvatia.dto.DTOCodeDouble(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getDouble(4), rs.getDouble(5)));
                // Each result set is closed within the loop, and rs is set to null so that the
                // finally block closes only the statement.
                DbUtils.close(rs);
                rs = null;
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Smart barcodes " + uniqueItemIDs);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return infos;
    }

    @Override
    public void updateStayStatus(long uniqueItemID, long stayID, boolean returned) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            // The SET expressions see the old row, so PREVSTAY_ID takes the stay being left. When
            // the item is returned, PREVSTATUS_ID also takes the old status, STATUS_ID becomes the
            // 'UI' status of code '70', and the status change date is set. Otherwise the status
            // fields keep their values.
            stmt = Transaction.getConnection().prepareStatement("update UNIQUEITEM set prevstay_id = stay_id, stay_id = ?, staychangedate = ?,"
                    + " lastscandate = ?,"
                    + " prevstatus_id = case when ? = 'Y' then status_id else prevstatus_id end,"
                    + " status_id = case when ? = 'Y' then (select status_id from STATUS where statustype = 'UI' and code = '70') else status_id end,"
                    + " statuschangedate = case when ? = 'Y' then ? else statuschangedate end, systemuser_id = ?, timestamp = ?"
                    + " where uniqueitem_id = ?");
            stmt.setLong(1, stayID);
            // One instant is used for the stay change date, the last scan date, the status change
            // date and the row stamp.
            stmt.setTimestamp(2, now);
            stmt.setTimestamp(3, now);
            // The flag is bound three times, once for each CASE expression.
            stmt.setString(4, returned ? "Y" : "N");
            stmt.setString(5, returned ? "Y" : "N");
            stmt.setString(6, returned ? "Y" : "N");
            stmt.setTimestamp(7, now);
            stmt.setLong(8, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(9, now);
            stmt.setLong(10, uniqueItemID);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Stay of unique item " + uniqueItemID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void updateStatusToPreviousStatus(Long uniqueItemID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // Swaps the status with the previous one, since both assignments read the old row. For
            // example, status A with previous B becomes B with previous A. When the previous
            // status is null, the status stays A and the previous status becomes A too.
            stmt = Transaction.getConnection().prepareStatement("update UNIQUEITEM set status_id = nvl(prevstatus_id, status_id),"
                    + " prevstatus_id = status_id, statuschangedate = ?, systemuser_id = ?, timestamp = ? where uniqueitem_id = ?");
            Timestamp now = new Timestamp(System.currentTimeMillis());
            stmt.setTimestamp(1, now);
            stmt.setLong(2, AppServer.getCurrentSysUserID());
            stmt.setTimestamp(3, now);
            stmt.setLong(4, uniqueItemID);
            if (stmt.executeUpdate() == 0)
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Previous status of unique item " + uniqueItemID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public long getUniqueItemID(String idCode, boolean checkOnBU, boolean withException, boolean byPrimaryID, boolean bySecondaryID)
            throws ServerArchipelException {
        // Each Y/N flag enables one way of matching. Primary ID and secondary ID can both be
        // tried, and the lowest id wins. If neither flag is set, nothing matches and the result is
        // -1. When checkOnBU is false the bound 0 is never compared.
        long id = SQLQueries.longValue("select uniqueitem_id from UNIQUEITEM where ((? = 'Y' and primaryid = ?) or (? = 'Y' and secondaryid = ?))"
                + " and (? = 'N' or businessunit_id = ?) order by uniqueitem_id", -1L, byPrimaryID ? "Y" : "N", idCode, bySecondaryID ? "Y" : "N",
                idCode, checkOnBU ? "Y" : "N", checkOnBU ? AppServer.getCurrentSession().getCurrentBusinessUnit().getID() : 0L);
        // Only a missing item is reported, through the handler, and only when withException is
        // set; -1 is returned otherwise.
        if (id < 0 && withException)
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Unique item " + idCode);
        return id;
    }

    @Override
    public ArrayList<Long> getNonPoolItemsForInscanTransaction(long customerID) throws ServerArchipelException {
        // Returns the non-pool items of the customer's wearers that have an in-scan date. When the
        // joined dispenser has a last export, only items in-scanned at or after it are kept; with
        // no export, every such item is kept.
        return SQLQueries.longs("select ui.uniqueitem_id from UNIQUEITEM ui join WEARER w on w.wearer_id = ui.wearer_id"
                + " left join CUSTOMERGARMENTDISPENSER cgd on cgd.customergarmentdispenser_id = w.customer_id"
                + " where w.customer_id = ? and ui.poolitem = 2 and ui.lastinscandate is not null"
                + " and (cgd.lastexport is null or ui.lastinscandate >= cgd.lastexport) order by ui.uniqueitem_id", customerID);
    }

    /** The wearer's items of the IDs, with their wearer and inventory line. */
    private ArrayList<UniqueItemNonPool> loadNonPoolItems(ArrayList<Long> ids) throws ServerArchipelException {
        ArrayList<UniqueItemNonPool> items = new ArrayList<UniqueItemNonPool>();
        for (Long id : ids) {
            UniqueItemNonPool ui = new UniqueItemNonPool(id.longValue());
            // Each id costs a full load() plus one further query, so a long list means many round
            // trips.
            load(ui);
            SQLQueries.first("select wearer_id, wearerinventory_id from UNIQUEITEM where uniqueitem_id = ?", rs -> {
                // The wearer employment takes the WEARER_ID column as its id, and its wearer takes
                // that same id.
                WearerEmployment we = new WearerEmployment(rs.getLong(1));
                we.setWearer(new Wearer(we.getID()));
                ui.setWearerEmployment(we);
                long wearerInventoryID = rs.getLong(2);
                // The wearer inventory line is optional and is read through wasNull.
                ui.setWearerInventory(rs.wasNull() ? null : new WearerInventory(wearerInventoryID));
                return ui;
            }, id);
            items.add(ui);
        }
        return items;
    }

    /**
     * A FROM/WHERE fragment with the customer id as its first parameter. It keeps non-pool items
     * of the customer's wearers whose status is the 'UI' status of code '20', and it ends with a
     * space so that further conditions can follow. The fixed info and the dispenser are left
     * joined.
     */
    private static final String IN_CIRCULATION = " from UNIQUEITEM ui join WEARER w on w.wearer_id = ui.wearer_id"
            + " join STATUS s on s.status_id = ui.status_id left join UNIQUEITEMFIXEDINFO fi on fi.uniqueitem_id = ui.uniqueitem_id"
            + " left join GARMENTDISPENSER gd on gd.garmentdispenser_id = w.garmentdispenser_id"
            + " where w.customer_id = ? and ui.poolitem = 2 and s.statustype = 'UI' and s.code = '20' ";

    /**
     * Adds wearers gone inactive before the date parameter, without a GD transaction of type 41
     * for the item's primary ID. It ends in ORDER BY, so nothing can be appended after it.
     */
    private static final String LEFT = "and w.dateinactive < ? and not exists (select 1 from GDTRANSACTION t"
            + " where t.customer_id = w.customer_id and t.primaryid = ui.primaryid and t.gdtransactiontype = 41) order by ui.uniqueitem_id";

    @Override
    public ArrayList<UniqueItemNonPool> getNonPoolItemsForRecall(long customerID) throws ServerArchipelException {
        // The cut-off date for inactive wearers is today.
        return loadNonPoolItems(SQLQueries.longs("select ui.uniqueitem_id" + IN_CIRCULATION + LEFT, customerID,
                new java.sql.Date(System.currentTimeMillis())));
    }

    @Override
    public ArrayList<String> getNonPoolItemsForUnimat(java.sql.Date date, long customerID) throws ServerArchipelException {
        // A null date means today.
        java.sql.Date day = date == null ? new java.sql.Date(System.currentTimeMillis()) : date;
        ArrayList<String> values = new ArrayList<String>();
        // Each item adds three strings to the flat list: primary ID, dispenser code and secondary
        // ID. A caller reads the list in steps of three.
        for (String[] item : SQLQueries.list("select ui.primaryid, gd.code, ui.secondaryid" + IN_CIRCULATION + LEFT,
                rs -> new String[] {rs.getString(1), rs.getString(2), rs.getString(3)}, customerID, day))
            values.addAll(java.util.Arrays.asList(item));
        return values;
    }

    @Override
    public ArrayList<String> getNonPoolItemsForUnimatCheckIn(java.sql.Date date, long customerID) throws ServerArchipelException {
        // The formatter is made per call and turns the last issue date into yyyyMMdd text.
        java.text.SimpleDateFormat yyyyMMdd = new java.text.SimpleDateFormat("yyyyMMdd");
        ArrayList<String> values = new ArrayList<String>();
        // Each item adds four strings in wearer number then primary ID order: primary ID,
        // dispenser code, last issue date ('' when unknown) and secondary ID. A null date lifts
        // the issue-date filter, which is why the date is bound twice.
        for (String[] item : SQLQueries.list("select ui.primaryid, gd.code, fi.lastissuedate, ui.secondaryid" + IN_CIRCULATION
                + "and (? is null or fi.lastissuedate <= ?) order by w.wearernumber, ui.primaryid", rs -> new String[] {rs.getString(1),
                rs.getString(2), rs.getDate(3) == null ? "" : yyyyMMdd.format(rs.getDate(3)), rs.getString(4)}, customerID, date, date))
            values.addAll(java.util.Arrays.asList(item));
        return values;
    }

    @Override
    public int getPoolItem(long uniqueItemID) throws ServerArchipelException {
        // -1 means no such item; otherwise the stored POOLITEM value is returned.
        return (int) SQLQueries.longValue("select poolitem from UNIQUEITEM where uniqueitem_id = ?", -1L, uniqueItemID);
    }

    @Override
    public boolean isPoolItem(long uniqueItemID) throws ServerArchipelException {
        // Only POOLITEM 1 counts as a pool item, so a missing item (-1) and a non-pool item (2)
        // both give false.
        return getPoolItem(uniqueItemID) == 1;
    }

    @Override
    public void loadSecondaryIDInfo(UniqueItem uniqueItem) throws ServerArchipelException {
        // Overwrites only the two ID codes on the object and leaves every other field as it is.
        SQLQueries.first("select primaryid, secondaryid from UNIQUEITEM where uniqueitem_id = ?", rs -> {
            uniqueItem.setPrimaryID(rs.getString(1));
            uniqueItem.setSecondaryID(rs.getString(2));
            return uniqueItem;
        }, uniqueItem.getID());
    }

    @Override
    public boolean uniqueItemNonPoolExists(long uniqueItemID) throws ServerArchipelException {
        // True only when the item exists with POOLITEM 2.
        return SQLQueries.exists("select 1 from UNIQUEITEM where uniqueitem_id = ? and poolitem = 2", uniqueItemID);
    }

    @Override
    public void updateToCleanInGarmDisp(long customerID) throws ServerArchipelException {
        // The target stay comes from AppServer for the values 1 and 22 in the session's locale.
        long stayID = AppServer.getInstance().getStayID(1, 22, AppServer.getCurrentSession().getLocale());
        // Moves every non-pool item of the customer's wearers whose status is the 'UI' status of
        // code '20' into that stay, and keeps the old stay in PREVSTAY_ID. Two separate Timestamps
        // are made, so STAYCHANGEDATE and TIMESTAMP can differ by a few milliseconds.
        SQLQueries.update("update UNIQUEITEM ui set prevstay_id = stay_id, stay_id = ?, staychangedate = ?, systemuser_id = ?, timestamp = ?"
                + " where ui.poolitem = 2 and ui.wearer_id in (select wearer_id from WEARER where customer_id = ?)"
                + " and ui.status_id in (select status_id from STATUS where statustype = 'UI' and code = '20')", stayID,
                new Timestamp(System.currentTimeMillis()), AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), customerID);
    }
}
