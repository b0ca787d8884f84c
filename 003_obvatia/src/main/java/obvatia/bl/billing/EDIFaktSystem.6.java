package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.util.ABSUtil;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the DecimalFormat and SimpleDateFormat
 * fields, which are not thread-safe, are shared only by callers that reuse the same bean.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {
	
	/**
	 * Grouping and decimal signs follow the default locale, e.g. 1234.5 prints as "1.234,50" under
	 * a German locale and "1,234.50" under an English one.
	 */
	protected DecimalFormat floatFormat1=new DecimalFormat("#,##0.00");
	protected SimpleDateFormat dateFormat1=new SimpleDateFormat("dd.MM.yyyy");
	
	// Writes the condensed invoice as a text file with fixed line width.
	private void exportCondensedInvoiceSeeberger(OutputStreamWriter osw,
			BusinessUnit businessUnit, Customer masterAccount, Date toDate,
			long condensedInvNo,double totalAmountExclVAT,
			double taxPerc,double totalVATAmount,double totalBrutto,
			ContactPerson contactPerson) throws IOException{
		// Every row's column widths add up to 120, the rule width, e.g. 47+48+25 and
		// 19+12+14+18+8+18+22+9; keep that sum when changing a width. Rows end in "\r\n" on every
		// platform.
		osw.write(getLine('-',120) + "\r\n");
		// This title row is a literal and is not padded to 120 characters.
		osw.write("EAN101PR                               Verdichtete Sammelabrechnung\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString(" ",47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Rechnungsersteller",47));
		osw.write(ABSUtil.getFixLengthString("| Datenlieferant",48));
		osw.write(ABSUtil.getFixLengthString("| Gesamtanzahl Blatt: 1",25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Name: Musterfirma Textilpflege AG",47));
		osw.write(ABSUtil.getFixLengthString("| Name: Musterfirma Textilpflege AG",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		// ILN numbers have 13 digits, so the value is fixed to that length.
		osw.write(ABSUtil.getFixLengthString("ILN: " + ABSUtil.getFixLengthLong(businessUnit.getILNNumber(),13,true),47));
		osw.write(ABSUtil.getFixLengthString("| ILN: " + ABSUtil.getFixLengthLong(businessUnit.getILNNumber(),13,true),48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");		
		osw.write(ABSUtil.getFixLengthString(" ",47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString(" ",47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Rechnungsempfänger",47));
		osw.write(ABSUtil.getFixLengthString("| Übertragungsdatum der DFÜ Datei",48));
		osw.write(ABSUtil.getFixLengthString("| Fortlaufende Sende-Nr.",25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("ILN: " + ABSUtil.getFixLengthLong(masterAccount.getIlnNumber(),13,true),47));
		osw.write(ABSUtil.getFixLengthString("| " + dateFormat1.format(toDate),48));
		osw.write(ABSUtil.getFixLengthString("| der Datei " + condensedInvNo,25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString(masterAccount.getName(),47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		String str="";
		// Without an invoice address the row is still written blank, so the block keeps its line
		// count.
		if (masterAccount.getInvoiceAddress()!=null){
			str=masterAccount.getInvoiceAddress().getStreet();
		}
		osw.write(ABSUtil.getFixLengthString(str,47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		str="";
		if (masterAccount.getInvoiceAddress()!=null){
			str=masterAccount.getInvoiceAddress().getZipCode();
		}
		osw.write(ABSUtil.getFixLengthString(str,47) );
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(ABSUtil.getFixLengthString(" ",47));
		osw.write(ABSUtil.getFixLengthString("|",48));
		osw.write(ABSUtil.getFixLengthString("|",25) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write("Aufstellung aller Rechnungslisten:\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("ILN -",19));
		osw.write(ABSUtil.getFixLengthString("| Reli Nr",12));
		osw.write(ABSUtil.getFixLengthString("| Reli",14));
		osw.write(ABSUtil.getFixLengthString("| Steuerpflicht.",18));
		osw.write(ABSUtil.getFixLengthString("| Ust %",8));
		osw.write(ABSUtil.getFixLengthString("| Ust Betrag",18));
		osw.write(ABSUtil.getFixLengthString("| Endbetrag",22));
		osw.write(ABSUtil.getFixLengthString("| WKZ",9) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Rechnungsersteller",19));
		osw.write(ABSUtil.getFixLengthString("|",12));
		osw.write(ABSUtil.getFixLengthString("| Datum",14));
		osw.write(ABSUtil.getFixLengthString("| Betrag.",18));
		osw.write(ABSUtil.getFixLengthString("|",8));
		osw.write(ABSUtil.getFixLengthString("|",18));
		osw.write(ABSUtil.getFixLengthString("|",22));
		osw.write(ABSUtil.getFixLengthString("|",9) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("" + ABSUtil.getFixLengthLong(businessUnit.getILNNumber(),13,true),19));
		// The number is left-padded with zeros to 7 digits, e.g. 4521 becomes "0004521".
		osw.write(ABSUtil.getFixLengthString("| " + ABSUtil.LeftPad(String.valueOf(condensedInvNo),7,'0'),12));
		osw.write(ABSUtil.getFixLengthString("| " + dateFormat1.format(toDate),14));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(ABSUtil.round(totalAmountExclVAT, 2)),18));
		// The tax rate is not rounded before formatting but still shows two decimals, e.g. 19
		// becomes "19,00" in a German locale, which fits the 8-wide column.
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(taxPerc),8));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(ABSUtil.round(totalVATAmount,2)),18));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(ABSUtil.round(totalBrutto,2)),22));
		osw.write(ABSUtil.getFixLengthString("| EUR",9) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		// One filled row is always followed by five blank rows, so this table always has the same
		// height.
		for (int i=0;i<5;i++){
			osw.write(ABSUtil.getFixLengthString(" ",19));
			osw.write(ABSUtil.getFixLengthString("| ",12));
			osw.write(ABSUtil.getFixLengthString("| ",14));
			osw.write(ABSUtil.getFixLengthString("| ",18));
			osw.write(ABSUtil.getFixLengthString("| ",8));
			osw.write(ABSUtil.getFixLengthString("| ",18));
			osw.write(ABSUtil.getFixLengthString("| ",22));
			osw.write(ABSUtil.getFixLengthString("| ",9) + "\r\n");
			osw.write(getLine('-',120) + "\r\n");
		}
		osw.write(ABSUtil.getFixLengthString("Steuerflicht. Betrag",32));
		osw.write(ABSUtil.getFixLengthString("| Ust %",9));
		osw.write(ABSUtil.getFixLengthString("| Ust Betrag",35));
		osw.write(ABSUtil.getFixLengthString("| Endbetrag",35));
		osw.write(ABSUtil.getFixLengthString("| WKZ",9) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString(" ",32));
		osw.write(ABSUtil.getFixLengthString("|",9));
		osw.write(ABSUtil.getFixLengthString("|",35));
		osw.write(ABSUtil.getFixLengthString("|",35));
		osw.write(ABSUtil.getFixLengthString("|",9) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Total:  " + floatFormat1.format(ABSUtil.round(totalAmountExclVAT, 2)),32));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(taxPerc),9));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(ABSUtil.round(totalVATAmount,2)),35));
		osw.write(ABSUtil.getFixLengthString("| " + floatFormat1.format(ABSUtil.round(totalBrutto,2)),35));
		osw.write(ABSUtil.getFixLengthString("| EUR",9) + "\r\n");
		osw.write(getLine('-',120) + "\r\n");
		osw.write(ABSUtil.getFixLengthString("Ansprechpartner:",37));
		osw.write(ABSUtil.getFixLengthString("Tel",26));
		osw.write(ABSUtil.getFixLengthString("Fax",26));
		osw.write(ABSUtil.getFixLengthString("eMail",31) + "\r\n");
		// A null contact person gives blank fields under the still-printed header.
		osw.write(ABSUtil.getFixLengthString(contactPerson==null?"":contactPerson.getName(),37));
		osw.write(ABSUtil.getFixLengthString(contactPerson==null?"":contactPerson.getPhone(),26));
		osw.write(ABSUtil.getFixLengthString(contactPerson==null?"":contactPerson.getFax(),26));
		osw.write(ABSUtil.getFixLengthString(contactPerson==null?"":contactPerson.getEMail(),31) + "\r\n");
	}
	
	/**
	 * A width of 0 returns an empty string. A negative width makes the StringBuffer constructor
	 * throw NegativeArraySizeException.
	 */
	private String getLine(char ch,int width){
		StringBuffer buff=new StringBuffer(width);
		for (int i=0;i< width;i++){
			buff.append(ch);
		}
		return buff.toString();
	}

}
