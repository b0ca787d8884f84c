package obvatia.bl.invgen.line;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Creates the wash invoice line (type 2) of a product list entry: the pieces delivered by the
 * delivery notes of the invoice's period. A simulated invoice expects the entry's delivery quantity
 * at each delivery of the period that has no delivery note yet. With the module UNDERUSE the
 * customer pays at least its delivery quantity at each delivery. A customer whose deliveries are
 * invoiced directly gets no wash line on its periodic invoice.
 */
@Service
@Scope(value=ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InvoiceLineWash extends AbstractInvoiceLineGenerator_PLPCbased
{
	InvoiceLineWash()
	{
		super(2, 0);
	}

	@Override
	public void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException
	{
		if (!isInvoiceLineTypeDefined(2) || !plpc.shouldInvoice(2, 0))
			return;
		if (customer.isDirectInvDeliveries() && !custInvGen.isDirectInvoice())
			return; // the deliveries were invoiced on direct invoices

		double delivered = invoiceEntities.getCalculatedAmountsPerPLPC(custInvGen, deliveryNotes, plpc).get(AMOUNTS.DELIVEREDAMOUNT).doubleValue();
		if (custInvGen.isSimulation())
			delivered += plpc.getDeliveryQuantity() * custInvGen.getExpectedDeliveries();

		double billed = delivered;
		if (custInvGen.hasUnderUse())
			billed = Math.max(delivered, plpc.getDeliveryQuantity() * custInvGen.getNoOfDeliveries());
		if (billed == 0)
			return;

		double price = plpc.getPrice(ProductListPerCustomer.PRICE_WASH);
		if (invoiceLineUtilityBean.checkInvoiceLineData(custInvGen, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), price, delivered, "Wash", invoiceHeader.getCustomer().getNumber()))
		{
			InvoiceLineProduct washInvoiceLine = createProductInvoiceLineUS(invoiceEntities.getInvoiceLineTypes().get(2), invoiceHeader,
					plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(),
					plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, plpc.getCurrentDiscountValue(ProductListPerCustomer.PRICE_WASH), delivered, billed, 0, true, taxGroup,
					PersistentObject.union(specialCharges, (List)invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(2)), custSpecChargeAmounts,
					price, true, plpc.getProcessBU_ID(), plpc, false /* export */);
			washInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
			setSpecialSizeGroupPrice(washInvoiceLine, plpc, invoiceHeader, ProductListPerCustomer.PRICE_WASH);
			invoiceHeader.getInvoiceLines().add(washInvoiceLine);
		}
	}

	@Override
	protected String getClassName()
	{
		return "Wash";
	}
}
