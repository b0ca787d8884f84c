/*
 * Builds the loss-replacement invoice line for a product list entry, using the same wash/rent and
 * zero-price gates as InvoiceLineReplace. Its quantity comes from the per-entry calculated
 * delivery amounts rather than from an inherited field. A linen product with an existing wash or
 * rent line gets the REPLACEAMOUNTLOSS amount and a price that may be cut to a loss percentage.
 * Under US delivery days, the billed quantity also counts earlier generated replacements. The
 * line, marked with subtype 1, is appended to the invoice header only when that billed quantity is
 * non-zero.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value=ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InvoiceLineReplaceLoss extends AbstractInvoiceLineGenerator_PLPCbased
{
	InvoiceLineReplaceLoss()
	{
		super(7, 0);
	}

	@Override
	public void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException
	{
		if (!custInvGen.isInvoiceLineTypeDefined(1) && !custInvGen.isInvoiceLineTypeDefined(2))
			return; // neither the wash nor the rent invoice line type is defined

		if (plpc.isPriceZero(3))
			return; // not interesting

		if (plpc.shouldInvoice(7, 0))
		{
			double replaceAmountLoss = 0;
			Date lastCustomerInvoicedBillingDate = null;
			
			Date lastInvoicedBillingDateForPLPC= null;
			
			// Declared as int, so the sums assigned below are truncated; it stays 0 unless the
			// extend path runs.
			int replaceAmountLossBilled = 0;
			
			lastCustomerInvoicedBillingDate= invoiceLineUtilityBean.getLastCustomerBillingDate(invoiceHeader, settingsAndModules);
		
			if (plpc.getProduct().getTypeOfMerchandise() != 1)
				custInvGen.write_warningLOG("\t\t\tCustomer " + invoiceHeader.getCustomer().getNumber() + ": Replacement ignored. This is not linen. Quantity = " + replaceAmountLoss);
			else if (!invoiceLineUtilityBean.existsWashOrRentLine(plpc, invoiceHeader))
				custInvGen.write_warningLOG("\t\t\tCustomer " + invoiceHeader.getCustomer().getNumber() + ": Replacement ignored. Neither rent nor wash created.");
			else
			{	
				
				// Amounts are calculated for this entry from the inherited deliveryNotes, and the
				// loss amount is added to the zero start value.
				HashMap<AMOUNTS, Double> deliveredAmounts = invoiceEntities.getCalculatedAmountsPerPLPC(custInvGen, deliveryNotes, plpc);
				
				replaceAmountLoss += deliveredAmounts.get(AMOUNTS.REPLACEAMOUNTLOSS);

				double price = retrieveChargeReplacementBasedRVPrice(plpc);
				
				// the loss is charged at a percentage of the replacement price
				if (settingsAndModules.hasModule("LOSSCHARGEPERCENTAGE"))
				{
					// Example: a price of 20 with a loss percentage of 25 becomes 25 * 20 / 100 =
					// 5.
					double percentageLoss = plpc.getLossChargePercentage();
					price = (percentageLoss * price)/100;
				}
				
				double discount = plpc.getCurrentDiscountValue(3);
				
				int directInvoiceHandlingCharges = settingsAndModules.getDirectInvoiceHandlingCharges();
				
				// Same rule as for plain replacements: true with US delivery days under mode 0, or
				// mode 1 with the customer billed linen on the invoice date, or mode 2 with this
				// entry billed on it.
				boolean replaceExtend = settingsAndModules.isDeliveryDaysUS() && (
										(directInvoiceHandlingCharges == 0) ||
										((directInvoiceHandlingCharges == 1) && invoiceHeader.getCustomer().isBilledLinenOnDate(invoiceHeader.getInvoiceDate())) || 
										((directInvoiceHandlingCharges== 2) && 
												plpc.isBilledOnDate(invoiceHeader.getInvoiceDate()))
										);	
				
				if (settingsAndModules.isDeliveryDaysUS() && replaceExtend && directInvoiceHandlingCharges != 0 )
				{
					
					if( directInvoiceHandlingCharges == 1)
					{
						// Passes 1 where the plain replacement passes 0 as the fifth argument, and
						// adds the loss quantity. The cast truncates, so 2.0 plus 1.5 gives 3.
						replaceAmountLossBilled = (int)(replaceAmountLoss +
								pdInvoiceLine.getBilledAmountReplacementGenerated(customer.getID(), plpc.getProduct().getID(), 
									plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), 1, (lastCustomerInvoicedBillingDate != null) ? lastCustomerInvoicedBillingDate: ABSUtil.getDatePlusDays(invoiceHeader.getInvoiceDate(), -7), invoiceHeader.getInvoiceDate(), !replaceExtend));
					
					}else //productlist
					{
						// Unlike the plain replacement path, the per-entry last invoiced date is
						// fetched without first checking for earlier invoiced replacements; a null
						// result falls back to seven days before the invoice date.
						lastInvoicedBillingDateForPLPC = pdInvoiceLine.getLastInvoicedBillingDateForPLPC(customer.getID(), plpc.getProduct().getID(), 
								plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID());
						
						replaceAmountLossBilled = (int)(replaceAmountLoss +
								pdInvoiceLine.getBilledAmountReplacementGenerated(customer.getID(), plpc.getProduct().getID(), 
										plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), 1, (lastInvoicedBillingDateForPLPC != null) ? lastInvoicedBillingDateForPLPC: ABSUtil.getDatePlusDays(invoiceHeader.getInvoiceDate(), -7), invoiceHeader.getInvoiceDate(), !replaceExtend));
					}
				}

				// Validation uses the loss quantity, while creation depends on the billed quantity
				// alone. With billed at 0, no line is added, which covers every case outside the
				// extend path with mode 1 or 2.
				if (invoiceLineUtilityBean.checkInvoiceLineData(custInvGen, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), price, replaceAmountLoss, "Replace", invoiceHeader.getCustomer().getNumber()))																
					if(!(replaceAmountLossBilled==0))
					{
						// The billed quantity is passed as it is, without the fallback to the raw
						// quantity used for plain replacements.
						InvoiceLineProduct replaceInvoiceLine = createProductInvoiceLineUS((InvoiceLineType)invoiceEntities.getInvoiceLineTypes().get(7), invoiceHeader,
								plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(),
								plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, discount, replaceAmountLoss, (int)replaceAmountLossBilled, 0, true, taxGroup, 
								PersistentObject.union(specialCharges, (List)invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(7)), custSpecChargeAmounts,
								price, true, plpc.getProcessBU_ID(), plpc, false /* export */);
						
						// Only this generator sets subtype 1; the plain replacement line uses the
						// same line type 7 without it.
						replaceInvoiceLine.setInvoiceLineSubType(1L);
						// Numbered from the shared counter, then given the entry's delayed even
						// exchange and the special size group price with code 3 before it joins
						// the header's lines.
						replaceInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
						replaceInvoiceLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
	
						setSpecialSizeGroupPrice(replaceInvoiceLine, plpc, invoiceHeader, 3);
						invoiceHeader.getInvoiceLines().add(replaceInvoiceLine);
		                replaceInvoiceLine.setExtend(replaceExtend);
					
					}
				
			}
		} 
	}

	/**
	 * Label for this generator, distinct from the plain replacement's "Replace".
	 */
	@Override
	protected String getClassName()
	{
		return "Loss Replacement";
	}

}
