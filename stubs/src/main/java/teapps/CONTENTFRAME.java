/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of a content frame: its block rules and invoices, with only the members that the
 * TEAPPS export calls.
 */
package teapps;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element CONTENTFRAME: a content frame: its block rules and invoices.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CONTENTFRAME", propOrder = {"CFCODE", "NETSERVICEID", "BLOCKID", "TIMESTAMP", "BLOCKRULES", "INVOICES"})
public class CONTENTFRAME {

    @XmlElement(name = "CFCODE")
    protected String CFCODE;

    @XmlElement(name = "NETSERVICEID")
    protected String NETSERVICEID;

    @XmlElement(name = "BLOCKID")
    protected String BLOCKID;

    @XmlElement(name = "TIMESTAMP")
    protected String TIMESTAMP;

    @XmlElement(name = "BLOCKRULES")
    protected BLOCKRULES BLOCKRULES;

    @XmlElement(name = "INVOICES")
    protected INVOICES INVOICES;

    public void setCFCODE(String value) {
        this.CFCODE = value;
    }

    public void setNETSERVICEID(String value) {
        this.NETSERVICEID = value;
    }

    public void setBLOCKID(String value) {
        this.BLOCKID = value;
    }

    public void setTIMESTAMP(String value) {
        this.TIMESTAMP = value;
    }

    public void setBLOCKRULES(BLOCKRULES value) {
        this.BLOCKRULES = value;
    }

    public void setINVOICES(INVOICES value) {
        this.INVOICES = value;
    }
}
