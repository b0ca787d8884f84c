/*
 * JAXB builds the package context from this registry. The no-argument methods create each binding
 * class, and the three methods with an element declaration wrap a step in a JAXBElement named
 * after its element and scoped to ContactType, which is what the reference fields of ContactType
 * expect.
 */
package obvatia.webservice.generated.xmlbindings.contactresponse;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 * The follow-up, in-progress and closing steps of a contact are optional elements, made here.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Element names with an empty namespace URI, so the steps are written without a namespace;
     * each must match the name in its element declaration below.
     */
    private final static QName _ContactTypeContactFollowUp_QNAME = new QName("", "ContactFollowUp");
    private final static QName _ContactTypeContactInProgress_QNAME = new QName("", "ContactInProgress");
    private final static QName _ContactTypeContactClosing_QNAME = new QName("", "ContactClosing");

    public ObjectFactory() {
    }

    public ContactResponse createContactResponse() {
        return new ContactResponse();
    }

    public ContactCallType createContactCallType() {
        return new ContactCallType();
    }

    public ContactType createContactType() {
        return new ContactType();
    }

    public ContactType.ContactCreation createContactTypeContactCreation() {
        return new ContactType.ContactCreation();
    }

    /**
     * Creates the bare step; to store it in a ContactType, pass it to the overload below that
     * wraps it.
     */
    public ContactType.ContactFollowUp createContactTypeContactFollowUp() {
        return new ContactType.ContactFollowUp();
    }

    public ContactType.ContactInProgress createContactTypeContactInProgress() {
        return new ContactType.ContactInProgress();
    }

    public ContactType.ContactClosing createContactTypeContactClosing() {
        return new ContactType.ContactClosing();
    }

    public ContactType.ContactPerson createContactTypeContactPerson() {
        return new ContactType.ContactPerson();
    }

    /**
     * The scope ties this declaration to the ContactFollowUp reference inside ContactType, so the
     * same element name elsewhere is not resolved to it.
     */
    @XmlElementDecl(namespace = "", name = "ContactFollowUp", scope = ContactType.class)
    public JAXBElement<ContactType.ContactFollowUp> createContactTypeContactFollowUp(ContactType.ContactFollowUp value) {
        // The wrapper records the element name, the value type and ContactType as scope; passing
        // null yields a wrapper whose isNil is true, which differs from leaving the field null.
        return new JAXBElement<ContactType.ContactFollowUp>(_ContactTypeContactFollowUp_QNAME, ContactType.ContactFollowUp.class, ContactType.class, value);
    }

    @XmlElementDecl(namespace = "", name = "ContactInProgress", scope = ContactType.class)
    public JAXBElement<ContactType.ContactInProgress> createContactTypeContactInProgress(ContactType.ContactInProgress value) {
        return new JAXBElement<ContactType.ContactInProgress>(_ContactTypeContactInProgress_QNAME, ContactType.ContactInProgress.class, ContactType.class, value);
    }

    @XmlElementDecl(namespace = "", name = "ContactClosing", scope = ContactType.class)
    public JAXBElement<ContactType.ContactClosing> createContactTypeContactClosing(ContactType.ContactClosing value) {
        return new JAXBElement<ContactType.ContactClosing>(_ContactTypeContactClosing_QNAME, ContactType.ContactClosing.class, ContactType.class, value);
    }
}
