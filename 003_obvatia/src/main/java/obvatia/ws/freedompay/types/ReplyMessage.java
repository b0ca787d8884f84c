/*
 * Holds one decoded service reply as a JAXB-bound bean: SubmitResponse carries it as its
 * SubmitResult element, and each field maps to a child element named after the field. With field
 * access, JAXB writes the fields directly while unmarshalling, so the getters and setters serve
 * application code only and do no checking, copying or conversion. The empty propOrder leaves the
 * order of child elements unspecified. Any element absent from the XML leaves its field null, so
 * callers null-check each reply part before reading it.
 */
package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReplyMessage", propOrder = {

})
public class ReplyMessage {
    // None of these fields has a default value; each one is set only if its element appeared in
    // the XML or a setter was called.
    protected AdminReply adminReply;
    protected CCAuthReply ccAuthReply;
    protected CCCaptureReply ccCaptureReply;
    protected CCCreditReply ccCreditReply;
    protected CCFollowupReply ccFollowupReply;
    protected DccReply dccReply;
    // Kept as raw text with no set of allowed values enforced here, so any comparison must match
    // the exact spelling and case the service sent.
    protected String decision;
    protected DiscountReply discountReply;
    protected FraudCheckReply fraudCheckReply;
    protected InquiryReply inquiryReply;
    // Held in the ArrayOfString1 wrapper rather than a Java list, and null, not an empty wrapper,
    // when the reply has no such element.
    protected ArrayOfString1 invalidFields;
    protected LoyaltyReply loyaltyReply;
    // RequestMessage has a field of the same name; nothing in either class links the two values.
    protected String magicCookie;
    protected String merchantReferenceCode;
    protected MessageReply messageReply;
    // Uses ArrayOfString2, a different wrapper type from the one for invalidFields, so the two
    // lists cannot be assigned to each other.
    protected ArrayOfString2 missingFields;
    protected MobileReply mobileReply;
    protected NetworkData networkData;
    protected PromoReply promoReply;
    // Bound as an arbitrary-precision integer, the usual JAXB mapping of xs:integer, so compare it
    // with equals or compareTo, since == compares references; intValue() silently keeps only the
    // low 32 bits of a larger value.
    protected BigInteger reasonCode;
    protected ReceiptData receiptData;
    protected String requestID;
    protected String requestToken;
    protected SessionReply sessionReply;
    protected TokenCreateReply tokenCreateReply;
    protected TokenInformation tokenInformation;
    protected VendControlReply vendControlReply;
    protected VoidReply voidReply;
    protected TORReply torReply;
    protected EodReply eodReply;

    // Returns the stored reference itself, so changes made through the returned object show up in
    // this reply.
    public AdminReply getAdminReply() {
        return adminReply;
    }

    // Stores the argument without a null check; null clears the part, and JAXB then leaves that
    // element out when marshalling.
    public void setAdminReply(AdminReply value) {
        this.adminReply = value;
    }

    public CCAuthReply getCcAuthReply() {
        return ccAuthReply;
    }

    public void setCcAuthReply(CCAuthReply value) {
        this.ccAuthReply = value;
    }

    public CCCaptureReply getCcCaptureReply() {
        return ccCaptureReply;
    }

    public void setCcCaptureReply(CCCaptureReply value) {
        this.ccCaptureReply = value;
    }

    public CCCreditReply getCcCreditReply() {
        return ccCreditReply;
    }

    public void setCcCreditReply(CCCreditReply value) {
        this.ccCreditReply = value;
    }

    public CCFollowupReply getCcFollowupReply() {
        return ccFollowupReply;
    }

    public void setCcFollowupReply(CCFollowupReply value) {
        this.ccFollowupReply = value;
    }

    public DccReply getDccReply() {
        return dccReply;
    }

    public void setDccReply(DccReply value) {
        this.dccReply = value;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String value) {
        this.decision = value;
    }

    public DiscountReply getDiscountReply() {
        return discountReply;
    }

    public void setDiscountReply(DiscountReply value) {
        this.discountReply = value;
    }

    public FraudCheckReply getFraudCheckReply() {
        return fraudCheckReply;
    }

    public void setFraudCheckReply(FraudCheckReply value) {
        this.fraudCheckReply = value;
    }

    public InquiryReply getInquiryReply() {
        return inquiryReply;
    }

    public void setInquiryReply(InquiryReply value) {
        this.inquiryReply = value;
    }

    // Returns null when no list came back, unlike TaxDetail.getTax(), which creates an empty list
    // on first access.
    public ArrayOfString1 getInvalidFields() {
        return invalidFields;
    }

    public void setInvalidFields(ArrayOfString1 value) {
        this.invalidFields = value;
    }

    public LoyaltyReply getLoyaltyReply() {
        return loyaltyReply;
    }

    public void setLoyaltyReply(LoyaltyReply value) {
        this.loyaltyReply = value;
    }

    public String getMagicCookie() {
        return magicCookie;
    }

    public void setMagicCookie(String value) {
        this.magicCookie = value;
    }

    public String getMerchantReferenceCode() {
        return merchantReferenceCode;
    }

    public void setMerchantReferenceCode(String value) {
        this.merchantReferenceCode = value;
    }

    public MessageReply getMessageReply() {
        return messageReply;
    }

    public void setMessageReply(MessageReply value) {
        this.messageReply = value;
    }

    public ArrayOfString2 getMissingFields() {
        return missingFields;
    }

    public void setMissingFields(ArrayOfString2 value) {
        this.missingFields = value;
    }

    public MobileReply getMobileReply() {
        return mobileReply;
    }

    public void setMobileReply(MobileReply value) {
        this.mobileReply = value;
    }

    public NetworkData getNetworkData() {
        return networkData;
    }

    public void setNetworkData(NetworkData value) {
        this.networkData = value;
    }

    public PromoReply getPromoReply() {
        return promoReply;
    }

    public void setPromoReply(PromoReply value) {
        this.promoReply = value;
    }

    // Returns null rather than zero when the element was absent, so check for null before calling
    // any method on the result.
    public BigInteger getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(BigInteger value) {
        this.reasonCode = value;
    }

    public ReceiptData getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(ReceiptData value) {
        this.receiptData = value;
    }

    // Returns the text exactly as unmarshalled; no format or length check is applied to it.
    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String value) {
        this.requestID = value;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String value) {
        this.requestToken = value;
    }

    public SessionReply getSessionReply() {
        return sessionReply;
    }

    public void setSessionReply(SessionReply value) {
        this.sessionReply = value;
    }

    public TokenCreateReply getTokenCreateReply() {
        return tokenCreateReply;
    }

    public void setTokenCreateReply(TokenCreateReply value) {
        this.tokenCreateReply = value;
    }

    public TokenInformation getTokenInformation() {
        return tokenInformation;
    }

    public void setTokenInformation(TokenInformation value) {
        this.tokenInformation = value;
    }

    public VendControlReply getVendControlReply() {
        return vendControlReply;
    }

    public void setVendControlReply(VendControlReply value) {
        this.vendControlReply = value;
    }

    public VoidReply getVoidReply() {
        return voidReply;
    }

    public void setVoidReply(VoidReply value) {
        this.voidReply = value;
    }

    public TORReply getTorReply() {
        return torReply;
    }

    public void setTorReply(TORReply value) {
        this.torReply = value;
    }

    public EodReply getEodReply() {
        return eodReply;
    }

    public void setEodReply(EodReply value) {
        this.eodReply = value;
    }

}
