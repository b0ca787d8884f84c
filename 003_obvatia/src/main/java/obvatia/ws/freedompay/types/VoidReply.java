package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for VoidReply complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VoidReply", propOrder = {
    
})
public class VoidReply {

    // Each field binds to a child element of the same name, in any order. Elements missing from
    // the reply leave their fields null.
    protected String prevRequestID;
    protected String enhancedDataEnabled;
    // Both amounts stay as text, so no rounding or number parsing happens here. A caller that does
    // arithmetic must parse them and handle null or malformed values.
    protected String partialAmount;
    protected String amount;
    protected String processorResponseCode;
    protected String processorResponseMessage;
    // Holds the identifier exactly as the reply text gives it.
    protected String processorTransactionID;
    // BigInteger matches an unbounded XML integer, so a large code never overflows. It is null
    // when the element is absent, so calling intValue() or equals() on it needs a null check
    // first.
    protected BigInteger reasonCode;
    protected String reconciliationID;
    // Kept as raw text and never parsed. Any date handling, including time zone, is left to the
    // caller.
    protected String requestDateTime;
    protected String forwardCode;
    // Also raw text, with the same rule as requestDateTime: no parsing and null when absent.
    protected String settlementDate;
    // Kept as a String so the exact decimal text from the reply is preserved, with no
    // floating-point loss before the caller parses it.
    protected String conversionRate;

    /**
     * Gets the value of the prevRequestID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPrevRequestID() {
        return prevRequestID;
    }

    /**
     * Sets the value of the prevRequestID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPrevRequestID(String value) {
        this.prevRequestID = value;
    }

    /**
     * Gets the value of the enhancedDataEnabled property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEnhancedDataEnabled() {
        return enhancedDataEnabled;
    }

    /**
     * Sets the value of the enhancedDataEnabled property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setEnhancedDataEnabled(String value) {
        this.enhancedDataEnabled = value;
    }

    /**
     * Gets the value of the partialAmount property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPartialAmount() {
        return partialAmount;
    }

    /**
     * Sets the value of the partialAmount property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPartialAmount(String value) {
        this.partialAmount = value;
    }

    /**
     * Gets the value of the amount property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Sets the value of the amount property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setAmount(String value) {
        this.amount = value;
    }

    /**
     * Gets the value of the processorResponseCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProcessorResponseCode() {
        return processorResponseCode;
    }

    /**
     * Sets the value of the processorResponseCode property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setProcessorResponseCode(String value) {
        this.processorResponseCode = value;
    }

    /**
     * Gets the value of the processorResponseMessage property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProcessorResponseMessage() {
        return processorResponseMessage;
    }

    /**
     * Sets the value of the processorResponseMessage property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setProcessorResponseMessage(String value) {
        this.processorResponseMessage = value;
    }

    /**
     * Gets the value of the processorTransactionID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProcessorTransactionID() {
        return processorTransactionID;
    }

    /**
     * Sets the value of the processorTransactionID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setProcessorTransactionID(String value) {
        this.processorTransactionID = value;
    }

    /**
     * Gets the value of the reasonCode property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getReasonCode() {
        return reasonCode;
    }

    /**
     * Sets the value of the reasonCode property.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setReasonCode(BigInteger value) {
        this.reasonCode = value;
    }

    /**
     * Gets the value of the reconciliationID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getReconciliationID() {
        return reconciliationID;
    }

    /**
     * Sets the value of the reconciliationID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setReconciliationID(String value) {
        this.reconciliationID = value;
    }

    /**
     * Gets the value of the requestDateTime property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRequestDateTime() {
        return requestDateTime;
    }

    /**
     * Sets the value of the requestDateTime property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setRequestDateTime(String value) {
        this.requestDateTime = value;
    }

    /**
     * Gets the value of the forwardCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getForwardCode() {
        return forwardCode;
    }

    /**
     * Sets the value of the forwardCode property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setForwardCode(String value) {
        this.forwardCode = value;
    }

    /**
     * Gets the value of the settlementDate property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSettlementDate() {
        return settlementDate;
    }

    /**
     * Sets the value of the settlementDate property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSettlementDate(String value) {
        this.settlementDate = value;
    }

    /**
     * Gets the value of the conversionRate property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getConversionRate() {
        return conversionRate;
    }

    /**
     * Sets the value of the conversionRate property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setConversionRate(String value) {
        this.conversionRate = value;
    }

}
