/*
 * Bound as the torService element of RequestMessage; its one string, run, is an XML attribute on
 * that element rather than a child, and a null value leaves the attribute out.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TORService", propOrder = {

})
public class TORService {
    @XmlAttribute(name = "run")
    protected String run;

    public String getRun() {
        return run;
    }

    public void setRun(String value) {
        this.run = value;
    }

}
