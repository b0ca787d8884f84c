/*
 * Describes one contact for the contact list of a response; callers fill it through setters and
 * JAXB marshals the fields in the declared order. Creation data and the contact person are plain
 * nested objects. The follow-up, in-progress and closing steps are held as JAXBElement wrappers
 * built by the package ObjectFactory, so a step the contact lacks is left null and no element is
 * written for it. Nested static classes hold the user name and date of each step.
 */
package obvatia.webservice.generated.xmlbindings.contactresponse;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A retrieved contact: who created it and when, its follow-up, in-progress and closing steps when
 * it has them, the contact person, the customer, department, business unit and category, and its
 * call number, status, priority, notes and attachment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactType", propOrder = {
    "contactCreation",
    "contactFollowUp",
    "contactInProgress",
    "contactClosing",
    "contactPerson",
    "customerNumber",
    "departmentNumber",
    "businessUnitCode",
    "contactCategoryCode",
    "callNumber",
    "status",
    "priority",
    "contactNotes",
    "attachement",
    "showOnRouteList"
})
public class ContactType {

    // Marked required only in the schema; marshalling does not check it, so a contact left without
    // creation data is written without the element.
    @XmlElement(name = "ContactCreation", required = true)
    protected ContactType.ContactCreation contactCreation;
    // Held as a JAXBElement because the field is bound through an element reference; the wrapper
    // carries the ContactFollowUp name, and a null field means no follow-up element is written.
    @XmlElementRef(name = "ContactFollowUp", type = JAXBElement.class, required = false)
    protected JAXBElement<ContactType.ContactFollowUp> contactFollowUp;
    // Same wrapping as the follow-up; build the wrapper with the ObjectFactory method that takes a
    // ContactInProgress.
    @XmlElementRef(name = "ContactInProgress", type = JAXBElement.class, required = false)
    protected JAXBElement<ContactType.ContactInProgress> contactInProgress;
    // Same wrapping for the closing step; a null field leaves the element out.
    @XmlElementRef(name = "ContactClosing", type = JAXBElement.class, required = false)
    protected JAXBElement<ContactType.ContactClosing> contactClosing;
    @XmlElement(name = "ContactPerson", required = true)
    protected ContactType.ContactPerson contactPerson;
    // Wrapper types: a null customer or department number leaves its element out of the output.
    @XmlElement(name = "CustomerNumber")
    protected Long customerNumber;
    @XmlElement(name = "DepartmentNumber")
    protected Long departmentNumber;
    @XmlElement(name = "BusinessUnitCode")
    protected String businessUnitCode;
    @XmlElement(name = "ContactCategoryCode")
    protected String contactCategoryCode;
    // Primitive, so CallNumber is always written, as 0 until set.
    @XmlElement(name = "CallNumber")
    protected long callNumber;
    // Status and priority are required in the schema but are strings, so marshalling does not stop
    // a null from leaving them out.
    @XmlElement(name = "Status", required = true)
    protected String status;
    @XmlElement(name = "Priority", required = true)
    protected String priority;
    @XmlElement(name = "ContactNotes")
    protected String contactNotes;
    // The element name is spelled Attachement; changing it changes the XML that clients receive.
    @XmlElement(name = "Attachement")
    protected String attachement;
    // Primitive, so ShowOnRouteList is always written, as false until set.
    @XmlElement(name = "ShowOnRouteList")
    protected boolean showOnRouteList;

    public void setContactCreation(ContactType.ContactCreation value) {
        this.contactCreation = value;
    }

    // Expects the wrapper, not the bare step: pass the result of the ObjectFactory method that
    // takes a ContactFollowUp, or null to leave the step out.
    public void setContactFollowUp(JAXBElement<ContactType.ContactFollowUp> value) {
        this.contactFollowUp = value;
    }

    public void setContactInProgress(JAXBElement<ContactType.ContactInProgress> value) {
        this.contactInProgress = value;
    }

    public void setContactClosing(JAXBElement<ContactType.ContactClosing> value) {
        this.contactClosing = value;
    }

    public void setContactPerson(ContactType.ContactPerson value) {
        this.contactPerson = value;
    }

    public void setCustomerNumber(Long value) {
        this.customerNumber = value;
    }

    public void setDepartmentNumber(Long value) {
        this.departmentNumber = value;
    }

    public void setBusinessUnitCode(String value) {
        this.businessUnitCode = value;
    }

    public void setContactCategoryCode(String value) {
        this.contactCategoryCode = value;
    }

    public void setCallNumber(long value) {
        this.callNumber = value;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public void setPriority(String value) {
        this.priority = value;
    }

    public void setContactNotes(String value) {
        this.contactNotes = value;
    }

    public void setAttachement(String value) {
        this.attachement = value;
    }

    public void setShowOnRouteList(boolean value) {
        this.showOnRouteList = value;
    }

    /**
     * When and by whom the contact was created.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "newDate",
        "creationUserName"
    })
    public static class ContactCreation {

        // Declared with the schema type dateTime; the schema requires both this stamp and the
        // creator's user name.
        @XmlElement(name = "NewDate", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar newDate;
        @XmlElement(name = "CreationUserName", required = true)
        protected String creationUserName;

        public void setNewDate(XMLGregorianCalendar value) {
            this.newDate = value;
        }

        public void setCreationUserName(String value) {
            this.creationUserName = value;
        }
    }

    /**
     * Who follows the contact up, and on which day.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "followUpUserName",
        "followUpDate"
    })
    public static class ContactFollowUp {

        @XmlElement(name = "FollowUpUserName", required = true)
        protected String followUpUserName;
        // Declared with the schema type date, while the creation, in-progress and closing stamps
        // are dateTime; it is not marked required, so it may be null.
        @XmlElement(name = "FollowUpDate")
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar followUpDate;

        public void setFollowUpUserName(String value) {
            this.followUpUserName = value;
        }

        public void setFollowUpDate(XMLGregorianCalendar value) {
            this.followUpDate = value;
        }
    }

    /**
     * Who took the contact in hand, and when.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "inProgressUserName",
        "inProgressDate"
    })
    public static class ContactInProgress {

        @XmlElement(name = "InProgressUserName", required = true)
        protected String inProgressUserName;
        // Not required, so the date may be left null while the user name is given.
        @XmlElement(name = "InProgressDate")
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar inProgressDate;

        public void setInProgressUserName(String value) {
            this.inProgressUserName = value;
        }

        public void setInProgressDate(XMLGregorianCalendar value) {
            this.inProgressDate = value;
        }
    }

    /**
     * Who closed the contact, and when.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "closingUserName",
        "closingDate"
    })
    public static class ContactClosing {

        @XmlElement(name = "ClosingUserName", required = true)
        protected String closingUserName;
        // Optional like the in-progress date; a null leaves the ClosingDate element out.
        @XmlElement(name = "ClosingDate")
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar closingDate;

        public void setClosingUserName(String value) {
            this.closingUserName = value;
        }

        public void setClosingDate(XMLGregorianCalendar value) {
            this.closingDate = value;
        }
    }

    /**
     * The customer's contact person: the number of a registered one, or the name given for the
     * contact.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "contactPersonNumber",
        "contactPersonName"
    })
    public static class ContactPerson {

        // Either value may be null, and each null one leaves its element out of the output.
        @XmlElement(name = "ContactPersonNumber")
        protected Integer contactPersonNumber;
        @XmlElement(name = "ContactPersonName")
        protected String contactPersonName;

        public void setContactPersonNumber(Integer value) {
            this.contactPersonNumber = value;
        }

        public void setContactPersonName(String value) {
            this.contactPersonName = value;
        }
    }
}
