package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * With prototype scope, businessUnit, laundryGroupVATNo and res1 belong to one instance. They have
 * to be set before a record is built, since they are read without null checks.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {
	private ABSResourceBundle res1;
	/**
	 * SimpleDateFormat keeps state between calls. Prototype scope gives each lookup of this
	 * service its own instance and so its own formatter.
	 */
	protected SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
	protected BusinessUnit businessUnit;
	protected String laundryGroupVATNo;

	/**
	 * Builds the fixed-width residual-value invoice text for one week invoice: header records,
	 * then a 200, 210 and 280 record for each exported history line, then a 400 trailer, each
	 * ended by CRLF. It returns null when no line was exported. Along the way it writes the
	 * workstation code, EAN and NAN onto the lines, updates the consolidated invoice and sets the
	 * week header's total.
	 */
	private String getResidualInvoiceSeebergerAsString(ProxyCallbackProgressListener pl, OutputStreamWriter logFile,
			InvoiceHeader consInvoiceHeader, InvoiceHeader invoiceHeader, InvoiceHeader weekInvoiceHeader, double taxPerc) throws ServerArchipelException, IOException {

		// 5000 is only an initial capacity; the buffer grows as line records are added.
		StringBuffer sbuf = new StringBuffer(5000);
		
		// Nachrichtenrumpf 100 (Invoice start)
		sbuf.append("100");
		sbuf.append("01");
		sbuf.append("325");
		sbuf.append(ABSUtil.getFixLengthString("9", 3));
		sbuf.append(ABSUtil.getFixLengthString("42", 3));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString("ABO", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The field widths of this record sum to 1024, as they do in the 105, 115, 120, 200 and
		// 280 records.
		sbuf.append(ABSUtil.getFixLengthString(" ", 931));
		sbuf.append("\r\n");
		// Nachrichtenrumpf 105 (Invoice date)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("137");
		sbuf.append(dateFormat2.format(invoiceHeader.getInvoiceDate()));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString("DQ", 3));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		sbuf.append("\r\n");
		// Nachrichtenrumpf 105 (Status date)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("35 ");
		// Unlike the other dates, the status date comes from the week invoice.
		sbuf.append(dateFormat2.format(weekInvoiceHeader.getInvoiceDate()));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		sbuf.append("\r\n");
		//Reference to consolidated invoice header
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("171");
		// The reference carries the consolidated invoice's number but this invoice's date.
		sbuf.append(dateFormat2.format(invoiceHeader.getInvoiceDate()));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString("IV", 3));
		sbuf.append(ABSUtil.getFixLengthString(""+consInvoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		sbuf.append("\r\n");
		// Currency info and tax percentage
		sbuf.append("115");
		sbuf.append("01");
		sbuf.append("EUR");
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		// The tax percent has two implied decimals in four digits, and the cast drops any further
		// fraction: 19 becomes 1900, so the rate has to stay below 100.
		sbuf.append(ABSUtil.getFixLengthLong((long)(taxPerc*100), 4, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 1));
		sbuf.append(ABSUtil.getFixLengthLong(0, 12, true));
		sbuf.append(ABSUtil.getFixLengthString("4", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 990));
		sbuf.append("\r\n");
		// Seller info
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("SU ");
		sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(businessUnit.getInternalVatNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		sbuf.append("\r\n");
		
		// Invoice Address
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("BY ");
		sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getName(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getStreet(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getCountry().getCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getCustomer().getNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		sbuf.append("\r\n");
		
		// customer invoicing address
		
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("DP ");
		sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getCustomer().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getDebtor().getNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getName(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The customer's invoice address may be missing, and then street, city and zip code are
		// left blank. The debtor's invoice address and both countries are read without a check, so
		// they must be set.
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null)
			sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getInvoiceAddress().getStreet(), 35));
		else
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));		
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null)
			sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getInvoiceAddress().getCity(), 35));
		else
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null)
			sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getInvoiceAddress().getZipCode(), 9));
		else
			sbuf.append(ABSUtil.getFixLengthString(" ", 9));		
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getCountry().getCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getCustomer().getNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		sbuf.append("\r\n");
		
		// Supplier address 
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("SE ");
		sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The laundry group VAT number takes the last 169 characters, which bring the SE record to
		// 1024.
		sbuf.append(ABSUtil.getFixLengthString(laundryGroupVATNo, 169));
		sbuf.append("\r\n");//end of "120 SE"
		
		// Every element of the week invoice's line list must be an OutOfCirculationHistory, or the
		// cast below throws ClassCastException.
		Iterator itLines = weekInvoiceHeader.getInvoiceLines().iterator();
		
		/*
		getEANNumberAndNANNumber(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine);
        this method return value consists of 2 numbers:
        first number is EAN number, second is NAN number
        format:
        eannumber|nannumber
        if EAN number is not existing, it means that exporting of data is not allowed
		*/
		
		int seqNo = 0;
		double totalAmountExclVAT = 0;
		boolean lineExported = false; 
		while (itLines.hasNext()) {
			OutOfCirculationHistory ilp = (OutOfCirculationHistory) itLines.next();
			
			// A temporary invoice line carries only what the EAN lookup needs: the entry's product
			// and size, with a fixed line type and finishing method.
			InvoiceLineProduct lineForEan = new InvoiceLineProduct();
			lineForEan.setProduct(ilp.getProduct());
			lineForEan.setSizeDefinition(ilp.getSizeDefinition()); 
			lineForEan.setInvoiceLineType(new InvoiceLineType(7));
			lineForEan.getInvoiceLineType().setType(7); 
			lineForEan.setFinishingMethod(new FinishingMethod(-1));
			
			String lineEANNUmberAndNANNumber = getEANNumberAndNANNumber(weekInvoiceHeader, lineForEan, true);
			
			String ean = "";
			String nan = "";
			
			// The lookup answers "ean|nan". A one-character answer such as "0" leaves both empty.
			// A longer answer must contain '|', because indexOf returns -1 otherwise and
			// substring(0, -1) throws. Example: "4012345678901|77" gives ean "4012345678901" and
			// nan "77", and "4012345678901|" leaves nan empty.
			if (!lineEANNUmberAndNANNumber.isEmpty() && lineEANNUmberAndNANNumber.length()>1) {				
				ean = lineEANNUmberAndNANNumber.substring(0, lineEANNUmberAndNANNumber.indexOf('|'));
				if (lineEANNUmberAndNANNumber.indexOf('|')+1 < lineEANNUmberAndNANNumber.length())
					nan = lineEANNUmberAndNANNumber.substring(lineEANNUmberAndNANNumber.indexOf('|')+1, lineEANNUmberAndNANNumber.length());				
			}
			
			// A line with no EAN, or with EAN "0", is logged and skipped without taking a sequence
			// number, so the 200 records stay numbered 1..n with no gaps.
			if (ean==null || ean.isEmpty() || "0".equals(ean)) {
				//this invoice cant not be exported because of ean numner not defined 
				showErrorMessage(pl, logFile, "\t"+res1.getString("Invoice")+" " + weekInvoiceHeader.getInvoiceNumber() + " "+res1.getString("_product")+" " + ilp.getProduct().getCode() + 
						" "+res1.getString("not_exported_")+" "+res1.getString("EAN_number_not_defined"));
				continue;				
			}
			
			seqNo++;
			sbuf.append("200");
			sbuf.append("01");
			sbuf.append(ABSUtil.getFixLengthLong(seqNo, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			
			// Long.parseLong throws on non-numeric text, so the lookup must return numeric EAN and
			// NAN. The EAN is zero-padded to 13 digits inside a 35-character field.
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(ean.isEmpty() ? 0 : Long.parseLong(ean), 13, true), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(nan.isEmpty() ? 0 : Long.parseLong(nan), 13, true), 13));
						
			sbuf.append(ABSUtil.getFixLengthString(" ", 22));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getProduct().getCode(), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getProduct().getDescription(businessUnit.getPlant().getLanguage()).getDescription(), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));
			
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));
			
			sbuf.append(ABSUtil.getFixLengthString("V", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));
			// The quantity has three implied decimals, so 2 pieces are written as 2000.
			sbuf.append(ABSUtil.getFixLengthLong(ilp.getQuantity()*1000, 15, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));
			// The amount is rounded to two decimals, turned into cents, then multiplied by 10, so
			// it carries three implied decimals: 12.50 becomes 1250 and then 12500.
			sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(ilp.getAmount(), 2) * 100)*10, 18, true));
			
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 596));
			sbuf.append("\r\n");
			
			//210 - Wearer name
			String wearerName = "";
			// Wearer employment is optional; without it the name field is blank.
			if (ilp.getWearerEmployment() != null) {
				wearerName = ilp.getWearerEmployment().getWearer().getFullName();
			}
			sbuf.append("210");
			sbuf.append("01");
			sbuf.append("ZZZ");
			sbuf.append(ABSUtil.getFixLengthString(wearerName, 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 70));
			sbuf.append(ABSUtil.getFixLengthString(" ", 666));
			sbuf.append("\r\n");
			
			//280 - Residual value
			sbuf.append("280");
			sbuf.append("01");
			sbuf.append("AAA");

			// The residual value is rounded to the currency's invoice decimals, then scaled to
			// four implied decimals: with 2 decimals, 3.456 becomes 3.46 and is written as 34600.
			double ddd = ABSUtil.round(ilp.getResidualValue(), ilp.getCurrency().getInvoiceAmountDecimals());
			long dddl = (long)ABSUtil.round(ddd*10000,0);
			
			sbuf.append(ABSUtil.getFixLengthLong(dddl, 15, true));	
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));
			
			sbuf.append(ABSUtil.getFixLengthLong(1000, 9, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			
			if (weekInvoiceHeader.isSpecial()) {
				sbuf.append(ABSUtil.getFixLengthLong((long)(taxPerc*100), 4, true));
			} else {
				sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
			}
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			
			sbuf.append(ABSUtil.getFixLengthString(" ", 928));
			
			sbuf.append("\r\n");
			
			// The total sums the same two-decimal amounts written into each 200 record, so the 400
			// totals match the lines. Rounding once more after the loop removes floating-point
			// drift from the sum.
			totalAmountExclVAT += ABSUtil.round(ilp.getAmount(), 2);
			lineExported = true;
			
			// This checks invoiceHeader, while the tax rate in the 280 record depends on
			// weekInvoiceHeader.isSpecial().
			if (invoiceHeader.isSpecial()) {
				ilp.setWorkstationCode("A");
			} else {
				ilp.setWorkstationCode("");
			}
			
			// These write-backs change the shared product and history objects, and they happen
			// before updateConsolidatedInvoice is handed ilp.
			ilp.getProduct().setEANNumber(ean.isEmpty() ? 0 : Long.parseLong(ean));
			ilp.setDummyNANNumber(nan.isEmpty() ? 0 : Long.parseLong(nan));
			
			updateConsolidatedInvoice(consInvoiceHeader, ilp);						
		}
		
		totalAmountExclVAT = ABSUtil.round(totalAmountExclVAT, 2);
		
		
		sbuf.append("400");
		sbuf.append("01");
		// This is the count of exported 200 records in five digits. It repeats seqNo, not the
		// number of history lines.
		sbuf.append(ABSUtil.getFixLengthLong(seqNo, 5, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		// The net total appears here and in three later trailer fields, all in the same
		// three-decimal form as the line amounts.
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));		
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));		
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 459));
		sbuf.append("\r\n");
		
		
		weekInvoiceHeader.setTotalAmountExclVAT(totalAmountExclVAT);
		
		// When every line was skipped the caller gets null and the header records built above are
		// dropped, but the week header total has already been set, to 0.
		if (lineExported) {
			return sbuf.toString();
		} else {
			return null;
		}				
		
	}
	
}
