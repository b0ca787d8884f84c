/*
 * Binds the CCCaptureReply XML type for JAXB, so a reply document unmarshals into these fields and
 * callers read them through the getters. The class only holds values and does not check, convert
 * or combine any of them. An element absent from the reply leaves its field null, so readers must
 * handle null from every getter.
 */
package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the fields directly, and the empty propOrder accepts the child elements in
 * any order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CCCaptureReply", propOrder = {

})
public class CCCaptureReply {

    // Each field maps to a child element of the same name, so a rename here changes which element
    // is read.
    protected String purchasingLevel3Enabled;
    protected String directBillCode;
    protected String directBillAmount;
    protected String enhancedDataEnabled;
    // Both amounts stay as text, so their decimal format is exactly what the reply carried;
    // callers parse them if they need arithmetic.
    protected String partialAmount;
    protected String amount;
    protected String processorResponseCode;
    protected String processorResponseMessage;
    protected String processorTransactionID;
    // This is the only numeric field. JAXB parses the element text into a BigInteger, which has no
    // size limit, so a large code cannot overflow. Compare it with equals or compareTo rather than
    // ==.
    protected BigInteger reasonCode;
    protected String reconciliationID;
    // The date and time values below, and the rate, are left as unparsed strings with no format
    // enforced here.
    protected String requestDateTime;
    protected String forwardCode;
    protected String settlementDate;
    protected String conversionRate;

    public String getPurchasingLevel3Enabled() {
        return purchasingLevel3Enabled;
    }

    public void setPurchasingLevel3Enabled(String value) {
        this.purchasingLevel3Enabled = value;
    }

    public String getDirectBillCode() {
        return directBillCode;
    }

    public void setDirectBillCode(String value) {
        this.directBillCode = value;
    }

    public String getDirectBillAmount() {
        return directBillAmount;
    }

    public void setDirectBillAmount(String value) {
        this.directBillAmount = value;
    }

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
