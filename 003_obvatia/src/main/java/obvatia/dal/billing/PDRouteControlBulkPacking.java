/*
 * Reads and writes the ROUTECONTROLBULKPACKING table over JDBC. Each row holds, for one route
 * control, customer, product, size, finishing method and sequence number, the quantities to be
 * packed and packed, plus an active or a passive stock location. The constructor builds the
 * generic CRUD statements and hands them to the inherited persistence base; getCollection,
 * loadInfo and createOrStore map the eighteen columns in one fixed order.
 * prepareRouteForBulkPacking rebuilds a route's rows from its packing note lines in a fixed chain:
 * deactivate, two merges that reactivate or insert, delete untouched inactive rows, assign stock
 * locations per TYPE, then merge a status into ROUTECONTROLEXTRAINFO. The other methods serve the
 * packing flow, and every statement runs on the connection from Transaction.getConnection().
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlBulkPacking;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.bpa.request.BPAFullyPackProductRequestDTO;
import obvatia.dto.bpa.request.BPAShortageRequestDTO;
import obvatia.dto.bpa.response.BPARouteControlBulkPacking;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean for RouteControlBulkPacking entities. It fills the inherited statement
 * fields and uses the inherited helpers getParams, getTableNextID, getSession and
 * getResourceBundle.
 */
@Repository
public final class PDRouteControlBulkPacking extends PersistenceDelegate<RouteControlBulkPacking> implements IPDRouteControlBulkPacking {

    /**
     * Builds each SQL text once and stores it in the inherited statement fields. The parameter
     * order of CREATE and STORE is the order createOrStore binds against, and LOAD has the single
     * ID placeholder that loadInfo binds.
     */
    public PDRouteControlBulkPacking() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Returns the rows matching the selection criteria as fully populated entities, read column by
     * column in the select-list order of getSQLSelectAll.
     */
    @Override
    public ArrayList<RouteControlBulkPacking> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // The connection comes from Transaction.getConnection() and is not closed here; only the
        // result set and the statement are released in the finally block.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<RouteControlBulkPacking> al = null;
        try {
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            // The base query ends with "where 0 = 0", so a criteria clause can be appended with
            // AND without first checking whether a WHERE already exists.
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            // Bind variables are set only when getSQLWhere produced a clause, because without one
            // the statement has no placeholders to bind.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            // The fetch size only serves as the initial capacity of the list; a fetch size of zero
            // still yields a list that grows as rows are added.
            al = new ArrayList<>(rs.getFetchSize());
            RouteControlBulkPacking routeControlBulkPacking;
            while (rs.next()) {
                // index restarts at 1 for every row and advances in exactly the select-list order.
                // Adding or reordering a column in getSQLSelectAll therefore needs the same change
                // here and in loadInfo.
                int index = 1;
                routeControlBulkPacking = new RouteControlBulkPacking(rs.getLong(index++));
                routeControlBulkPacking.setRouteControl(new RouteControl(rs.getLong(index++)));
                // getLong returns 0 for SQL NULL, so wasNull is checked right after the read to
                // tell a row without a customer apart from customer ID 0.
                long customerID = rs.getLong(index++);
                if (rs.wasNull()) {
                    routeControlBulkPacking.setCustomer(null);
                } else {
                    routeControlBulkPacking.setCustomer(new CustomerLink(customerID));
                }
                // Product, size definition and finishing method are read without a wasNull check,
                // so a NULL in one of these columns would become a link with ID 0.
                routeControlBulkPacking.setProduct(new ProductLink(rs.getLong(index++)));
                routeControlBulkPacking.setSizeDefinition(new SizeDefinitionLink(rs.getLong(index++)));
                routeControlBulkPacking.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
                routeControlBulkPacking.setSequenceNr(rs.getInt(index++));
                routeControlBulkPacking.setCustomerProductCode(rs.getString(index++));
                routeControlBulkPacking.setCustomerProductDesc(rs.getString(index++));
                routeControlBulkPacking.setBundleSize(rs.getInt(index++));
                routeControlBulkPacking.setType(rs.getInt(index++));
                routeControlBulkPacking.setQuantityToBePacked(rs.getInt(index++));
                // The merges insert QUANTITYPACKED as NULL, and getInt reads that NULL as 0 here,
                // so this entity cannot tell a row with nothing recorded from one packed with 0.
                routeControlBulkPacking.setQuantityPacked(rs.getInt(index++));
                // Either location column may be NULL. populateStockLocation fills
                // ACTIVESTOCKLOCATION_ID for TYPE 1 to 3 and PASSIVESTOCKLOCATION_ID for TYPE 4,
                // each time through its own wasNull check.
                long activeStockLocationId = rs.getLong(index++);
                if (rs.wasNull()) {
                    routeControlBulkPacking.setActiveStockLocation(null);
                } else {
                    routeControlBulkPacking.setActiveStockLocation(new ActiveStockLocation(activeStockLocationId));
                }
                long passiveStockLocationId = rs.getLong(index++);
                if (rs.wasNull()) {
                    routeControlBulkPacking.setPassiveStockLocation(null);
                } else {
                    routeControlBulkPacking.setPassiveStockLocation(new StockRoomLocation(passiveStockLocationId));
                }
                // Only the exact string Y maps to true; N, NULL or any other text gives false.
                routeControlBulkPacking.setActive("Y".equals(rs.getString(index++)));
                routeControlBulkPacking.setSystemUserID(rs.getLong(index++));
                // SYSTEMUSER_ID and TIMESTAMP record the last writer and the write time, as set by
                // createOrStore or by the merge statements below.
                routeControlBulkPacking.setTimestamp(rs.getTimestamp(index++));
                al.add(routeControlBulkPacking);
            } // end-while
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    } // end-getCollection

    /**
     * Fills an entity whose ID is already set, using the LOAD statement's single placeholder. The
     * same index variable serves the bind and the reads: after binding parameter 1 it is 2, so
     * reading starts at ROUTECONTROL_ID and skips the ID column the entity already holds.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, RouteControlBulkPacking routeControlBulkPacking) throws SQLException {
        int index = 1;
        ResultSet rs = null;
        try {
            stmt.setLong(index++, routeControlBulkPacking.getID());
            rs = stmt.executeQuery();
            // An unknown ID throws an SQLException with ExceptionHandlerServer.NO_DATA_FOUND as
            // its vendor code. store raises the same signal when no row is updated.
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // From here on, the column reads and the null handling mirror getCollection, shifted
            // by the skipped ID column.
            routeControlBulkPacking.setRouteControl(new RouteControl(rs.getLong(index++)));
            long customerID = rs.getLong(index++);
            if (rs.wasNull()) {
                routeControlBulkPacking.setCustomer(null);
            } else {
                routeControlBulkPacking.setCustomer(new CustomerLink(customerID));
            }
            routeControlBulkPacking.setProduct(new ProductLink(rs.getLong(index++)));
            routeControlBulkPacking.setSizeDefinition(new SizeDefinitionLink(rs.getLong(index++)));
            routeControlBulkPacking.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
            routeControlBulkPacking.setSequenceNr(rs.getInt(index++));
            routeControlBulkPacking.setCustomerProductCode(rs.getString(index++));
            routeControlBulkPacking.setCustomerProductDesc(rs.getString(index++));
            routeControlBulkPacking.setBundleSize(rs.getInt(index++));
            routeControlBulkPacking.setType(rs.getInt(index++));
            routeControlBulkPacking.setQuantityToBePacked(rs.getInt(index++));
            routeControlBulkPacking.setQuantityPacked(rs.getInt(index++));
            long activeStockLocationId = rs.getLong(index++);
            if (rs.wasNull()) {
                routeControlBulkPacking.setActiveStockLocation(null);
            } else {
                routeControlBulkPacking.setActiveStockLocation(new ActiveStockLocation(activeStockLocationId));
            }
            long passiveStockLocationId = rs.getLong(index++);
            if (rs.wasNull()) {
                routeControlBulkPacking.setPassiveStockLocation(null);
            } else {
                routeControlBulkPacking.setPassiveStockLocation(new StockRoomLocation(passiveStockLocationId));
            }
            routeControlBulkPacking.setActive("Y".equals(rs.getString(index++)));
            routeControlBulkPacking.setSystemUserID(rs.getLong(index++));
            routeControlBulkPacking.setTimestamp(rs.getTimestamp(index++));
        } finally {
            // Only the result set is closed; the statement was passed in and is left open for the
            // caller.
            DbUtils.close(rs);
        }
    } // end-loadInfo

    /**
     * Nothing beyond what loadInfo reads is loaded for this entity.
     */
    @Override
    public void loadDetails(RouteControlBulkPacking routeControlBulkPacking) throws ServerArchipelException {
    } // end-loadDetails

