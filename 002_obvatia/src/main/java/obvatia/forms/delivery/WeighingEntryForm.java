/*
 * Builds a panel for entering the soil and clean weights of one weighing, which the five key
 * fields identify. Find parses the keys and asks the delivery manager for the weighing.
 * showWeighing stores the result in the weighing field and fills the weights from it. Any edit to
 * a key field goes through a document listener that clears that field, which disables the weights
 * and the Save button. So Save is enabled only while the weighing shown belongs to the keys last
 * found, and Save sends the edited weighing back and shows what the server returns.
 */
package obvatia.forms.delivery;

import obvatia.bl.delivery.WeighingHistory;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.sql.Date;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The weighing entry: the soil and clean weight of a customer's department and distribution point
 * in a weighing category on a date. Find shows the weighing recorded for these (or a new one),
 * Save records the weights entered in its place.
 */
public class WeighingEntryForm extends JPanel {

    public final static long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("WeighingEntryForm_Res");

    /**
     * find parses customer, department and distribution point with Long.parseLong and the date
     * with Date.valueOf. A non-numeric number or a date not in yyyy-mm-dd form throws, and the
     * Find handler reports it with msgFindFailed.
     */
    final JTextField txtCustomerNumber = new JTextField(10);
    final JTextField txtDepartmentNumber = new JTextField(10);
    final JTextField txtDistributionPointNumber = new JTextField(10);
    final JTextField txtWeighingCategory = new JTextField(10);
    /** The weighing date, yyyy-mm-dd. */
    final JTextField txtWeighingDate = new JTextField(new Date(System.currentTimeMillis()).toString(), 10);
    /**
     * The weights are editable only while a weighing is shown. save parses them with
     * Double.parseDouble, so an empty or non-numeric weight fails the save.
     */
    final JTextField txtSoilWeight = new JTextField(10);
    final JTextField txtCleanWeight = new JTextField(10);
    private final JButton btnFind = new JButton(res.getString("btnFind"));
    private final JButton btnSave = new JButton(res.getString("btnSave"));
    final JLabel lblStatus = new JLabel(" ");

    /** The weighing found for the key fields; null while they are changed after the last find. */
    private WeighingHistory weighing;

    public WeighingEntryForm() {
        super(new BorderLayout());
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        addField(fields, "lblCustomerNumber", txtCustomerNumber);
        addField(fields, "lblDepartmentNumber", txtDepartmentNumber);
        addField(fields, "lblDistributionPointNumber", txtDistributionPointNumber);
        addField(fields, "lblWeighingCategory", txtWeighingCategory);
        addField(fields, "lblWeighingDate", txtWeighingDate);
        addField(fields, "lblSoilWeight", txtSoilWeight);
        addField(fields, "lblCleanWeight", txtCleanWeight);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnFind);
        buttons.add(btnSave);
        btnFind.addActionListener(e -> {
            try {
                find();
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, res.getString("msgFindFailed"));
            }
        });
        btnSave.addActionListener(e -> {
            try {
                save();
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, res.getString("msgSaveFailed"));
            }
        });
        // One listener serves every key field. Any insert, removal or attribute change drops the
        // weighing found, so weights shown for one key cannot be saved under another.
        DocumentListener keyChanged = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                showWeighing(null);
            }

            public void removeUpdate(DocumentEvent e) {
                showWeighing(null);
            }

            public void changedUpdate(DocumentEvent e) {
                showWeighing(null);
            }
        };
        for (JTextField key : new JTextField[] {txtCustomerNumber, txtDepartmentNumber, txtDistributionPointNumber,
                txtWeighingCategory, txtWeighingDate})
            key.getDocument().addDocumentListener(keyChanged);
        add(fields, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblStatus, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
        // Starts with no weighing, so the weights and Save are disabled and the status asks for a
        // Find first.
        showWeighing(null);
    }

    private static void addField(JPanel panel, String label, JTextField field) {
        panel.add(new JLabel(res.getString(label)));
        panel.add(field);
    }

    /**
     * Opens the weighing entry in a window of its own.
     */
    public static void open(Frame owner) {
        // The dialog is non-modal, so the owner window stays usable, and it is disposed on close
        // together with its form.
        JDialog dialog = new JDialog(owner, res.getString("title"), false);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(new WeighingEntryForm());
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /**
     * Shows the weighing recorded for the key fields, or a new one without weights.
     */
    void find() throws Exception {
        // Each key is trimmed before parsing, so surrounding spaces do no harm. Whatever the
        // delivery manager returns, null included, replaces the current weighing through
        // showWeighing.
        showWeighing(ProxyAppServer.getInstance().getDeliveryMgr().getWeighingHistory(
                Long.parseLong(txtCustomerNumber.getText().trim()), Long.parseLong(txtDepartmentNumber.getText().trim()),
                Long.parseLong(txtDistributionPointNumber.getText().trim()), txtWeighingCategory.getText().trim(),
                Date.valueOf(txtWeighingDate.getText().trim())));
    }

    /**
     * Records the weights entered for the weighing found.
     */
    void save() throws Exception {
        // The soil weight is parsed and set before the clean weight. If the clean weight fails to
        // parse, recordWeighing is never called.
        weighing.setSoilWeight(Double.parseDouble(txtSoilWeight.getText().trim()));
        weighing.setCleanWeight(Double.parseDouble(txtCleanWeight.getText().trim()));
        // The weighing returned by recordWeighing replaces the one sent, so the form then holds
        // the server's version. The status showWeighing sets is then overwritten by msgSaved.
        showWeighing(ProxyAppServer.getInstance().getDeliveryMgr().recordWeighing(weighing));
        lblStatus.setText(res.getString("msgSaved"));
    }

    private void showWeighing(WeighingHistory found) {
        weighing = found;
        txtSoilWeight.setEnabled(found != null);
        txtCleanWeight.setEnabled(found != null);
        btnSave.setEnabled(found != null);
        // With no weighing, the weight fields keep their last text but are disabled.
        if (found == null) {
            lblStatus.setText(res.getString("msgFindFirst"));
            return;
        }
        txtSoilWeight.setText(String.valueOf(found.getSoilWeight()));
        txtCleanWeight.setText(String.valueOf(found.getCleanWeight()));
        // An id above zero shows the weighing as already recorded; an id of zero or less shows it
        // as new.
        lblStatus.setText(res.getString(found.getID() > 0 ? "msgRecorded" : "msgNew"));
    }
}
