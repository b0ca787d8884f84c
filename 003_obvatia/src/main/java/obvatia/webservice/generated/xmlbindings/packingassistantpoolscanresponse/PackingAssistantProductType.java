/*
 * Wraps the scanned item's product details as a repeated PR element. Each entry carries only text
 * fields, filled by setters and read by JAXB from the fields.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The product of the item (PR).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantProductType", propOrder = {
    "pr"
})
public class PackingAssistantProductType {

    @XmlElement(name = "PR")
    protected List<PR> pr;

    /**
     * @return the live list of the PR elements
     */
    public List<PR> getPR() {
        // The list is created on first access, so an empty product list never shows as null.
        // Callers add PR entries to the returned list itself.
        if (pr == null) {
            pr = new ArrayList<PR>();
        }
        return this.pr;
    }

    /**
     * A product (PC code, PD description) in a size (SD) and finishing method (FMD).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pc",
        "pd",
        "sd",
        "fmd"
    })
    public static class PR {

        // All four fields are optional Strings; any left null produce no element in that PR.
        @XmlElement(name = "PC")
        protected String pc;
        @XmlElement(name = "PD")
        protected String pd;
        @XmlElement(name = "SD")
        protected String sd;
        @XmlElement(name = "FMD")
        protected String fmd;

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
    }
}
