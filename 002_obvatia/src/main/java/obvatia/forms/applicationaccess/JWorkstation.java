/*
 * Shows one workstation as a form with two tabs: General, holding code, description and business
 * unit, and Print Configuration, holding a FormPrintConfigurationTable. The constructor fills the
 * business unit list from the server once. load() fills the screen and points the print table at
 * the workstation's ID, which is also what enables the print tab. create() and store() copy the
 * screen into a Workstation and have the server create or update it.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSListCellRenderer;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The form of one workstation: its code, description and business unit, and in the print
 * configuration tab how it prints the predefined reports (once the workstation is stored).
 */
public class JWorkstation extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Workstation_Res");

    final JTextField txtCode = new JTextField(10);
    final JTextField txtDescription = new JTextField(30);
    final JComboBox<BusinessUnit> cmbBusinessUnit = new JComboBox<BusinessUnit>();
    /**
     * Built in the constructor so that it gets the same access level as the form.
     */
    final FormPrintConfigurationTable printConfigurationTable;
    private final JTabbedPane tabs = new JTabbedPane();

    public JWorkstation(int accessLevel) {
        printConfigurationTable = new FormPrintConfigurationTable(accessLevel);
        try {
            // Business units are read once per form. If reading them fails, the error is shown in
            // a dialog and the form is still built with an empty list.
            for (BusinessUnit businessUnit : ProxyAppServer.getInstance().getApplicationAccessMgr().getAllBusinessUnits())
                cmbBusinessUnit.addItem(businessUnit);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("titleWorkstations"));
        }
        // Each unit is shown as its plant's code, a dash and its description.
        cmbBusinessUnit.setRenderer(new ABSListCellRenderer<BusinessUnit>(
                b -> b.getPlant().getCode() + " - " + b.getDescription()));
        layoutForm();
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(new JLabel(res.getString("lblCode")), 0, 0);
        fields.addComponent(txtCode, 0, 1);
        fields.addComponent(new JLabel(res.getString("lblDescription")), 1, 0);
        fields.addComponent(txtDescription, 1, 1);
        fields.addComponent(new JLabel(res.getString("lblBusinessUnit")), 2, 0);
        fields.addComponent(cmbBusinessUnit, 2, 1);
        printConfigurationTable.setPreferredSize(new Dimension(700, 280));
        JPanel general = new JPanel(new BorderLayout());
        general.add(fields, BorderLayout.NORTH);
        tabs.addTab(res.getString("lblGeneral"), general);
        tabs.addTab(res.getString("lblPrintConfiguration"), printConfigurationTable);
        // The print tab stays disabled until mapObjectToScreen gives the table a workstation ID.
        // After create() alone it is still disabled.
        tabs.setEnabledAt(1, false);
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    public PersistentObject load(long oID) throws Exception {
        Workstation workstation = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(oID, Workstation.class);
        setCurrentObject(workstation);
        mapObjectToScreen(workstation);
        return workstation;
    }

    public void create() throws Exception {
        Workstation workstation = new Workstation();
        workstation.fillDefaultValues();
        mapScreenToObject(workstation);
        workstation.setID(ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(workstation));
        setCurrentObject(workstation);
    }

    public void store() throws Exception {
        Workstation workstation = (Workstation) getCurrentObject();
        mapScreenToObject(workstation);
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(workstation);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        Workstation workstation = (Workstation) po;
        txtCode.setText(workstation.getCode());
        txtDescription.setText(workstation.getDescription());
        cmbBusinessUnit.setSelectedItem(workstation.getBusinessUnit());
        // Tells the print table which workstation's configuration to show, which is why the tab is
        // enabled only from here on.
        printConfigurationTable.setWorkstationID(workstation.getID());
        tabs.setEnabledAt(1, true);
    }

    protected void mapScreenToObject(PersistentObject po) {
        Workstation workstation = (Workstation) po;
        workstation.setCode(txtCode.getText().trim());
        workstation.setDescription(txtDescription.getText().trim());
        // With an empty list this is null, and the workstation is stored without a business unit.
        workstation.setBusinessUnit((BusinessUnit) cmbBusinessUnit.getSelectedItem());
    }
}
