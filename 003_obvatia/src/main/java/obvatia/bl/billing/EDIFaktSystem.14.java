package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject{

	protected String laundryGroupVATNo;
	
	protected Session session = AppServer.getCurrentSession();
	private ABSResourceBundle res1;
	
	protected IPDInvoiceHeader pdInvoiceHeader;
	protected IPDInvoiceLine pdInvoiceLine;
	protected IPDContractsPerCustomer pdContractsPerCustomer;
	protected SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd.MM.yyyy");
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
	
	/*** EDIFakt Ripplinger ***/
	
	public void exportToEDIFaktRipplinger(	ProxyCallbackProgressListener pl,
											OutputStreamWriter exportFile, OutputStreamWriter logFile,
											Customer masterAccount, Date fromDate, Date toDate) 
				throws ServerArchipelException, IOException{
		ArrayList invoices = pdInvoiceHeader.getInvoicesForEDIFaktRipplinger(masterAccount.getID(), fromDate, toDate);
		if(invoices != null && !invoices.isEmpty()){
			pl.setNoOfUnitsBar(invoices.size());
			Iterator itInvoices = invoices.iterator();
			while(itInvoices.hasNext()){
				InvoiceHeader ih = (InvoiceHeader)itInvoices.next();
				
				// Check EDI number (GLN number)
				if(ih.getInvoiceBusinessUnit().getILNNumber() == 0){
					showErrorMessage(pl, logFile, res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
							res1.getString("buNotExported") + " "  + ih.getInvoiceBusinessUnit().getCode() + " " + ih.getInvoiceBusinessUnit().getDescription() + " " +
							res1.getString("not_defined"));
					pl.incrementBar();
					continue;
				}
				if(ih.getDebtor().getIlnNumber() == 0){
					showErrorMessage(pl, logFile, res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
							res1.getString("msgDebtor") + " " + ih.getDebtor().getNumber() + " " + ih.getDebtor().getName() + " " +
							res1.getString("not_defined"));
					pl.incrementBar();
					continue;
				}
				if(ih.getCustomer().getIlnNumber() == 0){
					showErrorMessage(pl, logFile, res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
							res1.getString("msgCustomer") + " " + ih.getCustomer().getNumber() + " " + ih.getCustomer().getName() + " " +
							res1.getString("not_defined"));
					pl.incrementBar();
					continue;
				}
				
				ArrayList invoiceLines = pdInvoiceLine.getLinesForEDIFaktRipplinger(ih);
				if(invoiceLines != null && !invoiceLines.isEmpty()){
					
					// get fixed parts and seq no
					pl.setNoOfSubunitsBar(invoiceLines.size());
					int seqNr = 1;
					String partAG = getInvoiceRipplingerAsStringFieldsAG(ih);
					String partIBU = getInvoiceRipplingerAsStringFields_I_BU(ih, masterAccount);
					String partDAEF = getInvoiceRipplingerAsStringFieldsDAEF(ih);
					int linesOK = 0;
					
					// write invoice lines to file
					ih.setInvoiceLines(invoiceLines);
					Iterator itLines = invoiceLines.iterator();
					while(itLines.hasNext()){
						InvoiceLine il = (InvoiceLine)itLines.next();
						
						String ean = "";
						String eanNr = getEANNumberAndNANNumber(il.getInvoiceHeader(), il);
						if(!eanNr.isEmpty() && eanNr.length()>1){
							ean = eanNr.substring(0, eanNr.indexOf('|'));
						}
						
						if(ean != null && !ean.isEmpty() && !"0".equals(ean)){
							String line = partAG + ABSUtil.getFixLengthLong(seqNr, 7, true) + partIBU +
									getInvoiceRipplingerAsStringFieldsBVCZ(il, Long.parseLong(ean)) + partDAEF;
							exportFile.write(line);
                            linesOK++;
							
						}else{
							showErrorMessage(	pl, logFile, "\t" + res1.getString("InvoiceLine") + " " + il.getLineNumber() + " " +
									res1.getString("msgProduct") + " " + il.getCode() + " " + res1.getString("not_defined"));
						}
						
						pl.incrementSubUnitsBar();
						seqNr++;
					}
                    if(linesOK>0)
					    showMessage(pl, logFile, res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " + res1.getString("successfully_exported"));
                    else{
                        showErrorMessage(pl, logFile, res1.getString("Invoice") + " " +
								ih.getInvoiceNumber() + " " + res1.getString("not_exported_") + " " +res1.getString("msgNoValidLines"));
                    }
				}else{
					showErrorMessage(pl, logFile, res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " + res1.getString("noLines"));
				}
				
				pl.incrementBar();
			}
		}else{
			showErrorMessage(pl, logFile, res1.getString("No_invoice_found_to"));
		}
	}
	
	// fixed array with length 37
	private String getInvoiceRipplingerAsStringFieldsAG(InvoiceHeader ih){
		StringBuffer sbuf = new StringBuffer(37);
		long nr = 0;
		sbuf.append("000");
		String invNrStr = getLast7Digits(ih.getInvoiceNumber()).trim();		
		String strHelp = ABSUtil.LeftPad(invNrStr, 7, '0');
		sbuf.append(strHelp);
		sbuf.append("000000");
		sbuf.append(ABSUtil.getFixLengthLong(ih.getDebtor().getNumber(), 7, true)); // 7! Auftraggeber-Identnummer der Wäscherei (Debitor Nummer)
		sbuf.append("000");
		try{nr = Long.parseLong(ih.getContractCode());}catch(Exception e){}
		sbuf.append(ABSUtil.getFixLengthLong(nr, 7, true));  // 7! Kostenstelle (Contract Number)
		sbuf.append("0000");
		return sbuf.toString();
	}
	
	// I:= Invoice, BU:= Business Unit
	private String getInvoiceRipplingerAsStringFields_I_BU(InvoiceHeader ih, Customer masterAccount) throws ServerArchipelException{
		StringBuffer sbuf = new StringBuffer(715);

		sbuf.append(ABSUtil.getFixLengthString(laundryGroupVATNo, 15)); // 15 Wäschereigruppe
		sbuf.append(ABSUtil.getFixLengthString(" ", 3)); // 3	
		sbuf.append("AL");  // 2
		sbuf.append(ABSUtil.getFixLengthString(" ", 1)); // 1
		sbuf.append(ABSUtil.getFixLengthString(" ", 3)); // 3
		sbuf.append("00000"); // 5
		sbuf.append("00000"); // 5
		sbuf.append(ABSUtil.getFixLengthString(masterAccount.getSearchName(),30)); // 30 Mandant/Partner (Searchname)
		sbuf.append(ABSUtil.getFixLengthString(" ", 2));   // 2
		
		// 12 Nummer des Vertrages (Vertragscode)
		String hlpStr = "";
		ContractsPerCustomer maContract = pdContractsPerCustomer.getActiveContract(masterAccount.getID(), ih.getInvoiceDate());		
		if(maContract != null){
			hlpStr = maContract.getCode();
		}
		sbuf.append(ABSUtil.getFixLengthString(hlpStr,12));
		
		sbuf.append(ABSUtil.getFixLengthLong(ih.getInvoiceBusinessUnit().getILNNumber(), 13, true)); // 13 Lieferant GLN
		sbuf.append(ABSUtil.getFixLengthLong(ih.getDebtor().getIlnNumber(), 13, true)); // 13 Rechnungsempfänger GLN
		sbuf.append(dateFormat1.format(ih.getInvoiceDate())); // 10 Rechnungsdatum
		sbuf.append(ABSUtil.getFixLengthString(" ", 2)); // 2	
		// I
			sbuf.append(ABSUtil.getFixLengthLong(ABSUtil.getYearNumber(ih.getInvoiceDate()), 4, true)); // 4 Rechnungsdatum Jahr
			sbuf.append(ABSUtil.getFixLengthLong(ABSUtil.getMonthNumber(ih.getInvoiceDate()), 2, true)); // 2 Rechnungsdatum Monat
			Calendar cal = Calendar.getInstance();
			cal.setTime(ih.getInvoiceDate());
			sbuf.append(ABSUtil.getFixLengthLong(cal.get(Calendar.DAY_OF_MONTH), 2, true)); // 2 Rechnungsdatum Tag
			sbuf.append(ABSUtil.getFixLengthLong(ABSUtil.getABSDayOfWeek(ih.getInvoiceDate()), 1, true)); // 1 Rechnungsdatum Wochentag(1-7)
		sbuf.append(ABSUtil.getFixLengthLong(masterAccount.getIlnNumber(), 13, true)); // 13 Leistungsempfänger GLN
		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getName(),30)); // 30 Leistungsempfänger Name
		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getLegalName(),30)); // 30 Leistungsempfänger zweite Zeile Name
		sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30 Leistungsempfänger dritte Zeile Name
		sbuf.append(ABSUtil.getFixLengthString(ih.getAddress().getStreet(),30)); // 30 Leistungsempfänger Straße
		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getCountry().getCode(),3)); // 3 Leistungsempfänger Ländercode
		sbuf.append(ABSUtil.getFixLengthString(ih.getAddress().getZipCode(),5)); // 5 Leistungsempfänger Postleitzahl
		sbuf.append(ABSUtil.getFixLengthString(ih.getAddress().getCity(),30)); // 30 Leistungsempfänger Ortsteil
		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getPhoneNo(),15)); // 15 Leistungsempfänger Telefonnummer          
		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getFaxNo(),15)); // 15 Leistungsempfänger Telefaxnummer
		sbuf.append(ABSUtil.getFixLengthString(" ",15)); // 15 Leistungsempfänger Mobiltelefonnummer
		sbuf.append(ABSUtil.getFixLengthString(ih.getContactPerson().getName(),20)); // 20 Leistungsempfänger Kontaktname
		sbuf.append(ABSUtil.getFixLengthString(" ",10)); // 10 Leistungsempfänger Kontaktabteilungsname
		
		// U/M
			sbuf.append(ABSUtil.getFixLengthLong(ih.getDebtor().getPaymentType(), 1, true)); // 1 Kostenstelle/Kostenträger(Zahlungsart)
			sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getCustomerBillingInfo().getPaymentTerms().getCode(), 2)); // 2 Zahlungskondition
			sbuf.append(ABSUtil.getFixLengthLong(ih.getNetPaymentDays(), 3, true)); // 3 Zahlungsfristen
			sbuf.append(ABSUtil.getFixLengthLong(ih.getDebtor().getCustomerBillingInfo().getPaymentTerms().getDiscountDays(), 2, true)); // 2 Skontotage
			sbuf.append(ABSUtil.getFixLengthLong((long)(100 * ih.getCreditLimitPerc()), 5, true)); // 5 Skontoprozent
			sbuf.append(ABSUtil.getFixLengthLong(0, 2, true)); // 2 Zahlungstage 2
			sbuf.append(ABSUtil.getFixLengthLong(0, 5, true)); // 5 Zahlungsprozent 2

		sbuf.append(ABSUtil.getFixLengthString(ih.getDebtor().getVatNumber(),15));	// 15 Umsatzsteueridentifikationsnummer
		sbuf.append(ABSUtil.getFixLengthLong(ih.getCustomer().getIlnNumber(), 13, true)); // 13 Endabnehmer GLN
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getName(),30)); // 30 Endabnehmer Name
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getLegalName(),30)); // 30 Endabnehmer Name zweite Zeile
		sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30 Endabnehmer Name dritte Zeile
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getInvoiceAddress().getStreet(),30)); // 30 Endabnehmer Straße
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getCountry().getCode(),3)); // 3 Endabnehmer Ländercode
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getInvoiceAddress().getZipCode(),5)); // 5 Endabnehmer Postleitzahl		
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getInvoiceAddress().getCity(),30)); // 30 Endabnehmer Ortsteil		
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getPhoneNo(), 15)); // 15 Endabnehmer Telefonnummer
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getFaxNo(),15)); // 15 Endabnehmer Telefaxnummer
		sbuf.append(ABSUtil.getFixLengthString(" ",15)); // 15 Endabnehmer Mobiltelefonnummer
		sbuf.append(ABSUtil.getFixLengthString(" ",20)); // 20 Endabnehmer Kontaktname
		sbuf.append(ABSUtil.getFixLengthString(" ",10)); // 10 Endabnehmer Kontaktabteilungsname
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1	
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2
		sbuf.append(ABSUtil.getFixLengthString(" ",15)); // 15
		sbuf.append(ABSUtil.getFixLengthString("EUR",3)); // 3 Rechnungswährung
		sbuf.append(ABSUtil.getFixLengthLong(0, 6, true)); // 6 Kurs
		sbuf.append(ABSUtil.getFixLengthLong(0, 6, true)); // 6 Faktor
		sbuf.append(ABSUtil.getFixLengthString(ih.getCustomer().getMarketSegment().getCode(),5)); // 5 First Level (Branch Of Business)
		sbuf.append(ABSUtil.getFixLengthLong(0, 7, true)); // 7 Abrechnungsnummer
		sbuf.append(ABSUtil.getFixLengthLong(0, 1, true)); // 1 Fältigung (Haushalt/Wäsche)
		sbuf.append(ABSUtil.getFixLengthLong(0, 3, true)); // 3 Vorgang (Ist ein Vorgang)
		sbuf.append(ABSUtil.getFixLengthLong(0, 4, true)); // 4
		sbuf.append(ABSUtil.getFixLengthString(" ",5)); // 5 Historielfeld 5 (nicht benutzen)
		sbuf.append(ABSUtil.getFixLengthString(" ",5)); // 5 Historielfeld 5 (nicht benutzen)

		return sbuf.toString();
	}
	
	// fixed array with length 282
	private String getInvoiceRipplingerAsStringFieldsBVCZ(InvoiceLine il, long eanNr){
		StringBuffer sbuf = new StringBuffer(282);
		List cil = il.getAllCostCenterInvoiceLines();
		String hlpStr = "";
		if( cil != null && !cil.isEmpty()){
			CostCenterInvoiceLine ccl = (CostCenterInvoiceLine)cil.get(0);
			hlpStr = ccl.getCostCenter().getCode();
		}		
		sbuf.append(ABSUtil.getFixLengthString(hlpStr,15)); // 15 Kostenstelle
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2

		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1
		sbuf.append(ABSUtil.getFixLengthString(" ",3)); // 3	
		if(il instanceof InvoiceLineProduct)
			sbuf.append(ABSUtil.getFixLengthLong(((InvoiceLineProduct)il).getWearerEmployment().getWearer().getWearerNumber(), 5, true)); // 5 Trägernummer	
		else
			sbuf.append(ABSUtil.getFixLengthLong(0, 5, true)); // 5 Trägernummer	
		if(il instanceof InvoiceLineProduct)
			sbuf.append(ABSUtil.getFixLengthString(((InvoiceLineProduct)il).getWearerEmployment().getWearer().getFullName(),30)); // 30 Trägername
		else
			sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30 Trägername
		sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1
		sbuf.append(ABSUtil.getFixLengthLong(0, 2, true)); // 2 Konfektionsgrösse
		sbuf.append(ABSUtil.getFixLengthString(" ",3)); // 3
		sbuf.append(ABSUtil.getFixLengthLong(0, 13, true)); // 13 global trade item number (GTIN code)
		sbuf.append(ABSUtil.getFixLengthLong(0, 7, true)); // 7
		sbuf.append(ABSUtil.getFixLengthString(il.getCode(),20)); // 20 Material Nummer(Artikelnummer)
		sbuf.append(ABSUtil.getFixLengthLong(eanNr, 13, true)); // 13 ean code number
		sbuf.append(ABSUtil.getFixLengthString(" ",15)); // 15
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2
		sbuf.append(ABSUtil.getFixLengthString(" ",3)); // 3
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2
		sbuf.append(ABSUtil.getFixLengthString(il.getDescription(),30)); // 30 Materialkurzbeschreibung
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8 Lieferschein-Nr
		// 8 inventory quantity
		if(il instanceof InvoiceLineProduct)
			sbuf.append(ABSUtil.getFixLengthLong((long)((InvoiceLineProduct)il).getInventoryQty(), 8, true)); 
		else
			sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); 
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8
		sbuf.append(ABSUtil.getFixLengthLong(0, 8, true)); // 8

		sbuf.append(ABSUtil.getFixLengthLong((long)il.getBilledQty(), 8, true));//8 Leistungsmenge in Stück
		sbuf.append(ABSUtil.getFixLengthLong((long)(100 *il.getPrice()), 9, true));//9 Preis pro Stück(Zentbetrag)
		sbuf.append(ABSUtil.getFixLengthLong((long)(100 *il.getAmount()), 9, true)); //9 Gesamtpreis(Zentbetrag)
		
		return sbuf.toString();
	}
	
	private String getInvoiceRipplingerAsStringFieldsDAEF(InvoiceHeader ih){
		StringBuffer sbuf = new StringBuffer(343);

		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthLong(0, 9, true)); // 9
		sbuf.append(ABSUtil.getFixLengthString(" ",3)); // 3
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1	
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1	
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1	
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1	
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2 
		sbuf.append(ABSUtil.getFixLengthString(" ",2)); // 2	
		String hlpStr = ih.getInvoiceBusinessUnit().getInvoiceNumberPrefix();
		if(hlpStr.length() < 2) 
			hlpStr = ABSUtil.LeftPad(hlpStr, 2, '0');
		sbuf.append(ABSUtil.getFixLengthString(hlpStr, 2)); // 2 invoice number prefix
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getDescription(),30)); // 30 Beschreibung
		sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30 erste Zeile Adresse
		sbuf.append(ABSUtil.getFixLengthString(" ",30)); // 30 zweite Zeile Adresse
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getAddress().getStreet(),30)); // 30 street
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getCountry().getCode(),3)); // 3 country code
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getAddress().getZipCode(),5)); // 5 postal code
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getAddress().getCity(),30)); // 30 city
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getPhoneNo() ,15)); // 15 Telefonnummer
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getPlant().getFaxNo(),15)); // 15 Telefaxnummer		
		sbuf.append(ABSUtil.getFixLengthString(" ",15)); // 15 Mobiltelefonnummer	
		sbuf.append(ABSUtil.getFixLengthString(" ",20)); // 20 Kontaktname
		sbuf.append(ABSUtil.getFixLengthString(" ",10)); // 10 Kontaktabteilung Name
		sbuf.append(ABSUtil.getFixLengthString(ih.getInvoiceBusinessUnit().getVatNumber(),15)); // 15 Umsatzsteueridentifikationnummer
		sbuf.append(ABSUtil.getFixLengthString(" ",1)); // 1
		sbuf.append(ABSUtil.getFixLengthString(session.getSysUserProfile().getName(), 10)); // 10 Geschäftsvertreter
		sbuf.append(ABSUtil.getFixLengthString(dateFormat1.format(Calendar.getInstance().getTime()), 10)); // 10 Datum der letzten Bearbeitung
		sbuf.append(ABSUtil.getFixLengthString(timeFormat.format(Calendar.getInstance().getTime()), 6)); // 6 Zeit der letzten Bearbeitung
		sbuf.append("\r\n");
		
		return sbuf.toString();
	}	

	private String trimString(String str){
		if(str == null)
			return "";
		return str.trim();
	}
	
	private String formatString(String str, int strLen, boolean rightAlign){
		return formatString(str, strLen, rightAlign, ' ');
	}

	private String formatString(String str, int strLen, boolean rightAlign, char filler){
		String hlp = str;
		if(hlp == null)
			hlp = "";
		if(hlp.length() > strLen)
			hlp = hlp.substring(0, strLen);

		if(rightAlign)
			hlp = ABSUtil.LeftPad(hlp.trim(), strLen, filler);
		else
			hlp = ABSUtil.rightPad(hlp.trim(), strLen, filler);
		
		return hlp;
	}
	
	private String formatString(String str, int strLen){
		return formatString( str, strLen, false, ' ');
	}

	private String formatString(String str, int strLen, char filler){
		return formatString( str, strLen, false, filler);
	}
		
	private String removeDot(String s){
		final String 	DOT = "\\.",
			   		COMMA = ",";
		s = s.replaceAll(DOT, "");
		return s.replaceAll(COMMA, "");
	}
}
