/*
 * Lists the contact persons of the customer given to setCustomer, fetching them from the customer
 * manager on each populate and deleting single rows there by ID. Before any customer is set the
 * list is empty and no server call is made. New and changed persons are edited in a JContactPerson
 * form inside a data entry dialog. That form gets the customer and the survey flag as they stood
 * when the dialog was built.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.models.applicationaccess.ContactPersonTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The contact persons of a customer; each is stored at once, on its own.
 */
public class ContactPersonsTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ContactManager_Res");

    private Customer customer;
    private boolean surveyControlsEnabled = true;

    public ContactPersonsTable(int accessLevel) {
        super(true, accessLevel);
    }

    /**
     * Shows the contact persons of the customer.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        // Fills the table again for the new customer, so the previous customer's rows are
        // replaced.
        populate();
    }

    /**
     * Lets the persons' surveys be set in their form, or not.
     */
    public void setSurveyControlsEnabled(boolean surveyControlsEnabled) {
        // Not applied to the table itself; it is read only when createDataEntryDialog builds a
        // dialog.
        this.surveyControlsEnabled = surveyControlsEnabled;
    }

    protected IABSTableModel initTableModel() {
        return new ContactPersonTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        // With no customer the server is not asked and an empty list is shown.
        if (customer == null)
            return new ArrayList<ContactPerson>();
        return ProxyAppServer.getInstance().getCustomerMgr().getContactPersonsForCustomer(customer.getID());
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getCustomerMgr().genericDelete(id, ContactPerson.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        // Copied into finals for the anonymous dialog, so the forms it creates keep this customer
        // and flag even if the fields change later.
        final Customer parent = customer;
        final boolean surveys = surveyControlsEnabled;
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JContactPerson(parent, surveys);
            }
        };
        dialog.setTitleForm(res.getString("titleContactPerson"));
        return dialog;
    }
}
