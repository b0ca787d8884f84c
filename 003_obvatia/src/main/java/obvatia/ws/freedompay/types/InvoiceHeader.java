/*
 * Holds invoice header values as a JAXB-bound bean. With field access, JAXB reads and writes the
 * protected fields directly, so the getters and setters serve only Java callers and do not shape
 * the XML. Each unannotated field becomes a child element named after the field, and the empty
 * propOrder leaves those elements in no fixed order.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for InvoiceHeader complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceHeader", propOrder = {})
public class InvoiceHeader {

	// Every value, the dates included, is kept as a String, so nothing here parses or checks a
	// format. A field left null is omitted from the marshalled output rather than written empty.
	protected String invoiceNumber;
	protected String invoiceDate;
	protected String merchantDescriptor;
	protected String merchantDescriptorContact;
	protected String merchantDescriptorUrl;
	protected String purchaserCode;
	protected String purchaserOrderDate;
	protected String goodsIndicator;
	protected String customerPO;
	// No @XmlElement annotation fixes the element names, so renaming any of these fields would
	// also rename its XML element.
	protected String productCodeStandard;
	protected String eidIndicator;

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String value) {
		this.invoiceNumber = value;
	}

	public String getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(String value) {
		this.invoiceDate = value;
	}

	public String getMerchantDescriptor() {
		return merchantDescriptor;
	}

	public void setMerchantDescriptor(String value) {
		this.merchantDescriptor = value;
	}

	public String getMerchantDescriptorContact() {
		return merchantDescriptorContact;
	}

	public void setMerchantDescriptorContact(String value) {
		this.merchantDescriptorContact = value;
	}

	public String getMerchantDescriptorUrl() {
		return merchantDescriptorUrl;
	}

	public void setMerchantDescriptorUrl(String value) {
		this.merchantDescriptorUrl = value;
	}

	public String getPurchaserCode() {
		return purchaserCode;
	}

	public void setPurchaserCode(String value) {
		this.purchaserCode = value;
	}

	public String getPurchaserOrderDate() {
		return purchaserOrderDate;
	}

	public void setPurchaserOrderDate(String value) {
		this.purchaserOrderDate = value;
	}

	public String getGoodsIndicator() {
		return goodsIndicator;
	}

	public void setGoodsIndicator(String value) {
		this.goodsIndicator = value;
	}

	public String getCustomerPO() {
		return customerPO;
	}

	public void setCustomerPO(String value) {
		this.customerPO = value;
	}

	public String getProductCodeStandard() {
		return productCodeStandard;
	}

	public void setProductCodeStandard(String value) {
		this.productCodeStandard = value;
	}

	public String getEidIndicator() {
		return eidIndicator;
	}

	public void setEidIndicator(String value) {
		this.eidIndicator = value;
	}

}
