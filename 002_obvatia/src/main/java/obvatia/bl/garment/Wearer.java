/*
 * Holds a customer's wearer as a plain persistent data record, with no logic beyond defaults and
 * one derived flag. Fields cover identity, web login, status dates, flags, remarks and a list of
 * WearerEmployment entries. fillDefaultValues is the only place that sets a default.
 * isDisplayInactive is computed from the active field and has no storage of its own. References
 * and the employment list are kept as the caller passes them, so callers share them with this
 * object.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A wearer of a customer, known by its number within the customer, and the wearer's login to the
 * My Uniform Assistant (web wearer): e-mail address, password (encrypted as ABSCripto keeps it),
 * language and profile.
 */
public class Wearer extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * Null until setCustomer runs, so code reading the customer of a freshly built wearer must
     * allow for no link.
     */
    private Customer customer;
    private long wearerNumber;
    private String fullName;
    /**
     * A wearer built by either constructor reads inactive (false) until fillDefaultValues or
     * setActive(true) runs.
     */
    private boolean active;
    private boolean webWearer;
    private String emailAddress;
    private String password;
    /** The wearer's language; 0 for the customer's. */
    private long languageID;
    /** The wearer's My Uniform Assistant profile; null while the wearer has none. */
    private MUAWearerProfile muaWearerProfile;

    public Wearer() {
        super();
    }

    public Wearer(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        active = true;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @return whether the wearer is shown as inactive
     */
    public boolean isDisplayInactive() {
        // Always the negation of the active field. For example, after setActive(false) this
        // returns true, so the two can never disagree.
        return !active;
    }

    public boolean isWebWearer() {
        return webWearer;
    }

    public void setWebWearer(boolean webWearer) {
        this.webWearer = webWearer;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the given string unchanged, with no transformation here, so the caller must pass it
     * in the form the store expects.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public long getLanguageID() {
        return languageID;
    }

    public void setLanguageID(long languageID) {
        this.languageID = languageID;
    }

    public MUAWearerProfile getMuaWearerProfile() {
        return muaWearerProfile;
    }

    public void setMuaWearerProfile(MUAWearerProfile muaWearerProfile) {
        this.muaWearerProfile = muaWearerProfile;
    }

    private String firstName;
    private String searchName;
    private char sex;
    private String customerEmployeeNumber;
    private String emblemName;
    /**
     * Both dates are java.sql.Date and null until set. Nothing here checks that dateInactive falls
     * after dateActive.
     */
    private Date dateActive;
    private Date dateInactive;
    private boolean dummyForPool;
    private Flag flag;
    private Date flagStartDate;
    private String remark;
    private Date garmentsBudgetChangeDate;
    private boolean changeDateInactive;
    private boolean removeResValueFromUI;
    /**
     * Null until setWearerEmployments runs; it is not an empty list, so callers iterating it must
     * check for null first.
     */
    private ArrayList<WearerEmployment> wearerEmployments;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public char getSex() {
        return sex;
    }

    public void setSex(char sex) {
        this.sex = sex;
    }

    public String getCustomerEmployeeNumber() {
        return customerEmployeeNumber;
    }

    public void setCustomerEmployeeNumber(String customerEmployeeNumber) {
        this.customerEmployeeNumber = customerEmployeeNumber;
    }

    public String getEmblemName() {
        return emblemName;
    }

    public void setEmblemName(String emblemName) {
        this.emblemName = emblemName;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public boolean isDummyForPool() {
        return dummyForPool;
    }

    public void setDummyForPool(boolean dummyForPool) {
        this.dummyForPool = dummyForPool;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public Date getFlagStartDate() {
        return flagStartDate;
    }

    public void setFlagStartDate(Date flagStartDate) {
        this.flagStartDate = flagStartDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getGarmentsBudgetChangeDate() {
        return garmentsBudgetChangeDate;
    }

    public void setGarmentsBudgetChangeDate(Date garmentsBudgetChangeDate) {
        this.garmentsBudgetChangeDate = garmentsBudgetChangeDate;
    }

    public boolean isChangeDateInactive() {
        return changeDateInactive;
    }

    public void setChangeDateInactive(boolean changeDateInactive) {
        this.changeDateInactive = changeDateInactive;
    }

    public boolean isRemoveResValueFromUI() {
        return removeResValueFromUI;
    }

    public void setRemoveResValueFromUI(boolean removeResValueFromUI) {
        this.removeResValueFromUI = removeResValueFromUI;
    }

    public ArrayList<WearerEmployment> getWearerEmployments() {
        return wearerEmployments;
    }

    /**
     * Keeps the caller's list object itself. Later changes made through that list, or through
     * getWearerEmployments, show up in this wearer. Each WearerEmployment's own wearer reference
     * is not updated here.
     */
    public void setWearerEmployments(ArrayList<WearerEmployment> wearerEmployments) {
        this.wearerEmployments = wearerEmployments;
    }
}
