/*
 * Describes loyalty card input as a JAXB bean. Five fields become child elements in no fixed
 * order, and run becomes an attribute.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoyaltyService", propOrder = {})
public class LoyaltyService {

	protected String cardType;
	// cardType and cardNumber are free-form Strings, and nothing in this class validates them.
	protected String cardNumber;
	protected String appId;
	protected String idBlock;
	protected String idKsn;
	// run is the only attribute. JAXB reads it straight from the field and writes it only when it
	// is non-null; its name is fixed by the annotation, not by the Java field name.
	@XmlAttribute(name = "run")
	protected String run;

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String value) {
		this.cardType = value;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String value) {
		this.cardNumber = value;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String value) {
		this.appId = value;
	}

	public String getIdBlock() {
		return idBlock;
	}

	public void setIdBlock(String value) {
		this.idBlock = value;
	}

	public String getIdKsn() {
		return idKsn;
	}

	public void setIdKsn(String value) {
		this.idKsn = value;
	}

	public String getRun() {
		return run;
	}

	public void setRun(String value) {
		this.run = value;
	}

}
