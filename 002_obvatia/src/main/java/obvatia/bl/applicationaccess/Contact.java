package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Timestamp;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.CustomerLink;

/**
 * A contact with a customer (a call, a complaint, a request) that is followed up until it is
 * closed. Status 1 new, 2 follow-up needed, 3 in progress, 4 closed; priority 1 low, 2 medium,
 * 3 high.
 */
public class Contact extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public static final int STATUS_NEW = 1;
    public static final int STATUS_FOLLOW_UP = 2;
    public static final int STATUS_IN_PROGRESS = 3;
    public static final int STATUS_CLOSED = 4;

    private long callNumber;
    private int status;
    private int priority;
    private Customer customerLink;
    private ContactPerson contactPerson;
    /** The name of the person who called, when it is not one of the customer's contact persons. */
    private String contactPersonName;
    private String contactNotes;
    private Timestamp newDate;
    private SysUserProfile createdByUser;
    private Timestamp followUpDate;
    private SysUserProfile followUpByUser;
    private Timestamp inProgressDate;
    private SysUserProfile inProgressByUser;
    private Timestamp closeDate;
    private SysUserProfile closedByUser;
    private DepartmentLink departmentLink;
    private BusinessUnit businessUnit;
    private ContactCategory contactCategory;
    /** The path of a file attached to the contact. */
    private String attachment;
    /** Whether the route assistant shows the contact on its route list. */
    private boolean showOnRouteAssistant;
    /** Y when the route follows the contact up (its driver), N when a user does. */
    private String followUpByRoute = "N";
    /** 1: the route may not leave the customer's stop before the contact is dealt with. */
    private int blockDepartureOnStop;
    /** 1: the contact is checked before the route starts. */
    private int checkBeforeRouteStart;

    public Contact() {
        super();
    }

    public Contact(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        callNumber = 0;
        status = STATUS_NEW;
        priority = 2;
        customerLink = null;
        contactPerson = null;
        contactPersonName = null;
        contactNotes = null;
    }

    public long getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(long callNumber) {
        this.callNumber = callNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Customer getCustomerLink() {
        return customerLink;
    }

    public void setCustomerLink(Customer customerLink) {
        this.customerLink = customerLink;
    }

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getContactNotes() {
        return contactNotes;
    }

    public void setContactNotes(String contactNotes) {
        this.contactNotes = contactNotes;
    }

    public Timestamp getNewDate() {
        return newDate;
    }

    public void setNewDate(Timestamp newDate) {
        this.newDate = newDate;
    }

    public SysUserProfile getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(SysUserProfile createdByUser) {
        this.createdByUser = createdByUser;
    }

    public Timestamp getFollowUpDate() {
        return followUpDate;
    }

    public void setFollowUpDate(Timestamp followUpDate) {
        this.followUpDate = followUpDate;
    }

    public SysUserProfile getFollowUpByUser() {
        return followUpByUser;
    }

    public void setFollowUpByUser(SysUserProfile followUpByUser) {
        this.followUpByUser = followUpByUser;
    }

    public Timestamp getInProgressDate() {
        return inProgressDate;
    }

    public void setInProgressDate(Timestamp inProgressDate) {
        this.inProgressDate = inProgressDate;
    }

    public SysUserProfile getInProgressByUser() {
        return inProgressByUser;
    }

    public void setInProgressByUser(SysUserProfile inProgressByUser) {
        this.inProgressByUser = inProgressByUser;
    }

    public Timestamp getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Timestamp closeDate) {
        this.closeDate = closeDate;
    }

    public SysUserProfile getClosedByUser() {
        return closedByUser;
    }

    public void setClosedByUser(SysUserProfile closedByUser) {
        this.closedByUser = closedByUser;
    }

    public DepartmentLink getDepartmentLink() {
        return departmentLink;
    }

    public void setDepartmentLink(DepartmentLink departmentLink) {
        this.departmentLink = departmentLink;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public ContactCategory getContactCategory() {
        return contactCategory;
    }

    public void setContactCategory(ContactCategory contactCategory) {
        this.contactCategory = contactCategory;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public boolean isShowOnRouteAssistant() {
        return showOnRouteAssistant;
    }

    public void setShowOnRouteAssistant(boolean showOnRouteAssistant) {
        this.showOnRouteAssistant = showOnRouteAssistant;
    }

    public String getFollowUpByRoute() {
        return followUpByRoute;
    }

    public void setFollowUpByRoute(String followUpByRoute) {
        this.followUpByRoute = followUpByRoute;
    }

    public int getBlockDepartureOnStop() {
        return blockDepartureOnStop;
    }

    public void setBlockDepartureOnStop(int blockDepartureOnStop) {
        this.blockDepartureOnStop = blockDepartureOnStop;
    }

    public int getCheckBeforeRouteStart() {
        return checkBeforeRouteStart;
    }

    public void setCheckBeforeRouteStart(int checkBeforeRouteStart) {
        this.checkBeforeRouteStart = checkBeforeRouteStart;
    }

    /** the notes on the follow-up of the call */
    private String followUpNotes;
    /** the stop of the route on which the call was made or handled */
    private Stop stop;
    /** the name of who made the call (the route's driver when the handheld made it) */
    private String createdByUserName;
    private String followUpByUserName;
    /** the voice recording of the call; null when there is none */
    private ContactWav contactWav;

    /**
     * @param customerLink the customer the call is about, by its link
     */
    public void setCustomerLink(CustomerLink customerLink) {
        this.customerLink = customerLink == null ? null : customerLink.getCustomer();
    }

    public String getFollowUpNotes() {
        return followUpNotes;
    }

    public void setFollowUpNotes(String followUpNotes) {
        this.followUpNotes = followUpNotes;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public String getFollowUpByUserName() {
        return followUpByUserName;
    }

    public void setFollowUpByUserName(String followUpByUserName) {
        this.followUpByUserName = followUpByUserName;
    }

    public ContactWav getContactWav() {
        return contactWav;
    }

    public void setContactWav(ContactWav contactWav) {
        this.contactWav = contactWav;
    }
}
