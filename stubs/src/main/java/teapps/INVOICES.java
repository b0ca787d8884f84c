/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the invoices of a content frame, with only the members that the TEAPPS export
 * calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element INVOICES: the invoices of a content frame.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "INVOICES", propOrder = {"INVOICE"})
public class INVOICES {

    @XmlElement(name = "INVOICE")
    protected List<INVOICE> INVOICE;

    public List<INVOICE> getINVOICE() {
        if (INVOICE == null) {
            INVOICE = new ArrayList<INVOICE>();
        }
        return INVOICE;
    }
}
