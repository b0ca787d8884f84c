/*
 * A plain bean of three strings that JAXB binds by field, in propOrder order.
 */
package soap.servicemodel.ebizcharge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Stand-in for the eBizCharge client library's type (outside code): the merchant's credentials
 * that each call carries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityToken", propOrder = { "securityId", "userId", "password" })
public class SecurityToken {

	protected String securityId;
	protected String userId;
	protected String password;

	public String getSecurityId() {
		return securityId;
	}

	public void setSecurityId(String securityId) {
		this.securityId = securityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
