package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.util.ABSUtil;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope means each lookup gets a fresh instance. businessUnit, laundryGroupVATNo and
 * ediGeneralInvNo are read here, and a null businessUnit fails at the SU record.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {
	/**
	 * SimpleDateFormat keeps mutable state and is not thread-safe. Prototype scope gives each
	 * injected bean its own formatter, so one instance must not be used by several threads at
	 * once.
	 */
	protected SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
	protected BusinessUnit businessUnit;
	protected String laundryGroupVATNo;
	protected long ediGeneralInvNo;
	
	/**
	 * Builds the fixed-width EDI invoice text for a residual consolidated invoice:
	 * header, reference, note, tax, party, line and summary records.
	 */
	private String getResidualConsolidatedInvoiceSeebergerAsString(InvoiceHeader invoiceHeader, Date toDate, long firstInvNo, long lastInvNo, double taxPerc, String debtorRemark) {
		// 5000 is only the initial capacity. The buffer grows when there are many lines.
		StringBuffer sbuf = new StringBuffer(5000);
		//Document Head Invoice (00, mandatory)
		sbuf.append("100");
		sbuf.append("01");
		sbuf.append("380");
		sbuf.append(ABSUtil.getFixLengthString("9", 3));
		sbuf.append(ABSUtil.getFixLengthString("42", 3));
		sbuf.append(ABSUtil.getFixLengthString("" + invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString("ABO", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 931));
	
		// Every record ends with CRLF. Consumers that split on lines depend on this terminator
		// after each record, including the last one.
		sbuf.append("\r\n");
		
		//Document Head Reference (05, conditional)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("137");
		// toDate is written as yyyyMMdd followed by four zero digits. The same layout repeats in
		// the next two references.
		sbuf.append(dateFormat2.format(toDate));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString("DQ", 3));
		// The two DQ references carry the first and last invoice numbers of the consolidated
		// range, in that order.
		sbuf.append(ABSUtil.getFixLengthString("" + firstInvNo, 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
	
		sbuf.append("\r\n");
		
		//Document Head Reference (05, conditional)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("137");
		sbuf.append(dateFormat2.format(toDate));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString("DQ", 3));
		sbuf.append(ABSUtil.getFixLengthString("" + lastInvNo, 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		
		sbuf.append("\r\n");
		
		//Document Head Reference (05, conditional)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("183");
		sbuf.append(dateFormat2.format(toDate));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString("ABO", 3));
		// This reference carries the general EDI invoice number held by this instance, not a
		// number from the header.
		sbuf.append(ABSUtil.getFixLengthString("" + ediGeneralInvNo, 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("102", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		
		sbuf.append("\r\n");
		
		//Document Head Reference: invoice period (start and end date)
		sbuf.append("105");
		sbuf.append("01");
		sbuf.append("263");
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append("0000");
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString("718", 3));
		// A missing start or end date becomes 8 blanks, so the combined value always keeps the
		// yyyyMMdd start in the first 8 positions and the end in the last 8. A header with only an
		// end date yields 8 blanks followed by the end date.
		String hlpStr = (invoiceHeader.getStartDate() == null) ? ABSUtil.getFixLengthString(" ", 8) : dateFormat2.format(invoiceHeader.getStartDate());
		hlpStr += (invoiceHeader.getEndDate() == null) ? ABSUtil.getFixLengthString(" ", 8) : dateFormat2.format(invoiceHeader.getEndDate());
		sbuf.append(ABSUtil.getFixLengthString(hlpStr, 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));
		
		sbuf.append("\r\n");
		
		//Note(10, optional)
		sbuf.append("110");
		sbuf.append("01");
		sbuf.append("ZZZ");
		sbuf.append(ABSUtil.getFixLengthString(debtorRemark, 70));
		sbuf.append(ABSUtil.getFixLengthString(" ", 70));
		sbuf.append(ABSUtil.getFixLengthString(" ", 70));
		sbuf.append(ABSUtil.getFixLengthString(" ", 70));
		sbuf.append(ABSUtil.getFixLengthString(" ", 70));
		sbuf.append(ABSUtil.getFixLengthString(" ", 666));
		
		sbuf.append("\r\n");
		
		//Document Head Totals (15, optional)
		sbuf.append("115");
		sbuf.append("01");
		sbuf.append("EUR");
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		// The cast truncates toward zero instead of rounding, so 19.0 becomes 1900. The same
		// expression is repeated for the taxable item rate below and must stay in step with it.
		sbuf.append(ABSUtil.getFixLengthLong((long) (taxPerc * 100), 4 , true)); //VAT rate in hundredths of a percent, e.g. 20% == 2000
		sbuf.append(ABSUtil.getFixLengthString(" ", 1));
		sbuf.append(ABSUtil.getFixLengthLong(0, 12 , true));
		sbuf.append(ABSUtil.getFixLengthString("4", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 990));
		
		sbuf.append("\r\n");
		
		//Name and Address Header (20, optional)
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("SU ");
		sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(businessUnit.getInternalVatNumber(), 35)); //vat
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
		
		sbuf.append("120");
		sbuf.append("01");
		// The BY and DP records both use the debtor's ILN. DP additionally repeats the debtor
		// number in its second and third text fields.
		sbuf.append("BY ");// Buyer(Party to whom the goods are invoiced, previously Invoice to Party)
		sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString (" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getName(), 35)); //Debtor name
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The invoice address is optional, and street, city and zip fall back to blanks of the
		// same width. The country at 213 is read without a null check, so a debtor without a
		// country fails.
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString( invoiceHeader.getDebtor().getInvoiceAddress().getStreet(), 35)); //Street
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		}
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString( invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35)); //City
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		}
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(), 9)); //Zip code
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		}
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getCountry().getCode(), 9)); //Country 
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString (invoiceHeader.getDebtor().getNumber() + "", 35)); //Debtor number
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		sbuf.append("\r\n");
		
		sbuf.append("120");
		sbuf.append("01");
		sbuf.append("DP ");
		sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString (" ", 35));
		sbuf.append(ABSUtil.getFixLengthString (invoiceHeader.getDebtor().getNumber() + "", 35));
		sbuf.append(ABSUtil.getFixLengthString (invoiceHeader.getDebtor().getNumber() + "", 35));
		sbuf.append(ABSUtil.getFixLengthString (" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getName(), 35)); //Debtor name
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The same null fallback as in the BY record applies here.
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString( invoiceHeader.getDebtor().getInvoiceAddress().getStreet(), 35)); //Street
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		}
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString( invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35)); //City
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		}
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		if (invoiceHeader.getDebtor().getInvoiceAddress() != null) {
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(), 9)); //Zip code
		} else {
		sbuf.append(ABSUtil.getFixLengthString(" ", 9));
		}
		sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getCountry().getCode(), 9)); //Country 
		
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString (invoiceHeader.getDebtor().getNumber() + "", 35)); //Debtor number
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));
		
		sbuf.append("\r\n");
		
		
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
		// In the SE record the laundry group VAT number takes the last, 169-wide field instead of
		// trailing blanks.
		sbuf.append(ABSUtil.getFixLengthString(laundryGroupVATNo, 169)); //Laundry group VAT number
		sbuf.append("\r\n");
		
		Iterator itLines = invoiceHeader.getInvoiceLines().iterator();
		int seqNo = 0;
		double totalAmountExclVAT = 0, totalTaxableAmount = 0;
		while (itLines.hasNext()) {
			OutOfCirculationHistory ilp = (OutOfCirculationHistory) itLines.next();
			seqNo++;
			sbuf.append("200");
			sbuf.append("01");
			// Item numbers start at 1 and increase by one per invoice line, following the
			// iteration order of getInvoiceLines().
			sbuf.append(ABSUtil.getFixLengthLong(seqNo, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			long lineEAN = ilp.getProduct().getEANNumber();
			// The EAN is first formatted as 13 digits and then placed in a 35-wide field.
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(lineEAN, 13, true), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			// The NAN value is formatted as 13 digits into a 13-wide field.
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(ilp.getDummyNANNumber(), 13, true), 13)); //NAN
			sbuf.append(ABSUtil.getFixLengthString(" ", 22));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getProduct().getCode(), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getProduct().getDescription(this.businessUnit.getPlant().getLanguage()).getDescription(), 35));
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
			// The quantity carries three implied decimals, so 4 pieces is written as 4000.
			sbuf.append(ABSUtil.getFixLengthLong(ilp.getQuantity() * 1000, 15, true)); //Quantity with three implied decimals
			sbuf.append(ABSUtil.getFixLengthString(" ", 1)); 
			// The amount is rounded to two decimals, scaled to cents with Math.round so binary
			// drift such as 12.34 * 100 = 1233.9999 still gives 1234, then multiplied by 10 for
			// the third implied decimal. So 12.34 is written as 12340 and the last digit is always
			// 0.
			sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(ilp.getAmount(), 2) * 100)*10, 18, true)); //Amount with three implied decimals
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 596));
			sbuf.append("\r\n");
			// Name and Address Item (21, optional)
			String wearerName = (ilp.getWearerEmployment() != null) ? ilp.getWearerEmployment().getWearer().getFullName() : "";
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
			
			// Monetary Item (28, optional)
			sbuf.append("280");
			sbuf.append("01");
			sbuf.append("AAA");
			// residual value with four implied decimals
			double ddd = ABSUtil.round(ilp.getResidualValue(), ilp.getCurrency().getInvoiceAmountDecimals());
			// The residual value is first rounded to the currency's invoice decimals, then scaled
			// by 10000 for four implied decimals. With two decimals, 3.5 becomes 35000 and 0.125
			// becomes 1300 or 1200, depending on how ABSUtil.round breaks ties.
			long dddl = (long) ABSUtil.round(ddd * 10000, 0);
			
			sbuf.append(ABSUtil.getFixLengthLong(dddl, 15, true));
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));
			sbuf.append(ABSUtil.getFixLengthLong(1000, 9, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 8)); 
			sbuf.append(ABSUtil.getFixLengthString(" ", 8)); 
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			// lines with a workstation code are taxable
			if (!"".equals(ilp.getWorkstationCode())) {
				sbuf.append(ABSUtil.getFixLengthLong((long) (taxPerc * 100), 4, true));
			} else {
				sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
			}
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 928));
			sbuf.append("\r\n");
			
			// The rounded line amounts are summed, so the total matches the sum of the amounts
			// already written in the 200 records.
			totalAmountExclVAT += ABSUtil.round(ilp.getAmount(), 2);
			if (!"".equals(ilp.getWorkstationCode())) {
				totalTaxableAmount += ABSUtil.round(ilp.getAmount(), 2);
			}
		}
		// The sum is rounded again to remove the binary drift that builds up from adding doubles.
		totalAmountExclVAT = ABSUtil.round(totalAmountExclVAT, 2);
		totalTaxableAmount = ABSUtil.round(totalTaxableAmount, 2);
		// VAT applies only to the taxable subtotal. For example, taxable 100.00 at 19 gives 19.00,
		// and a 50.00 untaxed line adds nothing. Brutto is then 150.00 + 19.00 = 169.00.
		double vatAmount = ABSUtil.round((totalTaxableAmount * taxPerc) / 100, 2);
		double bruttoAmount = ABSUtil.round(totalAmountExclVAT + vatAmount, 2);
		
		//Summary Detail (40, mandatory)
		sbuf.append("400");
		sbuf.append("01");
		// After the loop, seqNo equals the number of invoice lines. With no lines it is 0, and
		// every total below is 0.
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
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		// The amounts below use the same cents-times-ten scaling as the line amounts at 348.
		// 1234.50 is written as 1234500.
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true)); //Total amount excluding VAT
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(vatAmount, 2) * 100)*10, 18, true)); //VAT amount
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		// The total excluding VAT is written a second time into a further field of the summary.
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100)*10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
	
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(bruttoAmount, 2) * 100)*10, 18, true)); //Brutto invoice amount
		// The balance equals brutto, because nothing is deducted from it here.
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(bruttoAmount, 2) * 100)*10, 18, true)); //Balance, same as brutto
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		
		sbuf.append(ABSUtil.getFixLengthString(" ", 3)); 
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 459));
		sbuf.append("\r\n");
		
		//- Include this when the invoice for one invoice header is finished:
		invoiceHeader.setTotalAmountExclVAT(totalAmountExclVAT);
		// This writes back to the caller's header as a side effect. The VAT amount, not an
		// adjusted total, is stored through setTotalMinusAdjustment.
		invoiceHeader.setTotalMinusAdjustment(vatAmount);
		
		//- Return the created EDI String
		return sbuf.toString();
	}
}
