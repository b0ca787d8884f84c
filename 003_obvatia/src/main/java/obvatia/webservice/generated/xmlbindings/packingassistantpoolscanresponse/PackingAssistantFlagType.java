package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The flags of the item (PAF).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantFlagType", propOrder = {
    "paf"
})
public class PackingAssistantFlagType {

    @XmlElement(name = "PAF")
    protected List<PAF> paf;

    /**
     * @return the live list of the PAF elements
     */
    public List<PAF> getPAF() {
        if (paf == null) {
            paf = new ArrayList<PAF>();
        }
        return this.paf;
    }

    /**
     * A flag: its code (FC), description (D), what was noted with it (FT), priority (P), colour (C)
     * and whether it goes along (A).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "fc",
        "d",
        "ft",
        "p",
        "c",
        "a"
    })
    public static class PAF {

        @XmlElement(name = "FC")
        protected String fc;
        @XmlElement(name = "D")
        protected String d;
        @XmlElement(name = "FT")
        protected String ft;
        @XmlElement(name = "P", required = true)
        protected int p;
        @XmlElement(name = "C")
        protected String c;
        @XmlElement(name = "A", required = true)
        protected short a;

        public void setFC(String value) {
            this.fc = value;
        }

        public void setD(String value) {
            this.d = value;
        }

        public void setFT(String value) {
            this.ft = value;
        }

        public void setP(int value) {
            this.p = value;
        }

        public void setC(String value) {
            this.c = value;
        }

        public void setA(short value) {
            this.a = value;
        }
    }
}
