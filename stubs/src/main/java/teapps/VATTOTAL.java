/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the VAT of an invoice, with only the members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element VATTOTAL: the VAT of an invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VATTOTAL", propOrder = {"AMOUNT"})
public class VATTOTAL {

    @XmlElement(name = "AMOUNT")
    protected AmountVatOptional AMOUNT;

    public void setAMOUNT(AmountVatOptional value) {
        this.AMOUNT = value;
    }
}
