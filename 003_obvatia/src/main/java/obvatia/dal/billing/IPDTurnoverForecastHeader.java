package obvatia.dal.billing;

import obvatia.bl.billing.TurnoverForecastDetail;
import obvatia.bl.billing.TurnoverForecastHeader;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;

import java.util.ArrayList;

/**
 * Persistence of the turnover forecasts: their headers per business unit, year and week
 * (TURNOVERFORECASTHEADER) and their details per customer and turnover group
 * (TURNOVERFORECASTDETAIL).
 */
public interface IPDTurnoverForecastHeader {

    /**
     * Stores a new header; the header then carries its id.
     * @throws UniqueConstrainedException when the business unit has a forecast of the week already
     */
    public long create(TurnoverForecastHeader header) throws ServerArchipelException;

    /**
     * Writes the header's date and total amount.
     */
    public void storeInfo(TurnoverForecastHeader header) throws ServerArchipelException;

    /**
     * @return the business unit's forecasts of the weeks of the year, the earliest week first
     */
    public ArrayList<TurnoverForecastHeader> getCollection(BusinessUnit businessUnit, int year, int fromWeek, int toWeek) throws ServerArchipelException;

    /**
     * Removes the business unit's forecasts of the weeks of the year, with their details.
     */
    public void removeAllTurnoverForecastHeaders(BusinessUnit businessUnit, int year, int fromWeek, int toWeek) throws ServerArchipelException;

    /**
     * @return whether the detail's header holds a detail of the customer and turnover group already
     */
    public boolean alreadyExists(TurnoverForecastDetail detail) throws ServerArchipelException;

    public void createTurnoverForecastDetail(TurnoverForecastDetail detail) throws ServerArchipelException;
}
