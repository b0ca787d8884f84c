/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the VAT of a row, with only the members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element VAT: the VAT of a row.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VAT", propOrder = {"VATTYPE", "RATE", "VATAMOUNT"})
public class VAT {

    @XmlElement(name = "VATTYPE")
    protected String VATTYPE;

    @XmlElement(name = "RATE")
    protected String RATE;

    @XmlElement(name = "VATAMOUNT")
    protected VATAMOUNT VATAMOUNT;

    public void setVATTYPE(String value) {
        this.VATTYPE = value;
    }

    public void setRATE(String value) {
        this.RATE = value;
    }

    public void setVATAMOUNT(VATAMOUNT value) {
        this.VATAMOUNT = value;
    }
}
