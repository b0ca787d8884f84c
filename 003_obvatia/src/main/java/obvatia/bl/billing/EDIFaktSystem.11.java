package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.EDIFactNumber;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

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
 * Prototype scope gives each injection its own instance. The fields hold per-run state and a
 * non-thread-safe SimpleDateFormat.
 */
@Service
@Scope("prototype")
public class EDIFaktSystem implements MethodObject{

	private ABSResourceBundle res1;
	/**
	 * The session is taken once, when the instance is created.
	 */
	protected Session session = AppServer.getCurrentSession();
	protected IPDInvoiceHeader pdInvoiceHeader;
	protected IPDInvoiceLineType pdInvoiceLineType;
	protected IPDInvoiceLine pdInvoiceLine;
	protected IPDBusinessUnit pdBusinessUnit;
	protected IPDPlant pdPlant;
	protected IPDProductListPerCustomer pdProductListPerCustomer;
	protected IPDProduct pdProduct;
	protected IPDWeighingCategoryPerCustomer pdWeighingCategoryPerCustomer;
	protected IPDWearerFunction pdWearerFunction;
	protected SimpleDateFormat dateTimeFormat;  // format for date with time
	protected SimpleDateFormat dateFormatS = new SimpleDateFormat("dd/MM/yy");	
	protected InvoiceLineType[] invoiceLineTypes;
	protected BusinessUnit businessUnit;
	protected String charsetName = "";
	
	/**
	 * Add invoice line amount and quantity values to a consolidated invoice, in case the 'main' invoice line characteristics are the same.
	 * Those characteristics are:
	 * <ul>
	 * <li>Invoice line type;</li>
	 * <li>Code;</li>
	 * <li>EAN-number of the product;</li>
	 * <li>Price.</li>
	 * </ul>
	 * In case the 'main' invoice line characteristics are not found, the invoice line is added to the consolidated invoice.
	 * 
	 * @param consInvoiceHeader the consolidated invoice
	 * @param ilp the invoice line product which must be consolidated or added
	 */
	private void updateConsolidatedInvoice(InvoiceHeader consInvoiceHeader, InvoiceLine ilp){
		if (consInvoiceHeader.getInvoiceLines() == null){
			consInvoiceHeader.setInvoiceLines(new ArrayList());
		}
		// Every line already in consInvoiceHeader must also be an InvoiceLineProduct, or the cast
		// in the loop fails. Do not mix this overload with the out-of-circulation one on the same
		// header.
		InvoiceLineProduct ilp1 = (InvoiceLineProduct)ilp;
		Iterator it = consInvoiceHeader.getInvoiceLines().iterator();
		while (it.hasNext()){
			InvoiceLineProduct cilp = (InvoiceLineProduct)it.next();
			if ((cilp.getInvoiceLineType().getID() == ilp.getInvoiceLineType().getID()) &&
			    (cilp.getCode().equals(ilp.getCode())) &&
			    (cilp.getProduct().getEANNumber() == ilp1.getProduct().getEANNumber()) &&
			    (cilp.getPrice() == ilp.getPrice())){
				cilp.setBilledQty(ABSUtil.round(cilp.getBilledQty() + ilp.getBilledQty(), 6));
				// Each amount is rounded to cents before adding, so the total equals the sum of
				// the printed line amounts: 0.333 + 0.333 gives 0.33 + 0.33 = 0.66, not 0.67.
				cilp.setAmount(ABSUtil.round(ABSUtil.round(cilp.getAmount(), 2) + ABSUtil.round(ilp.getAmount(), 2), 2));
				return;
			}
		}
		// The passed line object itself becomes the consolidated entry, so later merges change its
		// quantity and amount.
		consInvoiceHeader.getInvoiceLines().add(ilp);
	}
		
