/*
 * Wraps at most one count line as the response root; the service fills it through setCountLine and
 * JAXB marshals it.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The count line asked for; none when the location holds no such stock line.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "countLine"
})
@XmlRootElement(name = "PickingAssistantCountLineResponse")
public class PickingAssistantCountLineResponse {

    // Left null when no line is found, and then no CountLine element is written.
    @XmlElement(name = "CountLine")
    protected PickingAssistantCountLineType countLine;

    public void setCountLine(PickingAssistantCountLineType value) {
        this.countLine = value;
    }
}
