/*
 * Wraps the lines of a packing note as repeated PNL elements; callers add lines to the list
 * returned by the getter and fill each line through its setters.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantcountresponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The lines (PNL).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteLineType", propOrder = {
    "pnl"
})
public class PackingAssistantPackingNoteLineType {

    // No setter exists; the list is created on first access and filled in place.
    @XmlElement(name = "PNL")
    protected List<PNL> pnl;

    /**
     * @return the live list of the PNL elements
     */
    public List<PNL> getPNL() {
        // Created lazily, so an untouched object keeps a null field; an empty or null list writes
        // no PNL element either way.
        if (pnl == null) {
            pnl = new ArrayList<PNL>();
        }
        // Returns the field itself, so a line added to the result appears in the output.
        return this.pnl;
    }

    /**
     * A line (PNLID): its packing sequence (PS), product (PC code, PD description), size (SD) and
     * finishing method (FMD), the pieces to deliver (QO) and packed (QD), and the fewest (MINQD) and
     * most (MAXQD) pieces the customer is delivered.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pnlid",
        "ps",
        "pc",
        "pd",
        "sd",
        "fmd",
        "qo",
        "qd",
        "minqd",
        "maxqd"
    })
    public static class PNL {

        // The id and the four quantities are primitives, so each is always written, as 0 until
        // set.
        @XmlElement(name = "PNLID", required = true)
        protected long pnlid;
        // PS is a BigInteger, unlike the long quantities, and stays null if never set even though
        // the schema requires it.
        @XmlElement(name = "PS", required = true)
        protected BigInteger ps;
        // The descriptive strings are optional, and a null one leaves its element out.
        @XmlElement(name = "PC")
        protected String pc;
        @XmlElement(name = "PD")
        protected String pd;
        @XmlElement(name = "SD")
        protected String sd;
        @XmlElement(name = "FMD")
        protected String fmd;
        @XmlElement(name = "QO", required = true)
        protected long qo;
        @XmlElement(name = "QD", required = true)
        protected long qd;
        // MINQD and MAXQD are stored as given; nothing in this class relates QD to them.
        @XmlElement(name = "MINQD", required = true)
        protected long minqd;
        @XmlElement(name = "MAXQD", required = true)
        protected long maxqd;

        public void setPNLID(long value) {
            this.pnlid = value;
        }

        public void setPS(BigInteger value) {
            this.ps = value;
        }

        public void setPC(String value) {
            this.pc = value;
        }

        public void setPD(String value) {
            this.pd = value;
        }

        public void setSD(String value) {
            this.sd = value;
        }

        public void setFMD(String value) {
            this.fmd = value;
        }

        public void setQO(long value) {
            this.qo = value;
        }

        public void setQD(long value) {
            this.qd = value;
        }

        public void setMINQD(long value) {
            this.minqd = value;
        }

        public void setMAXQD(long value) {
            this.maxqd = value;
        }
    }
}
