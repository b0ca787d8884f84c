package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FleetData complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FleetData", propOrder = {

})
public class FleetData {

    // Under field access these abbreviated names double as XML element names, so they must stay as
    // they are to match the schema. Every value is text, including numeric-looking ones, and none
    // is checked or formatted here.
    protected String userId;
    protected String vehicleId;
    protected String vehicleTag;
    protected String driverId;
    // Because the odometer is held as a string, leading zeros and exact formatting pass through
    // unchanged. A non-numeric value is not rejected at this layer.
    protected String odo;
    // The licence fields are independent strings. Nothing requires them to be set together or
    // checks one against another.
    protected String dlNum;
    protected String dlState;
    protected String dlName;
    protected String poNumber;
    protected String invoiceNum;
    protected String tripNum;
    protected String unitNum;
    protected String trailerHours;
    // The date of birth is text with no date parsing, so the caller is responsible for producing
    // the format the service expects.
    protected String dob;
    protected String zip;
    // misc1, misc2, custom1 and custom2 are free-form slots with no constraints in this class.
    protected String misc1;
    protected String misc2;
    // The cash-back amount is a string. No arithmetic, rounding or currency scaling is applied
    // here.
    protected String cashBack;
    protected String jobNum;
    protected String maintId;
    protected String dept;
    // The VIN is stored and sent verbatim; no length or character check is made.
    protected String vin;
    protected String tractorNum;
    protected String hubo;
    protected String trailerNum;
    protected String custom1;
    protected String custom2;

    /**
     * Gets the value of the userId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the value of the userId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserId(String value) {
        // Setters only assign the reference; they do not trim, validate or reject null, and a null
        // field is omitted when marshalled.
        this.userId = value;
    }

    /**
     * Gets the value of the vehicleId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * Sets the value of the vehicleId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVehicleId(String value) {
        this.vehicleId = value;
    }

    /**
     * Gets the value of the vehicleTag property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVehicleTag() {
        return vehicleTag;
    }

    /**
     * Sets the value of the vehicleTag property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVehicleTag(String value) {
        this.vehicleTag = value;
    }

    /**
     * Gets the value of the driverId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDriverId() {
        return driverId;
    }

    /**
     * Sets the value of the driverId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDriverId(String value) {
        this.driverId = value;
    }

    /**
     * Gets the value of the odo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOdo() {
        return odo;
    }

    /**
     * Sets the value of the odo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOdo(String value) {
        this.odo = value;
    }

    /**
     * Gets the value of the dlNum property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDlNum() {
        return dlNum;
    }

    /**
     * Sets the value of the dlNum property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDlNum(String value) {
        this.dlNum = value;
    }

    /**
     * Gets the value of the dlState property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDlState() {
        return dlState;
    }

    /**
     * Sets the value of the dlState property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDlState(String value) {
        this.dlState = value;
    }

    /**
     * Gets the value of the dlName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDlName() {
        return dlName;
    }

    /**
     * Sets the value of the dlName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDlName(String value) {
        this.dlName = value;
    }

    /**
     * Gets the value of the poNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPoNumber() {
        return poNumber;
    }

    /**
     * Sets the value of the poNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPoNumber(String value) {
        this.poNumber = value;
    }

    /**
     * Gets the value of the invoiceNum property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInvoiceNum() {
        return invoiceNum;
    }

    /**
     * Sets the value of the invoiceNum property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInvoiceNum(String value) {
        this.invoiceNum = value;
    }

    /**
     * Gets the value of the tripNum property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTripNum() {
        return tripNum;
    }

    /**
     * Sets the value of the tripNum property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTripNum(String value) {
        this.tripNum = value;
    }

    /**
     * Gets the value of the unitNum property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUnitNum() {
        return unitNum;
    }

    /**
     * Sets the value of the unitNum property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUnitNum(String value) {
        this.unitNum = value;
    }

    /**
     * Gets the value of the trailerHours property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTrailerHours() {
        return trailerHours;
    }

    /**
     * Sets the value of the trailerHours property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTrailerHours(String value) {
        this.trailerHours = value;
    }

    /**
     * Gets the value of the dob property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDob() {
        return dob;
    }

    /**
     * Sets the value of the dob property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDob(String value) {
        this.dob = value;
    }

    /**
     * Gets the value of the zip property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getZip() {
        return zip;
    }

    /**
     * Sets the value of the zip property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setZip(String value) {
        this.zip = value;
    }

    /**
     * Gets the value of the misc1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMisc1() {
        return misc1;
    }

    /**
     * Sets the value of the misc1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMisc1(String value) {
        this.misc1 = value;
    }

    /**
     * Gets the value of the misc2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMisc2() {
        return misc2;
    }

    /**
     * Sets the value of the misc2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMisc2(String value) {
        this.misc2 = value;
    }

    /**
     * Gets the value of the cashBack property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCashBack() {
        return cashBack;
    }

    /**
     * Sets the value of the cashBack property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCashBack(String value) {
        this.cashBack = value;
    }

    /**
     * Gets the value of the jobNum property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJobNum() {
        return jobNum;
    }

    /**
     * Sets the value of the jobNum property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJobNum(String value) {
        this.jobNum = value;
    }

    /**
     * Gets the value of the maintId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMaintId() {
        return maintId;
    }

    /**
     * Sets the value of the maintId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMaintId(String value) {
        this.maintId = value;
    }

    /**
     * Gets the value of the dept property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDept() {
        return dept;
    }

    /**
     * Sets the value of the dept property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDept(String value) {
        this.dept = value;
    }

    /**
     * Gets the value of the vin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVin() {
        return vin;
    }

    /**
     * Sets the value of the vin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVin(String value) {
        this.vin = value;
    }

    /**
     * Gets the value of the tractorNum property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTractorNum() {
        return tractorNum;
    }

    /**
     * Sets the value of the tractorNum property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTractorNum(String value) {
        this.tractorNum = value;
    }

    /**
     * Gets the value of the hubo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHubo() {
        return hubo;
    }

    /**
     * Sets the value of the hubo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHubo(String value) {
        this.hubo = value;
    }

    /**
     * Gets the value of the trailerNum property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTrailerNum() {
        return trailerNum;
    }

    /**
     * Sets the value of the trailerNum property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTrailerNum(String value) {
        this.trailerNum = value;
    }

    /**
     * Gets the value of the custom1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCustom1() {
        return custom1;
    }

    /**
     * Sets the value of the custom1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCustom1(String value) {
        this.custom1 = value;
    }

    /**
     * Gets the value of the custom2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCustom2() {
        return custom2;
    }

    /**
     * Sets the value of the custom2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCustom2(String value) {
        this.custom2 = value;
    }

}