    /**
     * Shared binder for CREATE and STORE. The insert lists the ID first and the update puts it in
     * its trailing WHERE clause, so the ID is bound first on create and last on store, with the
     * same seventeen data values in between. It returns the new ID on create and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, RouteControlBulkPacking routeControlBulkPacking, long sysUserID, boolean createOperation) throws SQLException {
        long id = 0;
        int index = 1;

        if (createOperation) {
            try {
                // On create the ID comes from getTableNextID and is written back to the entity
                // before binding, so the caller's object carries its new key. Any failure in that
                // lookup is replaced by an SQLException with the localized msgFail_to_get_nextID
                // text.
                id = getTableNextID("ROUTECONTROLBULKPACKING");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            routeControlBulkPacking.setID(id);
            stmt.setLong(index++, routeControlBulkPacking.getID());
        }
        // Route control, product, size definition and finishing method are dereferenced without a
        // null check, so the entity must carry all four before create or store.
        stmt.setLong(index++, routeControlBulkPacking.getRouteControl().getID());
        // Nullable foreign keys are bound with setNull as NUMERIC, so the column stores NULL
        // rather than 0, which matches the wasNull checks in the readers.
        if (routeControlBulkPacking.getCustomer() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, routeControlBulkPacking.getCustomer().getID());
        }
        stmt.setLong(index++, routeControlBulkPacking.getProduct().getID());
        stmt.setLong(index++, routeControlBulkPacking.getSizeDefinition().getID());
        stmt.setLong(index++, routeControlBulkPacking.getFinishingMethod().getID());
        stmt.setInt(index++, routeControlBulkPacking.getSequenceNr());
        stmt.setString(index++, routeControlBulkPacking.getCustomerProductCode());
        stmt.setString(index++, routeControlBulkPacking.getCustomerProductDesc());
        stmt.setInt(index++, routeControlBulkPacking.getBundleSize());
        stmt.setInt(index++, routeControlBulkPacking.getType());
        stmt.setInt(index++, routeControlBulkPacking.getQuantityToBePacked());
        stmt.setInt(index++, routeControlBulkPacking.getQuantityPacked());
        if (routeControlBulkPacking.getActiveStockLocation() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, routeControlBulkPacking.getActiveStockLocation().getID());
        }
        if (routeControlBulkPacking.getPassiveStockLocation() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, routeControlBulkPacking.getPassiveStockLocation().getID());
        }
        // ACTIVE is stored as the single character Y or N that the readers compare against.
        stmt.setString(index++, routeControlBulkPacking.isActive() ? "Y" : "N");
        // SYSTEMUSER_ID comes from the sysUserID argument and TIMESTAMP from the server clock at
        // bind time; the entity's own user and timestamp fields are not written.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        // Only the update has the trailing WHERE placeholder, which ends up as parameter 18. On
        // create, parameters run from the ID at 1 to the timestamp at 18.
        if (!createOperation) {
            stmt.setLong(index++, routeControlBulkPacking.getID());
        }
        int rows = stmt.executeUpdate();
        // On store, zero updated rows means the ID no longer exists, which is reported with
        // NO_DATA_FOUND.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    } // end-createOrStore

    /**
     * Inserts a new row and returns the ID that createOrStore obtained and set on the entity.
     */
    @Override
    public long create(PreparedStatement stmt, RouteControlBulkPacking routeControlBulkPacking, long sysUserID) throws SQLException {
        return createOrStore(stmt, routeControlBulkPacking, sysUserID, true);
    } // end-create

    /**
     * Updates the row identified by the entity's ID; createOrStore throws NO_DATA_FOUND when that
     * row is gone.
     */
    @Override
    public void store(PreparedStatement stmt, RouteControlBulkPacking routeControlBulkPacking, long sysUserID) throws SQLException {
        createOrStore(stmt, routeControlBulkPacking, sysUserID, false);
    } // end-store

    /**
     * The column order here fixes the read order in getCollection. The trailing "where 0 = 0" is
     * always true and lets criteria be appended with AND.
     */
    private static String getSQLSelectAll() {
        return " select "
                + "ROUTECONTROLBULKPACKING_ID, "
                + "ROUTECONTROL_ID, "
                + "CUSTOMER_LINK_ID, "
                + "PRODUCT_LINK_ID, "
                + "SIZEDEFINITION_LINK_ID, "
                + "FINISHINGMETHOD_ID, "
                + "SEQUENCENUMBER, "
                + "CUSTOMPRODUCTCODE, "
                + "CUSTOMPRODUCTDESCRIPTION, "
                + "BUNDLESIZE, "
                + "TYPE, "
                + "QUANTITYTOBEPACKED, "
                + "QUANTITYPACKED, "
                + "ACTIVESTOCKLOCATION_ID, "
                + "PASSIVESTOCKLOCATION_ID, "
                + "ACTIVE, "
                + "SYSTEMUSER_ID, "
                + "TIMESTAMP "
                + " from ROUTECONTROLBULKPACKING "
                + " where 0 = 0 ";
    } // end-getSQLSelectAll

    /**
     * Same column list as getSQLSelectAll, restricted to one ID. loadInfo reads it starting from
     * the second column.
     */
    private static String getSQLSelectOneRecord() {
        return " select "
                + "ROUTECONTROLBULKPACKING_ID, "
                + "ROUTECONTROL_ID, "
                + "CUSTOMER_LINK_ID, "
                + "PRODUCT_LINK_ID, "
                + "SIZEDEFINITION_LINK_ID, "
                + "FINISHINGMETHOD_ID, "
                + "SEQUENCENUMBER, "
                + "CUSTOMPRODUCTCODE, "
                + "CUSTOMPRODUCTDESCRIPTION, "
                + "BUNDLESIZE, "
                + "TYPE, "
                + "QUANTITYTOBEPACKED, "
                + "QUANTITYPACKED, "
                + "ACTIVESTOCKLOCATION_ID, "
                + "PASSIVESTOCKLOCATION_ID, "
                + "ACTIVE, "
                + "SYSTEMUSER_ID, "
                + "TIMESTAMP "
                + " from ROUTECONTROLBULKPACKING "
                + " where ROUTECONTROLBULKPACKING_ID = ? ";
    } // end-getSQLSelectOneRecord

    /**
     * getParams(18) supplies one placeholder per listed column, in the order createOrStore binds
     * them on create.
     */
    private static String getSQLInsert() {
        return " insert into ROUTECONTROLBULKPACKING "
                + " (ROUTECONTROLBULKPACKING_ID, "
                + "ROUTECONTROL_ID, "
                + "CUSTOMER_LINK_ID, "
                + "PRODUCT_LINK_ID, "
                + "SIZEDEFINITION_LINK_ID, "
                + "FINISHINGMETHOD_ID, "
                + "SEQUENCENUMBER, "
                + "CUSTOMPRODUCTCODE, "
                + "CUSTOMPRODUCTDESCRIPTION, "
                + "BUNDLESIZE, "
                + "TYPE, "
                + "QUANTITYTOBEPACKED, "
                + "QUANTITYPACKED, "
                + "ACTIVESTOCKLOCATION_ID, "
                + "PASSIVESTOCKLOCATION_ID, "
                + "ACTIVE, "
                + "SYSTEMUSER_ID, "
                + "TIMESTAMP ) "
                + " values ( " + getParams(18) + " )";
    } // end-getSQLInsert

    /**
     * Seventeen SET placeholders are followed by the ID in the WHERE clause, matching the binding
     * order createOrStore uses when createOperation is false.
     */
    private static String getSQLUpdate() {
        return " update ROUTECONTROLBULKPACKING "
                + " set  "
                + "ROUTECONTROL_ID = ?, "
                + "CUSTOMER_LINK_ID = ?, "
                + "PRODUCT_LINK_ID = ?, "
                + "SIZEDEFINITION_LINK_ID = ?, "
                + "FINISHINGMETHOD_ID = ?, "
                + "SEQUENCENUMBER = ?, "
                + "CUSTOMPRODUCTCODE = ?, "
                + "CUSTOMPRODUCTDESCRIPTION = ?, "
                + "BUNDLESIZE = ?, "
                + "TYPE = ?, "
                + "QUANTITYTOBEPACKED = ?, "
                + "QUANTITYPACKED = ?, "
                + "ACTIVESTOCKLOCATION_ID = ?, "
                + "PASSIVESTOCKLOCATION_ID = ?, "
                + "ACTIVE = ?, "
                + "SYSTEMUSER_ID = ?, "
                + "TIMESTAMP = ? "
                + " where ROUTECONTROLBULKPACKING_ID = ? ";
    } // end-getSQLUpdate

    /**
     * Deletes a single row by primary key; the ID is the only placeholder.
     */
    private static String getSQLDelete() {
        return " delete from ROUTECONTROLBULKPACKING where ROUTECONTROLBULKPACKING_ID = ? ";
    } // end-getSQLDelete

    /**
     * FOR UPDATE locks the selected row until the surrounding transaction commits or rolls back,
     * and returns the row's last writer and write time.
     */
    private static String getLockAndGetUpdateInfo() {
        return " select SYSTEMUSER_ID, TIMESTAMP from ROUTECONTROLBULKPACKING where ROUTECONTROLBULKPACKING_ID = ? for update ";
    } // end-getLockAndGetUpdateInfo

