package obvatia.dal.delivery;

import java.util.List;
import obvatia.bl.delivery.Container;
import obvatia.dto.tla.TLAContainerDTO;
import obvatia.dto.tla.TLAContainerDeliveryDTO;
import obvatia.dto.tla.TLARouteStopOrderLineDTO;
import obvatia.dto.tla.TLAScannedContainersDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the containers (CONTAINER).
 */
public interface IPDContainer {

    /**
     * @return the container with the ID code; null when there is none
     */
    public Container getContainerByIDCode(String idCode) throws ServerArchipelException;

    /**
     * @return the container of the scanned ID as the truck-load assistant checks it; null when
     *         there is none
     */
    public TLAContainerDTO getContainerForTLA(String idCode) throws ServerArchipelException;

    /**
     * @return per stop, customer and kind, how many containers the route control's packing notes
     *         hold, by stop number
     */
    public List<TLAContainerDeliveryDTO> getContainersForRouteControlTLA(long routeControlID) throws ServerArchipelException;

    /**
     * @return how many containers of the route control's packing notes are loaded (in the loaded
     *         stay) and how many are left
     */
    public TLAScannedContainersDTO getContainersByStatusesForRouteControlID(long routeControlID) throws ServerArchipelException;

    /**
     * @return one line per container of the route control's packing notes: its customer, stop, kind
     *         and stay (total 1)
     */
    public List<TLARouteStopOrderLineDTO> getContainerListForStopOrder(long routeControlID) throws ServerArchipelException;

    public void loadInfo(Container container) throws ServerArchipelException;

    public void store(Container container) throws ServerArchipelException;

    /**
     * @return the route control of the container's latest scan that had one; 0 when none had
     */
    public long getLastRouteControlIDByContainerID(long containerID) throws ServerArchipelException;

    /**
     * @return the containers the packing note holds, with their IDs
     */
    public List<Container> getContainersAttachedToPackingNote(long packingNoteID) throws ServerArchipelException;
}
