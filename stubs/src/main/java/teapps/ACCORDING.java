/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the amount that the VAT at a rate is reckoned on, with only the members that
 * the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element ACCORDING: the amount that the VAT at a rate is reckoned on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ACCORDING", propOrder = {"AMOUNT"})
public class ACCORDING {

    @XmlElement(name = "AMOUNT")
    protected AmountVatOptional AMOUNT;

    public void setAMOUNT(AmountVatOptional value) {
        this.AMOUNT = value;
    }
}
