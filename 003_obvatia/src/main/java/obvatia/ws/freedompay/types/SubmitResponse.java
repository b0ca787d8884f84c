/*
 * Root element that JAXB unmarshals from the service's answer, carrying one ReplyMessage.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "submitResult"
})
@XmlRootElement(name = "SubmitResponse")
public class SubmitResponse {

    // The explicit name is needed because the XML element SubmitResult differs in case from the
    // field; without it JAXB would look for submitResult and leave this null.
    @XmlElement(name = "SubmitResult")
    protected ReplyMessage submitResult;

    public ReplyMessage getSubmitResult() {
        return submitResult;
    }

    public void setSubmitResult(ReplyMessage value) {
        this.submitResult = value;
    }

}
