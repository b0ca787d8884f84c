/*
 * Edits one contact person of the customer given to the constructor: name, function, phone, e-mail
 * and a survey check box. load and store use the customer manager's generic load and update.
 * create fills a defaulted ContactPerson, attaches that customer, copies in the screen values and
 * stores it with genericCreate, keeping the returned ID on the object. The constructor flag can
 * lock the survey box without changing how its value is read or written.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The form of one contact person of a customer; a new person gets the customer's next number.
 */
public class JContactPerson extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ContactManager_Res");

    /**
     * Used only by create; load and store never change a person's customer.
     */
    private final Customer customer;

    final JTextField txtName = new JTextField(30);
    final JTextField txtFunction = new JTextField(30);
    final JTextField txtPhone = new JTextField(20);
    final JTextField txtEmail = new JTextField(30);
    final JCheckBox cbSurvey = new JCheckBox();

    /**
     * @param customer              the customer of the person
     * @param surveyControlsEnabled whether the person's surveys can be set here
     */
    public JContactPerson(Customer customer, boolean surveyControlsEnabled) {
        this.customer = customer;
        // A disabled box still shows and writes back its value, so storing keeps a loaded person's
        // survey flag as it was.
        cbSurvey.setEnabled(surveyControlsEnabled);
        layoutForm();
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(new JLabel(res.getString("colName")), 0, 0);
        fields.addComponent(txtName, 0, 1);
        fields.addComponent(new JLabel(res.getString("colFunction")), 1, 0);
        fields.addComponent(txtFunction, 1, 1);
        fields.addComponent(new JLabel(res.getString("colPhone")), 2, 0);
        fields.addComponent(txtPhone, 2, 1);
        fields.addComponent(new JLabel(res.getString("colEmail")), 3, 0);
        fields.addComponent(txtEmail, 3, 1);
        cbSurvey.setText(res.getString("colSurvey"));
        // Placed in the value column with no label beside it; its own text serves as the label.
        fields.addComponent(cbSurvey, 4, 1);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    public PersistentObject load(long oID) throws Exception {
        ContactPerson person = ProxyAppServer.getInstance().getCustomerMgr().genericLoad(oID, ContactPerson.class);
        setCurrentObject(person);
        mapObjectToScreen(person);
        return person;
    }

    public void create() throws Exception {
        ContactPerson person = new ContactPerson();
        person.fillDefaultValues();
        // Set before the screen values are mapped, since mapScreenToObject never touches the
        // customer.
        person.setCustomer(customer);
        mapScreenToObject(person);
        // The server's new ID is put on the object before it becomes current.
        person.setID(ProxyAppServer.getInstance().getCustomerMgr().genericCreate(person));
        setCurrentObject(person);
    }

    public void store() throws Exception {
        ContactPerson person = (ContactPerson) getCurrentObject();
        mapScreenToObject(person);
        ProxyAppServer.getInstance().getCustomerMgr().genericUpdate(person);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        ContactPerson person = (ContactPerson) po;
        txtName.setText(person.getName());
        txtFunction.setText(person.getFunction());
        txtPhone.setText(person.getPhone());
        txtEmail.setText(person.getEmail());
        cbSurvey.setSelected(person.isSurvey());
    }

    protected void mapScreenToObject(PersistentObject po) {
        ContactPerson person = (ContactPerson) po;
        person.setName(txtName.getText().trim());
        person.setFunction(txtFunction.getText().trim());
        person.setPhone(txtPhone.getText().trim());
        person.setEmail(txtEmail.getText().trim());
        person.setSurvey(cbSurvey.isSelected());
    }
}
