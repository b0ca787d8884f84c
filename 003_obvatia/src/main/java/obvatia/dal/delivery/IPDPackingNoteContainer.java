package obvatia.dal.delivery;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the links of containers to packing notes (PACKINGNOTECONTAINER).
 */
public interface IPDPackingNoteContainer {

    /**
     * @return the container's latest link to a packing note; a link without a note (0) when the
     *         container is on none
     */
    public PackingNoteContainer getLastLinkOfContainer(Container container) throws ServerArchipelException;

    /**
     * Links the container to the note, after the note's other containers, unless it is linked to it
     * already.
     * @return the link
     */
    public PackingNoteContainer linkContainer(long packingNoteID, Container container) throws ServerArchipelException;

    /**
     * Takes the container off all the packing notes of the route control.
     */
    public void disconnectContainerFromAllDNFromARouteControl(long routeControlID, long containerID) throws ServerArchipelException;
}
