package obvatia.dal.billing;
import obvatia.bl.customer.CityCounty;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the cities and counties (CITYCOUNTY) and their tax groups.
 */
public interface IPDCityCounty {

    /**
     * Loads the city or county with its code, description and tax group.
     */
    void load(CityCounty cityCounty) throws ServerArchipelException;
}