	/**
	 * Return true in case ilpOOC and ilOOC both have no wearer employment, or both have wearer employments
	 * with the same wearers (wearers without ID are compared on full name). Otherwise, return false.
	 * @param ilpOOC the consolidated out of circulation line
	 * @param ilOOC the out of circulation line to compare with
	 * @return true when the wearers of both lines are the same
	 */
	private boolean compareOnWearer(OutOfCirculationHistory ilpOOC, OutOfCirculationHistory ilOOC){
		if (ilpOOC.getWearerEmployment() == null && ilOOC.getWearerEmployment() == null)
			return true;
		else if (ilpOOC.getWearerEmployment() != null && ilOOC.getWearerEmployment() != null){
			// Wearers with ID -1 on both sides are compared by full name, with a null name counted
			// as empty, so two unnamed wearers match. If only one side has -1, the ID comparison
			// below decides.
			if (ilOOC.getWearerEmployment().getWearer().getID() == -1 &&
				ilpOOC.getWearerEmployment().getWearer().getID() == -1){
				String hlp1 = ilpOOC.getWearerEmployment().getWearer().getFullName();
				if (hlp1 == null)
					hlp1 = "";
				String hlp2 = ilOOC.getWearerEmployment().getWearer().getFullName();
				if (hlp2 == null)
					hlp2 = "";
				return hlp1.equals(hlp2);
			} else{
				return ilpOOC.getWearerEmployment().getWearer().getID() == ilOOC.getWearerEmployment().getWearer().getID();
			}
		} else{
			// A line with a wearer employment never matches one without.
			return false;
		}
	}
	
	/**
	 * Add out of circulation invoice line amount(s) to a consolidated invoice, in case the 'main' out of circulation invoice line characteristics
	 * are the same. Those characteristics are:
	 * <ul>
	 * <li>product code/wearer/residual value;</li>
	 * </ul>
	 * In case the 'main' characteristics are not found, the line is added to the consolidated invoice.
	 * 
	 * @param consInvoiceHeader the consolidated invoice header
	 * @param ilOOC the invoice line with 'Out of circulation' information
	 */
	private void updateConsolidatedInvoice(InvoiceHeader consInvoiceHeader, OutOfCirculationHistory ilOOC){
		if (consInvoiceHeader.getInvoiceLines() == null){
			consInvoiceHeader.setInvoiceLines(new ArrayList());
		}
		Iterator it = consInvoiceHeader.getInvoiceLines().iterator();
		while (it.hasNext()){
			// Quantities are summed unrounded, while amounts are rounded to cents as in the other
			// overload.
			OutOfCirculationHistory cilp = (OutOfCirculationHistory)it.next();
			if ((cilp.getProduct().getCode().equals(ilOOC.getProduct().getCode())) &&
			     compareOnWearer(cilp, ilOOC) &&
			    (cilp.getResidualValue() == ilOOC.getResidualValue())){
				cilp.setQuantity(cilp.getQuantity() + ilOOC.getQuantity());
				cilp.setAmount(ABSUtil.round(ABSUtil.round(cilp.getAmount(), 2) + ABSUtil.round(ilOOC.getAmount(), 2), 2));
				// A null workstation code also counts here, because "".equals(null) is false. Any
				// such merged line marks the consolidated entry with "A".
				if (!"".equals(ilOOC.getWorkstationCode()))
					cilp.setWorkstationCode("A");
				return;
			}
		}
		consInvoiceHeader.getInvoiceLines().add(ilOOC);
	}
	
	/**
	 * Retrieve EAN-number and NAN-number of a product, based on customer, size, finishing method and date details.
	 * 
	 * @param customer the customer
	 * @param product the product to be found
	 * @param sizeDefinition the size of the product to be found
	 * @param finMethod the finishing method of the product to be found
	 * @param date the date details which should be used
	 * @return String with EAN-number at the first position, NAN-number at the second position with a separator in between
	 * @throws ServerArchipelException
	 */
	private String getEANNumberOfProduct(Customer customer, Product product, SizeDefinition sizeDefinition, FinishingMethod finMethod, Date date) throws ServerArchipelException{
		ProductListPerCustomer plpc = null;
		// The customer product list is consulted only when a finishing method is given, and then
		// sizeDefinition must be non-null. Otherwise the product master EAN is used with an empty
		// NAN.
		if (finMethod != null)
			plpc = pdProductListPerCustomer.getProductListPerCustomer(date, customer.getID(), product.getID(), sizeDefinition.getID(), finMethod.getID(), -1, false, true);
		if (plpc != null){
			pdProductListPerCustomer.loadInfo(plpc);
			
			// Zero or negative numbers become empty text, so the result always holds exactly one
			// '|', e.g. "123|456", "123|" or "|456".
			return (plpc.getEANNumber() > 0 ? plpc.getEANNumber() : "") + "|" + (plpc.getNANNumber() > 0 ? plpc.getNANNumber() : "");
		} else{
			Product product1 = new Product(product.getID());
			pdProduct.loadInfo(product1);
			return product1.getEANNumber() + "|";
		}
	}

	
	/** Retrieve EAN-number and NAN-number based on customer, size, finishing method and type of invoice line and date 
	 * details of an invoice line.
	 * 
	 * @param invoiceHeader
	 * @param invoiceLine
	 * @return String with EAN-number and NAN-number separated by '|'
	 * @throws ServerArchipelException
	 */
	private String getEANNumberAndNANNumber(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) throws ServerArchipelException {
		return getEANNumberAndNANNumber(invoiceHeader, invoiceLine, false);
	}
	
