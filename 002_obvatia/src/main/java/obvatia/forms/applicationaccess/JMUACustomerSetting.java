/*
 * Shows and edits one named setting of a customer, with the customer ID set when the form is
 * built. The name is picked from SETTING_NAMES and the value is typed as text. A label below the
 * fields shows the resource text for the chosen name and follows every change of selection. load
 * copies a stored setting to the screen, create attaches the customer ID before sending a new
 * setting, and store sends the changed current one.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.mua.MUASettings;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSListCellRenderer;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The form of one My Uniform Assistant setting of a customer: which setting and its value.
 */
public class JMUACustomerSetting extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    /** The settings a customer can have: how wearers are welcomed, how complex their passwords must be. */
    static final String[] SETTING_NAMES = {"WELCOMEMETHOD", "PASSWORDCOMPLEXITY"};

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MUACustomerSetting_Res");

    /**
     * Only create uses this; a loaded setting keeps the customer it already has.
     */
    private final long customerID;

    /**
     * Built from the array, the list starts with its first name selected.
     */
    final JComboBox<String> cmbName = new JComboBox<String>(SETTING_NAMES);
    final JTextField txtValue = new JTextField(20);
    final JLabel lblDescription = new JLabel();

    /**
     * @param customerID the customer whose setting it is
     */
    public JMUACustomerSetting(long customerID) {
        this.customerID = customerID;
        // The names are shown through the resource bundle, each name used as its own key.
        cmbName.setRenderer(new ABSListCellRenderer<String>(res::getString));
        // The description key is the name plus "_Description", e.g. WELCOMEMETHOD_Description; the
        // listener also runs when load selects a different name.
        cmbName.addActionListener(e -> lblDescription.setText(res.getString(cmbName.getSelectedItem() + "_Description")));
        // Set once here because the first name was already selected before the listener was added,
        // so the listener isn't called for it.
        lblDescription.setText(res.getString(cmbName.getSelectedItem() + "_Description"));
        layoutForm();
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(new JLabel(res.getString("colName")), 0, 0);
        fields.addComponent(cmbName, 0, 1);
        fields.addComponent(new JLabel(res.getString("colValue")), 1, 0);
        fields.addComponent(txtValue, 1, 1);
        fields.addComponent(lblDescription, 2, 1);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    public PersistentObject load(long oID) throws Exception {
        MUASettings setting = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(oID, MUASettings.class);
        setCurrentObject(setting);
        mapObjectToScreen(setting);
        return setting;
    }

    public void create() throws Exception {
        MUASettings setting = new MUASettings();
        setting.fillDefaultValues();
        setting.setCustomerID(customerID);
        mapScreenToObject(setting);
        setting.setID(ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(setting));
        setCurrentObject(setting);
    }

    public void store() throws Exception {
        MUASettings setting = (MUASettings) getCurrentObject();
        mapScreenToObject(setting);
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(setting);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        MUASettings setting = (MUASettings) po;
        // Selection matches by equals; a name equal to none of the listed names leaves the
        // previous selection.
        cmbName.setSelectedItem(setting.getName());
        txtValue.setText(setting.getValue());
    }

    protected void mapScreenToObject(PersistentObject po) {
        MUASettings setting = (MUASettings) po;
        setting.setName((String) cmbName.getSelectedItem());
        // The value is trimmed but otherwise stored as typed; this form does not check it against
        // the chosen setting.
        setting.setValue(txtValue.getText().trim());
    }
}
