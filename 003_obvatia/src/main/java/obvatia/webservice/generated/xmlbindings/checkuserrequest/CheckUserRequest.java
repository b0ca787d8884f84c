/*
 * Carries a user name and password read from a CheckUserRequest element; JAXB fills the fields
 * directly, so callers only read them through the getters.
 */
package obvatia.webservice.generated.xmlbindings.checkuserrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A count frame checks the name and password of the user who works at it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "userName",
    "password"
})
@XmlRootElement(name = "CheckUserRequest")
public class CheckUserRequest {

    // Required only in the schema; without schema validation a missing element leaves the field
    // null, and the same holds for the password.
    @XmlElement(name = "UserName", required = true)
    protected String userName;
    @XmlElement(name = "Password", required = true)
    protected String password;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
