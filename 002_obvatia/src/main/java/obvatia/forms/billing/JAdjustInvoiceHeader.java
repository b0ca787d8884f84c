package obvatia.forms.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.models.billing.InvoiceLineTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The adjustment of an invoice: its lines with the adjustments entered, in memory until they are
 * stored, and the invoice's total as adjusted. New lines get dummy IDs (below 0) until they are stored,
 * so that a line and its automatic replacement line stay linked. When the plant has tax lines (type
 * 18), the invoice's taxes and special charges are worked out again with each adjusted line.
 */
public class JAdjustInvoiceHeader extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    private transient ABSResourceBundle res;
    private InvoiceLineTableModel lineModel;
    private JABSRedisplayField txtTotal;
    /** The last dummy ID given to a new line. */
    private int lastDummyID;
    /** The invoice's total as adjusted. */
    private double total;

    protected void jbInit() {
        res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
        lineModel = new InvoiceLineTableModel();
        txtTotal = new JABSRedisplayField();
        txtTotal.setColumns(12);
        JPanel totalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        totalPanel.add(new JLabel(res.getString("lblTotalExclVAT")));
        totalPanel.add(txtTotal);
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(lineModel)), BorderLayout.CENTER);
        add(totalPanel, BorderLayout.SOUTH);
    }

    /**
     * @return a new dummy ID for a line not yet stored: -1, -2 ...
     */
    public int getNextDummyID() {
        return --lastDummyID;
    }

    /**
     * @return whether the invoice's taxes and special charges are worked out again with each adjusted
     *         line: when the plant invoices taxes on lines of their own (line type 18)
     */
    public boolean autoRecalculateTaxesAndSpecialCharges() {
        try {
            return ProxyAppServer.getInstance().getBillingMgr().isInvoiceLineTypeDefinedForPlant(18);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Shows the lines, as the server worked them out, and their total.
     */
    public void populateLineTable(ArrayList<InvoiceLine> invoiceLines) {
        lineModel.setData(invoiceLines);
        total = 0;
        for (InvoiceLine line : invoiceLines) {
            total += line.getAmount();
        }
        showTotal();
    }

    /**
     * Adds the amount of an adjusted line to the invoice's total.
     */
    public void refreshAfterChangingLines(double amount) {
        total += amount;
        showTotal();
    }

    private void showTotal() {
        InvoiceHeader invoice = (InvoiceHeader) getCurrentObject();
        int decimals = invoice == null || invoice.getCurrency() == null ? 2 : invoice.getCurrency().getInvoiceAmountDecimals();
        txtTotal.setText(BigDecimal.valueOf(total).setScale(decimals, RoundingMode.HALF_UP).toPlainString());
    }

    public PersistentObject load(long oID) throws Exception {
        InvoiceHeader invoice = ProxyAppServer.getInstance().getBillingMgr().getInvoiceHeader(oID);
        setCurrentObject(invoice);
        mapObjectToScreen(invoice);
        return invoice;
    }

    /**
     * Adjustments are made to an invoice that exists.
     */
    public void create() throws Exception {
        throw new UnsupportedOperationException(res.getString("msgInvoicesNotMadeHere"));
    }

    /**
     * Stores the adjusted lines.
     */
    public void store() throws Exception {
        for (Object line : lineModel.getDataArray()) {
            if (((InvoiceLine) line).getDbFlag() == 'U') {
                ProxyAppServer.getInstance().getBillingMgr().updateManualInvoiceLine((InvoiceLine) line, false, false, false, false);
            }
        }
    }

    protected void mapObjectToScreen(PersistentObject po) {
        populateLineTable(((InvoiceHeader) po).getInvoiceLines());
    }

    /**
     * The invoice's own fields are not changed in this screen, only its lines.
     */
    protected void mapScreenToObject(PersistentObject po) {
    }
}
