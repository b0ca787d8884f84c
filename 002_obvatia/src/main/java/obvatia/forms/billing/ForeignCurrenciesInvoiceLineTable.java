package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineCurrency;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The amount of an invoice line in the other currencies the invoice is shown in (module
 * INVOICECURRENCY): each currency with the amount in it.
 */
public class ForeignCurrenciesInvoiceLineTable extends JPanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");
    private final DefaultTableModel model;
    private InvoiceLine invoiceLine;

    /**
     * @param invoiceLineForm the form of the invoice line the table stands in
     */
    public ForeignCurrenciesInvoiceLineTable(JInvoiceLine invoiceLineForm) {
        super(new BorderLayout());
        model = new DefaultTableModel(new Object[] {res.getString("colCurrency"), res.getString("colAmount")}, 0) {
            public final static long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    /**
     * @param invoiceLine the line whose amounts the table shows
     */
    public void setInvoiceLine(InvoiceLine invoiceLine) {
        this.invoiceLine = invoiceLine;
    }

    /**
     * Shows the line's amounts in the currencies, with each currency's invoice amount decimals.
     */
    public void populate(ArrayList<InvoiceLineCurrency> amounts) {
        model.setRowCount(0);
        if (invoiceLine == null || amounts == null) {
            return;
        }
        for (InvoiceLineCurrency amount : amounts) {
            model.addRow(new Object[] {amount.getCurrency().getCode(), BigDecimal.valueOf(amount.getAmount())
                    .setScale(amount.getCurrency().getInvoiceAmountDecimals(), RoundingMode.HALF_UP).toPlainString()});
        }
    }
}
