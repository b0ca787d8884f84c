package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObject;

import java.awt.BorderLayout;

/**
 * The contact persons panel of a customer: the table of the customer's contact persons. At the
 * read-only access level they can be looked at, not changed.
 */
public class JContactPersons extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    final ContactPersonsTable personsTable = new ContactPersonsTable(0);

    public JContactPersons() {
        setLayout(new BorderLayout());
        add(personsTable, BorderLayout.CENTER);
    }

    /**
     * Shows the contact persons of the customer.
     */
    public void setCurrentObject(PersistentObject customer) {
        super.setCurrentObject(customer);
        mapObjectToScreen(customer);
    }

    public void setAccessLevel(int accessLevel) {
        super.setAccessLevel(accessLevel);
        personsTable.setAccessLevel(accessLevel);
    }

    /**
     * @return whether no contact person's form is open, so that the panel's window may close
     */
    public boolean canCloseChildDialogs() {
        return personsTable.canCloseChildDialogs();
    }

    public PersistentObject load(long oID) throws Exception {
        Customer customer = ProxyAppServer.getInstance().getCustomerMgr().genericLoad(oID, Customer.class);
        setCurrentObject(customer);
        return customer;
    }

    /**
     * Nothing to create: each contact person is stored when it is entered.
     */
    public void create() {
    }

    /**
     * Nothing to store: each contact person is stored when it is entered.
     */
    public void store() {
    }

    protected void mapObjectToScreen(PersistentObject po) {
        personsTable.setCustomer((Customer) po);
    }

    protected void mapScreenToObject(PersistentObject po) {
    }
}
