package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HealthcareDataWeb complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HealthcareDataWeb", propOrder = {

})
public class HealthcareDataWeb {

    // All amounts are strings sent exactly as set. Nothing here checks that rx, vision, clinic and
    // dental add up to or fit within totalAmount, and a null amount leaves its element out.
    protected String totalAmount;
    protected String rx;
    protected String vision;
    protected String clinic;
    protected String dental;

    /**
     * Gets the value of the totalAmount property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * Sets the value of the totalAmount property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTotalAmount(String value) {
        this.totalAmount = value;
    }

    /**
     * Gets the value of the rx property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRx() {
        return rx;
    }

    /**
     * Sets the value of the rx property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRx(String value) {
        this.rx = value;
    }

    /**
     * Gets the value of the vision property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVision() {
        return vision;
    }

    /**
     * Sets the value of the vision property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVision(String value) {
        this.vision = value;
    }

    /**
     * Gets the value of the clinic property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClinic() {
        return clinic;
    }

    /**
     * Sets the value of the clinic property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClinic(String value) {
        this.clinic = value;
    }

    /**
     * Gets the value of the dental property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDental() {
        return dental;
    }

    /**
     * Sets the value of the dental property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDental(String value) {
        this.dental = value;
    }

}
