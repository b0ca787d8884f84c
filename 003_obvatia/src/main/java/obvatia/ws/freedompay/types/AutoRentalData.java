package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AutoRentalData complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AutoRentalData", propOrder = {
    
})
public class AutoRentalData {

    // Every rental value is held as text. Nothing here parses or checks the durations, dates,
    // rates or totals, so their format is whatever the caller sets or the reply carries.
    protected String expectedDuration;
    // Field access binds each field to an element of the same name, and the empty propOrder lets
    // the elements arrive in any order. Renaming a field renames its element.
    protected String agreementNumber;
    // checkoutDate and checkinDate are unchecked text, so nothing here enforces that checkin comes
    // after checkout.
    protected String checkoutDate;
    protected String checkinDate;
    // rentalRate is text, so "49.9" and "49.90" differ as strings. Compare such values as
    // BigDecimal, not as strings.
    protected String rentalRate;
    // rentalRateUnit is independent of rentalRate; neither setter checks that the other has a
    // value.
    protected String rentalRateUnit;
    protected String rentalClassId;
    // noShow is a String, not a boolean, so any text is passed through as given.
    protected String noShow;
    // renterName is stored exactly as given, with no trimming or length limit here.
    protected String renterName;
    protected String returnLocationId;
    protected String returnCity;
    protected String returnState;
    protected String returnCountry;
    // extraChargeTypes and extraChargeTotal are separate text values. Nothing here checks that a
    // total accompanies the types or sums the charges.
    protected String extraChargeTypes;
    // As text, "10.5" and "10.50" are unequal strings though equal amounts; new BigDecimal of each
    // compared with compareTo gives 0.
    protected String extraChargeTotal;
    protected String extraChargeNotified;

    /**
     * Gets the value of the expectedDuration property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExpectedDuration() {
        // Returns null when the element was absent from the unmarshalled data.
        return expectedDuration;
    }

    /**
     * Sets the value of the expectedDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExpectedDuration(String value) {
        // A null value leaves the element out when marshalled.
        this.expectedDuration = value;
    }

    /**
     * Gets the value of the agreementNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAgreementNumber() {
        return agreementNumber;
    }

    /**
     * Sets the value of the agreementNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAgreementNumber(String value) {
        this.agreementNumber = value;
    }

    /**
     * Gets the value of the checkoutDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCheckoutDate() {
        return checkoutDate;
    }

    /**
     * Sets the value of the checkoutDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCheckoutDate(String value) {
        // Stored as given; no date parsing or time zone applies.
        this.checkoutDate = value;
    }

    /**
     * Gets the value of the checkinDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCheckinDate() {
        return checkinDate;
    }

    /**
     * Sets the value of the checkinDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCheckinDate(String value) {
        this.checkinDate = value;
    }

    /**
     * Gets the value of the rentalRate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRentalRate() {
        return rentalRate;
    }

    /**
     * Sets the value of the rentalRate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRentalRate(String value) {
        // No numeric check happens here, so a non-numeric rate is accepted and marshalled as is.
        this.rentalRate = value;
    }

    /**
     * Gets the value of the rentalRateUnit property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRentalRateUnit() {
        return rentalRateUnit;
    }

    /**
     * Sets the value of the rentalRateUnit property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRentalRateUnit(String value) {
        this.rentalRateUnit = value;
    }

    /**
     * Gets the value of the rentalClassId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRentalClassId() {
        return rentalClassId;
    }

    /**
     * Sets the value of the rentalClassId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRentalClassId(String value) {
        this.rentalClassId = value;
    }

    /**
     * Gets the value of the noShow property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNoShow() {
        return noShow;
    }

    /**
     * Sets the value of the noShow property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNoShow(String value) {
        // Any string is accepted; there is no mapping to true or false.
        this.noShow = value;
    }

    /**
     * Gets the value of the renterName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRenterName() {
        return renterName;
    }

    /**
     * Sets the value of the renterName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRenterName(String value) {
        this.renterName = value;
    }

    /**
     * Gets the value of the returnLocationId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReturnLocationId() {
        return returnLocationId;
    }

    /**
     * Sets the value of the returnLocationId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturnLocationId(String value) {
        this.returnLocationId = value;
    }

    /**
     * Gets the value of the returnCity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReturnCity() {
        return returnCity;
    }

    /**
     * Sets the value of the returnCity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturnCity(String value) {
        this.returnCity = value;
    }

    /**
     * Gets the value of the returnState property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReturnState() {
        return returnState;
    }

    /**
     * Sets the value of the returnState property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturnState(String value) {
        this.returnState = value;
    }

    /**
     * Gets the value of the returnCountry property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReturnCountry() {
        return returnCountry;
    }

    /**
     * Sets the value of the returnCountry property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturnCountry(String value) {
        this.returnCountry = value;
    }

    /**
     * Gets the value of the extraChargeTypes property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtraChargeTypes() {
        return extraChargeTypes;
    }

    /**
     * Sets the value of the extraChargeTypes property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtraChargeTypes(String value) {
        this.extraChargeTypes = value;
    }

    /**
     * Gets the value of the extraChargeTotal property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtraChargeTotal() {
        return extraChargeTotal;
    }

    /**
     * Sets the value of the extraChargeTotal property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtraChargeTotal(String value) {
        // Stored as text with no rounding, so the exact digits given are the digits marshalled.
        this.extraChargeTotal = value;
    }

    /**
     * Gets the value of the extraChargeNotified property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtraChargeNotified() {
        return extraChargeNotified;
    }

    /**
     * Sets the value of the extraChargeNotified property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtraChargeNotified(String value) {
        this.extraChargeNotified = value;
    }

}
