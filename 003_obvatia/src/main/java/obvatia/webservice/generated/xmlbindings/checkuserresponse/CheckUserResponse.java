/*
 * Holds the user found by a check and is written out as a CheckUserResponse element; callers fill
 * it through the setters and JAXB reads the fields directly.
 */
package obvatia.webservice.generated.xmlbindings.checkuserresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The checked user: id, name and full name; empty when the name or password is not right.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "userID",
    "userName",
    "fullName"
})
@XmlRootElement(name = "CheckUserResponse")
public class CheckUserResponse {

    // Nullable wrapper types let every element be left out: a field still null when marshalled
    // writes no element, which yields the empty answer.
    @XmlElement(name = "UserID")
    protected Long userID;
    @XmlElement(name = "UserName")
    protected String userName;
    @XmlElement(name = "FullName")
    protected String fullName;

    public void setUserID(Long value) {
        this.userID = value;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public void setFullName(String value) {
        this.fullName = value;
    }
}
