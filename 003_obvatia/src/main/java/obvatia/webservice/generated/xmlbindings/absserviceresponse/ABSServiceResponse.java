package obvatia.webservice.generated.xmlbindings.absserviceresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The header of every XML web-service answer: the message id of the request, the response code
 * (OK, WARNING or ERROR), the error code (ABS006 ...) and its text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "messageID",
    "responseCode",
    "code",
    "message"
})
@XmlRootElement(name = "ABSServiceResponse")
public class ABSServiceResponse implements java.io.Serializable {

    public final static long serialVersionUID = 1L;

    @XmlElement(name = "MessageID")
    protected String messageID;
    @XmlElement(name = "ResponseCode")
    protected String responseCode;
    @XmlElement(name = "Code")
    protected String code;
    @XmlElement(name = "Message")
    protected String message;

    public void setMessageID(String value) {
        this.messageID = value;
    }

    public void setResponseCode(String value) {
        this.responseCode = value;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public void setMessage(String value) {
        this.message = value;
    }
}
