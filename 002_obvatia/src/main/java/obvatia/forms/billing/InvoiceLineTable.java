package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.models.billing.InvoiceLineTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The lines of the invoice that the invoice screen shows (the table's parent object): lines are added
 * and changed in the invoice line dialog and deleted here. The minimum amount lines (type 17) and tax
 * lines (type 18) are the invoice's own and are not accepted as lines of this table; their details
 * are the tax details.
 */
public class InvoiceLineTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private static final int MINIMUM_AMOUNT_LINE_TYPE = 17;
    private static final int TAX_LINE_TYPE = 18;

    /** The invoice screen the table stands in. */
    private final JMaintainInvoiceHeader invoiceScreen;

    public InvoiceLineTable(JMaintainInvoiceHeader invoiceScreen, int accessLevel) {
        super(true, accessLevel);
        this.invoiceScreen = invoiceScreen;
        setTitle(ABSResourceBundle.getBundle("MaintainInvoices_Res").getString("titleInvoiceLines"));
    }

    protected IABSTableModel initTableModel() {
        return new InvoiceLineTableModel();
    }

    /**
     * @return the lines of the invoice, as the invoice screen read it last
     */
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        InvoiceHeader invoice = (InvoiceHeader) getParentObject();
        if (invoice == null) {
            return new ArrayList<InvoiceLine>();
        }
        if (invoice.getCurrency() != null) {
            ((InvoiceLineTableModel) tableModel).setDecimals(invoice.getCurrency().getInvoiceAmountDecimals());
        }
        return invoice.getInvoiceLines();
    }

    /**
     * The table shows the lines the invoice screen read; reading them again reads the invoice again.
     */
    public void actionRefreshGrid() {
        invoiceScreen.refreshAfterChangingLines();
    }

    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getBillingMgr().deleteManualInvoiceLine(id);
        invoiceScreen.refreshAfterChangingLines();
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return new InvoiceLineDialog(this, invoiceScreen, getAccessLevel());
    }

    /**
     * @return whether the line is one of the lines this table lists, which are entered and changed by
     *         hand (not the invoice's minimum amount and tax lines)
     */
    public boolean acceptLine(InvoiceLine invoiceLine) {
        int type = invoiceLine.getInvoiceLineType() == null ? 0 : invoiceLine.getInvoiceLineType().getType();
        return type != MINIMUM_AMOUNT_LINE_TYPE && type != TAX_LINE_TYPE;
    }

    /**
     * @return whether a line the table does not accept is shown with its tax details: a tax line
     */
    public boolean shouldShowTaxDetailsForUnnaceptedIL(InvoiceLine invoiceLine) {
        return invoiceLine.getInvoiceLineType() != null && invoiceLine.getInvoiceLineType().getType() == TAX_LINE_TYPE;
    }

    /**
     * @param updatedInvLine the line that was added or changed
     * @return whether the invoice's minimum amount lines are to be worked out again: whether it has any
     */
    public boolean updateMinimumInvoiceAmountLines(InvoiceLine updatedInvLine) {
        InvoiceHeader invoice = (InvoiceHeader) getParentObject();
        if (invoice == null) {
            return false;
        }
        for (InvoiceLine line : invoice.getInvoiceLines()) {
            if (line.getInvoiceLineType() != null && line.getInvoiceLineType().getType() == MINIMUM_AMOUNT_LINE_TYPE) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param updatedInvLine the line that was added or changed
     * @return whether the invoice's special charge lines are to be worked out again: whether the
     *         customer has special charges on lines of the line's type
     */
    public static boolean updateSpecialChargesLines(JInvoiceLine invoiceLineForm, InvoiceHeader invoiceHeader, InvoiceLine updatedInvLine)
            throws Exception {
        return !ProxyAppServer.getInstance().getBillingMgr().getSpecialChargeCollection(updatedInvLine).isEmpty();
    }
}
