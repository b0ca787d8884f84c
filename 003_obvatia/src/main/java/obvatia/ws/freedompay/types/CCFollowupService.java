/*
 * Binds the CCFollowupService XML type for JAXB; its only content is the run attribute, so the
 * marshalled element has no child elements.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CCFollowupService", propOrder = {

})
public class CCFollowupService {

    @XmlAttribute(name = "run")
    protected String run;

    public String getRun() {
        return run;
    }

    public void setRun(String value) {
        this.run = value;
    }

}
