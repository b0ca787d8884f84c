/*
 * Builds a non-modal dialog that gathers a customer number, a dispenser code range, an issue-date
 * range and four choices. On Start it passes them, with a new callback object, to the garment
 * manager's initial upload export. The outcome shows in the status line as a done message naming
 * the customer or as a wrong-input message; other failures go to an error dialog.
 */
package obvatia.forms.garment;

import obvatia.callback.CallbackObject;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.sql.Date;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Starts the initial upload of a customer's data to its garment dispensers: the wearers, the
 * garments (issued between two dates, with or without the assigned ones) and the fixed info of the
 * dispensers between two codes, in the format of the customer's dispensers, into their DOWNLOAD
 * folder on the share.
 */
public class GarmentDispenserUploadDialog extends JDialog {

    public final static long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("GarmentDispenserUpload_Res");

    /**
     * Only the customer number is parsed as a number. The dispenser codes are passed as trimmed
     * text, empty or not, and empty dates become null.
     */
    final JTextField txtCustomerNumber = new JTextField(10);
    final JTextField txtMinGDCode = new JTextField(10);
    final JTextField txtMaxGDCode = new JTextField(10);
    final JTextField txtFromIssueDate = new JTextField(10);
    final JTextField txtToIssueDate = new JTextField(10);
    /**
     * The three data choices start checked, while including assigned garments starts unchecked.
     */
    final JCheckBox chkWearers = new JCheckBox(res.getString("chkWearers"), true);
    final JCheckBox chkGarments = new JCheckBox(res.getString("chkGarments"), true);
    final JCheckBox chkFixedInfo = new JCheckBox(res.getString("chkFixedInfo"), true);
    final JCheckBox chkIncludeAssigned = new JCheckBox(res.getString("chkIncludeAssigned"));
    final JButton btnStart = new JButton(res.getString("btnStart"));
    final JLabel lblStatus = new JLabel(" ");

    public GarmentDispenserUploadDialog(Frame owner) {
        super(owner, res.getString("title"), false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Two columns pair each label with its field. The four check boxes then fill two rows side
        // by side.
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(res.getString("lblCustomerNumber")));
        fields.add(txtCustomerNumber);
        fields.add(new JLabel(res.getString("lblMinGDCode")));
        fields.add(txtMinGDCode);
        fields.add(new JLabel(res.getString("lblMaxGDCode")));
        fields.add(txtMaxGDCode);
        fields.add(new JLabel(res.getString("lblFromIssueDate")));
        fields.add(txtFromIssueDate);
        fields.add(new JLabel(res.getString("lblToIssueDate")));
        fields.add(txtToIssueDate);
        fields.add(chkWearers);
        fields.add(chkGarments);
        fields.add(chkFixedInfo);
        fields.add(chkIncludeAssigned);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnStart);
        // Start reads every field at the moment of the click; nothing is checked while typing.
        btnStart.addActionListener(e -> start());
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblStatus, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Packing comes before positioning, because setLocationRelativeTo centers on the owner
        // using the dialog's size.
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * @return the date of a text yyyy-mm-dd; null for an empty text
     */
    private static Date date(JTextField field) {
        // A blank field gives null. Text not in yyyy-mm-dd form makes Date.valueOf throw
        // IllegalArgumentException, which start reports as wrong input.
        String text = field.getText().trim();
        return text.isEmpty() ? null : Date.valueOf(text);
    }

    /**
     * Uploads the chosen data of the customer.
     */
    void start() {
        try {
            long customerNumber = Long.parseLong(txtCustomerNumber.getText().trim());
            ProxyAppServer.getInstance().getGarmentMgr().exportInitialUpload(new CallbackObject(), customerNumber,
                    txtMinGDCode.getText().trim(), txtMaxGDCode.getText().trim(), date(txtFromIssueDate), date(txtToIssueDate),
                    chkWearers.isSelected(), chkGarments.isSelected(), chkFixedInfo.isSelected(), chkIncludeAssigned.isSelected());
            // The customer number is passed as text, so MessageFormat shows it as typed instead of
            // grouping its digits, as it would show 1200 as 1,200.
            lblStatus.setText(MessageFormat.format(res.getString("msgDone"), String.valueOf(customerNumber)));
        } catch (IllegalArgumentException ex) {
            // Reached for NumberFormatException from the customer number, because it extends
            // IllegalArgumentException, and for bad dates. An IllegalArgumentException thrown by
            // the export call itself lands here too.
            lblStatus.setText(res.getString("msgWrongInput"));
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
        }
    }
}
