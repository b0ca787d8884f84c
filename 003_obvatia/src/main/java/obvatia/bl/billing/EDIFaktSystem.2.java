package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so nf0, nf1 and charsetName are not shared
 * between exports.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {
	
	/**
	 * Must be assigned before writeInvoiceToFile runs, since it is used there without a null
	 * check.
	 */
	private NumberFormat nf0;

	private NumberFormat nf1;

	/**
	 * Must hold a charset name supported by OutputStreamWriter before a file is written.
	 */
	protected String charsetName = "";
	
	/**
	 * Writes one invoice with its lines to a file in the export directory.
	 *
	 * @param invoiceHD invoiceHeader which contains invoice lines
	 * @param exportDirName directory the file is written to
	 * @return the EDI method of the invoice's debtor
	 */
	private int writeInvoiceToFile(InvoiceHeader invoiceHD, File exportDirName) {
		int linenumber = 1;
		
		// Any EDI method other than 3 or 4 still writes the file, but with the .err extension. The
		// returned method lets the caller tell these cases apart.
		String fileName = "BTS" + invoiceHD.getInvoiceNumber() + ".err";
		int ediMethod = invoiceHD.getDebtor().getEdiMethod();
		
		if(ediMethod == 3){
			fileName = "BTS" + invoiceHD.getInvoiceNumber() + ".EDI" ;
		}
		if(ediMethod == 4){
			fileName = "BTS" + invoiceHD.getInvoiceNumber() + ".OIO";
		}
		// The name depends only on the invoice number and method, and the stream is opened without
		// append. Exporting the same invoice again overwrites the earlier file.
		File file = new File(exportDirName, fileName);
		
		FileOutputStream fos = null;
		OutputStreamWriter outputWriter = null;
		
		try{
			fos = new FileOutputStream(file, false);
			// An unsupported charsetName makes this constructor throw after fos has already
			// created the file. The exception is then logged and the file stays empty.
			outputWriter = new OutputStreamWriter(fos, this.charsetName);
			
			outputWriter.write(formatString("HEAD",15));
			outputWriter.write(formatString("1.5",5));
			outputWriter.write("\r\n");
			
			outputWriter.write(formatString("INV", 15));
			
			String invoiceNR = nf0.format(invoiceHD.getInvoiceNumber());
			// The formatted number gets a hyphen after its third character. For example, "123456"
			// becomes "123-456", and "12" becomes "12-".
			outputWriter.write(formatString(((invoiceNR.length() < 3) ? invoiceNR : invoiceNR.substring(0, 3)) + "-" +  ((invoiceNR.length() > 3) ? invoiceNR.substring(3) : ""), 35));
			
			outputWriter.write(formatString(invoiceHD.getInvoiceDate().toString(), 10));
			// A negative payable amount marks the invoice as PCM, otherwise PIE. This is the only
			// place the sign reaches the file, since every amount field is written with Math.abs.
			outputWriter.write(formatString((invoiceHD.getPayThisAmount() < 0) ? "PCM" : "PIE", 35));
			
			outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
			
			// A null or empty bill-to EAN falls back to "DK". The INV_BY record repeats the same
			// rule.
			if(invoiceHD.getBillToEANNumber()!= null && invoiceHD.getBillToEANNumber().length() > 0){
				outputWriter.write(formatString(invoiceHD.getBillToEANNumber(), 35));
			}else {
				outputWriter.write(formatString("DK",35));
			}
			// The pay-by customer number takes precedence over the debtor number when present.
			outputWriter.write(formatString(nf0.format(((invoiceHD.getPayByCustomer() != null) ? invoiceHD.getPayByCustomer().getNumber() : invoiceHD.getDebtor().getNumber())),35));
			
			outputWriter.write(formatString("Liniespecificeret", 35));
			
			outputWriter.write(formatString(invoiceHD.getInvoiceDate().toString(), 10));
			outputWriter.write("\r\n");
			
			// A set EDI date means the invoice was sent before, so a cancellation note precedes
			// the comments.
			if(invoiceHD.getEDIDate() != null){
				outputWriter.write(formatString("INV_NOTE", 15));
				outputWriter.write(formatString("Bemaerk: Annulere tidligere fremsendte", 70));
				outputWriter.write("\r\n");
			}
			String comment = invoiceHD.getInvoiceComments();
			// Each pass writes one INV_NOTE record and drops the first 70 characters. A
			// 150-character comment gives three records.
			while (comment != null && comment.length() > 0) {
				outputWriter.write(formatString("INV_NOTE", 15));
				outputWriter.write(formatString(comment, 70));
				outputWriter.write("\r\n");
				if (comment.length() <= 70) {
					comment = "";
				} else {
					comment = comment.substring(70);
				}
			}
			
			outputWriter.write(formatString("INV_BY", 15));
			
			if(invoiceHD.getBillToEANNumber()!= null && invoiceHD.getBillToEANNumber().length() > 0){
				outputWriter.write(formatString(invoiceHD.getBillToEANNumber(), 35));
			}else {
				outputWriter.write(formatString("DK",35));
			}			
			
			outputWriter.write(formatString("EAN", 15));
			
			outputWriter.write(formatString(invoiceHD.getAccountingStringFromBillTo(), 35));
			
			outputWriter.write(formatString(invoiceHD.getBillToCustomer().getName(), 35));
			outputWriter.write(formatString("Fakturering", 35));
			outputWriter.write(formatString(invoiceHD.getStreet1(),35));
			
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("", 35));
			
			outputWriter.write(formatString(invoiceHD.getCity(), 35));
			outputWriter.write(formatString(invoiceHD.getZipCode(), 9));
			outputWriter.write(formatString(invoiceHD.getBillToCustomer().getCountry().getCode(), 2));
			outputWriter.write("\r\n");
			
			outputWriter.write(formatString("INV_BY_CTA", 15));
			
			outputWriter.write(formatString("000" + nf0.format(invoiceHD.getDebtor().getNumber()), 35));
			
			outputWriter.write(formatString(invoiceHD.getDebtor().getName(), 35));					
			
			outputWriter.write(formatString(invoiceHD.getDebtor().getPhoneNo(), 35));
			outputWriter.write(formatString(invoiceHD.getDebtor().getFaxNo(), 35));
			outputWriter.write(formatString(invoiceHD.getDebtor().getEMail(), 35));
			
			outputWriter.write(formatString("INDKOBSANSVARLIG",35));
			outputWriter.write("\r\n");
			
			outputWriter.write(formatString("INV_SU", 15));
			
			// Method 4 identifies the supplier by CVR, and all other methods by EAN.
			outputWriter.write(formatString((ediMethod == 4) ? "12345678" : "5700000000000", 35));
			outputWriter.write(formatString((ediMethod == 4) ? "CVR" : "EAN", 15));
			
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("Example Textile Service A/S", 35));
			outputWriter.write(formatString("Betaling", 35));		
			outputWriter.write(formatString("Examplevej 1", 35));
			outputWriter.write(formatString("",35));
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("Exampleby", 35));
			outputWriter.write(formatString("1000", 9));
			outputWriter.write(formatString("DK", 2));
			
			outputWriter.write(formatString(invoiceHD.getInvoiceBusinessUnit().getVatNumber(), 15));
			outputWriter.write(formatString("CVR",15));
			outputWriter.write(formatString("", 35));
			
			outputWriter.write(formatString(invoiceHD.getInvoiceBusinessUnit().getDescription(), 35));
			outputWriter.write(formatString(invoiceHD.getInvoiceBusinessUnit().getPlant().getPhoneNo(), 35));
			outputWriter.write(formatString(invoiceHD.getInvoiceBusinessUnit().getPlant().getFaxNo(), 35));
			outputWriter.write(formatString(invoiceHD.getInvoiceBusinessUnit().getPlant().getEMail(), 35));			
			outputWriter.write("\r\n");
			
			outputWriter.write(formatString("INV_PAT_01", 15));
			outputWriter.write(formatString("71", 15));
			outputWriter.write(formatString(invoiceHD.getPaymentTermsDueDate().toString(), 10));
			
			
			outputWriter.write(formatString("INDBETALINGSKORT", 20));
			// payment reference: invoice number padded with zeros plus check digit
			outputWriter.write(formatString(String.valueOf(invoiceHD.getInvoiceNumber()), 15, true, '0') + 
					ABSUtil.getCheckDigitDK2(ABSUtil.LeftPad(String.valueOf(invoiceHD.getInvoiceNumber()), 14, '0')));
			outputWriter.write(formatString("87654321", 8));
			// blank
			outputWriter.write(formatString("", 1));
			outputWriter.write(formatString("87654321", 34));
			outputWriter.write(formatString("FIK", 10));
			outputWriter.write(formatString("", 35));
			outputWriter.write(formatString("3100", 35));
			outputWriter.write(formatString("Danske Bank", 35));
			outputWriter.write(formatString("", 20));
			outputWriter.write(formatString("", 20));
			
			
			outputWriter.write("\r\n");
			
			// Leading tax lines are removed from the list returned by getInvoiceLines, so the
			// INV_LIN loop below never exports them. Those removals stay on that list after this
			// method returns.
			List<InvoiceLine> lines = invoiceHD.getInvoiceLines();
			// With no lines at all, neither INV_TAX nor any INV_LIN records are written, but
			// INV_LEG still is.
			if (!lines.isEmpty()) { // write tax line(s)
				Iterator<InvoiceLine> lineIterator = lines.iterator();
				InvoiceLine line;
				// sum[0] collects the taxable base (over amount) and sum[1] the tax amount. For
				// sum[2], a percentage of 0 counts as 25.
				double[] sum = new double[3];
				byte numberOfTaxLines = 0;
				// leading tax lines are summed and removed; the first other line ends the scan
				while (lineIterator.hasNext()) {
					line = lineIterator.next();
					if (line.getInvoiceLineType().getType() == 18) {
						if (numberOfTaxLines < 2){// only the first two tax lines are summed
							sum[0] += ((InvoiceLineVarious)line).getOverAmount();
							sum[1] += line.getAmount();
							sum[2] += ((((InvoiceLineVarious)line).getPercentage() == 0) ? 25 : ((InvoiceLineVarious)line).getPercentage());
						}
						numberOfTaxLines++;
						lineIterator.remove();
					} else {
						// The scan stops at the first line that is not a tax line. A tax line that
						// appears after an ordinary line stays in the list and is written as an
						// ordinary INV_LIN record.
						break;
					}
				}
				if (numberOfTaxLines > 0) {
					outputWriter.write(formatString("INV_TAX", 15));
					outputWriter.write(formatString("VAT", 10));
					// The separator is stripped, so the decimal places are implied by position.
					// nf1 must therefore always produce the same number of fraction digits. The
					// sign is also dropped; a credit is shown only by PCM in the INV record.
					String amountText = String.valueOf(nf1.format(Math.abs(sum[0])));
					
					// remove the decimal separator
					amountText = removeDot(amountText);
					
					outputWriter.write(formatString(amountText, 18, true, '0'));
					outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
					amountText = String.valueOf(nf1.format(Math.abs(sum[1])));
					amountText = removeDot(amountText);
					outputWriter.write(formatString(amountText, 18, true, '0'));
					outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
					outputWriter.write(formatString("VAT", 10));
					outputWriter.write(formatString(String.valueOf(sum[2]), 2));
					amountText = String.valueOf(nf1.format(Math.abs(sum[0])));
					amountText = removeDot(amountText);
					outputWriter.write(formatString(amountText, 18, true, '0'));
					outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));					
					amountText = String.valueOf(nf1.format(Math.abs(sum[1])));
					amountText = removeDot(amountText);
					outputWriter.write(formatString(amountText, 18, true, '0'));
					outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
					outputWriter.write("\r\n");
				}
			}
			outputWriter.write(formatString("INV_LEG", 15));
			// Totals excluding and including VAT, both written without sign.
			String amountText = String.valueOf(nf1.format(Math.abs(invoiceHD.getTotalAmountExclVAT())));
			amountText = removeDot(amountText);
			outputWriter.write(formatString(amountText, 18, true, '0'));
			outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
			//total incl taxes
			amountText = String.valueOf(nf1.format(Math.abs(invoiceHD.getPayThisAmount())));
			amountText = removeDot(amountText);
			outputWriter.write(formatString( amountText, 18, true, '0'));
			outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
			outputWriter.write("\r\n");
			
			// loop through all invoice lines
			Iterator lineIterator = lines.iterator();
			while (lineIterator.hasNext()) {
				
				InvoiceLine line = (InvoiceLine)lineIterator.next();
				
				StringBuffer lineBuffer = new StringBuffer("");
				lineBuffer.append(formatString("INV_LIN", 15));
				// The line counter starts at 1 and is zero-padded to five digits, so 7 becomes
				// "00007".
				lineBuffer.append(formatString(String.valueOf(linenumber++), 5, true, '0') + " " + formatString(String.valueOf(invoiceHD.getInvoiceNumber()), 29));
				
				/*
				 * quantities of these line types are divided by the service value
				 */	
				if (line.getInvoiceLineType().getType() == 2 || 
						line.getInvoiceLineType().getType() == 1 ||
						line.getInvoiceLineType().getType() == 5){
					// These setters change the line objects themselves. Writing the same loaded
					// invoice twice would divide the quantities a second time. With service 1 or
					// less, the billed quantity is replaced by the adjustment quantity instead of
					// being divided.
					if(line.getService() > 1){
						line.setBilledQty(line.getBilledQty()/line.getService());						
					}else {
						line.setBilledQty(line.getAdjustmentBilledQty());						
					}
				}
				
				// Types 16 and 6 are billed as a single unit, and their line amount is used as the
				// price.
				if (line.getInvoiceLineType().getType() == 16 ||
						line.getInvoiceLineType().getType() == 6) {
					line.setBilledQty(1);					
				}

				// The quantity carries four implied decimals. For example, 2.5 becomes 25000 and
				// is zero-padded to 18 characters.
				amountText = String.valueOf(Math.round(10000*Math.abs(line.getBilledQty())));
				lineBuffer.append(formatString(amountText , 18, true ,'0'));				
				
				// quantity name
				lineBuffer.append(formatString("STK", 3));					
				
				// quantitycd
				lineBuffer.append(formatString("N/A", 6));
				double amount = line.getAmount();
				if (line.getInvoiceLineType().getType() != 16 &&
						line.getInvoiceLineType().getType() != 6) {
					// The amount is recomputed from the billed quantity already adjusted above, so
					// it follows the service division. Types 16 and 6 keep the stored line amount.
					amount = line.getBilledQty() * line.getPrice();
				}				
				amountText = String.valueOf(nf1.format(Math.abs(amount)));
				amountText = removeDot(amountText);
				lineBuffer.append(formatString(amountText, 18, true ,'0'));
				lineBuffer.append(formatString(invoiceHD.getCurrency().getCode(), 3));
				
				lineBuffer.append("\r\n");
				outputWriter.write(lineBuffer.toString());
				
				// An exportEdi value of 1 takes the requisition, EAN and accounting string from
				// the cost center. Any other value takes them from the invoice header.
				int exportEDI = line.getCostCenter().getExportEdi();
				
				outputWriter.write(formatString("INV_LIN_REF",15));
				
				
				if(exportEDI == 1){
					outputWriter.write(formatString(line.getCostCenter().getRequisitionNumber(),35));
				}else {
					outputWriter.write(formatString(invoiceHD.getRequisitionNumber(),35));
				}
				
				
				outputWriter.write(formatString("N/A", 35));
				outputWriter.write("\r\n");
				
				outputWriter.write(formatString("INV_LIN_REF_DP", 15));
				
				if(exportEDI == 1){
					outputWriter.write(formatString(line.getCostCenter().getEanNumber(), 35));				
					outputWriter.write(formatString("EAN", 15));
					outputWriter.write(formatString(line.getCostCenter().getAccountingString(), 35));
					
				} else {				
					outputWriter.write(formatString(line.getInvoiceHeader().getDelToEANNumber(), 35));
					outputWriter.write(formatString("EAN",15));
					outputWriter.write(formatString(invoiceHD.getAccountingString(),35));				
				}
				
				outputWriter.write(formatString(line.getInvoiceHeader().getCustomer().getName(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getCustomer().getNumber() + " " + line.getCostCenter().getCode(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getEDIContactPerson().getName(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getEDIContactPerson().getPhone(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getEDIContactPerson().getFax(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getEDIContactPerson().getEMail(), 35));
				
				outputWriter.write(formatString("", 3));
				outputWriter.write(formatString("Leveringsadresse", 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getDeliveryAddress().getStreet(),35));
				outputWriter.write(formatString(line.getInvoiceHeader().getDeliveryAddress().getStreet2(),35));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getDeliveryAddress().getCity(), 35));
				outputWriter.write(formatString(line.getInvoiceHeader().getDeliveryAddress().getZipCode(), 9));
				outputWriter.write(formatString(line.getInvoiceHeader().getCustomer().getCountry().getCode(), 2));
				
				outputWriter.write("\r\n");
				
				outputWriter.write(formatString("INV_LIN_DR", 15));
				
				// With a next period start date, the line is dated as a PERIOD. The end date falls
				// back to the invoice date when no next period end date is set.
				if (invoiceHD.getNextPeriodStartDate() != null) {
					outputWriter.write(formatString("PERIOD", 35));
				} else {
					outputWriter.write(formatString("DELIVERYDATE", 35));
				}
				outputWriter.write(formatString("2", 35));
				if (invoiceHD.getNextPeriodEndDate() != null) {
					outputWriter.write(formatString(line.getInvoiceHeader().getNextPeriodEndDate().toString(), 10));
				} else {
					outputWriter.write(formatString(line.getInvoiceHeader().getInvoiceDate().toString(), 10));
				}
				
				outputWriter.write(formatString("", 35));
				if (invoiceHD.getNextPeriodStartDate() != null) {
					outputWriter.write(formatString(line.getInvoiceHeader().getNextPeriodStartDate().toString(), 10));
				} else {
					outputWriter.write(formatString("", 10));
				}
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 10));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 10));
				outputWriter.write("\r\n");
				
				outputWriter.write(formatString("INV_LIN_ITEM", 15));
				
				if (line.getCode() != null) {
					outputWriter.write(formatString(line.getCode(), 35));
				} else {
					outputWriter.write(formatString("N/A", 35));
				}
				
			
				outputWriter.write(formatString("N/A", 15));
				outputWriter.write(formatString(line.getDescription(), 70));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 15));
				outputWriter.write(formatString("", 70));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 15));
				outputWriter.write(formatString("", 70));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 15));
				outputWriter.write(formatString("", 70));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 15));
				outputWriter.write(formatString("", 70));
				
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 15));
				outputWriter.write(formatString("", 70));
				
				outputWriter.write(formatString("", 70));
				outputWriter.write(formatString("", 35));
				outputWriter.write(formatString("", 70));
				outputWriter.write(formatString("", 6));
				
				outputWriter.write("\r\n");
				
				outputWriter.write(formatString("INV_LIN_PRI_BP", 15));
				
				
				if (line.getInvoiceLineType().getType() != 16 &&
						line.getInvoiceLineType().getType() != 6) {
					amountText = String.valueOf(nf1.format(Math.abs(line.getPrice())));
				}else {
					amountText = String.valueOf(nf1.format(Math.abs(line.getAmount())));
				}
				amountText = removeDot(amountText);
				outputWriter.write(formatString(amountText, 18, true, '0'));
				outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
				
				/*
				 * quantities of these line types are divided by the service value
				 */
				if (line.getInvoiceLineType().getType() == 2 || 
						line.getInvoiceLineType().getType() == 1 ||
						line.getInvoiceLineType().getType() == 5){
					// The billed quantity was set from the adjustment quantity earlier in this
					// pass. That happened before this division, so it holds the undivided value
					// when service is 1 or less.
					if(line.getService() > 1){
						line.setAdjustmentBilledQty(line.getAdjustmentBilledQty() / line.getService());
					}
				}

				if (line.getInvoiceLineType().getType() == 16 ||
						line.getInvoiceLineType().getType() == 6) {
					line.setAdjustmentBilledQty(1);					
				}
				
				// Type 2 rounds the absolute value, while other types take the absolute value of
				// the rounded value. These differ on negative halves: -2.5 gives 3 for type 2 but
				// 2 for the others, because Math.round(-2.5) is -2.
				if (line.getInvoiceLineType().getType() == 2) {
					amountText = String.valueOf(Math.abs(line.getAdjustmentBilledQty()));
					amountText = String.valueOf(Math.round(Double.parseDouble(amountText)));
					amountText = removeDot(amountText);
				} else {
					amountText = String.valueOf(Math.abs(Math.round(line.getAdjustmentBilledQty())));
					amountText = String.valueOf(Math.round(Double.parseDouble(amountText)));
					amountText = removeDot(amountText);
				}
				outputWriter.write(formatString(amountText, 35, false, ' '));
				outputWriter.write(formatString(((line.getInvoiceLineType().getType() == 1) ? "LEJ" : "STK"), 3));
				outputWriter.write(formatString("N/A", 6));
				outputWriter.write("\r\n");
				
				outputWriter.write(formatString("INV_LIN_PRI", 15));
				if (line.getInvoiceLineType().getType() != 16 &&
						line.getInvoiceLineType().getType() != 6) {
					amountText = String.valueOf(nf1.format(Math.abs(line.getPrice())));
				} else {
					amountText = String.valueOf(nf1.format(Math.abs(line.getAmount())));
				}
				amountText = removeDot(amountText);
				outputWriter.write(formatString(amountText, 18, true,'0'));
				outputWriter.write(formatString(invoiceHD.getCurrency().getCode(), 3));
				
				// This record always uses abs(round(qty)), even for type 2, so for negative halves
				// it can differ from the INV_LIN_PRI_BP quantity above.
				amountText = String.valueOf(Math.abs(Math.round(line.getAdjustmentBilledQty())));
				amountText = removeDot(amountText);
				
				outputWriter.write(formatString(amountText, 35, false, ' '));
				outputWriter.write(formatString(((line.getInvoiceLineType().getType() == 1) ? "LEJ" : "STK"), 3));
				outputWriter.write(formatString("N/A", 6));
				outputWriter.write("\r\n");
				
				
			}

		} catch(IOException e){
			// The failure is only logged. The method still returns ediMethod, and a partly written
			// or empty file can remain in the export directory.
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		} finally {
			// Closing the writer also closes fos, so the second close has nothing left to release.
			try {
				if(outputWriter != null){
					outputWriter.close();
				}
				if(fos != null){
					fos.close();
				}
			} catch(IOException e){
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		}
		
		return ediMethod;

	}
	
	/**
	 * Exports invoices to EDIFakt/OIO for the given plant process and job scheduler id.
	 *
	 * @param plantprocess plant process
	 * @param invoiceJobSchedulerID id of the invoice job scheduler
	 * @exception ServerArchipelException
	 */
	public void exportInvoicesToEDIFaktOIO(PlantProcess plantprocess, long invoiceJobSchedulerID) throws ServerArchipelException{
		// Only the plant process and the job scheduler id are passed on; every other argument is
		// null, 0 or -1L.
		exportInvoicesToEDIFaktOIO(null, plantprocess, 0, null, null, -1L, -1L, -1L, -1L, -1L, -1L, null, null, invoiceJobSchedulerID);
	}
	
}
