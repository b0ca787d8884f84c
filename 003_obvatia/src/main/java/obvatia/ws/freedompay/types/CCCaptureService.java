/*
 * Binds the CCCaptureService XML type for JAXB, carrying the options of a capture request as text
 * fields plus a run attribute. JAXB reads and writes the fields directly and lets the child
 * elements come in any order.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CCCaptureService", propOrder = {

})
public class CCCaptureService {

    // Child elements are named after the fields, and a null field is left out of the marshalled
    // XML.
    protected String purchasingLevel;
    protected String isSplitTransaction;
    protected String businessDate;
    protected String partialPaymentId;
    protected String lastPaymentFlag;
    protected String industryDatatype;
    // Mapped as an attribute of the service element, not as a child element, as in the other
    // service types here.
    @XmlAttribute(name = "run")
    protected String run;

    public String getPurchasingLevel() {
        return purchasingLevel;
    }

    public void setPurchasingLevel(String value) {
        this.purchasingLevel = value;
    }

    public String getIsSplitTransaction() {
        return isSplitTransaction;
    }

    public void setIsSplitTransaction(String value) {
        this.isSplitTransaction = value;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String value) {
        this.businessDate = value;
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
