/*
 * Lists the customers that the panel's criteria select through the customer manager, deletes one
 * by id, and edits one in a data-entry dialog holding a JCustomer form. A tool-bar button opens
 * the selected customer's contact persons. The resource bundle is loaded in the tool-bar hook,
 * which the base panel calls during construction, so every later use of res depends on that call.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
import obvatia.forms.applicationaccess.ContactPersonsForm;
import obvatia.models.customer.CustomerTableModel;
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

import javax.swing.JButton;

/**
 * The customers; a customer's form holds its My Uniform Assistant settings, and the tool bar opens
 * the chosen customer's contact persons.
 */
public class CustomerTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    /**
     * No initializer on purpose: an initializer, even = null, would run after the superclass
     * constructor and wipe out the bundle the tool-bar hook already stored.
     */
    private transient ABSResourceBundle res;

    public CustomerTable(int accessLevel) {
        super(true, accessLevel);
        // res is already set here because super(...) called getButtonsToolBarSpecial.
        setTitle(res.getString("titleCustomers"));
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new CustomerTableModel();
    }

    /**
     * The contact persons button.
     */
    protected ArrayList getButtonsToolBarSpecial() {
        // called while the panel is built, before the fields of this class are set
        res = ABSResourceBundle.getBundle("Customer_Res");
        JButton btnContactPersons = new JButton(res.getString("btnContactPersons"));
        btnContactPersons.addActionListener(e -> {
            Customer customer = (Customer) getSelectedObject();
            // With no row selected, the button does nothing.
            if (customer != null)
                new ContactPersonsForm(customer);
        });
        ArrayList buttons = new ArrayList();
        buttons.add(btnContactPersons);
        return buttons;
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(conditions, Customer.class);
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getCustomerMgr().genericDelete(id, Customer.class);
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        final int accessLevel = getAccessLevel();
        // The anonymous subclass supplies the form the dialog shows: a JCustomer at the table's
        // access level, captured in the final local.
        JDataEntryDialog dialog = new JDataEntryDialog(accessLevel, tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JCustomer(accessLevel);
            }
        };
        dialog.setTitleForm(res.getString("titleCustomer"));
        return dialog;
    }
}
