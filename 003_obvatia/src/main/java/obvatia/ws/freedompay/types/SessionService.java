/*
 * Bound as the sessionService element of RequestMessage; its one value, run, is written as an XML
 * attribute on that element rather than as a child, and is left out when null.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SessionService", propOrder = {

})
public class SessionService {
    @XmlAttribute(name = "run")
    protected String run;

    public String getRun() {
        return run;
    }

    public void setRun(String value) {
        this.run = value;
    }

}
