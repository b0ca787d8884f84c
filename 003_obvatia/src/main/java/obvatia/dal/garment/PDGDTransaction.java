/*
 * Maps garment dispenser transaction rows of GDTRANSACTION to GDTransaction objects and back, and
 * moves groups of them between status codes. COLUMNS drives both the insert and the update
 * statement built in the constructor, and bind fills their placeholders in the same order, so the
 * array and bind must stay aligned. read maps one row of SELECT, which joins CUSTOMER to get the
 * customer number, and serves as the row mapper for the SQLQueries calls. The bulk methods look up
 * status IDs of type GD by code through getStatusID. Export reads read code 10, marking sets 20,
 * updateExportCreatedToSent moves 20 to 30, and unanswered 20s can be put back to 10.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.GDTransaction;
import obvatia.bl.garment.GarmentDispenserMessage;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.SQLQueries;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the GDTRANSACTION table.
 */
@Repository
@Scope("prototype")
public class PDGDTransaction extends PersistenceDelegate<GDTransaction> implements IPDGDTransaction {

    /**
     * The order must match the setter order in bind: 38 columns, with systemuser_id and timestamp
     * last.
     */
    private static final String[] COLUMNS = {"customer_id", "businessunit_id", "gdtransactiontype", "status_id", "wearernumber",
            "adminnr", "oldadminnumber", "wearername", "wearerfirstname", "sex", "cardnumber", "functioncode", "garmentdispensercode",
            "oldgdnumber", "departmentnumber", "costcentercode", "credit", "changesperweek", "wearerdateactive", "wearerdateinactive",
            "primaryid", "secondaryid", "productcode", "productdescription", "sizecode", "gradecode", "numberofwashings",
            "lastissuedate", "customerowned", "dummyforpool", "personalizeditem", "batchnumber", "batchdate", "creationdate",
            "exportdate", "garmentdispensermessage_id", "systemuser_id", "timestamp"};

    private static final String SELECT = "select t.*, c.customernumber from GDTRANSACTION t join CUSTOMER c on c.customer_id = t.customer_id ";

    public PDGDTransaction() {
        // With 38 columns this yields 39 placeholders: the first for the new ID, then one per
        // column, matching create binding the ID at 1 and the columns from 2.
        CREATE = "insert into GDTRANSACTION (gdtransaction_id, " + String.join(", ", COLUMNS) + ") values (?" + ", ?".repeat(COLUMNS.length)
                + ")";
        // Produces "customer_id = ?, ..., timestamp = ?" followed by the ID at placeholder 39,
        // which store binds at the index bind returns.
        STORE = "update GDTRANSACTION set " + String.join(" = ?, ", COLUMNS) + " = ? where gdtransaction_id = ?";
        LOAD = SELECT + "where t.gdtransaction_id = ?";
        REMOVE = "delete from GDTRANSACTION where gdtransaction_id = ?";
    }

    private static String yn(boolean value) {
        return value ? "Y" : "N";
    }

