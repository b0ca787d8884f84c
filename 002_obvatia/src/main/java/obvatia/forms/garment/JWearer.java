/*
 * Edits one Wearer: customer, wearer number, name and active flag. The constructor fills the
 * customer combo with every customer, then makes a defaulted Wearer the current object and shows
 * it. The My Uniform Assistant button copies the screen into that same current wearer and hands it
 * to MyUniformAssistantDialog. Changes the dialog makes therefore stay on the object that create
 * or store later sends to the server. create does not build a new Wearer; it saves the current
 * object from the constructor or from load. The button shows only when the MYUNIFORMASSISTANT
 * module is licensed.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSListCellRenderer;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSNumberTextField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The form of one wearer of a customer: number, name, whether active; the wearer's My Uniform
 * Assistant login is set in MyUniformAssistantDialog, which changes the wearer that this form then
 * stores.
 */
public class JWearer extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    /**
     * Supplies the labels and the error dialog titles.
     */
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Wearer_Res");

    final JABSComboBox cmbCustomer = new JABSComboBox();
    final JABSNumberTextField txtWearerNumber = new JABSNumberTextField(6);
    final JABSStringTextField txtFullName = new JABSStringTextField();
    final JABSCheckBox cbActive = new JABSCheckBox();
    private final JButton btnMyUniformAssistant = new JButton();

    public JWearer() {
        cmbCustomer.setNotNull(true);
        // Each customer is shown as number and name, so customer 1042 named "North" reads "1042 -
        // North".
        cmbCustomer.setRenderer(new ABSListCellRenderer<Customer>(customer -> customer.getNumber() + " - " + customer.getName()));
        try {
            for (Customer customer : ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(null, Customer.class)) {
                cmbCustomer.addItem(customer);
            }
        } catch (Exception ex) {
            // If reading fails, an error dialog appears and the combo keeps any customers already
            // added.
            ExceptionHandler.handleWithDialog(ex, res.getString("titleWearers"));
        }
        // Nothing is chosen until mapObjectToScreen selects the wearer's customer.
        cmbCustomer.setSelectedIndex(-1);
        txtFullName.setColumns(30);
        txtFullName.setNotNull(true);
        Wearer wearer = new Wearer();
        wearer.fillDefaultValues();
        // This defaulted wearer is the object that create later saves, so it must be set before
        // any save.
        setCurrentObject(wearer);
        mapObjectToScreen(wearer);
        layoutForm();
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(new JLabel(res.getString("colCustomer")), 0, 0);
        fields.addComponent(cmbCustomer, 0, 1);
        fields.addComponent(new JLabel(res.getString("colWearerNumber")), 1, 0);
        fields.addComponent(txtWearerNumber, 1, 1);
        JLabel lblFullName = new JLabel(res.getString("colFullName"));
        lblFullName.setLabelFor(txtFullName);
        fields.addComponent(lblFullName, 2, 0);
        fields.addComponent(txtFullName, 2, 1);
        cbActive.setText(res.getString("colActive"));
        fields.addComponent(cbActive, 3, 1);
        btnMyUniformAssistant.setText(res.getString("btnMyUniformAssistant"));
        // The button is wired here and not in the constructor, but layoutForm runs from the
        // constructor, so the listener is added once.
        btnMyUniformAssistant.addActionListener(e -> actionMyUniformAssistant());
        btnMyUniformAssistant.setVisible(ProxyAppServer.getInstance().hasModule("MYUNIFORMASSISTANT"));
        fields.addComponent(btnMyUniformAssistant, 4, 1);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    /**
     * Opens the wearer's My Uniform Assistant login, with the settings of the wearer's customer.
     */
    private void actionMyUniformAssistant() {
        // The screen is copied into the current wearer first, so the dialog sees the customer and
        // number as typed.
        Wearer wearer = (Wearer) getCurrentObject();
        mapScreenToObject(wearer);
        // Without a customer no settings can be read, so the combo takes the focus and no dialog
        // opens.
        if (wearer.getCustomer() == null) {
            cmbCustomer.requestFocus();
            return;
        }
        try {
            // The dialog gets the settings of the wearer's customer, this same wearer object, and
            // whether the form is adding or modifying.
            new MyUniformAssistantDialog(MainFrame.getInstance(),
                    ProxyAppServer.getInstance().getApplicationAccessMgr().getSettingsForCustomer(wearer.getCustomer().getID()), wearer,
                    isAddMode(), isModifyMode()).setVisible(true);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("btnMyUniformAssistant"));
        }
    }

    public PersistentObject load(long oID) throws Exception {
        Wearer wearer = ProxyAppServer.getInstance().getGarmentMgr().genericLoad(oID, Wearer.class);
        setCurrentObject(wearer);
        mapObjectToScreen(wearer);
        return wearer;
    }

    public void create() throws Exception {
        // The current object may already hold changes from the My Uniform Assistant dialog, and
        // they are saved with it.
        Wearer wearer = (Wearer) getCurrentObject();
        mapScreenToObject(wearer);
        // Only the id is set here; the object is already the current one, so a later store updates
        // it.
        wearer.setID(ProxyAppServer.getInstance().getGarmentMgr().genericCreate(wearer));
    }

    public void store() throws Exception {
        Wearer wearer = (Wearer) getCurrentObject();
        mapScreenToObject(wearer);
        ProxyAppServer.getInstance().getGarmentMgr().genericUpdate(wearer);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        Wearer wearer = (Wearer) po;
        cmbCustomer.setSelectedItem(wearer.getCustomer());
        // A number of 0 shows as an empty field.
        txtWearerNumber.setText(wearer.getWearerNumber() == 0 ? "" : String.valueOf(wearer.getWearerNumber()));
        txtFullName.setText(wearer.getFullName());
        cbActive.setSelected(wearer.isActive());
    }

    protected void mapScreenToObject(PersistentObject po) {
        Wearer wearer = (Wearer) po;
        // The selected item is cast to Customer; with no selection the wearer's customer becomes
        // null.
        wearer.setCustomer((Customer) cmbCustomer.getSelectedItem());
        wearer.setWearerNumber(txtWearerNumber.getValue());
        wearer.setFullName(txtFullName.getText().trim());
        wearer.setActive(cbActive.isSelected());
    }
}
