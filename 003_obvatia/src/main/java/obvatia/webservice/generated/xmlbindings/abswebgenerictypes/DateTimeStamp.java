/*
 * Holds a day and an optional time of day as two separate XML calendar values. Callers fill them
 * through the setters, and JAXB writes the fields in the order Date, then Time.
 */
package obvatia.webservice.generated.xmlbindings.abswebgenerictypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A day, with its time of day when the value has one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateTimeStamp", propOrder = {
    "date",
    "time"
})
public class DateTimeStamp {

    @XmlElement(name = "Date", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar date;
    // When time stays null, no Time element is written, so a value for a date alone reaches the
    // caller as just a Date.
    @XmlElement(name = "Time")
    @XmlSchemaType(name = "time")
    protected XMLGregorianCalendar time;

    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    public void setTime(XMLGregorianCalendar value) {
        this.time = value;
    }
}
