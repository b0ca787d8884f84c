package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.billing.PDGenericInvoiceHeaderForExport;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
@SuppressWarnings("unchecked")
public class EDIFaktSystem implements MethodObject {

	private ABSResourceBundle res1;

	/**
	 * The session is taken when the bean is created. Prototype scope gives each use its own
	 * instance, together with its own date format and business unit.
	 */
	protected Session session = AppServer.getCurrentSession();

	protected IPDInvoiceLineType pdInvoiceLineType;
	
	protected IPDBusinessUnit pdBusinessUnit;

	protected IPDPlant pdPlant;
	
	protected IPDGenericInvoiceHeaderForExport pdGenericInvoiceHeaderForExport;

	protected SimpleDateFormat dateTimeFormat1 = new SimpleDateFormat("dd.MM.yyyy HH':'mm':'ss");

	private NumberFormat nf0;

	protected BusinessUnit businessUnit;


	/**
	 * Exports the selected invoices to files in the plant's EDIFAKTDIRECTORY. Progress goes to the
	 * listener for interactive runs and to log files for scheduled runs.
	 */
	public void exportInvoicesToEDIFaktOIO(ProxyCallbackProgressListener pl, PlantProcess plantprocess,
            int ediMethod, Date fromDate, Date toDate, long minDebtorNr, long maxDebtorNr, long minPayByNr, long maxPayByNr,
            long minInvoiceFrequency, long maxInvoiceFrequency, String minCluster, String maxCluster, long invoiceJobSchedulerID) throws ServerArchipelException {

		Plant plant = null;

		// With no plant process, the run is interactive. The plant then comes from the session's
		// current business unit.
		if (plantprocess == null) // not exported from scheduler
		{
			businessUnit = new BusinessUnit(session.getCurrentBusinessUnit().getID());

			pdBusinessUnit.loadInfo(businessUnit);
			pdPlant.loadInfo(businessUnit.getPlant());
			plant = businessUnit.getPlant();

		} else {
			plant = plantprocess.getPlant();
			pdPlant.loadInfo(plant);
		}

		// map each invoice line type to its description in the plant's language
		ArrayList types = pdInvoiceLineType.getCollection(null);
		Iterator typeIterator = types.iterator();
		HashMap invoiceLineTypesDesc = new HashMap();

		while (typeIterator.hasNext()) {
			InvoiceLineType ilt = (InvoiceLineType) typeIterator.next();
			invoiceLineTypesDesc.put(String.valueOf(ilt.getType()),
					ilt.getDescription(plant.getLanguage()) != null && plant.getLanguage() != null
							&& ilt.getDescription(plant.getLanguage()).getDescription() != null
									? ilt.getDescription(plant.getLanguage()).getDescription() : "");
		}

		// module EDIFAKTOIO checked
		if (!AppServer.getInstance().hasModuleForPlant(plant.getCode(), "EDIFAKTOIO"))
			return;

		boolean exportedFromScheduledProcess = plantprocess != null;

		ScheduledProcessLogFile logEDI = null;
		ScheduledProcessLogFile logOIO = null;
		ScheduledProcessLogFile logERR = null;

		try {
			// Scheduled runs, or runs with a job scheduler ID, keep three logs. All three share
			// the process log name and last-run timestamp. EDI and OIO carry "_Ok" and errors
			// carry "_Failed". The log names are built from plantprocess.
			if (exportedFromScheduledProcess || invoiceJobSchedulerID>0) {
				logEDI = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName() + "_EDI", ABSUtil.getTimestampToString(plantprocess.getLastRun()),
						"_Ok", 3, ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant()));

				logOIO = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName() + "_OIO", ABSUtil.getTimestampToString(plantprocess.getLastRun()),
						"_Ok", 3, ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant()));

				logERR = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName(), ABSUtil.getTimestampToString(plantprocess.getLastRun()),
						"_Failed", 3, ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant()));

			}

			String sExportDirName = AppServer.getInstance().getStringSettingValue(plant, "EDIFAKTDIRECTORY");

			if (sExportDirName == null) {
				if (exportedFromScheduledProcess || invoiceJobSchedulerID>0)
					logERR.addMessageLine(res1.getString("sysSettingNotDefined"));
				else if (pl != null)
					pl.setErrorMessage(res1.getString("sysSettingNotDefined"));

				// The finally block below still ends any logs that were opened.
				return;
			}

			File exportDirName = new File(sExportDirName);
			// A missing export directory is created, including any parent directories; the export
			// fails if it cannot be.
			if (!exportDirName.exists()) {
				boolean created = exportDirName.mkdirs();
				if (!created)
					throw new ServerArchipelException("File " + exportDirName.getName() + " cannot be created!");
			}

			ArrayList invoices = new ArrayList();

			// Interactive runs filter by the given date, debtor, pay-by, frequency and cluster
			// ranges. Scheduled runs select only by the job scheduler ID.
			if (!exportedFromScheduledProcess)
				invoices = pdGenericInvoiceHeaderForExport.getInvoicesForEDIFaktOIO(ediMethod, fromDate, toDate, minDebtorNr,
						maxDebtorNr, minPayByNr, maxPayByNr, minInvoiceFrequency, maxInvoiceFrequency, minCluster, maxCluster, invoiceJobSchedulerID);
			else
				invoices = pdGenericInvoiceHeaderForExport.getInvoicesForEDIFaktOIO(null, invoiceJobSchedulerID);

			String line1 = res1.getString("exportEDIOIO");
			String line2 = res1.getString("export") + " " + res1.getString("date-time") + " "
					+ ABSUtil.getFixLengthString(dateTimeFormat1.format(new Date(System.currentTimeMillis())), 24);
			String line3 = res1.getString("user") + " " + session.getSysUserProfile().getName();

			String line5 = formatString(res1.getString("Customer"), 33, true) + " " + formatString(res1.getString("Customer"), 10);

			// A rule of 80 dashes, used above and below the invoice rows.
			String lineSeparator = formatString("", 80, '-');

			StringBuffer headers = new StringBuffer("");
			headers.append(formatString(res1.getString("Invoice") + " #", 12) + " ");
			headers.append(formatString(res1.getString("invDate"), 10) + " ");
			headers.append(formatString(res1.getString("billTo"), 9, true) + " ");
			headers.append(formatString(res1.getString("payBy"), 9) + " ");
			headers.append(formatString(res1.getString("name"), 20) + " ");
			headers.append(formatString(res1.getString("invAmt"), 8, true) + " ");
			headers.append(formatString(res1.getString("currency"), 8, true) + " ");

			if (!exportedFromScheduledProcess && invoiceJobSchedulerID <=0) {
				if (pl != null) {
					pl.setMessage(line1);
					pl.setMessage(line2);
					pl.setMessage(line3);
					pl.setMessage("");
					pl.setMessage(headers.toString());
					pl.setMessage(line5);
					pl.setMessage(lineSeparator);
				}
			} else {
				logEDI.addMessageLine(line1);
				logEDI.addMessageLine(line2);
				logEDI.addMessageLine(line3);
				logEDI.addMessageLine("");
				logEDI.addMessageLine(headers.toString());
				logEDI.addMessageLine(line5);
				logEDI.addMessageLine(lineSeparator);

				logOIO.addMessageLine(line1);
				logOIO.addMessageLine(line2);
				logOIO.addMessageLine(line3);
				logOIO.addMessageLine("");
				logOIO.addMessageLine(headers.toString());
				logOIO.addMessageLine(line5);
				logOIO.addMessageLine(lineSeparator);
			}

			int countOIO = 0;
			int countEDI = 0;

			try {

				// With no invoices, only the headers, the separator and a zero total are written.
				if (!invoices.isEmpty()) {
					Iterator it = invoices.iterator();

					if (pl != null)
						pl.setNoOfUnitsBar(invoices.size());

					while (it.hasNext()) {

						InvoiceHeader ih = (InvoiceHeader) it.next();

						StringBuffer invoiceLine = new StringBuffer("");

						if (ih != null) {
							// The returned method decides which scheduled log lists the invoice. 3
							// goes to the EDI log and 4 to the OIO log. Any other value is written
							// to the file but counted in neither log.
							int invoiceEDIMethod = writeInvoiceToFile(ih, exportDirName);
							try {
								// A failed header update is only logged. The file written just
								// above stays in place, and the loop goes on with the next
								// invoice. updateInvoiceHeader is marked to commit in its own new
								// transaction.
								self(this).updateInvoiceHeader(ih);
							} catch (Exception e) {
								ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
							}

							// Column widths match the header: 12, 10, 9, 9, 20, 8 and 8
							// characters, each followed by one space.
							invoiceLine.append(formatString(nf0.format(ih.getInvoiceNumber()), 12) + " ");
							invoiceLine.append(formatString(ih.getInvoiceDate().toString(), 10) + " ");
							invoiceLine.append(formatString(nf0.format(ih.getDebtor().getNumber()), 9, true) + " ");

							if (ih.getPayByCustomer() != null) {

								invoiceLine
										.append(formatString(nf0.format(ih.getPayByCustomer().getNumber()), 9) + " ");
								invoiceLine.append(formatString(ih.getPayByCustomer().getName(), 20) + " ");

							} else {
								// Without a pay-by customer, the pay-by column stays blank and the
								// debtor's name fills the name column.
								invoiceLine.append(formatString("", 9) + " ");
								invoiceLine.append(formatString(ih.getDebtor().getName(), 20) + " ");
							}
							invoiceLine.append(formatString(String.valueOf(ih.getPayThisAmount()), 8, true) + " ");
							invoiceLine.append(formatString(ih.getCurrency().getCode(), 8, true) + " ");

							if (!exportedFromScheduledProcess && invoiceJobSchedulerID <=0) {
								if (pl != null) {
									pl.setMessage(invoiceLine.toString());
									pl.incrementBar();
								}
							} else {
								if (invoiceEDIMethod == 3) {
									logEDI.addMessageLine(invoiceLine.toString());
									countEDI++;
								}

								if (invoiceEDIMethod == 4) {
									logOIO.addMessageLine(invoiceLine.toString());
									countOIO++;
								}
							}
						}
					}
				}
			} catch (ProcessCancelledException cancelException) {
				ExceptionHandlerServer.handleWithLogOnly(cancelException, cancelException.getMessage());
				try {
					if (exportedFromScheduledProcess)
						logERR.addMessageLine(cancelException.getMessage());
					else
						pl.setErrorMessage(cancelException.getMessage());
				} catch (ServerArchipelException | ProcessCancelledException e) {
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}
			}

			if (!exportedFromScheduledProcess && invoiceJobSchedulerID <=0) {
				if (pl != null)
					pl.setMessage(lineSeparator);
			} else {
				logEDI.addMessageLine(lineSeparator);
				logOIO.addMessageLine(lineSeparator);
			}

			// The interactive total is every selected invoice. The scheduled totals count only
			// method 3 or 4 invoices, per log.
			if (!exportedFromScheduledProcess && invoiceJobSchedulerID <=0) {
				if (pl != null)
					pl.setMessage(res1.getString("totalNumberOfInvoices") + " " + invoices.size());
			} else {
				logEDI.addMessageLine(res1.getString("totalNumberOfInvoices") + " " + String.valueOf(countEDI));
				logOIO.addMessageLine(res1.getString("totalNumberOfInvoices") + " " + String.valueOf(countOIO));
			}

		} catch (RuntimeException e) {
			throw e;
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());

			if (pl != null)
				showMessage(pl, logERR, true, ex.getMessage(), exportedFromScheduledProcess);

		} finally {
			try {
				if (logEDI != null)
					logEDI.end();
				if (logOIO != null)
					logOIO.end();
				if (logERR != null)
					logERR.end();
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		}
	}
	
	
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void updateInvoiceHeader(InvoiceHeader ih) throws ServerArchipelException
	{
		// An invoice that is its own parent is handled as a consolidated invoice. Any other
		// invoice gets today's EDIDate stamped on its invoiceheaderediinfo row.
		if(ih.getID() != ih.getParentInvoiceHeaderID())
		{
			((PDGenericInvoiceHeaderForExport) this.pdGenericInvoiceHeaderForExport).updateColumn("invoiceheaderediinfo", "InvoiceHeader_ID", Long.valueOf(ih.getID()), "EDIDate",
					new Date(System.currentTimeMillis()), 1);
		}
		else
			pdGenericInvoiceHeaderForExport.updateEDIForConsolidatedInvoices(ih.getID());	
	}
	
}
