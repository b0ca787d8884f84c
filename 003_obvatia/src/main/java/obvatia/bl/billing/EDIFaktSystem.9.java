package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.plant.BusinessUnit;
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
 * Prototype scope gives each lookup its own object, so businessUnit and the VAT number set on one
 * export do not carry into another.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {

	private ABSResourceBundle res1;
	/**
	 * SimpleDateFormat keeps mutable state, so calls on one instance of this class must not run at
	 * the same time.
	 */
	protected SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
	protected BusinessUnit businessUnit;
	protected String laundryGroupVATNo;

	private String getInvoiceSeebergerAsString(
			ProxyCallbackProgressListener pl, OutputStreamWriter logFile,
			InvoiceHeader consInvoiceHeader, InvoiceHeader invoiceHeader,
			InvoiceHeader weekInvoiceHeader,
			double taxPerc) throws ServerArchipelException,
			IOException {

		// Each record adds up to 1024 characters before its CRLF. In record 100, for example,
		// 3+2+3+3+3+35+3+3+3+35+931 = 1024. A changed field width must be balanced in that
		// record's trailing filler.
		StringBuffer sbuf = new StringBuffer(5000);

		// FIRMA-SEGMENTTYP: 100
		sbuf.append("100");

		sbuf.append("01");
		// Vorgangskennung: "325"
		sbuf.append("325");
		sbuf.append(ABSUtil.getFixLengthString("9", 3));
		sbuf.append(ABSUtil.getFixLengthString("42", 3));
		// Nummer der Datei: Nummer der Rechnung
		sbuf.append(ABSUtil.getFixLengthString("" + invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString("ABO", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// nicht genutzt
		sbuf.append(ABSUtil.getFixLengthString(" ", 931));

		sbuf.append("\r\n");

		// BELEGSEGMENTE: 105
		// 1. Segment: Rechnungsdatum
		sbuf.append("105");

		sbuf.append("01");
		sbuf.append("137");
		// Datum: 8 Stellen JJJJMMTT, danach 4 Stellen Uhrzeit (hier 0000)
		sbuf.append(dateFormat2.format(invoiceHeader.getInvoiceDate()));
		sbuf.append("0000"); 
		sbuf.append(ABSUtil.getFixLengthString("DQ", 3)); 
// Bezugsnummer: Rechnungsnummer
		sbuf.append(ABSUtil.getFixLengthString("" + invoiceHeader.getInvoiceNumber(), 35)); 
// Nummer der Unterlage: bleibt leer
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
		sbuf.append(ABSUtil.getFixLengthString("102", 3)); 
// nicht genutzt
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));

		sbuf.append("\r\n");

		// 2. Segment: Datum der Wochenrechnung
		sbuf.append("105");

		sbuf.append("01");
		sbuf.append("35 ");
		// Datum: 8 Stellen JJJJMMTT, danach 4 Stellen Uhrzeit (hier 0000)
		sbuf.append(dateFormat2.format(weekInvoiceHeader.getInvoiceDate()));
		sbuf.append("0000"); 
		sbuf.append(ABSUtil.getFixLengthString(" ", 3)); 
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
// Nummer der Unterlage: bleibt leer
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
		sbuf.append(ABSUtil.getFixLengthString("102", 3)); 
// nicht genutzt
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));

		sbuf.append("\r\n");

		// 3. Segment: Bezug auf die Sammelrechnung
		sbuf.append("105");

		sbuf.append("01");
		sbuf.append("171");
		// Datum: 8 Stellen JJJJMMTT, danach 4 Stellen Uhrzeit (hier 0000)
		sbuf.append(dateFormat2.format(invoiceHeader.getInvoiceDate()));
		sbuf.append("0000"); 
		sbuf.append(ABSUtil.getFixLengthString("IV", 3)); 
// Bezugsnummer: Nummer der Sammelrechnung
		sbuf.append(ABSUtil.getFixLengthString(
				"" + consInvoiceHeader.getInvoiceNumber(), 35)); 
// Nummer der Unterlage: bleibt leer
		sbuf.append(ABSUtil.getFixLengthString(" ", 35)); 
		sbuf.append(ABSUtil.getFixLengthString("102", 3)); 
// nicht genutzt
		sbuf.append(ABSUtil.getFixLengthString(" ", 16));
		sbuf.append(ABSUtil.getFixLengthString(" ", 24));
		sbuf.append(ABSUtil.getFixLengthString(" ", 8));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 6));
		sbuf.append(ABSUtil.getFixLengthString(" ", 868));

		sbuf.append("\r\n");

		// Währung und Steuersatz: 115
		sbuf.append("115");

		sbuf.append("01");
		sbuf.append("EUR");
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		// Two implied decimals for the percentage: 19.0 gives 1900. The cast drops further
		// decimals.
		sbuf.append(ABSUtil.getFixLengthLong((long) (taxPerc * 100), 4, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 1));
		sbuf.append(ABSUtil.getFixLengthLong(0, 12, true));
		sbuf.append(ABSUtil.getFixLengthString("4", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 990));

		sbuf.append("\r\n");

		// HANDELSBETEILIGTE: 120

		// 1. Segment: SU (eigener Betrieb)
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

		// 2. Segment: BY (Debitor der Rechnung)
		sbuf.append("120");

		sbuf.append("01");
		sbuf.append("BY ");

		// ILN des Debitors
		sbuf.append(ABSUtil.getFixLengthLong(
				invoiceHeader.getDebtor().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getDebtor().getName(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// Unlike the customer's address in the DP segment, the debtor's invoice address and
		// country are read without a null check. A debtor must have both.
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getDebtor().getInvoiceAddress().getStreet(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getDebtor().getInvoiceAddress().getCity(), 35));
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getDebtor().getInvoiceAddress().getZipCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getDebtor().getCountry().getCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(""
				+ invoiceHeader.getCustomer().getNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));

		sbuf.append("\r\n");

		// 3. Segment: DP (Kunde der Rechnung)
		sbuf.append("120");

		sbuf.append("01");
		sbuf.append("DP ");

		// ILN des Kunden
		sbuf.append(ABSUtil.getFixLengthLong(
				invoiceHeader.getCustomer().getIlnNumber(), 13, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// Debitornummer
		sbuf.append(ABSUtil.getFixLengthString(""
				+ invoiceHeader.getDebtor().getNumber(), 35));
		// Rechnungsnummer
		sbuf.append(ABSUtil.getFixLengthString(""
				+ invoiceHeader.getInvoiceNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getCustomer().getName(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		// The customer's invoice address is optional. Street, city and zip code fall back to blank
		// fields of the same width, so the record length stays fixed.
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null) {
			sbuf.append(ABSUtil.getFixLengthString(invoiceHeader.getCustomer().getInvoiceAddress().getStreet(), 35));
		} else {
			sbuf.append(ABSUtil.getFixLengthString(" ",
				 35));
		}
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null) {
			sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getCustomer().getInvoiceAddress().getCity(), 35));
		} else {
			sbuf.append(ABSUtil.getFixLengthString(" ",
				 35));
		}
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true));
		if (invoiceHeader.getCustomer().getInvoiceAddress() != null) {
			sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getCustomer().getInvoiceAddress().getZipCode(), 9));
		} else {
			sbuf.append(ABSUtil.getFixLengthString(" ",
				9));
		}
		// The customer's country is read without a null check.
		sbuf.append(ABSUtil.getFixLengthString(
				invoiceHeader.getCustomer().getCountry().getCode(), 9));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 17));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(""
				+ invoiceHeader.getCustomer().getNumber(), 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 3));
		sbuf.append(ABSUtil.getFixLengthString(" ", 35));
		sbuf.append(ABSUtil.getFixLengthString(" ", 204));

		sbuf.append("\r\n");

		// 4. Segment: SE
		sbuf.append("120");

		sbuf.append("01");
		sbuf.append("SE ");

		// ILN identisch mit dem SU-Segment
		sbuf.append(ABSUtil.getFixLengthLong(
				businessUnit.getILNNumber(), 13, true));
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
		// The VAT number fills the remaining 169 characters of the SE record.
		sbuf.append(ABSUtil.getFixLengthString(laundryGroupVATNo, 169));

		sbuf.append("\r\n");

		// POSITIONSDATENSATZ: 200
		Iterator itLines = weekInvoiceHeader.getInvoiceLines().iterator();
		InvoiceLine ilp;

		int seqNo = 0;
		double totalAmountExclVAT = 0;
		boolean lineExported = false;
		while (itLines.hasNext()) {

			ilp = (InvoiceLine) itLines.next();
			String ean = "";
			String nan = "";
			String lineEANNUmberAndNANNumber;
			// Format: "EAN|NAN"
			lineEANNUmberAndNANNumber = getEANNumberAndNANNumber(weekInvoiceHeader, ilp);
			if (!lineEANNUmberAndNANNumber.isEmpty()
					&& lineEANNUmberAndNANNumber.length() > 1) {
				// The lookup returns "EAN|NAN". The text before the first '|' is the EAN and the
				// rest is the NAN, so "4001234567890|" gives an empty NAN. A one-character result
				// leaves both empty, and the line is then skipped.
				ean = lineEANNUmberAndNANNumber.substring(0,lineEANNUmberAndNANNumber.indexOf('|'));
				if (lineEANNUmberAndNANNumber.indexOf('|')+1 < lineEANNUmberAndNANNumber.length()) {
					nan = lineEANNUmberAndNANNumber.substring( lineEANNUmberAndNANNumber.indexOf('|')+1,lineEANNUmberAndNANNumber.length() );
				}
			}

			// Zeilen ohne EAN-Nummer werden nicht exportiert
			if (ean == null || ean.isEmpty() || "0".equals(ean)) {
				showErrorMessage(pl, logFile, res1.getString("Invoice") + " "
						+ weekInvoiceHeader.getInvoiceNumber() + " "
						+ res1.getString("_line") + " "
						+ ilp.getLineNumber() + " "
						+ res1.getString("not_exported_") + " "
						+ res1.getString("EAN_number_not") + " " + ilp.getCode());
				continue;
			}
			// Counted only after the skip check, so exported positions are numbered 1..n without
			// gaps. The final value is the position count in record 400.
			seqNo++;

			// Vorgangskennung: "200"
			sbuf.append("200");

			sbuf.append("01");

			sbuf.append(ABSUtil.getFixLengthLong(seqNo, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthLong(0, 6, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			// The EAN must be all digits: Long.parseLong throws NumberFormatException otherwise,
			// which aborts the whole export. It is written as a 13-digit number inside a
			// 35-character field.
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(ean
					.isEmpty() ? 0 : Long.parseLong(ean), 13, true), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			// An empty NAN is written as 0.
			sbuf.append(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(nan
					.isEmpty() ? 0 : Long.parseLong(nan), 13, true), 13));
			sbuf.append(ABSUtil.getFixLengthString(" ", 22));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getCode(), 35));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			sbuf.append(ABSUtil.getFixLengthString(ilp.getDescription(), 35));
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
			// Three implied decimals: 2.5 pieces gives 2500. The cast drops any further decimals
			// rather than rounding them.
			sbuf.append(ABSUtil.getFixLengthLong((long) (ilp.getBilledQty() * 1000), 15, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 1));
			// The amount is rounded to cents first and then given three implied decimals: 12.35
			// becomes 1235, then 12350. Math.round keeps a product like 1234.9999 from being cut
			// down to 1234.
			sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(ilp.getAmount(),2) * 100) * 10, 18, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 596));

			sbuf.append("\r\n");

			// PREIS DATENSATZ: 280
			// Vorgangskennung: "280"
			sbuf.append("280");

			sbuf.append("01");

			// AAA = Preis ohne MWSt.
			sbuf.append("AAA");
			sbuf.append(
					ABSUtil.getFixLengthLong((long) (ilp.getPrice() * 10000), 15, true));
			sbuf.append(ABSUtil.getFixLengthString("PCE", 3));
			sbuf.append(ABSUtil.getFixLengthLong(1000, 9, true));
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));
			sbuf.append(ABSUtil.getFixLengthString(" ", 8));
			sbuf.append(ABSUtil.getFixLengthString(" ", 35));
			// A line without a tax group is written with rate 0 instead of the invoice rate.
			if (ilp.getTaxGroup() != null) {
				sbuf.append(ABSUtil.getFixLengthLong((long) (taxPerc * 100), 4, true));
			} else {
				sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));
			}
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 3));
			sbuf.append(ABSUtil.getFixLengthString(" ", 928));

			sbuf.append("\r\n");
			// Adds the same cent-rounded amount that was written in the 200 record, so the 400
			// total matches the sum of the positions.
			totalAmountExclVAT += ABSUtil.round(ilp.getAmount(),2);
			lineExported = true;

			((InvoiceLineProduct) ilp).getProduct().setEANNumber(ean.isEmpty() ? 0 : Long.parseLong(ean));
			((InvoiceLineProduct) ilp).setDummyNANNumber(nan.isEmpty() ? 0 : Long.parseLong(nan));
			// Only exported lines reach the consolidated invoice; lines skipped for a missing EAN
			// are not added to it.
			updateConsolidatedInvoice(consInvoiceHeader, ilp);
		}

// Summensatz: 400
		totalAmountExclVAT = ABSUtil.round(totalAmountExclVAT,2);
		sbuf.append("400");

		sbuf.append("01");

		// The same count as the last position number, in 5 digits here against 6 in record 200.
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

		// The net total appears in several sum fields with three implied decimals: 100.50 gives
		// 100500.
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT,2) * 100) * 10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));

		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT,2) * 100) * 10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT,2) * 100) * 10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT,2) * 100) * 10, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));

		sbuf.append(ABSUtil.getFixLengthString(" ", 3));

		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));
		sbuf.append(ABSUtil.getFixLengthString(" ", 459));

		sbuf.append("\r\n");

		// Overwrites the week invoice total with the sum of exported lines only, so skipped lines
		// are excluded.
		weekInvoiceHeader.setTotalAmountExclVAT(totalAmountExclVAT);

		// Returns null instead of an almost empty file when no line was exported, either because
		// the week invoice has no lines or because every line lacked an EAN. Callers must handle
		// null. The total has already been written back above, as 0 in that case.
		return (lineExported ? sbuf.toString() : null);
	}

}
