/*
 * Fills a bank institution, known by its id, with its description and laundry bank account from
 * BANKINSTITUTION.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.BankInstitution;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the BANKINSTITUTION table.
 */
@Repository
@Scope("prototype")
public class PDBankInstitution implements IPDBankInstitution {

    @Override
    public void loadInfo(BankInstitution bankInstitution) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select description, laundrybankaccount from BANKINSTITUTION"
                    + " where bankinstitution_id = ?");
            stmt.setLong(1, bankInstitution.getID());
            rs = stmt.executeQuery();
            // When no row has the id, the lookup is raised as no data found. Like any other
            // failure, it is passed to ExceptionHandlerServer.handle with the bank's id, and the
            // result set and statement are closed together afterwards.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            bankInstitution.setDescription(rs.getString(1));
            bankInstitution.setLaundryBankAccount(rs.getString(2));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Bank " + bankInstitution.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
