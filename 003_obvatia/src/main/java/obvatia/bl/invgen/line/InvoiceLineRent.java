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
 * Creates the rent invoice line (type 1) of a product list entry: the pieces the customer has in
 * circulation, for each week of the invoice's period. A direct invoice bills no rent.
 */
@Service
@Scope(value=ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InvoiceLineRent extends AbstractInvoiceLineGenerator_PLPCbased
{
	InvoiceLineRent()
	{
		super(1, 0);
	}

	@Override
	public void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException
	{
		if (!isInvoiceLineTypeDefined(1) || !plpc.shouldInvoice(1, 0) || custInvGen.isDirectInvoice())
			return;

		double quantity = plpc.getCirculationQuantity();
		int weeks = custInvGen.getRentPeriods();
		if (quantity == 0 || weeks == 0)
			return;

		// An entry without a rent price still gets its line, so that the missing price is reported.
		double price = plpc.getPrice(ProductListPerCustomer.PRICE_RENT);
		if (invoiceLineUtilityBean.checkInvoiceLineData(custInvGen, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), price, quantity, "Rent", invoiceHeader.getCustomer().getNumber()))
		{
			InvoiceLineProduct rentInvoiceLine = createProductInvoiceLineUS(invoiceEntities.getInvoiceLineTypes().get(1), invoiceHeader,
					plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(),
					plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, plpc.getCurrentDiscountValue(ProductListPerCustomer.PRICE_RENT), quantity, quantity, weeks, true, taxGroup,
					PersistentObject.union(specialCharges, (List)invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(1)), custSpecChargeAmounts,
					price, true, plpc.getProcessBU_ID(), plpc, false /* export */);
			rentInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
			setSpecialSizeGroupPrice(rentInvoiceLine, plpc, invoiceHeader, ProductListPerCustomer.PRICE_RENT);
			invoiceHeader.getInvoiceLines().add(rentInvoiceLine);
		}
	}

	@Override
	protected String getClassName()
	{
		return "Rent";
	}
}
