package obvatia.forms.billing;

import obvatia.dto.billing.DTOInvoiceLineTax;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The taxes of an invoice line when each line carries its own taxes (module INVOICELINETAX, taxes not
 * defined the European way): each tax group with its rate, the amount it is levied on and the tax.
 */
public class TaxDetailsTableUS extends JPanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
    private final DefaultTableModel model;

    /**
     * @param invoiceLineForm the form of the invoice line the table stands in
     */
    public TaxDetailsTableUS(JInvoiceLine invoiceLineForm) {
        super(new BorderLayout());
        model = new DefaultTableModel(new Object[] {res.getString("colTaxGroup"), res.getString("colPercentage"),
                res.getString("colTaxableAmount"), res.getString("colTaxAmount")}, 0) {
            public final static long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    /**
     * Shows the taxes of the invoice line.
     */
    public void populate(long invoiceLineID) {
        model.setRowCount(0);
        try {
            for (DTOInvoiceLineTax tax : ProxyAppServer.getInstance().getBillingMgr().getTaxDetailsOfInvoiceLine(invoiceLineID)) {
                model.addRow(new Object[] {tax.getTaxGroupCode(), Double.valueOf(tax.getPercentage()), Double.valueOf(tax.getTaxableAmount()),
                        Double.valueOf(tax.getTaxAmount())});
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }
}
