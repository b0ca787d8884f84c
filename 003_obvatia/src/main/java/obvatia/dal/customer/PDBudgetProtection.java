/*
 * Reads and writes the single budget protection row kept per customer in CUSTOMERBGPROTECTION.
 * getBudgetProtectionOfCustomer maps that row into a BudgetProtection marked with database flag
 * 'U'. storeBudgetProtectionOfCustomer turns the object's flag into a delete, an insert or an
 * update. The insert and the update fill their ten data columns through bind, whose order must
 * match both COLUMNS and the update's set list. Every statement runs on the connection of the
 * current Transaction, and errors go to ExceptionHandlerServer with the customer in the message.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.BudgetProtection;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the CUSTOMERBGPROTECTION table: one row per customer with a budget
 * protection.
 */
@Repository
@Scope("prototype")
public class PDBudgetProtection implements IPDBudgetProtection {

    /**
     * Column order shared by the select and the insert; the select reads them back from position 2
     * on, after the id. bind writes its values in this same order, so a column added here must
     * also be added to bind, to the read-back positions and to the update's set list.
     */
    private static final String COLUMNS = "mmppercentage, garmentsetup, garmentmaintenance, garmentloss, garmentlosspercentage,"
            + " garmentrepair, garmentemblem, mbyopercentage, systemuser_id, timestamp";

    @Override
    public BudgetProtection getBudgetProtectionOfCustomer(long customerID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select customerbgprotection_id, " + COLUMNS
                    + " from CUSTOMERBGPROTECTION where customer_id = ?");
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            // No row means the customer has no budget protection, and the caller gets null rather
            // than an error.
            if (!rs.next())
                return null;
            BudgetProtection budgetProtection = new BudgetProtection(rs.getLong(1));
            budgetProtection.setMaterialMaintenancePercentage(rs.getDouble(2));
            // Flags are stored as 'Y' or 'N'; any other value, including NULL, reads as false.
            budgetProtection.setGarmentSetup("Y".equals(rs.getString(3)));
            budgetProtection.setGarmentMaintenance("Y".equals(rs.getString(4)));
            budgetProtection.setGarmentLoss("Y".equals(rs.getString(5)));
            budgetProtection.setGarmentLossPercentage(rs.getDouble(6));
            budgetProtection.setGarmentRepair("Y".equals(rs.getString(7)));
            budgetProtection.setGarmentEmblem("Y".equals(rs.getString(8)));
            budgetProtection.setMerchandiseBuyoutPercentage(rs.getDouble(9));
            budgetProtection.setSystemUserID(rs.getLong(10));
            budgetProtection.setTimestamp(rs.getTimestamp(11));
            // Marked 'U' so that storing the object back without changing its flag updates the
            // existing row.
            budgetProtection.setDbFlag('U');
            return budgetProtection;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Budget protection of customer " + customerID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void storeBudgetProtectionOfCustomer(long customerID, BudgetProtection budgetProtection) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // 'D' deletes the customer's row and 'I' inserts one; every other flag, such as the
            // 'U' set on load, updates it.
            switch (budgetProtection.getDbFlag()) {
                case 'D':
                    stmt = Transaction.getConnection().prepareStatement("delete from CUSTOMERBGPROTECTION where customer_id = ?");
                    stmt.setLong(1, customerID);
                    stmt.executeUpdate();
                    break;
                case 'I':
                    // The id comes from the database sequence; customer_id takes the first
                    // placeholder and bind fills the next ten, positions 2 to 11.
                    stmt = Transaction.getConnection().prepareStatement("insert into CUSTOMERBGPROTECTION (customerbgprotection_id,"
                            + " customer_id, " + COLUMNS + ") values (CUSTOMERBGPROTECTION_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                    stmt.setLong(1, customerID);
                    bind(stmt, 2, budgetProtection);
                    stmt.executeUpdate();
                    break;
                default:
                    stmt = Transaction.getConnection().prepareStatement("update CUSTOMERBGPROTECTION set mmppercentage = ?,"
                            + " garmentsetup = ?, garmentmaintenance = ?, garmentloss = ?, garmentlosspercentage = ?, garmentrepair = ?,"
                            + " garmentemblem = ?, mbyopercentage = ?, systemuser_id = ?, timestamp = ? where customer_id = ?");
                    // bind fills positions 1 to 10 and returns 11, which is the where clause's
                    // customer_id.
                    int index = bind(stmt, 1, budgetProtection);
                    stmt.setLong(index, customerID);
                    // An update that finds no row is reported as NO_DATA_FOUND instead of passing
                    // silently.
                    if (stmt.executeUpdate() == 0)
                        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
                    break;
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Budget protection of customer " + customerID);
        } finally {
            DbUtils.close(stmt);
        }
    }

    private static int bind(PreparedStatement stmt, int index, BudgetProtection budgetProtection) throws SQLException {
        stmt.setDouble(index++, budgetProtection.getMaterialMaintenancePercentage());
        stmt.setString(index++, budgetProtection.isGarmentSetup() ? "Y" : "N");
        stmt.setString(index++, budgetProtection.isGarmentMaintenance() ? "Y" : "N");
        stmt.setString(index++, budgetProtection.isGarmentLoss() ? "Y" : "N");
        stmt.setDouble(index++, budgetProtection.getGarmentLossPercentage());
        stmt.setString(index++, budgetProtection.isGarmentRepair() ? "Y" : "N");
        stmt.setString(index++, budgetProtection.isGarmentEmblem() ? "Y" : "N");
        stmt.setDouble(index++, budgetProtection.getMerchandiseBuyoutPercentage());
        // The user and the time come from the current session and the clock, not from the object,
        // so each insert and update stamps who stored the row and when.
        stmt.setLong(index++, AppServer.getCurrentSession().getSysUserProfile().getID());
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }
}
