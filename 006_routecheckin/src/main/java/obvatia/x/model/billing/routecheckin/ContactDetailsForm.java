package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.x.controller.billing.routecheckin.ContactsForm;
import obvatia.x.menu.WebXPage;
import obvatia.x.util.ConversationBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * A contact of the route check-in with its follow-up: the user who follows it up and until when,
 * chosen among the users of the business unit.
 */
@Named
@ViewScoped
public class ContactDetailsForm implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    private ConversationBean conversationBean;

    private Contact contact;
    private Contact currentObject;
    private DTOContactNotesDates contactNotesDatesDTO;
    private SysUserProfile selectedFollowUpByUser;
    private Date followUpDate;
    private List<SysUserProfile> systemUserList = new ArrayList<>();
    private boolean valuesChanged;

    /**
     * Takes the contact's follow-up user and date into the fields; until the users of the business
     * unit are read, the list holds the contact's follow-up user alone.
     */
    public void init() {
        selectedFollowUpByUser = contact.getFollowUpByUser();
        followUpDate = contact.getFollowUpDate() == null ? null : new Date(contact.getFollowUpDate().getTime());
        systemUserList = new ArrayList<>();
        if (selectedFollowUpByUser != null) {
            systemUserList.add(selectedFollowUpByUser);
        }
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Contact getCurrentObject() {
        return currentObject;
    }

    public void setCurrentObject(Contact currentObject) {
        this.currentObject = currentObject;
    }

    public DTOContactNotesDates getContactNotesDatesDTO() {
        return contactNotesDatesDTO;
    }

    public void setContactNotesDatesDTO(DTOContactNotesDates contactNotesDatesDTO) {
        this.contactNotesDatesDTO = contactNotesDatesDTO;
    }

    public SysUserProfile getSelectedFollowUpByUser() {
        return selectedFollowUpByUser;
    }

    public void setSelectedFollowUpByUser(SysUserProfile selectedFollowUpByUser) {
        this.selectedFollowUpByUser = selectedFollowUpByUser;
    }

    /**
     * @return the ID of the chosen follow-up user, as the page's drop-down gives it; 0 for none
     */
    public long getSelectedFollowUpByUserID() {
        return selectedFollowUpByUser == null ? 0L : selectedFollowUpByUser.getID();
    }

    public void setSelectedFollowUpByUserID(long id) {
        selectedFollowUpByUser = systemUserList.stream().filter(u -> u.getID() == id).findFirst().orElse(null);
    }

    public Date getFollowUpDate() {
        return followUpDate;
    }

    public void setFollowUpDate(Date followUpDate) {
        this.followUpDate = followUpDate;
    }

    public List<SysUserProfile> getSystemUserList() {
        return systemUserList;
    }

    public void setSystemUserList(List<SysUserProfile> systemUserList) {
        this.systemUserList = systemUserList;
    }

    public boolean isValuesChanged() {
        return valuesChanged;
    }

    public void setValuesChanged(boolean valuesChanged) {
        this.valuesChanged = valuesChanged;
    }

    @SuppressWarnings("unchecked")
    private List<Contact> getContacts() {
        List<Contact> contacts = (List<Contact>) conversationBean.get(ContactsForm.class, "contacts");
        return contacts == null ? new ArrayList<>() : contacts;
    }

    /**
     * @return whether the contacts tab lists a contact after this one
     */
    public boolean hasNext() {
        List<Contact> contacts = getContacts();
        int index = contacts.indexOf(contact);
        return index >= 0 && index + 1 < contacts.size();
    }

    /**
     * Goes on to the next contact of the contacts tab.
     */
    public String next() {
        List<Contact> contacts = getContacts();
        conversationBean.put(ContactsForm.class, "currentObject", contacts.get(contacts.indexOf(contact) + 1));
        return WebXPage.ROUTE_CHECK_IN_CONTACT_DETAILS.getNameRedirect();
    }
}