	/** Retrieve EAN-number and NAN-number based on customer, size, finishing method and type of invoice line and date 
	 * details of an invoice line.
	 * 
	 * @param invoiceHeader
	 * @param invoiceLine
	 * @param isForResidValueLines
	 * @return String with EAN-number and NAN-number separated by '|'
	 * @throws ServerArchipelException
	 */
	private String getEANNumberAndNANNumber(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine, boolean isForResidValueLines) throws ServerArchipelException{
		String ean = "";
		String nan = "";
		
		if (invoiceLine instanceof InvoiceLineProduct){
			InvoiceLineProduct invoiceLineProduct = (InvoiceLineProduct)invoiceLine;
			if (invoiceLineProduct.getProduct() != null){
				String eanNumber = getEANNumberOfProduct(invoiceHeader.getCustomer(), 
						invoiceLineProduct.getProduct(), invoiceLineProduct.getSizeDefinition(), invoiceLineProduct.getFinishingMethod(), invoiceHeader.getInvoiceDate());
			
				// A result of "|" alone is skipped, so ean stays empty. "|456" gives ean "" and
				// nan "456", which falls through to the line-type EAN below with that NAN kept.
				if (!eanNumber.isEmpty() && eanNumber.length() > 1){
					ean  = eanNumber.substring(0, eanNumber.indexOf('|'));
					if ((eanNumber.indexOf('|')+1) < eanNumber.length())
						nan  = eanNumber.substring(eanNumber.indexOf('|')+1, eanNumber.length());
				}
				
				// "0" is excluded because the fallback in getEANNumberOfProduct appends the
				// product's EAN unchecked and can return "0|".
				if (ean != null && !ean.isEmpty() && !"0".equals(ean))
					return calculateEANNumber(Long.parseLong(ean), isForResidValueLines) + "|" + nan;
			} else if (invoiceLineProduct.getWeighingCategory() != null){
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("weighingcategory_id", 1, invoiceLineProduct.getWeighingCategory().getID(), 9);
				sc.addCondition("customer_id", 1, invoiceHeader.getCustomer().getID(), 9);
				ArrayList res1ult = pdWeighingCategoryPerCustomer.getCollection(sc);
				if (res1ult != null && !res1ult.isEmpty()){
					WeighingCategoryPerCustomer wcpc = (WeighingCategoryPerCustomer)res1ult.get(0);
					// -999 marks an unset EAN. The customer-specific value wins, then the weighing
					// category's own value, then the line type below. Only the first record found
					// is used, and the NAN is always empty on this path.
					if (wcpc.getEANNumber() != -999){
						return calculateEANNumber(wcpc.getEANNumber(), isForResidValueLines) + "|";
					} else if (wcpc.getWeighingCategory().getEANNumber() != -999){
						return calculateEANNumber(wcpc.getWeighingCategory().getEANNumber(), isForResidValueLines) + "|";
					}
				}
			} else if (invoiceLineProduct.getInvoiceLineType().getID() == 1){
				// line type is 'Person' so EAN-number of wearer function of employments can be used
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("code", 1, invoiceLineProduct.getCode(), 9);
				sc.addCondition("customer_id", 1, invoiceHeader.getCustomer().getID(), 9);
				ArrayList res1ult = pdWearerFunction.getCollection(sc);
				if (res1ult != null && !res1ult.isEmpty()){
					WearerFunction wf = (WearerFunction)res1ult.get(0);
					if (wf.getEANNumber() != -999){
						return calculateEANNumber(wf.getEANNumber(), isForResidValueLines) + "|";
					}
				}
			}
		}
		
		// The line type ID is used directly as an array index, so it must lie in 0..34 and
		// retrieveInvoiceLineTypes must have run. A zero EAN yields "|" plus the NAN, without the
		// business unit prefix.
		if (invoiceLineTypes[(int)invoiceLine.getInvoiceLineType().getID()].getEANNumber() == 0)
			return "|"+nan;
		else
			return calculateEANNumber(invoiceLineTypes[(int)invoiceLine.getInvoiceLineType().getID()].getEANNumber(), isForResidValueLines) + "|"+nan;
	}

	
	/**
	 * Calculate the full EAN-number based on the ILN-number of the business unit.
	 */
	private long calculateEANNumber(long eanNumber, boolean isForResidValueLines){
		return EDIFactNumber.calculateEANNumber(businessUnit.getILNNumber(), eanNumber, isForResidValueLines);
	}
	
