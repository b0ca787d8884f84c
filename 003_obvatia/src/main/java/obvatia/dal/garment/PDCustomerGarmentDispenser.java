/*
 * Reads and writes the dispenser interface settings of a customer, one CUSTOMERGARMENTDISPENSER
 * row keyed by the customer's own ID, and answers the queries that pick customers, departments and
 * distribution points for dispenser import and export. The constructor builds the inherited
 * CREATE, STORE, LOAD and REMOVE texts from COLUMNS. bind sets their parameters in that same
 * column order, and read maps a row back onto the object, so COLUMNS, bind and read must change
 * together. Booleans are kept as "Y"/"N" texts and absent reason codes as SQL NULL.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CUSTOMERGARMENTDISPENSER table (one row a customer, under the
 * customer's ID).
 */
@Repository
@Scope("prototype")
public class PDCustomerGarmentDispenser extends PersistenceDelegate<CustomerGarmentDispenser> implements IPDCustomerGarmentDispenser {

    /**
     * The 25 settings columns in the order bind sets them; the key column is not among them,
     * because it is bound first on insert and last on update.
     */
    private static final String[] COLUMNS = {"interfacetype", "enhanced", "exporttogd", "importwearertrans", "importgarmtrans",
            "processinscan", "processoutscan", "noregularoutscan", "noregularoutscancustpool", "noregularoutscangenpool", "generalpool",
            "customerrelatedpool", "generalpoolordering", "usewearerIDfield", "usewearernumber", "importidcodelength",
            "importreasoncode_id", "importragreason_id", "lastexport", "lastimport", "numbertransexported", "numbertransimported",
            "numbererrors", "systemuser_id", "timestamp"};

    public PDCustomerGarmentDispenser() {
        // With 25 columns this yields "values (?" plus 25 times ", ?", so 26 placeholders: the key
        // followed by every column in COLUMNS order.
        CREATE = "insert into CUSTOMERGARMENTDISPENSER (customergarmentdispenser_id, " + String.join(", ", COLUMNS) + ") values (?"
                + ", ?".repeat(COLUMNS.length) + ")";
        // Joining with " = ?, " leaves the last column bare, so " = ?" is appended. The text
        // becomes "interfacetype = ?, enhanced = ?, ... timestamp = ?", with the key as the 26th
        // parameter.
        STORE = "update CUSTOMERGARMENTDISPENSER set " + String.join(" = ?, ", COLUMNS) + " = ? where customergarmentdispenser_id = ?";
        LOAD = "select * from CUSTOMERGARMENTDISPENSER where customergarmentdispenser_id = ?";
        REMOVE = "delete from CUSTOMERGARMENTDISPENSER where customergarmentdispenser_id = ?";
    }

    /**
     * Flags are written as "Y" or "N". read turns anything but "Y", a null included, back into
     * false.
     */
    private static String yn(boolean value) {
        return value ? "Y" : "N";
    }

    /**
     * A missing reason code is written as a NUMERIC null rather than an ID, and reasonCode turns
     * it back into null on reading.
     */
    private static void setID(PreparedStatement stmt, int index, ReasonCode reasonCode) throws SQLException {
        if (reasonCode == null)
            stmt.setNull(index, Types.NUMERIC);
        else
            stmt.setLong(index, reasonCode.getID());
    }

