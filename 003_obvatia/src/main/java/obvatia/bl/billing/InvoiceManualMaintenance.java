package obvatia.bl.billing;

import obvatia.bl.customer.States;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import obvatia.bl.session.AppServer;

/**
 * Maintenance of invoices changed on the Route Assistant handheld.
 */
@Service
@Scope("prototype")
public class InvoiceManualMaintenance {

    /** the invoice line type of the minimum invoice amount line */
    public static final int MIN_INVOICE_AMOUNT_LINE_TYPE = 17;
    /** the invoice line type of the tax lines */
    public static final int TAX_LINE_TYPE = 18;

    private IPDInvoiceLine pdInvoiceLine;
    private IPDInvoiceLineType pdInvoiceLineType;

    private boolean minInvAmountLineTypeDefined;
    /** the tax group of the state of the customer of the invoice maintained; null when not loaded */
    private TaxGroup statesTaxGroup;

    /**
     * Reads what the maintenance of invoices needs of the database: whether the plant of the session's
     * business unit has the minimum invoice amount line type.
     */
    public void refreshDBInfoForManualIH() throws ServerArchipelException {
        minInvAmountLineTypeDefined = false;
        for (InvoiceLineType type : pdInvoiceLineType.getInvoiceLineTypesOfPlant(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant().getID()))
            if (type.getID() == MIN_INVOICE_AMOUNT_LINE_TYPE)
                minInvAmountLineTypeDefined = true;
    }

    /**
     * Reads it again for an invoice of the customer, forgetting the tax data of the customer before.
     */
    public void refreshDBInfoForManualIH(long customerID) throws ServerArchipelException {
        refreshDBInfoForManualIH();
        statesTaxGroup = null;
    }

    public boolean isMinInvAmountInvoiceLineTypeDefinedForPlant() {
        return minInvAmountLineTypeDefined;
    }

    /**
     * Takes the tax group of the (loaded) state for the taxes of the invoice.
     */
    public void loadStatesTaxGroup(States states) {
        statesTaxGroup = states.getTaxGroup();
    }

    public TaxGroup getStatesTaxGroup() {
        return statesTaxGroup;
    }

    /**
     * Sets the invoice's minimum invoice amount line to what its extended lines lack of the customer's
     * minimum invoice amount (0 when they lack nothing or createLine is false), adding the line when
     * the invoice has none and something lacks.
     * @param extend whether a line added is extended (billed)
     * @param store whether the line is written to the database
     */
    public void updateMinimumInvoiceAmountLines(InvoiceHeader invoiceHeader, boolean createLine, boolean extend, boolean store)
            throws ServerArchipelException {
        double sum = 0;
        InvoiceLine minLine = null;
        int lastLineNumber = 0;
        for (InvoiceLine line : invoiceHeader.getInvoiceLines()) {
            lastLineNumber = Math.max(lastLineNumber, line.getLineNumber());
            int type = (int) line.getInvoiceLineType().getID();
            if (type == MIN_INVOICE_AMOUNT_LINE_TYPE)
                minLine = line;
            else if (type != TAX_LINE_TYPE && line.isExtend())
                sum += line.getAdjustmentReason() != null ? line.getAdjustmentAmount() : line.getAmount();
        }
        double minimum = invoiceHeader.getCustomer().getMinimumInvoiceAmount(invoiceHeader);
        double lacking = createLine && sum > 0 && sum < minimum ? ABSUtil.round(minimum - sum, 2) : 0;
        if (minLine == null) {
            if (lacking == 0)
                return;
            minLine = new InvoiceLineVarious();
            InvoiceLineType type = new InvoiceLineType(MIN_INVOICE_AMOUNT_LINE_TYPE);
            type.setType(MIN_INVOICE_AMOUNT_LINE_TYPE);
            minLine.setInvoiceLineType(type);
            minLine.setInvoiceHeader(invoiceHeader);
            minLine.setLineNumber(lastLineNumber + 1);
            minLine.setExtend(extend);
            minLine.setAmount(lacking);
            invoiceHeader.getInvoiceLines().add(minLine);
            if (store)
                minLine.setID(pdInvoiceLine.create(minLine));
            return;
        }
        minLine.setAmount(lacking);
        if (store)
            pdInvoiceLine.storeInfo(minLine);
    }
}
