package obvatia.dal.garment;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence of the locations of the stock rooms.
 */
public interface IPDStockRoomLocation {

    public void loadInfo(StockRoomLocation stockRoomLocation) throws ServerArchipelException;

    /**
     * @return the location of the ID on it, with its stock room, location type, row and location
     *         code; null when there is none
     */
    public StockRoomLocation checkStockRoomLocationUniqueID(String idCode) throws ServerArchipelException;

    /**
     * @return the location of the ID on it, with its stock room, area, row and location code, picking
     *         sequence and the day of its last stock count; null when there is none
     */
    public StockRoomLocation getStockRoomLocationForPicking(String uniqueID) throws ServerArchipelException;

    /**
     * Records the day the location's stock was counted.
     */
    public void setDateLastInvCheck(long stockRoomLocationID, Date date) throws ServerArchipelException;
}
