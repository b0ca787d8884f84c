/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of a receiver of the transport frame's contents, with only the members that the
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
 * The element CONTENTRECEIVER: a receiver of the transport frame's contents.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CONTENTRECEIVER", propOrder = {"RECEIVERREF", "CONTENTREF"})
public class CONTENTRECEIVER {

    @XmlElement(name = "RECEIVERREF")
    protected String RECEIVERREF;

    @XmlElement(name = "CONTENTREF")
    protected List<String> CONTENTREF;

    public void setRECEIVERREF(String value) {
        this.RECEIVERREF = value;
    }

    public List<String> getCONTENTREF() {
        if (CONTENTREF == null) {
            CONTENTREF = new ArrayList<String>();
        }
        return CONTENTREF;
    }
}
