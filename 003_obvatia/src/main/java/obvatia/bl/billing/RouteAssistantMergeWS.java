package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The Route Assistant services' recalculation of an invoice that the route changed: its sales tax
 * lines.
 */
@Service
@Scope("prototype")
public class RouteAssistantMergeWS {

    private IPDInvoiceLine invoiceLines;

    /**
     * Gets the persistence the recalculation writes through.
     */
    public void initPD() throws ServerArchipelException {
        invoiceLines = Main.getBean(IPDInvoiceLine.class);
    }

    /**
     * Sets the invoice's tax lines (type 18) to the state's sales tax (the maintenance's state tax
     * group) on the extended lines (their adjusted amount when adjusted); no tax without a state tax
     * group.
     */
    public void updateTaxes(InvoiceHeader invoiceHeader, InvoiceManualMaintenance invoiceManualMaintenance) throws ServerArchipelException {
        TaxGroup taxGroup = invoiceManualMaintenance.getStatesTaxGroup();
        double taxable = 0;
        for (InvoiceLine line : invoiceHeader.getInvoiceLines()) {
            if (line.getInvoiceLineType().getID() != InvoiceManualMaintenance.TAX_LINE_TYPE && line.isExtend())
                taxable += line.getAdjustmentReason() != null ? line.getAdjustmentAmount() : line.getAmount();
        }
        double tax = taxGroup == null ? 0 : ABSUtil.round(taxable * taxGroup.getPercentage() / 100, 2);
        for (InvoiceLine line : invoiceHeader.getInvoiceLines()) {
            if (line.getInvoiceLineType().getID() == InvoiceManualMaintenance.TAX_LINE_TYPE) {
                line.setAmount(tax);
                invoiceLines.storeInfo(line);
            }
        }
    }
}
