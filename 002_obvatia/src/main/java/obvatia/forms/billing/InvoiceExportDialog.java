/*
 * Builds a non-modal dialog to choose an export format, a range of invoice numbers and,
 * optionally, a range of invoice dates. start reads these choices on the event thread and opens a
 * progress dialog. It then starts a callback thread that feeds that dialog, and a second thread
 * that asks the billing manager to run the export. The combo's entries and FORMATS share one
 * order, so a combo index picks the format code.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.IBillingMgr;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.sql.Date;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Exports invoices into files of an export format, in the server's EDIFAKTDIRECTORY folder: the
 * invoices are chosen by invoice number and, when asked, by invoice date. The export runs on the
 * server; its progress dialog shows what it reports.
 */
public class InvoiceExportDialog extends JDialog {

    public final static long serialVersionUID = 1L;

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceExport_Res");

    /** The export formats of the combo, in its order; each is named by the key "format" + format. */
    private static final int[] FORMATS = {IBillingMgr.INVOICE_EXPORT_TEAPPS, IBillingMgr.INVOICE_EXPORT_EDIFAKTOIO,
            IBillingMgr.INVOICE_EXPORT_EDIFACT, IBillingMgr.INVOICE_EXPORT_FIXED_EDI};

    final JComboBox<String> cmbFormat = new JComboBox<String>();
    /**
     * Invoice numbers run from 0 to Long.MAX_VALUE in steps of one; the lower bound starts at 0.
     */
    final JSpinner spnFromInvoice = new JSpinner(new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), Long.valueOf(Long.MAX_VALUE),
            Long.valueOf(1)));
    /**
     * The upper bound starts at 999999999, so by default every invoice number of up to nine digits
     * is taken.
     */
    final JSpinner spnToInvoice = new JSpinner(new SpinnerNumberModel(Long.valueOf(999999999), Long.valueOf(0), Long.valueOf(Long.MAX_VALUE),
            Long.valueOf(1)));
    final JCheckBox chkDates = new JCheckBox(res.getString("chkDates"));
    final JSpinner spnFromDate = new JSpinner(new SpinnerDateModel());
    final JSpinner spnToDate = new JSpinner(new SpinnerDateModel());
    final JButton btnStart = new JButton(res.getString("btnStart"));

    public InvoiceExportDialog(Frame owner) {
        super(owner, res.getString("title"), false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        for (int format : FORMATS) {
            cmbFormat.addItem(res.getString("format" + format));
        }
        // The pattern "0" shows plain digits without grouping, e.g. 1234567 rather than 1,234,567.
        spnFromInvoice.setEditor(new JSpinner.NumberEditor(spnFromInvoice, "0"));
        spnToInvoice.setEditor(new JSpinner.NumberEditor(spnToInvoice, "0"));
        spnFromDate.setEditor(new JSpinner.DateEditor(spnFromDate, "yyyy-MM-dd"));
        spnToDate.setEditor(new JSpinner.DateEditor(spnToDate, "yyyy-MM-dd"));
        // The from date starts a month back and the to date starts at today. Calendar clamps short
        // months, so 31 March becomes the last day of February.
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        spnFromDate.setValue(monthAgo.getTime());
        // The date spinners stay off until the check box turns them on, matching start, which
        // ignores them then.
        spnFromDate.setEnabled(false);
        spnToDate.setEnabled(false);
        chkDates.addActionListener(e -> {
            spnFromDate.setEnabled(chkDates.isSelected());
            spnToDate.setEnabled(chkDates.isSelected());
        });
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(res.getString("lblFormat")));
        fields.add(cmbFormat);
        fields.add(new JLabel(res.getString("lblFromInvoice")));
        fields.add(spnFromInvoice);
        fields.add(new JLabel(res.getString("lblToInvoice")));
        fields.add(spnToInvoice);
        fields.add(new JLabel());
        fields.add(chkDates);
        fields.add(new JLabel(res.getString("lblFromDate")));
        fields.add(spnFromDate);
        fields.add(new JLabel(res.getString("lblToDate")));
        fields.add(spnToDate);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnStart);
        btnStart.addActionListener(e -> start());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Starts the export of the chosen invoices in the chosen format; the progress dialog follows it.
     */
    void start() {
        // The selected index maps straight into FORMATS. The combo selects its first entry when
        // filled, so the index is never -1 here.
        int format = FORMATS[cmbFormat.getSelectedIndex()];
        long fromInvoice = ((Number) spnFromInvoice.getValue()).longValue();
        long toInvoice = ((Number) spnToInvoice.getValue()).longValue();
        // Without the check box, both dates go to the server as null; only the number range is
        // passed.
        Date fromDate = chkDates.isSelected() ? new Date(((java.util.Date) spnFromDate.getValue()).getTime()) : null;
        Date toDate = chkDates.isSelected() ? new Date(((java.util.Date) spnToDate.getValue()).getTime()) : null;
        JGenerationProgress progressDlg = new JGenerationProgress(res.getString("title"), false, false);
        progressDlg.setSize(600, 300);
        progressDlg.setLocationRelativeTo(this);
        progressDlg.setVisible(true);
        // The name joins this dialog's hash with the current milliseconds, so repeated exports
        // from one dialog get different callback names.
        CallbackObject callbackObj = new CallbackObject("InvoiceExport" + hashCode() + "_" + System.currentTimeMillis());
        progressDlg.setCallbackObject(callbackObj);
        // The callback thread starts before the export call so that it is already following the
        // callback object when the server reports progress.
        new CallbackThread(progressDlg, callbackObj).start();
        // The export call runs off the event thread so the dialogs keep repainting. It only uses
        // the values captured above, not the Swing fields.
        new Thread(() -> {
            try {
                ProxyAppServer.getInstance().getBillingMgr().exportInvoices(callbackObj, format, fromInvoice, toInvoice, fromDate, toDate);
            } catch (Exception ex) {
                // On failure, the progress dialog is closed before the error is shown, so it does
                // not stay open waiting for reports.
                progressDlg.dispose();
                ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
            }
        }, getTitle()).start();
    }
}
