/*
 * Binds the CCCreditService XML type for JAXB, holding a credit request's options as text fields
 * plus a run attribute. It shares most field names with CCAuthService but adds businessDate and
 * lacks several of that class's fields, such as allowPartial and cavv, so the two cannot stand in
 * for one another. JAXB binds the fields directly, in any element order, and omits null fields
 * when marshalling.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CCCreditService", propOrder = {

})
public class CCCreditService {

    // Each field becomes a same-named child element, so renaming a field changes the element name
    // in the XML.
    protected String transType;
    protected String offline;
    protected String offlineCode;
    protected String returnBalance;
    // Kept as a string, so no date format is checked or converted here.
    protected String businessDate;
    protected String billPayment;
    protected String recurring;
    protected String merchantInitiated;
    protected String commerceIndicator;
    protected String partialPaymentId;
    protected String lastPaymentFlag;
    protected String industryDatatype;
    // An attribute of the service element rather than a child element; it is left out when null.
    @XmlAttribute(name = "run")
    protected String run;

    public String getTransType() {
        return transType;
    }

    // Setters only store the value. With field access JAXB does not call them while unmarshalling,
    // so checks added here would not cover parsed input.
    public void setTransType(String value) {
        this.transType = value;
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

    public String getReturnBalance() {
        return returnBalance;
    }

    public void setReturnBalance(String value) {
        this.returnBalance = value;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String value) {
        this.businessDate = value;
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
