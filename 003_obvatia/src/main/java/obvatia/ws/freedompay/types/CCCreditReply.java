/*
 * Binds the CCCreditReply XML type for JAXB, so a credit reply unmarshals into plain fields that
 * callers read through the getters. Its last fifteen fields, from purchasingLevel3Enabled to
 * conversionRate, repeat CCCaptureReply with the same names and types, so code reading both
 * replies can treat those parts alike. The first six add balance, authorization, chip and card
 * details. Nothing here validates or converts values, and any element missing from the reply
 * leaves its field null.
 */
package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access and the empty propOrder mean JAXB fills the fields directly, whatever order the
 * child elements arrive in, without calling the setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CCCreditReply", propOrder = {

})
public class CCCreditReply {

    // The balance values and their currency are separate strings; nothing ties them together, so
    // one may be present without the other.
    protected String maxAccountBalance;
    protected String accountBalance;
    protected String accountBalanceCurrency;
    // Codes and chip data are kept as the raw element text, with no length or format check.
    protected String authorizationCode;
    protected String chipData;
    protected String cardType;
    protected String purchasingLevel3Enabled;
    protected String directBillCode;
    protected String directBillAmount;
    protected String enhancedDataEnabled;
    // Amounts stay as text so their exact formatting survives; parse them where arithmetic is
    // needed.
    protected String partialAmount;
    protected String amount;
    protected String processorResponseCode;
    protected String processorResponseMessage;
    protected String processorTransactionID;
    // JAXB parses this into a BigInteger, so it can hold an integer of any size. Compare it with
    // equals, not ==, and allow for null when the element is absent.
    protected BigInteger reasonCode;
    // The identifiers and dates below are plain strings passed through unchanged.
    protected String reconciliationID;
    protected String requestDateTime;
    protected String forwardCode;
    protected String settlementDate;
    protected String conversionRate;

    public String getMaxAccountBalance() {
        return maxAccountBalance;
    }

    public void setMaxAccountBalance(String value) {
        this.maxAccountBalance = value;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String value) {
        this.accountBalance = value;
    }

    public String getAccountBalanceCurrency() {
        return accountBalanceCurrency;
    }

    public void setAccountBalanceCurrency(String value) {
        this.accountBalanceCurrency = value;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String value) {
        this.authorizationCode = value;
    }

    public String getChipData() {
        return chipData;
    }

    public void setChipData(String value) {
        this.chipData = value;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String value) {
        this.cardType = value;
    }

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

    // Setters keep the passed reference. String and BigInteger are immutable, so a shared value
    // cannot change underneath this object later.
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
