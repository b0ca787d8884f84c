package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlinerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The picking assistant asks for the count line of a stock line (SRG: the stock reservation per grade) at a
 * stockroom location (SLUI: the ID code on it).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "slui",
    "srg"
})
@XmlRootElement(name = "PickingAssistantCountLineRequest")
public class PickingAssistantCountLineRequest {

    @XmlElement(name = "SLUI", required = true)
    protected String slui;
    @XmlElement(name = "SRG", required = true)
    protected long srg;

    public String getSLUI() {
        return slui;
    }

    public long getSRG() {
        return srg;
    }
}
