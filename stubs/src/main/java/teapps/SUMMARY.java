/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the totals of an invoice, with only the members that the TEAPPS export calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element SUMMARY: the totals of an invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SUMMARY", propOrder = {"ROWSTOTAL", "INVOICETOTAL", "VATSUMMARY", "VATTOTAL"})
public class SUMMARY {

    @XmlElement(name = "ROWSTOTAL")
    protected ROWSTOTAL ROWSTOTAL;

    @XmlElement(name = "INVOICETOTAL")
    protected INVOICETOTAL INVOICETOTAL;

    @XmlElement(name = "VATSUMMARY")
    protected List<VATSUMMARY> VATSUMMARY;

    @XmlElement(name = "VATTOTAL")
    protected VATTOTAL VATTOTAL;

    public void setROWSTOTAL(ROWSTOTAL value) {
        this.ROWSTOTAL = value;
    }

    public void setINVOICETOTAL(INVOICETOTAL value) {
        this.INVOICETOTAL = value;
    }

    public List<VATSUMMARY> getVATSUMMARY() {
        if (VATSUMMARY == null) {
            VATSUMMARY = new ArrayList<VATSUMMARY>();
        }
        return VATSUMMARY;
    }

    public void setVATTOTAL(VATTOTAL value) {
        this.VATTOTAL = value;
    }
}
