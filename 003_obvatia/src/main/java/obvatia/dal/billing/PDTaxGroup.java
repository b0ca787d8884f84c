/*
 * Reads a country's tax groups from TAXGROUP on the connection of the current Transaction, either
 * all of them or one by its code. Each method binds its parameters, maps rows to TaxGroup objects,
 * hands any failure to ExceptionHandlerServer.handle and closes result set and statement in its
 * finally block.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the TAXGROUP table; a country's default tax group has DEFAULTTAXGROUP Y.
 */
@Repository
@Scope("prototype")
public class PDTaxGroup implements IPDTaxGroup {

    @Override
    public ArrayList<TaxGroup> loadTaxGroupsForCountry(long countryID) throws ServerArchipelException {
        ArrayList<TaxGroup> taxGroups = new ArrayList<TaxGroup>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // DECODE maps a default group ('Y') to 0 and every other group to 1, so the default
            // group comes first and the rest follow by code; for example, default B with
            // non-default A and C comes back as B, A, C.
            stmt = Transaction.getConnection().prepareStatement("select taxgroup_id, code, description, percentage from TAXGROUP"
                    + " where country_id = ? order by decode(defaulttaxgroup, 'Y', 0, 1), code");
            stmt.setLong(1, countryID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // The export code is not selected here; of these two methods only
                // getTaxGroupForCode fills it.
                TaxGroup taxGroup = new TaxGroup(rs.getLong(1));
                taxGroup.setCode(rs.getString(2));
                taxGroup.setDescription(rs.getString(3));
                taxGroup.setPercentage(rs.getDouble(4));
                taxGroups.add(taxGroup);
            }
        } catch (Exception ex) {
            // If handle returns instead of throwing, the groups read before the failure are still
            // returned.
            ExceptionHandlerServer.handle(ex, "Tax groups of country " + countryID);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return taxGroups;
    }

    @Override
    public TaxGroup getTaxGroupForCode(String code, long countryID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select taxgroup_id, code, description, percentage, exportcode from TAXGROUP"
                    + " where code = ? and country_id = ?");
            stmt.setString(1, code);
            stmt.setLong(2, countryID);
            rs = stmt.executeQuery();
            // If no group has this code in this country, the method returns null rather than
            // throwing.
            if (!rs.next())
                return null;
            TaxGroup taxGroup = new TaxGroup(rs.getLong(1));
            taxGroup.setCode(rs.getString(2));
            taxGroup.setDescription(rs.getString(3));
            taxGroup.setPercentage(rs.getDouble(4));
            taxGroup.setExportCode(rs.getString(5));
            return taxGroup;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Tax group " + code + " of country " + countryID);
            // If handle returns after a failure, callers get null, the same as for an unknown
            // code.
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
