package obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The route controls (R).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantRouteType", propOrder = {
    "r"
})
public class PackingAssistantRouteType {

    @XmlElement(name = "R")
    protected List<R> r;

    /**
     * @return the live list of the R elements
     */
    public List<R> getR() {
        if (r == null) {
            r = new ArrayList<R>();
        }
        return this.r;
    }

    /**
     * A route control (RCID): its route's number (RNR) and description (D), and how many of its
     * packing notes are new (QN), in progress (QP) and completed (QC).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "rcid",
        "rnr",
        "d",
        "qn",
        "qp",
        "qc"
    })
    public static class R {

        @XmlElement(name = "RCID", required = true)
        protected long rcid;
        @XmlElement(name = "RNR", required = true)
        protected int rnr;
        @XmlElement(name = "D")
        protected String d;
        @XmlElement(name = "QN", required = true)
        protected int qn;
        @XmlElement(name = "QP", required = true)
        protected int qp;
        @XmlElement(name = "QC", required = true)
        protected int qc;

        public void setRCID(long value) {
            this.rcid = value;
        }

        public void setRNR(int value) {
            this.rnr = value;
        }

        public void setD(String value) {
            this.d = value;
        }

        public void setQN(int value) {
            this.qn = value;
        }

        public void setQP(int value) {
            this.qp = value;
        }

        public void setQC(int value) {
            this.qc = value;
        }
    }
}
