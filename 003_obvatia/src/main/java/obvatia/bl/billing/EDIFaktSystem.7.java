package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.util.ABSUtil;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {

	/**
	 * SimpleDateFormat keeps mutable state and is not thread-safe. Prototype scope gives each
	 * lookup its own bean, so one instance should not be used by several threads at once.
	 */
	protected SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Provides the ILN number for the SU and SE party records and the VAT number for the SU
	 * record. It is read without a null check, so it must be set before an invoice is built.
	 */
	protected BusinessUnit businessUnit;

/**
 * Written as the last field of the SE record, at width 169.
 */
protected String laundryGroupVATNo;

	/**
	 * Written as the reference number of the 183 date record.
	 */
	protected long ediGeneralInvNo;

	/**
	 * Builds one consolidated invoice as fixed-width text records. Each record is 1024 characters
	 * followed by CRLF. The record order is 100, four 105, 110, 115, four 120 (SU, BY, DP, SE),
	 * then a 200 and 280 pair per invoice line, then a closing 400. Within each record the field
	 * widths, including the final filler, add up to 1024, so changing any width means changing
	 * that record's filler by the same amount. businessUnit, the debtor and the debtor's country
	 * must be non-null. As a side effect, the computed totals are written back into invoiceHeader.
	 */
	private String getConsolidatedInvoiceSeebergerAsString(InvoiceHeader invoiceHeader, Date toDate, long firstInvNo, long lastInvNo, double taxPerc, String debtorRemark){
        StringBuffer sbuf = new StringBuffer(5000);
        sbuf.append("100");         // Alignment
        sbuf.append("01");          // EDI Version
        sbuf.append("380");         // Message Code
        sbuf.append(ABSUtil.getFixLengthString("9",3));          // EDI Check
        sbuf.append(ABSUtil.getFixLengthString("42",3));          // EDI Deviation Code
        sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getInvoiceNumber(),35)); // Invoice-Number
        sbuf.append(ABSUtil.getFixLengthString(" ",3));         // Invoice-Assignment Key
        sbuf.append(ABSUtil.getFixLengthString(" ",3));         // Invoice Type Code
        sbuf.append(ABSUtil.getFixLengthString("ABO",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));        // Reference Number
		// The fields before this one take 3+2+3+3+3+35+3+3+3+35 = 93 characters, so 931 blanks
		// bring the record to 1024.
		sbuf.append(ABSUtil.getFixLengthString(" ",931));		// Filler for Alignment
		sbuf.append("\r\n");

        sbuf.append("105");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("137");                                         // Date Code of the Invoice
        // yyyyMMdd always gives 8 characters, which fills the date position exactly.
        sbuf.append(dateFormat2.format(toDate));                    // Date for the 105 Record
        sbuf.append("0000");                                        // Time is not necessary
        sbuf.append(ABSUtil.getFixLengthString("DQ",3));
        sbuf.append(ABSUtil.getFixLengthString(""+firstInvNo,35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString("102",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",16));            // Start Date and End Date are not given
        sbuf.append(ABSUtil.getFixLengthString(" ",24));
        sbuf.append(ABSUtil.getFixLengthString(" ",8));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        // The fields before this one take 156 characters, so 868 blanks complete the 1024. The
        // three 105 records that follow use the same layout.
        sbuf.append(ABSUtil.getFixLengthString(" ",868));           // Filler for Alignment
        sbuf.append("\r\n");


        // Same layout as the previous record, but it carries lastInvNo instead of firstInvNo.
        sbuf.append("105");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("137");                                         // Date Code of the Invoice
        sbuf.append(dateFormat2.format(toDate));                    // Date for the 105 Record
        sbuf.append("0000");                                        // Time is not necessary
        sbuf.append(ABSUtil.getFixLengthString("DQ",3));
        sbuf.append(ABSUtil.getFixLengthString(""+lastInvNo,35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString("102",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",16));            // Start Date and End Date are not given
        sbuf.append(ABSUtil.getFixLengthString(" ",24));
        sbuf.append(ABSUtil.getFixLengthString(" ",8));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",868));           // Filler for Alignment
        sbuf.append("\r\n");

        sbuf.append("105");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("183");                                         // Date Code of the Invoice
        sbuf.append(dateFormat2.format(toDate));                    // Date for the 105 Record
        sbuf.append("0000");                                        // Time is not necessary
        sbuf.append(ABSUtil.getFixLengthString("ABO",3));
        sbuf.append(ABSUtil.getFixLengthString(""+ediGeneralInvNo,35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString("102",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",16));            // Start Date and End Date are not given
        sbuf.append(ABSUtil.getFixLengthString(" ",24));
        sbuf.append(ABSUtil.getFixLengthString(" ",8));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",868));           // Filler for Alignment
        sbuf.append("\r\n");

        sbuf.append("105");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("263");                                         // Delivery Note Code
        // This record leaves its date position blank (8 spaces). The period is carried instead in
        // the 16-character start/end field below.
        sbuf.append(ABSUtil.getFixLengthString(" ",8));             // Date for the 105 Record
        sbuf.append("0000");                                        // Time is not necessary
        sbuf.append(ABSUtil.getFixLengthString(" ",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString("718",3));
        // Each missing date becomes 8 blanks, so hlpStr is always 16 characters: start date then
        // end date, either one possibly blank.
        String hlpStr =(invoiceHeader.getStartDate() == null) ? ABSUtil.getFixLengthString(" ",8) : dateFormat2.format(invoiceHeader.getStartDate());
        hlpStr += (invoiceHeader.getEndDate() == null) ? ABSUtil.getFixLengthString(" ",8) : dateFormat2.format(invoiceHeader.getEndDate());


        sbuf.append(ABSUtil.getFixLengthString(hlpStr,16));         // Start Date and End Date
        sbuf.append(ABSUtil.getFixLengthString(" ",24));
        sbuf.append(ABSUtil.getFixLengthString(" ",8));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",6));
        sbuf.append(ABSUtil.getFixLengthString(" ",868));           // Filler for Alignment
        sbuf.append("\r\n");

        sbuf.append("110");                                         // Alignement
        sbuf.append("01");                                          // EDI Version
        sbuf.append("ZZZ");
        // debtorRemark fills only the first of five 70-character text fields: 8 + 5 × 70 + 666 =
        // 1024.
        sbuf.append(ABSUtil.getFixLengthString(debtorRemark,70));
        sbuf.append(ABSUtil.getFixLengthString(" ",70));
        sbuf.append(ABSUtil.getFixLengthString(" ",70));
        sbuf.append(ABSUtil.getFixLengthString(" ",70));
        sbuf.append(ABSUtil.getFixLengthString(" ",70));
        sbuf.append(ABSUtil.getFixLengthString(" ",666));           // Filler for Alignment
        sbuf.append("\r\n");

        sbuf.append("115");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("EUR");                                         // CurrencyCode
        sbuf.append(ABSUtil.getFixLengthString(" ",3));
        sbuf.append(ABSUtil.getFixLengthString(" ",3));
        // The rate is written with two implied decimals in a 4-wide field: 19.0 becomes 1900 and
        // 7.5 becomes 750. The cast truncates rather than rounds.
        sbuf.append(ABSUtil.getFixLengthLong((long)(taxPerc * 100), 4, true));
        sbuf.append(ABSUtil.getFixLengthString(" ",1));
        sbuf.append(ABSUtil.getFixLengthLong(0,12,true));
        sbuf.append(ABSUtil.getFixLengthString("4",3));
        // The fields before this one take 34 characters, so 990 blanks fill the record to 1024.
        sbuf.append(ABSUtil.getFixLengthString(" ",990));           // Filler for Alignement
        sbuf.append("\r\n");

        sbuf.append("120");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("SU "); // Anbieter                                    // Party-Identification Qualifier
        sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(businessUnit.getInternalVatNumber(), 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthLong(0,9,true));
        sbuf.append(ABSUtil.getFixLengthString(" ",9));           // No ZipCode here
        sbuf.append(ABSUtil.getFixLengthString(" ",9));           // No country
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 3));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        // The fields before this one take 820 characters; 204 blanks complete the 1024.
        sbuf.append(ABSUtil.getFixLengthString(" ",204));           // Filler for Alignement
        sbuf.append("\r\n");

        sbuf.append("120");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("BY "); //Käufer                                   // Party-Identification Qualifier
        sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(), 13, true));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getName(), 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        // A debtor without an invoice address gets blank street, city and zip code. The country
        // further down is read without such a check, so the debtor must have a country.
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getStreet(), 35));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",35));
        }
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",35));
        }
        sbuf.append(ABSUtil.getFixLengthLong(0,9,true));
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(),9));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",9));
        }
        sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getCountry().getCode(),9));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString( ""+invoiceHeader.getDebtor().getNumber(),     35));            // Debtor number
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 3));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",204));           // Filler for Alignement
        sbuf.append("\r\n");


        sbuf.append("120");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("DP ");      // Inhaber                                   // Party-Identification Qualifier
        sbuf.append(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(), 13, true));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        // The DP record repeats the debtor number in two 35-character fields and again further
        // down. The BY record carries it only further down.
        sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getDebtor().getNumber(),35));
        sbuf.append(ABSUtil.getFixLengthString(""+invoiceHeader.getDebtor().getNumber(),35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getName(), 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getStreet(),35));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",35));
        }
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){            
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",35));
        }
        sbuf.append(ABSUtil.getFixLengthLong(0,9,true));
        if (invoiceHeader.getDebtor().getInvoiceAddress()!=null){
            sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(),9));
        }else{
                sbuf.append(ABSUtil.getFixLengthString(" ",9));
        }
        sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getCountry().getCode(),9));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString( ""+invoiceHeader.getDebtor().getNumber(),     35));            // Debtor number
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 3));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",204));           // Filler for Alignement
        sbuf.append("\r\n");

        sbuf.append("120");                                         // Alignment
        sbuf.append("01");                                          // EDI Version
        sbuf.append("SE "); // Lieferant                                   // Party-Identification Qualifier
        sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true)); // Business Unit ILN Number
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthLong(0,9,true));
        sbuf.append(ABSUtil.getFixLengthString(" ",9));           // No ZipCode here
        sbuf.append(ABSUtil.getFixLengthString(" ",9));           // No country
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",17));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ",35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 3));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
        sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The SE record ends with laundryGroupVATNo at width 169 instead of a 204 filler. Together
		// with the extra 35 blanks before it, 35 + 169 = 204, so this record stays at 1024
		// characters like the other 120 records.
		sbuf.append(ABSUtil.getFixLengthString(laundryGroupVATNo, 169));
        sbuf.append("\r\n");


        // Write all the InvoiceLines
        int seqNo = 0;
        // Lines are written in the iteration order of the collection. An empty collection still
        // produces a valid 400 record with 0 positions and zero totals.
        Iterator itLines = invoiceHeader.getInvoiceLines().iterator();

        double totalAmountExclVAT = 0;
        double totalTaxableAmount = 0;
        while(itLines.hasNext()){
            // Every invoice line must be an InvoiceLineProduct; otherwise the casts below throw
            // ClassCastException.
            InvoiceLine ilp =(InvoiceLine)itLines.next();
            seqNo++;

			sbuf.append("200");                                         // Alignment
			sbuf.append("01");                                          // EDI Version

			// seqNo counts the written lines starting at 1. The 400 record repeats the final count
			// as its number of positions, in a 5-wide field instead of this 6-wide one.
			sbuf.append(ABSUtil.getFixLengthLong(seqNo, 6, true)); 		// Sequential Number
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));

			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));        	// Position Number
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(((InvoiceLineProduct)ilp).getProduct().getEANNumber(), 13, true),35));	// Product Number (EAN)
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));        // Buyer Article Number
			// The NAN value is formatted to 13 characters and followed by 22 blanks, so the pair
			// fills the same 35 characters as the EAN field above.
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(((InvoiceLineProduct)ilp).getDummyNANNumber(), 13, true),13));	// NAN-Number
			sbuf.append(ABSUtil.getFixLengthString(" ", 22));        // 22 fillers to get the positions correct
			sbuf.append(ABSUtil.getFixLengthString(ilp.getCode(), 35));        // Supplier Material Number
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));        // Material Group
			sbuf.append(ABSUtil.getFixLengthString(ilp.getDescription(), 35));        // Material Short Description
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));        // Material Long Description
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));          // Number of Packaging Units
			sbuf.append(ABSUtil.getFixLengthLong(0, 15, true));          // Quantity of Material per Packaging Unit
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));			// Packaging Unit
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));			// Batch Number
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));			// Country of Origin
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));			// Country of Origin of Raw Material
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));			// Preferential Origin Country
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));			// Tariff Number not necessary here.
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));          // Assembly Number
			sbuf.append(ABSUtil.getFixLengthString("V", 3));			// Price Type (V = normal price)
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));
			// The cast truncates toward zero, giving three implied decimals with no rounding: 2.5
			// becomes 2500, and any part below a thousandth is dropped.
			sbuf.append(ABSUtil.getFixLengthLong((long)(ilp.getBilledQty()*1000), 15, true));       // Quantity
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));       		// Unit of Quantity
			// The net value has three implied decimals, and the last digit is always 0. The amount
			// is rounded to cents, scaled to cents, then multiplied by ten: 12.35 becomes 1235,
			// then 12350.
			sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(ilp.getAmount(), 2) *100)) * 10, 18, true));       // Net-Value of Position in Currency
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Gross Value of the Position in Currency
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Unit Price including Taxes and Customs
			// The fields before this one take 428 characters; 596 blanks give 1024.
			sbuf.append(ABSUtil.getFixLengthString(" ", 596));       	   // Filler
			sbuf.append("\r\n");

			sbuf.append("280");                                          // Alignment
			sbuf.append("01");                                           // EDI Version
			sbuf.append("AAA");                                          // Qualifier (AAA = Price Including all Taxes and Charges)
			// The unit price has four implied decimals and is truncated by the cast: 1.25 becomes
			// 12500.
			sbuf.append(ABSUtil.getFixLengthLong((long)(ilp.getPrice() * 10000), 15, true));       // Pricing for Unit
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));		// Price Quantity
			sbuf.append(ABSUtil.getFixLengthLong(1000, 9, true));           // Price Quantity
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));       		    // Scale Value for Price Qantity
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));       		    // Base Value for Price 'To Quantity
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));       		// Condition Type
			// A line without a tax group reports a rate of 0. This matches its exclusion from
			// totalTaxableAmount below.
			if (ilp.getTaxGroup() != null){
                sbuf.append(ABSUtil.getFixLengthLong((long)(taxPerc * 100), 4, true));       // Taxes from Condition
            }else{
                sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));       // Taxes from Condition
            }
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));      		// Shipping Point hier nicht
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));       		   // Milk Surveillance Code
			// The fields before this one take 96 characters; 928 blanks give 1024.
			sbuf.append(ABSUtil.getFixLengthString(" ", 928));       		   // Filler
			sbuf.append("\r\n");

            // Each line amount is rounded to cents before it is added, so the 400 totals agree
            // with the sum of the net values written on the 200 records.
            totalAmountExclVAT += ABSUtil.round(ilp.getAmount(),2);
            if(ilp.getTaxGroup() != null){
                totalTaxableAmount+= ABSUtil.round(ilp.getAmount(),2);
            }
        }

        // Re-rounding after the loop removes floating-point residue left by adding many
        // two-decimal values.
        totalAmountExclVAT=ABSUtil.round(totalAmountExclVAT,2);
        totalTaxableAmount=ABSUtil.round(totalTaxableAmount,2);
        // VAT is charged only on lines that have a tax group, all at the single rate taxPerc.
        // Example: 100.00 taxable at 19 gives 19.00; with 20.00 of untaxed lines,
        // totalAmountExclVAT is 120.00 and bruttoAmount is 139.00.
        double vatAmount = ABSUtil.round(totalTaxableAmount *taxPerc/100,2);
        double bruttoAmount = ABSUtil.round(totalAmountExclVAT + vatAmount,2);

        sbuf.append("400");                                             // Alignment
        sbuf.append("01");                                              // EDI Version
        // This count must equal the number of 200 records written above.
        sbuf.append(ABSUtil.getFixLengthLong(seqNo, 5, true));      // Number of Positions

        sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));          // Document Currency Including Decimal Point

        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Total Packaging in Position Quantity
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Gross Weight in KG
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Total Net Weight in KG
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Gross-Volume
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Total Net Volumen
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Total Area in Square Centimeter

        sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));           // Currency Code Including Decimal Point
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Gross Value of Product
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Total Cost Value
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Charges
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));           // Rebate in Part

        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Total Tax of Rebate
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));
        sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));           // Currency Code Including Decimal Point
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); // Total Discounts and Allowance Amount
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); // Tax Irrelevant Discount Amount
        sbuf.append(ABSUtil.getFixLengthLong(0, 18, true)); // Tax Relevant Discount Amount
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Total Tax of Rebate
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));

        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Total Tax, Including Rounding Correction
        // Value of Goods and Net Value Invoice both carry totalAmountExclVAT. Payable Amount and
        // Gross Value of Products below both carry bruttoAmount, with the same
        // three-implied-decimal encoding as the line net values.
        sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(totalAmountExclVAT,2) *100)) * 10, 18,true));           // Value of Goods
        sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(vatAmount,2) *100)) * 10, 18,true));           // Tax Charge

        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Tax Not Converted
        sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(totalAmountExclVAT,2) *100)) * 10, 18,true)); // Net Value Invoice

        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Value of rebate
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));           // Freight Charges

        sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(bruttoAmount,2) *100)) * 10, 18,true));  // Payable Amount
        sbuf.append(ABSUtil.getFixLengthLong((Math.round(ABSUtil.round(bruttoAmount, 2) *100)) * 10, 18,true));  // Gross Value of Products
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));  // Freight incl. All Taxes

        sbuf.append(ABSUtil.getFixLengthString(" ", 3));           // Assignment Key from Text Target
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));  // Summe Weight Position in KG
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));  // Total Amount of Quantity Ordered
        sbuf.append(ABSUtil.getFixLengthLong(0, 18,true));  // Total Amount of Quantity Supplied
        // The trailer fields take 565 characters; 459 blanks bring the record to 1024.
        sbuf.append(ABSUtil.getFixLengthString(" ", 459));           // Filler for Alignment
        sbuf.append("\r\n");


		// Calling this method changes invoiceHeader: setTotalMinusAdjustment receives the VAT
		// amount, not a net total.
		invoiceHeader.setTotalAmountExclVAT(totalAmountExclVAT);
		invoiceHeader.setTotalMinusAdjustment(vatAmount);
        return sbuf.toString();
    }
}
