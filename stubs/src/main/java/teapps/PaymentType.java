/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the terms of payment, with only the members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The content of an element that holds the terms of payment; the parent names the element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PaymentType")
public class PaymentType {

    @XmlValue
    protected String content;

    /**
     * @param value the text of the element; null writes the element empty, as the format's binding
     *              does with an element without a value
     */
    public void setContent(String value) {
        this.content = value == null ? "" : value;
    }
}
