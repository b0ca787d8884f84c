/*
 * Shows and edits one label printer through the application server's application-access manager.
 * The constructor fills the engine list once from the server and sets the starting values. load
 * reads a printer by ID, makes it the current object and copies it to the fields. create and store
 * copy the fields back through mapScreenToObject and send the object to be created or updated.
 * create also gives a new printer the plant of the current business unit and keeps the returned
 * ID, so a later store updates that same record.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrintEngine;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.models.applicationaccess.LabelPrinterTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSListCellRenderer;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSettings;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The form of one label printer; a new printer belongs to the plant of the user's business unit.
 */
public class JLabelPrinter extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("LabelPrinters_Res");

    final JTextField txtCode = new JTextField(10);
    final JTextField txtDescription = new JTextField(30);
    final JComboBox<LabelPrintEngine> cmbEngine = new JComboBox<LabelPrintEngine>();
    final ABSRBBtnGroup rbGeneratePrintFile = new ABSRBBtnGroup(new LabelPrinterTableModel.GenerateFileRBBtnGroup());
    final JTextField txtPrintDirectory = new JTextField(30);
    final JCheckBox cbDefault = new JCheckBox();
    final JCheckBox cbActive = new JCheckBox();

    public JLabelPrinter() {
        // A null first entry lets the form hold a printer with no engine, and a new printer starts
        // with it selected.
        cmbEngine.addItem(null);
        try {
            for (LabelPrintEngine engine : ProxyAppServer.getInstance().getApplicationAccessMgr().getAllLabelPrintEngines())
                cmbEngine.addItem(engine);
        } catch (Exception ex) {
            // A failed engine load is reported in a dialog but doesn't stop the form; the list
            // then holds only the null entry.
            ExceptionHandler.handleWithDialog(ex, res.getString("titleLabelPrinters"));
        }
        // Engines appear by their description, while the selection itself is still the engine
        // object.
        cmbEngine.setRenderer(new ABSListCellRenderer<LabelPrintEngine>(LabelPrintEngine::getDescription));
        // A new printer starts with the radio value 0 and as active; load overwrites both.
        rbGeneratePrintFile.setSelectedValue(0);
        cbActive.setSelected(true);
        layoutForm();
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        int row = 0;
        fields.addComponent(new JLabel(res.getString("colCode")), row, 0);
        // Each label goes in column 0 and its field in column 1 of the same row; row is advanced
        // only after the field, so both share it.
        fields.addComponent(txtCode, row++, 1);
        fields.addComponent(new JLabel(res.getString("colDescription")), row, 0);
        fields.addComponent(txtDescription, row++, 1);
        fields.addComponent(new JLabel(res.getString("colEngine")), row, 0);
        fields.addComponent(cmbEngine, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblGeneratePrintFileBy")), row, 0);
        fields.addComponent(rbGeneratePrintFile, row++, 1);
        fields.addComponent(new JLabel(res.getString("colDirectory")), row, 0);
        fields.addComponent(txtPrintDirectory, row++, 1);
        // Check boxes carry their own text, so they take only column 1 with no label beside them.
        cbDefault.setText(res.getString("colDefault"));
        fields.addComponent(cbDefault, row++, 1);
        cbActive.setText(res.getString("colActiveLabelPrinter"));
        fields.addComponent(cbActive, row++, 1);
        setLayout(new BorderLayout());
        // NORTH keeps the grid at its preferred height at the top instead of stretching it over
        // the panel.
        add(fields, BorderLayout.NORTH);
    }

    public PersistentObject load(long oID) throws Exception {
        // The current object is set before store is called, and store casts it back to
        // LabelPrinter and updates it in place.
        LabelPrinter printer = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(oID, LabelPrinter.class);
        setCurrentObject(printer);
        mapObjectToScreen(printer);
        return printer;
    }

    public void create() throws Exception {
        LabelPrinter printer = new LabelPrinter();
        // Defaults are filled first so that the plant and the screen values laid over them win.
        printer.fillDefaultValues();
        printer.setPlant(ABSSettings.getCurrentBusinessUnit().getPlant());
        mapScreenToObject(printer);
        // The ID returned by the server is kept so that a later store updates this record rather
        // than creating another.
        printer.setID(ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(printer));
        setCurrentObject(printer);
    }

    public void store() throws Exception {
        LabelPrinter printer = (LabelPrinter) getCurrentObject();
        mapScreenToObject(printer);
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(printer);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        LabelPrinter printer = (LabelPrinter) po;
        txtCode.setText(printer.getCode());
        txtDescription.setText(printer.getDescription());
        // JComboBox selects the listed item equal to the given engine; an engine equal to none of
        // them leaves the selection as it was, and null selects the empty entry.
        cmbEngine.setSelectedItem(printer.getLabelPrintEngine());
        rbGeneratePrintFile.setSelectedValue(printer.getGeneratePrintFile());
        txtPrintDirectory.setText(printer.getPrintDirectory());
        cbDefault.setSelected(printer.isDefaultLabelPrinter());
        cbActive.setSelected(printer.isActiveLabelPrinter());
    }

    protected void mapScreenToObject(PersistentObject po) {
        LabelPrinter printer = (LabelPrinter) po;
        // Text fields are trimmed, so surrounding spaces are never stored.
        printer.setCode(txtCode.getText().trim());
        printer.setDescription(txtDescription.getText().trim());
        printer.setLabelPrintEngine((LabelPrintEngine) cmbEngine.getSelectedItem());
        // A negative value from the radio group is stored as 0, e.g. -1 becomes 0, while 0 or
        // above passes unchanged.
        printer.setGeneratePrintFile(Math.max(0, rbGeneratePrintFile.getSelectedValue()));
        printer.setPrintDirectory(txtPrintDirectory.getText().trim());
        printer.setDefaultLabelPrinter(cbDefault.isSelected());
        printer.setActiveLabelPrinter(cbActive.isSelected());
    }
}
