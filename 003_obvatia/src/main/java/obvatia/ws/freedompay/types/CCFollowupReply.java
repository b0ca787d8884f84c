/*
 * Binds the CCFollowupReply XML type for JAXB: three reply values, unmarshalled in any element
 * order and read through getters.
 */
package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CCFollowupReply", propOrder = {

})
public class CCFollowupReply {

    // JAXB parses this element into a BigInteger. It stays null when the element is absent, so
    // check for null before comparing, and use equals rather than ==.
    protected BigInteger reasonCode;
    protected String processorResponseCode;
    protected String processorResponseMessage;

    public BigInteger getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(BigInteger value) {
        this.reasonCode = value;
    }

    public String getProcessorResponseCode() {
        return processorResponseCode;
    }

    public void setProcessorResponseCode(String value) {
        this.processorResponseCode = value;
    }

    public String getProcessorResponseMessage() {
        return processorResponseMessage;
    }

    public void setProcessorResponseMessage(String value) {
        this.processorResponseMessage = value;
    }

}
