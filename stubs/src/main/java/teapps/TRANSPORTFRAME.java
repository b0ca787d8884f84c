/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the transport frame of a file, with only the members that the TEAPPS export
 * calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element TRANSPORTFRAME: the transport frame of a file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TRANSPORTFRAME", propOrder = {"TFCODE", "TIMESTAMP", "BATCHID", "SENDER", "FBREQUEST", "CONTENTRECEIVER"})
public class TRANSPORTFRAME {

    @XmlElement(name = "TFCODE")
    protected String TFCODE;

    @XmlElement(name = "TIMESTAMP")
    protected String TIMESTAMP;

    @XmlElement(name = "BATCHID")
    protected String BATCHID;

    @XmlElement(name = "SENDER")
    protected String SENDER;

    @XmlElement(name = "FBREQUEST")
    protected String FBREQUEST;

    @XmlElement(name = "CONTENTRECEIVER")
    protected List<CONTENTRECEIVER> CONTENTRECEIVER;

    public void setTFCODE(String value) {
        this.TFCODE = value;
    }

    public void setTIMESTAMP(String value) {
        this.TIMESTAMP = value;
    }

    public void setBATCHID(String value) {
        this.BATCHID = value;
    }

    public void setSENDER(String value) {
        this.SENDER = value;
    }

    public void setFBREQUEST(String value) {
        this.FBREQUEST = value;
    }

    public List<CONTENTRECEIVER> getCONTENTRECEIVER() {
        if (CONTENTRECEIVER == null) {
            CONTENTRECEIVER = new ArrayList<CONTENTRECEIVER>();
        }
        return CONTENTRECEIVER;
    }
}
