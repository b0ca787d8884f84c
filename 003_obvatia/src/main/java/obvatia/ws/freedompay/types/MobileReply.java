/*
 * Holds the reply values named below as strings. JAXB field access binds them to child elements
 * named after each field, in no fixed order.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MobileReply", propOrder = {})
public class MobileReply {

	// tipProvided is a String rather than a boolean, so it holds whatever text the XML carries.
	protected String tipProvided;
	// tipAmount and appliedDiscountAmount are Strings, so any numeric use requires the caller to
	// parse them first.
	protected String tipAmount;
	protected String paymentSessionId;
	// paySeq and nextPaySeq are independent fields. Nothing here derives one from the other, so
	// each must be set or read on its own.
	protected String paySeq;
	protected String nextPaySeq;
	protected String barData;
	protected String appliedDiscountAmount;

	public String getTipProvided() {
		return tipProvided;
	}

	public void setTipProvided(String value) {
		this.tipProvided = value;
	}

	public String getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(String value) {
		this.tipAmount = value;
	}

	public String getPaymentSessionId() {
		return paymentSessionId;
	}

	public void setPaymentSessionId(String value) {
		this.paymentSessionId = value;
	}

	public String getPaySeq() {
		return paySeq;
	}

	public void setPaySeq(String value) {
		this.paySeq = value;
	}

	public String getNextPaySeq() {
		return nextPaySeq;
	}

	public void setNextPaySeq(String value) {
		this.nextPaySeq = value;
	}

	public String getBarData() {
		return barData;
	}

	public void setBarData(String value) {
		this.barData = value;
	}

	public String getAppliedDiscountAmount() {
		return appliedDiscountAmount;
	}

	public void setAppliedDiscountAmount(String value) {
		this.appliedDiscountAmount = value;
	}

}
