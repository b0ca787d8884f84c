/*
 * Reads and writes PLANT rows and answers plant lookups by id, by code and for all plants, as well
 * as the credit squeeze turnover group of a business unit. Two load paths fill different fields.
 * The public loadInfo(Plant) reads code, name and contact data, plus bare language, country and
 * address ids. The statement-based loadInfo also reads system user and timestamp and loads the
 * country with its default currency. loadDetails adds the full address through pdAddress, and
 * getCollection with a code reloads the matching plants through load.
 */
package obvatia.dal.plant;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDAddress;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the PLANT table and the plant's settings kept with its business units.
 */
@Repository
@Scope("prototype")
public class PDPlant extends PersistenceDelegate<Plant> implements IPDPlant {

    /**
     * Used by loadDetails to read the address once its id is known.
     */
    private IPDAddress pdAddress;

    /**
     * Column order fixes the indexes of the statement-based loadInfo: 1 id, 2 code, 3 name, 4
     * system user, 5 timestamp, 6 language id, 7 language code, 8 country id. The left join keeps
     * plants that have no language.
     */
    private static final String SELECT = "select p.plant_id, p.code, p.name, p.systemuser_id, p.timestamp, p.language_id, l.code, p.country_id"
            + " from PLANT p left join LANGUAGES l on l.language_id = p.language_id";

    public PDPlant() {
        CREATE = "insert into PLANT (plant_id, code, name, systemuser_id, timestamp) values (?, ?, ?, ?, ?)";
        STORE = "update PLANT set code = ?, name = ?, systemuser_id = ?, timestamp = ? where plant_id = ?";
        LOAD = SELECT + " where p.plant_id = ?";
        REMOVE = "delete from PLANT where plant_id = ?";
    }

