/*
 * Holds one person to contact at a customer: name, phone, mobile, fax, e-mail, whether surveys go
 * to them, and their function, both as free text and as an entry from the shared function list.
 * The person points to its customer, and its number is held next to it. The getters and setters
 * only store and return values, so nothing here checks that a number is unique within the
 * customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A person to contact at a customer, numbered per customer.
 */
public class ContactPerson extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * The customer this person belongs to; fillDefaultValues leaves it unchanged.
     */
    private Customer customer;
    private int contactPersonNumber;
    private String name;
    /**
     * The free-text function, held apart from contactPersonFunction; setting one leaves the other
     * unchanged.
     */
    private String function;
    private String phone;
    private String email;
    /** Whether the person is sent the customer surveys. */
    private boolean survey;

    public ContactPerson() {
        super();
    }

    public ContactPerson(long id) {
        super(id);
    }

    /**
     * Resets only the number, the name, the function text, phone, e-mail and survey flag;
     * customer, fax, contactPersonFunction and mobilePhone keep their values.
     */
    public void fillDefaultValues() {
        contactPersonNumber = 0;
        name = null;
        function = null;
        phone = null;
        email = null;
        survey = false;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getContactPersonNumber() {
        return contactPersonNumber;
    }

    public void setContactPersonNumber(int contactPersonNumber) {
        this.contactPersonNumber = contactPersonNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isSurvey() {
        return survey;
    }

    public void setSurvey(boolean survey) {
        this.survey = survey;
    }

    /**
     * @return the e-mail address (as getEmail)
     */
    public String getEMail() {
        return email;
    }

    private String fax;

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * The function picked from the shared list, apart from the function text above; null until it
     * is set.
     */
    private ContactPersonFunction contactPersonFunction;

    public ContactPersonFunction getContactPersonFunction() {
        return contactPersonFunction;
    }

    public void setContactPersonFunction(ContactPersonFunction contactPersonFunction) {
        this.contactPersonFunction = contactPersonFunction;
    }

    private String mobilePhone;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
}
