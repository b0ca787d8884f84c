/*
 * Builds and shows an invoice line's cost-centre split, all inside the constructor. It fetches the
 * split from the billing manager by the line's ID and fills a read-only, non-modal table.
 * Subclasses change only the title, through getReportTitle.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.InvoiceLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows how an invoice line is split over the customer's cost centres: each cost centre with its
 * amount, with the decimals of the line's quantity field.
 */
public class InquireCostReportDialog extends JDialog {

    public final static long serialVersionUID = 1L;

    protected final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");

    /**
     * decimals is only a lower bound on the shown scale, since amounts always get at least two
     * decimals.
     */
    public InquireCostReportDialog(Frame owner, InvoiceLine invoiceLine, int decimals) {
        super(owner, false);
        // getReportTitle is called while the dialog is still being built, so an override may use
        // res, which is set before this line, but not state of its own subclass.
        setTitle(getReportTitle() + " " + (invoiceLine.getDescription() == null ? "" : invoiceLine.getDescription()));
        DefaultTableModel model = new DefaultTableModel(new Object[] {res.getString("colCostCenter"), res.getString("colAmount")}, 0) {
            public final static long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        try {
            ArrayList<CostCenterInvoiceLine> lines = ProxyAppServer.getInstance().getBillingMgr().getCostCenterInvoiceLines(invoiceLine.getID());
            for (CostCenterInvoiceLine line : lines) {
                // Amounts are rounded half up to max(decimals, 2) places: with decimals 0, an
                // amount of 12.345 shows as 12.35; with decimals 3, it shows as 12.345.
                model.addRow(new Object[] {line.getCostCenter().getCode(),
                        BigDecimal.valueOf(line.getAmount()).setScale(Math.max(decimals, 2), RoundingMode.HALF_UP).toPlainString()});
            }
        } catch (Exception ex) {
            // A failed read is reported, but the dialog still opens with the rows added before the
            // failure.
            ExceptionHandler.handle(ex);
        }
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(400, 250);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * @return the title of the report
     */
    protected String getReportTitle() {
        return res.getString("titleCostReport");
    }
}
