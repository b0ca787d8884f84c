/*
 * Answers a route request with a single RouteControl wrapper. The individual routes go into that
 * wrapper's R list, not into this class.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The route controls of the driving date.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "routeControl"
})
@XmlRootElement(name = "PackingAssistantRouteResponse")
public class PackingAssistantRouteResponse {

    // Optional; if left null, the reply carries no RouteControl element at all.
    @XmlElement(name = "RouteControl")
    protected PackingAssistantRouteType routeControl;

    public void setRouteControl(PackingAssistantRouteType value) {
        this.routeControl = value;
    }
}
