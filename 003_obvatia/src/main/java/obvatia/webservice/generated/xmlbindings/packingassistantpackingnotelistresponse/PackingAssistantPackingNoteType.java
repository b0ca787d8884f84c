package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing notes (PNT).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteType", propOrder = {
    "pnt"
})
public class PackingAssistantPackingNoteType {

    @XmlElement(name = "PNT")
    protected List<PNT> pnt;

    /**
     * @return the live list of the PNT elements
     */
    public List<PNT> getPNT() {
        if (pnt == null) {
            pnt = new ArrayList<PNT>();
        }
        return this.pnt;
    }

    /**
     * A packing note (PNID): its number (NNR), the customer's name (CN), whether its delivery note is
     * not printed (SP) and how many containers it is packed in (PNCN).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "cn",
        "nnr",
        "pnid",
        "sp",
        "pncn"
    })
    public static class PNT {

        @XmlElement(name = "CN")
        protected String cn;
        @XmlElement(name = "NNR", required = true)
        protected long nnr;
        @XmlElement(name = "PNID", required = true)
        protected long pnid;
        @XmlElement(name = "SP", required = true)
        protected boolean sp;
        @XmlElement(name = "PNCN", required = true)
        protected int pncn;

        public void setCN(String value) {
            this.cn = value;
        }

        public void setNNR(long value) {
            this.nnr = value;
        }

        public void setPNID(long value) {
            this.pnid = value;
        }

        public void setSP(boolean value) {
            this.sp = value;
        }

        public void setPNCN(int value) {
            this.pncn = value;
        }
    }
}
