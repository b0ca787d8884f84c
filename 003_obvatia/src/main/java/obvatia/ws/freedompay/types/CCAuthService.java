/*
 * Binds the CCAuthService XML type to a plain Java object through JAXB. A caller builds a request
 * by calling setters before marshalling, or reads one through getters after unmarshalling. Field
 * access means JAXB reads and writes the fields directly and skips the accessors, so logic added
 * to a setter would not run on unmarshalled data. Every value, including amounts, counts and
 * flags, is kept as raw text. A field left null is left out of the XML.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty propOrder lets the child elements appear in any order, so moving fields around in the
 * class does not change what input is accepted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CCAuthService", propOrder = {

})
public class CCAuthService {

    // Each unannotated field becomes a child element named exactly like the field, so renaming one
    // changes the XML it reads and writes.
    protected String transType;
    protected String allowPartial;
    protected String returnBalance;
    protected String authType;
    protected String verbalAuthCode;
    // The Java name differs in case from the element name, so this annotation pins the element to
    // ecom3ds; without it JAXB would expect an element named ecom3Ds instead.
    @XmlElement(name = "ecom3ds")
    protected String ecom3Ds;
    protected String cavv;
    protected String xid;
    // Kept as a String, so the amount text passes through unchanged and no number parsing or
    // rounding happens in this class.
    protected String origAuthAmount;
    protected String enableAVS;
    protected String offline;
    protected String offlineCode;
    protected String estimated;
    protected String installmentNumber;
    protected String installmentCount;
    protected String billPayment;
    protected String recurring;
    protected String merchantInitiated;
    protected String commerceIndicator;
    protected String partialPaymentId;
    protected String lastPaymentFlag;
    protected String industryDatatype;
    // Unlike the other fields this one is an attribute on the service element itself, written as
    // run="..." rather than as a child element; a null value leaves the attribute out.
    @XmlAttribute(name = "run")
    protected String run;

    public String getTransType() {
        return transType;
    }

    // Setters store the given reference as is; String is immutable, so no defensive copy is
    // needed, and JAXB does not call these while unmarshalling.
    public void setTransType(String value) {
        this.transType = value;
    }

    public String getAllowPartial() {
        return allowPartial;
    }

    public void setAllowPartial(String value) {
        this.allowPartial = value;
    }

    public String getReturnBalance() {
        return returnBalance;
    }

    public void setReturnBalance(String value) {
        this.returnBalance = value;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String value) {
        this.authType = value;
    }

    public String getVerbalAuthCode() {
        return verbalAuthCode;
    }

    public void setVerbalAuthCode(String value) {
        this.verbalAuthCode = value;
    }

    public String getEcom3Ds() {
        return ecom3Ds;
    }

    public void setEcom3Ds(String value) {
        this.ecom3Ds = value;
    }

    public String getCavv() {
        return cavv;
    }

    public void setCavv(String value) {
        this.cavv = value;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String value) {
        this.xid = value;
    }

    public String getOrigAuthAmount() {
        return origAuthAmount;
    }

    public void setOrigAuthAmount(String value) {
        this.origAuthAmount = value;
    }

    public String getEnableAVS() {
        return enableAVS;
    }

    public void setEnableAVS(String value) {
        this.enableAVS = value;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String value) {
        this.offline = value;
    }

    public String getOfflineCode() {
        return offlineCode;
    }

    public void setOfflineCode(String value) {
        this.offlineCode = value;
    }

    public String getEstimated() {
        return estimated;
    }

    public void setEstimated(String value) {
        this.estimated = value;
    }

    public String getInstallmentNumber() {
        return installmentNumber;
    }

    public void setInstallmentNumber(String value) {
        this.installmentNumber = value;
    }

    public String getInstallmentCount() {
        return installmentCount;
    }

    public void setInstallmentCount(String value) {
        this.installmentCount = value;
    }

    public String getBillPayment() {
        return billPayment;
    }

    public void setBillPayment(String value) {
        this.billPayment = value;
    }

    public String getRecurring() {
        return recurring;
    }

    public void setRecurring(String value) {
        this.recurring = value;
    }

    public String getMerchantInitiated() {
        return merchantInitiated;
    }

    public void setMerchantInitiated(String value) {
        this.merchantInitiated = value;
    }

    public String getCommerceIndicator() {
        return commerceIndicator;
    }

    public void setCommerceIndicator(String value) {
        this.commerceIndicator = value;
    }

    public String getPartialPaymentId() {
        return partialPaymentId;
    }

    public void setPartialPaymentId(String value) {
        this.partialPaymentId = value;
    }

    public String getLastPaymentFlag() {
        return lastPaymentFlag;
    }

    public void setLastPaymentFlag(String value) {
        this.lastPaymentFlag = value;
    }

    public String getIndustryDatatype() {
        return industryDatatype;
    }

    public void setIndustryDatatype(String value) {
        this.industryDatatype = value;
    }

    public String getRun() {
        return run;
    }

    public void setRun(String value) {
        this.run = value;
    }

}