    /**
     * Sets the 25 column values starting at index and returns the next free index. Starting at 1
     * (store) it returns 26, the key's position in the update; starting at 2 (create) it returns
     * 27, which is not used.
     */
    private static int bind(PreparedStatement stmt, int index, CustomerGarmentDispenser cgd, long sysUserID) throws SQLException {
        stmt.setInt(index++, cgd.getInterfaceI());
        stmt.setString(index++, yn(cgd.isEnhanced()));
        stmt.setString(index++, yn(cgd.isExportToGD()));
        stmt.setString(index++, yn(cgd.isImportWearerTrans()));
        stmt.setString(index++, yn(cgd.isImportGarmTrans()));
        stmt.setString(index++, yn(cgd.isProcessInscan()));
        stmt.setString(index++, yn(cgd.isProcessOutscan()));
        stmt.setInt(index++, cgd.getNoRegularOutscan());
        stmt.setInt(index++, cgd.getNoRegularOutscanCustPool());
        stmt.setInt(index++, cgd.getNoRegularOutscanGenPool());
        stmt.setString(index++, yn(cgd.isGeneralPool()));
        stmt.setString(index++, yn(cgd.isCustomerRelatedPool()));
        stmt.setInt(index++, cgd.getGeneralPoolOrdering());
        stmt.setInt(index++, cgd.getUseWearerIDField());
        stmt.setString(index++, yn(cgd.useWearerNumber()));
        stmt.setInt(index++, cgd.getImportIDCodeLength());
        setID(stmt, index++, cgd.getImportReasonCode());
        setID(stmt, index++, cgd.getImportRagReason());
        stmt.setDate(index++, cgd.getLastExport());
        stmt.setDate(index++, cgd.getLastImport());
        stmt.setInt(index++, cgd.getNumberTransExported());
        stmt.setInt(index++, cgd.getNumberTransImported());
        stmt.setInt(index++, cgd.getNumberErrors());
        // The row's user and timestamp come from the caller's sysUserID and the current clock, not
        // from the object's own systemUserID and timestamp fields.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    /**
     * getLong gives 0 for a NULL column, so wasNull is what tells a missing reason code from an ID
     * of 0.
     */
    private static ReasonCode reasonCode(ResultSet rs, String column) throws SQLException {
        long id = rs.getLong(column);
        return rs.wasNull() ? null : new ReasonCode(id);
    }

    private static void read(ResultSet rs, CustomerGarmentDispenser cgd) throws SQLException {
        cgd.setID(rs.getLong("customergarmentdispenser_id"));
        // The row's key is the customer's ID, so the customer reference is rebuilt from it and
        // carries only that ID.
        cgd.setCustomer(new Customer(cgd.getID()));
        cgd.setInterfaceI(rs.getInt("interfacetype"));
        cgd.setEnhanced("Y".equals(rs.getString("enhanced")));
        cgd.setExportToGD("Y".equals(rs.getString("exporttogd")));
        cgd.setImportWearerTrans("Y".equals(rs.getString("importwearertrans")));
        cgd.setImportGarmTrans("Y".equals(rs.getString("importgarmtrans")));
        cgd.setProcessInscan("Y".equals(rs.getString("processinscan")));
        cgd.setProcessOutscan("Y".equals(rs.getString("processoutscan")));
        cgd.setNoRegularOutscan(rs.getInt("noregularoutscan"));
        cgd.setNoRegularOutscanCustPool(rs.getInt("noregularoutscancustpool"));
        cgd.setNoRegularOutscanGenPool(rs.getInt("noregularoutscangenpool"));
        cgd.setGeneralPool("Y".equals(rs.getString("generalpool")));
        cgd.setCustomerRelatedPool("Y".equals(rs.getString("customerrelatedpool")));
        cgd.setGeneralPoolOrdering(rs.getInt("generalpoolordering"));
        cgd.setUseWearerIDField(rs.getInt("usewearerIDfield"));
        cgd.setUseWearerNumber("Y".equals(rs.getString("usewearernumber")));
        cgd.setImportIDCodeLength(rs.getInt("importidcodelength"));
        cgd.setImportReasonCode(reasonCode(rs, "importreasoncode_id"));
        cgd.setImportRagReason(reasonCode(rs, "importragreason_id"));
        cgd.setLastExport(rs.getDate("lastexport"));
        cgd.setLastImport(rs.getDate("lastimport"));
        cgd.setNumberTransExported(rs.getInt("numbertransexported"));
        cgd.setNumberTransImported(rs.getInt("numbertransimported"));
        cgd.setNumberErrors(rs.getInt("numbererrors"));
        cgd.setSystemUserID(rs.getLong("systemuser_id"));
        cgd.setTimestamp(rs.getTimestamp("timestamp"));
    }

    @Override
    public void store(PreparedStatement stmt, CustomerGarmentDispenser obj, long sysUserID) throws Exception {
        // bind fills parameters 1 to 25 and returns 26, where the customer ID for the where clause
        // goes.
        stmt.setLong(bind(stmt, 1, obj, sysUserID), obj.getID());
        // An update that touches no row means the customer has no settings yet; it fails with
        // NO_DATA_FOUND instead of inserting one.
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * The settings take the ID of their customer.
     */
    @Override
    public long create(PreparedStatement stmt, CustomerGarmentDispenser obj, long sysUserID) throws Exception {
        // The caller must have set the customer's ID on the object before creating; that same ID
        // is returned as the new key.
        stmt.setLong(1, obj.getID());
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return obj.getID();
    }

    @Override
    public void loadInfo(PreparedStatement stmt, CustomerGarmentDispenser obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            // A customer without a settings row fails with NO_DATA_FOUND rather than leaving the
            // object unchanged.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            read(rs, obj);
        } finally {
            // Only the result set is closed here, also when reading fails; the statement belongs
            // to the caller.
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(CustomerGarmentDispenser obj) throws ServerArchipelException {
    }

    @Override
    public ArrayList<CustomerGarmentDispenser> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        // Returns every settings row, ordered by customer ID, each read in full as loadInfo reads
        // it.
        return SQLQueries.list("select * from CUSTOMERGARMENTDISPENSER order by customergarmentdispenser_id", rs -> {
            CustomerGarmentDispenser cgd = new CustomerGarmentDispenser();
            read(rs, cgd);
            return cgd;
        });
    }

    @Override
    public void storeInfo(CustomerGarmentDispenser customerGarmentDispenser) throws ServerArchipelException {
        // The settings row has no separate detail part, so storing the info writes the whole row
        // through store.
        store(customerGarmentDispenser);
    }

    @Override
    public boolean existsCGDForCustomer(long customerID, int interfaceType) throws ServerArchipelException {
        // Passing -1 as interfaceType matches any type, which is why the value is bound twice. For
        // example, (42, -1) is true whenever customer 42 has a row, while (42, 3) is true only
        // when that row's interface type is 3.
        return SQLQueries.exists("select 1 from CUSTOMERGARMENTDISPENSER where customergarmentdispenser_id = ? and (? = -1 or interfacetype = ?)",
                customerID, interfaceType, interfaceType);
    }

    @Override
    public int getCGDInterfaceType(long customerID) throws ServerArchipelException {
        // The type is read as a long and narrowed to int.
        return (int) SQLQueries.longValue("select interfacetype from CUSTOMERGARMENTDISPENSER where customergarmentdispenser_id = ?", 0,
                customerID);
    }

    /**
     * Maps the columns shared by both customer queries. businessunit_id is the alias of the nvl
     * expression, so it holds the customer's default invoice unit, else the dispenser settings'
     * unit.
     */
    private static Customer readCustomer(ResultSet rs) throws SQLException {
        Customer customer = new Customer(rs.getLong("customer_id"));
        customer.setNumber(rs.getLong("customernumber"));
        customer.setName(rs.getString("name"));
        customer.setSearchName(rs.getString("searchname"));
        customer.setDateActive(rs.getDate("dateactive"));
        customer.setDefaultInvoiceBU(new BusinessUnit(rs.getLong("businessunit_id")));
        // the interface type of the customer's dispensers: 4 marks a Unimat check-in customer
        customer.setAssociationType(rs.getInt("interfacetype"));
        return customer;
    }

    @Override
    public ArrayList<Customer> getCustomersForImportingGarmentDispenser() throws ServerArchipelException {
        // Picks customers with an interface type above 0 that import wearer transactions, garment
        // transactions or both, ordered by customer number.
        return SQLQueries.list("select c.customer_id, c.customernumber, c.name, c.searchname, c.dateactive,"
                + " nvl(c.defaultinvoicebu_id, cgd.businessunit_id) businessunit_id, cgd.interfacetype from CUSTOMERGARMENTDISPENSER cgd"
                + " join CUSTOMER c on c.customer_id = cgd.customergarmentdispenser_id where cgd.interfacetype > 0"
                + " and (cgd.importwearertrans = 'Y' or cgd.importgarmtrans = 'Y') order by c.customernumber",
                PDCustomerGarmentDispenser::readCustomer);
    }

    @Override
    public ArrayList<Customer> getCustomersToExport(long plantID, int minType, int maxType) throws ServerArchipelException {
        // The inner join on BUSINESSUNIT leaves out settings without a business unit. Only
        // customers flagged for export, whose unit is in the plant and whose interface type lies
        // in the inclusive range minType to maxType, are returned.
        return SQLQueries.list("select c.customer_id, c.customernumber, c.name, c.searchname, c.dateactive,"
                + " nvl(c.defaultinvoicebu_id, cgd.businessunit_id) businessunit_id, cgd.interfacetype from CUSTOMERGARMENTDISPENSER cgd"
                + " join CUSTOMER c on c.customer_id = cgd.customergarmentdispenser_id"
                + " join BUSINESSUNIT bu on bu.businessunit_id = cgd.businessunit_id"
                + " where bu.plant_id = ? and cgd.exporttogd = 'Y' and cgd.interfacetype between ? and ? order by c.customernumber",
                PDCustomerGarmentDispenser::readCustomer, plantID, minType, maxType);
    }

    @Override
    public ArrayList<Department> getDepartmentsNotExported(long customerID) throws ServerArchipelException {
        // Only departments still marked gdexported = 'N' are returned, with columns read by
        // position: ID, number, description, active flag.
        return SQLQueries.list("select department_id, departmentnumber, description, active from DEPARTMENT where customer_id = ?"
                + " and gdexported = 'N' order by departmentnumber", rs -> {
                    Department department = new Department(rs.getLong(1));
                    department.setNumber(rs.getLong(2));
                    department.setDescription(rs.getString(3));
                    department.setActive("Y".equals(rs.getString(4)));
                    return department;
                }, customerID);
    }

    /**
     * The distribution points not yet exported with what their 130 line names: the department's
     * number, the cost center (the distribution point's own, else its department's) and the delivery
     * point. One without a cost center or a delivery point is not among them.
     */
    @Override
    public ArrayList<DistributionPoint> getDistributionPointsNotExported(long customerID) throws ServerArchipelException {
        return SQLQueries.list("select dp.distributionpoint_id, d.department_id, d.departmentnumber, dp.distributionpointnumber,"
                + " dp.description, dp.active, cc.costcenter_id, cc.code, cc.description, dlp.deliverypoint_id, dlp.code, dlp.description"
                + " from DISTRIBUTIONPOINT dp join DEPARTMENT d on d.department_id = dp.department_id"
                + " join COSTCENTER cc on cc.costcenter_id = nvl(dp.costcenter_id, d.costcenter_id)"
                + " join DELIVERYPOINT dlp on dlp.deliverypoint_id = dp.deliverypoint_id where d.customer_id = ? and dp.gdexported = 'N'"
                + " order by dp.distributionpoint_id", rs -> {
                    // Columns are read by position in the select order: 1 to 6 for the point and
                    // its department, 7 to 9 for the cost center, 10 to 12 for the delivery point.
                    DistributionPoint distributionPoint = new DistributionPoint(rs.getLong(1));
                    Department department = new Department(rs.getLong(2));
                    department.setNumber(rs.getLong(3));
                    distributionPoint.setDepartment(department);
                    distributionPoint.setDistributionPointNumber(rs.getLong(4));
                    distributionPoint.setDescription(rs.getString(5));
                    distributionPoint.setActive("Y".equals(rs.getString(6)));
                    // The cost center read here is the one resolved by the nvl join, so it may be
                    // the department's rather than the point's own.
                    CostCenter costCenter = new CostCenter(rs.getLong(7));
                    costCenter.setCode(rs.getString(8));
                    costCenter.setDescription(rs.getString(9));
                    distributionPoint.setCostCenter(costCenter);
                    DeliveryPoint deliveryPoint = new DeliveryPoint(rs.getLong(10));
                    deliveryPoint.setCode(rs.getString(11));
                    deliveryPoint.setDescription(rs.getString(12));
                    distributionPoint.setDeliveryPoint(deliveryPoint);
                    return distributionPoint;
                }, customerID);
    }

    @Override
    public boolean isRelatedPoolCustomerGarmentDispenser(long customerID) throws ServerArchipelException {
        // True only when the customer has a settings row with the customer-related pool flag "Y";
        // a customer without a row gives false.
        return SQLQueries.exists("select 1 from CUSTOMERGARMENTDISPENSER where customergarmentdispenser_id = ? and customerrelatedpool = 'Y'",
                customerID);
    }
}
