/*
 * Shows one contact during route check-in and lets a permitted user set who follows it up and
 * when. init loads the contact selected on the contacts screen from the conversation bean, along
 * with its notes dates, then initialises the form, reads two integer system settings and fills the
 * follow-up user list from the current user's business unit. The show and is methods derive view
 * flags from the loaded contact and those settings. Edits set valuesChanged on both this
 * controller and the form. approveRejectAction saves the follow-up user and date on approve, then
 * goes to the next step or reloads this page.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.billing.ContactHelper;
import obvatia.bl.billing.RouteControl;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.dto.ra.ContactFollowUpNoteDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.model.billing.routecheckin.ContactDetailsForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;
import obvatia.x.util.UtilsLocale;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
public class ContactDetailsController extends AbstractController<Contact, ContactDetailsForm> {

    @Inject
    ContactDetailsForm form;
    /**
     * Both stay 0 if reading the settings fails: 0 gives a date-only follow-up pattern and hides
     * dates.
     */
    private int ssContactStatuses;
    private int ssContactFollowUpTime;
    /**
     * Only ever set to true, by setValuesChanged; it starts false for each new view-scoped
     * instance.
     */
    private boolean valuesChanged;

    public ContactDetailsController() {
    }

    @PostConstruct
    @Override
    public void init() {
        super.init();
        loadCurrentContact();
        form.init();
        initSystemSettings();
        loadFollowUpSystemUsers();
    }

    // GETTER & SETTER
    @Override
    public ContactDetailsForm getForm() {
        return form;
    }

    @Override
    public void setForm(ContactDetailsForm form) {
        this.form = form;
    }

    public String approveAction() {
        return approveRejectAction(true);
    }

    public String rejectAction() {
        return approveRejectAction(false);
    }

    /**
     * On approve, the selected user and form date are copied onto the contact before the update.
     * form.getFollowUpDate() must be non-null here or getTime throws. A failed save is only
     * reported and navigation still proceeds. Reject saves nothing.
     */
    public String approveRejectAction(boolean approve) {
        if (approve) {
            form.getContact().setFollowUpByUser(form.getSelectedFollowUpByUser());
            form.getContact().setFollowUpDate(new Timestamp(form.getFollowUpDate().getTime()));
            try {
                Utils.getProxy().getBillingMgr().updateContactSetFollowUpBy(form.getContact());
            } catch (ServerArchipelException ex) {
                ExceptionHandler.handleException(ex.getMessage(), ex);;
            }
        }
        if (form.hasNext()) {
            return form.next();
        } else {
            return WebXPage.ROUTE_CHECK_IN_CONTACT_DETAILS.getNameRedirect();
        }
    }

    private void loadFollowUpSystemUsers() {
        long currentBusinessUnitID = 0L;
        Map<String, SystemUserPreference> settingsMap = new HashMap<>();
        List<SysUserProfile> systemUserList = new ArrayList<>();
        try {
            settingsMap = Utils.getProxy().getAppServerMgr().getSystemUserPreferences(Utils.getProxy().getSysUserProfile().getID());
            // CURRENT_BU comes from the current user's preferences; when it is missing or 0, no
            // user query runs.
            if (settingsMap.get("CURRENT_BU") != null && settingsMap.get("CURRENT_BU").getValue() != null) {
                currentBusinessUnitID = Long.parseLong(settingsMap.get("CURRENT_BU").getValue());
            }
            if (currentBusinessUnitID != 0l) {
                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("active", 1, "Y", 9);
                sc.addCondition("businessunit", 1, currentBusinessUnitID, 9);
                systemUserList = Utils.getProxy().getApplicationAccessMgr().getSystemUsersMinimalInfo(sc);
                // Sorted by upper-cased full name, so the order ignores case: "adams" comes before
                // "Baker".
                systemUserList = systemUserList.stream()
                        .sorted((o1, o2) -> o1.getFullName().toUpperCase().compareTo(o2.getFullName().toUpperCase()))
                        .collect(Collectors.toList());
            }
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);;
        }
        // An empty result or a failure leaves the form's existing user list unchanged.
        if (!systemUserList.isEmpty()) {
            form.setSystemUserList(systemUserList);
        }
    }

    private void loadCurrentContact() {
        // Only the conversation contact's ID is used; the full contact and notes dates are fetched
        // again from the billing manager.
        Contact ct = (Contact) conversationBean.get(ContactsForm.class, "currentObject");
        DTOContactNotesDates dto = null;
        try {
            ct = Utils.getProxy().getBillingMgr().getContactDetailsForRouteCheckIn(ct.getID());
            dto = Utils.getProxy().getBillingMgr().getDTOContactNotesDates(ct.getID());
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
        form.setContact(ct);
        form.setCurrentObject(ct);
        form.setContactNotesDatesDTO(dto);
    }

    private void initSystemSettings() {
        try {
            ssContactFollowUpTime = Utils.getProxy().getIntegerSettingValue("CONTACTFOLLOWUPTIME");
            ssContactStatuses = Utils.getProxy().getIntegerSettingValue("CONTACTSTATUSES");
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
    }

    public String goToParentScreen() {
        return WebXPage.ROUTE_CHECK_IN_CONTACTS_TAB.getNameRedirect();
    }

    /**
     * selectedObject is ignored; every call reloads the contact details page.
     */
    public String nextPreviousAction(Object selectedObject) {
        return WebXPage.ROUTE_CHECK_IN_CONTACT_DETAILS.getNameRedirect();
    }

    public boolean showFollowUpNeeded() {
        // The marker shows for any follow-up date other than ABSUtil.getABSMaxDate(), so a contact
        // holding that date shows none.
        return ABSUtil.compareSQLDates(ABSUtil.fromTimestampToDate(form.getContact().getFollowUpDate()), ABSUtil.getABSMaxDate()) != 0;
    }

    public boolean showBlocksStopDeparture() {
        return form.getContact().getBlockDepartureOnStop() == 1;
    }

    public boolean showCheckBeforeRouteStart() {
        return form.getContact().getCheckBeforeRouteStart() == 1;
    }

    /**
     * 1 gives Low, 2 gives Medium, and any other value, including 0 or 3, gives High.
     */
    public String getPriorityDescription() {
        if (form.getContact().getPriority() == 1) {
            return "Low";
        } else if (form.getContact().getPriority() == 2) {
            return "Medium";
        } else {
            return "High";
        }

    }

    /**
     * The pattern follows the view root's locale, with time added only when the follow-up time
     * setting is above 0.
     */
    public String getContactFollowUpDateTimePattern() {
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        if (ssContactFollowUpTime > 0) {
            return UtilsLocale.getDateTimeFormat(locale).toPattern();
        } else {
            return UtilsLocale.getDateFormat(locale).toPattern();
        }
    }

    /**
     * Enabled only after setValuesChanged has run in this view.
     */
    public boolean isSaveCancelEnabled() {
        if (valuesChanged == false && "N".equals(form.getContact().getFollowUpByRoute()) && form.getContact().getFollowUpByUser() == null) {
            return false;
        }

        return valuesChanged;

    }

    /**
     * Notes are fetched again on every call. On failure an empty list is formatted instead.
     */
    public String formatFollowUpNotes() {
        List<ContactFollowUpNoteDTO> followUpNotesList = new ArrayList<>();
        try {
            followUpNotesList = Utils.getProxy().getBillingMgr().getContactFollowUpNotesDTO(form.getContact().getID());
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
        return ContactHelper.formatFollowUpNotesDTO(followUpNotesList, true);
    }

    public void openAttachment() {
        try {
            // A contact without an attachment does nothing.
            if (form.getContact().getAttachment() != null) {
                ABSUtil.launchAssociatedApp(form.getContact().getAttachment());
            }

        } catch (Exception ex) {
            ExceptionHandler.handleException(ex);
        }
    }

    public boolean showDatesBySS() {
        return ssContactStatuses == 1;
    }

    /**
     * Editable only when the contact status is below 4, and the route check-in conversation's
     * current object is a RouteControl, and the server says the user is that route's manager or
     * driver. If the server check throws, the value stays true.
     */
    public boolean isFollowUpEditable() {
        Object currentObject = getConversationBean().get(RouteCheckInForm.class, "currentObject");
        RouteControl rc = currentObject instanceof RouteControl ? (RouteControl) currentObject : null;
        boolean isFollowUpEditable = form.getContact().getStatus() < 4 && rc != null;
        if (isFollowUpEditable) {
            try {
                isFollowUpEditable = Utils.getProxy().getBillingMgr()
                        .isRouteCheckInUserManagerOrDriver(rc.getRoute().getID(), rc.getID(), Utils.getProxy().getSysUserProfile().getID());
            } catch (ServerArchipelException ex) {
                ExceptionHandler.handleException(ex.getMessage(), ex);
            }
        }
        return isFollowUpEditable;
    }

    /**
     * Clears the selected user and toggles the flag; any value other than "Y", null included,
     * becomes "Y".
     */
    public void changeFollowUpByRoute() {
        form.setSelectedFollowUpByUser(null);
        form.getContact().setFollowUpByRoute("Y".equals(form.getContact().getFollowUpByRoute()) ? "N" : "Y");
        setValuesChanged();
    }

    public void setValuesChanged() {
        form.setValuesChanged(true);
        valuesChanged = true;
    }
}
