/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the currency of an invoice, with only the members that the TEAPPS export
 * calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element CURRENCY: the currency of an invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CURRENCY", propOrder = {"CODE"})
public class CURRENCY {

    @XmlElement(name = "CODE")
    protected String CODE;

    public void setCODE(String value) {
        this.CODE = value;
    }
}
