/*
 * Unmarshals a ContactRequest element into fields that callers read through getters. Only the
 * customer number is a primitive; every other value is a wrapper or string that stays null when
 * its element is absent, so callers can tell given values from missing ones.
 */
package obvatia.webservice.generated.xmlbindings.contactrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A contact request: in update mode the contact to log for the customer, otherwise the customer
 * whose contacts are retrieved.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customerNumber",
    "departmentNumber",
    "contactPersonNumber",
    "contactPersonName",
    "contactCategoryCode",
    "priority",
    "contactNotes",
    "showOnRouteList"
})
@XmlRootElement(name = "ContactRequest")
public class ContactRequest {

    // Primitive: a missing CustomerNumber element reads as 0.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // Null when the request carries no DepartmentNumber element.
    @XmlElement(name = "DepartmentNumber")
    protected Long departmentNumber;
    // Null when no number is sent; unboxing it without a check throws a NullPointerException.
    @XmlElement(name = "ContactPersonNumber")
    protected Integer contactPersonNumber;
    @XmlElement(name = "ContactPersonName")
    protected String contactPersonName;
    @XmlElement(name = "ContactCategoryCode")
    protected String contactCategoryCode;
    @XmlElement(name = "Priority")
    protected String priority;
    @XmlElement(name = "ContactNotes")
    protected String contactNotes;
    @XmlElement(name = "ShowOnRouteList")
    protected Boolean showOnRouteList;

    public long getCustomerNumber() {
        return customerNumber;
    }

    public Long getDepartmentNumber() {
        return departmentNumber;
    }

    public Integer getContactPersonNumber() {
        return contactPersonNumber;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public String getContactCategoryCode() {
        return contactCategoryCode;
    }

    public String getPriority() {
        return priority;
    }

    public String getContactNotes() {
        return contactNotes;
    }

    // Returns the wrapper as it is, null when ShowOnRouteList was not sent, so a boolean test on
    // it without a null check throws a NullPointerException.
    public Boolean isShowOnRouteList() {
        return showOnRouteList;
    }
}
