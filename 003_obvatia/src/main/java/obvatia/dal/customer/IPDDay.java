package obvatia.dal.customer;

import obvatia.bl.customer.Day;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the weekdays (WEEKDAY) and their names.
 */
public interface IPDDay {

    /**
     * Loads the weekday, found by its id, with its names in all languages.
     */
    public void loadInfo(Day day) throws ServerArchipelException;
}
