package obvatia.bl.webservice.blweb.pickingassistant;

import obvatia.bl.customer.Language;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dto.garment.DTOCountLine;
import obvatia.dto.garment.DTOMoveItems;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;

/**
 * The base of the picking assistant's beans: the stock room locations, found by the ID code on them,
 * and what they hold.
 */
public abstract class InterfaceBOSPickingAssistantWebSrv extends InterfaceBOSGenericWebSrv {

    protected IPDStockRoomLocation pdStockRoomLocation;
    protected IPDStockQuantity pdStockQuantity;

    /**
     * @param element the request element that names the location
     * @return the location of the ID code
     * @throws ABSWebServiceException ABS019 when there is no such location
     */
    protected StockRoomLocation loadStockRoomLocation(String uniqueID, String element) throws ServerArchipelException,
            ABSWebServiceException {
        StockRoomLocation location = pdStockRoomLocation.getStockRoomLocationForPicking(uniqueID);
        if (location == null) {
            throw new ABSWebServiceException("ABS019", element, " = " + uniqueID);
        }
        return location;
    }

    /**
     * @return the stock lines the location holds, with the location's codes
     */
    protected DTOMoveItems getStockedItems(StockRoomLocation location, String uniqueID, Language language) throws ServerArchipelException {
        DTOMoveItems stockedItems = new DTOMoveItems();
        stockedItems.setAreaCode(location.getAreaCode());
        stockedItems.setRowCode(location.getRowCode());
        stockedItems.setLocationCode(location.getLocationCode());
        stockedItems.setStockroomLocationUniqueID(uniqueID);
        stockedItems.setMoveItemLines(pdStockQuantity.getMoveItemLines(location.getID(), language));
        return stockedItems;
    }

    /**
     * @return the stock line at the location as it is counted, with the location's codes
     * @throws ABSWebServiceException ABS021 when the location has no such stock line
     */
    protected DTOCountLine getCountLine(StockRoomLocation location, String uniqueID, long stockReservationPerGradeID, Language language)
            throws ServerArchipelException, ABSWebServiceException {
        DTOCountLine countLine = pdStockQuantity.getCountLine(stockReservationPerGradeID, location.getID(), language);
        if (countLine == null) {
            throw new ABSWebServiceException("ABS021", "SRG", " = " + stockReservationPerGradeID);
        }
        countLine.setStockroomLocationUniqueID(uniqueID);
        countLine.setAreaCode(location.getAreaCode());
        countLine.setRowCode(location.getRowCode());
        countLine.setLocationCode(location.getLocationCode());
        return countLine;
    }
}
