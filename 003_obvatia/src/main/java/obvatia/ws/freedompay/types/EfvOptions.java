package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EfvOptions complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EfvOptions", propOrder = {

})
public class EfvOptions {

    // All four settings are strings sent as given, and a null one leaves its element out of the
    // request. Nothing here checks that forceCode or forceMessage accompany force.
    protected String options;
    protected String force;
    protected String forceCode;
    protected String forceMessage;

    /**
     * Gets the value of the options property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOptions(String value) {
        this.options = value;
    }

    /**
     * Gets the value of the force property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getForce() {
        return force;
    }

    /**
     * Sets the value of the force property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setForce(String value) {
        this.force = value;
    }

    /**
     * Gets the value of the forceCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getForceCode() {
        return forceCode;
    }

    /**
     * Sets the value of the forceCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setForceCode(String value) {
        this.forceCode = value;
    }

    /**
     * Gets the value of the forceMessage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getForceMessage() {
        return forceMessage;
    }

    /**
     * Sets the value of the forceMessage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setForceMessage(String value) {
        this.forceMessage = value;
    }

}
