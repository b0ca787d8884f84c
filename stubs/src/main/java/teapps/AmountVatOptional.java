/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of an amount with its sign and whether it includes VAT (optional), with only the
 * members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The content of an element that holds an amount with its sign and whether it includes VAT
 * (optional); the parent names the element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AmountVatOptional")
public class AmountVatOptional {

    @XmlAttribute(name = "SIGN")
    protected String SIGN;

    @XmlAttribute(name = "VAT")
    protected VatType VAT;

    @XmlValue
    protected String content;

    public void setSIGN(String value) {
        this.SIGN = value;
    }

    public void setVAT(VatType value) {
        this.VAT = value;
    }

    public void setContent(String value) {
        this.content = value;
    }
}
