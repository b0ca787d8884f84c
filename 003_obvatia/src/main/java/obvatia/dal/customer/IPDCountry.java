package obvatia.dal.customer;

import obvatia.bl.customer.Country;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the countries.
 */
public interface IPDCountry {

    /**
     * Loads the country, found by its id: its code and its default currency.
     */
    public void loadInfo(Country country) throws ServerArchipelException;

    /**
     * @return the countries, by code, each with its description
     */
    public ArrayList<Country> getAllCountries() throws ServerArchipelException;
}
