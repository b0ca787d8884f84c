/*
 * Holds the string values of an authorization request, filled through setters and written out by
 * Jackson with the private field names as JSON keys.
 */
package obvatia.ws.cardconnect.types;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Jackson reads the private fields directly because the class has no getters, so each key is the
 * field name, not the setter name.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class CardConnectAuthorizationRequestObject {

	private String account;

	private String merchid;

	private String currency;

	private String expiry;

	private String amount;

	private String capture;

	private String tokenize;

	private String ecomind;

	private String bankaba;

	private String accttype;

	/**
	 * Stores into account, so the value is written under the key account rather than
	 * accountNumber.
	 */
	public void setAccountNumber(String accountNumber) {
		account = accountNumber;
	}

	public void setExpiryDate(String expiryDate) {
		expiry = expiryDate;
	}

	public void setCapture(String isCapture) {
		capture = isCapture;
	}

	public void setTokenize(String isTokenize) {
		tokenize = isTokenize;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setMerchantId(String merchantId) {
		merchid = merchantId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setEcomind(String ecomind) {
		this.ecomind = ecomind;
	}

	public void setBankaba(String bankaba) {
		this.bankaba = bankaba;
	}

	public void setAccttype(String accttype) {
		this.accttype = accttype;
	}

	@Override
	public String toString() {
		return "CardConnectAuthorizationRequestObject [account=" + account + ", merchid="
				+ merchid + ", currency=" + currency + ", expiry=" + expiry + ", orderid="
				+ ", amount=" + amount + ", capture=" + capture + ", tokenize=" + tokenize
				 + ", ecomind=" + ecomind
				+ ", bankaba=" + bankaba + ", accttype=" + accttype + "]";
	}
}
