package obvatia.ws.freedompay.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DiscountReply complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DiscountReply", propOrder = {

})
public class DiscountReply {

    // Field names are element names under field access. Every property stays null when the reply
    // omits its element.
    protected BigInteger reasonCode;
    // The request time is text, not a date type. No parsing or time zone handling is done here.
    protected String requestDateTime;
    protected String discountKey;
    // The three collections are wrapper types, not lists, and nothing creates them lazily. Callers
    // must null-check each one before reading its contents.
    protected ArrayOfDiscountMeta discounts;
    protected ArrayOfDiscountInfo invoiceDiscounts;
    protected ArrayOfItemDiscounts items;

    /**
     * Gets the value of the reasonCode property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getReasonCode() {
        return reasonCode;
    }

    /**
     * Sets the value of the reasonCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setReasonCode(BigInteger value) {
        this.reasonCode = value;
    }

    /**
     * Gets the value of the requestDateTime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestDateTime() {
        return requestDateTime;
    }

    /**
     * Sets the value of the requestDateTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestDateTime(String value) {
        this.requestDateTime = value;
    }

    /**
     * Gets the value of the discountKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDiscountKey() {
        return discountKey;
    }

    /**
     * Sets the value of the discountKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDiscountKey(String value) {
        this.discountKey = value;
    }

    /**
     * Gets the value of the discounts property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfDiscountMeta }
     *     
     */
    public ArrayOfDiscountMeta getDiscounts() {
        return discounts;
    }

    /**
     * Sets the value of the discounts property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfDiscountMeta }
     *     
     */
    public void setDiscounts(ArrayOfDiscountMeta value) {
        this.discounts = value;
    }

    /**
     * Gets the value of the invoiceDiscounts property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfDiscountInfo }
     *     
     */
    public ArrayOfDiscountInfo getInvoiceDiscounts() {
        return invoiceDiscounts;
    }

    /**
     * Sets the value of the invoiceDiscounts property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfDiscountInfo }
     *     
     */
    public void setInvoiceDiscounts(ArrayOfDiscountInfo value) {
        this.invoiceDiscounts = value;
    }

    /**
     * Gets the value of the items property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfItemDiscounts }
     *     
     */
    public ArrayOfItemDiscounts getItems() {
        return items;
    }

    /**
     * Sets the value of the items property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfItemDiscounts }
     *     
     */
    public void setItems(ArrayOfItemDiscounts value) {
        this.items = value;
    }

}
