package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for VoidService complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VoidService", propOrder = {
    
})
public class VoidService {

    // reason is sent as a child element. Leaving it null omits the element from the request.
    protected String reason;
    // run is written as an attribute of the element, not as a child. Null leaves the attribute
    // out.
    @XmlAttribute(name = "run")
    protected String run;

    /**
     * Gets the value of the reason property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets the value of the reason property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setReason(String value) {
        this.reason = value;
    }

    /**
     * Gets the value of the run property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRun() {
        return run;
    }

    /**
     * Sets the value of the run property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setRun(String value) {
        this.run = value;
    }

}
