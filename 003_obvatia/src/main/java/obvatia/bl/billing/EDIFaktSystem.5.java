package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance. Run state such as ediGeneralInvNo and the
 * non-thread-safe SimpleDateFormat fields lives in fields.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {

	private ABSResourceBundle res1;
	
    /**
     * Reference to the current session
     */
    protected Session session = AppServer.getCurrentSession();

    /**
     * DAO related to the ContactPerson objects
     */
    protected IPDContactPerson pdContactPerson;

    /**
     * DAO related to the InvoiceHeader objects
     */
    protected IPDInvoiceHeader pdInvoiceHeader;

    /**
     * DAO related to the InvoiceLine objects
     */
    protected IPDInvoiceLine pdInvoiceLine;

    /**
     *  Format for the Date, used in the names of the export files
     */
    protected SimpleDateFormat dateFormat;

    /**
     * Format for the float point
     */
    protected DecimalFormat floatFormat1 = new DecimalFormat("#,##0.00");

    /**
     * SimpleDateFormat is not thread-safe, so an instance must be used by one run at a time.
     */
    protected SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd.MM.yyyy");
    protected SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
    protected SimpleDateFormat dateTimeFormat1 = new SimpleDateFormat("dd.MM.yyyy HH':'mm':'ss");

    protected BusinessUnit businessUnit;
    protected long ediGeneralInvNo;
    protected String charsetName = "";

    public void exportToEDIFaktSeeberger(String directory, ProxyCallbackProgressListener pl,
    		OutputStreamWriter exportFile, OutputStreamWriter logFile,
    		Customer masterAccount, Date fromDate, Date toDate) throws ServerArchipelException, java.io.IOException {

        FileOutputStream fos1 = null, fos2 = null;
        OutputStreamWriter osw1 = null, osw2 = null;

        try{

            // Drawn once per run, before the empty check, so a run with no invoices still uses up
            // a number. It becomes the invoice number of the closing general record.
            ediGeneralInvNo = AppServer.getInstance().getSSNextVal(businessUnit.getPlant(),"EDIGENERALINVNO", session.getLocale());

            Date today = new Date(System.currentTimeMillis());
            // File "1" receives the condensed invoice and file "2" the protocol.
            File file = new File(directory, masterAccount.getSearchName() + "1_" + dateFormat.format(today) + ".txt");
            // Opened in overwrite mode, so a second run on the same day for the same master
            // account replaces the earlier files.
            fos1 = new FileOutputStream(file.getAbsolutePath(), false);
            // charsetName, dateFormat, businessUnit and the DAOs have no usable value set in this
            // class. They must be assigned before this method runs.
            osw1 = new OutputStreamWriter(fos1, charsetName);

            file = new File(directory, masterAccount.getSearchName() + "2_" + dateFormat.format(today) + ".txt");
            fos2 = new FileOutputStream(file.getAbsolutePath(), false);
            osw2 = new OutputStreamWriter(fos2, charsetName);

            ArrayList invoices = pdInvoiceHeader.getInvoicesForEDIFaktSeeburger(masterAccount.getID(),fromDate, toDate);
            // Both output files are already created and truncated at this point. On this early
            // return they stay empty.
            if (invoices == null || invoices.isEmpty()) {
            	showErrorMessage(pl, logFile, res1.getString("No_Invoice_found_"));
                return;    // exit
            }

            //header for the second file
            osw2.write(ABSUtil.getFixLengthString(dateTimeFormat1.format(today),24));
            // The first header line is 24 + 57 + 9 = 90 characters wide. This equals the width of
            // the data lines.
            osw2.write(ABSUtil.getFixLengthString("Protokoll EDI-Rechnungen von " + businessUnit.getDescription(),57));
            osw2.write(ABSUtil.getFixLengthString("SEITE 1",9) + "\r\n");
            osw2.write(ABSUtil.getFixLengthString("",24));
            osw2.write(ABSUtil.getFixLengthString("",66) + "\r\n");
            // These column widths (20, 12, 17, 16, 15, 10) must match the widths used in
            // exportConsolidatedInvoiceSeeberger, or headers and values drift apart.
            osw2.write(ABSUtil.getFixLengthString("ILN-RE-EMPFÄNGER",20));
            osw2.write(ABSUtil.getFixLengthString("MARKT",12));
            osw2.write(ABSUtil.getFixLengthString("RECHNUNGSNUMMER",17));
            osw2.write(ABSUtil.getFixLengthString("RECHNUNGSDATUM",16));
            osw2.write(ABSUtil.getFixLengthString("WÄHRUNG",15));
            osw2.write(ABSUtil.getFixLengthString("NTO.BETRAG",10) + "\r\n");

            ContactPerson contactPerson = pdContactPerson.getInvoiceContactPerson(masterAccount.getID());
            // One tax percentage is used for every record of the run.
            double taxPerc = pdInvoiceLine.getTaxPercForEDIFaktSeeburger(masterAccount.getID(), fromDate, toDate);
            double totalAmountExclVAT = 0;
            double totalVATAmount = 0;

            long minInvoiceNumber = -1;
            long maxInvoiceNumber = -1;
            Date lastMonday = null;
            Iterator itInvoices = invoices.iterator();
            long lastDebtorID = -1;
            InvoiceHeader cih = null;
            boolean invoiceExported = false;

            // The bar is incremented for every invoice, skipped ones included, so it always
            // reaches the full count.
            pl.setNoOfUnitsBar(invoices.size());

            ArrayList resValueInvoices = new ArrayList();
            String firstDebtorRemarkLine = "", secondDebtorRemarkLine = "";

            while(itInvoices.hasNext()) {

                InvoiceHeader ih = (InvoiceHeader) itInvoices.next();

                pl.incrementBar(); //increment the progress bar

                long debtorID = ih.getDebtor().getID();

                // Invoices without an ILN are skipped before grouping. They never start a group,
                // move the invoice number range or widen the date range.
                if (ih.getDebtor().getIlnNumber() == 0) {
                	showErrorMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                			res1.getString("not_exported_ILN") + " " + ih.getDebtor().getNumber());
                    continue;
                }
                if (ih.getCustomer().getIlnNumber() == 0) {
                	showErrorMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                			res1.getString("not_exported_ILN1") + " " + ih.getCustomer().getNumber());
                    continue;
                }

                // Grouping only compares against the previous invoice's debtor. Invoices of one
                // debtor must come consecutively, or that debtor gets several consolidated
                // invoices.
                if (debtorID != lastDebtorID) {

                	// The first debtor's remark lines are read before the flush, since no earlier
                	// group exists. Later debtors are read further down.
                	if (lastDebtorID == -1) {
                		firstDebtorRemarkLine = getRemarkLine(ih.getDebtor().getRemark(), 1).trim();
                		if ("".equals(firstDebtorRemarkLine)) {
                        	showMessage(pl, logFile, res1.getString("Customer") + " " + ih.getDebtor().getNumber() + " " +
                        			ih.getDebtor().getName().trim() + " " + res1.getString("msgNoRemark"));
                		}
                		secondDebtorRemarkLine = getRemarkLine(ih.getDebtor().getRemark(), 2).trim();
                		if ("".equals(secondDebtorRemarkLine)) {
                        	showMessage(pl, logFile, res1.getString("Customer") + " " + ih.getDebtor().getNumber() + " " +
                        			ih.getDebtor().getName().trim() + " " + res1.getString("msgNoRemark2"));
                		}
                	}

                	//create the consolidated invoice for the last customer
                    if (cih != null && cih.getInvoiceLines() != null && !cih.getInvoiceLines().isEmpty()) {
                    	//it is not the first time and there are invoice lines for this invoice
                    	String str = getConsolidatedInvoiceSeebergerAsString(cih, toDate, minInvoiceNumber, maxInvoiceNumber,
                    			taxPerc, firstDebtorRemarkLine);

                    	// Each group amount is rounded to cents before it is added. The grand
                    	// totals are then sums of rounded values, matching the per-invoice
                    	// figures.
                    	totalAmountExclVAT = totalAmountExclVAT + ABSUtil.round(cih.getTotalAmountExclVAT(), 2);
                    	totalVATAmount = totalVATAmount + ABSUtil.round(cih.getTotalMinusAdjustment(), 2);
                    	//write to the export file
                        exportFile.write(str);

                        exportConsolidatedInvoiceSeeberger(osw2, cih, toDate);
                    }

                    //now the residual value lines

                    //process the residual value invoice in a separate logic
                    if (resValueInvoices != null && !resValueInvoices.isEmpty()) {
                    	//particular case for the residual value
                    	ArrayList amounts = processResidualValueInvoiceLinesSeeberger(pl, resValueInvoices, toDate, exportFile,
                    			logFile, osw2, taxPerc, secondDebtorRemarkLine, true);

                    	// The result is read as [amount excl. VAT, VAT amount]. Any other shape
                    	// adds nothing to the totals.
                    	if (amounts != null && amounts.size() == 2) {
                    		totalAmountExclVAT = totalAmountExclVAT + ABSUtil.round((Double)amounts.get(0),2);
                    		totalVATAmount = totalVATAmount +  ABSUtil.round((Double)amounts.get(1), 2);
                    	}
                    	// Cleared so the previous debtor's residual invoices are not processed
                    	// again with the next group.
                    	resValueInvoices.clear();
                    }

                    showMessage(pl, logFile, res1.getString("msgProcessingInvoices") + " " + ih.getDebtor().getNumber());
                	//initialize the consolidated invoice
                	if (lastDebtorID != -1) {
                		//it is not the first time
                		firstDebtorRemarkLine = getRemarkLine(ih.getDebtor().getRemark(), 1).trim();
                		if ("".equals(firstDebtorRemarkLine)) {
                        	showMessage(pl, logFile, res1.getString("Customer") + " " + ih.getDebtor().getNumber() + " " +
                        			ih.getDebtor().getName().trim() + " " + res1.getString("msgNoRemark"));
                		}
                		secondDebtorRemarkLine = getRemarkLine(ih.getDebtor().getRemark(), 2).trim();
                		if ("".equals(secondDebtorRemarkLine)) {
                        	showMessage(pl, logFile, res1.getString("Customer") + " " + ih.getDebtor().getNumber() + " " +
                        			ih.getDebtor().getName().trim() + " " + res1.getString("msgNoRemark2"));
                		}
                	}
                    lastDebtorID = debtorID;
                	cih = new InvoiceHeader();

                    // A sequence number is drawn for every debtor group, even one that ends
                    // without lines and is never written.
                    cih.setInvoiceNumber(AppServer.getInstance().getSSNextVal(businessUnit.getPlant(),"EDIINVNUMBER", session.getLocale()));
                    cih.setDebtor(ih.getDebtor());
                    // The consolidated invoice uses the debtor as its customer too.
                    cih.setCustomer(ih.getDebtor());

                    // The consolidated invoice is dated at the end of the export period.
                    cih.setInvoiceDate(toDate);
                    cih.setStartDate(ih.getStartDate());
                    cih.setEndDate(ih.getEndDate());

                    cih.setInvoiceLines(new ArrayList());

                    minInvoiceNumber = -1;
                    maxInvoiceNumber = -1;
                    lastMonday = null;
                    invoiceExported = false;

            	} else {
            		//adjust the start and end date
            		if (cih != null && ih.getStartDate() != null &&
            		   (cih.getStartDate() == null || (cih.getStartDate() != null &&
            		   ABSUtil.compareSQLDates(cih.getStartDate(), ih.getStartDate()) > 0))) {
            			// The consolidated period widens to the earliest start date of the group.
            			// A missing start date is taken over from the invoice.
            			cih.setStartDate(ih.getStartDate());
            		}
            		if (cih != null && ih.getEndDate() != null &&
                    		   (cih.getEndDate() == null || (cih.getEndDate() != null &&
                    		   ABSUtil.compareSQLDates(cih.getEndDate(), ih.getEndDate()) < 0))) {
            			// Likewise the period end becomes the latest end date of the group.
            			cih.setEndDate(ih.getEndDate());
                    }
            	}

                //find out the min and the max invoice number
                if (minInvoiceNumber == -1 || (minInvoiceNumber > ih.getInvoiceNumber())) {
                	minInvoiceNumber = ih.getInvoiceNumber();
                }
                if (maxInvoiceNumber == -1 || (maxInvoiceNumber < ih.getInvoiceNumber())) {
                	maxInvoiceNumber = ih.getInvoiceNumber();
                }

            	//take the lines that are not residual
                ArrayList weekInvoices = pdInvoiceLine.getLinesForEDIFaktSeeburger(ih);
                //take the residual line - if it is the case
                InvoiceLineProduct resValueInvoiceLines = pdInvoiceLine.getResidualLineForEDIFaktSeeburger(ih);

                // A residual invoice is queued before the empty-lines check below. An invoice with
                // only a residual line therefore still reaches residual processing even though it
                // is skipped here.
                boolean hasResValueLines = true;
                if (resValueInvoiceLines == null) {
                	hasResValueLines = false;
                }

                if (hasResValueLines) {
                	if (resValueInvoiceLines.getTaxGroup() != null) {
                    	ih.setSpecial(true);
                    }
                    else {
                    	ih.setSpecial(false);
                    }
                	resValueInvoices.add(ih);
                }

                if(weekInvoices == null || weekInvoices.isEmpty()) {
                	showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                			res1.getString("not_exported_No_Lines"));
                	continue;
                }

                //create a new Invoice for each week (With the invoice lines for the week)
                Iterator itWInvoices = weekInvoices.iterator();

                while (itWInvoices.hasNext()) {
                    //get the invoice for the week
                    InvoiceHeader wih = (InvoiceHeader) itWInvoices.next();

                    if (lastMonday == null || ABSUtil.compareSQLDates(lastMonday, wih.getInvoiceDate()) < 0) {
                    	lastMonday = wih.getInvoiceDate();
                    }

                    //multiple invoices for the same customer invoice
                    String str = getInvoiceSeebergerAsString(pl, logFile, cih, ih, wih, taxPerc);
                    // null means this week produced no output.
                    if (str != null) {
                    	//it was exported
                    	exportFile.write(str);
                    	invoiceExported = true;
                    }

                }

                if (invoiceExported) {
                	showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                			res1.getString("successfully_exported"));
                } else {
                	showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                			res1.getString("not_exported_No_Line"));
                }
            }

            //for the lastCustomer->create the consolidated invoice
            if (cih != null && cih.getInvoiceLines() != null && !cih.getInvoiceLines().isEmpty()) {
            	//it is not the first time and there are invoice lines for this invoice
            	String str = getConsolidatedInvoiceSeebergerAsString(cih, toDate, minInvoiceNumber, maxInvoiceNumber,
            			taxPerc, firstDebtorRemarkLine);

            	// The loop only flushes a group when the next debtor starts, so the last group is
            	// written here.
            	totalAmountExclVAT = totalAmountExclVAT + ABSUtil.round(cih.getTotalAmountExclVAT(), 2);
        		totalVATAmount = totalVATAmount + ABSUtil.round(cih.getTotalMinusAdjustment(), 2);
            	//write to the export file
                exportFile.write(str);

                exportConsolidatedInvoiceSeeberger(osw2, cih, toDate);
            }

          //now the residual value lines

            //process the residual value invoice in a separate logic
            if (resValueInvoices != null && !resValueInvoices.isEmpty()) {
            	//particular case for the residual value
            	ArrayList amounts = processResidualValueInvoiceLinesSeeberger(pl, resValueInvoices, toDate,
            			exportFile, logFile, osw2, taxPerc, secondDebtorRemarkLine, false);

            	// Same [excl. VAT, VAT] layout as in the loop.
            	if (amounts != null && amounts.size() == 2) {
            		totalAmountExclVAT = totalAmountExclVAT + ABSUtil.round((Double)amounts.get(0),2);
            		totalVATAmount = totalVATAmount +  ABSUtil.round((Double)amounts.get(1), 2);
            	}

            	resValueInvoices.clear();
            }

            // Gross is derived from the two rounded totals rather than summed separately.
            double totalBrutto = ABSUtil.round(totalAmountExclVAT + totalVATAmount, 2);

            //write the last line for the general record
            StringBuffer sbuf = new StringBuffer(1000);
            sbuf.append("500");                 //record id
            sbuf.append("01");                  //sub-record id/invoice type
            sbuf.append("393");                 //function code/EDIFACT
            // The general record carries the run number drawn at the start, not a group's number.
            sbuf.append(ABSUtil.getFixLengthString(ediGeneralInvNo + "", 17));  //invoice number (general record)
            sbuf.append(dateFormat2.format(toDate));    //invoice date
            sbuf.append("0");                   //m = modifier invoice, 1 per l. storno

            sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));    //ILN sender
            sbuf.append(ABSUtil.getFixLengthLong(masterAccount.getIlnNumber(), 13, true));   //ILN receiver (debtor id)
            sbuf.append(ABSUtil.getFixLengthLong(businessUnit.getILNNumber(), 13, true));    //ILN issuer (the same as sender)
            sbuf.append(ABSUtil.getFixLengthLong(masterAccount.getIlnNumber(), 13, true));   //ILN consignee (customer id)
            // The percentage goes out in hundredths, truncated by the cast. For example, 19.0
            // becomes 1900.
            sbuf.append(ABSUtil.getFixLengthLong((long)(taxPerc*100), 4, true));           //%MWST

            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));    //invoice value without tax, tax-able
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));    //invoice value without tax, tax-free
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));    //invoice value with tax
            sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));   //tax percentage in % for the invoice value without tax, tax-able
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));       //first tax amount with the rate from %MWST - tax-able
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));       //second tax amount with a different rate  - tax-able
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));       //third tax amount with a different rate  - tax-able
            sbuf.append(ABSUtil.getFixLengthLong(0, 4, true));   //tax percentage in % for the invoice value without tax, tax-free
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));        //first tax amount - tax-free
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));             //second tax amount - tax-free
            sbuf.append(ABSUtil.getFixLengthLong(0, 18, true));             //third tax amount - tax-free

            // Amounts go out in thousandths: rounded to cents, multiplied by 100, then by 10. For
            // example, 1234.56 becomes 123456 and then 1234560, padded to 18 digits. The same
            // scaling applies to the next three fields.
            sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalBrutto, 2) * 100) * 10, 18, true));
            sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalVATAmount, 2) * 100) * 10, 18, true)); //invoice value tax amount (for price with rate from %MWST)
            sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalAmountExclVAT, 2) * 100) * 10, 18, true)); //invoice value without tax
            sbuf.append(ABSUtil.getFixLengthLong(Math.round(ABSUtil.round(totalBrutto, 2) * 100) * 10, 18, true)); //invoice value with tax
            sbuf.append("EUR");
            sbuf.append(ABSUtil.getFixLengthLong(0, 12, true));
            sbuf.append(ABSUtil.getFixLengthString(" ", 35));
            sbuf.append(ABSUtil.getFixLengthString(" ", 8));
            sbuf.append(ABSUtil.getFixLengthString(" ", 8));   //ship from
            sbuf.append(ABSUtil.getFixLengthString(" ", 8));   //ship to
            sbuf.append(ABSUtil.getFixLengthString(" ", 618));
            sbuf.append("\r\n");

            exportFile.write(sbuf.toString());
            // ASCII SUB (Ctrl-Z), written once after the last record as an end-of-file marker.
            exportFile.write((char)26);

            exportCondensedInvoiceSeeberger(osw1, businessUnit, masterAccount,
            		toDate, ediGeneralInvNo,
            		totalAmountExclVAT, taxPerc, totalVATAmount, totalBrutto,
            		contactPerson);

            //write the last costs
            osw2.write(ABSUtil.getFixLengthString("",68));
            // 68 + 10 + 12 = 90, so the total ends at the same right edge as the amount column (20
            // + 12 + 17 + 16 + 15 + 10).
            osw2.write(ABSUtil.getFixLengthString("SUMME",10));
            osw2.write(ABSUtil.LeftPad(floatFormat1.format(ABSUtil.round(totalAmountExclVAT,2)),12) + "\r\n");
            osw2.write(ABSUtil.getFixLengthString("",68));
            osw2.write(ABSUtil.getFixLengthString("ENDSUMMEN",10) + "\r\n");
            osw2.write(ABSUtil.getFixLengthString("",68));
            osw2.write(ABSUtil.getFixLengthString("SUMME",10));
            osw2.write(ABSUtil.LeftPad(floatFormat1.format(ABSUtil.round(totalAmountExclVAT,2)),12) + "\r\n");
            osw2.write("* * * * * ENDE DES BERICHTS * * * * *\r\n");

        }
        finally{
            try
            {
                // Each writer is closed before its stream so that its buffered characters are
                // flushed. exportFile and logFile belong to the caller and stay open.
                if (osw1 != null) osw1.close();
                if (fos1 != null) fos1.close();
                if (osw2 != null) osw2.close();
                if (fos2 != null) fos2.close();
            } catch (Exception e) {
                // Close failures are reported but not rethrown, so they never hide an exception
                // from the try block.
                try {ExceptionHandlerServer.handle(e, "", "", false, true);} catch (Exception e1) {}
            }
        }
    }

    /**
     * Writes one protocol line per consolidated invoice, using the same column widths as the
     * header in the export method.
     */
    private void exportConsolidatedInvoiceSeeberger(OutputStreamWriter osw, InvoiceHeader invoiceHeader,
    		Date toDate) throws java.io.IOException {

    	// The ILN is zero-padded to 13 digits and then placed in a 20-wide column.
    	osw.write(ABSUtil.getFixLengthString(ABSUtil.getFixLengthLong(invoiceHeader.getDebtor().getIlnNumber(),13,true),20));
        osw.write(ABSUtil.getFixLengthString(invoiceHeader.getDebtor().getSearchName(),12));
        osw.write(ABSUtil.getFixLengthString(invoiceHeader.getInvoiceNumber() + "",17));
        osw.write(ABSUtil.getFixLengthString(dateFormat1.format(toDate),16));
        osw.write(ABSUtil.getFixLengthString("  EUR  ",15));
        // The amount is left-padded to 10 characters, so it is right-aligned under NTO.BETRAG.
        osw.write(ABSUtil.LeftPad(floatFormat1.format(ABSUtil.round(invoiceHeader.getTotalAmountExclVAT(),2)),10) + "\r\n");
    }

}
