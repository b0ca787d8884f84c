package obvatia.bl.billing;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSUtil;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {
	/**
	 * Builds one invoice as an XML string. With createFileYN false, the Invoice element is wrapped
	 * in InvData carrying the invoice number. Any exception is logged, and an empty string is
	 * returned.
	 */
	public String exportInvoiceXML(InvoiceHeader invoiceHeader,ArrayList invoiceSpecialCharges, boolean createFileYN) throws Exception {
		try
		{
        Customer customer = new Customer();
        customer.setID(invoiceHeader.getCustomer().getID());
        Currency currency = new Currency();
        currency.setID(invoiceHeader.getCustomer().getCurrency().getID());

                // If a load fails, the error is only logged and the export goes on with objects
                // that hold nothing but their IDs.
                try
                {
        		pdCustomer.loadInfo(customer);
        		pdCurrency.load(currency);
                }
                catch(Exception ex){
				    writeInLog(ex.getMessage());
				    ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                }

		// This replaces the header's customer with the freshly loaded one, so the currency must be
		// set again afterwards.
		invoiceHeader.setCustomer(customer);
		invoiceHeader.getCustomer().setCurrency(currency);
	    
	    // price pattern with as many fixed decimals as the customer's currency uses
	    int decimals = invoiceHeader.getCustomer().getCurrency().getDecimals() ;
        String patern = "###0.";
        StringBuilder paternSB = new StringBuilder();
        for (; decimals > 0; decimals--) {
            paternSB.append("0" );
        } 
        patern +=  paternSB.toString();
        DecimalFormat priceFormat = new DecimalFormat(patern + "#");
        priceFormat.setRoundingMode(RoundingMode.HALF_UP);	
        
		String line = "";
        
		if (createFileYN)
			line += "<Invoice>\r\n";
		else{
            line +=	"<InvData InvID =\"" + invoiceHeader.getInvoiceNumber() + "\">\r\n";
            line +=	"<Invoice>\r\n";}
            // The brace above closes the else, so everything from here on is written in both
            // modes.
            line +=	"<ID>" + invoiceHeader.getID()  + "</ID>\r\n"            
            + "<InvoiceDate>" + sdf.format(invoiceHeader.getInvoiceDate()) + "</InvoiceDate>\r\n"
            + "<CODInvoice>" + (invoiceHeader.getOriginalCollectionType() == 1 ? "Y" : "N") + "</CODInvoice>\r\n"
			+ "<PrebilledAmount>" + floatFormat.format(invoiceHeader.getPreBilledAmount()) + "</PrebilledAmount>\r\n"
            + "<TotalPlusAdjustments>" + floatFormat.format(invoiceHeader.getTotalPlusAdjustment()) + "</TotalPlusAdjustments>\r\n"
            + "<TotalMinusAdjustments>" + floatFormat.format(invoiceHeader.getTotalMinusAdjustment()) + "</TotalMinusAdjustments>\r\n"
            + "<PayThisAmount>" + floatFormat.format(invoiceHeader.getPayThisAmount()) + "</PayThisAmount>\r\n"
            + "<CashCollected>" + floatFormat.format(invoiceHeader.getCashCollected()) + "</CashCollected>\r\n"
            + "<UndeliverReasonCode></UndeliverReasonCode>\r\n<PersonIdentification></PersonIdentification>\r\n<MinimumInvoiceAmount>"
            + floatFormat.format(invoiceHeader.getCustomer().getMinimumInvoiceAmount()) + "</MinimumInvoiceAmount>\r\n<Status></Status>\r\n"
            + "<CheckNumber></CheckNumber>\r\n"
            
            + "<Invoice-Items>\r\n";
         
        if ( invoiceHeader.getInvoiceLines() != null)
       {
			Iterator it = invoiceHeader.getInvoiceLines().iterator();
			while (it.hasNext())
			{
		             InvoiceLine invoiceLine= (InvoiceLine) it.next();
		             InvoiceLineProduct invoiceLineProduct= null;
		             InvoiceLineVarious invoiceLineVarious= null;
		             if (invoiceLine instanceof InvoiceLineProduct)
		            	 invoiceLineProduct= (InvoiceLineProduct) invoiceLine; 
		             if (invoiceLine instanceof InvoiceLineVarious)
		            	 invoiceLineVarious= (InvoiceLineVarious) invoiceLine;

		             // A failure here is not caught per line; it ends in the outer handler, and
		             // the whole export returns an empty string.
		             ArrayList lineSpecialCharges =pdInvoiceLine.getSpecChargeCodes(invoiceLine.getID());
		             
		             line +=  "	<Invoice-Item>" + "\r\n"
		             +"		<LineID>" + invoiceLine.getID() + "</LineID>" + "\r\n"
		             + "		<LineNumber>" + invoiceLine.getLineNumber() + "</LineNumber>\r\n"
		             + "		<LineType>" + invoiceLine.getInvoiceLineType().getID() + "</LineType>\r\n"

		             + "		<Code>" + getTextToExport( invoiceLine.getCode() )+ "</Code>\r\n";

		             String str = null;
		             
		             // Product short description plus wearer name is used only for type 1 lines of
		             // subtype 1 or 2 with the whole wearer chain present. Type 18 lines prefix
		             // the code instead.
		             if ((invoiceLineProduct != null && invoiceLineProduct.getProduct() != null && invoiceLineProduct.getWearerEmployment() != null &&  invoiceLineProduct.getWearerEmployment().getWearer() != null)&&   
		                  (invoiceLine.getInvoiceLineType().getID() == 1) &&
		                  ( (invoiceLineProduct.getInvoiceLineSubType() == 1) || 
		                    (invoiceLineProduct.getInvoiceLineSubType() == 2) ) )
		             {
		            	 str = invoiceLineProduct.getProduct().getShortDescription();
		            	 line +=   "		<Description>" + getTextToExport( (str != null) ? str + " " : "") + getTextToExport(invoiceLineProduct.getWearerEmployment().getWearer().getFullName()) + "</Description>\r\n";
		             }
		             else
		               if (invoiceLine.getInvoiceLineType().getID() == 18)
		               {
		            	   line +=   "		<Description>" + getTextToExport( invoiceLine.getCode() )+ " " + getTextToExport(invoiceLine.getDescription()) + "</Description>\r\n";
		               }
		               else
                           line +=   "		<Description>" + getTextToExport(invoiceLine.getDescription()) + "</Description>\r\n";
		             
		             
		             if (invoiceLineProduct != null)
		             {		                
		                line +=   "		<SizeCode>" + ( (invoiceLineProduct.getSizeDefinition() != null) ? getTextToExport(invoiceLineProduct.getSizeDefinition().getCode()) : "")  + "</SizeCode>\r\n"
		                        + "		<FinishingMethodCode>" + ( (invoiceLineProduct.getFinishingMethod() != null) ? getTextToExport(invoiceLineProduct.getFinishingMethod().getCode())  : "") + "</FinishingMethodCode>\r\n";	             
		                if (invoiceLineProduct.getWearerEmployment() != null)
		                {
		                   String bankLocker = ""; 
		                   line +=   "		<WearerNumber>" +  invoiceLineProduct.getWearerEmployment().getWearer().getWearerNumber()   + "</WearerNumber>\r\n"
		                           + "		<WearerName>" + getTextToExport(invoiceLineProduct.getDescription())   + "</WearerName>\r\n";
		                   // Bank and locker are joined with "-" only when the bank text is
		                   // non-empty and the locker is non-null.
		                   if (invoiceLineProduct.getWearerEmployment().getLocker() != null)
		                   {
		                      bankLocker = getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getBank());
		                      if ("".equals(bankLocker) == false)
		                         if (invoiceLineProduct.getWearerEmployment().getLocker().getLocker() != null)
		                            bankLocker = bankLocker + "-";
		                      bankLocker = bankLocker + getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getLocker());
		                   }
		                   line +=   "		<WearerLocker>" + getTextToExport(bankLocker)  + "</WearerLocker>\r\n";
		                }
		                else
		                {
		                   line +=   "		<WearerNumber></WearerNumber>\r\n" +
		                             "		<WearerName></WearerName>\r\n" +
		                             "		<WearerLocker></WearerLocker>\r\n";		                	
		                }
		             }
		             else
		             {
		                line +=  "		<SizeCode></SizeCode>\r\n" +
		                         "		<FinishingMethodCode></FinishingMethodCode>\r\n" +
		                         "		<WearerNumber></WearerNumber>\r\n" +
		                         "		<WearerName></WearerName>\r\n" +
		                         "		<WearerLocker></WearerLocker>\r\n";
		             }



		             line += "		<TaxType>" + invoiceLine.getTaxType() + "</TaxType>\r\n";
             

		             // Non-product lines keep billing method 0, which keeps them out of the
		             // minimum block below.
		             long billingmethod = 0;
		             if (invoiceLineProduct != null)
		             {
		                line +=  "		<BillingMethod>" + invoiceLineProduct.getBillingMethod() + "</BillingMethod>\r\n";
		                billingmethod=invoiceLineProduct.getBillingMethod();
		             }
		             else
		                line +=  "		<BillingMethod>0</BillingMethod>\r\n";

		             if (invoiceLineProduct != null)
		                line +=  "		<FrequencyCode>" + getTextToExport(invoiceLineProduct.getDeliverySchemeCode()) + "</FrequencyCode>\r\n";
		             else
		                line +=  "		<FrequencyCode></FrequencyCode>\r\n";

		             

		             if (invoiceLineProduct != null)
		             {
		                // Types 3 and 4 print quantities with floatFormat; every other type prints
		                // them with integerFormat.
		                if ((invoiceLine.getInvoiceLineType().getID() == 4) || (invoiceLine.getInvoiceLineType().getID() == 3))
		                  line +=   "		<DeliveredQuantity>" + floatFormat.format(invoiceLineProduct.getDeliveredQty())    + "</DeliveredQuantity>\r\n"
		                          + "		<InventoryQuantity>" + floatFormat.format(invoiceLineProduct.getInventoryQty())   + "</InventoryQuantity>\r\n";
		                else
		                {
		                   // -999 is exported as an empty quantity
		                   if (invoiceLineProduct.getDeliveredQty() == -999.0)
		                      line += "		<DeliveredQuantity></DeliveredQuantity>\r\n"; 
		                   else
		                      if ((invoiceLine.getInvoiceLineType().getID() == 7) || (invoiceLine.getInvoiceLineType().getID() == 8))
		                         line += "		<DeliveredQuantity>0</DeliveredQuantity>\r\n"; 
		                      else
		                         line += "		<DeliveredQuantity>" + integerFormat.format(invoiceLineProduct.getDeliveredQty())   + "</DeliveredQuantity>\r\n";

		                   // -999 marks an unknown inventory quantity, exported as an empty tag.
		                   if (invoiceLineProduct.getInventoryQty() == -999.0)
		                      line += "		<InventoryQuantity></InventoryQuantity>\r\n";
		                   else 
		                      line += "		<InventoryQuantity>" + integerFormat.format(invoiceLineProduct.getInventoryQty()) + "</InventoryQuantity>\r\n";
		                }
		             }
		             else
		                line +=  "		<DeliveredQuantity>0</DeliveredQuantity>\r\n" +
		                         "		<InventoryQuantity>0</InventoryQuantity>\r\n";		             

		             if ((invoiceLine.getInvoiceLineType().getID() == 4) || (invoiceLine.getInvoiceLineType().getID() == 3) )
		                line +=  "		<PreBilledQuantity>" + floatFormat.format(invoiceLine.getBilledQty())  + "</PreBilledQuantity>\r\n"
		                       + "		<AdjustmentQuantity>" + floatFormat.format(invoiceLine.getAdjustmentBilledQty()) + "</AdjustmentQuantity>\r\n";
		             else
		                line +=  "		<PreBilledQuantity>" + integerFormat.format(invoiceLine.getBilledQty())  + "</PreBilledQuantity>\r\n"
		                       + "		<AdjustmentQuantity>" + integerFormat.format(invoiceLine.getAdjustmentBilledQty()) + "</AdjustmentQuantity>\r\n";

		             if (invoiceLineProduct != null)
                       line +=    "		<AdjustmentDeliveredQuantity>" + floatFormat.format(invoiceLineProduct.getAdjustmentDeliveredQty()) + "</AdjustmentDeliveredQuantity>\r\n";
		             else 
                        line +=    "		<AdjustmentDeliveredQuantity>0.0</AdjustmentDeliveredQuantity>\r\n";
		                        
		             // The discount is a percentage taken off the unit price. A price of 10 with a
		             // discount of 15 gives 8.5, printed "8.50" for a two-decimal currency.
		             double netPrice = invoiceLine.getPrice() * (100.0 - invoiceLine.getDiscountPercentage()) / 100.0;
		             line +=   "		<PrebilledAmount>" + floatFormat.format(invoiceLine.getAmount()) + "</PrebilledAmount>\r\n"
		                     + "		<AdjustmentAmount>" + floatFormat.format(invoiceLine.getAdjustmentAmount()) + "</AdjustmentAmount>\r\n"
		                     + "		<Price>" + priceFormat.format(netPrice) + "</Price>\r\n";


		             if (invoiceLineVarious != null)
		                line +=   "		<Percentage>" + invoiceLineVarious.getPercentage()  + "</Percentage>\r\n"
		                        + "		<OverAmount>" + floatFormat.format(invoiceLineVarious.getOverAmount())  + "</OverAmount>\r\n";
		             else
		                line +=  "		<Percentage>0</Percentage>\r\n" +
		                         "		<OverAmount>0</OverAmount>\r\n";

		             
		             line +=  "		<AdjustmentReasonCode>" + ((invoiceLine.getAdjustmentReason() != null) ? getTextToExport(invoiceLine.getAdjustmentReason().getCode())  : "" ) + "</AdjustmentReasonCode>\r\n"
		                    + "		<Extend>" + (invoiceLine.isExtend() ? "Y" : "N") + "</Extend>\r\n"
		                    + "		<SubjectToMinimum>" + (invoiceLine.isSubjectToMinimum() ? "Y" : "N") + "</SubjectToMinimum>\r\n";


		             // Minimum and maximum tags are written only for type 16 lines whose charge is
		             // found and is not a fixed amount; otherwise both tags are absent rather than
		             // empty.
		             if(invoiceLine.getInvoiceLineType().getID() == 16)
		             {
		            	 
		               CustomerSpecialCharge csc = null;
		    		   try
		    		   {
						csc = pdCustomerSpecialCharge.getCustomerSpecialChargeMinMaxSpecificOrDefault(invoiceHeader.getCustomer().getID(), invoiceLine.getCode());
		    		   }
			    	   catch(Exception ex){
		               ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
					   }
		    		   if(csc != null && !csc.isFixedAmount())
		    		   {
		    			   line +=  "		<MinimumAmount>" + ((csc.isHasMinim()) ? floatFormat.format(csc.getMinimumAmount()) : "" ) + "</MinimumAmount>\r\n"
				                    + "		<MaximumAmount>" + ((csc.isHasMaxim()) ? floatFormat.format(csc.getMaximumAmount()) : "" ) + "</MaximumAmount>\r\n";
		    		   }
		             }
                     // Each invoice-level special charge gets its own numbered tag, filled only
                     // when this line carries that charge, so tag N means the same charge on every
                     // line. With three invoice charges, tags 1 to 3 follow that rule and 4 and 5
                     // are padded empty; with seven charges, tags 1 to 7 are written and nothing
                     // is padded. The list must not be null whenever there are lines.
                     StringBuilder sb = new StringBuilder(line);
		             for (int i=0; i < invoiceSpecialCharges.size(); i++)
		             {
                        int index = i+1;
		            	 // Membership uses equals, so the charge objects from both lists must
		            	 // compare equal by value.
		            	 if(lineSpecialCharges.contains(invoiceSpecialCharges.get(i))){
                            ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{"\t","\t", "<SpecialChargeCode", String.valueOf(index), ">", getTextToExport(invoiceSpecialCharges.get(i).toString()),"</SpecialChargeCode",String.valueOf(index), ">", "\r\n" });
		            		 
		            	 }else{
                            ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{"\t","\t", "<SpecialChargeCode", String.valueOf(index), ">",  "</SpecialChargeCode", String.valueOf(index), ">", "\r\n" });
		            	 }
		             }
                     // pad with empty special charge codes up to five
                     for (int i=invoiceSpecialCharges.size(); i < 5; i++)
                     {
                     int index = i+1;
                 
                     ABSUtil.concatenateStringsToStringBuilder(sb, new String[]{"\t","\t", "<SpecialChargeCode", String.valueOf(index), ">",  "</SpecialChargeCode", String.valueOf(index), ">", "\r\n" });
                     }
                     line = sb.toString();
                     line += "		<OrderingReasonCode>" + "" + "</OrderingReasonCode>\r\n"
		                   + "		<OrderQty>" + 0 + "</OrderQty>\r\n";
		             
                     double minQty = 0;
                     int    minFreq = 0;
                     double minPerc = 0;
                    ProductListPerCustomer plpc = null;
		            // Minimum quantity, frequency and percentage are filled only for type 1 lines
		            // with billing method 2; all other lines export zeros.
		            if (  invoiceLine.getInvoiceLineType().getID() == 1 &&
		                          billingmethod == 2 &&
		                          invoiceLineProduct != null )
		            {
		                if (invoiceLineProduct.getMinPercentage() == 0.0)
		                   minQty = invoiceLineProduct.getMinQuantity();
		                else
		                {
		                   // For a percentage minimum, the quantity is that share of inventory. 20
		                   // percent of 37 gives 7.4, passed to ABSUtil.round with zero decimals.
		                   minQty = ABSUtil.round(invoiceLineProduct.getMinPercentage() * invoiceLineProduct.getInventoryQty() / 100.0 , 0); 
		                }		            	
		                minPerc = invoiceLineProduct.getMinPercentage();
		                
		                try{
                            // A null size or finishing method throws here, and the throw is
                            // swallowed, leaving plpc null and minFreq 0.
                            plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(), invoiceHeader.getCustomer().getID(), 
			                   invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(), 
                           invoiceLineProduct.getFinishingMethod().getID());		            	
		                   if (plpc != null)
		                     minFreq = plpc.getMinFrequency();		                   
		                   
		                }
		                catch(Exception e)
		                {
		                }
		            }
                    line += "		<MinQty>" + integerFormat.format(minQty) + "</MinQty>\r\n";
                    line += "		<MinFreq>" + minFreq +  "</MinFreq>\r\n";
                    line +=   "		<MinPerc>" + integerFormat.format(minPerc) + "</MinPerc>\r\n";

                    int ser = 0;
                    long qtyToPick = 0;
		            if (  (invoiceLine.getInvoiceLineType().getID()==1 || 
                           invoiceLine.getInvoiceLineType().getID()==2) && 
                            invoiceLineProduct != null && invoiceLineProduct.getProduct() != null && invoiceLineProduct.getSizeDefinition() != null && 
                          invoiceLineProduct.getFinishingMethod() != null                     
                        )
		            {
		                // This reuses the row already fetched for the minimum block, so the lookup
		                // runs at most once per line.
		                if (plpc == null)
		                {
		                	try{
                            plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(), invoiceHeader.getCustomer().getID(), 
			                        invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(), 
                                    invoiceLineProduct.getFinishingMethod().getID());
		                	}
		                	catch(Exception e)
		                	{}
		                }
		                if (plpc != null)
		                {
		                	// SER is set to the soil count method only for straight even exchange
		                	// rows whose method is not 3; otherwise it stays 0.
		                	if(plpc.getSoilCountMethod() != 3)
		                		if (plpc.isStraightEvenExchange())
		                			ser = plpc.getSoilCountMethod();
		                	// The pick quantity is fetched only for a nonzero SER; a failed lookup
		                	// leaves it at 0.
		                	if(ser!=0)
		                	try{
		                		qtyToPick = pdStraightEvenReturn.getQtyToPick(invoiceHeader.getCustomer().getID(),invoiceHeader.getStop().getID(), invoiceLineProduct.getProduct().getID(), 
		                				invoiceLineProduct.getSizeDefinition().getID(), invoiceLineProduct.getFinishingMethod().getID(), invoiceHeader.getInvoiceDate());
		                	}
                            catch(Exception e){
                            }
		                	
		                }
		            }
		                   line += "		<SER>" + integerFormat.format(ser) + "</SER>\r\n";
		                   line += "		<QtyToPick>" + integerFormat.format(qtyToPick)+ "</QtyToPick>\r\n";
		                   // PickUpQty stays empty for SER 0 or 1 and otherwise repeats QtyToPick.
		                   if (ser == 1 || ser == 0) line += "		<PickUpQty>" + "" + "</PickUpQty>\r\n";
		                   else  line += "		<PickUpQty>" + integerFormat.format(qtyToPick) + "</PickUpQty>\r\n";
		                    
		            line += "	</Invoice-Item>\r\n";

			}
		   }
           line += "</Invoice-Items>\r\n" +
                   "</Invoice>\r\n";	
		// The InvData wrapper opened at the top is closed only in the same mode.
		if (!createFileYN)	
		    line+= "</InvData>";
        return line;
		}
		catch(Exception ex){
			writeInLog(ex.getMessage(), 3);
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            return "";
		}
	}
}
