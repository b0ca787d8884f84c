package obvatia.bl.billing;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.plant.IPDEmployee;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives a new instance per lookup, so the SimpleDateFormat fields and
 * ediGeneralInvNo are not shared with other instances.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {
	 
	private ABSResourceBundle res1;

    /**
     * The session is captured once, when the instance is created.
     */
    protected Session session = AppServer.getCurrentSession(); 
    
    protected IPDContactPerson pdContactPerson;
  
    protected IPDInvoiceHeader pdInvoiceHeader;
    
    protected IPDInvoiceLine pdInvoiceLine;
    
    protected IPDContractsPerCustomer pdContractsPerCustomer;
    
    protected IPDTaxGroup pdTaxGroup;
    
    protected IPDBankInstitution pdBankInstitution;
    
    protected IPDAddress pdAddress;
    
    protected IPDCountry pdCountry;
    
    protected IPDEmployee pdEmployee;


    /**
     * Two-digit year, e.g. 05/03/24.
     */
    protected SimpleDateFormat dateFormatS = new SimpleDateFormat("dd/MM/yy");
    
    protected SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
    
    protected SimpleDateFormat dateTimeFormat1 = new SimpleDateFormat("dd.MM.yyyy HH':'mm':'ss");

    private NumberFormat nf0;
    
    protected long ediGeneralInvNo;
    
   private String getEDI_ExportLine_IH_264_218(InvoiceHeader invoiceHeader) {
        
        String exportLine = "";
        
        // The invoice number's digits are zero-padded to 7 and then blank-padded to 10. Each
        // record starts with this key.
        String invNrStr = getLast7Digits(invoiceHeader.getInvoiceNumber()).trim();
        String strHelp = ABSUtil.LeftPad(invNrStr, 7, '0');
        strHelp = ABSUtil.rightPad(strHelp, 10, (char) ' ');
        exportLine = exportLine.concat(strHelp + "|");
        
        // Any negative pay amount makes a credit note "C", whatever the invoice type. Types 4 and
        // 1 give "I" and every other type gives "D".
        if (invoiceHeader.getPayThisAmount() < 0) {
        	strHelp = "C";
        } else {
            if (invoiceHeader.getInvoiceType() == 4 ||
            	invoiceHeader.getInvoiceType() == 1) {
            	strHelp = "I";
            } else {
                strHelp = "D";
            } 
        }
        exportLine = exportLine.concat(strHelp + "|");
        
        exportLine = exportLine.concat(dateFormatS.format(invoiceHeader.getInvoiceDate()) + "|");
        
        // The same digits are written again, zero-padded to 8.
        exportLine = exportLine.concat(ABSUtil.LeftPad(invNrStr, 8, '0') + "|");

        exportLine = exportLine.concat(dateFormatS.format(invoiceHeader.getInvoiceDate()) + "|");
        
        exportLine = exportLine.concat("LICU" + "|");
        
        // Debtor number 218 gets "MUMU" and every other debtor gets "MUCD".
        exportLine = exportLine.concat((invoiceHeader.getDebtor().getNumber()==218 ? "MUMU" : "MUCD") + "|");
        
        // The contract code is zero-padded to 13 characters.
        exportLine = exportLine.concat(ABSUtil.LeftPad(HelperTools.trim2(invoiceHeader.getContractCode()), 13, '0') + "|");
                
        // customer as "legal name,street,city"
        strHelp = "";
        // Missing customer parts leave empty fields but keep both commas, e.g. no customer gives
        // ",", ",". The result is padded and cut to exactly 35 characters.
        if (invoiceHeader.getCustomer() != null) {
	        if (invoiceHeader.getCustomer().getLegalName() != null) {
	        	strHelp = strHelp + invoiceHeader.getCustomer().getLegalName();
	        }
        }
        strHelp = strHelp + ",";
        if (invoiceHeader.getCustomer() != null) {
        	if (invoiceHeader.getCustomer().getVisitAddress()!= null) {
        		if (invoiceHeader.getCustomer().getVisitAddress().getStreet()!= null) {
        			strHelp = strHelp + invoiceHeader.getCustomer().getVisitAddress().getStreet();
        		}
        	}
        }
        strHelp = strHelp + ",";
        if (invoiceHeader.getCustomer() != null) {
        	if (invoiceHeader.getCustomer().getVisitAddress() != null) {
        		if (invoiceHeader.getCustomer().getVisitAddress().getCity() != null) {
        			strHelp = strHelp + invoiceHeader.getCustomer().getVisitAddress().getCity();
        		}
        	}
        }
        exportLine = exportLine.concat(ABSUtil.getFirstNDigits(ABSUtil.rightPad(strHelp, 35, (char) ' '), 35) + "|");
        
        exportLine = exportLine.concat(invoiceHeader.getCurrency().getCode() + "|");
        
        // Four empty fields.
        for(int i=0; i<4; i++) { exportLine = exportLine.concat(" " + "|");}
        
        double amt = invoiceHeader.getTotalAmountExclVAT();
        // A value is sign-flipped only when the pay amount is negative, so credit notes carry
        // positive amounts. A negative part on a positive invoice keeps its minus sign.
        if (invoiceHeader.getPayThisAmount() < 0 && amt < 0) {
            amt  = -1 * amt;
        }
        exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2) + "|");
        
        // The VAT part is the pay amount minus the net amount, e.g. 121.00 - 100.00 = 21.00. On a
        // credit note, -121.00 - -100.00 = -21.00 is written as 21.00.
        amt = invoiceHeader.getPayThisAmount() - invoiceHeader.getTotalAmountExclVAT();
        if (invoiceHeader.getPayThisAmount() < 0 && amt < 0) {
            amt  = -1 * amt;
        }
        exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2) + "|");
        
        amt = invoiceHeader.getPayThisAmount();
        if (invoiceHeader.getPayThisAmount() < 0 && amt < 0) {
            amt  = -1 * amt;
        }
        exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2) + "|");

        return exportLine;
    }
    
    
    private String getEDI_ExportLine_IL_253_248(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) {
        
        String exportLine = "";
        
        String invNrStr = getLast7Digits(invoiceHeader.getInvoiceNumber()).trim();
        String strHelp = ABSUtil.LeftPad(invNrStr, 7, '0');
        strHelp = ABSUtil.rightPad(strHelp, 10, (char) ' ');
        exportLine = exportLine.concat(strHelp + "|");

        // The line number is written with a fixed width of 6.
        exportLine = exportLine.concat(ABSUtil.getFixLengthLong(invoiceLine.getLineNumber(), 6, true) + "|");
        
        for(int i=0; i<3; i++) { exportLine = exportLine.concat(" " + "|");}
        
        exportLine = exportLine.concat(ABSUtil.getFirstNDigits(invoiceLine.getDescription(), 32) + "|");
        
        String strQty = ""; 
        // Quantities whose rounded and truncated values agree are written as a whole number, e.g.
        // 3.0 gives "3"; otherwise the full double is written, e.g. 2.5 gives "2.5". The same
        // string is repeated further down the record.
        if (Math.round(invoiceLine.getBilledQty()) == (long)invoiceLine.getBilledQty()) {
        	strQty = String.valueOf((long)invoiceLine.getBilledQty());
        } else {
        	strQty = String.valueOf(invoiceLine.getBilledQty()).replace(',', '.');
        } 
        exportLine = exportLine.concat(strQty + "|"); 
        
        // Line amounts are always written unsigned, whatever the invoice's sign.
        double amt = invoiceLine.getAmount();
        if (amt < 0) {
            amt  = -1 * amt;
        }
        // A price of -999 counts as no price. A zero price with a non-zero quantity is derived
        // from the absolute amount, e.g. amount -50.00 and quantity 4 give 12.50. A zero quantity
        // keeps price 0, so there is no division by zero.
        double price = invoiceLine.getPrice()==-999 ? 0: invoiceLine.getPrice();
        if ((price == 0) && (invoiceLine.getBilledQty() != 0)) {
            price = amt /  invoiceLine.getBilledQty(); 
        }
        exportLine = exportLine.concat(ABSUtil.getDouble(price, '.', 2) + "|");
        exportLine = exportLine.concat("1" + "|"); 
        exportLine = exportLine.concat("NAR" + "|"); 
        exportLine = exportLine.concat(" " + "|"); 
        exportLine = exportLine.concat("1" + "|");          

        exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2) + "|");

        // A missing tax group still writes the code, rate and amount columns, so the field count
        // stays fixed.
        if (invoiceLine.getTaxGroup() == null) {
            exportLine = exportLine.concat(" " + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        } else {
	        // The customer and its country must be present, because the export code is looked up
	        // per country.
	        String exportVATCode = getVatCode(invoiceLine.getTaxGroup().getCode(),
	                invoiceHeader.getCustomer().getCountry().getID());
	        // Only the first character of the trimmed export code is written. The code must not be
	        // blank, or substring throws.
	        exportLine = exportLine.concat(exportVATCode.trim().substring(0,1) + "|");

	        double percentage = getVATRate(invoiceHeader.getID(), invoiceLine.getTaxGroup().getCode());
	        exportLine = exportLine.concat(ABSUtil.getDouble(percentage, '.', 2) + "|");
            // VAT = rate × line amount / 100, rounded to 2 decimals. For example, 21 × -100.00 /
            // 100 = -21.00 is written as 21.00.
            double vatAmount = ABSUtil.round(percentage * invoiceLine.getAmount() / 100, 2);
            if (vatAmount < 0) {
                vatAmount  = -1 * vatAmount;
            }
	        exportLine = exportLine.concat(ABSUtil.getDouble(vatAmount, '.', 2) + "|");
        } 
        
		// Three empty fields, then the quantity again and 15 more empty fields, keeping the record
		// length fixed.
		for(int i=0; i<3; i++) { exportLine = exportLine.concat(" " + "|");}
		
        exportLine = exportLine.concat(strQty + "|"); 
        for(int i=0; i<15; i++) { exportLine = exportLine.concat(" " + "|");}

        return exportLine;
    }
    

    
    private String getEDI_ExportLine_IL_264_218(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) {
        
        String exportLine = "";
        
        String invNrStr = getLast7Digits(invoiceHeader.getInvoiceNumber()).trim();
        String strHelp = ABSUtil.LeftPad(invNrStr, 7, '0');
        strHelp = ABSUtil.rightPad(strHelp, 10, (char) ' ');
        exportLine = exportLine.concat(strHelp + "|");

        exportLine = exportLine.concat(ABSUtil.getFixLengthLong(invoiceLine.getLineNumber(), 6, true) + "|");
        
        exportLine = exportLine.concat("0000000217916" + "|");
        
        exportLine = exportLine.concat("LICU" + "|");
        
        // The description must not be null, because it is trimmed before being cut to 35
        // characters.
        exportLine = exportLine.concat(ABSUtil.getFirstNDigits(invoiceLine.getDescription().trim(), 35) + "|");
        
        String strQty = ""; 
        if (Math.round(invoiceLine.getBilledQty()) == (long)invoiceLine.getBilledQty()) {
        	strQty = String.valueOf((long)invoiceLine.getBilledQty());
        } else {
        	strQty = String.valueOf(invoiceLine.getBilledQty()).replace(',', '.');
        } 
        exportLine = exportLine.concat(strQty + "|");
        
        double amt = invoiceLine.getAmount();
        if (amt < 0) {
            amt  = -1 * amt;
        }
        double price = invoiceLine.getPrice()==-999 ? 0: invoiceLine.getPrice();
        if ((price == 0) && (invoiceLine.getBilledQty() != 0)) {
            price = amt /  invoiceLine.getBilledQty(); 
        }
        exportLine = exportLine.concat(ABSUtil.getDouble(price, '.', 2) + "|");
        
        exportLine = exportLine.concat("1" + "|"); 
        exportLine = exportLine.concat("NAR" + "|"); 
        exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2) + "|");
        
        // Null or blank codes are written like a missing tax group instead of being looked up.
        if (invoiceLine.getTaxGroup() == null) {
        	exportLine = exportLine.concat(" " + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        } else if (invoiceLine.getTaxGroup().getCode() == null) {
        	exportLine = exportLine.concat(" " + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        }else if ("".equals(invoiceLine.getTaxGroup().getCode().trim())) {
        	exportLine = exportLine.concat(" " + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        	exportLine = exportLine.concat("0.00" + "|");
        } else {
	        String exportVATCode = getVatCode(invoiceLine.getTaxGroup().getCode(),
	                invoiceHeader.getCustomer().getCountry().getID());
	        exportLine = exportLine.concat(exportVATCode.trim().substring(0,1) + "|");
	
	        double percentage = getVATRate(invoiceHeader.getID(), invoiceLine.getTaxGroup().getCode());
	        exportLine = exportLine.concat(ABSUtil.getDouble(percentage, '.', 2) + "|");
            double vatAmount = ABSUtil.round(percentage * invoiceLine.getAmount() / 100, 2);
	        if (vatAmount < 0) {
	            vatAmount  = -1 * vatAmount;
	        }
            exportLine = exportLine.concat(ABSUtil.getDouble(vatAmount, '.', 2) + "|"); 
        } 

        return exportLine;
    }
    

    /**
     * The rate comes from the invoice's line of type 18 with the same tax group code. No such
     * line, a line of another class, or any exception gives 0.0, so the VAT column becomes 0.00
     * without an error.
     */
    protected double getVATRate(long invoiceHeaderID, String taxGroupCode) {

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("invoiceHeader", 1, Long.valueOf(invoiceHeaderID), 9);
        sc.addCondition("invoiceLineType", 1, Long.valueOf(18L), 9);
        sc.addCondition("code", 1, taxGroupCode, 9);

        try {
            
            ArrayList lines = pdInvoiceLine.getCollection(sc, false);
            if (lines == null || lines.isEmpty()) return 0.0;
            if (!(lines.get(0) instanceof InvoiceLineVarious)) return 0.0;
            
            return ((InvoiceLineVarious) lines.get(0)).getPercentage();
            
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            return 0.0;
        }

    }
    
    /**
     * Falls back to the tax group code itself when no tax group is found, when the export code is
     * blank, or when the lookup fails.
     */
    protected String getVatCode(String taxGroupCode, long countryID)  {
        
        try {
            TaxGroup tg = pdTaxGroup.getTaxGroupForCode(taxGroupCode, countryID);
            if ((tg == null) || (tg.getExportCode() == null) || ("".equals(tg.getExportCode().trim()))) return taxGroupCode;
            return tg.getExportCode();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            return taxGroupCode;
        }
    }   
    
    /*
     * Exports the invoices of a master account in EDIFACT format (Volvo or standard)
     * and writes the progress to the log.
     */
    public void exportToEDIFaktVolvo(ProxyCallbackProgressListener pl, 
            OutputStreamWriter exportFile,
            OutputStreamWriter logFile,
            BusinessUnit bu, 
            Customer masterAccount, 
            Date fromDate,
            Date toDate,
            String module) throws ServerArchipelException, IOException {

    	showMessage(pl, logFile, " ");
    	showMessage(pl, logFile, " ");
    	
        Date cDate = new Date(System.currentTimeMillis());
        
        // Any other module value gets no title line.
        if (module.equals("EDIFAKTVOLVO")) {
        	showMessage(pl, logFile, res1.getString("titleVolvo")); 
        } else if (module.equals("EDIFAKTSTD")) {
        	showMessage(pl, logFile, res1.getString("titleStd")); 
        } 
        showMessage(pl, logFile, res1.getString("user") + " " + session.getSysUserProfile().getName());
        showMessage(pl, logFile,res1.getString("date-time")	+ " " + dateTimeFormat1.format(cDate)); 
        showMessage(pl, logFile, " ");
        showMessage(pl, logFile, res1.getString("selection"));
        showMessage(pl, logFile, res1.getString("masterAccount") + ": " 
                + masterAccount.getNumber() + " " + masterAccount.getName());
        showMessage(pl, logFile, res1.getString("fromInvDate") + " " 
                + dateFormat3.format(fromDate) 
                + " " + res1.getString("to") + " " + dateFormat3.format(toDate));
        showMessage(pl, logFile, " ");
        
        ArrayList invoices = pdInvoiceHeader.getInvoicesForEDIFaktVolvo(masterAccount.getID(), fromDate, toDate, module);
        
        // With no invoices only the error is logged. Nothing is written to the file and no
        // reference number is drawn.
        if ((invoices == null) || (invoices.isEmpty())) {
        	showErrorMessage(pl, logFile, res1.getString("No_invoice_found_to"));
        } else {
            
            String supplierAddress = "";
            try {
	            // A missing setting is only warned about, and the export goes on with an empty
	            // supplier address.
	            supplierAddress = AppServer.getInstance().getStringSettingValue(bu.getPlant(), "EDISUPPLIERADDRESS");
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, res1.getString("msgErrSystemSetting") + " EDISUPPLIERADDRESS");
                showWarningMessage(pl, logFile, res1.getString("msgErrSystemSetting") + " EDISUPPLIERADDRESS");
                supplierAddress = "";
            }

            // generate edi file reference number
            ediGeneralInvNo = AppServer.getInstance().getSSNextVal(bu.getPlant(), "EDIGENERALINVNO", session.getLocale());
        	
        	showMessage(pl, logFile, res1.getString("refNr") + " " + ediGeneralInvNo);

            showMessage(pl, logFile,
                    "-------------------------------------------------------------------------------------------------------");

            showMessage(pl, logFile, formatString(res1.getString("Invoice"), 12)
                    + " " + formatString(res1.getString("Invoice"), 10)
                    + " " + formatString(res1.getString("billToCustomer"), 43) 
                    + " " + formatString(res1.getString("Invoice"), 14, true)
                    );
            showMessage(pl, logFile, formatString(res1.getString("invNumber"), 20) 
                    + " " + formatString(res1.getString("invDate"), 10)
                    + " " + formatString("", 43)
                    + " " + formatString(res1.getString("invAmt"), 14, true)
                    ); 
            showMessage(pl, logFile,
                    "-------------------------------------------------------------------------------------------------------");

            pl.setNoOfUnitsBar(invoices.size());
            double totalAmount = 0;
            double amt = 0;
            int noOfSegments = 0;

            // Both formats start with 0 decimals, and the file header is built before the loop
            // changes them, so the header formats amounts without decimals.
            NumberFormat numberFormatAmount = NumberFormat.getInstance();
            numberFormatAmount.setMinimumFractionDigits(0);
            numberFormatAmount.setMaximumFractionDigits(0);
            numberFormatAmount.setGroupingUsed(false);

            NumberFormat numberFormatPrice = NumberFormat.getInstance();
            numberFormatPrice.setMinimumFractionDigits(0);
            numberFormatPrice.setMaximumFractionDigits(0);
            numberFormatPrice.setGroupingUsed(false);
            
            ContactPerson cp = null;
            ContractsPerCustomer cc = null;
            ContractsPerCustomer mcc = null;

            /*
             * for getting the master account contracts PerCustomer
             */
            mcc = pdContractsPerCustomer.getYoungestAndActiveContract(masterAccount.getID());                        

            /*
             * fill in address and country of the plant (used by getVolvoFileHeader)
             */
            pdAddress.loadInfo(bu.getPlant().getAddress());
            pdCountry.loadInfo(bu.getPlant().getCountry());
            
            int invSeqNr = 0; // sequence number of the invoice within the file
            ArrayList taxLines = null;
            BankInstitution defaultLaundryBank = null;
            try {
                // Any failure leaves the bank null, and that null is passed on to every invoice.
                long idBank = HelperService.getIDByCode("BANKINSTITUTION", "DEFAULTLAUNDRYBANK", "BANKINSTITUTION_ID", "Y");
                defaultLaundryBank = new BankInstitution(idBank); 
                pdBankInstitution.loadInfo(defaultLaundryBank);
            } catch (Exception e) {
                defaultLaundryBank = null;
            }

            String sbuf = "";
            
            /*
             * write file header segment(s) (global) 
             */
            sbuf = getVolvoFileHeader(bu, masterAccount, mcc, supplierAddress, cDate, ediGeneralInvNo, module, numberFormatAmount);
            // Flushed after each segment so that everything written so far reaches the file even
            // if a later invoice fails.
            exportFile.write(sbuf);
            exportFile.flush();

            // Starting at -1 forces the lookup on the first invoice. Contact person and contract
            // are reloaded only when the debtor changes, so consecutive invoices of one debtor
            // share them.
            long prevDebtor = -1;
            int amtDecimals = 0;
            int priceDecimals = 0;
            int maxDecimals = -1;
            for (Iterator i1 = invoices.iterator(); i1.hasNext();) { 
                
                InvoiceHeader ih = (InvoiceHeader) i1.next(); 
                // The sequence number is 1-based and follows the order of the selected invoices.
                invSeqNr += 1;
                
                /* at most 2 decimals for amounts and prices */
                amtDecimals = (ih.getCurrency().getInvoiceAmountDecimals() > 2 ? 2 : ih.getCurrency().getInvoiceAmountDecimals());
                priceDecimals = (ih.getCurrency().getDecimals() > 2 ? 2 : ih.getCurrency().getDecimals());
                
                /*
                 * format numbers for the currency of the invoice
                 */
                if (amtDecimals > maxDecimals) maxDecimals = amtDecimals;
                numberFormatAmount.setMinimumFractionDigits(amtDecimals);
                numberFormatAmount.setMaximumFractionDigits(amtDecimals);
                numberFormatPrice.setMinimumFractionDigits(priceDecimals);
                numberFormatPrice.setMaximumFractionDigits(priceDecimals);
                
                // The amount is rounded to the currency's decimals before it is summed, so the
                // logged total adds up the logged amounts. Amounts of different currencies are
                // summed together.
                amt = ABSUtil.round(ih.getPayThisAmount(), amtDecimals);
                totalAmount += amt;

                if (prevDebtor != ih.getDebtor().getID()) {
                    /*
                     * for getting the invoice contactPerson (can change with each debtor)
                     */
                    cp = pdContactPerson.getInvoiceContactPerson(ih.getDebtor().getID());        
                    
                    /*
                     * for getting the youngest and active contract PerCustomer (which holds the sales person)
                     */
                    cc = pdContractsPerCustomer.getYoungestAndActiveContract(ih.getDebtor().getID());                        

                    // The employee is loaded only when a contract with a sales person exists. cc
                    // itself may be null.
                    if (cc != null && cc.getSalesPerson() != null)
                        pdEmployee.loadInfo(cc.getSalesPerson());
                    
                    prevDebtor = ih.getDebtor().getID();
                }
                
                // An invoice that is its own parent is a consolidated invoice and takes its lines
                // from the consolidated query.
                if (ih.getID() == ih.getParentInvoiceHeaderID()) {
                    ih.setInvoiceLines(pdInvoiceLine.getAllLinesForConsolidatedVolvoExport(ih.getID()));                  
                } else {
    	            ih.setInvoiceLines(pdInvoiceLine.getAllLinesForVolvoExport(ih.getID()));    
                }
                
                taxLines = pdInvoiceLine.getAllTaxLinesForVolvoExport(ih.getID());

                showMessage(pl, logFile, formatString(nf0.format(ih.getInvoiceNumber()),12) 
                        + " " + formatString(dateFormat3.format(ih.getInvoiceDate()),10)  
                        + " " + formatString(nf0.format(ih.getDebtor().getNumber()),12, true) 
                        + " " + formatString(ih.getDebtor().getName(),30) 
                        + " " + formatString(numberFormatAmount.format(amt), 14, true));

                sbuf = getVolvoInvoice(bu, ih, taxLines, 
                        ediGeneralInvNo, invSeqNr, cc, cp, defaultLaundryBank, 
                        numberFormatAmount, numberFormatPrice, module);
                exportFile.write(sbuf);
                exportFile.flush();

                pl.incrementBar();
            }            

            /*
             * write file trailer segment(s) (global) 
             */
            sbuf = getVolvoFileTrailer(invoices.size(), ediGeneralInvNo);
            exportFile.write(sbuf);  
            exportFile.flush();

            // Restore the widest decimals, because the loop left the format at the last invoice's
            // currency.
            numberFormatAmount.setMinimumFractionDigits(maxDecimals);
            numberFormatAmount.setMaximumFractionDigits(maxDecimals);

            showMessage(pl, logFile,
                    "-------------------------------------------------------------------------------------------------------");
            showMessage(pl, logFile, formatString(res1.getString("TotalInvoices"), 23)
                    + " " + formatString("" + invoices.size(), 12, true)
                    + " " + formatString(res1.getString("TotalInvoiceAmount"), 30, true)
                    + " " + formatString(numberFormatAmount.format(totalAmount), 14, true));
            showMessage(pl, logFile, formatString(res1.getString("NumberOfSegments"), 23)
                    + " " + formatString(""+noOfSegments, 12, true));
        }
   }

}
