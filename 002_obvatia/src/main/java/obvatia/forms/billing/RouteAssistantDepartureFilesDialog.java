/*
 * Lists the route controls of today for the plant of the current business unit, lets the user pick
 * a target folder, and on Export writes the departure files through RouteAssistant. The
 * constructor loads the route controls once, browse fills the folder field, and start checks both
 * fields before handing the work to a background thread. That thread calls export while a progress
 * dialog is shown. open wraps the panel in a modeless dialog of its own.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.plant.Plant;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSSettings;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Writes the Route Assistant handheld's departure files of a route control of today (the adjustment
 * reasons, the configuration with its driver, and the route control's files) into the "Before
 * Departure" subfolder of the handheld's folder, through RouteAssistant.
 */
public class RouteAssistantDepartureFilesDialog extends JPanel {

    public final static long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("RouteAssistantDepartureFiles_Res");

    /**
     * start and export both read the folder from this field, so the folder checked in start is
     * also the one export writes to.
     */
    final JTextField txtFolder = new JTextField(30);
    final JComboBox<RouteControl> cmbRouteControl = new JComboBox<RouteControl>();
    /**
     * Fixed when the panel is built; it picks the route controls offered and is passed to the
     * RouteAssistant exports.
     */
    private final Plant plant;

    public RouteAssistantDepartureFilesDialog() throws Exception {
        super(new BorderLayout());
        plant = ABSSettings.getCurrentBusinessUnit().getPlant();
        // The date is taken from the clock once, so the list is not refreshed if the panel stays
        // open past midnight; a failure here propagates out of the constructor to open.
        for (RouteControl routeControl : ProxyAppServer.getInstance().getBillingMgr().getRouteControlsForRouteStatusControl(plant.getID(),
                new Date(System.currentTimeMillis())))
            cmbRouteControl.addItem(routeControl);
        cmbRouteControl.setRenderer(new DefaultListCellRenderer() {
            public final static long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                RouteControl routeControl = (RouteControl) value;
                // A null value, such as an empty combo box, shows as an empty string; otherwise
                // the text is the route number, a space, and the driving date as year-month-day.
                String text = routeControl == null ? "" : routeControl.getRoute().getRouteNumber() + " "
                        + new SimpleDateFormat("yyyy-MM-dd").format(routeControl.getDrivingDate());
                return super.getListCellRendererComponent(list, text, index, selected, focus);
            }
        });
        JButton btnBrowse = new JButton(res.getString("btnBrowse"));
        btnBrowse.addActionListener(e -> browse());
        JPanel folder = new JPanel(new BorderLayout());
        folder.add(txtFolder, BorderLayout.CENTER);
        folder.add(btnBrowse, BorderLayout.EAST);
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(res.getString("lblFolder")));
        fields.add(folder);
        fields.add(new JLabel(res.getString("lblRouteControl")));
        fields.add(cmbRouteControl);
        add(fields, BorderLayout.CENTER);
        JButton btnExport = new JButton(res.getString("btnExport"));
        btnExport.addActionListener(e -> start());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnExport);
        add(buttons, BorderLayout.SOUTH);
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser(txtFolder.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            txtFolder.setText(chooser.getSelectedFile().getAbsolutePath());
    }

    private void start() {
        // The text is trimmed, so a folder made only of spaces is rejected just like an empty one.
        if ("".equals(txtFolder.getText().trim())) {
            JOptionPane.showMessageDialog(this, res.getString("msgNoFolder"), res.getString("title"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        RouteControl routeControl = (RouteControl) cmbRouteControl.getSelectedItem();
        if (routeControl == null) {
            JOptionPane.showMessageDialog(this, res.getString("msgNoRouteControl"), res.getString("title"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The progress dialog is shown before the work starts; export reports its progress to it
        // and the worker thread closes it.
        JGenerationProgress progressDlg = new JGenerationProgress(res.getString("title"), false, false);
        progressDlg.setSize(600, 300);
        progressDlg.setLocationRelativeTo(this);
        progressDlg.setVisible(true);
        // The name joins this panel's hash code with the current time in milliseconds, so two
        // exports started from the same panel get different names.
        CallbackObject callbackObj = new CallbackObject("RouteAssistant" + hashCode() + "_" + System.currentTimeMillis());
        progressDlg.setCallbackObject(callbackObj);
        new CallbackThread(progressDlg, callbackObj).start();
        // The export runs off the Swing event thread so the window stays responsive; on success
        // the done message is shown and the process ended, and on any exception the dialog is
        // disposed and the failure message shown.
        new Thread(() -> {
            try {
                export(progressDlg, routeControl);
                progressDlg.setMessage(res.getString("msgDone"));
                progressDlg.endProcess();
            } catch (Exception ex) {
                progressDlg.dispose();
                ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
            }
        }, res.getString("title")).start();
    }

    /**
     * Writes the departure files of the route control into the "Before Departure" subfolder of the
     * folder, which is made when it is missing.
     */
    void export(JGenerationProgress progress, RouteControl routeControl) throws Exception {
        String directory = txtFolder.getText().trim();
        // mkdirs also makes any missing parent folders and leaves existing ones as they are.
        new File(directory, "Before Departure").mkdirs();
        // The three exports run in this order and all use the same progress dialog; an exception
        // in one skips those after it.
        RouteAssistant routeAssistant = new RouteAssistant(directory, plant);
        routeAssistant.exportAdjReasons(progress, plant);
        routeAssistant.exportConfig(progress, routeControl.getDriver(), routeControl);
        routeAssistant.exportRouteControl(progress, routeControl);
    }

    /**
     * Opens the screen in a window of its own.
     */
    public static void open(Frame owner) {
        try {
            RouteAssistantDepartureFilesDialog form = new RouteAssistantDepartureFilesDialog();
            // The last argument false makes the dialog modeless, so the owner window stays usable
            // while it is open.
            JDialog dialog = new JDialog(owner, res.getString("title"), false);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(form);
            dialog.pack();
            dialog.setLocationRelativeTo(owner);
            dialog.setVisible(true);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
        }
    }
}
