/*
 * Binds a plant's departments to XML through JAXB field access. Each PD child element becomes one
 * PD object holding a numeric id and two optional strings. The outer type exposes these objects
 * through a list that is created lazily.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The departments of the plant (PD).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlantDepartmentType", propOrder = {
    "pd"
})
public class PlantDepartmentType {

    @XmlElement(name = "PD")
    protected List<PD> pd;

    /**
     * @return the live list of the PD elements
     */
    public List<PD> getPD() {
        // The list is created on first access, so callers never get null and can add departments
        // straight into it; when nothing is added, no PD elements are written.
        if (pd == null) {
            pd = new ArrayList<PD>();
        }
        return this.pd;
    }

    /**
     * A department: its id (PDIDS), code (PDC) and description (PDD).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pdids",
        "pdc",
        "pdd"
    })
    public static class PD {

        // A primitive long is always marshalled, as 0 when setPDIDS was never called.
        @XmlElement(name = "PDIDS", required = true)
        protected long pdids;
        @XmlElement(name = "PDC")
        protected String pdc;
        @XmlElement(name = "PDD")
        protected String pdd;

        public void setPDIDS(long value) {
            this.pdids = value;
        }

        public void setPDC(String value) {
            this.pdc = value;
        }

        public void setPDD(String value) {
            this.pdd = value;
        }
    }
}
