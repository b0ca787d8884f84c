/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the address of a party, with only the members that the TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element ADDRESS: the address of a party.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ADDRESS", propOrder = {"STREETADDRESS1", "STREETADDRESS2", "POSTALCODE", "POSTOFFICE", "COUNTRYCODE"})
public class ADDRESS {

    @XmlElement(name = "STREETADDRESS1")
    protected String STREETADDRESS1;

    @XmlElement(name = "STREETADDRESS2")
    protected String STREETADDRESS2;

    @XmlElement(name = "POSTALCODE")
    protected String POSTALCODE;

    @XmlElement(name = "POSTOFFICE")
    protected String POSTOFFICE;

    @XmlElement(name = "COUNTRYCODE")
    protected String COUNTRYCODE;

    public void setSTREETADDRESS1(String value) {
        this.STREETADDRESS1 = value;
    }

    public void setSTREETADDRESS2(String value) {
        this.STREETADDRESS2 = value;
    }

    public void setPOSTALCODE(String value) {
        this.POSTALCODE = value;
    }

    public void setPOSTOFFICE(String value) {
        this.POSTOFFICE = value;
    }

    public void setCOUNTRYCODE(String value) {
        this.COUNTRYCODE = value;
    }
}
