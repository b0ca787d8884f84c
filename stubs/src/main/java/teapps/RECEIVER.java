/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the party that receives the invoice, with only the members that the TEAPPS
 * export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element RECEIVER: the party that receives the invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RECEIVER", propOrder = {"CUSTOMERINFORMATION", "NETSERVICEID"})
public class RECEIVER {

    @XmlElement(name = "CUSTOMERINFORMATION")
    protected CUSTOMERINFORMATION CUSTOMERINFORMATION;

    @XmlElement(name = "NETSERVICEID")
    protected String NETSERVICEID;

    public void setCUSTOMERINFORMATION(CUSTOMERINFORMATION value) {
        this.CUSTOMERINFORMATION = value;
    }

    public void setNETSERVICEID(String value) {
        this.NETSERVICEID = value;
    }
}
