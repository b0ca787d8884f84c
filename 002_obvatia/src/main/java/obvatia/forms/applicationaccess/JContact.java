/*
 * Edits one contact through a Swing form: a combo of all customers from the customer manager, a
 * combo of the chosen customer's contact persons, a free name field, a three-step priority combo
 * and notes. Choosing a customer refills the person combo. Choosing a person copies that person's
 * name into the name field, where it can still be changed. load and store use the application
 * access manager's generic load and update. create maps the form into a defaulted Contact and
 * stores it with addContact, which returns the new ID.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.models.applicationaccess.ContactTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSListCellRenderer;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The form of one contact: the customer, who called (one of the customer's contact persons, or a
 * name), the priority and the notes. A new contact is created by the user, now, with status new.
 */
public class JContact extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ContactManager_Res");

    final JComboBox<Customer> cmbCustomer = new JComboBox<Customer>();
    final JComboBox<ContactPerson> cmbContactPerson = new JComboBox<ContactPerson>();
    final JTextField txtContactPersonName = new JTextField(30);
    /** Priority 1 low, 2 medium, 3 high, in that order. */
    final JComboBox<String> cmbPriority = new JComboBox<String>();
    final JTextArea txtNotes = new JTextArea(5, 30);

    public JContact() {
        // The null first item means no customer; nothing gets selected while the customers are
        // added, so the form opens with no customer.
        cmbCustomer.addItem(null);
        try {
            for (Customer customer : ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(null, Customer.class))
                cmbCustomer.addItem(customer);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("titleContact"));
        }
        cmbCustomer.setRenderer(new ABSListCellRenderer<Customer>(c -> c.getCustomerNumber() + " " + c.getName()));
        cmbCustomer.addActionListener(e -> fillContactPersons());
        cmbContactPerson.setRenderer(new ABSListCellRenderer<ContactPerson>(p -> p.getContactPersonNumber() + " " + p.getName()));
        // Only a real person overwrites the name, so choosing the null entry keeps what was typed.
        cmbContactPerson.addActionListener(e -> {
            ContactPerson person = (ContactPerson) cmbContactPerson.getSelectedItem();
            if (person != null)
                txtContactPersonName.setText(person.getName());
        });
        // Priorities are added in order, so index = priority - 1; both map methods rely on this.
        // Priority 2, for example, sits at index 1.
        for (int priority = 1; priority <= 3; priority++)
            cmbPriority.addItem(ContactTableModel.getPriorityText(res, priority));
        // Index 1, that is priority 2, is the default for a new contact.
        cmbPriority.setSelectedIndex(1);
        // Needed here because no customer event has fired yet; with no customer it leaves just the
        // null person entry.
        fillContactPersons();
        layoutForm();
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        int row = 0;
        fields.addComponent(new JLabel(res.getString("colCustomerNumber")), row, 0);
        fields.addComponent(cmbCustomer, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblContactPerson")), row, 0);
        fields.addComponent(cmbContactPerson, row++, 1);
        fields.addComponent(new JLabel(res.getString("colContactPerson")), row, 0);
        fields.addComponent(txtContactPersonName, row++, 1);
        fields.addComponent(new JLabel(res.getString("colPriority")), row, 0);
        fields.addComponent(cmbPriority, row++, 1);
        fields.addComponent(new JLabel(res.getString("colNotes")), row, 0);
        txtNotes.setLineWrap(true);
        fields.addComponent(new JScrollPane(txtNotes), row++, 1);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    /**
     * Offers the contact persons of the chosen customer.
     */
    private void fillContactPersons() {
        cmbContactPerson.removeAllItems();
        cmbContactPerson.addItem(null);
        Customer customer = (Customer) cmbCustomer.getSelectedItem();
        // The null entry is added before this check, so the person can be left empty for any
        // customer.
        if (customer == null)
            return;
        try {
            for (ContactPerson person : ProxyAppServer.getInstance().getCustomerMgr().getContactPersonsForCustomer(customer.getID()))
                cmbContactPerson.addItem(person);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("titleContact"));
        }
    }

    public PersistentObject load(long oID) throws Exception {
        Contact contact = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(oID, Contact.class);
        setCurrentObject(contact);
        mapObjectToScreen(contact);
        return contact;
    }

    public void create() throws Exception {
        Contact contact = new Contact();
        contact.fillDefaultValues();
        // Screen values are applied after the defaults, so they override whatever
        // fillDefaultValues set for the same fields.
        mapScreenToObject(contact);
        contact.setID(ProxyAppServer.getInstance().getApplicationAccessMgr().addContact(contact));
        setCurrentObject(contact);
    }

    public void store() throws Exception {
        Contact contact = (Contact) getCurrentObject();
        mapScreenToObject(contact);
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(contact);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        Contact contact = (Contact) po;
        // Selecting the customer fires the customer listener, which refills the person combo. The
        // person is selected only after that, because a person not in the list would not be
        // selected.
        cmbCustomer.setSelectedItem(contact.getCustomerLink());
        cmbContactPerson.setSelectedItem(contact.getContactPerson());
        // Set after the person, so the stored name replaces the one the person listener copied in.
        txtContactPersonName.setText(contact.getContactPersonName());
        // Clamps the priority to 1..3 before turning it into an index: 0 becomes index 0, and 5
        // becomes index 2.
        cmbPriority.setSelectedIndex(Math.max(1, Math.min(3, contact.getPriority())) - 1);
        txtNotes.setText(contact.getContactNotes());
    }

    protected void mapScreenToObject(PersistentObject po) {
        Contact contact = (Contact) po;
        contact.setCustomerLink((Customer) cmbCustomer.getSelectedItem());
        contact.setContactPerson((ContactPerson) cmbContactPerson.getSelectedItem());
        contact.setContactPersonName(txtContactPersonName.getText().trim());
        // Turns the index back into a priority: index 2 stores 3.
        contact.setPriority(cmbPriority.getSelectedIndex() + 1);
        contact.setContactNotes(txtNotes.getText().trim());
    }
}
