/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the name, numbers and address of a party, with only the members that the
 * TEAPPS export calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element CUSTOMERINFORMATION: the name, numbers and address of a party.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CUSTOMERINFORMATION", propOrder = {"CUSTOMERNAME", "CUSTOMERID", "VATNUMBER", "LANGUAGECODE", "ADDRESS", "PARTYIDENTIFICATIONID"})
public class CUSTOMERINFORMATION {

    @XmlElement(name = "CUSTOMERNAME")
    protected List<String> CUSTOMERNAME;

    @XmlElement(name = "CUSTOMERID")
    protected String CUSTOMERID;

    @XmlElement(name = "VATNUMBER")
    protected String VATNUMBER;

    @XmlElement(name = "LANGUAGECODE")
    protected String LANGUAGECODE;

    @XmlElement(name = "ADDRESS")
    protected ADDRESS ADDRESS;

    @XmlElement(name = "PARTYIDENTIFICATIONID")
    protected List<AuthorityType> PARTYIDENTIFICATIONID;

    public List<String> getCUSTOMERNAME() {
        if (CUSTOMERNAME == null) {
            CUSTOMERNAME = new ArrayList<String>();
        }
        return CUSTOMERNAME;
    }

    public void setCUSTOMERID(String value) {
        this.CUSTOMERID = value;
    }

    public void setVATNUMBER(String value) {
        this.VATNUMBER = value;
    }

    public void setLANGUAGECODE(String value) {
        this.LANGUAGECODE = value;
    }

    public void setADDRESS(ADDRESS value) {
        this.ADDRESS = value;
    }

    public List<AuthorityType> getPARTYIDENTIFICATIONID() {
        if (PARTYIDENTIFICATIONID == null) {
            PARTYIDENTIFICATIONID = new ArrayList<AuthorityType>();
        }
        return PARTYIDENTIFICATIONID;
    }
}
