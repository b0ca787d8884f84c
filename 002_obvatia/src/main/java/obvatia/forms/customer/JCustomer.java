package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.forms.applicationaccess.MUACustomerSettingTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The form of one customer: its number and name, and with the MYUNIFORMASSISTANT module the tab of
 * its My Uniform Assistant settings (once the customer is stored).
 */
public class JCustomer extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Customer_Res");

    final JSpinner spCustomerNumber = new JSpinner(new SpinnerNumberModel(Long.valueOf(1), Long.valueOf(1),
            Long.valueOf(999999999L), Long.valueOf(1)));
    final JTextField txtName = new JTextField(30);
    /** The MUA settings tab; null without the module. */
    final MUACustomerSettingTable muaSettingsTable;
    private final JTabbedPane tabs = new JTabbedPane();

    public JCustomer(int accessLevel) {
        muaSettingsTable = ProxyAppServer.getInstance().hasModule("MYUNIFORMASSISTANT") ? new MUACustomerSettingTable(accessLevel)
                : null;
        jbInit();
    }

    private void jbInit() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(new JLabel(res.getString("colCustomerNumber")), 0, 0);
        fields.addComponent(spCustomerNumber, 0, 1);
        fields.addComponent(new JLabel(res.getString("colName")), 1, 0);
        fields.addComponent(txtName, 1, 1);
        JPanel general = new JPanel(new BorderLayout());
        general.add(fields, BorderLayout.NORTH);
        tabs.addTab(res.getString("tabGeneral"), general);
        if (muaSettingsTable != null) {
            muaSettingsTable.setPreferredSize(new Dimension(600, 240));
            tabs.addTab(res.getString("tabMUASettings"), muaSettingsTable);
            tabs.setEnabledAt(1, false);
        }
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    public PersistentObject load(long oID) throws Exception {
        Customer customer = ProxyAppServer.getInstance().getCustomerMgr().genericLoad(oID, Customer.class);
        setCurrentObject(customer);
        mapObjectToScreen(customer);
        return customer;
    }

    public void create() throws Exception {
        Customer customer = new Customer();
        customer.fillDefaultValues();
        mapScreenToObject(customer);
        customer.setID(ProxyAppServer.getInstance().getCustomerMgr().genericCreate(customer));
        setCurrentObject(customer);
    }

    public void store() throws Exception {
        Customer customer = (Customer) getCurrentObject();
        mapScreenToObject(customer);
        ProxyAppServer.getInstance().getCustomerMgr().genericUpdate(customer);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        Customer customer = (Customer) po;
        spCustomerNumber.setValue(customer.getCustomerNumber());
        txtName.setText(customer.getName());
        if (muaSettingsTable != null) {
            muaSettingsTable.setCustomerID(customer.getID());
            tabs.setEnabledAt(1, true);
        }
    }

    protected void mapScreenToObject(PersistentObject po) {
        Customer customer = (Customer) po;
        customer.setCustomerNumber(((Number) spCustomerNumber.getValue()).longValue());
        customer.setName(txtName.getText().trim());
    }
}
