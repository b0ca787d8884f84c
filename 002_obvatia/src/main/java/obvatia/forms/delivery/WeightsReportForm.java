/*
 * Builds a panel of from/to ranges for customer, department, weighing category and date, plus a
 * departments check box. Print asks the delivery manager for the weight rows of those ranges and
 * stores them as a report run through the application access manager. It then hands Weights.rpt
 * that run's id, the departments flag and the date limits for a print preview. The path the
 * preview returns is shown in a message.
 */
package obvatia.forms.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * The weights report: the clean and soil weights weighed over a range of customers, departments,
 * weighing categories and dates, per customer or per department and weighing category, printed by
 * the report server (Weights.rpt, from the rows of its report run).
 */
public class WeightsReportForm extends JPanel {

    public final static long serialVersionUID = 1L;

    public static final String REPORT_FILE_NAME = "Weights.rpt";

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("WeightsReportForm_Res");

    /**
     * Defaults run from 0 to 999999999 for customer and department numbers, and from "0" to
     * "ZZZZZZZZZZ" for categories. The categories are passed to the server as text.
     */
    final JTextField txtMinCustomer = new JTextField("0", 10);
    final JTextField txtMaxCustomer = new JTextField("999999999", 10);
    final JTextField txtMinDepartment = new JTextField("0", 10);
    final JTextField txtMaxDepartment = new JTextField("999999999", 10);
    final JTextField txtMinCategory = new JTextField("0", 10);
    final JTextField txtMaxCategory = new JTextField("ZZZZZZZZZZ", 10);
    /** The dates, yyyy-mm-dd: from the first of the month to today. */
    final JTextField txtMinDate = new JTextField(LocalDate.now().withDayOfMonth(1).toString(), 10);
    final JTextField txtMaxDate = new JTextField(LocalDate.now().toString(), 10);
    /**
     * printReport reads this check box twice: once to choose the rows and once as
     * PARAM_SHOW_DEPARTMENTS for the report.
     */
    final JCheckBox chkShowDepartments = new JCheckBox(res.getString("chkShowDepartments"));
    private final JButton btnPrint = new JButton(res.getString("btnPrint"));

    public WeightsReportForm() {
        super(new BorderLayout());
        // Three columns hold a label, the from field and the to field. The first row puts a blank
        // cell over the From and To headings, and the last row puts the check box under From after
        // a blank cell.
        JPanel fields = new JPanel(new GridLayout(0, 3, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        fields.add(new JLabel());
        fields.add(new JLabel(res.getString("lblFrom")));
        fields.add(new JLabel(res.getString("lblTo")));
        addRange(fields, "lblCustomerNumber", txtMinCustomer, txtMaxCustomer);
        addRange(fields, "lblDepartmentNumber", txtMinDepartment, txtMaxDepartment);
        addRange(fields, "lblWeighingCategory", txtMinCategory, txtMaxCategory);
        addRange(fields, "lblDate", txtMinDate, txtMaxDate);
        fields.add(new JLabel());
        fields.add(chkShowDepartments);
        // Any failure, from a malformed number or date to a server error, ends in the
        // msgPrintFailed dialog. On success the printed path follows msgPrinted on a new line.
        btnPrint.addActionListener(e -> {
            try {
                String printed = printReport();
                JOptionPane.showMessageDialog(this, res.getString("msgPrinted") + "\n" + printed, res.getString("title"),
                        JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, res.getString("msgPrintFailed"));
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnPrint);
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Adds exactly one grid row of three cells, which keeps the three columns aligned.
     */
    private static void addRange(JPanel panel, String label, JTextField from, JTextField to) {
        panel.add(new JLabel(res.getString(label)));
        panel.add(from);
        panel.add(to);
    }

    /**
     * Opens the weights report in a window of its own.
     */
    public static void open(Frame owner) {
        // The dialog is non-modal and disposed on close, so each open builds a fresh form with the
        // default ranges.
        JDialog dialog = new JDialog(owner, res.getString("title"), false);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(new WeightsReportForm());
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /**
     * Stores the weights of the ranges as the rows of a report run and has the report server print
     * the report of that run.
     * @return the path of what the report server printed
     */
    String printReport() throws Exception {
        // The dates are parsed before any server call, so a malformed date fails first. The same
        // parsed values go to the row query and, as yyyy-mm-dd text, to the report.
        Date minDate = Date.valueOf(txtMinDate.getText().trim());
        Date maxDate = Date.valueOf(txtMaxDate.getText().trim());
        ArrayList<ReportParam> weights = ProxyAppServer.getInstance().getDeliveryMgr().getWeightsForReport(
                Long.parseLong(txtMinCustomer.getText().trim()), Long.parseLong(txtMaxCustomer.getText().trim()),
                Long.parseLong(txtMinDepartment.getText().trim()), Long.parseLong(txtMaxDepartment.getText().trim()),
                txtMinCategory.getText().trim(), txtMaxCategory.getText().trim(), minDate, maxDate,
                chkShowDepartments.isSelected());
        // The rows are stored under a new report run id, and the report gets that id through
        // PARAM_REPORT_RUN_ID.
        long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(weights);
        ReportEngineNew ren = new ReportEngineNew(REPORT_FILE_NAME);
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
        ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}", String.valueOf(chkShowDepartments.isSelected()));
        ren.setParameter("{?PARAM_MIN_DATE}", minDate.toString());
        ren.setParameter("{?PARAM_MAX_DATE}", maxDate.toString());
        // Shows a preview instead of printing at once. Its return value is the path shown to the
        // user.
        return PrintingEngineManager.getInstance().printPreview(ren);
    }
}
