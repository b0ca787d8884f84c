/*
 * The dialog reads its starting options from the ClientDiagnostics singleton and writes them back
 * when Start is pressed. Start and Stop hand their work to a background thread through
 * runInBackground, which raises busy so that showState turns off the buttons and options. The
 * thread lowers busy again on the Swing event thread when the work ends. A Swing timer calls
 * showState once a second, so a run that ends by running out of time is noticed and its zip name
 * shown. The dialog is modeless, so the user can keep working while a run goes on.
 */
package obvatia.forms;

import obvatia.bl.applicationaccess.TransactionDebugParameters;
import obvatia.diagnostics.ClientDiagnostics;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Starts and stops a diagnostics run of the client: the dumps and logs to gather and the longest
 * the run lasts. A stopped run leaves its zip in the user's log folder, which the dialog names.
 */
public class DiagnosticsDialog extends JDialog {

    public final static long serialVersionUID = 1L;

    /**
     * Static, so the bundle is loaded with the class, before the field initializers below read
     * their texts from it.
     */
    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("DiagnosticsDialog_Res");

    private final JCheckBox chkClientThreadDump = new JCheckBox(res.getString("chkClientThreadDump"));
    private final JCheckBox chkClientHeapDump = new JCheckBox(res.getString("chkClientHeapDump"));
    private final JCheckBox chkServerThreadDump = new JCheckBox(res.getString("chkServerThreadDump"));
    private final JCheckBox chkServerHeapDump = new JCheckBox(res.getString("chkServerHeapDump"));
    private final JCheckBox chkTransactionLog = new JCheckBox(res.getString("chkTransactionLog"));
    private final JCheckBox chkScansLog = new JCheckBox(res.getString("chkScansLog"));
    private final JCheckBox chkMovie = new JCheckBox(res.getString("chkMovie"));
    private final JCheckBox chkExportSystemSettings = new JCheckBox(res.getString("chkExportSystemSettings"));
    private final JCheckBox chkReportServerLog = new JCheckBox(res.getString("chkReportServerLog"));
    /**
     * Starts at 15 and allows 1 to 1440 in steps of 1; start passes the value unchanged to
     * TransactionDebugParameters.
     */
    private final JSpinner spnTimeToRun = new JSpinner(new SpinnerNumberModel(15, 1, 1440, 1));
    private final JButton btnStart = new JButton(res.getString("btnStart"));
    private final JButton btnStop = new JButton(res.getString("btnStop"));
    private final JLabel lblStatus = new JLabel();

    /** True while a start or a stop is under way. */
    private boolean busy;
    /** Whether the run was going at the last look, to notice its end by the timer. */
    private boolean wasStarted;

    /** Looks at the run once a second, since its time may run out while the dialog is open. */
    private final Timer refresh = new Timer(1000, e -> showState());

