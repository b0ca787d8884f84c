/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the VAT of an invoice at one rate, with only the members that the TEAPPS
 * export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element VATSUMMARY: the VAT of an invoice at one rate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VATSUMMARY", propOrder = {"RATE", "ACCORDING", "VATRATETOTAL", "CURRENCYCODE"})
public class VATSUMMARY {

    @XmlElement(name = "RATE")
    protected String RATE;

    @XmlElement(name = "ACCORDING")
    protected ACCORDING ACCORDING;

    @XmlElement(name = "VATRATETOTAL")
    protected VATRATETOTAL VATRATETOTAL;

    @XmlElement(name = "CURRENCYCODE")
    protected String CURRENCYCODE;

    public void setRATE(String value) {
        this.RATE = value;
    }

    public void setACCORDING(ACCORDING value) {
        this.ACCORDING = value;
    }

    public void setVATRATETOTAL(VATRATETOTAL value) {
        this.VATRATETOTAL = value;
    }

    public void setCURRENCYCODE(String value) {
        this.CURRENCYCODE = value;
    }
}
