package obvatia.webservice.generated.xmlbindings.absserviceheader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The header of every XML web-service request: the caller's message id, the function that names
 * the service, and the mode (UPDATE for a request that changes data, anything else reads only).
 * The web host also reads the caller's User, Password and Workstation elements from it to log the
 * caller in; they are not bound here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "messageID",
    "function",
    "mode"
})
@XmlRootElement(name = "ABSServiceHeader")
public class ABSServiceHeader {

    @XmlElement(name = "MessageID")
    protected String messageID;
    @XmlElement(name = "Function", required = true)
    protected String function;
    @XmlElement(name = "Mode")
    protected String mode;

    public String getMessageID() {
        return messageID;
    }

    public String getFunction() {
        return function;
    }

    public String getMode() {
        return mode;
    }
}