    /**
     * Binds the 38 columns starting at index and returns the next free index, for example 39 when
     * started at 1 or 40 when started at 2. Business unit, status and dispenser message go through
     * setObject so a missing reference becomes NULL. Booleans are written as Y/N, and the
     * timestamp is always the current time, not the object's.
     */
    private static int bind(PreparedStatement stmt, int index, GDTransaction t, long sysUserID) throws SQLException {
        stmt.setLong(index++, t.getCustomer().getID());
        stmt.setObject(index++, t.getBusinessUnit() == null ? null : Long.valueOf(t.getBusinessUnit().getID()));
        stmt.setInt(index++, t.getGdTransactionType());
        stmt.setObject(index++, t.getStatus() == null ? null : Long.valueOf(t.getStatus().getID()));
        stmt.setLong(index++, t.getWearerNumber());
        stmt.setString(index++, t.getAdminNr());
        stmt.setString(index++, t.getOldAdminNumber());
        stmt.setString(index++, t.getWearerName());
        stmt.setString(index++, t.getWearerFirstName());
        stmt.setString(index++, t.getSex());
        stmt.setString(index++, t.getCardNumber());
        stmt.setString(index++, t.getFunctionCode());
        stmt.setString(index++, t.getGarmentDispenserCode());
        stmt.setString(index++, t.getOldGDNumber());
        stmt.setLong(index++, t.getDepartmentNumber());
        stmt.setString(index++, t.getCostCenterCode());
        stmt.setInt(index++, t.getCredit());
        stmt.setInt(index++, t.getChangesPerWeek());
        stmt.setDate(index++, t.getWearerDateActive());
        stmt.setDate(index++, t.getWearerDateInactive());
        stmt.setString(index++, t.getPrimaryID());
        stmt.setString(index++, t.getSecondaryID());
        stmt.setString(index++, t.getProductCode());
        stmt.setString(index++, t.getProductDescription());
        stmt.setString(index++, t.getSizeCode());
        stmt.setString(index++, t.getGradeCode());
        stmt.setInt(index++, t.getNumberOfWashings());
        stmt.setDate(index++, t.getLastIssueDate());
        stmt.setString(index++, yn(t.isCustomerOwned()));
        // dummyForPool has three states: a null Boolean is written as NULL rather than N.
        stmt.setString(index++, t.isDummyForPool() == null ? null : yn(t.isDummyForPool().booleanValue()));
        stmt.setString(index++, yn(t.isPersonalizedItem()));
        stmt.setString(index++, t.getBatchNumber());
        stmt.setDate(index++, t.getBatchDate());
        stmt.setDate(index++, t.getCreationDate());
        stmt.setDate(index++, t.getExportDate());
        stmt.setObject(index++, t.getGarmentDispenserMessage() == null ? null : Long.valueOf(t.getGarmentDispenserMessage().getID()));
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    private static GDTransaction read(ResultSet rs, GDTransaction t) throws SQLException {
        t.setID(rs.getLong("gdtransaction_id"));
        Customer customer = new Customer(rs.getLong("customer_id"));
        customer.setNumber(rs.getLong("customernumber"));
        t.setCustomer(customer);
        // wasNull after getLong tells a NULL apart from 0, so a missing business unit, status or
        // message yields a null reference instead of an object with ID 0.
        long buID = rs.getLong("businessunit_id");
        t.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(buID));
        t.setGdTransactionType(rs.getInt("gdtransactiontype"));
        long statusID = rs.getLong("status_id");
        t.setStatus(rs.wasNull() ? null : new Status(statusID));
        t.setWearerNumber(rs.getLong("wearernumber"));
        t.setAdminNr(rs.getString("adminnr"));
        t.setOldAdminNumber(rs.getString("oldadminnumber"));
        t.setWearerName(rs.getString("wearername"));
        t.setWearerFirstName(rs.getString("wearerfirstname"));
        t.setSex(rs.getString("sex"));
        t.setCardNumber(rs.getString("cardnumber"));
        t.setFunctionCode(rs.getString("functioncode"));
        t.setGarmentDispenserCode(rs.getString("garmentdispensercode"));
        t.setOldGDNumber(rs.getString("oldgdnumber"));
        t.setDepartmentNumber(rs.getLong("departmentnumber"));
        t.setCostCenterCode(rs.getString("costcentercode"));
        t.setCredit(rs.getInt("credit"));
        t.setChangesPerWeek(rs.getInt("changesperweek"));
        t.setWearerDateActive(rs.getDate("wearerdateactive"));
        t.setWearerDateInactive(rs.getDate("wearerdateinactive"));
        t.setPrimaryID(rs.getString("primaryid"));
        t.setSecondaryID(rs.getString("secondaryid"));
        t.setProductCode(rs.getString("productcode"));
        t.setProductDescription(rs.getString("productdescription"));
        t.setSizeCode(rs.getString("sizecode"));
        t.setGradeCode(rs.getString("gradecode"));
        t.setNumberOfWashings(rs.getInt("numberofwashings"));
        t.setLastIssueDate(rs.getDate("lastissuedate"));
        // Only "Y" counts as true; any other value, null included, gives false.
        t.setCustomerOwned("Y".equals(rs.getString("customerowned")));
        String dummyForPool = rs.getString("dummyforpool");
        // A NULL column stays a null Boolean, the reverse of what bind writes.
        t.setDummyForPool(dummyForPool == null ? null : Boolean.valueOf("Y".equals(dummyForPool)));
        t.setPersonalizedItem("Y".equals(rs.getString("personalizeditem")));
        t.setBatchNumber(rs.getString("batchnumber"));
        t.setBatchDate(rs.getDate("batchdate"));
        t.setCreationDate(rs.getDate("creationdate"));
        t.setExportDate(rs.getDate("exportdate"));
        long messageID = rs.getLong("garmentdispensermessage_id");
        t.setGarmentDispenserMessage(rs.wasNull() ? null : new GarmentDispenserMessage(messageID));
        t.setSystemUserID(rs.getLong("systemuser_id"));
        t.setTimestamp(rs.getTimestamp("timestamp"));
        return t;
    }

