/*
 * Holds the reply part stored in ReplyMessage.torReply, bound field by field from child elements
 * named after the fields, in any order. Every value except reasonCode stays the text it arrived
 * as, so amounts, rates and dates need parsing by the caller, and nothing here checks that they
 * are well formed. A field is null when its element was absent.
 */
package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TORReply", propOrder = {

})
public class TORReply {

    // A string, not a boolean, so the caller compares the exact text; JAXB does not map it to true
    // or false.
    protected String enhancedDataEnabled;
    // These are two separate amount strings, and no code here compares them or derives one from
    // the other.
    protected String partialAmount;
    protected String amount;
    protected String processorResponseCode;
    protected String processorResponseMessage;
    protected String processorTransactionID;
    // Independent of ReplyMessage.reasonCode; neither value is copied from the other here. Being a
    // BigInteger, it is compared with equals or compareTo rather than ==.
    protected BigInteger reasonCode;
    protected String reconciliationID;
    // Stored as sent; nothing here parses it into a date or time type, so any time-zone handling
    // is left to the caller.
    protected String requestDateTime;
    protected String forwardCode;
    protected String settlementDate;
    // Kept as text, so converting it with new BigDecimal keeps every digit, while parsing it as a
    // double can lose precision.
    protected String conversionRate;

    public String getEnhancedDataEnabled() {
        return enhancedDataEnabled;
    }

    public void setEnhancedDataEnabled(String value) {
        this.enhancedDataEnabled = value;
    }

    public String getPartialAmount() {
        return partialAmount;
    }

    public void setPartialAmount(String value) {
        this.partialAmount = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String value) {
        this.amount = value;
    }

    public String getProcessorResponseCode() {
        return processorResponseCode;
    }

    public void setProcessorResponseCode(String value) {
        this.processorResponseCode = value;
    }

    public String getProcessorResponseMessage() {
        return processorResponseMessage;
    }

    public void setProcessorResponseMessage(String value) {
        this.processorResponseMessage = value;
    }

    public String getProcessorTransactionID() {
        return processorTransactionID;
    }

    public void setProcessorTransactionID(String value) {
        this.processorTransactionID = value;
    }

    public BigInteger getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(BigInteger value) {
        this.reasonCode = value;
    }

    public String getReconciliationID() {
        return reconciliationID;
    }

    public void setReconciliationID(String value) {
        this.reconciliationID = value;
    }

    public String getRequestDateTime() {
        return requestDateTime;
    }

    public void setRequestDateTime(String value) {
        this.requestDateTime = value;
    }

    public String getForwardCode() {
        return forwardCode;
    }

    public void setForwardCode(String value) {
        this.forwardCode = value;
    }

    public String getSettlementDate() {
        return settlementDate;
    }

    public void setSettlementDate(String value) {
        this.settlementDate = value;
    }

    public String getConversionRate() {
        return conversionRate;
    }

    public void setConversionRate(String value) {
        this.conversionRate = value;
    }

}
