package obvatia.dal.billing;

import obvatia.bl.billing.RouteControlBulkPacking;
import obvatia.dto.bpa.request.BPAFullyPackProductRequestDTO;
import obvatia.dto.bpa.request.BPAShortageRequestDTO;
import obvatia.dto.bpa.response.BPARouteControlBulkPacking;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of the bulk packing lines of the route controls (ROUTECONTROLBULKPACKING).
 */
public interface IPDRouteControlBulkPacking {

    /**
     * Makes the route control's bulk packing lines from its packing notes, finds where each is taken
     * from and keeps the route control's bulk packing status in step.
     */
    public void prepareRouteForBulkPacking(long routeControlID) throws ServerArchipelException;

    /**
     * @return the route control's bulk packing lines, in the order in which the plant packs them
     */
    public List<BPARouteControlBulkPacking> getBulkPackingProducts(long routeControlID) throws ServerArchipelException;

    public void loadInfo(RouteControlBulkPacking routeControlBulkPacking) throws ServerArchipelException;

    public void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException;

    /**
     * @return whether the scanned item is stored at the line's active stock location
     */
    public boolean isCorrectScannedIDCodeForRouteControlBulkPacking(String idCode, long routeControlBulkPackingID)
            throws ServerArchipelException;

    /**
     * @return whether the scanned item is of the line's product and customer and stored in the hive,
     *         wherever it is
     */
    public boolean isDifferentScannedIDCodeForRouteControlBulkPacking(String idCode, long routeControlBulkPackingID)
            throws ServerArchipelException;

    /**
     * Records the quantity packed of a line packed short.
     */
    public void shortProduct(BPAShortageRequestDTO shortageRequestDTO) throws ServerArchipelException;

    /**
     * Records a line as packed in full, in whole bundles.
     */
    public void fullyPackProduct(BPAFullyPackProductRequestDTO bpaFullyPackProductRequestDTO) throws ServerArchipelException;
}