	/**
	 * Retrieve invoice line types and store them in an array.
	 * 
	 * @throws ServerArchipelException 
	 */
	private void retrieveInvoiceLineTypes() throws ServerArchipelException {
		// Slot i holds the line type with ID i, hence 35 entries. Slot 0 is constructed but never
		// loaded from the database, because the loading loop starts at 1.
		invoiceLineTypes = new InvoiceLineType[35];
		// read all types of invoice line codes from DB
		for (int i = 0; i < invoiceLineTypes.length; i++){
			invoiceLineTypes[i] = new InvoiceLineType(i);
		}
		for (int i = 1; i < invoiceLineTypes.length; i++){
			pdInvoiceLineType.loadInfo(invoiceLineTypes[i]);
		}
	} // private void retrieveInvoiceLineTypes()
	
	
	/**
	 * Display an error message on log and write it to log file.
	 * 
	 * @param proxyPL
	 * @param log
	 * @param message
	 * @throws IOException
	 */
	private void showErrorMessage (ProxyCallbackProgressListener proxyPL, OutputStreamWriter log, String message) throws IOException{
		// Either target may be null. Log lines end in CRLF.
		if (proxyPL != null)
			proxyPL.setErrorMessage(message);
		if (log != null)
			log.write(message + "\r\n");
	}

	
	/**
	 * Display a warning on log and write it to log file.
	 * 
	 * @param proxyPL
	 * @param log
	 * @param message
	 * @throws IOException
	 */
	private void showWarningMessage (ProxyCallbackProgressListener proxyPL, OutputStreamWriter log, String message) throws IOException{
		if (proxyPL != null)
			proxyPL.setWarningMessage(message);
		if (log != null)
			log.write(message + "\r\n");
	}

	
	/**
	 * Display a message on log and write it to log file.
	 * 
	 * @param proxyPL
	 * @param log
	 * @param message
	 * @throws IOException
	 */
	private void showMessage (ProxyCallbackProgressListener proxyPL, OutputStreamWriter log, String message) throws IOException{
		if (proxyPL != null)
			proxyPL.setMessage(message);
		if (log != null)
			log.write(message + "\r\n");
	}
	
	
	/**
	 * Display a message on the progress listener, or write it to the scheduled process log when running as scheduled process.
	 */
	private void showMessage (ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile log, boolean isError, String message, boolean scheduledProcess) throws ServerArchipelException{
		// A scheduled process always writes to the log file, even when a listener exists. In the
		// log the isError flag makes no difference.
		if (!scheduledProcess && proxyPL != null){
			if (isError)
				proxyPL.setErrorMessage(message);
			else
				proxyPL.setMessage(message);
		} else if (log != null) {
			log.addMessageLine(message + "\r\n");
		}
	}
	
	
	/**
	 * Export invoices matching the given criteria to EDIFACT file format.
	 * @param pl
	 * @param clusterID
	 * @param invoiceFrequencyID
	 * @param minCustomerNr
	 * @param maxCustomerNr
	 * @param minInvoiceNr
	 * @param maxInvoiceNr
	 * @param fromDate
	 * @param toDate
	 * @param excludeCustInACluster
	 * @param excludeManualInvoices
	 * @return the invoices that where exported
	 * @throws ServerArchipelException
	 */
	public ArrayList exportInvoicesToEDI(ProxyCallbackProgressListener pl, long clusterID, long invoiceFrequencyID, long minCustomerNr, long maxCustomerNr, long minInvoiceNr, long maxInvoiceNr, 
			Date fromDate, Date toDate, boolean excludeCustInACluster, boolean excludeManualInvoices) throws ServerArchipelException{
		FileOutputStream fosIH = null;
		OutputStreamWriter oswIH = null;
		FileOutputStream fosIL = null;
		OutputStreamWriter oswIL = null;
		FileOutputStream los = null;
		OutputStreamWriter oswlog = null;
		ArrayList invoices = null;
		try{
			pl.setMessage(res1.getString("Export_to_EDIFAKT"));
						
			// dateTimeFormat must be set before this call, and charsetName must name a supported
			// charset. An existing log file is appended to.
			File logFile = new File(ABSFolders.getInstance().getLogFolder(), "ExportInvoicesToEDIFAKT" + dateTimeFormat.format(new java.util.Date()) + ".log");
			los = new FileOutputStream(logFile.getAbsolutePath(), logFile.exists());
			oswlog = new OutputStreamWriter(los, charsetName);
			
			// This must run before any EAN lookup, which indexes invoiceLineTypes.
			retrieveInvoiceLineTypes();
			
			// businessUnit is reloaded from the session on every run, because calculateEANNumber
			// prefixes its ILN number. The plant is loaded so the directory setting can be read.
			businessUnit = new BusinessUnit(session.getCurrentBusinessUnit().getID());
			pdBusinessUnit.loadInfo(businessUnit);
			pdPlant.loadInfo(businessUnit.getPlant());

			
			// get the directory for the EDIFAKT files
			String exportDirName = AppServer.getInstance().getStringSettingValue(businessUnit.getPlant(), "EDIFAKTDIRECTORY");
			// A missing directory setting stops the export with null before any export file is
			// opened.
			if (exportDirName == null){
				pl.setErrorMessage(res1.getString("EDIFAKTDIRECTORY_not"));
				return invoices;
			}
			String exportFileNameIH = "ZREDIH.HDR";
			String exportFileNameIL = "ZREDIL.LIN";
			
			File dir = new File(exportDirName);
			if (!dir.exists()){
				boolean created = dir.mkdirs();
				if (!created){
					throw new ServerArchipelException("File " + dir.getName() + " cannot be created!");
				}
			}			
			File fileIH = new File(exportDirName, exportFileNameIH);
			// Both export files have fixed names and are opened in append mode, so every invoice
			// of every run is added to the same two files.
			fosIH = new FileOutputStream(fileIH.getAbsolutePath(), true);
			oswIH = new OutputStreamWriter(fosIH, charsetName);			
			File fileIL = new File(exportDirName, exportFileNameIL);
			fosIL = new FileOutputStream(fileIL.getAbsolutePath(), true);
			oswIL = new OutputStreamWriter(fosIL, charsetName);			
			
			invoices = pdInvoiceHeader.getInvoicesForEdiFAKT(clusterID, invoiceFrequencyID, minCustomerNr, maxCustomerNr, minInvoiceNr, maxInvoiceNr, fromDate, toDate, excludeCustInACluster, excludeManualInvoices);
			
			if (invoices == null || invoices.isEmpty()){
				showWarningMessage(pl, oswlog, res1.getString("No_invoice_found_to"));
				return invoices;
			} else{
				pl.setNoOfSubunitsBar(invoices.size());
				// process invoices for export to EDIFAKT
				Iterator it = invoices.iterator();
				while (it.hasNext()){
					InvoiceHeader ih = (InvoiceHeader)it.next();
					ih.setInvoiceBusinessUnit(businessUnit);
					// Only debtors 253, 248, 264 and 218 are written. All other invoices still
					// advance the progress bar and stay in the returned list, as do invoices
					// skipped inside exportInvoiceToEDI.
					if (ih.getDebtor().getNumber() == 253 ||
						ih.getDebtor().getNumber() == 248 ||
						ih.getDebtor().getNumber() == 264 ||
						ih.getDebtor().getNumber() == 218)
						exportInvoiceToEDI(pl, oswIH, oswIL, oswlog, ih);
					
					pl.incrementSubUnitsBar();
				}
			}
		} catch (Exception ex){
			try{
				pl.setErrorMessage(res1.getString("Error") + " " + ex.getMessage());
				ExceptionHandlerServer.handle(ex);
			} catch (Exception ex1){
				ExceptionHandlerServer.handleWithLogOnly(ex1, "");
			}
			return null;
		} finally{
			// Each writer is closed before its stream so its buffered characters are flushed into
			// the file.
			try{
				if (oswIH != null)
					oswIH.close();
				if (fosIH != null)
					fosIH.close();
				if (oswIL != null)
					oswIL.close();
				if (fosIL != null)
					fosIL.close();
				if (oswlog != null)
					oswlog.close();
				if (los != null)
					los.close();
			} catch (Exception ex){
				ExceptionHandlerServer.handle(ex, "", "", false, true);
			}
		}
		return invoices;
	}

