package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.forms.GenericAddressMapPanel;
import obvatia.forms.GenericAddressPanel;
import obvatia.forms.applicationaccess.MUACustomerSettingTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The form of one customer: its number, name and country with its mail address, its delivery
 * (visit) address and its invoice address, and with the MYUNIFORMASSISTANT module the tab of its My
 * Uniform Assistant settings (once the customer is stored). With the VERTEX module the addresses
 * have tax areas, which are checked with the tax-area lookup when the customer is saved
 * (ValidateTaxAreaCustomerAddress).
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
    final JComboBox<Country> cmbCountry = new JComboBox<Country>();
    /** The mail and delivery addresses, and the invoice address (its second panel is not shown). */
    final GenericAddressMapPanel pnlContactAddress;
    final GenericAddressMapPanel pnlDeliveryAddress;
    final GenericAddressPanel pnlBillingAddress;
    final GenericAddressPanel pnlBillingAddress2;
    /**
     * The settings of the tax-area lookup: VERTEXUPDATEADDRESS 1 takes a sure match (confidence 85 or
     * more) without asking, else the user picks in a dialog; VERTEXADDRESSCLEANING 1 looks the
     * addresses up at all.
     */
    int ssVERTEXUPDATEADDRESS;
    int ssVERTEXADDRESSCLEANING;
    /** The customer's activities and their plant departments (once the customer is stored). */
    final CustomerActivitiesTable activitiesTable;
    /** The customer's standard deliveries and the visits of the chosen one (once the customer is stored). */
    final VisitsTable visitsTable = new VisitsTable();
    final StandardDeliveriesTable standardDeliveriesTable;
    /** The customer's product-list lines and the fixed wearers of the chosen one (once the customer is stored). */
    final PlpcFixedWearersTable fixedWearersTable;
    final ProductListTable productListTable;
    /** The customer's budget protection; for a new customer it is held by a customer of its own. */
    final CustomerBudgetProtectionField budgetProtectionField;
    /** The customer as it is stored (loaded apart from the one the form changes), for the tax-area check. */
    private transient Customer storedCustomer;

    public JCustomer(int accessLevel) {
        muaSettingsTable = ProxyAppServer.getInstance().hasModule("MYUNIFORMASSISTANT") ? new MUACustomerSettingTable(accessLevel)
                : null;
        boolean hasTaxAreas = ProxyAppServer.getInstance().hasModule("VERTEX");
        pnlContactAddress = new GenericAddressMapPanel(hasTaxAreas);
        pnlDeliveryAddress = new GenericAddressMapPanel(hasTaxAreas);
        pnlBillingAddress = new GenericAddressPanel(hasTaxAreas);
        pnlBillingAddress2 = new GenericAddressPanel(hasTaxAreas);
        ssVERTEXUPDATEADDRESS = ProxyAppServer.getInstance().getIntegerSettingValue("VERTEXUPDATEADDRESS");
        ssVERTEXADDRESSCLEANING = ProxyAppServer.getInstance().getIntegerSettingValue("VERTEXADDRESSCLEANING");
        activitiesTable = new CustomerActivitiesTable(accessLevel);
        standardDeliveriesTable = new StandardDeliveriesTable(accessLevel, visitsTable);
        fixedWearersTable = new PlpcFixedWearersTable(accessLevel);
        productListTable = new ProductListTable(accessLevel, fixedWearersTable);
        budgetProtectionField = new CustomerBudgetProtectionField(this);
        budgetProtectionField.setCustomer(new Customer());
        layoutForm();
        loadCountries();
    }

    private void loadCountries() {
        cmbCountry.addItem(null);
        try {
            for (Country country : ProxyAppServer.getInstance().getCustomerMgr().getAllCountries())
                cmbCountry.addItem(country);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        cmbCountry.setRenderer(new DefaultListCellRenderer() {
            public final static long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                Country country = (Country) value;
                String text = country == null ? " " : country.getCode() + (country.getDescription() == null ? "" : " - " + country.getDescription());
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(new JLabel(res.getString("colCustomerNumber")), 0, 0);
        fields.addComponent(spCustomerNumber, 0, 1);
        fields.addComponent(new JLabel(res.getString("colName")), 1, 0);
        fields.addComponent(txtName, 1, 1);
        fields.addComponent(new JLabel(res.getString("lblCountry")), 2, 0);
        fields.addComponent(cmbCountry, 2, 1);
        pnlContactAddress.setBorder(BorderFactory.createTitledBorder(res.getString("lblMailAddress")));
        fields.addComponent(pnlContactAddress, 3, 0, 2, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        JPanel general = new JPanel(new BorderLayout());
        general.add(fields, BorderLayout.NORTH);
        tabs.addTab(res.getString("tabGeneral"), general);
        JPanel delivery = new JPanel(new BorderLayout());
        pnlDeliveryAddress.setBorder(BorderFactory.createTitledBorder(res.getString("lblDeliveryAddress")));
        delivery.add(pnlDeliveryAddress, BorderLayout.NORTH);
        JPanel deliveries = new JPanel(new GridLayout(2, 1));
        deliveries.add(standardDeliveriesTable);
        deliveries.add(visitsTable);
        deliveries.setPreferredSize(new Dimension(600, 320));
        delivery.add(deliveries, BorderLayout.CENTER);
        tabs.addTab(res.getString("tabDelivery"), delivery);
        JPanel billing = new JPanel(new BorderLayout());
        pnlBillingAddress.setBorder(BorderFactory.createTitledBorder(res.getString("lblInvoiceAddress")));
        ABSGridBagPanel billingFields = new ABSGridBagPanel();
        billingFields.addComponent(pnlBillingAddress, 0, 0, 2, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        billingFields.addComponent(new JLabel(res.getString("lblBudgetProtection")), 1, 0);
        budgetProtectionField.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        billingFields.addComponent(budgetProtectionField, 1, 1);
        billing.add(billingFields, BorderLayout.NORTH);
        pnlBillingAddress2.setVisible(false);
        billing.add(pnlBillingAddress2, BorderLayout.SOUTH);
        tabs.addTab(res.getString("tabBilling"), billing);
        JPanel activities = new JPanel(new GridLayout(3, 1));
        activities.add(activitiesTable);
        activities.add(activitiesTable.plantDeptPerCustActTable);
        activities.add(activitiesTable.plantDeptPerCustActDeptTable);
        activities.setPreferredSize(new Dimension(600, 420));
        tabs.addTab(res.getString("tabActivities"), activities);
        tabs.setEnabledAt(tabs.indexOfComponent(activities), false);
        JPanel products = new JPanel(new GridLayout(2, 1));
        products.add(productListTable);
        products.add(fixedWearersTable);
        products.setPreferredSize(new Dimension(600, 420));
        tabs.addTab(res.getString("tabProducts"), products);
        tabs.setEnabledAt(tabs.indexOfComponent(products), false);
        if (muaSettingsTable != null) {
            muaSettingsTable.setPreferredSize(new Dimension(600, 240));
            tabs.addTab(res.getString("tabMUASettings"), muaSettingsTable);
            tabs.setEnabledAt(tabs.indexOfComponent(muaSettingsTable), false);
        }
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    public PersistentObject load(long oID) throws Exception {
        Customer customer = ProxyAppServer.getInstance().getCustomerMgr().genericLoad(oID, Customer.class);
        storedCustomer = ProxyAppServer.getInstance().getCustomerMgr().genericLoad(oID, Customer.class);
        setCurrentObject(customer);
        mapObjectToScreen(customer);
        return customer;
    }

    public void create() throws Exception {
        Customer customer = new Customer();
        customer.fillDefaultValues();
        checkTaxAreas(customer);
        mapScreenToObject(customer);
        customer.setID(ProxyAppServer.getInstance().getCustomerMgr().genericCreate(customer));
        setCurrentObject(customer);
    }

    public void store() throws Exception {
        Customer customer = (Customer) getCurrentObject();
        checkTaxAreas(storedCustomer);
        mapScreenToObject(customer);
        ProxyAppServer.getInstance().getCustomerMgr().genericUpdate(customer);
    }

    /**
     * Checks the tax areas of the addresses before the customer is saved; the lookup's answer may
     * change the address panels.
     * @param customer the customer as it was before the user changed it (a new one when it is added)
     * @throws Exception when the check stops the save: the lookup failed, or the user cancelled
     */
    private void checkTaxAreas(Customer customer) throws Exception {
        ValidateTaxAreaCustomerAddress validateTaxArea = new ValidateTaxAreaCustomerAddress();
        validateTaxArea.setCustomer(customer);
        validateTaxArea.setParentPresentationObject(this);
        validateTaxArea.setMailAddressPanel(pnlContactAddress);
        validateTaxArea.setDeliveryAddressPanel(pnlDeliveryAddress);
        validateTaxArea.setBillingAddress(pnlBillingAddress);
        validateTaxArea.setBillingAddress2(pnlBillingAddress2);
        validateTaxArea.setCountrySelectedInCombo((Country) cmbCountry.getSelectedItem());
        if (!validateTaxArea.validateTaxArea())
            throw new Exception(res.getString("msgNotSavedTaxArea"));
    }

    public int getSsVERTEXUPDATEADDRESS() {
        return ssVERTEXUPDATEADDRESS;
    }

    public int getSsVERTEXADDRESSCLEANING() {
        return ssVERTEXADDRESSCLEANING;
    }

    /**
     * Brings the user to the tax area of the address panel, on its tab, after its check failed.
     */
    public void validateAddress(GenericAddressPanel addressPanel, String tabTitle) {
        int tab = tabs.indexOfTab(tabTitle);
        if (tab >= 0)
            tabs.setSelectedIndex(tab);
        if (addressPanel.getTxtTaxAreaID() != null)
            addressPanel.getTxtTaxAreaID().requestFocusInWindow();
    }

    protected void mapObjectToScreen(PersistentObject po) {
        Customer customer = (Customer) po;
        spCustomerNumber.setValue(customer.getCustomerNumber());
        txtName.setText(customer.getName());
        cmbCountry.setSelectedItem(customer.getCountry());
        pnlContactAddress.mapObjectToPanel(customer.getMailAddress());
        pnlDeliveryAddress.mapObjectToPanel(customer.getVisitAddress());
        pnlBillingAddress.mapObjectToPanel(customer.getInvoiceAddress());
        pnlBillingAddress2.mapObjectToPanel(customer.getInvoiceAddress());
        budgetProtectionField.setCustomer(customer);
        activitiesTable.setCustomerID(customer.getID());
        standardDeliveriesTable.setCustomer(customer);
        productListTable.setCustomerID(customer.getID());
        tabs.setEnabledAt(tabs.indexOfTab(res.getString("tabProducts")), true);
        tabs.setEnabledAt(tabs.indexOfTab(res.getString("tabActivities")), true);
        if (muaSettingsTable != null) {
            muaSettingsTable.setCustomerID(customer.getID());
            tabs.setEnabledAt(tabs.indexOfComponent(muaSettingsTable), true);
        }
    }

    protected void mapScreenToObject(PersistentObject po) {
        Customer customer = (Customer) po;
        customer.setCustomerNumber(((Number) spCustomerNumber.getValue()).longValue());
        customer.setName(txtName.getText().trim());
        customer.setCountry((Country) cmbCountry.getSelectedItem());
        customer.setMailAddress(mapAddress(pnlContactAddress, customer.getMailAddress()));
        customer.setVisitAddress(mapAddress(pnlDeliveryAddress, customer.getVisitAddress()));
        customer.setInvoiceAddress(mapAddress(pnlBillingAddress, customer.getInvoiceAddress()));
        customer.setBudgetProtection(budgetProtectionField.getCustomerBudgetProtection());
    }

    /**
     * @return the address (a new one when there is none) as the panel shows it
     */
    private static Address mapAddress(GenericAddressPanel panel, Address address) {
        Address mapped = address == null ? new Address() : address;
        panel.mapPanelToObject(mapped);
        return mapped;
    }
}
