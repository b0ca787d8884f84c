package obvatia.dal.plant;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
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
 * Persistence delegate for the PLANT table and the plant's settings kept with its business units.
 */
@Repository
@Scope("prototype")
public class PDPlant implements IPDPlant {

    @Override
    public void loadInfo(Plant plant) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select p.code, p.language_id, l.code, p.country_id from PLANT p"
                    + " left join LANGUAGE l on l.language_id = p.language_id where p.plant_id = ?");
            stmt.setLong(1, plant.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            plant.setCode(rs.getString(1));
            long languageID = rs.getLong(2);
            if (rs.wasNull()) {
                plant.setLanguage(null);
            } else {
                Language language = new Language(languageID);
                language.setCode(rs.getString(3));
                plant.setLanguage(language);
            }
            long countryID = rs.getLong(4);
            plant.setCountry(rs.wasNull() ? null : new Country(countryID));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Plant " + plant.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public TurnoverGroup creditSqueezeTGOfBU(long businessUnitID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select tg.turnovergroup_id, tg.code, tg.description from BUSINESSUNIT bu"
                    + " join TURNOVERGROUP tg on tg.turnovergroup_id = bu.creditsqueezeturnovergroup_id where bu.businessunit_id = ?");
            stmt.setLong(1, businessUnitID);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            TurnoverGroup turnoverGroup = new TurnoverGroup(rs.getLong(1));
            turnoverGroup.setCode(rs.getString(2));
            turnoverGroup.setDescription(rs.getString(3));
            return turnoverGroup;
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Credit squeeze turnover group of business unit " + businessUnitID);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
