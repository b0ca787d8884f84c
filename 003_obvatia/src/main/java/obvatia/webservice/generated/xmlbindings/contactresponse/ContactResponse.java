package obvatia.webservice.generated.xmlbindings.contactresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The answer to a contact request: the call number and status of each logged contact, or the full
 * contacts that were retrieved.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "contactCallList",
    "contactList"
})
@XmlRootElement(name = "ContactResponse")
public class ContactResponse {

    @XmlElement(name = "ContactCallList")
    protected List<ContactCallType> contactCallList;
    @XmlElement(name = "ContactList")
    protected List<ContactType> contactList;

    /**
     * @return the live list of logged contacts
     */
    public List<ContactCallType> getContactCallList() {
        if (contactCallList == null) {
            contactCallList = new ArrayList<ContactCallType>();
        }
        return this.contactCallList;
    }

    /**
     * @return the live list of retrieved contacts
     */
    public List<ContactType> getContactList() {
        if (contactList == null) {
            contactList = new ArrayList<ContactType>();
        }
        return this.contactList;
    }
}
