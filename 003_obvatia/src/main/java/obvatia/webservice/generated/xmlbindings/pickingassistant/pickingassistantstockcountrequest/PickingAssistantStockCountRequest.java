/*
 * Unmarshals a stock count request into three fields that callers read through getters; there are
 * no setters.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcountrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The picking assistant records the pieces counted (QTC) of a stock line (SRG) at a stockroom location
 * (SLUI).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "slui",
    "srg",
    "qtc"
})
@XmlRootElement(name = "PickingAssistantStockCountRequest")
public class PickingAssistantStockCountRequest {

    @XmlElement(name = "SLUI", required = true)
    protected String slui;
    // A primitive long: a missing SRG element leaves 0, which cannot be told apart from a real id
    // of 0.
    @XmlElement(name = "SRG", required = true)
    protected long srg;
    // Also primitive, so an absent QTC reads as 0 pieces counted.
    @XmlElement(name = "QTC", required = true)
    protected int qtc;

    public String getSLUI() {
        return slui;
    }

    public long getSRG() {
        return srg;
    }

    public int getQTC() {
        return qtc;
    }
}
