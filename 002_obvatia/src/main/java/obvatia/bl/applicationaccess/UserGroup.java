/*
 * Holds a user group's name, its active flag and the rights its members share, as boolean flags
 * plus one customer access code, all behind plain getters and setters. fillDefaultValues runs the
 * base class's reset first and then overwrites the group's own fields, clearing the description
 * again. A reset group is active, has every right off and sees all customers. The two constants
 * give the only customer access codes named here.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/**
 * A group of system users with the rights its members share.
 */
public class UserGroup extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    /** Customer access profile: all customers. */
    public static final int CUSTOMER_ACCESS_FULL = 0;
    /** Customer access profile: only the customers given to the group. */
    public static final int CUSTOMER_ACCESS_LIMITED = 1;

    /**
     * The group's name, kept apart from the description the base class holds.
     */
    private String groupName;
    private boolean singleTask;
    private boolean active;
    private boolean contactManagerActive;
    private boolean enableLeaseBuyBack;
    private boolean invoicedTillDate;
    private boolean authRightsContract;
    private boolean authRightsPricelist;
    private boolean allowChngCustPaymentTerm;
    private boolean allowContactMgrReview;
    private boolean allowContactMgrClose;
    /**
     * Either 0 (CUSTOMER_ACCESS_FULL) or 1 (CUSTOMER_ACCESS_LIMITED); the setter takes any int
     * without a check.
     */
    private int customerAccessProfile;

    public UserGroup() {
        super();
    }

    public UserGroup(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        // Runs first, so the lines below decide the final value of any field the base reset also
        // touches.
        super.fillDefaultValues();
        groupName = null;
        // Clears the description even if the base reset gave it some other value.
        setDescription(null);
        singleTask = false;
        // The only flag a reset sets to true, so a new group is active but holds no rights.
        active = true;
        contactManagerActive = false;
        enableLeaseBuyBack = false;
        invoicedTillDate = false;
        authRightsContract = false;
        authRightsPricelist = false;
        allowChngCustPaymentTerm = false;
        allowContactMgrReview = false;
        allowContactMgrClose = false;
        // A reset group sees all customers; limiting it takes
        // setCustomerAccessProfile(CUSTOMER_ACCESS_LIMITED).
        customerAccessProfile = CUSTOMER_ACCESS_FULL;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isSingleTask() {
        return singleTask;
    }

    public void setSingleTask(boolean singleTask) {
        this.singleTask = singleTask;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isContactManagerActive() {
        return contactManagerActive;
    }

    public void setContactManagerActive(boolean contactManagerActive) {
        this.contactManagerActive = contactManagerActive;
    }

    public boolean isEnableLeaseBuyBack() {
        return enableLeaseBuyBack;
    }

    public void setEnableLeaseBuyBack(boolean enableLeaseBuyBack) {
        this.enableLeaseBuyBack = enableLeaseBuyBack;
    }

    public boolean isInvoicedTillDate() {
        return invoicedTillDate;
    }

    public void setInvoicedTillDate(boolean invoicedTillDate) {
        this.invoicedTillDate = invoicedTillDate;
    }

    public boolean isAuthRightsContract() {
        return authRightsContract;
    }

    public void setAuthRightsContract(boolean authRightsContract) {
        this.authRightsContract = authRightsContract;
    }

    public boolean isAuthRightsPricelist() {
        return authRightsPricelist;
    }

    public void setAuthRightsPricelist(boolean authRightsPricelist) {
        this.authRightsPricelist = authRightsPricelist;
    }

    public boolean isAllowChngCustPaymentTerm() {
        return allowChngCustPaymentTerm;
    }

    public void setAllowChngCustPaymentTerm(boolean allowChngCustPaymentTerm) {
        this.allowChngCustPaymentTerm = allowChngCustPaymentTerm;
    }

    public boolean isAllowContactMgrReview() {
        return allowContactMgrReview;
    }

    public void setAllowContactMgrReview(boolean allowContactMgrReview) {
        this.allowContactMgrReview = allowContactMgrReview;
    }

    public boolean isAllowContactMgrClose() {
        return allowContactMgrClose;
    }

    public void setAllowContactMgrClose(boolean allowContactMgrClose) {
        this.allowContactMgrClose = allowContactMgrClose;
    }

    public int getCustomerAccessProfile() {
        return customerAccessProfile;
    }

    public void setCustomerAccessProfile(int customerAccessProfile) {
        this.customerAccessProfile = customerAccessProfile;
    }
}
