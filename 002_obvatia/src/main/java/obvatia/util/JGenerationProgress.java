package obvatia.util;

import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackProgress;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The dialog that shows the progress of a process that runs on the server: the messages it reports
 * and its bar, as the callback thread reads them under the name of the dialog's callback object.
 * Its listeners are told when the first progress arrives and when the process ends (then in a thread
 * of their own when asked to).
 */
public class JGenerationProgress extends JDialog {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ABSSwing_Res");
    private final ArrayList<ABSProcessListener> listeners = new ArrayList<ABSProcessListener>();
    /** The messages the process reported: one per object it processed. */
    private final ArrayList<String> processedObjects = new ArrayList<String>();
    private final JTextArea txtMessages = new JTextArea(10, 50);
    private final JProgressBar progressBar = new JProgressBar();
    private final JButton btnClose = new JButton();
    private final boolean closeWhenFinished;
    private CallbackObject callbackObject;
    private boolean createFinishedThread;
    /** Whether the listeners were told that the process started. */
    private boolean started;

    /**
     * @param closeEnabled      whether the dialog may be closed while the process runs
     * @param closeWhenFinished whether the dialog closes by itself when the process has ended
     */
    public JGenerationProgress(String title, boolean closeEnabled, boolean closeWhenFinished) {
        super((java.awt.Frame) null, title, false);
        this.closeWhenFinished = closeWhenFinished;
        txtMessages.setEditable(false);
        btnClose.setText(res.getString("btnClose"));
        btnClose.setEnabled(closeEnabled);
        btnClose.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnClose);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(progressBar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(txtMessages), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public void addABSProcessListener(ABSProcessListener listener) {
        listeners.add(listener);
    }

    /**
     * @param createFinishedThread whether the listeners are told of the end in a thread of their own,
     *                             rather than in the thread that read the end
     */
    public void setCreateFinishedThread(boolean createFinishedThread) {
        this.createFinishedThread = createFinishedThread;
    }

    public CallbackObject getCallbackObject() {
        return callbackObject;
    }

    public void setCallbackObject(CallbackObject callbackObject) {
        this.callbackObject = callbackObject;
    }

    /**
     * @return the messages the process reported, one per object it processed
     */
    public ArrayList<String> getProcessedObjects() {
        return processedObjects;
    }

    /**
     * Starts a process that the caller drives itself (startProcess, setNoOfUnitsBar, setMessage,
     * incrementBar, endProcess) rather than the server through the callback object: the bar starts
     * empty.
     */
    public void startProcess() {
        SwingUtilities.invokeLater(() -> progressBar.setValue(0));
    }

    /**
     * @param units how many units the bar counts to
     */
    public void setNoOfUnitsBar(int units) {
        SwingUtilities.invokeLater(() -> progressBar.setMaximum(Math.max(1, units)));
    }

    /**
     * Adds a line to the messages.
     */
    public void setMessage(String message) {
        SwingUtilities.invokeLater(() -> txtMessages.append(message + "\n"));
    }

    /**
     * Moves the bar on by one unit.
     */
    public void incrementBar() {
        SwingUtilities.invokeLater(() -> progressBar.setValue(progressBar.getValue() + 1));
    }

    /**
     * Ends a process that the caller drives: the bar is full, and the dialog stays with its messages
     * until the user closes it.
     */
    public void endProcess() {
        SwingUtilities.invokeLater(() -> {
            progressBar.setValue(progressBar.getMaximum());
            btnClose.setEnabled(true);
        });
    }

    /**
     * Shows what the process reported; at its end, tells the listeners and, when asked to, closes.
     */
    public void showProgress(CallbackProgress progress) {
        if (!started) {
            started = true;
            for (ABSProcessListener listener : new ArrayList<ABSProcessListener>(listeners)) {
                listener.processStarted();
            }
        }
        processedObjects.addAll(progress.getMessages());
        SwingUtilities.invokeLater(() -> {
            for (String message : progress.getMessages()) {
                txtMessages.append(message + "\n");
            }
            progressBar.setMaximum(Math.max(1, progress.getUnits()));
            progressBar.setValue(progress.isFinished() ? progressBar.getMaximum() : progress.getUnitsDone());
            if (progress.isFinished()) {
                btnClose.setEnabled(true);
                if (closeWhenFinished) {
                    dispose();
                }
            }
        });
        if (progress.isFinished()) {
            Runnable finished = () -> {
                for (ABSProcessListener listener : new ArrayList<ABSProcessListener>(listeners)) {
                    listener.processFinished();
                }
            };
            if (createFinishedThread) {
                new Thread(finished, getTitle()).start();
            } else {
                finished.run();
            }
        }
    }
}
