package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The ID code ranges of the plant's containers (CIDR).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContainerIDCodeRangeType", propOrder = {
    "cidr"
})
public class ContainerIDCodeRangeType {

    @XmlElement(name = "CIDR")
    protected List<CIDR> cidr;

    /**
     * @return the live list of the CIDR elements
     */
    public List<CIDR> getCIDR() {
        if (cidr == null) {
            cidr = new ArrayList<CIDR>();
        }
        return this.cidr;
    }

    /**
     * A range: the codes' length (L), the lowest (MINR) and the highest code (MAXR).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "l",
        "minr",
        "maxr"
    })
    public static class CIDR {

        @XmlElement(name = "L", required = true)
        protected short l;
        @XmlElement(name = "MINR")
        protected String minr;
        @XmlElement(name = "MAXR")
        protected String maxr;

        public void setL(short value) {
            this.l = value;
        }

        public void setMINR(String value) {
            this.minr = value;
        }

        public void setMAXR(String value) {
            this.maxr = value;
        }
    }
}
