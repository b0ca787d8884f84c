/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the date of an invoice, with only the members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element INVOICEDATE: the date of an invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "INVOICEDATE", propOrder = {"DATE"})
public class INVOICEDATE {

    @XmlElement(name = "DATE")
    protected DATE DATE;

    public void setDATE(DATE value) {
        this.DATE = value;
    }
}
