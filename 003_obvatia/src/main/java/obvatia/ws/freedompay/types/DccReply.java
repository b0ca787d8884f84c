package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DccReply complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DccReply", propOrder = {

})
public class DccReply {

    // Filled by unmarshalling a reply. Under field access JAXB sets these fields directly, so any
    // logic added to the setters would not run on incoming data.
    protected String processorResponseCode;
    protected String supported;
    protected String margin;
    // The reason code is a BigInteger, so an integer of any size from the reply fits without
    // overflow. Compare codes with equals, because == on BigInteger compares references.
    protected BigInteger reasonCode;
    // The rate, margin and rate timestamp are kept as the text received. No numeric or date
    // parsing happens here, so a malformed value is not rejected at this layer.
    protected String rate;
    protected String rateTimestamp;
    // Nothing in this class ties the foreign amount to the currency or scale fields. Any element
    // missing from the reply leaves its field null.
    protected String foreignAmount;
    protected String foreignCurrency;
    protected String foreignCurrencyAlpha;
    // The scale is a String, not a number. Any use of it in arithmetic needs an explicit parse,
    // and that parse can fail on non-numeric text.
    protected String foreignCurrencyScale;
    protected String hostData;
    protected String rateSource;
    // The rate lifetime is stored as text only; this class does not enforce any expiry.
    protected String rateLifetime;

    /**
     * Gets the value of the processorResponseCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessorResponseCode() {
        return processorResponseCode;
    }

    /**
     * Sets the value of the processorResponseCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessorResponseCode(String value) {
        this.processorResponseCode = value;
    }

    /**
     * Gets the value of the supported property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSupported() {
        return supported;
    }

    /**
     * Sets the value of the supported property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSupported(String value) {
        this.supported = value;
    }

    /**
     * Gets the value of the margin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMargin() {
        return margin;
    }

    /**
     * Sets the value of the margin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMargin(String value) {
        this.margin = value;
    }

    /**
     * Gets the value of the reasonCode property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getReasonCode() {
        return reasonCode;
    }

    /**
     * Sets the value of the reasonCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setReasonCode(BigInteger value) {
        this.reasonCode = value;
    }

    /**
     * Gets the value of the rate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRate() {
        return rate;
    }

    /**
     * Sets the value of the rate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRate(String value) {
        this.rate = value;
    }

    /**
     * Gets the value of the rateTimestamp property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRateTimestamp() {
        return rateTimestamp;
    }

    /**
     * Sets the value of the rateTimestamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRateTimestamp(String value) {
        this.rateTimestamp = value;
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
     * Gets the value of the foreignCurrencyAlpha property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getForeignCurrencyAlpha() {
        return foreignCurrencyAlpha;
    }

    /**
     * Sets the value of the foreignCurrencyAlpha property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setForeignCurrencyAlpha(String value) {
        this.foreignCurrencyAlpha = value;
    }

    /**
     * Gets the value of the foreignCurrencyScale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getForeignCurrencyScale() {
        return foreignCurrencyScale;
    }

    /**
     * Sets the value of the foreignCurrencyScale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setForeignCurrencyScale(String value) {
        this.foreignCurrencyScale = value;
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

    /**
     * Gets the value of the rateSource property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRateSource() {
        return rateSource;
    }

    /**
     * Sets the value of the rateSource property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRateSource(String value) {
        this.rateSource = value;
    }

    /**
     * Gets the value of the rateLifetime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRateLifetime() {
        return rateLifetime;
    }

    /**
     * Sets the value of the rateLifetime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRateLifetime(String value) {
        this.rateLifetime = value;
    }

}
