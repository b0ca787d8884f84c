package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.billing.RouteControl;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.util.ConversationBean;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * The contacts tab of the route check-in: the open contacts of the customers of the route control's
 * stops. The contact opened becomes the conversation's current contact (key currentObject), the
 * list stays in it (key contacts) for going from one contact to the next.
 */
@Named
@ViewScoped
public class ContactsForm implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    private ConversationBean conversationBean;

    private List<Contact> contacts = new ArrayList<>();

    @PostConstruct
    public void init() {
        RouteControl routeControl = (RouteControl) conversationBean.get(RouteCheckInForm.class, "currentObject");
        try {
            contacts = Utils.getProxy().getBillingMgr().getContactsForRouteCheckIn(routeControl.getID());
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex);
        }
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public String open(Contact contact) {
        conversationBean.put(ContactsForm.class, "contacts", contacts);
        conversationBean.put(ContactsForm.class, "currentObject", contact);
        return WebXPage.ROUTE_CHECK_IN_CONTACT_DETAILS.getNameRedirect();
    }
}