    @Override
    public ArrayList<Plant> getAllPlants() throws ServerArchipelException {
        ArrayList<Plant> plants = new ArrayList<Plant>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only id, code and name are read, so language, country and address stay unset on
            // these plants.
            stmt = Transaction.getConnection().prepareStatement("select plant_id, code, name from PLANT order by code");
            rs = stmt.executeQuery();
            while (rs.next()) {
                Plant plant = new Plant(rs.getLong(1));
                plant.setCode(rs.getString(2));
                plant.setName(rs.getString(3));
                plants.add(plant);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Plants");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return plants;
    }

    @Override
    public void loadInfo(Plant plant) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select p.code, p.language_id, l.code, p.country_id, p.name, p.address_id,"
                    + " p.phoneno, p.faxno, p.email from PLANT p left join LANGUAGES l on l.language_id = p.language_id where p.plant_id = ?");
            stmt.setLong(1, plant.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            plant.setCode(rs.getString(1));
            // getLong gives 0 for SQL NULL, so the wasNull check right after it decides whether
            // the plant has a language. A NULL language_id sets null rather than a language with
            // id 0.
            long languageID = rs.getLong(2);
            if (rs.wasNull()) {
                plant.setLanguage(null);
            } else {
                Language language = new Language(languageID);
                language.setCode(rs.getString(3));
                plant.setLanguage(language);
            }
            long countryID = rs.getLong(4);
            // The same NULL test applies to country and, below, to address; both get only their id
            // here.
            plant.setCountry(rs.wasNull() ? null : new Country(countryID));
            plant.setName(rs.getString(5));
            long addressID = rs.getLong(6);
            plant.setAddress(rs.wasNull() ? null : new Address(addressID));
            plant.setPhoneNo(rs.getString(7));
            plant.setFaxNo(rs.getString(8));
            plant.setEMail(rs.getString(9));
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
            // The inner join gives no row both for an unknown business unit and for one without a
            // credit squeeze group, and either way the result is null; the finally block still
            // closes the statement.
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

    @Override
    public Plant getPlantByCode(String plantCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Plant plant = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select plant_id from PLANT where code = ?");
            stmt.setString(1, plantCode);
            rs = stmt.executeQuery();
            // An unknown code raises NO_DATA_FOUND; if several plants share a code, the first row
            // returned is used.
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            plant = new Plant(rs.getLong(1));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Plant " + plantCode);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The full load runs after the lookup's statement is closed, so only one statement is open
        // at a time.
        loadInfo(plant);
        return plant;
    }

    /**
     * Binds code, name, system user and the current time and returns the next index. From 1 it
     * returns 5, where store binds the plant id; from 2, after create's id, it returns 6.
     */
    private static int bind(PreparedStatement stmt, int index, Plant plant, long sysUserID) throws SQLException {
        stmt.setString(index++, plant.getCode());
        stmt.setString(index++, plant.getName());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        return index;
    }

    @Override
    public void store(PreparedStatement stmt, Plant obj, long sysUserID) throws Exception {
        int index = bind(stmt, 1, obj, sysUserID);
        stmt.setLong(index, obj.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public long create(PreparedStatement stmt, Plant obj, long sysUserID) throws Exception {
        // The new plant id is taken before the insert and returned.
        long id = getTableNextID("PLANT");
        stmt.setLong(1, id);
        bind(stmt, 2, obj, sysUserID);
        stmt.execute();
        return id;
    }

    /**
     * Loads the plant, found by its id, with its code, name, language and country.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, Plant obj) throws Exception {
        stmt.setLong(1, obj.getID());
        ResultSet rs = stmt.executeQuery();
        try {
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            obj.setCode(rs.getString(2));
            obj.setName(rs.getString(3));
            obj.setSystemUserID(rs.getLong(4));
            obj.setTimestamp(rs.getTimestamp(5));
            long languageID = rs.getLong(6);
            if (rs.wasNull()) {
                obj.setLanguage(null);
            } else {
                Language language = new Language(languageID);
                language.setCode(rs.getString(7));
                obj.setLanguage(language);
            }
            long countryID = rs.getLong(8);
            // Here the country is loaded with its code and currency, unlike the id-only country of
            // the public loadInfo.
            obj.setCountry(rs.wasNull() ? null : loadCountry(countryID));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * @return the country with its code and default currency (code and decimals)
     */
    private static Country loadCountry(long countryID) throws ServerArchipelException {
        Country country = new Country(countryID);
        // The fields are set only inside the row callback, and the method returns the country
        // built above whatever first yields. The left join lets a country without a currency
        // through, and wasNull then leaves its default currency unset.
        obvatia.dal.SQLQueries.first("select c.code, cu.currency_id, cu.code, cu.decimals, cu.invoiceamountdecimals from COUNTRY c"
                + " left join CURRENCY cu on cu.currency_id = c.currency_id where c.country_id = ?", rs -> {
                    country.setCode(rs.getString(1));
                    long currencyID = rs.getLong(2);
                    if (!rs.wasNull()) {
                        obvatia.bl.customer.Currency currency = new obvatia.bl.customer.Currency(currencyID);
                        currency.setCode(rs.getString(3));
                        currency.setDecimals(rs.getInt(4));
                        currency.setInvoiceAmountDecimals(rs.getInt(5));
                        country.setDefaultCurrency(currency);
                    }
                    return country;
                }, countryID);
        return country;
    }

    /**
     * Loads the plant's address.
     */
    @Override
    public void loadDetails(Plant obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long addressID = -1L;
        try {
            // The not-null condition means any row found has a real address id; with no row,
            // addressID stays -1.
            stmt = Transaction.getConnection().prepareStatement("select address_id from PLANT where plant_id = ? and address_id is not null");
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();
            if (rs.next())
                addressID = rs.getLong(1);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, "Address of plant " + obj.getID());
        } finally {
            DbUtils.close(rs, stmt);
        }
        // The plant always receives an Address object. For a plant with address id 12, that
        // address is loaded through pdAddress; for a plant without one, the Address keeps id -1
        // and no other fields.
        Address address = new Address(addressID);
        if (addressID > 0)
            pdAddress.loadInfo(address);
        obj.setAddress(address);
    }

    @Override
    public ArrayList<Plant> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
        Object code = criteria == null ? null : criteria.getEqualsValue("code");
        // Without a code condition, the list is the lightweight one from getAllPlants.
        if (code == null)
            return getAllPlants();
        ArrayList<Plant> plants = new ArrayList<Plant>();
        for (Plant plant : getAllPlants()) {
            // Matching is done in memory by calling equals on the criteria value with each plant's
            // code string, so "P1" matches only plant code "P1". Each match is reloaded through
            // load before it is added.
            if (code.equals(plant.getCode())) {
                load(plant);
                plants.add(plant);
            }
        }
        return plants;
    }
}
