/*
 * Builds at most one replacement invoice line per product list entry and invoice. It works from
 * inherited state such as settingsAndModules, customer, pdInvoiceLine and replaceAmount.
 * doGenerateDirectLines returns early unless a wash or rent line type is defined and the entry's
 * price checked with code 3 is non-zero. It then requires a linen product that already has a wash
 * or rent line on the invoice. It works out a billed quantity, validates the line data and appends
 * the new line to the invoice header's line list.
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
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Creates the replacement invoice line of a product list entry.
 * When delivery days are handled per customer or per product list, the billed amount
 * also includes the replacements already generated since the last invoiced billing date.
 */
@Service
@Scope(value=ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class InvoiceLineReplace extends AbstractInvoiceLineGenerator_PLPCbased
{
	/**
	 * Passes 7 and 0 to the base generator; the same pair is given to shouldInvoice below.
	 */
	InvoiceLineReplace()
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
		
		Date lastCustomerInvoicedBillingDate = null; 
		
		// Fetched before any branch and may be null; it is used only as the window start when
		// directInvoiceHandlingCharges is 1.
		lastCustomerInvoicedBillingDate= invoiceLineUtilityBean.getLastCustomerBillingDate(invoiceHeader, settingsAndModules);
		
		int directInvoiceHandlingCharges = settingsAndModules.getDirectInvoiceHandlingCharges();
		
		// True only with US delivery days and one of these: mode 0; mode 1 with the customer
		// billed linen on the invoice date; or mode 2 with this entry billed on that date. Any
		// other mode value gives false. Example: mode 1 with the customer billed that day yields
		// true.
		boolean replaceExtend = settingsAndModules.isDeliveryDaysUS() && (
									(directInvoiceHandlingCharges == 0) ||
									((directInvoiceHandlingCharges == 1) && invoiceHeader.getCustomer().isBilledLinenOnDate(invoiceHeader.getInvoiceDate())) || 
									((directInvoiceHandlingCharges== 2) && 
											plpc.isBilledOnDate(invoiceHeader.getInvoiceDate()))
									);		
		
			// The locally defined line type 7 and the entry's own invoicing rule must both hold
			// before anything is logged or created.
			if (isInvoiceLineTypeDefined(7) && plpc.shouldInvoice(7, 0))
			{				  
				if (plpc.getProduct().getTypeOfMerchandise() != 1)
					custInvGen.write_warningLOG("\t\t\tCustomer " + invoiceHeader.getCustomer().getNumber() + ": Replacement ignored. This is not linen. Quantity = " + replaceAmount);
				else if (!invoiceLineUtilityBean.existsWashOrRentLine(plpc, invoiceHeader))
					custInvGen.write_warningLOG("\t\t\tCustomer " + invoiceHeader.getCustomer().getNumber() + ": Replacement ignored. Neither rent nor wash created.");
				else
				{
					// Price comes from the base class's replacement-value lookup, and the discount
					// from the entry's current discount with code 3.
					double price = retrieveChargeReplacementBasedRVPrice(plpc);
					double discount = plpc.getCurrentDiscountValue(3);
					double replaceAmountBilled=0.0;
					
					Date lastInvoicedBillingDateForPLPC=null;
					
					// The billed quantity stays 0.0 unless the extend path applies with mode 1 or
					// 2; mode 0 then gets the raw quantity through the fallback in the
					// line-creation call.
					if (settingsAndModules.isDeliveryDaysUS() && replaceExtend && directInvoiceHandlingCharges != 0 )
					{
							if( directInvoiceHandlingCharges == 1)
							{
								// Adds replacements already generated for the same product, size
								// and finishing method to the current quantity. The window runs
								// from the customer's last billing date, or seven days before the
								// invoice date when that is null, up to the invoice date. The last
								// argument is false here because replaceExtend is true. Example:
								// quantity 3 plus 2 generated gives 5.
								replaceAmountBilled = replaceAmount + pdInvoiceLine.getBilledAmountReplacementGenerated(customer.getID(), plpc.getProduct().getID(), 
										plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), 0, (lastCustomerInvoicedBillingDate != null) ? lastCustomerInvoicedBillingDate: ABSUtil.getDatePlusDays(invoiceHeader.getInvoiceDate(), -7), invoiceHeader.getInvoiceDate(), !replaceExtend);
							
							}else //productlist
							{
								// The per-entry last invoiced date is looked up only when the
								// customer already has an invoiced replacement; otherwise it stays
								// null and the window starts seven days back.
								if (pdInvoiceLine.existsReplacementInvoicedForCustomer(customer.getID()))
								{
									lastInvoicedBillingDateForPLPC = pdInvoiceLine.getLastInvoicedBillingDateForPLPC(customer.getID(), plpc.getProduct().getID(), 
										plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID());
								}
								
								replaceAmountBilled = replaceAmount;
								if(lastInvoicedBillingDateForPLPC != null  || replaceExtend == true )
								{
									
									replaceAmountBilled = replaceAmount + pdInvoiceLine.getBilledAmountReplacementGenerated(customer.getID(), plpc.getProduct().getID(), 
										plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), 0, (lastInvoicedBillingDateForPLPC != null) ? lastInvoicedBillingDateForPLPC: ABSUtil.getDatePlusDays(invoiceHeader.getInvoiceDate(), -7), invoiceHeader.getInvoiceDate(), !replaceExtend);
								}
								}
							
					}
					
					// The check uses the raw quantity; the line is then skipped only when both the
					// raw and the billed quantities are zero.
					if (invoiceLineUtilityBean.checkInvoiceLineData(custInvGen, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), price, replaceAmount, "Replace", invoiceHeader.getCustomer().getNumber()))
						if(!(replaceAmountBilled==0 && replaceAmount==0)){
							// A zero billed quantity falls back to the raw quantity. The charge
							// list merges the special charges with the customer-specific charges
							// for line type 7.
							InvoiceLineProduct replaceInvoiceLine = createProductInvoiceLineUS((InvoiceLineType)invoiceEntities.getInvoiceLineTypes().get(7), invoiceHeader,
									plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(),
									plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, discount, replaceAmount, (replaceAmountBilled!=0)? replaceAmountBilled:replaceAmount, 0, true, taxGroup, 
									PersistentObject.union(specialCharges, (List)invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(7)), custSpecChargeAmounts,
									price, true , plpc.getProcessBU_ID(), plpc, false /* export */);
	
							// Line numbers come from a shared counter, so each added line takes
							// the next number in call order.
							replaceInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
							replaceInvoiceLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
							setSpecialSizeGroupPrice(replaceInvoiceLine, plpc, invoiceHeader, 3);
							invoiceHeader.getInvoiceLines().add(replaceInvoiceLine);
							// The extend flag is set on the same object after it is already in the
							// header's list.
							replaceInvoiceLine.setExtend(replaceExtend);
							
						}
				}
			}
		}		

	@Override
	protected String getClassName()
	{
		return "Replace";
	}		

}