    /**
     * Lists all rows of one route control for the packing flow, as DTOs with display text already
     * resolved. The code falls back from the custom value to the product's own code, and the
     * description to the product description in the session language; size and color descriptions
     * also come in that language. No filter on ACTIVE is applied.
     */
    @Override
    public List<BPARouteControlBulkPacking> getBulkPackingProducts(long routeControlID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<BPARouteControlBulkPacking> rcBulkPackingList = new ArrayList<>();
        // The session language ID is bound three times, once for each of the product, size and
        // color description subqueries.
        long languageID = getSession().getCurrentLanguage().getID();
        try {
            // The inner join to SYSTEMSETTING requires a BPAGROUPSEQ setting for the route's
            // plant; without one the query returns no rows. INSTR orders rows by where the type's
            // text occurs in that setting's value. With a value of 3124, type 3 sorts first
            // (position 1) and type 4 last (position 4), while a type absent from the value gets 0
            // and sorts ahead of all. Within a type, rows follow location priority or picking
            // sequence, then the location text, customer and product code.
            String sqlStatement = "select RCBP.ROUTECONTROLBULKPACKING_ID,\r\n"
                    + "       RCBP.TYPE,\r\n"
                    + "       NVL(RCBP.CUSTOMPRODUCTCODE, P.CODE) PRODUCTCODE,\r\n"
                    + "       NVL(RCBP.CUSTOMPRODUCTDESCRIPTION,\r\n"
                    + "           (select PD.DESCRIPTION\r\n"
                    + "              from PRODUCT_DESC PD\r\n"
                    + "             where PD.PRODUCT_ID = RCBP.PRODUCT_LINK_ID\r\n"
                    + "               and PD.LANGUAGE_ID = ?)) PRODUCTDESC,\r\n"
                    + "       (select SD.DESCRIPTION\r\n"
                    + "          from SIZEDEFINITION_DESC SD\r\n"
                    + "         where SD.SIZEDEFINITION_ID = RCBP.SIZEDEFINITION_LINK_ID\r\n"
                    + "           and SD.LANGUAGE_ID = ?) SIZEDESC,\r\n"
                    + "       (select CD.DESCRIPTION\r\n"
                    + "          from COLOR_DESC CD\r\n"
                    + "         where CD.COLOR_ID = P.COLOR_ID\r\n"
                    + "           and CD.LANGUAGE_ID = ?) COLOR,\r\n"
                    + "       C.NAME CUSTOMERNAME,\r\n"
                    + "       case\r\n"
                    + "         when RCBP.ACTIVESTOCKLOCATION_ID is not null then\r\n"
                    + "          trim(ASL.SECTION) || '-' || trim(ASL.LOCATION)\r\n"
                    + "         else\r\n"
                    + "          case\r\n"
                    + "            when RCBP.PASSIVESTOCKLOCATION_ID is not null then\r\n"
                    + "             trim(SRL.ROWCODE) || '-' || trim(SRL.LOCATIONCODE)\r\n"
                    + "            else\r\n"
                    + "             null\r\n"
                    + "          end\r\n"
                    + "       end LOCATION,\r\n"
                    + "       RCBP.BUNDLESIZE,\r\n"
                    + "       RCBP.QUANTITYTOBEPACKED,\r\n"
                    + "       RCBP.QUANTITYPACKED\r\n"
                    + "  from ROUTECONTROLBULKPACKING RCBP\r\n"
                    + "  join PRODUCT P\r\n"
                    + "    on P.PRODUCT_ID = RCBP.PRODUCT_LINK_ID\r\n"
                    + "  join ROUTECONTROL RC\r\n"
                    + "    on RC.ROUTECONTROL_ID = RCBP.ROUTECONTROL_ID\r\n"
                    + "  join SYSTEMSETTING SS\r\n"
                    + "    on (SS.PLANT_ID = RC.PLANT_ID and SS.NAME = ?)\r\n"
                    + "  left outer join CUSTOMER C\r\n"
                    + "    on C.CUSTOMER_ID = RCBP.CUSTOMER_LINK_ID\r\n"
                    + "  left outer join ACTIVESTOCKLOCATION ASL\r\n"
                    + "    on ASL.ACTIVESTOCKLOCATION_ID = RCBP.ACTIVESTOCKLOCATION_ID\r\n"
                    + "  left outer join STOCKROOMLOCATION SRL\r\n"
                    + "    on SRL.STOCKROOMLOCATION_ID = RCBP.PASSIVESTOCKLOCATION_ID\r\n"
                    + " where RCBP.ROUTECONTROL_ID = ?\r\n"
                    + " order by INSTR(SS.VALUE, RCBP.TYPE),\r\n"
                    + "          NVL(ASL.PRIORITY, SRL.PICKINGSEQUENCE),\r\n"
                    + "          LOCATION,\r\n"
                    + "          RCBP.CUSTOMER_LINK_ID,\r\n"
                    + "          P.CODE nulls last\r\n"
                    + "";

            stmt = con.prepareStatement(sqlStatement);
            // Placeholders are bound in text order: three language IDs, then the setting name,
            // then the route control ID.
            int index = 1;
            stmt.setLong(index++, languageID);
            stmt.setLong(index++, languageID);
            stmt.setLong(index++, languageID);
            stmt.setString(index++, "BPAGROUPSEQ");
            stmt.setLong(index++, routeControlID);
            rs = stmt.executeQuery();
            BPARouteControlBulkPacking rcBulkPacking;
            while (rs.next()) {
                index = 1;
                rcBulkPacking = new BPARouteControlBulkPacking();
                rcBulkPacking.setId(rs.getLong(index++));
                rcBulkPacking.setType(rs.getInt(index++));
                rcBulkPacking.setProductCode(rs.getString(index++));
                rcBulkPacking.setProductDesc(rs.getString(index++));
                rcBulkPacking.setSizeDesc(rs.getString(index++));
                rcBulkPacking.setColor(rs.getString(index++));
                rcBulkPacking.setCustomerName(rs.getString(index++));
                // LOCATION is built in SQL from the trimmed section and location of the active
                // stock location. When only a passive location is set, it uses the row code and
                // location code instead, and it is NULL when neither is set.
                rcBulkPacking.setLocation(rs.getString(index++));
                rcBulkPacking.setBundleSize(rs.getInt(index++));
                rcBulkPacking.setQuantityToBePacked(rs.getInt(index++));
                // QUANTITYPACKED stays NULL until packing or a shortage is recorded. The setter is
                // called only for a non-null value, leaving the DTO untouched for rows where
                // nothing has been recorded yet.
                int quantityPacked = rs.getInt(index++);
                if (!rs.wasNull()) {
                    rcBulkPacking.setQuantityPacked(quantityPacked);
                }
                rcBulkPackingList.add(rcBulkPacking);
            } // end-while

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return rcBulkPackingList;
    }

    /**
     * Rebuilds the bulk packing rows of one route from its current packing notes, and the step
     * order matters. Marking everything inactive first means only rows the two merges touch end up
     * active again. The merges keep existing rows and their packed amounts while refreshing
     * targets. The delete then removes only unbacked rows with nothing packed, locations are
     * assigned once the row set is final, and the status sees the final quantities. Deleting
     * before the merges would drop every unpacked row and recreate it under a new ID.
     */
    @Override
    public void prepareRouteForBulkPacking(long routeControlID) throws ServerArchipelException {
        setInactiveAllRows(routeControlID);
        inserOrUpdateRouteControlBulkPackingForTypeCustomerLogoMat(routeControlID);
        inserOrUpdateRouteControlBulkPackingForTypeDifferentThan1(routeControlID);
        deleteInactiveRows(routeControlID);
        populateStockLocation(routeControlID);
        updateBulkPackingStatusInRouteControlExtranInfo(routeControlID);
    }

    /**
     * Marks every row of the route inactive. The merges that follow set ACTIVE back to Y on each
     * row they match or insert, so whatever still holds N afterwards has no current packing note
     * line behind it.
     */
    public void setInactiveAllRows(long routeControlID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = " update ROUTECONTROLBULKPACKING RCBP\r\n"
                    + "     set RCBP.ACTIVE = 'N'\r\n"
                    + "   where RCBP.ROUTECONTROL_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, routeControlID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

    }

    //RouteControlBulkPacking for Packingnotes type customer logo mat(1)
    public void inserOrUpdateRouteControlBulkPackingForTypeCustomerLogoMat(long routeControlID) throws ServerArchipelException {
        // Creates one row per piece for packing note lines whose product has
        // BULKPACKINGACTIVESTOCKTYPE 1, or whose customer product extra info has
        // SPECIFICBULKPACKINGTYPE 1. Each row gets TYPE 1, bundle size 1 and one piece to pack,
        // which lets populateStockLocationForCustomerLogoMat give each sequence number its own
        // ranked unique item.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The source multiplies each packing note line by the row generator D (values 1 to
            // 100) and keeps sequence numbers up to TOBEDELIVEREDAMOUNT. A line with 3 pieces
            // yields SEQNR 1, 2 and 3, and no line yields more than 100 rows. DISTINCT leaves one
            // source row per customer, product, size, finishing method and sequence number; a
            // merge cannot update one target row from two source rows. Custom code and description
            // prefer the customer product list entry valid on the driving date, else the highest
            // value over all dates.
            String sqlStatement = "merge into ROUTECONTROLBULKPACKING RCBP\r\n"
                    + " using (select distinct(RC.ROUTECONTROL_ID),\r\n"
                    + "               C.CUSTOMER_ID,\r\n"
                    + "               PNL.PRODUCT_ID,\r\n"
                    + "               PNL.SIZEDEFINITION_ID,\r\n"
                    + "               PNL.FINISHINGMETHOD_ID,\r\n"
                    + "               NVL((select max(PLPC.CUSTOMCODE)\r\n"
                    + "                     from PRODUCTLISTPERCUSTOMER PLPC\r\n"
                    + "                    where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n"
                    + "                      and PLPC.PRODUCT_ID = PNL.PRODUCT_ID\r\n"
                    + "                      and PLPC.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID\r\n"
                    + "                      and PLPC.FINISHINGMETHOD_ID = PNL.FINISHINGMETHOD_ID\r\n"
                    + "                      and PLPC.DATEACTIVE <= RC.DRIVINGDATE\r\n"
                    + "                      and PLPC.DATEINACTIVE >= RC.DRIVINGDATE),\r\n"
                    + "                   (select max(PLPC.CUSTOMCODE)\r\n"
                    + "                      from PRODUCTLISTPERCUSTOMER PLPC\r\n"
                    + "                     where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n"
                    + "                       and PLPC.PRODUCT_ID = PNL.PRODUCT_ID\r\n"
                    + "                       and PLPC.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID\r\n"
                    + "                       and PLPC.FINISHINGMETHOD_ID = PNL.FINISHINGMETHOD_ID)) PRODUCTCODE,\r\n"
                    + "               NVL((select max(PLPC.CUSTOMDESCRIPTION)\r\n"
                    + "                     from PRODUCTLISTPERCUSTOMER PLPC\r\n"
                    + "                    where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n"
                    + "                      and PLPC.PRODUCT_ID = PNL.PRODUCT_ID\r\n"
                    + "                      and PLPC.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID\r\n"
                    + "                      and PLPC.FINISHINGMETHOD_ID = PNL.FINISHINGMETHOD_ID\r\n"
                    + "                      and PLPC.DATEACTIVE <= RC.DRIVINGDATE\r\n"
                    + "                      and PLPC.DATEINACTIVE >= RC.DRIVINGDATE),\r\n"
                    + "                   (select max(PLPC.CUSTOMDESCRIPTION)\r\n"
                    + "                      from PRODUCTLISTPERCUSTOMER PLPC\r\n"
                    + "                     where PLPC.CUSTOMER_ID = C.CUSTOMER_ID\r\n"
                    + "                       and PLPC.PRODUCT_ID = PNL.PRODUCT_ID\r\n"
                    + "                       and PLPC.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID\r\n"
                    + "                       and PLPC.FINISHINGMETHOD_ID = PNL.FINISHINGMETHOD_ID)) PRODUCTDESCRIPTION,\r\n"
                    + "               D.SEQNR,\r\n"
                    + "               1 TOBEDELIV\r\n"
                    + "          from ROUTECONTROL RC\r\n"
                    + "          join PACKINGNOTE PN\r\n"
                    + "            on PN.ROUTECONTROL_ID = RC.ROUTECONTROL_ID\r\n"
                    + "          join PACKINGNOTELINE PNL\r\n"
                    + "            on PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID\r\n"
                    + "          join PRODUCT P\r\n"
                    + "            on P.PRODUCT_ID = PNL.PRODUCT_ID\r\n"
                    + "          join DISTRIBUTIONPOINT DP\r\n"
                    + "            on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID\r\n"
                    + "          join DEPARTMENT D\r\n"
                    + "            on D.DEPARTMENT_ID = DP.DEPARTMENT_ID\r\n"
                    + "          join CUSTOMER C\r\n"
                    + "            on C.CUSTOMER_ID = D.CUSTOMER_ID\r\n"
                    + "          join STATUS ST\r\n"
                    + "            on ST.STATUS_ID = PN.STATUS_ID\r\n"
                    + "          left outer join PRODUCTLISTPERCUSTOMER PLPC2\r\n"
                    + "    \t\t\t\t on PLPC2.PRODUCT_ID = P.PRODUCT_ID\r\n"
                    + "   \t\t\t\tand PLPC2.CUSTOMER_ID = C.CUSTOMER_ID\r\n"
                    + "   \t\t\t\tand PLPC2.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID\r\n"
                    + "           and PLPC2.FINISHINGMETHOD_ID = PNL.FINISHINGMETHOD_ID\r\n"
                    + "  \t\t\t\t left outer join PLPCEXTRAINFO PEI\r\n"
                    + "    \t\t\t\t on PEI.PRODUCTLISTPERCUSTOMER_ID = PLPC2.PRODUCTLISTPERCUSTOMER_ID,\r\n"
                    + "         (select ROWNUM as SEQNR from DUAL connect by ROWNUM <= 100) D\r\n"
                    + "         where RC.ROUTECONTROL_ID = ?\r\n"
                    + "           and PNL.PUTUPTYPE in (?, ?)\r\n"
                    + "           and ((P.BULKPACKINGACTIVESTOCKTYPE = ? and exists\n"
                    + "         (select PEI.PRODUCTLISTPERCUSTOMER_ID\n"
                    + "            from PLPCEXTRAINFO PEI\n"
                    + "           where PEI.PRODUCTLISTPERCUSTOMER_ID =\n"
                    + "                 PLPC2.PRODUCTLISTPERCUSTOMER_ID\n"
                    + "             and PEI.SPECIFICBULKPACKINGTYPE = ?)) or exists\n"
                    + "         (select PEI.PRODUCTLISTPERCUSTOMER_ID\n"
                    + "           from PLPCEXTRAINFO PEI\n"
                    + "          where PEI.PRODUCTLISTPERCUSTOMER_ID =\n"
                    + "                PLPC2.PRODUCTLISTPERCUSTOMER_ID\n"
                    + "            and PEI.SPECIFICBULKPACKINGTYPE = ?) or\n"
                    + "          P.BULKPACKINGACTIVESTOCKTYPE = ?)\n"
                    + "           and ST.CODE <> ? -- exclude cancelled packingnotes\r\n"
                    + "           and D.SEQNR <= PNL.TOBEDELIVEREDAMOUNT) MERGE_QUERY\r\n"
                    + " on (RCBP.ROUTECONTROL_ID = MERGE_QUERY.ROUTECONTROL_ID and RCBP.CUSTOMER_LINK_ID = MERGE_QUERY.CUSTOMER_ID and RCBP.PRODUCT_LINK_ID = MERGE_QUERY.PRODUCT_ID and RCBP.SIZEDEFINITION_LINK_ID = MERGE_QUERY.SIZEDEFINITION_ID and RCBP.FINISHINGMETHOD_ID = MERGE_QUERY.FINISHINGMETHOD_ID and RCBP.SEQUENCENUMBER = MERGE_QUERY.SEQNR)\r\n"
                    + " when not matched then\r\n"
                    + "   insert\r\n"
                    + "     (ROUTECONTROLBULKPACKING_ID,\r\n"
                    + "      ROUTECONTROL_ID,\r\n"
                    + "      CUSTOMER_LINK_ID,\r\n"
                    + "      PRODUCT_LINK_ID,\r\n"
                    + "      SIZEDEFINITION_LINK_ID,\r\n"
                    + "      FINISHINGMETHOD_ID,\r\n"
                    + "      CUSTOMPRODUCTCODE,\r\n"
                    + "      CUSTOMPRODUCTDESCRIPTION,\r\n"
                    + "      BUNDLESIZE,\r\n"
                    + "      type,\r\n"
                    + "      QUANTITYTOBEPACKED,\r\n"
                    + "      QUANTITYPACKED,\r\n"
                    + "      SYSTEMUSER_ID,\r\n"
                    + "      timestamp,\r\n"
                    + "      SEQUENCENUMBER,\r\n"
                    + "      ACTIVE)\r\n"
                    + "   values\r\n"
                    + "     (SEQ_ROUTECONTROLBULKPACKING.NEXTVAL,\r\n"
                    + "      MERGE_QUERY.ROUTECONTROL_ID,\r\n"
                    + "      MERGE_QUERY.CUSTOMER_ID,\r\n"
                    + "      MERGE_QUERY.PRODUCT_ID,\r\n"
                    + "      MERGE_QUERY.SIZEDEFINITION_ID,\r\n"
                    + "      MERGE_QUERY.FINISHINGMETHOD_ID,\r\n"
                    + "      MERGE_QUERY.PRODUCTCODE,\r\n"
                    + "      MERGE_QUERY.PRODUCTDESCRIPTION,\r\n"
                    + "      1, -- bundlesize\r\n"
                    + "      1, -- type\r\n"
                    + "      MERGE_QUERY.TOBEDELIV,\r\n"
                    + "      null, -- quantitypacked null initially\r\n"
                    + "      ?,\r\n"
                    + "      sysdate,\r\n"
                    + "      MERGE_QUERY.SEQNR,\r\n"
                    + "      'Y')\r\n"
                    + " when matched then\r\n"
                    + "   update\r\n"
                    + "      set RCBP.QUANTITYTOBEPACKED       = MERGE_QUERY.TOBEDELIV,\r\n"
                    + "          RCBP.CUSTOMPRODUCTCODE        = MERGE_QUERY.PRODUCTCODE,\r\n"
                    + "          RCBP.CUSTOMPRODUCTDESCRIPTION = MERGE_QUERY.PRODUCTDESCRIPTION,\r\n"
                    + "          RCBP.ACTIVE                   = 'Y',\r\n"
                    + "          RCBP.TYPE                   \t = 1,\r\n"
                    + "          RCBP.TIMESTAMP                = SYSDATE,\r\n"
                    + "          RCBP.SYSTEMUSER_ID            = ?\r\n"
                    + "";

            stmt = con.prepareStatement(sqlStatement);
            // Ten placeholders are bound in text order: the route control; put-up types 2 and 4;
            // the values 1, 0, 1 and 1 used in the stock type and specific type conditions; the
            // status code text to exclude; and the session user for the insert branch and again
            // for the update branch.
            int index = 1;
            stmt.setLong(index++, routeControlID);
            stmt.setInt(index++, 2);
            stmt.setInt(index++, 4);
            stmt.setInt(index++, 1);
            stmt.setInt(index++, 0);
            stmt.setInt(index++, 1);
            stmt.setInt(index++, 1);
            stmt.setString(index++, "40");
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setLong(index, getSession().getSysUserProfile().getID());
            // Matched rows are reactivated and get a fresh code, description and TYPE 1, but keep
            // QUANTITYPACKED, so recorded progress survives a rerun. New rows start with
            // QUANTITYPACKED NULL, which is the condition deleteInactiveRows checks.
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

    }

    // RouteControlBulkPacking for packingnotes with type different than 1
    public void inserOrUpdateRouteControlBulkPackingForTypeDifferentThan1(long routeControlID) throws ServerArchipelException {
        // Creates or refreshes one aggregated row per key, with SEQUENCENUMBER 1 and the summed
        // amount of all matching lines. A line qualifies when its product's stock type is not 1
        // and its specific type is 0 or missing, or when its specific type is 2. TYPE is derived
        // as follows: stock type 1 with specific type 2 gives 2, stock type 0 gives 4, and any
        // other stock type is used as it stands.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The customer depends on the product's stock type. Type 1 keeps the department's
            // customer. Type 2 uses DECODE on CUSTOMERRELATED: CUSTOMER_ID for 1 and 0,
            // BILLTOCUSTOMER for 2, MASTERACCOUNT_ID for 3, COMMONCUSTOMER_ID for 4,
            // OTHERCUSTOMER_ID for 5, otherwise NULL. Any other stock type gives NULL, so a stock
            // type 3 product ordered by several customers collapses into one row with a NULL
            // customer and the summed amount. The ON clause compares customers through NVL(-1) so
            // such rows find their existing target.
            String sqlStatement = "merge into ROUTECONTROLBULKPACKING RCBP\r\n"
                    + " using (select RC.ROUTECONTROL_ID,\r\n"
                    + "               RC.DRIVINGDATE,\r\n"
                    + "               case\r\n"
                    + "                 when P.BULKPACKINGACTIVESTOCKTYPE = 1 then\r\n"
                    + "                  C.CUSTOMER_ID\r\n"
                    + "                 when P.BULKPACKINGACTIVESTOCKTYPE = 2 then\r\n"
                    + "                  DECODE(C.CUSTOMERRELATED,\r\n"
                    + "                         1,\r\n"
                    + "                         C.CUSTOMER_ID,\r\n"
                    + "                         2,\r\n"
                    + "                         C.BILLTOCUSTOMER,\r\n"
                    + "                         3,\r\n"
                    + "                         C.MASTERACCOUNT_ID,\r\n"
                    + "                         4,\r\n"
                    + "                         C.COMMONCUSTOMER_ID,\r\n"
                    + "                         5,\r\n"
                    + "                         C.OTHERCUSTOMER_ID,\r\n"
                    + "                         0,\r\n"
                    + "                         C.CUSTOMER_ID,\r\n"
                    + "                         null)\r\n"
                    + "                 else\r\n"
                    + "                  null\r\n"
                    + "               end CUSTOMER_ID,\r\n"
                    + "               PNL.PRODUCT_ID,\r\n"
                    + "               PNL.SIZEDEFINITION_ID,\r\n"
                    + "               PNL.FINISHINGMETHOD_ID,\r\n"
                    + "               P.CODE PRODUCTCODE,\r\n"
                    + "               case  \r\n"
                    + "\t\t\t\t\t         when PEI.SPECIFICBULKPACKINGTYPE = 1 then\r\n"
                    + "\t\t\t\t\t            1\r\n"
                    + "\t\t\t\t\t         when (P.BULKPACKINGACTIVESTOCKTYPE = 1 and \r\n"
                    + "\t\t\t\t\t         \t\t   PEI.SPECIFICBULKPACKINGTYPE = 2) then\r\n"
                    + "\t\t\t\t\t            2\r\n"
                    + "\t\t\t\t\t         when P.BULKPACKINGACTIVESTOCKTYPE = 0 then  \r\n"
                    + "\t\t\t\t\t            4\r\n"
                    + "\t\t\t\t\t         else \r\n"
                    + "\t\t\t\t\t         \t\tP.BULKPACKINGACTIVESTOCKTYPE \r\n"
                    + "\t\t\t\t\t      end as BULKPACKINGACTIVESTOCKTYPE,\r\n"
                    + "               PS.PACKINGAMOUNT,\r\n"
                    + "               1 SEQNR, -- sequencenumber always 1 for activestocktypes <> 1\r\n"
                    + "               sum(PNL.TOBEDELIVEREDAMOUNT) TOBEDELIV\r\n"
                    + "          from ROUTECONTROL RC\r\n"
                    + "          join PACKINGNOTE PN\r\n"
                    + "            on PN.ROUTECONTROL_ID = RC.ROUTECONTROL_ID\r\n"
                    + "          join PACKINGNOTELINE PNL\r\n"
                    + "            on PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID\r\n"
                    + "          join PRODUCT P\r\n"
                    + "            on P.PRODUCT_ID = PNL.PRODUCT_ID\r\n"
                    + "          join DISTRIBUTIONPOINT DP\r\n"
                    + "            on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID\r\n"
                    + "          join DEPARTMENT D\r\n"
                    + "            on D.DEPARTMENT_ID = DP.DEPARTMENT_ID\r\n"
                    + "          join CUSTOMER C\r\n"
                    + "            on C.CUSTOMER_ID = D.CUSTOMER_ID\r\n"
                    + "          join PRODUCTSIZE PS\r\n"
                    + "            on PS.PRODUCT_ID = PNL.PRODUCT_ID\r\n"
                    + "           and PS.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID\r\n"
                    + "          join STATUS ST\r\n"
                    + "            on ST.STATUS_ID = PN.STATUS_ID\r\n"
                    + "          left outer join PRODUCTLISTPERCUSTOMER PLPC2  \r\n"
                    + "\t\t\t\t\t   on PLPC2.CUSTOMER_ID = C.CUSTOMER_ID  \r\n"
                    + "\t\t\t\t\t  and PLPC2.PRODUCT_ID = P.PRODUCT_ID  \r\n"
                    + "\t\t\t\tand PLPC2.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID\r\n"
                    + "           and PLPC2.FINISHINGMETHOD_ID = PNL.FINISHINGMETHOD_ID\r\n"
                    + "\t\t\t\t\t left outer join PLPCEXTRAINFO PEI  \r\n"
                    + "\t\t\t\t\t   on PLPC2.PRODUCTLISTPERCUSTOMER_ID = PEI.PRODUCTLISTPERCUSTOMER_ID\r\n"
                    + "         where RC.ROUTECONTROL_ID = ?\r\n"
                    + "           and PNL.PUTUPTYPE in (?, ?)\r\n"
                    + "            and ((P.BULKPACKINGACTIVESTOCKTYPE <> ? and\r\n"
                    + "       \t\t\t\t\t (PEI.SPECIFICBULKPACKINGTYPE = ? \t\t\t\t\t\t"
                    + "\t\t\t\tor PEI.SPECIFICBULKPACKINGTYPE is null)) or\r\n"
                    + "              PEI.SPECIFICBULKPACKINGTYPE = ?)\r\n"
                    + "           and ST.CODE <> ?\r\n"
                    + "           and PNL.TOBEDELIVEREDAMOUNT > 0\r\n"
                    + "         group by RC.ROUTECONTROL_ID,\r\n"
                    + "                  RC.DRIVINGDATE,\r\n"
                    + "                  case\r\n"
                    + "                    when P.BULKPACKINGACTIVESTOCKTYPE = 1 then\r\n"
                    + "                     C.CUSTOMER_ID\r\n"
                    + "                    when P.BULKPACKINGACTIVESTOCKTYPE = 2 then\r\n"
                    + "                     DECODE(C.CUSTOMERRELATED,\r\n"
                    + "                            1,\r\n"
                    + "                            C.CUSTOMER_ID,\r\n"
                    + "                            2,\r\n"
                    + "                            C.BILLTOCUSTOMER,\r\n"
                    + "                            3,\r\n"
                    + "                            C.MASTERACCOUNT_ID,\r\n"
                    + "                            4,\r\n"
                    + "                            C.COMMONCUSTOMER_ID,\r\n"
                    + "                            5,\r\n"
                    + "                            C.OTHERCUSTOMER_ID,\r\n"
                    + "                            0,\r\n"
                    + "                            C.CUSTOMER_ID,\r\n"
                    + "                            null)\r\n"
                    + "                    else\r\n"
                    + "                     null\r\n"
                    + "                  end,\r\n"
                    + "                  PNL.PRODUCT_ID,\r\n"
                    + "                  PNL.SIZEDEFINITION_ID,\r\n"
                    + "                  PNL.FINISHINGMETHOD_ID,\r\n"
                    + "                  P.CODE,\r\n"
                    + "                  case  \r\n"
                    + "\t\t\t\t\t           when PEI.SPECIFICBULKPACKINGTYPE = 1 then\r\n"
                    + "\t\t\t\t\t              1\r\n"
                    + "\t\t\t\t\t           when (P.BULKPACKINGACTIVESTOCKTYPE = 1 and \r\n"
                    + "\t\t\t\t\t         \t\t   PEI.SPECIFICBULKPACKINGTYPE = 2) then\r\n"
                    + "\t\t\t\t\t              2\r\n"
                    + "\t\t\t\t\t           when P.BULKPACKINGACTIVESTOCKTYPE = 0 then  \r\n"
                    + "\t\t\t\t\t             \t4\r\n"
                    + "\t\t\t\t\t           else \r\n"
                    + "\t\t\t\t\t              P.BULKPACKINGACTIVESTOCKTYPE  \r\n"
                    + "\t\t\t\t\t         end, \r\n"
                    + "                  PS.PACKINGAMOUNT) MERGE_QUERY\r\n"
                    + " on (RCBP.ROUTECONTROL_ID = MERGE_QUERY.ROUTECONTROL_ID and NVL(RCBP.CUSTOMER_LINK_ID, -1) = NVL(MERGE_QUERY.CUSTOMER_ID, -1) and RCBP.PRODUCT_LINK_ID = MERGE_QUERY.PRODUCT_ID and RCBP.SIZEDEFINITION_LINK_ID = MERGE_QUERY.SIZEDEFINITION_ID and RCBP.FINISHINGMETHOD_ID = MERGE_QUERY.FINISHINGMETHOD_ID and RCBP.SEQUENCENUMBER = MERGE_QUERY.SEQNR)\r\n"
                    + " when not matched then\r\n"
                    + "   insert\r\n"
                    + "     (ROUTECONTROLBULKPACKING_ID,\r\n"
                    + "      ROUTECONTROL_ID,\r\n"
                    + "      CUSTOMER_LINK_ID,\r\n"
                    + "      PRODUCT_LINK_ID,\r\n"
                    + "      SIZEDEFINITION_LINK_ID,\r\n"
                    + "      FINISHINGMETHOD_ID,\r\n"
                    + "      CUSTOMPRODUCTCODE,\r\n"
                    + "      CUSTOMPRODUCTDESCRIPTION,\r\n"
                    + "      BUNDLESIZE,\r\n"
                    + "      type,\r\n"
                    + "      QUANTITYTOBEPACKED,\r\n"
                    + "      QUANTITYPACKED,\r\n"
                    + "      SYSTEMUSER_ID,\r\n"
                    + "      timestamp,\r\n"
                    + "      SEQUENCENUMBER,\r\n"
                    + "      ACTIVE)\r\n"
                    + "   values\r\n"
                    + "     (SEQ_ROUTECONTROLBULKPACKING.NEXTVAL,\r\n"
                    + "      MERGE_QUERY.ROUTECONTROL_ID,\r\n"
                    + "      MERGE_QUERY.CUSTOMER_ID,\r\n"
                    + "      MERGE_QUERY.PRODUCT_ID,\r\n"
                    + "      MERGE_QUERY.SIZEDEFINITION_ID,\r\n"
                    + "      MERGE_QUERY.FINISHINGMETHOD_ID,\r\n"
                    + "\t\t\tNVL((select max(PLPC.CUSTOMCODE)\r\n"
                    + "           from PRODUCTLISTPERCUSTOMER PLPC\r\n"
                    + "          where PLPC.CUSTOMER_ID = MERGE_QUERY.CUSTOMER_ID\r\n"
                    + "            and PLPC.PRODUCT_ID = MERGE_QUERY.PRODUCT_ID\r\n"
                    + "            and PLPC.SIZEDEFINITION_ID = MERGE_QUERY.SIZEDEFINITION_ID\r\n"
                    + "            and PLPC.FINISHINGMETHOD_ID = MERGE_QUERY.FINISHINGMETHOD_ID\r\n"
                    + "            and PLPC.DATEACTIVE <= MERGE_QUERY.DRIVINGDATE\r\n"
                    + "            and PLPC.DATEINACTIVE >= MERGE_QUERY.DRIVINGDATE),\r\n"
                    + "         (select max(PLPC.CUSTOMCODE)\r\n"
                    + "            from PRODUCTLISTPERCUSTOMER PLPC\r\n"
                    + "           where PLPC.CUSTOMER_ID = MERGE_QUERY.CUSTOMER_ID\r\n"
                    + "             and PLPC.PRODUCT_ID = MERGE_QUERY.PRODUCT_ID\r\n"
                    + "             and PLPC.SIZEDEFINITION_ID = MERGE_QUERY.SIZEDEFINITION_ID\r\n"
                    + "             and PLPC.FINISHINGMETHOD_ID = MERGE_QUERY.FINISHINGMETHOD_ID)),\r\n"
                    + "     NVL((select max(PLPC.CUSTOMDESCRIPTION)\r\n"
                    + "           from PRODUCTLISTPERCUSTOMER PLPC\r\n"
                    + "          where PLPC.CUSTOMER_ID = MERGE_QUERY.CUSTOMER_ID\r\n"
                    + "            and PLPC.PRODUCT_ID = MERGE_QUERY.PRODUCT_ID\r\n"
                    + "            and PLPC.SIZEDEFINITION_ID = MERGE_QUERY.SIZEDEFINITION_ID\r\n"
                    + "            and PLPC.FINISHINGMETHOD_ID = MERGE_QUERY.FINISHINGMETHOD_ID\r\n"
                    + "            and PLPC.DATEACTIVE <= MERGE_QUERY.DRIVINGDATE\r\n"
                    + "            and PLPC.DATEINACTIVE >= MERGE_QUERY.DRIVINGDATE),\r\n"
                    + "         (select max(PLPC.CUSTOMDESCRIPTION)\r\n"
                    + "            from PRODUCTLISTPERCUSTOMER PLPC\r\n"
                    + "           where PLPC.CUSTOMER_ID = MERGE_QUERY.CUSTOMER_ID\r\n"
                    + "             and PLPC.PRODUCT_ID = MERGE_QUERY.PRODUCT_ID\r\n"
                    + "             and PLPC.SIZEDEFINITION_ID = MERGE_QUERY.SIZEDEFINITION_ID\r\n"
                    + "             and PLPC.FINISHINGMETHOD_ID = MERGE_QUERY.FINISHINGMETHOD_ID)),"
                    + "      MERGE_QUERY.PACKINGAMOUNT, -- bundlesize\r\n"
                    + "      MERGE_QUERY.BULKPACKINGACTIVESTOCKTYPE,\r\n"
                    + "      MERGE_QUERY.TOBEDELIV,\r\n"
                    + "      null, -- quantitypacked null initially            \r\n"
                    + "      ?,\r\n"
                    + "      sysdate,\r\n"
                    + "      MERGE_QUERY.SEQNR,\r\n"
                    + "      'Y')\r\n"
                    + " when matched then\r\n"
                    + "   update\r\n"
                    + "      set RCBP.QUANTITYTOBEPACKED = MERGE_QUERY.TOBEDELIV,\r\n"
                    + "          RCBP.BUNDLESIZE         = MERGE_QUERY.PACKINGAMOUNT,\r\n"
                    + "          RCBP.ACTIVE             = 'Y',\r\n"
                    + "          RCBP.TYPE               = MERGE_QUERY.BULKPACKINGACTIVESTOCKTYPE,\r\n"
                    + "          RCBP.TIMESTAMP          = SYSDATE,\r\n"
                    + "          RCBP.SYSTEMUSER_ID      = ?\r\n"
                    + "";

            stmt = con.prepareStatement(sqlStatement);
            // Nine placeholders are bound in text order: the route control; put-up types 2 and 4;
            // 1 for the excluded stock type; 0 for the specific type accepted alongside NULL; 2
            // for the specific type that always qualifies; the excluded status code text; and the
            // session user for insert and update.
            int index = 1;
            stmt.setLong(index++, routeControlID);
            stmt.setInt(index++, 2);
            stmt.setInt(index++, 4);
            stmt.setInt(index++, 1);
            stmt.setInt(index++, 0);
            stmt.setInt(index++, 2);
            stmt.setString(index++, "40");
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setLong(index, getSession().getSysUserProfile().getID());
            // Only lines with a positive amount and a PRODUCTSIZE record take part, and
            // PACKINGAMOUNT from that record becomes the bundle size. Custom code and description
            // are looked up only on insert; with a NULL customer they stay NULL, and
            // getBulkPackingProducts then shows the product's own code and description. The
            // matched branch refreshes amount, bundle size, TYPE and ACTIVE but leaves
            // QUANTITYPACKED and the custom texts as they were.
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Removes rows that neither merge reactivated, but only when QUANTITYPACKED is NULL. A row on
     * which packing or a shortage was recorded is kept even though inactive. Neither
     * getBulkPackingProducts nor the status total filters on ACTIVE, so such a row still appears
     * in both.
     */
    public void deleteInactiveRows(long routeControlID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "delete from ROUTECONTROLBULKPACKING RCBP\r\n"
                    + " where RCBP.ROUTECONTROL_ID = ?\r\n"
                    + "   and RCBP.ACTIVE = 'N'\r\n"
                    + "   and RCBP.QUANTITYPACKED is null";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, routeControlID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

    }

    /**
     * Each step updates only rows of one TYPE value (1, 2, 3 and 4 in call order), so the steps
     * touch disjoint rows. Types 1 to 3 receive an active stock location and type 4 a passive
     * stock room location.
     */
    public void populateStockLocation(long routeControlID) throws ServerArchipelException {
        populateStockLocationForCustomerLogoMat(routeControlID);
        populateStockLocationForBulkLogoMat(routeControlID);
        populateStockLocationForPool(routeControlID);
        populateStockLocationForOneWay(routeControlID);
    }

    /**
     * For TYPE 1 rows not yet fully packed, picks an active stock location from unique items that
     * match the row's customer, product, size and finishing method and currently sit in an active
     * stock location. Candidates are ranked per row by MATCHSCORE, then STAYCHANGEDATE, then item
     * ID. MATCHSCORE is 1 when the item's planned out date equals the route's original driving
     * date and its planned route is this route, 2 when only the date matches, and 3 otherwise.
     */
    public void populateStockLocationForCustomerLogoMat(long routeControlID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A row takes the candidate whose rank equals its SEQUENCENUMBER minus the number of
            // fully packed TYPE 1 rows with the same key, so unpacked sequence rows spread over
            // different items; with two fully packed siblings, sequence 5 takes rank 3. A row
            // whose rank exceeds the candidate count finds no match, and since the merge has only
            // a matched branch, it keeps its previous location. NVL(-1) makes a NULL packed amount
            // count as not packed.
            String sqlStatement = " merge into ROUTECONTROLBULKPACKING RCBUPA\r\n"
                    + " using (select X.ROUTECONTROLBULKPACKING_ID, X.ACTIVESTOCKLOCATION_ID\r\n"
                    + "          from (select ROW_NUMBER() OVER(partition by Y.ROUTECONTROLBULKPACKING_ID order by Y.MATCHSCORE, Y.STAYCHANGEDATE, Y.UNIQUEITEM_ID nulls last) as MATNR,\r\n"
                    + "                       Y.ROUTECONTROLBULKPACKING_ID,\r\n"
                    + "                       Y.ACTIVESTOCKLOCATION_ID\r\n"
                    + "                  from (select /*+index (u XIF11UNIQUEITEM)*/ -- hint to search via index on relatedcustomer_id\r\n"
                    + "                         RCBP.ROUTECONTROLBULKPACKING_ID,\r\n"
                    + "                         U.ACTIVESTOCKLOCATION_ID,\r\n"
                    + "                         case\r\n"
                    + "                           when (UR.PLANNEDOUTDATE = RC.ORIGINALDRIVINGDATE and\r\n"
                    + "                                UR.PLANNEDOUTROUTE_ID = RC.ROUTE_ID) then\r\n"
                    + "                            1\r\n"
                    + "                           else\r\n"
                    + "                            case\r\n"
                    + "                              when (UR.PLANNEDOUTDATE = RC.ORIGINALDRIVINGDATE) then\r\n"
                    + "                               2\r\n"
                    + "                              else\r\n"
                    + "                               3\r\n"
                    + "                            end\r\n"
                    + "                         end MATCHSCORE,\r\n"
                    + "                         U.STAYCHANGEDATE,\r\n"
                    + "                         U.UNIQUEITEM_ID \r\n"
                    + "                          from UNIQUEITEM U\r\n"
                    + "                          left outer join UNIQUEITEMROUTE UR\r\n"
                    + "                            on (UR.UNIQUEITEM_ID = U.UNIQUEITEM_ID),\r\n"
                    + "                         ROUTECONTROL RC, ROUTECONTROLBULKPACKING RCBP\r\n"
                    + "                         where U.RELATEDCUSTOMER_ID = RCBP.CUSTOMER_LINK_ID\r\n"
                    + "                           and U.PRODUCT_ID = RCBP.PRODUCT_LINK_ID\r\n"
                    + "                           and U.SIZEDEFINITION_ID = RCBP.SIZEDEFINITION_LINK_ID\r\n"
                    + "                    \t\t\t\tand U.FINISHINGMETHOD_ID = RCBP.FINISHINGMETHOD_ID\r\n"
                    + "                           and U.ACTIVESTOCKLOCATION_ID is not null\r\n"
                    + "                           and RCBP.ROUTECONTROL_ID = ?\r\n"
                    + "                           and RCBP.TYPE = ?\r\n"
                    + "                           and NVL(RCBP.QUANTITYPACKED, -1) <>\r\n"
                    + "                               RCBP.QUANTITYTOBEPACKED -- only determine when not yet packed\r\n"
                    + "                           and RC.ROUTECONTROL_ID = RCBP.ROUTECONTROL_ID) Y) X,\r\n"
                    + "               ROUTECONTROLBULKPACKING RCB\r\n"
                    + "         where RCB.ROUTECONTROLBULKPACKING_ID = X.ROUTECONTROLBULKPACKING_ID\r\n"
                    + "           and RCB.SEQUENCENUMBER = X.MATNR +\r\n"
                    + "       NVL((select count(1)\r\n"
                    + "             from ROUTECONTROLBULKPACKING Q\r\n"
                    + "            where Q.ROUTECONTROL_ID = RCB.ROUTECONTROL_ID\r\n"
                    + "              and Q.CUSTOMER_LINK_ID = RCB.CUSTOMER_LINK_ID\r\n"
                    + "              and Q.PRODUCT_LINK_ID = RCB.PRODUCT_LINK_ID\r\n"
                    + "              and Q.SIZEDEFINITION_LINK_ID = RCB.SIZEDEFINITION_LINK_ID\r\n"
                    + "              and Q.FINISHINGMETHOD_ID = RCB.FINISHINGMETHOD_ID\r\n"
                    + "              and Q.TYPE = 1\r\n"
                    + "              and Q.QUANTITYPACKED = Q.QUANTITYTOBEPACKED),\r\n"
                    + "           0)) MERGEQUERY\r\n"
                    + " on (RCBUPA.ROUTECONTROLBULKPACKING_ID = MERGEQUERY.ROUTECONTROLBULKPACKING_ID)\r\n"
                    + " when matched then\r\n"
                    + "   update\r\n"
                    + "      set RCBUPA.ACTIVESTOCKLOCATION_ID = MERGEQUERY.ACTIVESTOCKLOCATION_ID";

            stmt = con.prepareStatement(sqlStatement);
            // Binds the route control and TYPE 1.
            int index = 1;
            stmt.setLong(index++, routeControlID);
            stmt.setInt(index++, 1);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

    }

    /**
     * For TYPE 2 rows whose packed amount is NULL or below target, sets the active stock location.
     * It takes the first active location in the route's plant that allows multiple storage and
     * holds content for the row's product, size and customer, where NULL customers match through
     * -1. Content with the exact finishing method is preferred, and content with a NULL finishing
     * method is used only when none exists. Ties go by priority, section, location. If neither
     * lookup finds anything, the column is set to NULL, overwriting any earlier location.
     */
    public void populateStockLocationForBulkLogoMat(long routeControlID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "  update ROUTECONTROLBULKPACKING RCBP\r\n" +
"    set RCBP.ACTIVESTOCKLOCATION_ID = NVL((select X.ACTIVESTOCKLOCATION_ID\r\n" +
"                                            from (select AC.ACTIVESTOCKLOCATION_ID\r\n" +
"                                                    from ACTIVESTOCKLOCATIONCONTENT AC\r\n" +
"                                                    join ACTIVESTOCKLOCATION AL\r\n" +
"                                                      on AL.ACTIVESTOCKLOCATION_ID =\r\n" +
"                                                         AC.ACTIVESTOCKLOCATION_ID\r\n" +
"                                                    join BUSINESSUNIT B\r\n" +
"                                                      on B.BUSINESSUNIT_ID =\r\n" +
"                                                         AL.BUSINESSUNIT_ID,\r\n" +
"                                                   ROUTECONTROL RC\r\n" +
"                                                   where AL.MULTIPLESTORAGEALLOWED = 'Y'\r\n" +
"                                                     and AL.ACTIVE = 'Y'\r\n" +
"                                                     and RC.ROUTECONTROL_ID =\r\n" +
"                                                         RCBP.ROUTECONTROL_ID\r\n" +
"                                                     and B.PLANT_ID =\r\n" +
"                                                         RC.PLANT_ID\r\n" +
"                                                     and NVL(AC.CUSTOMER_ID,\r\n" +
"                                                             -1) =\r\n" +
"                                                         NVL(RCBP.CUSTOMER_LINK_ID,\r\n" +
"                                                             -1)\r\n" +
"                                                     and AC.PRODUCT_ID =\r\n" +
"                                                         RCBP.PRODUCT_LINK_ID\r\n" +
"                                                     and AC.SIZEDEFINITION_ID =\r\n" +
"                                                         RCBP.SIZEDEFINITION_LINK_ID\r\n" +
"                                                     and AC.FINISHINGMETHOD_ID =\r\n" +
"                                                         RCBP.FINISHINGMETHOD_ID -- exact match on finishingmethod\r\n" +
"                                                   order by AL.PRIORITY,\r\n" +
"                                                            AL.SECTION,\r\n" +
"                                                            AL.LOCATION) X\r\n" +
"                                           where ROWNUM = 1),\r\n" +
"                                          (select X.ACTIVESTOCKLOCATION_ID\r\n" +
"                                             from (select AC.ACTIVESTOCKLOCATION_ID\r\n" +
"                                                     from ACTIVESTOCKLOCATIONCONTENT AC\r\n" +
"                                                     join ACTIVESTOCKLOCATION AL\r\n" +
"                                                       on AL.ACTIVESTOCKLOCATION_ID =\r\n" +
"                                                          AC.ACTIVESTOCKLOCATION_ID\r\n" +
"                                                     join BUSINESSUNIT B\r\n" +
"                                                       on B.BUSINESSUNIT_ID =\r\n" +
"                                                          AL.BUSINESSUNIT_ID,\r\n" +
"                                                    ROUTECONTROL RC\r\n" +
"                                                    where AL.MULTIPLESTORAGEALLOWED = 'Y'\r\n" +
"                                                      and AL.ACTIVE = 'Y'\r\n" +
"                                                      and RC.ROUTECONTROL_ID =\r\n" +
"                                                          RCBP.ROUTECONTROL_ID\r\n" +
"                                                      and B.PLANT_ID =\r\n" +
"                                                          RC.PLANT_ID\r\n" +
"                                                      and NVL(AC.CUSTOMER_ID,\r\n" +
"                                                              -1) =\r\n" +
"                                                          NVL(RCBP.CUSTOMER_LINK_ID,\r\n" +
"                                                              -1)\r\n" +
"                                                      and AC.PRODUCT_ID =\r\n" +
"                                                          RCBP.PRODUCT_LINK_ID\r\n" +
"                                                      and AC.SIZEDEFINITION_ID =\r\n" +
"                                                          RCBP.SIZEDEFINITION_LINK_ID\r\n" +
"                                                      and AC.FINISHINGMETHOD_ID is null -- finishingmethod null\r\n" +
"                                                    order by AL.PRIORITY,\r\n" +
"                                                             AL.SECTION,\r\n" +
"                                                             AL.LOCATION) X\r\n" +
"                                            where ROWNUM = 1))\r\n" +
"  where RCBP.ROUTECONTROL_ID = ?\r\n" +
"    and RCBP.TYPE = ?\r\n" +
"    and NVL(RCBP.QUANTITYPACKED, -1) < RCBP.QUANTITYTOBEPACKED";

            stmt = con.prepareStatement(sqlStatement);
            // Binds the route control and TYPE 2.
            int index = 1;
            stmt.setLong(index++, routeControlID);
            stmt.setInt(index++, 2);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

    }

    /**
     * Runs the same two-stage lookup as populateStockLocationForBulkLogoMat, for TYPE 3 rows,
     * except that only content without a customer qualifies, whatever customer the row itself
     * carries. No match again sets the column to NULL.
     */
    public void populateStockLocationForPool(long routeControlID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = " update ROUTECONTROLBULKPACKING RCBP\r\n" +
"    set RCBP.ACTIVESTOCKLOCATION_ID = NVL((select X.ACTIVESTOCKLOCATION_ID\r\n" +
"                                            from (select AC.ACTIVESTOCKLOCATION_ID\r\n" +
"                                                    from ACTIVESTOCKLOCATIONCONTENT AC\r\n" +
"                                                    join ACTIVESTOCKLOCATION AL\r\n" +
"                                                      on AL.ACTIVESTOCKLOCATION_ID =\r\n" +
"                                                         AC.ACTIVESTOCKLOCATION_ID\r\n" +
"                                                    join BUSINESSUNIT B\r\n" +
"                                                      on B.BUSINESSUNIT_ID =\r\n" +
"                                                         AL.BUSINESSUNIT_ID,\r\n" +
"                                                   ROUTECONTROL RC\r\n" +
"                                                   where AL.MULTIPLESTORAGEALLOWED = 'Y'\r\n" +
"                                                     and AL.ACTIVE = 'Y'\r\n" +
"                                                     and RC.ROUTECONTROL_ID =\r\n" +
"                                                         RCBP.ROUTECONTROL_ID\r\n" +
"                                                     and B.PLANT_ID =\r\n" +
"                                                         RC.PLANT_ID\r\n" +
"                                                     and AC.CUSTOMER_ID is null\r\n" +
"                                                     and AC.PRODUCT_ID =\r\n" +
"                                                         RCBP.PRODUCT_LINK_ID\r\n" +
"                                                     and AC.SIZEDEFINITION_ID =\r\n" +
"                                                         RCBP.SIZEDEFINITION_LINK_ID\r\n" +
"                                                     and AC.FINISHINGMETHOD_ID =\r\n" +
"                                                         RCBP.FINISHINGMETHOD_ID -- exact match on finishingmethod\r\n" +
"                                                   order by AL.PRIORITY,\r\n" +
"                                                            AL.SECTION,\r\n" +
"                                                            AL.LOCATION) X\r\n" +
"                                           where ROWNUM = 1),\r\n" +
"                                          (select X.ACTIVESTOCKLOCATION_ID\r\n" +
"                                             from (select AC.ACTIVESTOCKLOCATION_ID\r\n" +
"                                                     from ACTIVESTOCKLOCATIONCONTENT AC\r\n" +
"                                                     join ACTIVESTOCKLOCATION AL\r\n" +
"                                                       on AL.ACTIVESTOCKLOCATION_ID =\r\n" +
"                                                          AC.ACTIVESTOCKLOCATION_ID\r\n" +
"                                                     join BUSINESSUNIT B\r\n" +
"                                                       on B.BUSINESSUNIT_ID =\r\n" +
"                                                          AL.BUSINESSUNIT_ID,\r\n" +
"                                                    ROUTECONTROL RC\r\n" +
"                                                    where AL.MULTIPLESTORAGEALLOWED = 'Y'\r\n" +
"                                                      and AL.ACTIVE = 'Y'\r\n" +
"                                                      and RC.ROUTECONTROL_ID =\r\n" +
"                                                          RCBP.ROUTECONTROL_ID\r\n" +
"                                                      and B.PLANT_ID =\r\n" +
"                                                          RC.PLANT_ID\r\n" +
"                                                      and AC.CUSTOMER_ID is null\r\n" +
"                                                      and AC.PRODUCT_ID =\r\n" +
"                                                          RCBP.PRODUCT_LINK_ID\r\n" +
"                                                      and AC.SIZEDEFINITION_ID =\r\n" +
"                                                          RCBP.SIZEDEFINITION_LINK_ID\r\n" +
"                                                      and AC.FINISHINGMETHOD_ID is null -- finishingmethod null\r\n" +
"                                                    order by AL.PRIORITY,\r\n" +
"                                                             AL.SECTION,\r\n" +
"                                                             AL.LOCATION) X\r\n" +
"                                            where ROWNUM = 1))\r\n" +
"  where RCBP.ROUTECONTROL_ID = ?\r\n" +
"    and RCBP.TYPE = ?\r\n" +
"    and NVL(RCBP.QUANTITYPACKED, -1) < RCBP.QUANTITYTOBEPACKED";

            stmt = con.prepareStatement(sqlStatement);
            // Binds the route control and TYPE 3.
            int index = 1;
            stmt.setLong(index++, routeControlID);
            stmt.setInt(index++, 3);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

    }


    /**
     * For TYPE 4 rows still below target, sets PASSIVESTOCKLOCATION_ID to a stock room location.
     * The location must have a picking location type, hold stock of a quality grade flagged
     * NEWGARMENT for the row's product and size, and be in a stock room serving a business unit of
     * the route's plant. The lowest servicing priority wins, then the largest QTYNONUNIQUE.
     * Customer and finishing method are not compared, and no candidate sets the column to NULL.
     */
    public void populateStockLocationForOneWay(long routeControlID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = " update ROUTECONTROLBULKPACKING RCBP\r\n"
                    + "    set RCBP.PASSIVESTOCKLOCATION_ID =\r\n"
                    + "        (select Y.STOCKROOMLOCATION_ID\r\n"
                    + "           from (select SL.STOCKROOMLOCATION_ID\r\n"
                    + "                   from STOCKROOMLOCATION SL\r\n"
                    + "                   join LOCATIONTYPE LT\r\n"
                    + "                     on LT.LOCATIONTYPE_ID = SL.LOCATIONTYPE_ID\r\n"
                    + "                   join STOCKQUANTITY SQ\r\n"
                    + "                     on SQ.STOCKROOMLOCATION_ID = SL.STOCKROOMLOCATION_ID\r\n"
                    + "                   join STOCKRESERVATIONPERGRADE SRG\r\n"
                    + "                     on SRG.STOCKRESERVATIONPERGRADE_ID =\r\n"
                    + "                        SQ.STOCKRESERVATIONPERGRADE_ID\r\n"
                    + "                   join STOCKDEFINITIONPERITEM SDI\r\n"
                    + "                     on SDI.STOCKDEFINITIONPERITEM_ID =\r\n"
                    + "                        SRG.STOCKDEFINITIONPERITEM_ID\r\n"
                    + "                   join STOCKROOM SR\r\n"
                    + "                     on SR.STOCKROOM_ID = SDI.STOCKROOM_ID\r\n"
                    + "                   join STOCKROOMSSERVICINGBU SRSB\r\n"
                    + "                     on SRSB.STOCKROOM_ID = SR.STOCKROOM_ID\r\n"
                    + "                   join BUSINESSUNIT BU\r\n"
                    + "                     on BU.BUSINESSUNIT_ID = SRSB.BUSINESSUNIT_ID\r\n"
                    + "                   join QUALITYGRADE Q\r\n"
                    + "                     on Q.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID, ROUTECONTROL RC\r\n"
                    + "                  where LT.PICKINGLOCATION = 'Y'\r\n"
                    + "                    and Q.NEWGARMENT = 'Y'\r\n"
                    + "                    and SL.STOCKROOM_ID = SDI.STOCKROOM_ID\r\n"
                    + "                    and RC.ROUTECONTROL_ID = RCBP.ROUTECONTROL_ID\r\n"
                    + "                    and BU.PLANT_ID = RC.PLANT_ID\r\n"
                    + "                    and SDI.PRODUCT_ID = RCBP.PRODUCT_LINK_ID\r\n"
                    + "                    and SDI.SIZEDEFINITION_ID = RCBP.SIZEDEFINITION_LINK_ID\r\n"
                    + "                  order by SRSB.PRIORITY asc, SQ.QTYNONUNIQUE desc) Y\r\n"
                    + "          where ROWNUM = 1)\r\n"
                    + "  where RCBP.ROUTECONTROL_ID = ?\r\n"
                    + "    and RCBP.TYPE = ?\r\n"
                    + "    and NVL(RCBP.QUANTITYPACKED, -1) < RCBP.QUANTITYTOBEPACKED";

            stmt = con.prepareStatement(sqlStatement);
            // Binds the route control and TYPE 4.
            int index = 1;
            stmt.setLong(index++, routeControlID);
            stmt.setInt(index++, 4);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

    }

    /**
     * Keeps ROUTECONTROLEXTRAINFO.BULKPACKINGSTATUS in step with the rows. TOTALSHORT sums, per
     * row, the target minus the packed amount capped at that target, with NULL read as 0; rows (5
     * to pack, 3 packed) and (4 to pack, 6 packed) give 2 + 0 = 2. A route without an extra info
     * record gets one with status 1. An existing status 3 drops to 2 when anything is short, and
     * any other status is kept. A route without bulk packing rows yields no source row, so nothing
     * changes.
     */
    public void updateBulkPackingStatusInRouteControlExtranInfo(long routeControlID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "    merge into ROUTECONTROLEXTRAINFO RCI\r\n"
                    + "    using (select RCBP.ROUTECONTROL_ID,\r\n"
                    + "                  sum(RCBP.QUANTITYTOBEPACKED -\r\n"
                    + "                      LEAST(NVL(RCBP.QUANTITYPACKED, 0),\r\n"
                    + "                            RCBP.QUANTITYTOBEPACKED)) TOTALSHORT\r\n"
                    + "             from ROUTECONTROLBULKPACKING RCBP\r\n"
                    + "            where RCBP.ROUTECONTROL_ID = ?\r\n"
                    + "            group by RCBP.ROUTECONTROL_ID) MERGEQUERY\r\n"
                    + "    on (RCI.ROUTECONTROL_ID = MERGEQUERY.ROUTECONTROL_ID)\r\n"
                    + "    when not matched then\r\n"
                    + "      insert\r\n"
                    + "        (ROUTECONTROL_ID, BULKPACKINGSTATUS, SYSTEMUSER_ID, timestamp)\r\n"
                    + "      values\r\n"
                    + "        (MERGEQUERY.ROUTECONTROL_ID,\r\n"
                    + "         1, -- not started\r\n"
                    + "         ?,\r\n"
                    + "         sysdate)\r\n"
                    + "    when matched then\r\n"
                    + "      update\r\n"
                    + "         set RCI.BULKPACKINGSTATUS = case\r\n"
                    + "                                       when RCI.BULKPACKINGSTATUS = 3 and MERGEQUERY.TOTALSHORT > 0 then\r\n"
                    + "                                        2 -- in progress  when originally completed\r\n"
                    + "                                       else\r\n"
                    + "                                        RCI.BULKPACKINGSTATUS -- leave untouched\r\n"
                    + "                                     end,\r\n"
                    + "             RCI.SYSTEMUSER_ID     = ?,\r\n"
                    + "             RCI.TIMESTAMP         = sysdate";

            stmt = con.prepareStatement(sqlStatement);
            // Binds the route control, then the session user once for the insert branch and once
            // for the update branch.
            int index = 1;
            stmt.setLong(index++, routeControlID);
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Overwrites QUANTITYPACKED of one row with the requested amount rather than adding to it. Any
     * value, 0 included, also keeps the row from being removed by deleteInactiveRows. An unknown
     * ID updates nothing and raises no error.
     */
    @Override
    public void shortProduct(BPAShortageRequestDTO shortageRequestDTO) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int index = 1;
        try {
            String sqlStatement = "update ROUTECONTROLBULKPACKING RCBP\r\n"
                    + "   set RCBP.QUANTITYPACKED = ?\r\n"
                    + " where RCBP.ROUTECONTROLBULKPACKING_ID = ?\r\n"
                    + "";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setInt(index++, shortageRequestDTO.getQuantityPacked());
            stmt.setLong(index++, shortageRequestDTO.getRouteControlBulkPackingID());
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

    }

    /**
     * Returns true when a unique item with the scanned primary ID sits in the active stock
     * location assigned to the row. A row whose ACTIVESTOCKLOCATION_ID is NULL never matches,
     * because NULL equals nothing in SQL.
     */
    @Override
    public boolean isCorrectScannedIDCodeForRouteControlBulkPacking(String idCode, long routeControlBulkPackingID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "select 1\r\n"
                    + "  from ROUTECONTROLBULKPACKING T, UNIQUEITEM UI\r\n"
                    + " where T.ACTIVESTOCKLOCATION_ID = UI.ACTIVESTOCKLOCATION_ID\r\n"
                    + "   and T.ROUTECONTROLBULKPACKING_ID = ? \r\n"
                    + "   and UI.PRIMARYID = ? \r\n";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, routeControlBulkPackingID);
            stmt.setString(index++, idCode);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return true;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }

    /**
     * Returns true when the scanned item matches the row's product, size, finishing method and
     * customer and is in the stay returned by AppServer.getStayID for 1 and 34 in the default
     * locale. Unlike isCorrectScannedIDCodeForRouteControlBulkPacking, it does not compare
     * locations, so an item from another location can match. A row with a NULL customer never
     * matches.
     */
    @Override
    public boolean isDifferentScannedIDCodeForRouteControlBulkPacking(String idCode, long routeControlBulkPackingID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "select 1\r\n"
                    + "  from ROUTECONTROLBULKPACKING T, UNIQUEITEM UI\r\n"
                    + " where T.ROUTECONTROLBULKPACKING_ID = ? \r\n"
                    + "   and UI.PRIMARYID = ? \r\n"
                    + "   and UI.PRODUCT_ID = T.PRODUCT_LINK_ID\r\n"
                    + "   and UI.SIZEDEFINITION_ID = T.SIZEDEFINITION_LINK_ID\r\n"
                    + "   and UI.FINISHINGMETHOD_ID = T.FINISHINGMETHOD_ID\r\n"
                    + "   and UI.STAY_ID = ?\r\n"
                    + "   and T.CUSTOMER_LINK_ID = UI.RELATEDCUSTOMER_ID\r\n";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, routeControlBulkPackingID);
            stmt.setString(index++, idCode);
            // The stay ID is looked up on every call and bound as the third placeholder, after the
            // row ID and the scanned code.
            stmt.setLong(index++, AppServer.getInstance().getStayID(1, 34, Locale.getDefault()));
            rs = stmt.executeQuery();
            if (rs.next()) {
                return true;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }

    /**
     * Marks one row as completely packed. When BUNDLESIZE exceeds 1, the amount is rounded up to
     * whole bundles: 7 to pack with bundles of 3 gives CEIL(7/3) = 3 bundles, so 9 is stored. With
     * bundle size 1, 0 or NULL, the target itself is stored. The status merge caps an amount above
     * target through LEAST, so 9 counts as nothing short.
     */
    @Override
    public void fullyPackProduct(BPAFullyPackProductRequestDTO bpaFullyPackProductRequestDTO) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "update ROUTECONTROLBULKPACKING RCBP\r\n"
                    + "   set RCBP.QUANTITYPACKED = case\r\n"
                    + "                               when RCBP.BUNDLESIZE > 1 then\r\n"
                    + "                                CEIL(RCBP.QUANTITYTOBEPACKED / RCBP.BUNDLESIZE) * RCBP.BUNDLESIZE\r\n"
                    + "                               else\r\n"
                    + "                                RCBP.QUANTITYTOBEPACKED\r\n"
                    + "                             end\r\n"
                    + " where RCBP.ROUTECONTROLBULKPACKING_ID = ?\r\n"
                    + "";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, bpaFullyPackProductRequestDTO.getRouteControlBulkPackingID());
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Only the statement needs closing here, because no result set is opened.
            DbUtils.close(stmt);
        }

    }

}
