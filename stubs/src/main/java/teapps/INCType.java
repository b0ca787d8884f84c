/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of an invoice type code, with only the members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The content of an element that holds an invoice type code; the parent names the element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "INCType")
public class INCType {

    @XmlValue
    protected String value;

    /**
     * @param value the text of the element; null writes the element empty, as the format's binding
     *              does with an element without a value
     */
    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }
}
