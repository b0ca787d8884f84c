package obvatia.webservice.generated.xmlbindings.pdaroutetransactions20request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One batch of the transactions of a Route Assistant handheld (EU 2.0): its plant and code, the
 * transactions XML (AllRouteTransData, AllStopTransData or AllDelivTransData), whether they are
 * those of its routes, stops or deliveries (RouteYN, StopYN, DelivYN: Y or N), and the recordings
 * of its calls (AllCallData) and the signatures of its stops (AllSignData).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "plantCode",
    "pdaCode",
    "transactions",
    "routeYN",
    "stopYN",
    "delivYN",
    "callData",
    "signData"
})
@XmlRootElement(name = "PDARouteTransactions20Request")
public class PDARouteTransactions20Request {

    @XmlElement(name = "PlantCode", required = true)
    protected String plantCode;
    @XmlElement(name = "PDACode", required = true)
    protected String pdaCode;
    @XmlElement(name = "Transactions", required = true)
    protected String transactions;
    @XmlElement(name = "RouteYN")
    protected String routeYN;
    @XmlElement(name = "StopYN")
    protected String stopYN;
    @XmlElement(name = "DelivYN")
    protected String delivYN;
    @XmlElement(name = "CallData")
    protected String callData;
    @XmlElement(name = "SignData")
    protected String signData;

    public String getPlantCode() {
        return plantCode;
    }

    public String getPDACode() {
        return pdaCode;
    }

    public String getTransactions() {
        return transactions;
    }

    public String getRouteYN() {
        return routeYN;
    }

    public String getStopYN() {
        return stopYN;
    }

    public String getDelivYN() {
        return delivYN;
    }

    public String getCallData() {
        return callData;
    }

    public String getSignData() {
        return signData;
    }
}
