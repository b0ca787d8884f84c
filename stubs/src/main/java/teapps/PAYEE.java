/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the party that is paid, with only the members that the TEAPPS export calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element PAYEE: the party that is paid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PAYEE", propOrder = {"CUSTOMERINFORMATION", "BANKS", "NETSERVICEID"})
public class PAYEE {

    @XmlElement(name = "CUSTOMERINFORMATION")
    protected CUSTOMERINFORMATION CUSTOMERINFORMATION;

    @XmlElement(name = "BANKS")
    protected List<BANKS> BANKS;

    @XmlElement(name = "NETSERVICEID")
    protected String NETSERVICEID;

    public void setCUSTOMERINFORMATION(CUSTOMERINFORMATION value) {
        this.CUSTOMERINFORMATION = value;
    }

    public List<BANKS> getBANKS() {
        if (BANKS == null) {
            BANKS = new ArrayList<BANKS>();
        }
        return BANKS;
    }

    public void setNETSERVICEID(String value) {
        this.NETSERVICEID = value;
    }
}
