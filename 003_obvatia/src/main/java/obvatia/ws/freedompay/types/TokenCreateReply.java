/*
 * Holds the reply part stored in ReplyMessage.tokenCreateReply: a reason code plus two text
 * values, each bound as a child element by field access and null when absent.
 */
package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TokenCreateReply", propOrder = {

})
public class TokenCreateReply {

    // A BigInteger, so compare it with equals or compareTo rather than ==.
    protected BigInteger reasonCode;
    // The timestamp stays a plain string; nothing here parses it into a date type.
    protected String requestDateTime;
    protected String responseMessage;

    public BigInteger getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(BigInteger value) {
        this.reasonCode = value;
    }

    public String getRequestDateTime() {
        return requestDateTime;
    }

    public void setRequestDateTime(String value) {
        this.requestDateTime = value;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String value) {
        this.responseMessage = value;
    }

}
