package obvatia.dal.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the tax groups of the countries.
 */
public interface IPDTaxGroup {

    /**
     * @return the country's tax groups, its default tax group first
     */
    public ArrayList<TaxGroup> loadTaxGroupsForCountry(long countryID) throws ServerArchipelException;

    /**
     * @return the country's tax group of the code, with its export code; null when there is none
     */
    public TaxGroup getTaxGroupForCode(String code, long countryID) throws ServerArchipelException;
}
