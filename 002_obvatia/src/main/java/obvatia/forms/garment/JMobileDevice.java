/*
 * Edits one MobileDevice. The constructor first asks the app server which modules are licensed,
 * shows only the matching check boxes and fields, and then lays the form out. load reads a device
 * by id, makes it the current object and fills the screen. create builds a new device with default
 * values and the current business unit's plant, copies the screen into it, and keeps the id the
 * server returns. store copies the screen into the current object and updates it, so load or
 * create must come first. The version and last-load fields are only shown and are never copied
 * back.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.MobileDevice;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.text.DateFormat;

import javax.swing.JLabel;

/**
 * The form of one mobile device of the plant of the user's business unit: its code, description,
 * the assistants it runs (those whose modules the licence holds) and whether it is active; what the
 * Route Assistant reported at its last load is shown.
 */
public class JMobileDevice extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    /**
     * Supplies the label and check box texts by key.
     */
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MobileDevice_Res");

    /**
     * The fields are package-visible, not private.
     */
    final JABSStringTextField txtCode = new JABSStringTextField();
    final JABSStringTextField txtDescription = new JABSStringTextField();
    final JABSCheckBox cbRouteAssistant = new JABSCheckBox();
    final JABSCheckBox cbInitialLoadRequired = new JABSCheckBox();
    final JABSCheckBox cbRouteAssistantSoilScan = new JABSCheckBox();
    final JABSCheckBox cbLinenAssistant = new JABSCheckBox();
    final JABSCheckBox cbPackingAssistant = new JABSCheckBox();
    final JABSCheckBox cbPickingAssistant = new JABSCheckBox();
    final JABSCheckBox cbPdaPerlInterface = new JABSCheckBox();
    final JABSCheckBox cbActive = new JABSCheckBox();
    /**
     * Shown only; mapScreenToObject never reads this field or txtLastLoadStart.
     */
    private final JABSRedisplayField txtRouteAssistantVersion = new JABSRedisplayField();
    private final JABSRedisplayField txtLastLoadStart = new JABSRedisplayField();

    public JMobileDevice() {
        // routeAssistantUS needs ROUTEASSISTANT or ROUTEASSISTANTANDROID, and routeAssistant also
        // accepts ROUTEASSISTANTEU. With only ROUTEASSISTANTEU, the route check boxes and the
        // last-load field show but the version stays hidden.
        boolean routeAssistantUS = ProxyAppServer.getInstance().hasModule("ROUTEASSISTANT")
                || ProxyAppServer.getInstance().hasModule("ROUTEASSISTANTANDROID");
        boolean routeAssistant = routeAssistantUS || ProxyAppServer.getInstance().hasModule("ROUTEASSISTANTEU");
        cbRouteAssistant.setVisible(routeAssistant);
        cbInitialLoadRequired.setVisible(routeAssistant);
        txtLastLoadStart.setVisible(routeAssistant);
        txtRouteAssistantVersion.setVisible(routeAssistantUS);
        cbRouteAssistantSoilScan.setVisible(ProxyAppServer.getInstance().hasModule("ROUTEASSISTANTSOILSCAN"));
        cbLinenAssistant.setVisible(ProxyAppServer.getInstance().hasModule("LVM"));
        cbPackingAssistant.setVisible(ProxyAppServer.getInstance().hasModule("PACKINGASSISTANT"));
        cbPickingAssistant.setVisible(ProxyAppServer.getInstance().hasModule("PICKINGASSISTANT"));
        cbPdaPerlInterface.setVisible(ProxyAppServer.getInstance().hasModule("PDAPERLINTERFACE"));
        txtCode.setNotNull(true);
        txtCode.setColumns(10);
        txtDescription.setColumns(30);
        // These defaults are what a new device gets. create copies the screen over
        // fillDefaultValues, so the screen values win. load overwrites them.
        cbActive.setSelected(true);
        cbInitialLoadRequired.setSelected(true);
        // Must run after the setVisible calls, because layoutForm copies each field's visibility
        // to its label.
        layoutForm();
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        // row is raised after each line is placed. Labels go in column 0, fields and check boxes
        // in column 1.
        int row = 0;
        JLabel lblCode = new JLabel(res.getString("colCode"));
        lblCode.setLabelFor(txtCode);
        fields.addComponent(lblCode, row, 0);
        fields.addComponent(txtCode, row++, 1);
        JLabel lblDescription = new JLabel(res.getString("colDescription"));
        lblDescription.setLabelFor(txtDescription);
        fields.addComponent(lblDescription, row, 0);
        fields.addComponent(txtDescription, row++, 1);
        addCheckBox(fields, cbRouteAssistant, "colRouteAssistant", row++);
        addCheckBox(fields, cbInitialLoadRequired, "colInitialLoadRequired", row++);
        addCheckBox(fields, cbRouteAssistantSoilScan, "colRouteAssistantSoilScan", row++);
        addCheckBox(fields, cbLinenAssistant, "colLinenAssistant", row++);
        addCheckBox(fields, cbPackingAssistant, "colPackingAssistant", row++);
        addCheckBox(fields, cbPickingAssistant, "colPickingAssistant", row++);
        addCheckBox(fields, cbPdaPerlInterface, "colPdaPerlInterface", row++);
        addCheckBox(fields, cbActive, "colActive", row++);
        JLabel lblVersion = new JLabel(res.getString("colRouteAssistantVersion"));
        // A label hidden with its field leaves no orphan caption in an unlicensed set-up.
        lblVersion.setVisible(txtRouteAssistantVersion.isVisible());
        fields.addComponent(lblVersion, row, 0);
        fields.addComponent(txtRouteAssistantVersion, row++, 1);
        JLabel lblLastLoad = new JLabel(res.getString("colLastLoadStart"));
        lblLastLoad.setVisible(txtLastLoadStart.isVisible());
        fields.addComponent(lblLastLoad, row, 0);
        fields.addComponent(txtLastLoadStart, row++, 1);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    /**
     * Check boxes carry their own text, so column 0 of their row stays empty.
     */
    private void addCheckBox(ABSGridBagPanel fields, JABSCheckBox checkBox, String key, int row) {
        checkBox.setText(res.getString(key));
        fields.addComponent(checkBox, row, 1);
    }

    public PersistentObject load(long oID) throws Exception {
        MobileDevice device = ProxyAppServer.getInstance().getGarmentMgr().genericLoad(oID, MobileDevice.class);
        // The current object is set before the screen is filled, so a later store updates this
        // same instance.
        setCurrentObject(device);
        mapObjectToScreen(device);
        return device;
    }

    public void create() throws Exception {
        MobileDevice device = new MobileDevice();
        device.fillDefaultValues();
        // mapScreenToObject never touches the plant, so the plant of the current business unit
        // stays on the device.
        device.setPlantID(ABSSettings.getCurrentBusinessUnit().getPlant().getID());
        mapScreenToObject(device);
        // The server's id is kept on the device, which then becomes the current object, so a
        // following store updates it instead of creating it again.
        device.setID(ProxyAppServer.getInstance().getGarmentMgr().genericCreate(device));
        setCurrentObject(device);
    }

    public void store() throws Exception {
        // The current object must be a MobileDevice from load or create, or the cast fails.
        MobileDevice device = (MobileDevice) getCurrentObject();
        mapScreenToObject(device);
        ProxyAppServer.getInstance().getGarmentMgr().genericUpdate(device);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        MobileDevice device = (MobileDevice) po;
        txtCode.setText(device.getCode());
        txtDescription.setText(device.getDescription());
        cbRouteAssistant.setSelected(device.isRouteAssistant());
        cbInitialLoadRequired.setSelected(device.isInitialLoadRequired());
        cbRouteAssistantSoilScan.setSelected(device.isRouteAssistantSoilScan());
        cbLinenAssistant.setSelected(device.isLinenAssistant());
        cbPackingAssistant.setSelected(device.isPackingAssistant());
        cbPickingAssistant.setSelected(device.isPickingAssistant());
        cbPdaPerlInterface.setSelected(device.isPdaPerlInterface());
        cbActive.setSelected(device.isActive());
        txtRouteAssistantVersion.setText(device.getRouteAssistantVersion());
        // A missing timestamp shows as an empty field; otherwise it is formatted in the default
        // locale's date and time style.
        txtLastLoadStart.setText(device.getLastLoadStartTimestamp() == null ? ""
                : DateFormat.getDateTimeInstance().format(device.getLastLoadStartTimestamp()));
    }

    protected void mapScreenToObject(PersistentObject po) {
        MobileDevice device = (MobileDevice) po;
        // The code is trimmed and upper-cased, so " pda1 " is stored as "PDA1". Hidden check boxes
        // are still copied, so their loaded or default state is saved unchanged.
        device.setCode(txtCode.getText().trim().toUpperCase());
        device.setDescription(txtDescription.getText().trim());
        device.setRouteAssistant(cbRouteAssistant.isSelected());
        device.setInitialLoadRequired(cbInitialLoadRequired.isSelected());
        device.setRouteAssistantSoilScan(cbRouteAssistantSoilScan.isSelected());
        device.setLinenAssistant(cbLinenAssistant.isSelected());
        device.setPackingAssistant(cbPackingAssistant.isSelected());
        device.setPickingAssistant(cbPickingAssistant.isSelected());
        device.setPdaPerlInterface(cbPdaPerlInterface.isSelected());
        device.setActive(cbActive.isSelected());
    }
}
