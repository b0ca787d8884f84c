package obvatia.bl.billing;
import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ED;
import static obvatia.bl.billing.IRouteAssistantBasicWebServices.ST;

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

/**
 * Builds the invoice export for the PDA handheld. It either takes the text from
 * getExportInvoiceForPDA or writes each tag from the loaded invoice. Prototype scope makes Spring
 * create a new instance for each injection or lookup.
 */
@Service
@Scope(value = "prototype")
public class RouteAssistantWebServices 
		extends RouteAssistantEUWS {

	/*
	===========================================================================================================================================
							PDA - HANDHELD
	===========================================================================================================================================
	*/

	/******************************************************************************************
							Export Invoice ZipXML 
	******************************************************************************************/
	public StringBuffer exportInvoiceZipXML(InvoiceHeader invoiceHeader, ArrayList invoiceSpecialCharges, boolean createFileYN) throws Exception{

		// Any exception in the export is logged and the method returns null instead of throwing,
		// so callers must expect null.
		try {
			//---- Obtain basic info of the Customer
			Customer customer = new Customer();
			// If the lookup below throws, the header keeps this customer, which holds only the ID.
			customer.setID(invoiceHeader.getCustomer().getID());
			try {
				customer = pdCustomer.getCustomerMinimalInfoForPDA(invoiceHeader.getCustomer().getID());
			} catch(Exception ex) {
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			invoiceHeader.setCustomer(customer);			
			
			//---- Retrieve the right number of Digits for the Unit Price
			int decimals = invoiceHeader.getCustomer().getCurrency().getDecimals();
			// The pattern keeps the currency's decimals as a minimum plus one optional digit. With
			// 2 decimals it is "###0.00#", so 12.5 prints 12.50 and 12.3456 prints 12.346. With 0
			// decimals it is "###0.#".
			String patern = "###0.";
			StringBuilder paternSB = new StringBuilder();
			// This loop uses up the local count, so later code reads the decimals from the
			// currency again.
			while(decimals>0){
				paternSB.append("0"); decimals--;
			}
			patern = patern + paternSB.toString();
			DecimalFormat priceFormat = new DecimalFormat(patern+ "#");
	        // HALF_UP replaces DecimalFormat's default HALF_EVEN. With 1 currency decimal the
	        // pattern keeps 2 places, so 0.125 prints as 0.13, not 0.12.
	        priceFormat.setRoundingMode(RoundingMode.HALF_UP);

			StringBuffer line = new StringBuffer( "" );			
			
			//------------------------------------
			// The file has to be structured as follows:
			//------------------------------------
			if (ABSUtil.getUseOracleExpInvPDA()){
			//------------------------------------
			// Oracle:
			//------------------------------------
				if (!createFileYN){
					// Outside file mode the invoice is wrapped in an InvD element carrying the
					// invoice number. The closing tag follows the body.
					line.append(ST + "InvD InvID =\"" + invoiceHeader.getInvoiceNumber() + "\"" + ED);
				}

				//-- Invoice
				String expInvoices = pdInvoiceHeader.getExportInvoiceForPDA(
						invoiceHeader.getID(), invoiceSpecialCharges, invoiceHeader.getCustomer().getCurrency().getDecimals(), invoiceHeader.getCustomer().getMinimumInvoiceAmount());
				// Turns the angle brackets in the text returned for this invoice into ST and ED,
				// matching the manual branch's output. replaceAll gives $ and \ a special meaning
				// in its replacement.
				expInvoices = expInvoices.replaceAll("<", ST);
				expInvoices = expInvoices.replaceAll(">", ED);
				line.append(expInvoices);
				
				if (!createFileYN){
					line.append(ST + "/InvD" + ED);
				}
			//------------------------------------
			} else {
			// Manual:
			//------------------------------------
				//---- Obtain Invoice Lines
				try {
					// A load failure is only logged. The export goes on with whatever was loaded,
					// and a null line list gives an empty IIS element.
					pdInvoiceHeader.loadInfo(invoiceHeader);
					pdInvoiceHeader.loadDetails(invoiceHeader);
				} catch(Exception ex){
					writeInLog(ex.getMessage(), 3);
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				}

				//------------------------------
				// Invoice
				if (createFileYN){
					// File output starts directly at Invoice, without the InvD wrapper.
					line.append(ST + "Invoice" + ED);
				} else {
					line.append(ST + "InvD InvID =\"" + invoiceHeader.getInvoiceNumber() + "\"" + ED + ST + "Invoice" + ED);
				}
				//---- ID
				line.append(		       
						ST + "ID" + ED + invoiceHeader.getID() +
						ST  +"/ID" + ED );
				//---- DATE
				line.append(		       
						ST + "DAT" + ED + sdf.format(invoiceHeader.getInvoiceDate()) + 
						ST + "/DAT" + ED );
				//---- INV TYPE
				line.append(		       
						ST + "TYPE" + ED + invoiceHeader.getInvoiceType() + 
						ST + "/TYPE" + ED );
				//---- COD
				line.append(
						ST + "COD" + ED + (invoiceHeader.getOriginalCollectionType()==1 ? "Y" : "N") + 
						ST + "/COD" + ED );
				//---- PAID AMOUNT
				line.append(
						ST + "PAM" + ED + floatFormat.format(invoiceHeader.getPreBilledAmount()) + 
						ST + "/PAM" + ED );
				//---- TOTAL + ADJ.
				line.append(
						ST + "TPL" + ED + floatFormat.format(invoiceHeader.getTotalPlusAdjustment()) + 
						ST + "/TPL" + ED );
				//---- TOTAL - ADJ.
				line.append(
						ST + "TMA" + ED + floatFormat.format(invoiceHeader.getTotalMinusAdjustment()) + 
						ST + "/TMA" + ED );
				//---- PAY THIS AMOUNT
				line.append(
						ST + "PAY" + ED + floatFormat.format(invoiceHeader.getPayThisAmount()) + 
						ST + "/PAY" + ED );
				//---- Cash Collected
				line.append(
						ST + "COL" + ED + floatFormat.format(invoiceHeader.getCashCollected()) + 
						ST + "/COL" + ED );
				//---- Un-Delivery reason
				line.append(
						ST + "UND/" + ED +
						ST + "PID/" + ED );
				//---- Min Invoice Amount
				line.append(
						ST + "MIN" + ED + floatFormat.format(invoiceHeader.getCustomer().getMinimumInvoiceAmount()) + 
						ST  +"/MIN" + ED );
				//---- Status
				line.append(
						ST + "STA/" + ED +
						ST + "CHK/" + ED );
				//--- INVOICE LINES
				line.append(
						ST + "IIS" + ED );
				if(invoiceHeader.getInvoiceLines()!=null){
					for( Iterator it = invoiceHeader.getInvoiceLines().iterator(); it.hasNext(); ){
						// The list is raw, so each element is cast here. Any element that is not
						// an InvoiceLine makes the whole export return null.
						InvoiceLine invoiceLine = (InvoiceLine) it.next();
						InvoiceLineProduct invoiceLineProduct = null;
						InvoiceLineVarious invoiceLineVarious = null;
						// A line may be neither subtype. It then gets empty or zero values in
						// every product and various tag, so each row still carries the full tag
						// set.
						if(invoiceLine instanceof InvoiceLineProduct){
							invoiceLineProduct = (InvoiceLineProduct)invoiceLine;
						}
						if(invoiceLine instanceof InvoiceLineVarious){
							invoiceLineVarious = (InvoiceLineVarious)invoiceLine;
						}
						

				        // One special charge lookup is made for each invoice line.
				        ArrayList lineSpecialCharges = pdInvoiceLine.getSpecChargeCodes(invoiceLine.getID());

						//---- Start of the Invoice Line
						line.append(
								ST + "IIS_ROW" + ED +			
								//---- ID
								ST + "ID" + ED + invoiceLine.getID() + 
								ST + "/ID" + ED +	
								//---- Line Number
								ST + "N" + ED + invoiceLine.getLineNumber() + 
								ST + "/N" + ED +	
								//---- Type
								ST + "T" + ED + invoiceLine.getInvoiceLineType().getID() + 
								ST + "/T" + ED +	
								//---- Code
								ST + "C" + ED + getTextToExport(invoiceLine.getCode()) + 
								ST + "/C" + ED );	

						//---- Line Description
						if( invoiceLineProduct!=null && invoiceLineProduct.getProduct()!=null 
							&& invoiceLineProduct.getWearerEmployment()!=null  && invoiceLineProduct.getWearerEmployment().getWearer()!=null 
							&& invoiceLine.getInvoiceLineType().getID()==1 
							&& (invoiceLineProduct.getInvoiceLineSubType() == 1 || invoiceLineProduct.getInvoiceLineSubType() == 2) ){

							// Type 1 product lines of subtype 1 or 2 that have a wearer show the
							// short description, a space and the wearer's full name.
							String str = null;
							str = invoiceLineProduct.getProduct().getShortDescription();

							line.append(
									ST + "DSC" + ED + (str!=null ? str + " " : "") + getTextToExport(invoiceLineProduct.getWearerEmployment().getWearer().getFullName()) + 
									ST + "/DSC" + ED );

						} else if( invoiceLine.getInvoiceLineType().getID()==18){
							// Type 18 shows the code and the description separated by a space.
							line.append(
									ST + "DSC" + ED + getTextToExport(invoiceLine.getCode() + " " + invoiceLine.getDescription()) + 
									ST + "/DSC" + ED );
						} else {
							line.append(
									ST + "DSC" + ED + getTextToExport(invoiceLine.getDescription()) + 
									ST + "/DSC" + ED );
						}

						//---- Size Code
						//---- Finishing Method
						//---- Wearer Name
						//---- Wearer Description
						if (invoiceLineProduct!=null){
							line.append(
									//---- Size Code
									ST + "SC" + ED + (invoiceLineProduct.getSizeDefinition()!=null ? invoiceLineProduct.getSizeDefinition().getCode() : "") + 
									ST + "/SC" + ED +	
									//---- Finishing Method
									ST + "FM" + ED + (invoiceLineProduct.getFinishingMethod()!=null ? invoiceLineProduct.getFinishingMethod().getCode() : "") + 
									ST + "/FM" + ED );
							//---- Wearer Name
							if (invoiceLineProduct.getWearerEmployment()!=null) {
								line.append(
										ST + "WN" + ED + invoiceLineProduct.getWearerEmployment().getWearer().getWearerNumber() +
										ST + "/WN" + ED +	
										//---- Wearer Description
										ST + "WM" + ED + getTextToExport(invoiceLineProduct.getDescription()) + 
										ST + "/WM" + ED );

								//---- Bank - Locker
								String bankLocker = "";
								if (invoiceLineProduct.getWearerEmployment().getLocker()!=null){

									// Bank and locker are joined as bank-locker. The hyphen is
									// added only when the bank text is non-empty and a locker
									// value exists.
									bankLocker = getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getBank());
									if(!"".equals(bankLocker) && invoiceLineProduct.getWearerEmployment().getLocker().getLocker()!=null){
										bankLocker+= "-";
									}
									bankLocker+= getTextToExport(invoiceLineProduct.getWearerEmployment().getLocker().getLocker());

								}								
								line.append(
										//---- Bank - Locker
										ST + "WL" + ED + bankLocker + 
										ST + "/WL" + ED );

							} else {								
								line.append(
										ST + "WN/" + ED +	
										ST + "WM/" + ED +	
										ST + "WL/" + ED );
							}								
						} else {
							line.append(
									//---- Size Code
									ST + "SC/" + ED + 
									//---- Finishing Method
									ST + "FM/" + ED + 
									//---- Wearer Name
									ST + "WN/" + ED +
									//---- Wearer Description
									ST + "WM/" + ED +
									//---- Bank - Locker
									ST + "WL/" + ED );
						}

						//---- Tax Type
						line.append(
								ST + "TT" + ED + invoiceLine.getTaxType() + 
								ST + "/TT" + ED );

						//---- Billing Method
						long billingmethod = 0;
						if (invoiceLineProduct!=null){
							line.append(
									ST + "BM" + ED + invoiceLineProduct.getBillingMethod() + 
									ST + "/BM" + ED );

							// Stays 0 for lines that are not products, which keeps them out of the
							// minimum block below.
							billingmethod = invoiceLineProduct.getBillingMethod();
						} else {
							line.append(
									ST + "BM" + ED + "0" + 
									ST + "/BM" + ED );
						}

						//---- Straight Even Return - Source of Minimum
						//---- Soil Count or % of Inventory or % of Billed Quantity
						if (invoiceLineProduct!=null ){
							
							// get the Product List Per Customer
							if ( invoiceLineProduct.getProductListPerCustomer() == null ) {
								// Looked up once and stored on the line through both setters, so
								// the check below sees it. A missing product, size or finishing
								// method is passed as -1.
								ProductListPerCustomer plpc = 
								pdProductListPerCustomer.getProductListPerCustomer(
										invoiceLineProduct.getInvoiceHeader().getInvoiceDate(),
										invoiceLineProduct.getInvoiceHeader().getCustomer().getID(), 
										invoiceLineProduct.getProduct() != null ? invoiceLineProduct.getProduct().getID() : -1,
										invoiceLineProduct.getSizeDefinition() != null ? invoiceLineProduct.getSizeDefinition().getID() : -1,
										invoiceLineProduct.getFinishingMethod() != null ? invoiceLineProduct.getFinishingMethod().getID() : -1);
								invoiceLineProduct.setProductListPerCustomer(plpc);
								invoiceLineProduct.setPLPC(plpc);
							}	
							
							if ( invoiceLineProduct.getProductListPerCustomer() != null ) {								
								line.append(
										ST + "SRC" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcMethod() + 
										ST + "/SRC" + ED );

								//---- get percentage source into the list
								switch ( invoiceLineProduct.getProductListPerCustomer().getSrcMethod()) {
								case 2:
									line.append(
											ST + "SRP" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcPercentageInventory() + 
											ST + "/SRP" + ED );
									break;

								case 1:
									line.append(
											ST + "SRP" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcPercentageSoilCount() + 
											ST + "/SRP" + ED );
									break;

								case 4:
									line.append(
											ST + "SRP" + ED + invoiceLineProduct.getProductListPerCustomer().getSrcPercentageBilledQty() + 
											ST + "/SRP" + ED );
									break;

								default:
									line.append(
											ST + "SRP" + ED + "0" +
											ST + "/SRP" + ED );
									break;
								}

							} else {
								line.append(
										ST + "SRC" + ED + "0" + 
										ST + "/SRC" + ED );
								line.append(
										ST + "SRP" + ED + "0" + 
										ST + "/SRP" + ED );
							}
						} else {
							line.append(
									ST + "SRC" + ED + "0" + 
									ST + "/SRC" + ED );
							line.append(
									ST + "SRP" + ED + "0" + 
									ST + "/SRP" + ED );
						}

						//---- Delivery Scheme					
						if (invoiceLineProduct!=null 
								&& invoiceLineProduct.getDeliverySchemeCode()!=null){
							line.append(
									ST + "FC" + ED + getTextToExport(invoiceLineProduct.getDeliverySchemeCode()) + 
									ST + "/FC" + ED );
						} else {
							line.append(
									ST + "FC/" + ED );
						}

						//---- Delivered Qty
						//---- Inventory Qty
						if (invoiceLineProduct!=null ){
							// Types 3 and 4 send quantities with floatFormat. Other types use
							// integerFormat, where -999 marks a missing quantity and yields a
							// self-closing tag. Types 7 and 8 always send 0 delivered.
							if (invoiceLine.getInvoiceLineType().getID()==4 
									|| invoiceLine.getInvoiceLineType().getID()==3){
								line.append(
										ST + "DQ" + ED + floatFormat.format(invoiceLineProduct.getDeliveredQty()) + 
										ST + "/DQ" + ED+	

										ST + "IQ" + ED + floatFormat.format(invoiceLineProduct.getInventoryQty()) + 
										ST + "/IQ" + ED );
							} else {
								if (invoiceLineProduct.getDeliveredQty()==-999){
									line.append(
											ST + "DQ/" + ED);  
								} else {
									if (invoiceLine.getInvoiceLineType().getID()==7 || invoiceLine.getInvoiceLineType().getID()==8){
										line.append(
												ST + "DQ" + ED + 0 + 
												ST + "/DQ" + ED);	
									} else {
										line.append(
												ST + "DQ" + ED + integerFormat.format(invoiceLineProduct.getDeliveredQty()) + 
												ST + "/DQ" + ED);  
									}
								}
								if (invoiceLineProduct.getInventoryQty()==-999){
									line.append(
											ST + "IQ/" + ED);  
								} else {
									line.append(
											ST + "IQ" + ED + integerFormat.format(invoiceLineProduct.getInventoryQty()) + 
											ST + "/IQ" + ED);  
								}
							}
						} else {
							line.append(
									ST + "DQ" + ED + "0" + 
									ST + "/DQ" + ED+	

									ST + "IQ" + ED + "0" + 
									ST + "/IQ" + ED );
						}


						//---- Billed Qty
						//---- Adjust Billed Qty
						if ( invoiceLine.getInvoiceLineType().getID()!=4 
								&& invoiceLine.getInvoiceLineType().getID()!=3){
							// Same split as the quantities above: types 3 and 4 keep fractional
							// billed quantities, and all other types are formatted as integers.
							line.append(
									ST + "PBQ" + ED + integerFormat.format(invoiceLine.getBilledQty()) + 
									ST + "/PBQ" + ED +

									ST + "AQ" + ED + integerFormat.format(invoiceLine.getAdjustmentBilledQty()) + 
									ST + "/AQ" + ED );
						} else {
							line.append(
									ST + "PBQ" + ED + floatFormat.format(invoiceLine.getBilledQty()) + 
									ST + "/PBQ" + ED +	

									ST + "AQ" + ED + floatFormat.format(invoiceLine.getAdjustmentBilledQty()) + 
									ST + "/AQ" + ED );					
						}

						//---- Adjust Delivered Qty
						if (invoiceLineProduct!=null ){
							line.append(
									ST + "ADQ" + ED + floatFormat.format(invoiceLineProduct.getAdjustmentDeliveredQty()) + 
									ST + "/ADQ" + ED);
						} else {
							line.append(
									ST + "ADQ" + ED + "0.0" + 
									ST + "/ADQ" + ED);
						}

						// Net unit price after the line discount, read as a percentage: price 10
						// with discount 15 gives 10 * 85 / 100 = 8.5. For AA below, a line with an
						// adjustment reason sends the adjustment amount minus the amount (45
						// against 50 gives -5). Without a reason, AA sends the adjustment amount
						// as is.
						double netPrice=invoiceLine.getPrice()*(100-invoiceLine.getDiscountPercentage())/100;
						
						//---- Amount
						//---- Adjust Amount
						//---- Price		
						line.append(
								ST + "PA" + ED + floatFormat.format(invoiceLine.getAmount()) + 
								ST + "/PA" + ED+	

								ST + "AA" + ED + floatFormat.format(invoiceLine.getAdjustmentReason() != null ? invoiceLine.getAdjustmentAmount() - invoiceLine.getAmount() : invoiceLine.getAdjustmentAmount()) + 
								ST + "/AA" + ED+	

								ST + "PR" + ED + priceFormat.format(netPrice) + 
								ST + "/PR" + ED);		

						//---- % Used (Various)
						//---- Over Amount (Various)
						if (invoiceLineVarious != null ){
							line.append(
									ST + "PC" + ED + invoiceLineVarious.getPercentage()  + 
									ST + "/PC" + ED+	

									ST + "OA" + ED + floatFormat.format(invoiceLineVarious.getOverAmount()) + 
									ST + "/OA" + ED );
						} else {
							line.append(
									ST + "PC" + ED + "0" + 
									ST + "/PC" + ED+	

									ST + "OA" + ED + "0" + 
									ST + "/OA" + ED );
						}

						//---- Adjust Reason
						//---- Allow Extend
						//---- Subject to Minimum
						line.append(
								ST + "ARC" + ED + (invoiceLine.getAdjustmentReason() != null ? invoiceLine.getAdjustmentReason().getCode() : "") + 
								ST + "/ARC" + ED+	

								ST + "E" + ED + (invoiceLine.isExtend() ? "Y" : "N") + 
								ST + "/E" + ED+	

								ST + "SM" + ED + (invoiceLine.isSubjectToMinimum() ? "Y" : "N") + 
								ST + "/SM" + ED );

						// min and max amount
						if ( invoiceLine.getInvoiceLineType().getID() == 16 ) {
							// MINA and MAXA are the only tags a row may lack. They appear only for
							// type 16 lines whose charge is found and is not a fixed amount. A
							// lookup failure is logged and the tags are left out.
							CustomerSpecialCharge csc  = null;
							try {
								csc = pdCustomerSpecialCharge.getCustomerSpecialChargeMinMaxSpecificOrDefault(
										invoiceHeader.getCustomer().getID(), invoiceLine.getCode());
							} catch(Exception ex) {
								ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
							}
							if (csc != null && !csc.isFixedAmount()) {								
								// A -999 amount whose has-minimum or has-maximum flag is off is
								// sent as an empty value.
								line.append(
										ST + "MINA" + ED + (
												(!csc.isHasMinim() && csc.getMinimumAmount() == -999) ? "" : floatFormat.format(csc.getMinimumAmount())
												) + 
										ST + "/MINA" + ED+	

										ST + "MAXA" + ED + (
												(!csc.isHasMaxim() && csc.getMaximumAmount() == -999) ? "" : floatFormat.format(csc.getMaximumAmount()) 
												)+ 
										ST + "/MAXA" + ED );
							}
						}
						
						//---- Special Charges
						for (int i = 0; i < invoiceSpecialCharges.size(); i++) {
							// Tags are numbered by the charge's position in the invoice list,
							// starting at S1. The value is written only when this line's own codes
							// contain that charge.
							int index = i + 1;
							if (lineSpecialCharges.contains(invoiceSpecialCharges.get(i))) {
								line.append(
										ST + "S" + index + ED +
										invoiceSpecialCharges.get(i).toString() +
										ST + "/S" + index + ED 
										);
							} else {
								line.append(
										ST + "S" + index + ED + 
										ST + "/S" + index + ED 
										);
							}
						}
						// Empty special charge tags up to five
						for (int i = invoiceSpecialCharges.size(); i < 5; i++) {
							int index = i + 1;
							line.append(
									ST + "S" + index + ED + 
									ST + "/S" + index + ED 
									);
						}
						//---- Other Removal Charges
						//---- Other Removal Qty
						line.append(
								ST + "ORC/" + ED+	

								ST + "OQ" + ED + "0" + 
								ST + "/OQ" + ED );

						//---- Minimum Qty
						//---- Minimum Freq
						//---- Minimum Percentage
						double minQty = 0, minPerc = 0;
						int minFreq = 0;
						ProductListPerCustomer plpc = null;
						// Minimums are only filled for type 1 product lines with billing method 2.
						// All other lines send 0 for MQ, MF and MP.
						if(invoiceLine.getInvoiceLineType().getID()==1 && billingmethod == 2 && invoiceLineProduct != null){
							// A zero minimum percentage means a fixed minimum quantity. Otherwise
							// the quantity is that percentage of the inventory, rounded to whole
							// units: 20% of 35 gives 7.
							if(invoiceLineProduct.getMinPercentage() == 0){
								minQty = invoiceLineProduct.getMinQuantity();
							}else{
								minQty = ABSUtil.round((invoiceLineProduct.getMinPercentage() * invoiceLineProduct.getInventoryQty()) / 100, 0);
							}
							minPerc = invoiceLineProduct.getMinPercentage();						
							try {
								// Product, size and finishing method are dereferenced here without
								// checks. Any exception is swallowed and leaves MF at 0. The
								// record found is reused below for the straight even return.
								plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(),
										invoiceHeader.getCustomer().getID(), invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(), 
										invoiceLineProduct.getFinishingMethod().getID());
								if(plpc != null){
									minFreq = plpc.getMinFrequency();
								}
							} catch (Exception ex){
							}
						}							
						line.append(
								ST + "MQ" + ED + integerFormat.format(minQty) + 
								ST + "/MQ" + ED+	

								ST + "MF" + ED + minFreq +
								ST + "/MF" + ED+	

								ST + "MP" + ED + integerFormat.format(minPerc) + 
								ST + "/MP" + ED );

						//---- Straight Even Return
						//---- Qty to Pick
						int ser = 0;
						long qtyToPick = 0;
						if ((invoiceLine.getInvoiceLineType().getID() == 1 
								|| invoiceLine.getInvoiceLineType().getID() == 2) 
								&& invoiceLineProduct != null){
							if(invoiceLineProduct.getProduct() != null && 
									invoiceLineProduct.getSizeDefinition() != null && invoiceLineProduct.getFinishingMethod() != null){
								if(plpc == null){
									try {
										plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(),
												invoiceHeader.getCustomer().getID(), invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getSizeDefinition().getID(), 
												invoiceLineProduct.getFinishingMethod().getID());
									} catch (Exception ex){
									}
								}
								if(plpc != null){
									// Soil count method 3 never gives a straight even return. Any
									// other method is sent as SER only when the record is flagged
									// for straight even exchange.
									if(plpc.getSoilCountMethod()== 3) {
										ser = 0;
									}else {
										if(plpc.isStraightEvenExchange()){
											ser = plpc.getSoilCountMethod();
										}
									}
									// The quantity to pick is fetched only for a nonzero SER. A
									// failed fetch is ignored and leaves 0.
									if(ser != 0){
										try {
											qtyToPick =	pdStraightEvenReturn.getQtyToPick(invoiceHeader.getCustomer().getID(), invoiceHeader.getStop().getID(), invoiceLineProduct.getProduct().getID(), 
													invoiceLineProduct.getSizeDefinition().getID(), invoiceLineProduct.getFinishingMethod().getID(), invoiceHeader.getInvoiceDate());
										} catch (Exception ex){
										}
									}
								}
							}
						}
						line.append(
								ST + "SER" + ED + integerFormat.format(ser) + 
								ST + "/SER" + ED+	

								ST + "QTP" + ED + integerFormat.format(qtyToPick) + 
								ST + "/QTP" + ED);
						// SER 0 and 1 send an empty PQ. Higher values repeat the quantity to pick.
						if (ser==1 || ser==0) {
							line.append(
									ST + "PQ/" + ED
									);
						} else {
							line.append(
									ST + "PQ" + ED + integerFormat.format(qtyToPick) +
									ST + "/PQ" + ED 
									);
						}

						//---- End of the Invoice Line
						line.append(
								ST + "/IIS_ROW" + ED );	
					}
				}
				//--- INVOICE LINES
				line.append(
						ST + "/IIS" + ED );

				//---- End of the Invoice
				line.append(
						ST + "/Invoice" + ED );

				//---- When the content is written to a file, it has no InvD tag
				if (!createFileYN){
					line.append(ST + "/InvD" + ED );
				}
			} //----------------------- END MANUAL -------------------------------------

			return line;
		} catch (Exception ex) {
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}

}
