package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantmovestockrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The picking assistant moves stock from a stockroom location (FSLUI) to another (TSLUI), both by the ID
 * code on them: quantities of items without an ID of stock lines (ML), and unique items by their ID
 * codes (UCD).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fslui",
    "tslui",
    "ml",
    "ucd"
})
@XmlRootElement(name = "PickingAssistantMoveStockRequest")
public class PickingAssistantMoveStockRequest {

    @XmlElement(name = "FSLUI", required = true)
    protected String fslui;
    @XmlElement(name = "TSLUI", required = true)
    protected String tslui;
    @XmlElement(name = "ML")
    protected List<ML> ml;
    @XmlElement(name = "UCD")
    protected List<String> ucd;

    public String getFSLUI() {
        return fslui;
    }

    public String getTSLUI() {
        return tslui;
    }

    /**
     * @return the live list of the ML elements
     */
    public List<ML> getML() {
        if (ml == null) {
            ml = new ArrayList<ML>();
        }
        return this.ml;
    }

    /**
     * @return the live list of the UCD elements
     */
    public List<String> getUCD() {
        if (ucd == null) {
            ucd = new ArrayList<String>();
        }
        return this.ucd;
    }

    /**
     * A stock line (SRG) and the pieces without an ID to move of it (QNU).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "srg",
        "qnu"
    })
    public static class ML {

        @XmlElement(name = "SRG", required = true)
        protected long srg;
        @XmlElement(name = "QNU", required = true)
        protected int qnu;

        public long getSRG() {
            return srg;
        }

        public int getQNU() {
            return qnu;
        }
    }
}
