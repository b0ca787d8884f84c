package obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant records the pieces packed (QD) of lines (PNLID) of a packing note (PNID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pnid",
    "pnl"
})
@XmlRootElement(name = "PackingAssistantDeliveredQuantityRequest")
public class PackingAssistantDeliveredQuantityRequest {

    @XmlElement(name = "PNID", required = true)
    protected long pnid;
    @XmlElement(name = "PNL")
    protected List<PNL> pnl;

    public long getPNID() {
        return pnid;
    }

    /**
     * @return the live list of the PNL elements
     */
    public List<PNL> getPNL() {
        if (pnl == null) {
            pnl = new ArrayList<PNL>();
        }
        return this.pnl;
    }

    /**
     * A line of the note (PNLID) and the pieces packed of it (QD).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pnlid",
        "qd"
    })
    public static class PNL {

        @XmlElement(name = "PNLID", required = true)
        protected long pnlid;
        @XmlElement(name = "QD", required = true)
        protected int qd;

        public long getPNLID() {
            return pnlid;
        }

        public int getQD() {
            return qd;
        }
    }
}
