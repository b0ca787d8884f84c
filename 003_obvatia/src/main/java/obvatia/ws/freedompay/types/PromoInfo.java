/*
 * Describes one promo entry as an XML element whose data sits entirely in attributes, not child
 * elements, so the element itself has no content. Each attribute shares its field's name, every
 * value is a String, and a null field produces no attribute when marshalled.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty propOrder has no effect here, since attributes carry no order in XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PromoInfo", propOrder = {

        })
public class PromoInfo {

    // Attribute names are given explicitly and equal the field names, so renaming a field does not
    // change the XML as long as the name in the annotation stays.
    @XmlAttribute(name = "code")
    protected String code;
    @XmlAttribute(name = "desc")
    protected String desc;
    @XmlAttribute(name = "hints")
    protected String hints;
    // buydown is also text, not a flag or amount type; its meaning is decided by whoever reads it.
    @XmlAttribute(name = "buydown")
    protected String buydown;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "moreInfo")
    protected String moreInfo;
    @XmlAttribute(name = "disclaim")
    protected String disclaim;
    // threshold, paymentApr, paymentCount, apr, payments and days are held as text; a caller
    // needing numbers parses them and handles null or bad text itself.
    @XmlAttribute(name = "threshold")
    protected String threshold;
    @XmlAttribute(name = "paymentApr")
    protected String paymentApr;
    @XmlAttribute(name = "paymentCount")
    protected String paymentCount;
    @XmlAttribute(name = "apr")
    protected String apr;
    @XmlAttribute(name = "payments")
    protected String payments;
    @XmlAttribute(name = "days")
    protected String days;
    // untilDate is kept as raw text, with no date parsing or format check.
    @XmlAttribute(name = "untilDate")
    protected String untilDate;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public String getHints() {
        return hints;
    }

    public void setHints(String value) {
        this.hints = value;
    }

    public String getBuydown() {
        return buydown;
    }

    public void setBuydown(String value) {
        this.buydown = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String value) {
        this.moreInfo = value;
    }

    public String getDisclaim() {
        return disclaim;
    }

    public void setDisclaim(String value) {
        this.disclaim = value;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String value) {
        this.threshold = value;
    }

    public String getPaymentApr() {
        return paymentApr;
    }

    public void setPaymentApr(String value) {
        this.paymentApr = value;
    }

    public String getPaymentCount() {
        return paymentCount;
    }

    public void setPaymentCount(String value) {
        this.paymentCount = value;
    }

    public String getApr() {
        return apr;
    }

    public void setApr(String value) {
        this.apr = value;
    }

    public String getPayments() {
        return payments;
    }

    public void setPayments(String value) {
        this.payments = value;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String value) {
        this.days = value;
    }

    public String getUntilDate() {
        return untilDate;
    }

    public void setUntilDate(String value) {
        this.untilDate = value;
    }

}
