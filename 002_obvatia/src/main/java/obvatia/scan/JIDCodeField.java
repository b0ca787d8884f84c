package obvatia.scan;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.util.ABSResourceBundle;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field into which ID codes are scanned: a code counts as scanned when Enter or Tab is pressed
 * (or, when asked for, when the field loses the focus), and is good when it lies in one of the
 * field's ranges of ID codes (UniqueIdConfiguration). The scan listeners hear of each scan. A scan
 * station's scanner types into the field like a keyboard: typed input stands in for it here.
 */
public class JIDCodeField extends JTextField {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("IDCodeField_Res");

    private final ArrayList<Consumer<ScanEvent>> scanListeners = new ArrayList<Consumer<ScanEvent>>();
    private ArrayList<UniqueIdConfiguration> uniqueIdConfigurations = new ArrayList<UniqueIdConfiguration>();
    private boolean showErrorMsg;
    private boolean performOnFocusLost;
    /** The text scanned last, so that a focus lost after Enter or Tab doesn't scan it again. */
    private String scannedText;

    public JIDCodeField() {
        // a field that manages the focus gets Tab itself (actionsAfterPressingTAB)
        setFocusTraversalKeysEnabled(!isManagingFocus());
        addActionListener(e -> scan());
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB && !getFocusTraversalKeysEnabled()) {
                    scan();
                    actionsAfterPressingTAB();
                }
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (performOnFocusLost && !getText().equals(scannedText)) {
                    scan();
                }
            }
        });
    }

    /**
     * What the field does after Tab was pressed in it: the focus moves on.
     */
    protected void actionsAfterPressingTAB() {
        transferFocus();
    }

    /**
     * Takes the text as a scanned ID code: the listeners hear of it, and, when asked for, the user
     * is told when it is no good. An empty text is no scan.
     */
    private void scan() {
        scannedText = getText();
        String idCode = getText().trim();
        if (idCode.isEmpty()) {
            return;
        }
        boolean ok = isScanOk();
        String errorMessage = ok ? null : res.getString("msgIDCodeOutOfRange") + " " + idCode;
        if (!ok && showErrorMsg) {
            JOptionPane.showMessageDialog(this, errorMessage, res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
        }
        ScanEvent event = new ScanEvent(idCode, ok, errorMessage);
        for (Consumer<ScanEvent> listener : new ArrayList<Consumer<ScanEvent>>(scanListeners)) {
            listener.accept(event);
        }
    }

    /**
     * @return whether the field's ID code lies in one of its ranges
     */
    public boolean isScanOk() {
        String idCode = getText() == null ? "" : getText().trim();
        for (UniqueIdConfiguration configuration : uniqueIdConfigurations) {
            if (configuration.doesMatchConfiguration(configuration.getFormat(), idCode)) {
                return true;
            }
        }
        return false;
    }

    public void addScanListener(Consumer<ScanEvent> listener) {
        scanListeners.add(listener);
    }

    public void setUniqueIdConfigurations(ArrayList<UniqueIdConfiguration> uniqueIdConfigurations) {
        this.uniqueIdConfigurations = uniqueIdConfigurations;
    }

    /**
     * @param showErrorMsg whether the user is told of an ID code that is no good
     */
    public void setShowErrorMsg(boolean showErrorMsg) {
        this.showErrorMsg = showErrorMsg;
    }

    /**
     * @param performOnFocusLost whether a code counts as scanned when the field loses the focus
     */
    public void setPerformOnFocusLost(boolean performOnFocusLost) {
        this.performOnFocusLost = performOnFocusLost;
    }

    /**
     * Starts reading the scanners of the workstation's COM ports; typed input stands in for them, so
     * there is no port to open.
     */
    public void openComPorts() throws Exception {
    }

    /**
     * Stops reading the scanners of the workstation's COM ports; there are none open.
     */
    public void closeComPorts() {
    }

    /**
     * @return the panel that shows the scanners of the workstation's COM ports; empty, as typed
     *         input stands in for them
     */
    public JPanel getCOMDevicesPanel() {
        return new JPanel();
    }

    /**
     * Makes the consumer the one listener of the field's scans.
     */
    public void setScanConsumer(Consumer<ScanEvent> consumer) {
        scanListeners.clear();
        scanListeners.add(consumer);
    }

    /**
     * Forgets the code scanned last, so that the same code counts again when it is scanned anew.
     */
    public void resetBarcodesScanned() {
        scannedText = null;
    }
}
