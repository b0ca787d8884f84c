package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DccInfo complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DccInfo", propOrder = {

})
public class DccInfo {

    // With field access, JAXB reads and writes these fields directly, so each field name is also
    // the XML element name; renaming one changes the wire format. The empty propOrder leaves
    // element order unconstrained.
    protected String enabled;
    // The rate and the foreign amount are plain text, passed through exactly as set. Nothing here
    // parses them or checks their precision.
    protected String exchangeRate;
    protected String foreignAmount;
    protected String foreignCurrency;
    // A field left null is omitted from the marshalled XML rather than sent as an empty element.
    protected String hostData;

    /**
     * Gets the value of the enabled property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEnabled() {
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEnabled(String value) {
        this.enabled = value;
    }

    /**
     * Gets the value of the exchangeRate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExchangeRate() {
        return exchangeRate;
    }

    /**
     * Sets the value of the exchangeRate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExchangeRate(String value) {
        this.exchangeRate = value;
    }

    /**
     * Gets the value of the foreignAmount property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getForeignAmount() {
        return foreignAmount;
    }

    /**
     * Sets the value of the foreignAmount property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setForeignAmount(String value) {
        this.foreignAmount = value;
    }

    /**
     * Gets the value of the foreignCurrency property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getForeignCurrency() {
        return foreignCurrency;
    }

    /**
     * Sets the value of the foreignCurrency property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setForeignCurrency(String value) {
        this.foreignCurrency = value;
    }

    /**
     * Gets the value of the hostData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHostData() {
        return hostData;
    }

    /**
     * Sets the value of the hostData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHostData(String value) {
        this.hostData = value;
    }

}
