/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of a date in its parts, with only the members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element DATE: a date in its parts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DATE", propOrder = {"DAY", "MONTH", "CENTURY", "DECADEANDYEAR"})
public class DATE {

    @XmlElement(name = "DAY")
    protected String DAY;

    @XmlElement(name = "MONTH")
    protected String MONTH;

    @XmlElement(name = "CENTURY")
    protected String CENTURY;

    @XmlElement(name = "DECADEANDYEAR")
    protected String DECADEANDYEAR;

    public void setDAY(String value) {
        this.DAY = value;
    }

    public void setMONTH(String value) {
        this.MONTH = value;
    }

    public void setCENTURY(String value) {
        this.CENTURY = value;
    }

    public void setDECADEANDYEAR(String value) {
        this.DECADEANDYEAR = value;
    }
}
