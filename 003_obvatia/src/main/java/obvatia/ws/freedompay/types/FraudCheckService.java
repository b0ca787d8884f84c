package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FraudCheckService complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FraudCheckService", propOrder = {

})
public class FraudCheckService {

    // These are child elements, unordered because propOrder is empty; any left null are omitted
    // from the request.
    protected String referenceId;
    protected String option;
    protected String order;
    // The void threshold and fail count are text. They are not compared against anything or
    // range-checked in this class.
    protected String voidThreshold;
    protected String authData;
    protected String captchaData;
    protected String failCount;
    // This wrapper is not created lazily, so its getter returns null until a value is set, and a
    // null value omits the element.
    protected ArrayOfString failedRequests;
    // This is written as an attribute on the service element, not as a child element, and leaving
    // it null omits the attribute entirely.
    @XmlAttribute(name = "run")
    protected String run;

    /**
     * Gets the value of the referenceId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Sets the value of the referenceId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReferenceId(String value) {
        this.referenceId = value;
    }

    /**
     * Gets the value of the option property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOption() {
        return option;
    }

    /**
     * Sets the value of the option property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOption(String value) {
        this.option = value;
    }

    /**
     * Gets the value of the order property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrder() {
        return order;
    }

    /**
     * Sets the value of the order property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrder(String value) {
        this.order = value;
    }

    /**
     * Gets the value of the voidThreshold property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVoidThreshold() {
        return voidThreshold;
    }

    /**
     * Sets the value of the voidThreshold property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVoidThreshold(String value) {
        this.voidThreshold = value;
    }

    /**
     * Gets the value of the authData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthData() {
        return authData;
    }

    /**
     * Sets the value of the authData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthData(String value) {
        this.authData = value;
    }

    /**
     * Gets the value of the captchaData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCaptchaData() {
        return captchaData;
    }

    /**
     * Sets the value of the captchaData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCaptchaData(String value) {
        this.captchaData = value;
    }

    /**
     * Gets the value of the failCount property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFailCount() {
        return failCount;
    }

    /**
     * Sets the value of the failCount property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFailCount(String value) {
        this.failCount = value;
    }

    /**
     * Gets the value of the failedRequests property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfString }
     *     
     */
    public ArrayOfString getFailedRequests() {
        return failedRequests;
    }

    /**
     * Sets the value of the failedRequests property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfString }
     *     
     */
    public void setFailedRequests(ArrayOfString value) {
        this.failedRequests = value;
    }

    /**
     * Gets the value of the run property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRun() {
        return run;
    }

    /**
     * Sets the value of the run property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRun(String value) {
        this.run = value;
    }

}
