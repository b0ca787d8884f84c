/*
 * Carries one calendar day as three independent integers, which JAXB writes as Year, Month and Day
 * elements in that order. With field access the fields are marshalled directly, and the setters
 * store any value without a range check.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A day: its year, month and day.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateTimeStamp", propOrder = {
    "year",
    "month",
    "day"
})
public class DateTimeStamp {

    // Optional element, so a year left null is omitted from the XML.
    @XmlElement(name = "Year")
    protected BigInteger year;
    @XmlElement(name = "Month")
    protected BigInteger month;
    @XmlElement(name = "Day")
    protected BigInteger day;

    public void setYear(BigInteger value) {
        this.year = value;
    }

    public void setMonth(BigInteger value) {
        this.month = value;
    }

    public void setDay(BigInteger value) {
        this.day = value;
    }
}
