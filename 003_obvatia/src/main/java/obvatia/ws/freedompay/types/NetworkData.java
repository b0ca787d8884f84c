/*
 * Groups network-level transaction values as a JAXB bean. Every field maps to a child element
 * named after it, in no fixed order, with no attributes. All fields except customData are Strings,
 * so codes, keys, dates and times pass through without parsing or checks.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for NetworkData complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NetworkData", propOrder = {})
public class NetworkData {

	// Element names come from the Java names because these fields carry no annotations. Renaming
	// one, for example stan, would change the XML element it reads and writes.
	protected String network;
	protected String stan;
	protected String aci;
	protected String tdcc;
	protected String pcode;
	protected String vcode;
	protected String downgradeCode;
	protected String cvcError;
	protected String dataError;
	protected String authSource;
	// responseCode and the other code fields are kept exactly as received, and interpreting them
	// is left to callers.
	protected String responseCode;
	protected String productId;
	protected String programId;
	protected String merchantAdvice;
	protected String serviceOption;
	protected String fleetPrompts;
	// customData is the only non-String field. It is a wrapper object set whole and not created on
	// demand, so getCustomData returns null until it is set or unmarshalled.
	protected ArrayOfNetworkCustomData customData;
	protected String mac;
	protected String posSeqNum;
	// macKey, pinKey and fieldKey are plain Strings like the other fields, and this class neither
	// encodes nor decodes them.
	protected String macKey;
	protected String pinKey;
	protected String fieldKey;
	// transDate and transTime are separate Strings. Nothing combines them or checks their format,
	// so a caller building a timestamp must join and parse them itself.
	protected String transDate;
	protected String transTime;
	protected String hostControlData;

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String value) {
		this.network = value;
	}

	public String getStan() {
		return stan;
	}

	public void setStan(String value) {
		this.stan = value;
	}

	public String getAci() {
		return aci;
	}

	public void setAci(String value) {
		this.aci = value;
	}

	public String getTdcc() {
		return tdcc;
	}

	public void setTdcc(String value) {
		this.tdcc = value;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String value) {
		this.pcode = value;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String value) {
		this.vcode = value;
	}

	public String getDowngradeCode() {
		return downgradeCode;
	}

	public void setDowngradeCode(String value) {
		this.downgradeCode = value;
	}

	public String getCvcError() {
		return cvcError;
	}

	public void setCvcError(String value) {
		this.cvcError = value;
	}

	public String getDataError() {
		return dataError;
	}

	public void setDataError(String value) {
		this.dataError = value;
	}

	public String getAuthSource() {
		return authSource;
	}

	public void setAuthSource(String value) {
		this.authSource = value;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String value) {
		this.responseCode = value;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String value) {
		this.productId = value;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String value) {
		this.programId = value;
	}

	public String getMerchantAdvice() {
		return merchantAdvice;
	}

	public void setMerchantAdvice(String value) {
		this.merchantAdvice = value;
	}

	public String getServiceOption() {
		return serviceOption;
	}

	public void setServiceOption(String value) {
		this.serviceOption = value;
	}

	public String getFleetPrompts() {
		return fleetPrompts;
	}

	public void setFleetPrompts(String value) {
		this.fleetPrompts = value;
	}

	// Returns the stored wrapper itself, so changes made through it show up in this object's XML.
	public ArrayOfNetworkCustomData getCustomData() {
		return customData;
	}

	public void setCustomData(ArrayOfNetworkCustomData value) {
		this.customData = value;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String value) {
		this.mac = value;
	}

	public String getPosSeqNum() {
		return posSeqNum;
	}

	public void setPosSeqNum(String value) {
		this.posSeqNum = value;
	}

	public String getMacKey() {
		return macKey;
	}

	public void setMacKey(String value) {
		this.macKey = value;
	}

	public String getPinKey() {
		return pinKey;
	}

	public void setPinKey(String value) {
		this.pinKey = value;
	}

	public String getFieldKey() {
		return fieldKey;
	}

	public void setFieldKey(String value) {
		this.fieldKey = value;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String value) {
		this.transDate = value;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String value) {
		this.transTime = value;
	}

	public String getHostControlData() {
		return hostControlData;
	}

	// hostControlData comes last in declaration order, but because propOrder is empty, declaration
	// order does not fix the sequence of elements in the XML.
	public void setHostControlData(String value) {
		this.hostControlData = value;
	}

}
