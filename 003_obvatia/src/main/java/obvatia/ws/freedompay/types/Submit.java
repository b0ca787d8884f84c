/*
 * Wraps one RequestMessage under the root element Submit so JAXB can marshal it as the outgoing
 * body; the type itself is anonymous, and a null request yields an empty Submit element.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "request"
})
@XmlRootElement(name = "Submit")
public class Submit {

    protected RequestMessage request;

    public RequestMessage getRequest() {
        return request;
    }

    public void setRequest(RequestMessage value) {
        this.request = value;
    }

}
