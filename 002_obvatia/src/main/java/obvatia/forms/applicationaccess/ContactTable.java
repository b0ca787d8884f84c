/*
 * Lists the monitor's contacts for the status given to setStatus, loads them from the application
 * access manager and deletes single rows there by ID. Three extra tool bar buttons move the
 * selected contact to follow-up, in progress or closed on the server and then reload the list. A
 * contact whose new status no longer matches the filter therefore leaves the table. setAccessLevel
 * turns these buttons off at read-only, and rows are edited in a JContact form inside a data entry
 * dialog.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.models.applicationaccess.ContactTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;

/**
 * The contacts of the contact monitor, of one status (0: all that aren't closed); the tool bar
 * moves the chosen contact on to follow-up needed, in progress or closed.
 */
public class ContactTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    /**
     * Neither res nor statusButtons has an initializer, because one would run after the superclass
     * constructor and overwrite what getButtonsToolBarSpecial set there.
     */
    private transient ABSResourceBundle res;
    /**
     * Passed unchanged to getContactsForMonitor on every reload.
     */
    private int status = 0;
    private ArrayList<JButton> statusButtons;

    public ContactTable(int accessLevel) {
        super(true, accessLevel);
    }

    /**
     * Shows the contacts of the status; 0 for all that aren't closed.
     */
    public void setStatus(int status) {
        this.status = status;
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new ContactTableModel();
    }

    /**
     * The buttons that move a contact on.
     */
    protected ArrayList getButtonsToolBarSpecial() {
        // called while the panel is built, before the fields of this class are set
        res = ABSResourceBundle.getBundle("ContactManager_Res");
        statusButtons = new ArrayList<JButton>();
        statusButtons.add(createStatusButton("btnFollowUp", Contact.STATUS_FOLLOW_UP));
        statusButtons.add(createStatusButton("btnInProgress", Contact.STATUS_IN_PROGRESS));
        statusButtons.add(createStatusButton("btnClose", Contact.STATUS_CLOSED));
        return statusButtons;
    }

    private JButton createStatusButton(String key, int newStatus) {
        JButton button = new JButton(res.getString(key));
        // The selection is read when the button is clicked, not when it is built; with nothing
        // selected the click does nothing.
        button.addActionListener(e -> {
            Contact contact = (Contact) getSelectedObject();
            if (contact == null)
                return;
            try {
                ProxyAppServer.getInstance().getApplicationAccessMgr().changeContactStatus(contact.getID(), newStatus);
                // The list is reloaded only after the change succeeds; on failure the error dialog
                // is shown and the rows stay as they were.
                populate();
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, res.getString("titleContactMonitor"));
            }
        });
        return button;
    }

    public void setAccessLevel(int accessLevel) {
        super.setAccessLevel(accessLevel);
        // statusButtons is null until getButtonsToolBarSpecial has built the buttons; any level
        // other than read-only enables them.
        if (statusButtons != null)
            for (JButton button : statusButtons)
                button.setEnabled(accessLevel != JABSPresentationObject.ACCESS_READ_ONLY);
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return ProxyAppServer.getInstance().getApplicationAccessMgr().getContactsForMonitor(status);
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, Contact.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JContact();
            }
        };
        // Relies on res having been set by getButtonsToolBarSpecial, its only assignment.
        dialog.setTitleForm(res.getString("titleContact"));
        return dialog;
    }
}
