/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the root element of a TEAPPSXML file, with only the members that the TEAPPS
 * export calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element INVOICECENTER: the root element of a TEAPPSXML file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"TRANSPORTFRAME", "CONTENTFRAME"})
@XmlRootElement(name = "INVOICECENTER")
public class INVOICECENTER {

    @XmlElement(name = "TRANSPORTFRAME")
    protected TRANSPORTFRAME TRANSPORTFRAME;

    @XmlElement(name = "CONTENTFRAME")
    protected List<CONTENTFRAME> CONTENTFRAME;

    public void setTRANSPORTFRAME(TRANSPORTFRAME value) {
        this.TRANSPORTFRAME = value;
    }

    public List<CONTENTFRAME> getCONTENTFRAME() {
        if (CONTENTFRAME == null) {
            CONTENTFRAME = new ArrayList<CONTENTFRAME>();
        }
        return CONTENTFRAME;
    }
}
