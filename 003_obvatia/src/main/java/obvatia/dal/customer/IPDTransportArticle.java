package obvatia.dal.customer;

import obvatia.dto.tla.TLARouteStopOrderLineDTO;
import obvatia.dto.tla.TLAScannedContainersDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence of the transport articles (roll cages, pallets ...) that the packing notes send out.
 */
public interface IPDTransportArticle {

    /**
     * @return how many transport articles of the route control's packing notes are loaded (their
     *         note is loaded) and how many are left
     */
    public TLAScannedContainersDTO getTransportArticlesByStatusesForRouteControlID(long routeControlID) throws ServerArchipelException;

    /**
     * @return one line per packing note of the route control with a transport article: its customer,
     *         stop, the article (its id and description), total 1 and, when the note is loaded, done 1
     */
    public List<TLARouteStopOrderLineDTO> getTransportArticleListForStopOrder(long routeControlID) throws ServerArchipelException;
}
