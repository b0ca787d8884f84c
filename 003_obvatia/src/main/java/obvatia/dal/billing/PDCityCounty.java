/*
 * Fills a city or county, known by its id, with its code, its description and the tax group of its
 * sales tax. All of these come from one query that joins CITYCOUNTY with TAXGROUP.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CityCounty;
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
 * Persistence delegate for CITYCOUNTY: the cities and counties that levy sales tax, each with the tax group of its sales tax.
 */
@Repository
@Scope("prototype")
public class PDCityCounty implements IPDCityCounty {

    @Override
    public void load(CityCounty cityCounty) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The left join keeps the row when the city or county has no tax group, so only a
            // missing CITYCOUNTY row counts as no data found.
            stmt = Transaction.getConnection().prepareStatement("select x.code, x.description, x.taxgroup_id, tg.code, tg.percentage"
                    + " from CITYCOUNTY x left join TAXGROUP tg on tg.taxgroup_id = x.taxgroup_id where x.citycounty_id = ?");
            stmt.setLong(1, cityCounty.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            cityCounty.setCode(rs.getString(1));
            cityCounty.setDescription(rs.getString(2));
            long taxGroupID = rs.getLong(3);
            // wasNull is checked because getLong gives 0 for a NULL taxgroup_id; in that case the
            // tax group is cleared. Otherwise a tax group is built from the joined code and
            // percentage alone, without loading the rest of it.
            if (rs.wasNull()) {
                cityCounty.setTaxGroup(null);
            } else {
                TaxGroup taxGroup = new TaxGroup(taxGroupID);
                taxGroup.setCode(rs.getString(4));
                taxGroup.setPercentage(rs.getDouble(5));
                cityCounty.setTaxGroup(taxGroup);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "CityCounty " + cityCounty.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
