/*
 * Holds one plant for JAXB marshalling: a required numeric id, then name and address strings,
 * written in the element order that propOrder fixes. Only setters exist, so the object is filled
 * by code and then serialized.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The plant: its id (PID), name (PN) and address (S street, C city, ZIP, ST state).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlantType", propOrder = {
    "pid",
    "pn",
    "s",
    "c",
    "zip",
    "st"
})
public class PlantType {

    // A primitive, so PID is always written, as 0 if setPID was never called; the string elements
    // are left out while they are null.
    @XmlElement(name = "PID", required = true)
    protected long pid;
    @XmlElement(name = "PN")
    protected String pn;
    @XmlElement(name = "S")
    protected String s;
    @XmlElement(name = "C")
    protected String c;
    @XmlElement(name = "ZIP")
    protected String zip;
    @XmlElement(name = "ST")
    protected String st;

    public void setPID(long value) {
        this.pid = value;
    }

    public void setPN(String value) {
        this.pn = value;
    }

    public void setS(String value) {
        this.s = value;
    }

    public void setC(String value) {
        this.c = value;
    }

    public void setZIP(String value) {
        this.zip = value;
    }

    public void setST(String value) {
        this.st = value;
    }
}
