/*
 * Carries the single sessionKey string returned in a reply, bound as a child element by field
 * access, and null when the reply omitted that element.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SessionReply", propOrder = {

})
public class SessionReply {
    protected String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String value) {
        this.sessionKey = value;
    }

}