	/**
	 * Export the header and the extended lines of an invoice to the EDIFACT files.
	 * 
	 * @param pl the progress listener
	 * @param oswIH writer of the invoice header file
	 * @param oswIL writer of the invoice line file
	 * @param oswlog writer of the log file
	 * @param invoiceHeader the invoice to export
	 * @throws IOException
	 * @throws ServerArchipelException
	 */
	private void exportInvoiceToEDI(ProxyCallbackProgressListener pl, OutputStreamWriter oswIH, OutputStreamWriter oswIL, OutputStreamWriter oswlog, InvoiceHeader invoiceHeader) 
				throws IOException, ServerArchipelException{
		try{
			String msgNotExported = res1.getString("Invoice") + " " + invoiceHeader.getInvoiceNumber() + " "+res1.getString("not_exported_");
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("invoiceHeader", 1, invoiceHeader.getID(), 9);
			sc.addCondition("extend", 1, Boolean.TRUE, 9);
			sc.addCondition("invoiceLineType", 2, 27L, 9);	// BsInfo memo
			sc.addCondition("invoiceLineType", 2, 26L, 9);
			ArrayList lines = pdInvoiceLine.getCollection(sc, false);
			// Without extended lines nothing is written for this invoice, not even the header.
			if (lines == null || lines.isEmpty()){
				showWarningMessage(pl, oswlog, msgNotExported + " " + res1.getString("No_extended_line"));
				return;
			}
			

			String lineIH = "";
			
			// Debtors 253 and 248 share one layout, and every other debtor gets the 264/218
			// layout. The header is written before any of its lines.
			if (invoiceHeader.getDebtor().getNumber() == 253 ||
				invoiceHeader.getDebtor().getNumber() == 248)
					lineIH = getEDI_ExportLine_IH_253_248(invoiceHeader)+"\r\n";
			else
				lineIH = getEDI_ExportLine_IH_264_218(invoiceHeader)+"\r\n";
			oswIH.write(lineIH);
			
			String lineIL = "";
			// write the invoice lines
			Iterator it = lines.iterator();
			while (it.hasNext()){
				lineIL = "";
				InvoiceLine invoiceLine = (InvoiceLine)it.next();
				// Lines are skipped on getType() == 18, not on the line type ID.
				if (invoiceLine.getInvoiceLineType().getType() == 18)
					continue;
				if (invoiceHeader.getDebtor().getNumber() == 253 ||
						invoiceHeader.getDebtor().getNumber() == 248)
					lineIL = getEDI_ExportLine_IL_253_248(invoiceHeader, invoiceLine)+"\r\n";
				else
					lineIL = getEDI_ExportLine_IL_264_218(invoiceHeader, invoiceLine)+"\r\n";
				oswIL.write(lineIL);
			}
			showMessage(pl, oswlog, res1.getString("Invoice") + " " + invoiceHeader.getInvoiceNumber() + " " + res1.getString("successfully_exported"));
		} catch (ProcessCancelledException ex){
			throw (ProcessCancelledException)ex;
		} catch (Exception ex){
			ExceptionHandlerServer.handle(ex, "", "", false, true);
			showErrorMessage(pl, oswlog, res1.getString("Error_") + " " + ex.getMessage());
		}
	}

