/*
 * Edits one form print configuration of a workstation. The constructor loads all predefined
 * reports and report server printers from the application access manager, along with the names of
 * the print services this machine reports. It builds a list of distinct screens from the reports
 * and fills the combos. Choosing a screen refills the report combo with that screen's reports.
 * create and store copy the screen into a configuration, refuse it when no report is chosen, and
 * create or update it on the server; create first sets the workstation ID given to the
 * constructor.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.bl.applicationaccess.LocalPrinter;
import obvatia.bl.applicationaccess.PredefinedReportSettings;
import obvatia.bl.applicationaccess.Printer;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;
import obvatia.models.applicationaccess.ScreenComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSListCellRenderer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The form of how a workstation prints one predefined report: the screen and its report, with a
 * preview or not, on a printer of the report server or one of the workstation's own, and how many
 * copies.
 */
public class JFormPrintConfiguration extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("Workstation_Res");

    private final long workstationID;
    /**
     * Every predefined report, loaded once; fillReports filters this list again on each screen
     * change without calling the server.
     */
    private final ArrayList<PredefinedReportSettings> reports = new ArrayList<PredefinedReportSettings>();
    /**
     * The distinct screens of those reports, in the order first met; indexOf into this list gives
     * the row from which the screen model names a screen.
     */
    private final ArrayList<Dialogs> screens = new ArrayList<Dialogs>();
    private final ScreenComboModel screenModel;

    final JComboBox<Dialogs> cmbScreen = new JComboBox<Dialogs>();
    final JComboBox<PredefinedReportSettings> cmbReport = new JComboBox<PredefinedReportSettings>();
    final JCheckBox cbPreview = new JCheckBox();
    final JComboBox<Printer> cmbPrinter = new JComboBox<Printer>();
    final JComboBox<String> cmbLocalPrinter = new JComboBox<String>();
    /**
     * Whole copies from 1 to 99, starting at 1.
     */
    final JSpinner spCopies = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));

    /**
     * @param workstationID the workstation whose configuration it is
     */
    public JFormPrintConfiguration(long workstationID) {
        this.workstationID = workstationID;
        // The null first entry stands for no report server printer.
        cmbPrinter.addItem(null);
        try {
            reports.addAll(ProxyAppServer.getInstance().getApplicationAccessMgr().getAllPredefinedReports());
            for (Printer printer : ProxyAppServer.getInstance().getApplicationAccessMgr().getAllPrinters())
                cmbPrinter.addItem(printer);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("lblPrintConfiguration"));
        }
        for (PredefinedReportSettings report : reports)
            if (!screens.contains(report.getDialogs()))
                screens.add(report.getDialogs());
        screenModel = new ScreenComboModel(screens);
        for (Dialogs screen : screens)
            cmbScreen.addItem(screen);
        // Looks the screen up by its position in screens and shows column 0 of the screen model's
        // row for it.
        cmbScreen.setRenderer(new ABSListCellRenderer<Dialogs>(d -> (String) screenModel.getValueAt(screens.indexOf(d), 0)));
        cmbScreen.addActionListener(e -> fillReports());
        cmbReport.setRenderer(new ABSListCellRenderer<PredefinedReportSettings>(JFormPrintConfiguration::getReportName));
        cmbPrinter.setRenderer(new ABSListCellRenderer<Printer>(Printer::getDescription));
        cmbLocalPrinter.addItem(null);
        // Null flavor and attributes ask for every print service this machine knows; only their
        // names are kept.
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null))
            cmbLocalPrinter.addItem(service.getName());
        // The screen listener was added after the screens, so it has not fired; this fills the
        // reports of the screen selected by the first addItem. With no screens the report combo
        // stays empty.
        fillReports();
        layoutForm();
    }

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        int row = 0;
        fields.addComponent(new JLabel(res.getString("lblScreen")), row, 0);
        fields.addComponent(cmbScreen, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblReport")), row, 0);
        fields.addComponent(cmbReport, row++, 1);
        cbPreview.setText(res.getString("lblPreview2"));
        fields.addComponent(cbPreview, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblPrinter")), row, 0);
        fields.addComponent(cmbPrinter, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblLocalPrinter")), row, 0);
        fields.addComponent(cmbLocalPrinter, row++, 1);
        fields.addComponent(new JLabel(res.getString("lblCopies")), row, 0);
        fields.addComponent(spCopies, row++, 1);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    /**
     * Offers the reports of the chosen screen.
     */
    private void fillReports() {
        cmbReport.removeAllItems();
        for (PredefinedReportSettings report : reports)
            if (report.getDialogs().equals(cmbScreen.getSelectedItem()))
                cmbReport.addItem(report);
    }

    /**
     * @return the report's name in the user's language: Dutch, German, else English
     */
    static String getReportName(PredefinedReportSettings report) {
        Language language = ABSSettings.getCurrentLanguage();
        // A missing language or code becomes an empty string, which matches neither prefix and so
        // gives English.
        String code = language == null || language.getCode() == null ? "" : language.getCode();
        // A prefix check on the upper-cased code, so both nl-BE and NL give Dutch.
        if (code.toUpperCase().startsWith("NL"))
            return report.getNlDescription();
        if (code.toUpperCase().startsWith("DE"))
            return report.getGeDescription();
        return report.getEnDescription();
    }

    public PersistentObject load(long oID) throws Exception {
        FormPrintConfiguration config = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(oID,
                FormPrintConfiguration.class);
        setCurrentObject(config);
        mapObjectToScreen(config);
        return config;
    }

    public void create() throws Exception {
        FormPrintConfiguration config = new FormPrintConfiguration();
        config.fillDefaultValues();
        // Set before mapping, since mapScreenToObject never touches the workstation.
        config.setWorkstationID(workstationID);
        mapScreenToObject(config);
        // Checked before genericCreate, so a configuration without a report is not created and
        // gets no ID.
        checkReport(config);
        config.setID(ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(config));
        setCurrentObject(config);
    }

    public void store() throws Exception {
        FormPrintConfiguration config = (FormPrintConfiguration) getCurrentObject();
        mapScreenToObject(config);
        checkReport(config);
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(config);
    }

    /**
     * @throws ServerArchipelException when no report is chosen
     */
    private void checkReport(FormPrintConfiguration config) throws ServerArchipelException {
        if (config.getPredefinedReportSettings() == null)
            throw new ServerArchipelException(res.getString("msgReportRequired"));
    }

    protected void mapObjectToScreen(PersistentObject po) {
        FormPrintConfiguration config = (FormPrintConfiguration) po;
        // Selecting the screen first lets its listener refill the report combo, so the stored
        // report is in the list when it is selected next.
        cmbScreen.setSelectedItem(config.getPredefinedReportSettings().getDialogs());
        cmbReport.setSelectedItem(config.getPredefinedReportSettings());
        cbPreview.setSelected(config.isPreview());
        cmbPrinter.setSelectedItem(config.getPrinter());
        String localPrinterName = config.getLocalPrinter() == null ? null : config.getLocalPrinter().getPrinterName();
        // A stored local printer that is not among this machine's services is appended, so it
        // still shows and is kept on the next store.
        if (localPrinterName != null && ((DefaultComboBoxModel<String>) cmbLocalPrinter.getModel()).getIndexOf(localPrinterName) < 0)
            cmbLocalPrinter.addItem(localPrinterName);
        cmbLocalPrinter.setSelectedItem(localPrinterName);
        // Counts below 1 show as 1, the spinner's minimum; a stored 0 shows as 1.
        spCopies.setValue(Math.max(1, config.getNumberOfCopies()));
    }

    protected void mapScreenToObject(PersistentObject po) {
        FormPrintConfiguration config = (FormPrintConfiguration) po;
        config.setPredefinedReportSettings((PredefinedReportSettings) cmbReport.getSelectedItem());
        config.setPreview(cbPreview.isSelected());
        config.setPrinter((Printer) cmbPrinter.getSelectedItem());
        String localPrinter = (String) cmbLocalPrinter.getSelectedItem();
        // A null selection stores no local printer; a name is wrapped in a new LocalPrinter.
        config.setLocalPrinter(localPrinter == null ? null : new LocalPrinter(localPrinter));
        config.setNumberOfCopies(((Number) spCopies.getValue()).intValue());
    }
}
