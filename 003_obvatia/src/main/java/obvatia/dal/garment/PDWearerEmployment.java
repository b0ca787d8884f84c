/*
 * Reads and writes wearer employment data, which is held in columns of the WEARER row itself, so
 * an employment's ID is its wearer_id. loadJustInfo maps that row through read and link into
 * ID-only links. loadRelatedInfo fills those links from other delegates or inline queries, and
 * load runs the two in that order. storeInfo and createInfo only update an existing row. The other
 * methods are lookup and export queries filtered by customer, garment dispenser code range,
 * dispenser ID and issue dates, and some of them turn the IDs they find into loaded objects.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GDTransaction;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.SQLQueries;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCodeDouble;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the wearer employments (WEARER, its LOCKERNUMBER).
 */
@Repository
@Scope("prototype")
public class PDWearerEmployment implements IPDWearerEmployment {

    /**
     * Lists the active wearers of one customer's locker number who hold at least one inventory
     * line for a product in the given sort group that has not ended before date; an open end date
     * counts as current. Each row becomes a DTOCodeDouble of wearer ID, wearer number and full
     * name with both numbers zero, ordered by wearer number, and no match gives an empty list.
     */
    @Override
    public List<DTOCodeDouble> getWearerEmploymentsForLockerAndProductSortGroup(long customerID, String lockerNumber, String productSortGroupCode,
            Date date) throws ServerArchipelException {
        List<DTOCodeDouble> wearers = new ArrayList<DTOCodeDouble>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select w.wearer_id, w.wearernumber, w.fullname from WEARER w"
                    + " where w.customer_id = ? and w.lockernumber = ? and w.active = 'Y' and exists (select 1 from WEARERINVENTORY wi"
                    + " join PRODUCT p on p.product_id = wi.product_id join PRODUCTSORTGROUP psg on psg.productsortgroup_id = p.productsortgroup_id"
                    + " where wi.wearer_id = w.wearer_id and psg.code = ? and (wi.enddate is null or wi.enddate >= ?)) order by w.wearernumber");
            stmt.setLong(1, customerID);
            stmt.setString(2, lockerNumber);
            stmt.setString(3, productSortGroupCode);
            // An inventory line ending exactly on date still qualifies, because the test is
            // enddate >= date.
            stmt.setDate(4, date);
            rs = stmt.executeQuery();
            while (rs.next())
                wearers.add(new DTOCodeDouble(rs.getLong(1), rs.getString(2), rs.getString(3), 0, 0));
        } catch (Exception ex) {
            // Any failure while preparing, binding or reading goes to the server exception
            // handler, with the locker and customer as context.
            ExceptionHandlerServer.handle(ex, "Wearers of locker " + lockerNumber + " of customer " + customerID);
        } finally {
            // Result set and statement are closed after success or failure alike.
            DbUtils.close(rs, stmt);
        }
        return wearers;
    }

    /**
     * Delegates for related objects, used by loadInfo, loadRelatedInfo, the transaction creation
     * and the circulation export; nothing in this class assigns them.
     */
    private IPDWearer pdWearer;
    private IPDGDTransaction pdGDTransaction;
    private obvatia.dal.customer.IPDDistributionPoint pdDistributionPoint;
    private IPDGarmentDispenser pdGarmentDispenser;
    private obvatia.dal.scan.IPDUniqueItem pdUniqueItem;
    private obvatia.dal.scan.IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;
    private obvatia.dal.scan.IPDUniqueItemNonPool pdUniqueItemNonPool;

    /**
     * Column list shared by loadJustInfo and read; the trailing space lets a where clause be
     * appended directly, and read looks columns up by these names.
     */
    private static final String EMPLOYMENT = "select wearer_id, sequencenumber, cardnumber, dispensecredit, distributionpoint_id,"
            + " deliverypoint_id, garmentdispenser_id, locker_id, wearerfunction_id, employmentflag_id, employmentflagstartdate from WEARER ";

    /**
     * Turns an absent link into null, so storeInfo can pass it without calling getID on null.
     */
    private static Long id(PersistentObject object) {
        return object == null ? null : Long.valueOf(object.getID());
    }

    /**
     * getLong returns 0 for a SQL NULL, so wasNull is what tells them apart: a NULL locker_id
     * gives a null Locker rather than a Locker with ID 0.
     */
    private static <T> T link(ResultSet rs, String column, java.util.function.LongFunction<T> make) throws SQLException {
        long id = rs.getLong(column);
        return rs.wasNull() ? null : make.apply(id);
    }

    /**
     * Copies one WEARER row into the given employment and returns that same object, with every
     * foreign key as an ID-only object or null.
     */
    private static WearerEmployment read(ResultSet rs, WearerEmployment we) throws SQLException {
        we.setID(rs.getLong("wearer_id"));
        // The wearer object is kept when it already has the row's ID and replaced by an ID-only
        // Wearer otherwise, because the employment and its wearer share one WEARER row.
        if (we.getWearer() == null || we.getWearer().getID() != we.getID())
            we.setWearer(new Wearer(we.getID()));
        we.setSequenceNumber(rs.getShort("sequencenumber"));
        we.setCardNumber(rs.getString("cardnumber"));
        we.setDispenseCredit(rs.getInt("dispensecredit"));
        we.setDistributionPoint(link(rs, "distributionpoint_id", DistributionPoint::new));
        we.setDeliveryPoint(link(rs, "deliverypoint_id", DeliveryPoint::new));
        we.setGarmentDispenser(link(rs, "garmentdispenser_id", GarmentDispenser::new));
        we.setLocker(link(rs, "locker_id", Locker::new));
        we.setWearerFunction(link(rs, "wearerfunction_id", WearerFunction::new));
        we.setFlag(link(rs, "employmentflag_id", Flag::new));
        we.setFlagStartDate(rs.getDate("employmentflagstartdate"));
        return we;
    }

    /**
     * Fills only the employment's own columns and ID-only links. read returns the passed object,
     * so first yields null only when no row has this wearer_id, and that case is reported as a
     * no-data-found SQL error.
     */
    @Override
    public void loadJustInfo(WearerEmployment wearerEmployment) throws ServerArchipelException {
        if (SQLQueries.first(EMPLOYMENT + "where wearer_id = ?", rs -> read(rs, wearerEmployment), wearerEmployment.getID()) == null)
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Wearer employment "
                    + wearerEmployment.getID());
    }

    /**
     * Adds the wearer's own details to loadJustInfo and leaves the other links as ID-only objects.
     */
    @Override
    public void loadInfo(WearerEmployment wearerEmployment) throws ServerArchipelException {
        loadJustInfo(wearerEmployment);
        pdWearer.loadInfo(wearerEmployment.getWearer());
    }

    /**
     * Expects the links to be set already, normally by loadJustInfo; each non-null link is filled
     * and a null one stays null. The wearer is loaded first because the locker built below takes
     * its customer from it.
     */
    @Override
    public void loadRelatedInfo(WearerEmployment we) throws ServerArchipelException {
        pdWearer.loadInfo(we.getWearer());
        if (we.getDistributionPoint() != null) {
            pdDistributionPoint.loadInfo(we.getDistributionPoint());
            // The cost center is the distribution point's own when set, and its department's
            // otherwise through nvl. For example, a point with no cost center in a department with
            // cost center 7 gets cost center 7.
            we.getDistributionPoint().setCostCenter(SQLQueries.first("select cc.costcenter_id, cc.code, cc.description from DISTRIBUTIONPOINT dp"
                    + " join DEPARTMENT d on d.department_id = dp.department_id join COSTCENTER cc on cc.costcenter_id = nvl(dp.costcenter_id,"
                    + " d.costcenter_id) where dp.distributionpoint_id = ?", rs -> {
                        CostCenter costCenter = new CostCenter(rs.getLong(1));
                        costCenter.setCode(rs.getString(2));
                        costCenter.setDescription(rs.getString(3));
                        return costCenter;
                    }, we.getDistributionPoint().getID()));
        }
        if (we.getGarmentDispenser() != null)
            pdGarmentDispenser.loadInfo(we.getGarmentDispenser());
        if (we.getWearerFunction() != null) {
            // The ID-only function is replaced by a newly read object with code, description,
            // export GD code and default credit, rather than filled in place.
            WearerFunction function = SQLQueries.first("select wearerfunction_id, code, description, exportgdcode, defaultdispensecredit"
                    + " from WEARERFUNCTION where wearerfunction_id = ?", rs -> {
                        WearerFunction wf = new WearerFunction(rs.getLong(1));
                        wf.setCode(rs.getString(2));
                        wf.setDescription(rs.getString(3));
                        wf.setExportGDCode(rs.getString(4));
                        wf.setDefaultDispenseCredit(rs.getInt(5));
                        return wf;
                    }, we.getWearerFunction().getID());
            we.setWearerFunction(function);
        }
        if (we.getLocker() != null) {
            // The locker is also replaced, and the new one points back to this employment and to
            // the wearer's customer.
            Locker locker = SQLQueries.first("select locker_id, lockernumber, lockerstatus, bank, locker from LOCKER where locker_id = ?", rs -> {
                Locker l = new Locker(rs.getLong(1));
                l.setLockerNumber(rs.getString(2));
                l.setLockerStatus(rs.getShort(3));
                l.setBank(rs.getString(4));
                l.setLocker(rs.getString(5));
                l.setCustomer(we.getWearer().getCustomer());
                l.setConnectedWearerEmp(we);
                return l;
            }, we.getLocker().getID());
            we.setLocker(locker);
        }
    }

    /**
     * The order matters: loadRelatedInfo reads the link IDs that loadJustInfo has just set.
     */
    @Override
    public void load(WearerEmployment wearerEmployment) throws ServerArchipelException {
        loadJustInfo(wearerEmployment);
        loadRelatedInfo(wearerEmployment);
    }

    /**
     * Writes through an update, not an insert. The ID is copied from the wearer, so the WEARER row
     * must already exist; otherwise storeInfo reports no data found.
     */
    @Override
    public long createInfo(WearerEmployment wearerEmployment) throws ServerArchipelException {
        wearerEmployment.setID(wearerEmployment.getWearer().getID());
        storeInfo(wearerEmployment);
        return wearerEmployment.getID();
    }

    @Override
    public void storeInfo(WearerEmployment we) throws ServerArchipelException {
        // Overwrites every employment column of the row, writing null for each missing link, and
        // stamps it with the current session's system user and the current time.
        int rows = SQLQueries.update("update WEARER set sequencenumber = ?, cardnumber = ?, dispensecredit = ?, distributionpoint_id = ?,"
                + " deliverypoint_id = ?, garmentdispenser_id = ?, locker_id = ?, wearerfunction_id = ?, employmentflag_id = ?,"
                + " employmentflagstartdate = ?, systemuser_id = ?, timestamp = ? where wearer_id = ?", we.getSequenceNumber(),
                we.getCardNumber(), we.getDispenseCredit(), id(we.getDistributionPoint()), id(we.getDeliveryPoint()),
                id(we.getGarmentDispenser()), id(we.getLocker()), id(we.getWearerFunction()), id(we.getFlag()), we.getFlagStartDate(),
                AppServer.getCurrentSession().getSysUserProfile().getID(), new Timestamp(System.currentTimeMillis()), we.getID());
        // No updated row means no WEARER row has this ID, which is reported as a no-data-found
        // error.
        if (rows == 0)
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND), "Wearer employment " + we.getID());
    }

    /**
     * Loads a fresh copy of the employment by ID, so the wearer, card number and dispenser come
     * from the database rather than from the caller's object. It then creates one garment
     * dispenser transaction describing the item: type 42 when rag is true and 41 otherwise, the
     * status looked up for GD and code 10 in the session locale, and today as the creation date.
     */
    @Override
    public void createGDTransactionForReturnToStockOrRag(BusinessUnit businessUnit, WearerEmployment wearerEmployment,
            UniqueItemNonPool uniqueItem, SizeDefinition sizeDefinition, ReasonCode reasonCode, boolean rag) throws ServerArchipelException {
        WearerEmployment we = new WearerEmployment(wearerEmployment.getID());
        load(we);
        Wearer wearer = we.getWearer();
        GDTransaction t = new GDTransaction();
        t.setCustomer(wearer.getCustomer());
        t.setBusinessUnit(businessUnit);
        t.setGdTransactionType(rag ? 42 : 41);
        t.setStatus(new Status(AppServer.getInstance().getStatusID("GD", "10", AppServer.getCurrentSession().getLocale())));
        t.setWearerNumber(wearer.getWearerNumber());
        t.setAdminNr(wearer.getCustomerEmployeeNumber());
        t.setWearerName(wearer.getFullName());
        t.setCardNumber(we.getCardNumber());
        // A missing dispenser, product or size leaves the matching transaction field null instead
        // of failing.
        t.setGarmentDispenserCode(we.getGarmentDispenser() == null ? null : we.getGarmentDispenser().getCode());
        t.setPrimaryID(uniqueItem.getPrimaryID());
        t.setSecondaryID(uniqueItem.getSecondaryID());
        t.setProductCode(uniqueItem.getProduct() == null ? null : uniqueItem.getProduct().getCode());
        t.setSizeCode(sizeDefinition == null ? null : sizeDefinition.getCode());
        t.setCreationDate(new Date(System.currentTimeMillis()));
        pdGDTransaction.create(t);
    }

    /**
     * Normalizes an optional bound: null or blank becomes null, meaning no bound, and any other
     * value is trimmed, so " A10 " becomes "A10".
     */
    private static String range(String code) {
        return code == null || code.trim().isEmpty() ? null : code.trim();
    }

    /**
     * Each bound is bound twice, once for the null test and once for the comparison, so callers
     * pass range(min) twice and then range(max) twice. The comparison is on the code text: with
     * min "A10" and max "A20", the code "A1" is excluded and "A15" is included.
     */
    private static final String GD_RANGE = " and (? is null or gd.code >= ?) and (? is null or gd.code <= ?)";

    /**
     * Finds the wearer by customer and wearer number and resolves its cost center as
     * loadRelatedInfo does, the point's own before the department's; a null result is returned as
     * an empty string.
     */
    @Override
    public String getCostCenterCodeForInitialUpload(long customerID, String garmentDispenserCode, long wearerNumber)
            throws ServerArchipelException {
        String code = SQLQueries.stringValue("select cc.code from WEARER w join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = w.distributionpoint_id"
                + " join DEPARTMENT d on d.department_id = dp.department_id join COSTCENTER cc on cc.costcenter_id = nvl(dp.costcenter_id,"
                + " d.costcenter_id) where w.customer_id = ? and w.wearernumber = ?", customerID, wearerNumber);
        return code == null ? "" : code;
    }

    @Override
    public long getDistributionPointNumberForExportToGD(long customerID, String garmentDispenserCode, long wearerNumber)
            throws ServerArchipelException {
        // Looks up the number of the wearer's distribution point, matched by customer and wearer
        // number, and passes 0 to longValue as the fallback.
        return SQLQueries.longValue("select dp.distributionpointnumber from WEARER w"
                + " join DISTRIBUTIONPOINT dp on dp.distributionpoint_id = w.distributionpoint_id where w.customer_id = ? and w.wearernumber = ?", 0,
                customerID, wearerNumber);
    }

    /**
     * Takes the IDs of active employments whose dispenser is in the code range, where -1 means any
     * dispenser, and loads each one in full through load, which costs several queries per
     * employment.
     */
    @Override
    public ArrayList<WearerEmployment> getEmploymentsWithGarmentDispenser(long customerID, String minGDCode, String maxGDCode)
            throws ServerArchipelException {
        ArrayList<WearerEmployment> employments = new ArrayList<WearerEmployment>();
        for (Long id : getWEForABSStandardInitialUpload(customerID, minGDCode, maxGDCode, -1)) {
            WearerEmployment we = new WearerEmployment(id.longValue());
            load(we);
            employments.add(we);
        }
        return employments;
    }

    /**
     * Because the employment ID is the wearer ID, this returns wearerID itself when the WEARER row
     * exists and -1 otherwise.
     */
    @Override
    public long getFirstSequenceNumberWearerEmploymentForWearer(long wearerID) throws ServerArchipelException {
        return SQLQueries.longValue("select wearer_id from WEARER where wearer_id = ?", -1L, wearerID);
    }

    @Override
    public ArrayList<UniqueItemNonPool> getGarmentsInCirculation(long customerID, String minGDCode, String maxGDCode, Date fromIssueDate,
            Date toIssueDate) throws ServerArchipelException {
        // Same as the overload below, with includeAssigned false.
        return getGarmentsInCirculation(customerID, minGDCode, maxGDCode, fromIssueDate, toIssueDate, false);
    }

    @Override
    public ArrayList<UniqueItemNonPool> getGarmentsInCirculation(long customerID, String minGDCode, String maxGDCode, Date fromIssueDate,
            Date toIssueDate, boolean includeAssigned) throws ServerArchipelException {
        // Passes -1 for the dispenser so that every dispenser in the code range qualifies, and
        // copies the result into an ArrayList.
        return new ArrayList<UniqueItemNonPool>(getGarmentsInCirculationForABSStandardInitExport(customerID, minGDCode, maxGDCode,
                fromIssueDate, toIssueDate, includeAssigned, -1));
    }

    /**
     * Selects the customer's items with poolitem 2 that are linked to a wearer whose dispenser
     * matches the code range and dispenser ID. They must have UI status code 20, or also code 10
     * when includeAssigned is true, which the Y/N bind decides inside the query. Items are ordered
     * by wearer number, then primary ID, and each is then loaded in full.
     */
    @Override
    public List<UniqueItemNonPool> getGarmentsInCirculationForABSStandardInitExport(long customerID, String minGDCode, String maxGDCode,
            Date fromIssueDate, Date toIssueDate, boolean includeAssigned, long garmentDispenserID) throws ServerArchipelException {
        // Fixed info is left joined, so an item without a fixed info row fails any issue date
        // bound that is set, because a null lastissuedate never compares true; with both dates
        // null, such an item is still returned.
        ArrayList<Long> ids = SQLQueries.longs("select ui.uniqueitem_id from UNIQUEITEM ui join WEARER w on w.wearer_id = ui.wearer_id"
                + " join GARMENTDISPENSER gd on gd.garmentdispenser_id = w.garmentdispenser_id join STATUS s on s.status_id = ui.status_id"
                + " left join UNIQUEITEMFIXEDINFO fi on fi.uniqueitem_id = ui.uniqueitem_id"
                + " where w.customer_id = ? and ui.poolitem = 2 and s.statustype = 'UI' and (s.code = '20' or (? = 'Y' and s.code = '10'))"
                + GD_RANGE + " and (? = -1 or gd.garmentdispenser_id = ?) and (? is null or fi.lastissuedate >= ?)"
                + " and (? is null or fi.lastissuedate <= ?) order by w.wearernumber, ui.primaryid", customerID, includeAssigned ? "Y" : "N",
                range(minGDCode), range(minGDCode), range(maxGDCode), range(maxGDCode), garmentDispenserID, garmentDispenserID, fromIssueDate,
                fromIssueDate, toIssueDate, toIssueDate);
        List<UniqueItemNonPool> garments = new ArrayList<UniqueItemNonPool>();
        for (Long id : ids) {
            UniqueItemNonPool ui = new UniqueItemNonPool(id.longValue());
            pdUniqueItem.load(ui);
            pdUniqueItemNonPool.load(ui);
            // A fixed info object with the item ID is always attached and filled only when its row
            // exists, so an item without one gets an empty object rather than null.
            UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo(ui.getID());
            if (SQLQueries.exists("select 1 from UNIQUEITEMFIXEDINFO where uniqueitem_id = ?", id))
                pdUniqueItemFixedInfo.loadInfo(fixedInfo);
            ui.setUniqueItemFixedInfo(fixedInfo);
            // The item's employment, if the unique item load linked one, is loaded in full as
            // well.
            if (ui.getWearerEmployment() != null)
                load(ui.getWearerEmployment());
            garments.add(ui);
        }
        return garments;
    }

    @Override
    public int getNumberOfEmployments(long wearerID) throws ServerArchipelException {
        // Counts active WEARER rows with this ID, so an inactive or missing wearer gives 0.
        return (int) SQLQueries.longValue("select count(*) from WEARER where wearer_id = ? and active = 'Y'", 0, wearerID);
    }

    @Override
    public List<Long> getPoolItemForExportGarments(long customerID, String minGDCode, String maxGDCode, Date fromIssueDate, Date toIssueDate,
            long garmentDispenserID) throws ServerArchipelException {
        // Returns IDs of the customer's items with poolitem 1 and UI status code 20, ordered by
        // primary ID. Items are tied to dispensers only through the customer and the dispenser's
        // customerpool flag, so the code range and dispenser ID select among the customer's pool
        // dispensers, not a link on the item; issue date bounds work as in the circulation export.
        return SQLQueries.longs("select ui.uniqueitem_id from UNIQUEITEM ui join GARMENTDISPENSER gd on gd.customer_id = ui.customer_id"
                + " and gd.customerpool = 'Y' join STATUS s on s.status_id = ui.status_id"
                + " left join UNIQUEITEMFIXEDINFO fi on fi.uniqueitem_id = ui.uniqueitem_id"
                + " where ui.customer_id = ? and ui.poolitem = 1 and s.statustype = 'UI' and s.code = '20'" + GD_RANGE
                + " and (? = -1 or gd.garmentdispenser_id = ?) and (? is null or fi.lastissuedate >= ?) and (? is null or fi.lastissuedate <= ?)"
                + " order by ui.primaryid", customerID, range(minGDCode), range(minGDCode), range(maxGDCode), range(maxGDCode),
                garmentDispenserID, garmentDispenserID, fromIssueDate, fromIssueDate, toIssueDate, toIssueDate);
    }

    @Override
    public List<Long> getWEForABSStandardInitialUpload(long customerID, String minGDCode, String maxGDCode, long garmentDispenserID)
            throws ServerArchipelException {
        // IDs of the customer's active wearers whose dispenser is in the code range and equals
        // garmentDispenserID unless that is -1. The inner join drops wearers without a dispenser,
        // and results are ordered by wearer number.
        return SQLQueries.longs("select w.wearer_id from WEARER w join GARMENTDISPENSER gd on gd.garmentdispenser_id = w.garmentdispenser_id"
                + " where w.customer_id = ? and w.active = 'Y'" + GD_RANGE + " and (? = -1 or gd.garmentdispenser_id = ?) order by w.wearernumber",
                customerID, range(minGDCode), range(minGDCode), range(maxGDCode), range(maxGDCode), garmentDispenserID, garmentDispenserID);
    }

    @Override
    public long getWearerEmploymentIDWithGD(long wearerID) throws ServerArchipelException {
        // Returns wearerID when that wearer has a garment dispenser set, and -1 when it has none
        // or does not exist.
        return SQLQueries.longValue("select wearer_id from WEARER where wearer_id = ? and garmentdispenser_id is not null", -1L, wearerID);
    }

    @Override
    public boolean isAllInvetoryLinesWithPersonalizedGarments(long customerNumber, long wearerNumber) throws ServerArchipelException {
        // True when no inventory line of the wearer, found by customer number and wearer number,
        // is marked personalizedgarment N. A wearer with no inventory lines, or no matching wearer
        // at all, therefore also gives true.
        return !SQLQueries.exists("select 1 from WEARERINVENTORY wi join WEARER w on w.wearer_id = wi.wearer_id join CUSTOMER c"
                + " on c.customer_id = w.customer_id where c.customernumber = ? and w.wearernumber = ? and wi.personalizedgarment = 'N'",
                customerNumber, wearerNumber);
    }
}
