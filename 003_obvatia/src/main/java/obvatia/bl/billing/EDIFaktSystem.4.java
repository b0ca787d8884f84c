package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives every lookup a fresh instance, because fields such as businessUnit and
 * lastResValueDebtorID hold state for a single export run.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject {
	private ABSResourceBundle res1;
	/**
	 * The session is taken once, when the instance is created, not on each call.
	 */
	protected Session session = AppServer.getCurrentSession();
	protected IPDCustomer pdCustomer;
	protected IPDInvoiceLine pdInvoiceLine;
	protected IPDBusinessUnit pdBusinessUnit;
	protected IPDPlant pdPlant;
	protected IPDGenericInvoiceHeaderForExport pdGenericInvoiceHeaderForExport;
	protected SimpleDateFormat dateTimeFormat;
	
	protected BusinessUnit businessUnit;
	
	/**
	 * Kept across calls so the debtor heading is logged only when the debtor changes. -1 means no
	 * debtor has been processed yet.
	 */
	protected long lastResValueDebtorID = -1; // Seeberger
	
	protected String charsetName = "";
	
	private boolean hasEdiFaktLgr;
	private boolean hasEdiFaktVolvo;
	private boolean hasEdiFaktStd;
	
	private int bookKeepingSystem;

	
	
	public void exportInvoicesToEDIFakt(ProxyCallbackProgressListener pl,
			long masterAccountID, Date fromDate, Date toDate) throws ServerArchipelException {
		// With bookkeeping system 10 the data layer does the whole export, and no files or logs
		// are written here.
		if (bookKeepingSystem == 10) {
			try {
				Customer masterAccount = new Customer(masterAccountID);
				pdCustomer.load(masterAccount);
				pdGenericInvoiceHeaderForExport.exportInvoicesToEDIFakt(masterAccount, fromDate, toDate);
			} catch(Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		} else {
			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			FileOutputStream los = null;
			OutputStreamWriter oswlog = null;
			FileOutputStream losV = null;
			OutputStreamWriter oswlogV = null;
			try {
				Customer masterAccount = new Customer(masterAccountID);
				
				pdCustomer.load(masterAccount);
				
				File logFile = new File(ABSFolders.getInstance().getLogFolder(), "ExpEDIFAKT_" + masterAccount.getSearchName() + "_" + dateTimeFormat.format(new java.util.Date()) + ".log");
				// Appends if a log with the same timestamped name already exists.
				los = new FileOutputStream(logFile.getAbsolutePath(), logFile.exists());
				oswlog = new OutputStreamWriter(los, charsetName);
				
				businessUnit = new BusinessUnit(session.getCurrentBusinessUnit().getID());
				pdBusinessUnit.loadInfo(businessUnit);
				pdPlant.loadInfo(businessUnit.getPlant());
				
				String exportDirName = AppServer.getInstance().getStringSettingValue(businessUnit.getPlant(), "EDIFAKTDIRECTORY");
				// Returning here still runs the finally block, which closes the log opened above.
				if (exportDirName == null) {
					pl.setErrorMessage(res1.getString("sysSettingNotDefined"));
					return;
				}
				String exportFileName = AppServer.getInstance().getStringSettingValue(businessUnit.getPlant(), "EDIFAKTFILENAME");
				if (exportFileName == null) {
					pl.setErrorMessage(res1.getString("sysSettingNotDefined1"));
					return;
				}
				exportFileName += "_" + masterAccount.getSearchName() + ".txt";
				
				File dir = new File(exportDirName);
				if (!dir.exists()) {
					boolean created = dir.mkdirs();
					if (!created) {
						throw new ServerArchipelException("File " + dir.getName()+ " cannot be created!");
					}
				}
				File file = new File(exportDirName, exportFileName);
				// Any earlier export file for this master account is overwritten.
				fos = new FileOutputStream(file.getAbsolutePath(), false);
				osw = new OutputStreamWriter(fos, charsetName);
				if (hasEdiFaktLgr) {
					oswlog.write(res1.getString("masterAccount") + " " + masterAccount.getNumber() + " " + masterAccount.getName() + "\r\n");
					oswlog.write(res1.getString("fromDate") + " " + ABSUtil.getDefaultDateFormat().format(fromDate) + " " + res1.getString("to") + " " + ABSUtil.getDefaultDateFormat().format(toDate) + "\r\n");
				}
				// By this point the export file has already been opened and emptied.
				if (businessUnit.getILNNumber() == 0) {
					this.showErrorMessage(pl, oswlog, res1.getString("ILN_Number_not") + " " + businessUnit.getCode());
					return;
				}
				
				this.retrieveInvoiceLineTypes();
				
				
				// Only EDI method 1 (Ripplinger) or 2 (Seeberger) writes anything in this branch;
				// other values are skipped silently.
				if (hasEdiFaktLgr) {
					if (masterAccount.getEdiMethod() == 1) {
						exportToEDIFaktRipplinger(pl, osw, oswlog, masterAccount, fromDate, toDate);
					} else {
						if (masterAccount.getEdiMethod() == 2) {
							exportToEDIFaktSeeberger(exportDirName, pl, osw, oswlog, masterAccount,
								fromDate, toDate);
						}
					}
				}
				// This can run after the branch above and writes into the same export writer. If
				// both flags are set, the module is EDIFAKTVOLVO.
				if (hasEdiFaktVolvo || hasEdiFaktStd) {
					String folder = null;
					// With no log folder configured, INVOICE is created relative to the working
					// directory.
					if (ABSFolders.getInstance().getLogFolder().length() > 0) {
						folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "INVOICE";
					} else {
						folder = "INVOICE";
					}
					File dirV = new File(folder);
					if (!dirV.exists()) {
						boolean created = dirV.mkdirs();
						if (!created) {
							throw new ServerArchipelException("File " + dirV.getName() + " cannot be created!");
						}
					}
					File logFileV = new File(folder, "ExpEDIFAKT_" + masterAccount.getSearchName() + "_" + dateTimeFormat.format(new java.util.Date()) + ".log");
					losV = new FileOutputStream(logFileV.getAbsolutePath(), logFileV.exists());
					oswlogV = new OutputStreamWriter(losV, charsetName);
					
					String module = null;
					if (hasEdiFaktVolvo) {
						module = "EDIFAKTVOLVO";
					} else if (hasEdiFaktStd) {
						module = "EDIFAKTSTD";
					}
					exportToEDIFaktVolvo(pl, osw, oswlogV, businessUnit, masterAccount, fromDate,
							toDate, module);
				}
			} catch(IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				try {
					this.showErrorMessage(pl, oswlog, res1.getString("Error") + " " + ex.getMessage());
				} catch(IOException ioe) {
					ExceptionHandlerServer.handle(ioe);
				}
			} finally {
				// Each writer is closed before its stream so buffered characters are flushed
				// first.
				try {
					if (osw != null)
						osw.close();
					if (fos != null)
						fos.close();
					if (oswlog != null)
						oswlog.close();
					if (los != null)
						los.close();
					if (oswlogV != null)
						oswlogV.close();
					if (losV != null)
						losV.close();
				} catch(Exception ex2) {
					try {
						ExceptionHandlerServer.handle(ex2, "", "", false, true);
					} catch(Exception e1) {
					}
				}
			}
		}
	}

	/**
	 * Returns the given line (counted from 1) of a multi-line text,
	 * or an empty string if there is no such line.
	 *
	 * @param origString
	 * @param lineNr
	 * @return
	 */
	private String getRemarkLine(String origString, int lineNr) {
		if ((origString == null) || ("".equals(origString)) || (lineNr <= 0))
			return "";
		String hlp = origString;
		ArrayList lines = new ArrayList();
		char chCR = (char)13;
		char chLF = (char)10;
		int minPos = hlp.indexOf(chLF);
		while (minPos > 0) {
			lines.add(hlp.substring(0, minPos));
			if (minPos + 1 <= hlp.length())
				hlp = hlp.substring(minPos + 1, hlp.length());
			else
				hlp = "";
			minPos = hlp.indexOf(chLF);
		}
		// Text after the last LF becomes the final line, so a trailing LF yields an empty last
		// line. For example, "a\nb" with lineNr 2 gives "b".
		lines.add(hlp);
		if (lines.size() < lineNr)
			return "";
		else
			return (String)lines.get(lineNr - 1);
	}

	
	private ArrayList processResidualValueInvoiceLinesSeeberger(ProxyCallbackProgressListener pl,
		ArrayList resInvoices, Date toDate, OutputStreamWriter exportFile,
		OutputStreamWriter logFile, OutputStreamWriter consolidatedWriter,
		double taxPerc, String debtorRemark, boolean showLogMessage) throws ServerArchipelException, IOException {
		Iterator itInvoices = resInvoices.iterator();
		InvoiceHeader cih = null;
		long minInvoiceNumber = -1;
		long maxInvoiceNumber = -1;
		InvoiceHeader ih;
		Date lastMonday = null;
		ArrayList weekInvoices;
		Iterator itWInvoices;
		InvoiceHeader wih;
		String str;
		boolean invoiceExported = false;
		ArrayList result = new ArrayList();
		
		while (itInvoices.hasNext()) {
			ih = (InvoiceHeader)itInvoices.next();
			long debtorID = ih.getDebtor().getID();
			if (lastResValueDebtorID != debtorID) {
				this.showMessage(pl, logFile, res1.getString("msgProcessingResidualValueInvocies") + " " + ih.getDebtor().getNumber());
				lastResValueDebtorID = debtorID;
			}
			// A single consolidated header is built from the first invoice. It draws a new number
			// from the EDIINVNUMBER sequence and uses the debtor as the customer as well.
			if (cih == null) {
				cih = new InvoiceHeader();
				cih.setInvoiceNumber(AppServer.getInstance().getSSNextVal(businessUnit.getPlant(), "EDIINVNUMBER", session.getLocale()));
				cih.setDebtor(ih.getDebtor());
				cih.setCustomer(ih.getDebtor()); 
				cih.setInvoiceDate(toDate);
				cih.setInvoiceLines(new ArrayList());
				cih.setStartDate(ih.getStartDate());
				cih.setEndDate(ih.getEndDate());
			} else {
				// Widens the consolidated period to the earliest start date and the latest end
				// date. Null dates are ignored.
				if ((ih.getStartDate() != null) 
						&& ((cih.getStartDate() == null)
								|| ((cih.getStartDate() != null) 
										&& (ABSUtil.compareSQLDates(cih.getStartDate(), ih.getStartDate()) > 0)))) {
					cih.setStartDate(ih.getStartDate());
				}
				if ((ih.getEndDate() != null) 
						&& ((cih.getEndDate() == null)
								|| ((cih.getEndDate() != null) 
										&& (ABSUtil.compareSQLDates(cih.getEndDate(), ih.getEndDate()) < 0)))) {
					cih.setEndDate(ih.getEndDate());
				}
			}
			// -1 means no value yet. Invoices 105, 101 and 110 give a range of 101 to 110.
			if ((minInvoiceNumber == -1) || (minInvoiceNumber > ih.getInvoiceNumber())) {
				minInvoiceNumber = ih.getInvoiceNumber();
			}
			if ((maxInvoiceNumber == -1) || (maxInvoiceNumber < ih.getInvoiceNumber())) {
				maxInvoiceNumber = ih.getInvoiceNumber();
			}
			weekInvoices = pdInvoiceLine.getResValueLinesForEDIFaktSeeburger(ih, businessUnit.getPlant().getLanguage().getID());
			
			if ((weekInvoices != null) && (!weekInvoices.isEmpty())) {
				// Reset for each invoice, so the success message reflects only this invoice's week
				// lines.
				invoiceExported = false;
				itWInvoices = weekInvoices.iterator();
				while (itWInvoices.hasNext()) {
					wih = (InvoiceHeader)itWInvoices.next();
					if ((lastMonday == null) || (ABSUtil.compareSQLDates(lastMonday, wih.getInvoiceDate()) < 0)) {
						lastMonday = wih.getInvoiceDate();
					}
					str = this.getResidualInvoiceSeebergerAsString(pl, logFile, cih, ih, wih, taxPerc);
					// A null string means this week line produced no output.
					if (str != null) {
						exportFile.write(str);
						invoiceExported = true;
					}
				}
				if (invoiceExported) {
					this.showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " + res1.getString("successfully_exported"));
				} else {
					this.showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " + res1.getString("not_exported_No_Residual_Line"));
				}
			} else if (showLogMessage) {
				this.showMessage(pl, logFile, "\t" + res1.getString("Invoice") + " " + ih.getInvoiceNumber() + " " + res1.getString("not_exported_No_Residual_Lines"));
			}

		}
		
		// No consolidated record is written unless lines were added to cih during the loop. In
		// that case the result stays empty.
		if ((cih != null) 
				&& (cih.getInvoiceLines() != null)
				&& (!cih.getInvoiceLines().isEmpty())) {
			str = this.getResidualConsolidatedInvoiceSeebergerAsString(cih, toDate, minInvoiceNumber, maxInvoiceNumber,
					taxPerc, debtorRemark);
			// Holds the total excluding VAT at index 0 and the total minus adjustment at index 1.
			result = new ArrayList(2);
			result.add(0, Double.valueOf(cih.getTotalAmountExclVAT()));
			result.add(1, Double.valueOf(cih.getTotalMinusAdjustment()));
			// The consolidated record follows the detail records in the export file.
			exportFile.write(str);
			this.exportConsolidatedInvoiceSeeberger(consolidatedWriter, cih, toDate);
		} 
		return result;
	}

}