    @Override
    public void store(PreparedStatement stmt, GDTransaction obj, long sysUserID) throws Exception {
        stmt.setLong(bind(stmt, 1, obj, sysUserID), obj.getID());
        // Zero updated rows means no transaction has this ID, which is reported with the
        // NO_DATA_FOUND vendor code.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, GDTransaction obj, long sysUserID) throws Exception {
        // The new ID is taken before the insert and is set on the object only after execute
        // returns without throwing.
        long id = getTableNextID("GDTRANSACTION");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        obj.setID(id);
        return id;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, GDTransaction obj) throws Exception {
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
     * Nothing beyond the GDTRANSACTION row is loaded for a transaction.
     */
    @Override
    public void loadDetails(GDTransaction obj) throws ServerArchipelException {
    }

    /**
     * @param criteria "customer": the customer's ID; "garmentDispenserCode" from (operator 4) and to
     *        (operator 5) dispenser codes; "creationDate": made on or before (operator 5);
     *        "possibleStatuses": the codes of the statuses (type GD) the transactions may have
     */
    @Override
    public ArrayList<GDTransaction> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // Starting with "where 1 = 1" lets every condition be appended with " and", without
        // treating the first one separately.
        StringBuilder where = new StringBuilder("where 1 = 1");
        ArrayList<Object> values = new ArrayList<Object>();
        if (criteria != null)
            for (SelectionCriteria.ConditionObject condition : criteria.getConditions()) {
                // Null or empty values drop the condition, so criteria with no usable values
                // select every transaction.
                if (condition.value == null || "".equals(condition.value))
                    continue;
                // Operator 4 gives >=, 5 gives <=, and any other value gives equality. For
                // example, dispenser code conditions 4 "A" and 5 "C" become garmentdispensercode
                // >= 'A' and garmentdispensercode <= 'C'. Attributes not handled below are
                // ignored.
                String operator = condition.relOperator == 4 ? " >= ?" : condition.relOperator == 5 ? " <= ?" : " = ?";
                if ("customer".equals(condition.attribute)) {
                    where.append(" and t.customer_id").append(operator);
                    values.add(condition.value);
                } else if ("garmentDispenserCode".equals(condition.attribute)) {
                    where.append(" and t.garmentdispensercode").append(operator);
                    values.add(condition.value);
                } else if ("creationDate".equals(condition.attribute)) {
                    where.append(" and t.creationdate").append(operator);
                    // The value must be a java.util.Date; it is converted to java.sql.Date for
                    // binding.
                    values.add(new java.sql.Date(((java.util.Date) condition.value).getTime()));
                } else if ("possibleStatuses".equals(condition.attribute)) {
                    where.append(" and t.status_id in (select status_id from STATUS where statustype = 'GD' and code in (null");
                    for (Object code : (java.util.Collection<?>) condition.value) {
                        where.append(", ?");
                        values.add(String.valueOf(code));
                    }
                    where.append("))");
                }
            }
        return SQLQueries.list(SELECT + where + " order by t.gdtransaction_id", rs -> read(rs, new GDTransaction()), values.toArray());
    }

    private long getStatusID(String code) throws ServerArchipelException {
        // Uses the session's locale when there is a session, otherwise the JVM default.
        Locale locale = getSession() == null ? Locale.getDefault() : getSession().getLocale();
        return AppServer.getInstance().getStatusID("GD", code, locale);
    }

    @Override
    public ArrayList<GDTransaction> getCollectionToExport(long customerID, int order) throws ServerArchipelException {
        // Reads the customer's transactions with status code 10. Order 2 sorts by wearer number,
        // transaction type and ID; any other value sorts by ID only.
        return SQLQueries.list(SELECT + "where t.customer_id = ? and t.status_id = ? order by "
                + (order == 2 ? "t.wearernumber, t.gdtransactiontype, t.gdtransaction_id" : "t.gdtransaction_id"),
                rs -> read(rs, new GDTransaction()), customerID, getStatusID("10"));
    }