	/**
	 * transform invoice nr to the last 7 digits
	 */
	private String getLast7Digits(long invoiceNumber){
		// For example, 123456789 becomes "3456789".
		return ABSUtil.getLastNDigits(String.valueOf(invoiceNumber), 7);
	}

	/**
	 * write an invoice header to a string and return it
	 * 
	 * @param invoiceHeader
	 * @return the formatted invoice header line
	 */
	private String getEDI_ExportLine_IH_253_248(InvoiceHeader invoiceHeader){
		// Every field, the last one included, is followed by '|'.
		String exportLine = "";
	
		// For invoice 4521 this gives "0004521", written as "0004521   " (padded to 10).
		String invNrStr = getLast7Digits(invoiceHeader.getInvoiceNumber()).trim();
		String strHelp = ABSUtil.LeftPad(invNrStr, 7, '0');
		strHelp = ABSUtil.rightPad(strHelp, 10, ' ');
		exportLine = exportLine.concat(strHelp+"|"); //1. Factuurnummer 10A R
		exportLine = exportLine.concat(dateFormatS.format(invoiceHeader.getInvoiceDate())+"|"); //2. Factuurdatum 9 R
		// The same digits are padded to 8, e.g. "00004521".
		exportLine = exportLine.concat(ABSUtil.LeftPad(invNrStr, 8, '0')+"|"); //3. PostNR  8 R FactuurNummer
		// A negative amount to pay makes a credit note "C" whatever the invoice type. Types 4 and
		// 1 give "I", and anything else gives "D".
		if (invoiceHeader.getPayThisAmount() < 0){
			strHelp = "C"; //CreditNota 1 R
		}else if (invoiceHeader.getInvoiceType() == 4 
				|| invoiceHeader.getInvoiceType() == 1){
			strHelp = "I"; //Factuur
		}else{
			strHelp = "D"; //Dekking
		}
		exportLine =  exportLine.concat(strHelp+"|"); //4. PostSoort 1 R letterwaarde = C - Creditnota, I - Invoice, D-dekking
		exportLine =  exportLine.concat(dateFormatS.format(invoiceHeader.getInvoiceDate())+"|"); //5. soortdoc 3 R
		exportLine =  exportLine.concat(" |"); //6. Documentnummer 8
		exportLine =  exportLine.concat(" |"); //7. Boekjaar 4
		exportLine =  exportLine.concat((invoiceHeader.getDebtor().getNumber() == 253 ? "BRC" : "BWG") + "|"); //8. Bedrijfcode Klantnummer 3
		
		strHelp = HelperTools.trim2(invoiceHeader.getContractCode());
		// For 253, contract "123" becomes "123   ". For other debtors it becomes "00123".
		if (invoiceHeader.getDebtor().getNumber() == 253)
			strHelp = ABSUtil.rightPad(strHelp, 6, ' '); //9. ContractID 6
		else
			strHelp = ABSUtil.LeftPad(strHelp, 5, '0'); //9. ContractID 5
		
		exportLine = exportLine.concat(strHelp + "|"); 
		
		exportLine = exportLine.concat(invoiceHeader.getCurrency().getCode()+"|"); //10.Valuta / Val lengte = 3
		for(int i=0;i<4;i++){ //11 ..14 is creator naam, wachtwoord, laatste wijziging aantal correcties
			exportLine =  exportLine.concat(" |");
		}
		
		
		strHelp = invoiceHeader.getCustomer().getLegalName(); //15. Klantnaam 21  
		// Empty text is replaced by one space, and longer text is cut to the first 21 characters.
		if (strHelp == null || strHelp.length() == 0 )
			strHelp = " ";
		exportLine = exportLine.concat(ABSUtil.getFirstNDigits(strHelp, 21) + "|");
			
		strHelp = invoiceHeader.getCustomer().getVisitAddress().getStreet();
		if (strHelp == null || strHelp.length() == 0 )
			strHelp = " ";
		exportLine = exportLine.concat(ABSUtil.getFirstNDigits(strHelp, 21)+"|");
		strHelp = invoiceHeader.getCustomer().getVisitAddress().getCity();
		if (strHelp == null || strHelp.length() == 0 )
			strHelp = " ";
		exportLine = exportLine.concat(ABSUtil.getFirstNDigits(strHelp, 21)+"|");
		
		// Fields are positional, so changing the number of blank fields shifts every following
		// field.
		for (int i = 0; i < 18; i++){
			exportLine =  exportLine.concat(" |");
		}
		
		double amt = invoiceHeader.getTotalAmountExclVAT();
		// For a credit note the amounts are written positive, because the sign is carried by "C":
		// -150.5 becomes "150.50".
		if ((invoiceHeader.getPayThisAmount() < 0) && (amt < 0))
			amt = -1*amt;
		exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2)+"|"); 
		
		amt = invoiceHeader.getPayThisAmount();
		if ((invoiceHeader.getPayThisAmount() < 0) && (amt < 0))
			amt = -1*amt;
		exportLine = exportLine.concat(ABSUtil.getDouble(amt, '.', 2)+"|"); 

		for(int i=0;i<4;i++){
			exportLine =  exportLine.concat(" |");
		}
		return exportLine;
	} //private String getEDI_ExportLine_IH_253_248(InvoiceHeader invoiceHeader)
	
}
