/*
 * Collects request values: fourteen string fields become child elements in no fixed order, and run
 * is an XML attribute. JAXB reads the fields directly, so the accessors matter only to Java
 * callers. Fields left null are omitted when marshalling.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MobileService", propOrder = {})
public class MobileService {

	// The two feature flag fields are plain Strings, and whatever they encode is not interpreted
	// here.
	protected String featureFlags1;
	protected String featureFlags2;
	protected String functionCode;
	protected String checkId;
	protected String acceptTip;
	protected String openTab;
	// paymentSessionId, barData, paySeq and appliedDiscountAmount also appear in MobileReply under
	// the same names. This class shares no type with it, so values must be copied across field by
	// field.
	protected String paymentSessionId;
	protected String mhaCallbackKey;
	protected String qrseq;
	protected String barData;
	protected String barType;
	// confirmPaySeq and paySeq are separate elements, and nothing in this class links them.
	protected String confirmPaySeq;
	protected String paySeq;
	protected String appliedDiscountAmount;
	// run is the only attribute, and its XML name is fixed by the annotation. Renaming the Java
	// field would leave the attribute name unchanged.
	@XmlAttribute(name = "run")
	protected String run;

	public String getFeatureFlags1() {
		return featureFlags1;
	}

	public void setFeatureFlags1(String value) {
		this.featureFlags1 = value;
	}

	public String getFeatureFlags2() {
		return featureFlags2;
	}

	public void setFeatureFlags2(String value) {
		this.featureFlags2 = value;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String value) {
		this.functionCode = value;
	}

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String value) {
		this.checkId = value;
	}

	public String getAcceptTip() {
		return acceptTip;
	}

	public void setAcceptTip(String value) {
		this.acceptTip = value;
	}

	public String getOpenTab() {
		return openTab;
	}

	public void setOpenTab(String value) {
		this.openTab = value;
	}

	public String getPaymentSessionId() {
		return paymentSessionId;
	}

	public void setPaymentSessionId(String value) {
		this.paymentSessionId = value;
	}

	public String getMhaCallbackKey() {
		return mhaCallbackKey;
	}

	public void setMhaCallbackKey(String value) {
		this.mhaCallbackKey = value;
	}

	public String getQrseq() {
		return qrseq;
	}

	public void setQrseq(String value) {
		this.qrseq = value;
	}

	public String getBarData() {
		return barData;
	}

	public void setBarData(String value) {
		this.barData = value;
	}

	public String getBarType() {
		return barType;
	}

	public void setBarType(String value) {
		this.barType = value;
	}

	public String getConfirmPaySeq() {
		return confirmPaySeq;
	}

	public void setConfirmPaySeq(String value) {
		this.confirmPaySeq = value;
	}

	public String getPaySeq() {
		return paySeq;
	}

	public void setPaySeq(String value) {
		this.paySeq = value;
	}

	public String getAppliedDiscountAmount() {
		return appliedDiscountAmount;
	}

	public void setAppliedDiscountAmount(String value) {
		this.appliedDiscountAmount = value;
	}

	public String getRun() {
		return run;
	}

	public void setRun(String value) {
		this.run = value;
	}

}
