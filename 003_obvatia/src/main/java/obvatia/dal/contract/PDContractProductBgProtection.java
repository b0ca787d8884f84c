/*
 * Maps the per-contract-product budget protection settings between the CONTRACTPRODUCTBGPROTECTION
 * table and ContractProductBgProtection objects through JDBC on the connection held by
 * Transaction. The constructor hands this table's SQL strings to the base class. loadInfo, create
 * and store then bind or read statements that the caller prepares from those strings, so the
 * column order in the SQL helpers must match the bind and read order. The other methods prepare
 * their own statements for single-column lookups and for bulk resets across a contract, and close
 * them in finally blocks. Feature flags are stored as "Y"/"N" text, and a NULL compliance rule is
 * held in memory as 999.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.contract.ContractProductBgProtection;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContractProductBgProtection
        extends PersistenceDelegate<ContractProductBgProtection>
        implements IPDContractProductBgProtection {

    /**
     * Fills the inherited CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO fields with this
     * table's SQL. The statements handed to create, store and loadInfo are built from these
     * strings, so their placeholder and column order must match the binds and reads below.
     */
    public PDContractProductBgProtection() {
        super();
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    @Override
    public ArrayList<ContractProductBgProtection> getCollection(SelectionCriteria sc)
            throws ServerArchipelException {
        // The connection belongs to the current Transaction and is not closed here; only the
        // result set and the statement are released in the finally block.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ContractProductBgProtection> al = null;
        try {
            // getSQLSelectAll ends in "where 0=0", so a criteria clause can always be appended
            // with a plain " AND " without checking whether a where clause already exists.
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            // Variables are bound only when getSQLWhere produced a clause, because the base select
            // has no placeholders of its own.
            stmt = con.prepareStatement(sqlStatement);

            // bind user defined search criteria
            if (sqlWhere != null)
                doBindVariables(stmt, sc);
            rs = stmt.executeQuery();
            // getFetchSize is only a starting capacity for the list; if the driver reports 0, the
            // list still grows as rows are added.
            al = new ArrayList<ContractProductBgProtection>(rs.getFetchSize());
            while (rs.next()) {
                // Column 1 is CONTRACTPRODUCT_ID. index starts at 1 and is pre-incremented, so the
                // first field read is column 2 (MMPSPECIFICPERCENTAGE) and the last is column 12
                // (GARMENTEMBLEM), matching the select order.
                long id = rs.getLong(1);
                int index = 1;

                ContractProductBgProtection contractProductBgProtection =
                        new ContractProductBgProtection(id);

                contractProductBgProtection.setMmpSpecificPercentage(rs.getDouble(++index));
                // Only an exact "Y" gives true; "N", any other text or SQL NULL gives false.
                contractProductBgProtection.setGarmentSetup("Y".equals(rs.getString(++index)));
                contractProductBgProtection.setGarmentMaintenance("Y".equals(rs.getString(++index)));
                contractProductBgProtection.setGarmentLoss("Y".equals(rs.getString(++index)));
                contractProductBgProtection.setGarmentRepair("Y".equals(rs.getString(++index)));
                int compliancyRule = rs.getInt(++index);
                // wasNull must be checked right after getInt, because getInt returns 0 for NULL. A
                // NULL rule becomes 999 in memory, and createOrStore writes 999 back as NULL, so 0
                // stays a real rule value distinct from "no rule".
                if (rs.wasNull())
                    compliancyRule = 999;
                contractProductBgProtection.setCompliancyRule(compliancyRule);

                contractProductBgProtection.setSystemUserID(rs.getLong(++index));
                contractProductBgProtection.setTimestamp(rs.getTimestamp(++index));
                contractProductBgProtection.setMBYOPercentage(rs.getDouble(++index));
                contractProductBgProtection.setGarmentLossPercentage(rs.getDouble(++index));
                contractProductBgProtection.setGarmentEmblem("Y".equals(rs.getString(++index)));
                al.add(contractProductBgProtection);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ContractProductBgProtection contractProductBgProtection)
            throws SQLException {
        // One counter serves both the bind and the reads. Binding the ID as parameter 1 leaves it
        // at 2, so reading starts at column 2 and skips CONTRACTPRODUCT_ID. Adding a parameter to
        // LOAD would shift every read by one column.
        int index = 1;
        ResultSet rs = null;
        try {
            stmt.setLong(index++, contractProductBgProtection.getID());
            rs = stmt.executeQuery();
            // A missing row raises an SQLException with NO_DATA_FOUND as its vendor code, instead
            // of leaving the object with default values.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            contractProductBgProtection.setMmpSpecificPercentage(rs.getDouble(index++));
            contractProductBgProtection.setGarmentSetup("Y".equals(rs.getString(index++)));
            contractProductBgProtection.setGarmentMaintenance("Y".equals(rs.getString(index++)));
            contractProductBgProtection.setGarmentLoss("Y".equals(rs.getString(index++)));
            contractProductBgProtection.setGarmentRepair("Y".equals(rs.getString(index++)));
            int compliancyRule = rs.getInt(index++);
            // This uses the same 999 sentinel as getCollection, so both readers stay consistent
            // with the NULL handling in createOrStore.
            if (rs.wasNull())
                compliancyRule = 999;
            contractProductBgProtection.setCompliancyRule(compliancyRule);

            contractProductBgProtection.setSystemUserID(rs.getLong(index++));
            contractProductBgProtection.setTimestamp(rs.getTimestamp(index++));
            contractProductBgProtection.setMBYOPercentage(rs.getDouble(index++));
            contractProductBgProtection.setGarmentLossPercentage(rs.getDouble(index++));
            contractProductBgProtection.setGarmentEmblem("Y".equals(rs.getString(index++)));
        } finally {
            // Only the result set is closed; the statement was supplied by the caller, which keeps
            // ownership of it.
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(ContractProductBgProtection contractProductBgProtection)
            throws ServerArchipelException {
    }

    /**
     * Shared binder for insert and update. Both SQL strings list the same eleven data columns in
     * the same order and differ only in where the key sits. The insert takes the key first
     * (parameter 1, data 2 to 12); the update takes data 1 to 11 and the key as parameter 12 in
     * its where clause.
     */
    public long createOrStore(PreparedStatement stmt, ContractProductBgProtection contractProductBgProtection,
                              long sysUserID, boolean createOperation)
            throws SQLException {
        long id = 0;
        int index = 1;
        if (createOperation)
            stmt.setLong(index++, contractProductBgProtection.getID());
        stmt.setDouble(index++, contractProductBgProtection.getMmpSpecificPercentage());
        stmt.setString(index++, contractProductBgProtection.isGarmentSetup() ? "Y" : "N");
        stmt.setString(index++, contractProductBgProtection.isGarmentMaintenance() ? "Y" : "N");
        stmt.setString(index++, contractProductBgProtection.isGarmentLoss() ? "Y" : "N");
        stmt.setString(index++, contractProductBgProtection.isGarmentRepair() ? "Y" : "N");
        // 999 is written as SQL NULL, the inverse of the read side. Any other value, including 0
        // or -1, is stored as a number.
        if (contractProductBgProtection.getCompliancyRule() == 999)
            stmt.setNull(index++, java.sql.Types.NUMERIC);
        else stmt.setInt(index++, contractProductBgProtection.getCompliancyRule());
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is the current time, not the timestamp carried by the object, and
        // the user comes from the sysUserID argument rather than from the object.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        stmt.setDouble(index++, contractProductBgProtection.getMBYOPercentage());
        stmt.setDouble(index++, contractProductBgProtection.getGarmentLossPercentage());
        stmt.setString(index++, contractProductBgProtection.isGarmentEmblem() ? "Y" : "N");
        if (!createOperation)
            stmt.setLong(index++, contractProductBgProtection.getID());
        int rows = stmt.executeUpdate();
        // An update that matches no row is reported as NO_DATA_FOUND, so the caller learns the
        // record is gone. An insert's row count is not checked.
        if (!createOperation && rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        return id;
    }

    @Override
    public int getBgProtectionCompliancyRuleForContractProduct(long contractProductID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // There are three outcomes: -1 when the contract product has no row, 999 when the row
        // exists with a NULL rule, and otherwise the stored value.
        int compliancyRule = -1;
        try {
            String sqlStatement = "\tselect CPBP.COMPLIANCYRULE"
                    + " from CONTRACTPRODUCTBGPROTECTION CPBP"
                    + " where CPBP.CONTRACTPRODUCT_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, contractProductID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                compliancyRule = rs.getInt(1);
                if (rs.wasNull())
                    compliancyRule = 999;
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return compliancyRule;
    }

    @Override
    public long create(PreparedStatement stmt, ContractProductBgProtection contractProductBgProtection,
                       long sysUserID) throws SQLException {
        // create and store differ only in this flag. It decides whether the ID is bound first for
        // the insert or last for the update's where clause.
        return createOrStore(stmt, contractProductBgProtection, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, ContractProductBgProtection contractProductBgProtection,
                      long sysUserID) throws SQLException {
        createOrStore(stmt, contractProductBgProtection, sysUserID, false);
    }

    // ################# Static private helpers
    private static String getSQLSelectAll() {
        // The column order here fixes the read order in getCollection; loadInfo depends on the
        // same order from getSQLSelectOneRecord.
        return " select CONTRACTPRODUCT_ID, MMPSPECIFICPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, COMPLIANCYRULE, SYSTEMUSER_ID, TIMESTAMP, MBYOPPERCENTAGE, GARMENTLOSSPERCENTAGE, GARMENTEMBLEM " +
                " from CONTRACTPRODUCTBGPROTECTION " +
                " where 0=0";
    }

    private static String getSQLSelectOneRecord() {
        return " select CONTRACTPRODUCT_ID, MMPSPECIFICPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, COMPLIANCYRULE, SYSTEMUSER_ID, TIMESTAMP, MBYOPPERCENTAGE, GARMENTLOSSPERCENTAGE, GARMENTEMBLEM " +
                " from CONTRACTPRODUCTBGPROTECTION " +
                " where CONTRACTPRODUCT_ID = ? ";
    }

    private static String getSQLInsert() {
        // Twelve columns are listed, so getParams(12) must yield one placeholder each; this
        // matches the twelve binds createOrStore makes when creating.
        return " insert into CONTRACTPRODUCTBGPROTECTION " +
                " (CONTRACTPRODUCT_ID, MMPSPECIFICPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, COMPLIANCYRULE, SYSTEMUSER_ID, TIMESTAMP, MBYOPPERCENTAGE, GARMENTLOSSPERCENTAGE, GARMENTEMBLEM ) " +
                " values ( " + getParams(12) + " )";
    }

    private static String getSQLUpdate() {
        // The key goes last, in the where clause, which is why createOrStore binds the ID after
        // the data columns when it is not creating.
        return " update CONTRACTPRODUCTBGPROTECTION " +
                " set  MMPSPECIFICPERCENTAGE = ?, GARMENTSETUP = ?, GARMENTMAINTENANCE = ?, GARMENTLOSS = ?, GARMENTREPAIR = ?, COMPLIANCYRULE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, " +
                "\t\t\tMBYOPPERCENTAGE = ?, GARMENTLOSSPERCENTAGE = ?, GARMENTEMBLEM = ? " +
                " where CONTRACTPRODUCT_ID = ? ";
    }

    private static String getSQLDelete() {
        return " delete from CONTRACTPRODUCTBGPROTECTION where CONTRACTPRODUCT_ID = ? ";
    }

    private static String getLockAndGetUpdateInfo() {
        // "for update" locks the matching row until the transaction ends and returns the user and
        // timestamp last written, the two columns that every update in this class refreshes.
        return " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRODUCTBGPROTECTION where CONTRACTPRODUCT_ID = ? for update ";
    }

    @Override
    public boolean getGarmentLossForContractProduct(long contractProductID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Returns false both when no row exists and when the flag is not "Y", so callers cannot
        // tell the two cases apart.
        boolean garmentLoss = false;
        try {
            String sqlStatement = "\tselect CPBP.GARMENTLOSS"
                    + " from CONTRACTPRODUCTBGPROTECTION CPBP"
                    + " where CPBP.CONTRACTPRODUCT_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, contractProductID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                garmentLoss = "Y".equals(rs.getString(1));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return garmentLoss;
    }

    @Override
    public boolean getGarmentMaintenanceForContractProduct(long contractProductID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Reads only the maintenance flag; a missing row or any value other than "Y" yields false.
        boolean garmentLoss = false;
        try {
            String sqlStatement = "\tselect CPBP.GARMENTMAINTENANCE"
                    + " from CONTRACTPRODUCTBGPROTECTION CPBP"
                    + " where CPBP.CONTRACTPRODUCT_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, contractProductID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                garmentLoss = "Y".equals(rs.getString(1));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return garmentLoss;
    }

    @Override
    public boolean getMBYOForContractProduct(long contractProductID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // True only when the stored percentage is strictly positive. A NULL column reads as 0.0
        // through getDouble and so gives false, as does a missing row.
        boolean garmentLoss = false;
        try {
            String sqlStatement = "\tselect CPBP.MBYOPPERCENTAGE"
                    + " from CONTRACTPRODUCTBGPROTECTION CPBP"
                    + " where CPBP.CONTRACTPRODUCT_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, contractProductID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                garmentLoss = rs.getDouble(1) > 0;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return garmentLoss;
    }

    @Override
    public void clearMBYOForContractProduct(long contractProductID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            // The "> ?" guard, bound to 0, limits the update to rows whose percentage is positive.
            // Rows already at zero therefore keep their previous user and timestamp, and a missing
            // row simply updates nothing, without error.
            String sqlStatement = "\tupdate CONTRACTPRODUCTBGPROTECTION CPBP"
                    + " \t\t set CPBP.MBYOPPERCENTAGE = ?,"
                    + " \t\t \t\t CPBP.SYSTEMUSER_ID = ?,"
                    + " \t\t \t\t CPBP.TIMESTAMP = ? "
                    + "  where CPBP.CONTRACTPRODUCT_ID = ?"
                    + " \t\t and CPBP.MBYOPPERCENTAGE > ? ";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setInt(index++, 0);
            // Unlike the other writers here, this one takes the user ID from the session's user
            // profile.
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(index++, contractProductID);
            stmt.setLong(index++, 0);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void storeAllProductBudgetProtectionForContractProduct(ContractComponentBgProtection contractBGP)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            // The update runs only if at least one feature is switched off, or one percentage is
            // zero or negative, at contract level. When everything is enabled and both percentages
            // are positive, no statement is prepared and no row changes.
            if (!contractBGP.isGarmentSetup()
                    || !contractBGP.isGarmentMaintenance()
                    || !contractBGP.isGarmentLoss()
                    || !contractBGP.isGarmentRepair()
                    || contractBGP.getMaterialMaintenancePercentage() <= 0
                    || contractBGP.getMBYOPercentage() <= 0
                    || !contractBGP.isGarmentEmblem()) {

                // Each optional clause ends in ", " and TIMESTAMP is always the last assignment,
                // so the set list never ends in a dangling comma. Clauses only reset values to "N"
                // or 0; features the contract has enabled are left as each product has them. The
                // subquery covers every product of the contract whose ID is contractBGP.getID().
                String sqlStatement = "update CONTRACTPRODUCTBGPROTECTION CPBP "
                        + " set CPBP.SYSTEMUSER_ID         = ?, "
                        + (!contractBGP.isGarmentSetup() ? " CPBP.GARMENTSETUP  = ?, " : "")
                        + (!contractBGP.isGarmentMaintenance() ? " CPBP.GARMENTMAINTENANCE  = ?, " : "")
                        + (!contractBGP.isGarmentLoss() ? " CPBP.GARMENTLOSS           = ?, "
                        + " CPBP.GARMENTLOSSPERCENTAGE = ?, " : "")
                        + (!contractBGP.isGarmentRepair() ? " CPBP.GARMENTREPAIR  = ?, " : "")
                        + (contractBGP.getMaterialMaintenancePercentage() <= 0 ? " CPBP.MMPSPECIFICPERCENTAGE = ?, " : "")
                        + (contractBGP.getMBYOPercentage() <= 0 ? " CPBP.MBYOPPERCENTAGE           = ?, " : "")
                        + (!contractBGP.isGarmentEmblem() ? " CPBP.GARMENTEMBLEM  = ?, " : "")
                        + " CPBP.TIMESTAMP             = ? "
                        + " where CPBP.CONTRACTPRODUCT_ID in (select CP.CONTRACTPRODUCT_ID  "
                        + " from CONTRACTPRODUCT CP "
                        + " where CP.CONTRACT_ID = ?) ";
                stmt = con.prepareStatement(sqlStatement);
                // Binds must follow the exact clause order above. Example: with garment loss off
                // and the MBYO percentage at 0, and everything else on, the binds are 1 user ID, 2
                // "N" for GARMENTLOSS, 3 0 for GARMENTLOSSPERCENTAGE, 4 0 for MBYOPPERCENTAGE, 5
                // timestamp, 6 contract ID.
                int idx = 1;
                stmt.setLong(idx++, getSysUserID());
                if (!contractBGP.isGarmentSetup())
                    stmt.setString (idx++, "N");
                if (!contractBGP.isGarmentMaintenance())
                    stmt.setString (idx++, "N");
                // Turning garment loss off also zeroes its percentage, so this branch binds two
                // values, one for each placeholder its clause added.
                if (!contractBGP.isGarmentLoss()){
                    stmt.setString (idx++, "N");
                    stmt.setDouble (idx++, 0);
                }
                if (!contractBGP.isGarmentRepair())
                    stmt.setString (idx++, "N");
                // The contract's getMaterialMaintenancePercentage drives the product's
                // MMPSPECIFICPERCENTAGE column.
                if (contractBGP.getMaterialMaintenancePercentage() <= 0)
                    stmt.setDouble (idx++, 0);
                if (contractBGP.getMBYOPercentage() <= 0)
                    stmt.setDouble (idx++, 0);
                if (!contractBGP.isGarmentEmblem())
                    stmt.setString (idx++, "N");
                stmt.setTimestamp(idx++, java.sql.Timestamp.valueOf(java.time.LocalDateTime.now()));
                stmt.setLong(idx++, contractBGP.getID());

                stmt.executeUpdate();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void removeAllProductBudgetProtectionForContractProduct(ContractComponentBgProtection contractBGP)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            // Unconditionally switches every feature off and zeroes the three percentages for all
            // products of the contract. Here the timestamp is parameter 2, so the binds must
            // follow this string's order, not storeAll's.
            String sqlStatement = "update CONTRACTPRODUCTBGPROTECTION CPBP "
                    + " set CPBP.SYSTEMUSER_ID     = ?, "
                    + " CPBP.TIMESTAMP             = ?, "
                    + " CPBP.GARMENTSETUP          = ?, "
                    + " CPBP.GARMENTMAINTENANCE    = ?, "
                    + " CPBP.GARMENTLOSS           = ?, "
                    + " CPBP.GARMENTLOSSPERCENTAGE = ?, "
                    + " CPBP.GARMENTREPAIR         = ?, "
                    + " CPBP.MMPSPECIFICPERCENTAGE = ?, "
                    + " CPBP.MBYOPPERCENTAGE       = ?, "
                    + " CPBP.GARMENTEMBLEM         = ? "
                    + " where CPBP.CONTRACTPRODUCT_ID in (select CP.CONTRACTPRODUCT_ID  "
                    + " from CONTRACTPRODUCT CP "
                    + " where CP.CONTRACT_ID = ?) ";
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, getSysUserID());
            stmt.setTimestamp(idx++, java.sql.Timestamp.valueOf(java.time.LocalDateTime.now()));
            stmt.setString (idx++, "N");
            stmt.setString (idx++, "N");
            stmt.setString (idx++, "N");
            stmt.setDouble (idx++, 0);
            stmt.setString (idx++, "N");
            stmt.setDouble (idx++, 0);
            stmt.setDouble (idx++, 0);
            stmt.setString (idx++, "N");
            stmt.setLong(idx++, contractBGP.getID());

            stmt.executeUpdate();

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public ContractProductBgProtection removeContractProductBgProtection(long contractProductID, int budgetProtectionType)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        // The returned object carries only the ID, the new user and the new timestamp; its feature
        // fields are not read back from the database.
        ContractProductBgProtection contractProductBgProtection = new ContractProductBgProtection(contractProductID);
        try {
            String bgProtectionAttributeSql = "";
            // The type codes map as follows: 1 maintenance, 2 setup, 3 garment loss together with
            // its percentage, 4 repair, 5 MBYO percentage, 6 emblem. Any other value leaves the
            // fragment empty, so the update only refreshes the user and timestamp. Each fragment
            // ends with ", " so it joins the fixed assignments that follow.
            switch (budgetProtectionType){
                case 1:
                    bgProtectionAttributeSql = "cpbgp.GARMENTMAINTENANCE = 'N', ";
                    break;
                case 2:
                    bgProtectionAttributeSql = "cpbgp.GARMENTSETUP = 'N', ";
                    break;
                case 3:
                    bgProtectionAttributeSql = "cpbgp.GARMENTLOSS = 'N', cpbgp.GARMENTLOSSPERCENTAGE = 0, ";
                    break;
                case 4:
                    bgProtectionAttributeSql = "cpbgp.GARMENTREPAIR = 'N', ";
                    break;
                case 5:
                    bgProtectionAttributeSql = "cpbgp.MBYOPPERCENTAGE = 0, ";
                    break;
                case 6:
                    bgProtectionAttributeSql = "cpbgp.GARMENTEMBLEM = 'N', ";
                    break;
            }

            // The fragment is fixed SQL text picked by the switch, so only the three trailing
            // placeholders need binding, in the same order for every type.
            String sqlStatement = "update CONTRACTPRODUCTBGPROTECTION cpbgp set " + bgProtectionAttributeSql
                    + "cpbgp.SYSTEMUSER_ID = ?, "
                    + "cpbgp.TIMESTAMP = ? "
                    + " where cpbgp.CONTRACTPRODUCT_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setLong(idx++, getSysUserID());
            java.sql.Timestamp updateTimestamp =  java.sql.Timestamp.valueOf(java.time.LocalDateTime.now());
            stmt.setTimestamp(idx++,  updateTimestamp);
            stmt.setLong(idx++, contractProductID);
            // A contract product with no row updates zero rows without error, and the object is
            // still returned.
            stmt.executeUpdate();
            // The nanoseconds are cleared after the statement has run, so the returned object
            // holds the update time truncated to whole seconds.
            updateTimestamp.setNanos(0);
            contractProductBgProtection.setTimestamp(updateTimestamp);
            contractProductBgProtection.setSystemUserID(getSysUserID());
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
        return contractProductBgProtection;
    }
}