    @Override
    public List<GDTransaction> getWnCSpecificGDCollectionToExport(long garmentDispenserID) throws ServerArchipelException {
        // The dispenser is matched through both its customer and its code, since transactions
        // store the dispenser code rather than its ID.
        return SQLQueries.list(SELECT + "join GARMENTDISPENSER gd on gd.customer_id = t.customer_id and gd.code = t.garmentdispensercode"
                + " where gd.garmentdispenser_id = ? and t.status_id = ? order by t.gdtransaction_id", rs -> read(rs, new GDTransaction()),
                garmentDispenserID, getStatusID("10"));
    }

    @Override
    public boolean isFoundTransaction(String productCode) throws ServerArchipelException {
        // True when any transaction of type 20 has this product code.
        return SQLQueries.exists("select 1 from GDTRANSACTION where gdtransactiontype = 20 and productcode = ?", productCode);
    }

    @Override
    public void setNAGDTransactionsExported(long customerID, ArrayList transactionIDs, int interfaceType) throws ServerArchipelException {
        // The status ID is looked up once. Each ID then gets its own update, stamped with today's
        // export date, and must be a Number. The customer_id condition leaves IDs of other
        // customers unchanged.
        long exported = getStatusID("20");
        for (Object id : transactionIDs)
            SQLQueries.update("update GDTRANSACTION set status_id = ?, exportdate = ?, systemuser_id = ?, timestamp = ?"
                    + " where gdtransaction_id = ? and customer_id = ?", exported, new java.sql.Date(System.currentTimeMillis()),
                    getSysUserID(), new Timestamp(System.currentTimeMillis()), ((Number) id).longValue(), customerID);
    }

    @Override
    public void updateExportCreatedToSent(long customerID, ArrayList plantCodes) throws ServerArchipelException {
        // A null list does nothing, as does an empty one through the loop.
        if (plantCodes == null)
            return;
        // For each plant code, moves the customer's transactions with code 20 to code 30, stamping
        // the system user and the current time.
        for (Object plantCode : plantCodes)
            SQLQueries.update("update GDTRANSACTION set status_id = ?, systemuser_id = ?, timestamp = ? where customer_id = ? and status_id = ?"
                    + " and exists (select 1 from CUSTOMERGARMENTDISPENSER cgd join BUSINESSUNIT bu on bu.businessunit_id = cgd.businessunit_id"
                    + " join PLANT p on p.plant_id = bu.plant_id where cgd.customergarmentdispenser_id = ? and p.code = ?)",
                    getStatusID("30"), getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID, getStatusID("20"), customerID,
                    String.valueOf(plantCode));
    }

    @Override
    public void updateGDTTransactionNotInImportTransactionsFile(long customerNumber) throws ServerArchipelException {
        // Puts unanswered code 20 transactions back to code 10. The customer is found by customer
        // number, not by ID.
        SQLQueries.update("update GDTRANSACTION set status_id = ?, systemuser_id = ?, timestamp = ? where status_id = ? and answered = 'N'"
                + " and customer_id = (select customer_id from CUSTOMER where customernumber = ?)", getStatusID("10"), getSysUserID(),
                new Timestamp(System.currentTimeMillis()), getStatusID("20"), customerNumber);
    }

    @Override
    public void updateGDTransactionForABSExport(long transactionID, int priority, long garmentDispenserMessageID, long fieldIndex,
            String remark) throws ServerArchipelException {
        // Marks the transaction as answered. A message ID of zero or below is stored as NULL; for
        // example, 0 clears garmentdispensermessage_id.
        SQLQueries.update("update GDTRANSACTION set answered = 'Y', priority = ?, garmentdispensermessage_id = ?, fieldindex = ?, remark = ?,"
                + " systemuser_id = ?, timestamp = ? where gdtransaction_id = ?", priority,
                garmentDispenserMessageID > 0 ? Long.valueOf(garmentDispenserMessageID) : null, fieldIndex, remark, getSysUserID(),
                new Timestamp(System.currentTimeMillis()), transactionID);
    }
}