    public DiagnosticsDialog(Frame owner) {
        // The false makes the dialog modeless.
        super(owner, res.getString("title"), false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // The checkboxes start from the singleton's current settings, so a dialog opened again
        // shows the options chosen last time.
        ClientDiagnostics diagnostics = ClientDiagnostics.getInstance();
        chkClientThreadDump.setSelected(diagnostics.getClientThreadStart());
        chkClientHeapDump.setSelected(diagnostics.getClientHeapStart());
        chkServerThreadDump.setSelected(diagnostics.getServerThreadStart());
        chkServerHeapDump.setSelected(diagnostics.getServerHeapStart());
        chkTransactionLog.setSelected(diagnostics.getTransactionLogStart());
        chkScansLog.setSelected(diagnostics.getScansLogStart());
        chkMovie.setSelected(diagnostics.getMovieStart());
        chkExportSystemSettings.setSelected(diagnostics.isExportSystemSettings());
        chkReportServerLog.setSelected(diagnostics.isReportServerLog());

        JPanel options = new JPanel(new GridLayout(0, 1));
        options.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        options.add(chkClientThreadDump);
        options.add(chkClientHeapDump);
        options.add(chkServerThreadDump);
        options.add(chkServerHeapDump);
        options.add(chkTransactionLog);
        options.add(chkScansLog);
        options.add(chkMovie);
        options.add(chkExportSystemSettings);
        options.add(chkReportServerLog);
        JPanel time = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        time.add(new JLabel(res.getString("lblTimeToRun") + " "));
        time.add(spnTimeToRun);
        options.add(time);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnStart.addActionListener(e -> start());
        btnStop.addActionListener(e -> stop());
        JButton btnClose = new JButton(res.getString("btnClose"));
        btnClose.addActionListener(e -> dispose());
        buttons.add(btnStart);
        buttons.add(btnStop);
        buttons.add(btnClose);

        JPanel south = new JPanel(new BorderLayout());
        lblStatus.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
        south.add(lblStatus, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);

        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();

        // Seeds the last look with the run's current state, so the first showState reports a
        // running run as running and an idle one as not running, not as saved.
        wasStarted = diagnostics.isStarted();
        showState();
        setLocation(MainFrame.getCenterPoint(this, owner));
        refresh.start();
    }

    @Override
    public void dispose() {
        // A Swing timer keeps firing until it is stopped, so without this it would go on calling
        // showState on the closed dialog.
        refresh.stop();
        super.dispose();
    }

    private void showState() {
        ClientDiagnostics diagnostics = ClientDiagnostics.getInstance();
        boolean started = diagnostics.isStarted();
        String statusBefore = lblStatus.getText();
        // While busy, the label keeps the Starting or Stopping text that runInBackground set, and
        // wasStarted is left alone; the run's end is therefore judged only after the step is over.
        if (!busy) {
            if (started)
                lblStatus.setText(res.getString("lblRunning"));
            else if (wasStarted)
                lblStatus.setText(res.getString("lblSaved") + " " + diagnostics.getAvailableFileZipName());
            else if (lblStatus.getText().isEmpty())
                lblStatus.setText(res.getString("lblNotRunning"));
            // Noting the state here lets the next call see a change from running to stopped and
            // show the saved zip just once.
            wasStarted = started;
        }
        // For example, busy false and started true gives Start off, Stop on and the options
        // locked; busy true locks everything.
        btnStart.setEnabled(!busy && !started);
        btnStop.setEnabled(!busy && started);
        boolean editable = !busy && !started;
        for (JCheckBox chk : new JCheckBox[] { chkClientThreadDump, chkClientHeapDump, chkServerThreadDump,
                chkServerHeapDump, chkTransactionLog, chkScansLog, chkMovie, chkExportSystemSettings,
                chkReportServerLog })
            chk.setEnabled(editable);
        spnTimeToRun.setEnabled(editable);
        // The window is packed only when the text changed. The timer calls this every second, and
        // packing each time would lay the window out again for nothing.
        if (!statusBefore.equals(lblStatus.getText()))
            pack();
    }

    /**
     * Starts the run with the chosen options in the background, since the dumps take their time.
     */
    private void start() {
        // The options go into the singleton before the run starts, so the run and any later
        // opening of the dialog both see them.
        ClientDiagnostics diagnostics = ClientDiagnostics.getInstance();
        diagnostics.setClientThreadStart(chkClientThreadDump.isSelected());
        diagnostics.setClientHeapStart(chkClientHeapDump.isSelected());
        diagnostics.setServerThreadStart(chkServerThreadDump.isSelected());
        diagnostics.setServerHeapStart(chkServerHeapDump.isSelected());
        diagnostics.setTransactionLogStart(chkTransactionLog.isSelected());
        diagnostics.setScansLogStart(chkScansLog.isSelected());
        diagnostics.setMovieStart(chkMovie.isSelected());
        diagnostics.setExportSystemSettings(chkExportSystemSettings.isSelected());
        diagnostics.setReportServerLog(chkReportServerLog.isSelected());
        // The cast holds because a SpinnerNumberModel built from int values keeps Integer values.
        TransactionDebugParameters tdp = new TransactionDebugParameters((Integer) spnTimeToRun.getValue());
        ProxyAppServer proxy = ProxyAppServer.getInstance();
        // The workstation and user name are read inside the background step, after the status has
        // switched to Starting.
        runInBackground(res.getString("lblStarting"), () -> diagnostics.start(proxy.getUserSession().getWorkstation(),
                proxy.getSysUserProfile().getName(), tdp));
    }

    private void stop() {
        // Stopping is also done off the event thread, so the dialog stays responsive while the run
        // is wound up.
        runInBackground(res.getString("lblStopping"), () -> ClientDiagnostics.getInstance().stop());
    }

    /**
     * Like Runnable, but it may throw checked exceptions, so the start and stop calls can be
     * passed as lambdas.
     */
    private interface Step {
        void run() throws Exception;
    }

    private void runInBackground(String status, Step step) {
        // Busy is raised on the event thread before the thread starts, so the next showState turns
        // off Start and Stop and a second click cannot start a second step.
        busy = true;
        lblStatus.setText(status);
        showState();
        new Thread(() -> {
            try {
                step.run();
            } catch (Exception ex) {
                // The failure is logged here; the message box is then shown on the event thread,
                // since Swing components must be used only there.
                ExceptionHandler.handleWithLogOnly(ex, "Diagnostics: " + ex.getMessage());
                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this,
                        res.getString("msgFailed") + " " + ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE));
            } finally {
                // Runs after success and after failure alike, so the dialog never stays busy.
                SwingUtilities.invokeLater(() -> {
                    busy = false;
                    // Clearing the label lets showState write a fresh status. After a stop,
                    // wasStarted is still true, so the saved zip is shown; after a failed start,
                    // both flags are false and the empty label becomes Not running.
                    lblStatus.setText("");
                    showState();
                });
            }
        }, "Diagnostics").start();
    }
}
