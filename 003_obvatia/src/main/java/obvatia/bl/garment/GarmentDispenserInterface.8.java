package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.scan.IPDRaggedItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each use its own instance. The session is taken from the current session
 * when the instance is created.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {
	
	private Session session = AppServer.getCurrentSession();
	private IPDWearerEmployment pdWearerEmployment;
	private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
	private IPDGDTransaction pdGDTransaction;
	private IPDUniqueItem pdUniqueItem;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDWearerFunction pdWearerFunction;
	private IPDRaggedItem pdRaggedItem;
	ABSResourceBundle res;
	
	/**
	 * Exports the pending garment dispenser transactions of every customer of the plant
	 * into a KR file per customer.
	 */
	public void exportToKRGarmentDispenser(ScheduledProcessLogFile log, PlantProcess plantprocess) throws ServerArchipelException {
		
		Status statusExported = new Status(AppServer.getInstance().getStatusID("GD", "20", session.getLocale()));
		String errorMsg = null;
		long nrTransExportedAll = 0;
		long nrTransAll = 0;
		long nrErrorsAll = 0;
		
		try {
			boolean exportSecondary = false;
			// "-1" means no fixed dispenser code. Any other value replaces the looked-up dispenser
			// number in the 400 record.
			String ssGarmentDispenserFixCode = "-1";
			String path;
			try {
				// The message is set before each setting is read, so the catch logs the name of
				// the setting being read when it failed.
				errorMsg = res.getString(" proxyPL_Message6") + " PATHFORTRANSFERGDINFO " + res.getString("msgnot_defined_");
				path = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(),"PATHFORTRANSFERGDINFO");
				errorMsg = res.getString(" proxyPL_Message6") + " EXPORTSECONDARYIDCODE " + res.getString("msgnot_defined_");
				exportSecondary = AppServer.getInstance().getBooleanSettingValue(plantprocess.getPlant(),"EXPORTSECONDARYIDCODE");
				ssGarmentDispenserFixCode = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(),"GARMENTSDISPENSERFIXCODE");
			} catch (Exception e) {
				log.addMessageLinePlusNewLine(errorMsg, 3);
				ExceptionHandlerServer.handle(e);
				return;
			}
			
			java.util.Date now = new java.sql.Date(System.currentTimeMillis());
			ArrayList customers = (ArrayList)pdCustomerGarmentDispenser.getCustomersToExport(plantprocess.getPlant().getID(), 2, 2);
			
			// With no customers the method returns before the commit, and the process status is
			// left unchanged.
			if (customers==null || customers.isEmpty())
				return;
			
			for (Iterator it = customers.iterator(); it.hasNext();) {
				ArrayList gdNATransactions = new ArrayList();
				Customer customer = (Customer)it.next();
						
				log.addMessageLinePlusNewLine(res.getString("Customer") + " " + customer.getNumber()+ " " + res.getString("msgInterfaceKR"));
				// A customer whose active date lies after today gets no file and no status
				// changes.
				if (ABSUtil.compareSQLDates(customer.getDateActive(), now)>0) {
					log.addMessageLinePlusNewLine("\t" + res.getString("msgNoExportInterfaceDate") +" " + customer.getDateActive());
					continue;
				}	
				
				// Recall transactions are created before the collection is read, so they can be
				// part of this same export.
				if (!"SMG".equals(AppServer.getInstance().getDatabaseCode())) {
					ArrayList uiRecall = pdUniqueItem.getNonPoolItemsForRecall(customer.getID());
					if (uiRecall!=null && !uiRecall.isEmpty()) {
						for (Iterator uiRecallIt = uiRecall.iterator(); uiRecallIt.hasNext();) {
							UniqueItemNonPool ui = (UniqueItemNonPool)uiRecallIt.next();
							pdWearerEmployment.createGDTransactionForReturnToStockOrRag(ui.getBusinessUnit(), ui.getWearerEmployment(), ui, 
										ui.getSizeDefinition(), null, false);
						}
					}
				}
				
				ArrayList transactions = (ArrayList)pdGDTransaction.getCollectionToExport(customer.getID(), 2);
				// An empty collection is logged but not skipped. The customer still gets a file
				// holding only the header and the 999 trailer.
				if (transactions==null || transactions.isEmpty()) {
					log.addMessageLinePlusNewLine("\t" + res.getString("There_are_no2"));
				}
				nrTransAll += transactions.size();
				
				String path2 = path + File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";
				File dir = new File(path2);
				boolean folderCreated = false;
				if (!dir.isDirectory()) {
					folderCreated = dir.mkdirs();
					if (!folderCreated) {
						// This exception is not an IOException, so it reaches the outer catch and
						// rolls back the work of every customer.
						throw new Exception("Failed to create file!");
					}
				}
				path2 = dir.getPath();
				
				CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(customer.getID());
				pdCustomerGarmentDispenser.loadInfo(cgd);
				String fileNameKR = this.getKRFileName(cgd.isEnhanced());
				String fileName = path2+File.separatorChar+fileNameKR;
				// The file is written under a temporary name in the same directory and renamed
				// only after it is closed, so the final name never holds a half-written file.
				// createTempFile needs a prefix of at least three characters.
				File tempKRFile = null;
				
				if (cgd.isEnhanced()) {
					//prefix of the name up to and including the dot of the extension
					tempKRFile = File.createTempFile(fileNameKR.substring(0, fileNameKR.indexOf(".dat") + 1), ".tmp", dir);
				} else {
					//prefix of the name up to and including the dot of the extension
					tempKRFile = File.createTempFile(fileNameKR.substring(0, fileNameKR.indexOf(".TXT") + 1), ".TMP", dir);
				}
				BufferedWriter file = null;
				try {
					Charset asciiCharset = getAsciiCharset();
					try {
						file = new BufferedWriter (new FileEncodingWriter(tempKRFile, asciiCharset));
					} catch(Exception ex) {
						log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
						ExceptionHandlerServer.handle(ex);
						// This continue still runs the finally block, but the file is null there,
						// so the empty temp file is left behind. The customer's transactions keep
						// their status and cgd is not stored.
						continue;
					}
						
					// Header line: "000", two blanks, the file name padded to 40, two blanks, then
					// the run time. Every line ends with CRLF.
					file.write("000");
					file.write("  ");
						
					String hlpStr = fileNameKR;
					hlpStr = ABSUtil.rightPad(hlpStr, 40, ' ');
					file.write(hlpStr);
						
					file.write("  ");
						
					Calendar cal = Calendar.getInstance();
					// Calendar.MONTH is zero-based, hence the +1.
					file.write(ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.YEAR))) +
							ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MONTH)+1)) +
							ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) +
							ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) +
							ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE))) +
							ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.SECOND))));
					
					file.write("\r\n");
					
					//checking if some transactions should not be exported to the Gd
					ArrayList<Integer> transactionsExcludedFromExportToGD = new ArrayList<Integer>();
					if (!cgd.isExportToGD()) {
						transactionsExcludedFromExportToGD.add(11);
						transactionsExcludedFromExportToGD.add(10);
						transactionsExcludedFromExportToGD.add(14);
						transactionsExcludedFromExportToGD.add(13);
						transactionsExcludedFromExportToGD.add(12);
					}
					//types 50 to 52 are excluded unless the customer exports to the GD through the enhanced interface
					if (!cgd.isExportToGD() || !cgd.isEnhanced()) {
						transactionsExcludedFromExportToGD.add(51);
						transactionsExcludedFromExportToGD.add(50);
						transactionsExcludedFromExportToGD.add(52);
					}
					
					
					long nrTransExported = 0;
					long nrErrors = 0;
					long prevWearerNr = -1;
					String prdCode = "";
					String sizeCode = "";
					for (Iterator transIterator = transactions.iterator(); transIterator.hasNext();) {
						GDTransaction gdTrans = (GDTransaction)transIterator.next();
						
						// Type 90 lines are never written or given the exported status here. Their
						// IDs are handed to setNAGDTransactionsExported once the file is finished.
						if (gdTrans.getGdTransactionType() == 90) {
							//these transactions are not written to the file, they are marked separately after the export
							gdNATransactions.add(gdTrans.getID());
							continue;
						}
						
						// The wearer is logged only when the number changes from the previous
						// transaction, so the log groups lines by wearer only as far as the
						// collection is ordered by wearer.
						if (prevWearerNr!=gdTrans.getWearerNumber()) {								
							log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message71") + " " + gdTrans.getWearerNumber());
							prevWearerNr = gdTrans.getWearerNumber();
						}
						
						//checking if some transactions should not be exported to the GD
						if (cgd.isExportToGD() || cgd.isEnhanced() || transactionsExcludedFromExportToGD==null || !transactionsExcludedFromExportToGD.contains(gdTrans.getGdTransactionType())) {
							
							switch (gdTrans.getGdTransactionType()) {
								case 10 :
								case 11 :
								case 14 :
									// The dispenser number stays 0 when the transaction has no
									// dispenser code. An unknown code skips the line.
									long dispenserNr = 0;
									if (gdTrans.getGarmentDispenserCode()!=null && !"".equals(gdTrans.getGarmentDispenserCode())) {
										try {
											dispenserNr = HelperService.getIDByCode("GARMENTDISPENSER", "DISPENSERNUMBER", "CUSTOMER_ID", customer.getID(), "CODE", gdTrans.getGarmentDispenserCode());
										} catch (ExhaustedResultSetException e) {
											log.addMessageLinePlusNewLine("\t" + res.getString("No_garment_dispenser") + " " + gdTrans.getGarmentDispenserCode() + "." +
												res.getString("Line_not_exported"));
											nrErrors++;
											continue;
										}
									}
									
									// 400 record: id 12, card 24, name 40, first name 20, customer
									// 12, department 12, cost center or distribution point 12,
									// active date 8, inactive date 8, dispenser 2, credit 2,
									// function 6.
									file.write("400");
									
									// A zero setting writes the wearer number; any other value
									// writes the admin number. The result is cut to 12 characters
									// and logged.
									hlpStr = String.valueOf(
											(cgd.getUseWearerIDField()==0) ? gdTrans.getWearerNumber() : gdTrans.getAdminNr()
											).trim();
									
									if (hlpStr.length()>12) {
										hlpStr = hlpStr.substring(0,12);
										log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message136") + " " + res.getString("proxyPL_Message712"));
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									hlpStr = "";
									if (gdTrans.getCardNumber()!=null &&  !"".equals(gdTrans.getCardNumber()))
										hlpStr = gdTrans.getCardNumber();
									file.write(ABSUtil.rightPad(hlpStr, 24, ' '));
									
									hlpStr = "";
									if (gdTrans.getWearerName()!=null &&  !"".equals(gdTrans.getWearerName()))
										hlpStr = gdTrans.getWearerName();
									file.write(ABSUtil.rightPad(hlpStr, 40, ' '));
									
									hlpStr = "";
									if (gdTrans.getWearerFirstName()!=null &&  !"".equals(gdTrans.getWearerFirstName()))
										hlpStr = gdTrans.getWearerFirstName();
									if (hlpStr.length()>20) {
										hlpStr = hlpStr.substring(0,20);
									}
									file.write(ABSUtil.rightPad(hlpStr, 20, ' '));

									hlpStr = String.valueOf(customer.getNumber()).trim();
									if (hlpStr.length()>12) {
										hlpStr = hlpStr.substring(0,12);
										log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message120") + " " + res.getString("proxyPL_Message712"));
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									hlpStr = String.valueOf(gdTrans.getDepartmentNumber()).trim();
									if (hlpStr.length()>12) {
										hlpStr = hlpStr.substring(0,12);
										log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message120") + " " + res.getString("proxyPL_Message712"));
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									if (cgd.isEnhanced()) {
										hlpStr = String.valueOf(pdWearerEmployment.getDistributionPointNumberForExportToGD(customer.getID(), gdTrans.getGarmentDispenserCode(), gdTrans.getWearerNumber()));
									} else {
										//getting CostcenterCode
										hlpStr = pdWearerEmployment.getCostCenterCodeForInitialUpload(customer.getID(), gdTrans.getGarmentDispenserCode(), gdTrans.getWearerNumber()).trim();										
									}
									if (hlpStr.length()>12) {
										hlpStr = hlpStr.substring(0,12);
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
										
									Calendar wearerCal = Calendar.getInstance();
									if (gdTrans.getWearerDateActive()!=null) {
										wearerCal.setTime(gdTrans.getWearerDateActive());
										// Dates are written as four-digit year, two-digit month
										// and two-digit day (8 characters). A missing date is
										// written as 8 blanks.
										file.write(String.valueOf(wearerCal.get(Calendar.YEAR))+ ABSUtil.fill2chars(String.valueOf(wearerCal.get(Calendar.MONTH)+1)) + ABSUtil.fill2chars(String.valueOf(wearerCal.get(Calendar.DAY_OF_MONTH))));
									} else {
										file.write(ABSUtil.rightPad( " ", 8, ' '));
									}
										
									if (gdTrans.getWearerDateInactive()!=null) {
										wearerCal.setTime(gdTrans.getWearerDateInactive());
										file.write(String.valueOf(wearerCal.get(Calendar.YEAR))+ ABSUtil.fill2chars(String.valueOf(wearerCal.get(Calendar.MONTH)+1)) + ABSUtil.fill2chars(String.valueOf(wearerCal.get(Calendar.DAY_OF_MONTH))));
									} else {
										file.write(ABSUtil.rightPad( " ", 8, ' '));
									}
									
									if (!"-1".equals(ssGarmentDispenserFixCode)) {
										hlpStr = String.valueOf(ssGarmentDispenserFixCode);
									} else {
										hlpStr = String.valueOf(dispenserNr).trim();
									}
									
									// Only the first two characters are kept, e.g. dispenser 123
									// becomes "12", and the cut is logged.
									if (hlpStr.length()>2) {
										hlpStr = hlpStr.substring(0,2);
										log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message702") + " " + res.getString(" proxyPL_Message86"));
									}
									
									file.write(ABSUtil.rightPad(hlpStr, 2, ' '));
									
									// Credit is cut to two characters and padded with blanks on
									// the right, e.g. 5 becomes "5 ".
									hlpStr = String.valueOf(gdTrans.getCredit()).trim();
									if (hlpStr.length()>2) {
										hlpStr = hlpStr.substring(0,2);
										log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message713") + " " + res.getString(" proxyPL_Message86"));
									}
									file.write(ABSUtil.rightPad(hlpStr, 2, ' '));
									
									hlpStr = "";
									if (gdTrans.getFunctionCode()!=null &&  !"".equals(gdTrans.getFunctionCode()))
											hlpStr = gdTrans.getFunctionCode();
									file.write(ABSUtil.rightPad(hlpStr, 6, ' '));
									
									file.write("\r\n");
									
									break;
									
								case 12 :
								case 13 :
									file.write("401"); 
									
									hlpStr = String.valueOf(
											(cgd.getUseWearerIDField()==0) ? gdTrans.getWearerNumber() : gdTrans.getAdminNr()
											).trim();
									
									if (hlpStr.length()>12) {
										hlpStr = hlpStr.substring(0,12);
										log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message136") + " " + res.getString("proxyPL_Message712"));
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									file.write("\r\n");
									
									break;
									
								case 20 :
									UniqueItem ui = null;
									RaggedItem rag = null;
									
									// If the unique item lookup throws, the ragged item is tried
									// instead. When neither is found, the line is skipped only
									// with exportSecondary; otherwise it is written from the
									// transaction alone.
									if (gdTrans.getPrimaryID()!=null && !"".equals(gdTrans.getPrimaryID())) {
										try {
											ui = pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
										}
										catch (Exception e) {
											rag = (RaggedItem)pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());									
											if (rag==null) {
												if (exportSecondary) {									
													log.addMessageLinePlusNewLine("\t" + res.getString("UniqueItem_not_found") + " " + gdTrans.getPrimaryID() + "." +
														 res.getString("Line_not_exported"));
													nrErrors++;								
													continue;
												}
											}
										} 
		
									}
									
									String secondaryID = "";
									secondaryID = gdTrans.getSecondaryID();
									
									// With exportSecondary, a line is skipped when neither the
									// transaction nor the found item has a secondary ID.
									if (exportSecondary && ui!=null) {
										if ((secondaryID==null || "".equals(secondaryID)) && (ui.getSecondaryID()==null || "".equals(ui.getSecondaryID()))) {
											log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." +
													res.getString("Line_not_exported"));
											nrErrors++;								
											continue;
										} else {
											secondaryID = ui.getSecondaryID();
										}
									}
									
									if (exportSecondary && rag!=null) {
										if ((secondaryID==null || "".equals(secondaryID)) && (rag.getSecondaryID()==null || "".equals(rag.getSecondaryID()))) {
											log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." +
													res.getString("Line_not_exported"));
											nrErrors++;								
											continue;
										} else {
											secondaryID = rag.getSecondaryID();
										}
									}
									
									// The dispenser lookup comes after the item checks, so it only
									// runs for lines that passed them.
									long dispenserNrLegacy = 0;
									if (gdTrans.getGarmentDispenserCode()!=null && !"".equals(gdTrans.getGarmentDispenserCode())) {
										try {
											dispenserNrLegacy = HelperService.getIDByCode("GARMENTDISPENSER", "DISPENSERNUMBER", "CUSTOMER_ID", customer.getID(), "CODE", gdTrans.getGarmentDispenserCode());
										} catch (ExhaustedResultSetException e) {
											log.addMessageLinePlusNewLine("\t" + res.getString("No_garment_dispenser") + " " + gdTrans.getGarmentDispenserCode() + "." +
												res.getString("Line_not_exported"));
											nrErrors++;
											continue;
										}
									}
									
									// 500 record: first id 24, second id 24, product 12, size 12,
									// wearer 12, customer 12, dispenser 2.
									file.write("500"); 
									
									hlpStr = "";
						
									// The first id is the primary ID, or the secondary ID when
									// exportSecondary is set. An id over 24 characters is cut to
									// exactly 24 and logged; shorter ones are padded.
									if (!exportSecondary) {
										if (gdTrans.getPrimaryID()==null)
											gdTrans.setPrimaryID("");
										if (gdTrans.getPrimaryID().length()>24) {
											hlpStr = gdTrans.getPrimaryID().substring(0,24);
											log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message90") + " " + gdTrans.getPrimaryID() + " " + res.getString("proxyPL_Message721"));
										} else {
											hlpStr = ABSUtil.rightPad(gdTrans.getPrimaryID(), 24, ' ');
										}
									} else {
										if (secondaryID==null)
											secondaryID = "";
										if (secondaryID.length()>24) {
											hlpStr = secondaryID.substring(0,24);
											log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message94") + " " + secondaryID + " " + res.getString("proxyPL_Message721"));
										} else {
											hlpStr = ABSUtil.rightPad(secondaryID, 24, ' ');
										}
									}

									file.write(hlpStr);
												
									// The second id field is 24 blanks unless exportSecondary is
									// set, in which case it carries the primary ID.
									hlpStr = ABSUtil.rightPad(" ", 24, ' ');
									if (exportSecondary) {
										if (gdTrans.getPrimaryID()==null)
											gdTrans.setPrimaryID("");
										if (gdTrans.getPrimaryID().length()>24) {
											hlpStr = gdTrans.getPrimaryID().substring(0,24);
											log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message90") + " " + gdTrans.getPrimaryID() + " " + res.getString("proxyPL_Message721"));
										} else {
											hlpStr = ABSUtil.rightPad(gdTrans.getPrimaryID(), 24, ' ');
										}
									}
									file.write(hlpStr);
									
									hlpStr = "";
									if (gdTrans.getProductCode()!=null &&  !"".equals(gdTrans.getProductCode()))
										hlpStr = this.getLegacyCode(gdTrans.getProductCode(), 1);
									
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									hlpStr = "";
									if (gdTrans.getSizeCode()!=null &&  !"".equals(gdTrans.getSizeCode()))
										hlpStr = this.getLegacyCode(gdTrans.getSizeCode(), 2);
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									hlpStr = "";
									// A pool dummy leaves the wearer field blank.
									if (gdTrans.isDummyForPool()!=null && gdTrans.isDummyForPool().booleanValue()) {
										hlpStr = "";
									} else {
										hlpStr = String.valueOf(
												(cgd.getUseWearerIDField()==0) ? gdTrans.getWearerNumber() : gdTrans.getAdminNr()
												).trim();
										if (hlpStr.length()>12) {
											hlpStr = hlpStr.substring(0,12);
											log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message136") + " " + res.getString("proxyPL_Message712"));
										}
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));

									hlpStr = String.valueOf(customer.getNumber()).trim();
									if (hlpStr.length()>12) {
										hlpStr = hlpStr.substring(0,12);
										log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message120") + " " + res.getString("proxyPL_Message712"));
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									hlpStr = String.valueOf(dispenserNrLegacy).trim();
									if (hlpStr.length()>2) {
										hlpStr = hlpStr.substring(0,2);
										log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message702") + " " + res.getString(" proxyPL_Message86"));
									}
									file.write(ABSUtil.rightPad(hlpStr, 2, ' '));
									
									file.write("\r\n");
									break;
									
								case 21 :
								case 22 :
								case 23 :
									
									UniqueItem uniqueItemAlt = null;
									RaggedItem raggedItemAlt = null;

									
									if (gdTrans.getPrimaryID()!=null && !"".equals(gdTrans.getPrimaryID())) {
										try {
											uniqueItemAlt = pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
										}
										catch (Exception e) {
											raggedItemAlt = (RaggedItem)pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());									
											if (raggedItemAlt==null) {
												if (exportSecondary) {									
													log.addMessageLinePlusNewLine("\t" + res.getString("UniqueItem_not_found") + " " + gdTrans.getPrimaryID() + "." +
														 res.getString("Line_not_exported"));
													nrErrors++;								
													continue;
												}
											}
										}
									}
									
									String secondaryIdAlt = "";
									secondaryIdAlt = gdTrans.getSecondaryID();
									 
									if (exportSecondary && uniqueItemAlt!=null) {
										if ((secondaryIdAlt==null || "".equals(secondaryIdAlt)) && (uniqueItemAlt.getSecondaryID()==null || "".equals(uniqueItemAlt.getSecondaryID()))) {
											log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." +
													res.getString("Line_not_exported"));
											nrErrors++;								
											continue;
										} else {
											// Here the transaction's own secondary ID is kept, and
											// the item's is used only when the transaction has
											// none.
											if (secondaryIdAlt==null || "".equals(secondaryIdAlt))
												secondaryIdAlt = uniqueItemAlt.getSecondaryID();
										}
									}
									
									if (exportSecondary && raggedItemAlt!=null) {
										if ((secondaryIdAlt==null || "".equals(secondaryIdAlt)) && (raggedItemAlt.getSecondaryID()==null || "".equals(raggedItemAlt.getSecondaryID()))) {
											log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." +
													res.getString("Line_not_exported"));
											nrErrors++;								
											continue;
										} else {
											secondaryIdAlt = raggedItemAlt.getSecondaryID();
										}
									}

									// 501 record carries only the 24-character id.
									file.write("501"); 
									
									hlpStr = "";
						
									if (!exportSecondary) {
										if (gdTrans.getPrimaryID()==null)
											gdTrans.setPrimaryID("");
										if (gdTrans.getPrimaryID().length()>24) {
											hlpStr = gdTrans.getPrimaryID().substring(0,24);
											log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message90") + " " + gdTrans.getPrimaryID() + " " + res.getString("proxyPL_Message721"));
										} else {
											hlpStr = ABSUtil.rightPad(gdTrans.getPrimaryID(), 24, ' ');
										}
									} else {
										if (secondaryIdAlt==null)
											secondaryIdAlt = "";
										if (secondaryIdAlt.length()>24) {
											hlpStr = secondaryIdAlt.substring(0,24);
											log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message94") + " " + secondaryIdAlt + " " + res.getString("proxyPL_Message721"));
										} else {
											hlpStr = ABSUtil.rightPad(secondaryIdAlt, 24, ' ');
										}
									}
									file.write(hlpStr);
									file.write("\r\n");
									break;
									
								case 30 : 
								case 31 : 
									// Types 30 and 31 need a product code. Without one the line is
									// counted as an error and skipped.
									if (gdTrans.getProductCode()!=null &&  !"".equals(gdTrans.getProductCode())) {
										file.write("100"); 
									
										//GBL_PRD_CODE
										prdCode = this.getLegacyCode(gdTrans.getProductCode(), 1);
										file.write(ABSUtil.rightPad(prdCode, 12, ' '));
									
										//description
										hlpStr = pdProductListPerCustomer.getPLPCDescriptionForInitialUpload(customer.getID(), gdTrans.getProductCode(), gdTrans.getSizeCode());
										file.write(ABSUtil.rightPad(hlpStr, 30, ' '));
								
										file.write("\r\n");
									} else {
										log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message718") + " " + res.getString("Line_not_exported"));
										nrErrors++;
										continue;
									}
									break;
								case 32 : 
									if (gdTrans.getProductCode()!=null &&  !"".equals(gdTrans.getProductCode())) {
										file.write("101"); 
										
										//GBL_PRD_CODE
										prdCode = this.getLegacyCode(gdTrans.getProductCode(), 1);
										file.write(ABSUtil.rightPad(prdCode, 12, ' '));
										
										file.write("\r\n");
									} else {
										log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message718") + " " + res.getString("Line_not_exported"));
										nrErrors++;
										continue;
									}
									break;
								// Types 33 and 34 need both a product and a size code; a missing
								// one skips the line.
								case 33 : 
									if (gdTrans.getProductCode()!=null &&  !"".equals(gdTrans.getProductCode())) {
										if (gdTrans.getSizeCode()!=null &&  !"".equals(gdTrans.getSizeCode())) {
										
											//GBL_PRD_CODE
											file.write("300"); 
											prdCode = this.getLegacyCode(gdTrans.getProductCode(), 1);
											file.write(ABSUtil.rightPad(prdCode, 12, ' '));
																						
											sizeCode = this.getLegacyCode(gdTrans.getSizeCode(), 2);
											file.write(ABSUtil.rightPad(sizeCode, 12, ' '));
											
											file.write("\r\n");
										} else {
											log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message720") + " " + res.getString("Line_not_exported"));
											nrErrors++;
											continue;
										}
									} else {
										log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message718") + " " + res.getString("Line_not_exported"));
										nrErrors++;
										continue;
									}
									
									break;
								case 34 : 
									
									if (gdTrans.getProductCode()!=null &&  !"".equals(gdTrans.getProductCode())) {
										if (gdTrans.getSizeCode()!=null &&  !"".equals(gdTrans.getSizeCode())) {
										
											//GBL_PRD_CODE
											file.write("301"); 
											prdCode = this.getLegacyCode(gdTrans.getProductCode(), 1);
											file.write(ABSUtil.rightPad(prdCode, 12, ' '));
																						
											sizeCode = this.getLegacyCode(gdTrans.getSizeCode(), 2);
											file.write(ABSUtil.rightPad(sizeCode, 12, ' '));
											
											file.write("\r\n");
										} else {
											log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message720") + " " + res.getString("Line_not_exported"));
											nrErrors++;
											continue;
										}
									} else {
										log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message718") + " " + res.getString("Line_not_exported"));
										nrErrors++;
										continue;
									}
									
									break;
									
								case 40 :
								case 41 :
									if (gdTrans.getFunctionCode()!=null &&  !"".equals(gdTrans.getFunctionCode())) {
										
										//looking up the wearer function by its code
										long wfID = -1;
										// Both the code lookup and loading the function must
										// succeed, otherwise the line is skipped as an error.
										try {
											wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "CODE", gdTrans.getFunctionCode());
										} catch (ExhaustedResultSetException e2) {
											log.addMessageLinePlusNewLine("\t" + res.getString("No_wearerfunction") + " " + gdTrans.getFunctionCode() + "." +
												res.getString("Line_not_exported"));
											nrErrors++;
											continue;
										} 
										WearerFunction wearerFunction = new WearerFunction(wfID);
										try {
											pdWearerFunction.loadInfo(wearerFunction);									
										} catch (ExhaustedResultSetException e1) {
											log.addMessageLinePlusNewLine("\t" + res.getString("No_wearerfunction") + " " + gdTrans.getFunctionCode() + "." +
												res.getString("Line_not_exported"));
											nrErrors++;
											continue;
										}
										
										file.write("200"); 
										file.write(ABSUtil.rightPad(gdTrans.getFunctionCode(), 6, ' '));
										file.write(ABSUtil.rightPad(wearerFunction.getDescription(), 30, ' '));
										// A single literal "0" sits between the description and
										// the product field.
										file.write( "0");	
										
										if (gdTrans.getProductCode()!=null &&  !"".equals(gdTrans.getProductCode())) {
											prdCode = this.getLegacyCode(gdTrans.getProductCode(), 1);
											file.write(ABSUtil.rightPad(prdCode, 12, ' '));										
										} else {
											file.write(ABSUtil.rightPad(" ", 12, ' '));
										}
										hlpStr = String.valueOf(gdTrans.getCredit()).trim();
										if (hlpStr.length()>2) {
											hlpStr = hlpStr.substring(0,2);
											log.addMessageLinePlusNewLine("\t" + res.getString("credit") + " " + res.getString(" proxyPL_Message86"));
										}									
										// Unlike the 400 record, credit here is padded on the left
										// with zeros, e.g. 5 becomes "05".
										file.write(ABSUtil.LeftPad(hlpStr, 2, '0'));
	
										
										file.write("\r\n");
									} else {
										log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message719") + " " + res.getString("Line_not_exported"));
										nrErrors++;
										continue;
									}
									break;
								case 42 :
									if (gdTrans.getFunctionCode()!=null &&  !"".equals(gdTrans.getFunctionCode())) {										
										file.write("201"); 
										file.write(ABSUtil.rightPad(gdTrans.getFunctionCode(), 6, ' '));
										if (gdTrans.getProductCode()!=null &&  !"".equals(gdTrans.getProductCode())) {
											prdCode = this.getLegacyCode(gdTrans.getProductCode(), 1);
											file.write(ABSUtil.rightPad(prdCode, 12, ' '));
										} else {
											file.write(ABSUtil.rightPad(" ", 12, ' '));
										}
										file.write("\r\n");
									} else {
										log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message719") + " " + res.getString("Line_not_exported"));
										nrErrors++;
										continue;
									}
									break;
							
								case 50 :
								case 51 :
									// 600 record: wearer 12, product 12, size 12, credit 2,
									// changes per week 2 zero-padded, then a one-character
									// individual flag.
									file.write("600");
						
									hlpStr = String.valueOf(
											(cgd.getUseWearerIDField()==0) ? gdTrans.getWearerNumber() : gdTrans.getAdminNr()
											).trim();
									
									if (hlpStr.length()>12) {
										hlpStr = hlpStr.substring(0,12);
										log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message136") + " " + res.getString("proxyPL_Message712"));
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									hlpStr = "";
									if (gdTrans.getProductCode()!=null &&  !"".equals(gdTrans.getProductCode())) {
										hlpStr = this.getLegacyCode(gdTrans.getProductCode(), 1);
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									hlpStr = "";
									if (gdTrans.getSizeCode()!=null &&  !"".equals(gdTrans.getSizeCode())) {
										hlpStr = this.getLegacyCode(gdTrans.getSizeCode(), 2);
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									hlpStr = String.valueOf(gdTrans.getCredit()).trim();
									if (hlpStr.length()>2) {
										hlpStr = hlpStr.substring(0,2);
										log.addMessageLinePlusNewLine("\t" + res.getString("credit") + " " + res.getString(" proxyPL_Message86"));
									}
									file.write(ABSUtil.rightPad(hlpStr, 2, ' '));
									
									hlpStr = String.valueOf(gdTrans.getChangesPerWeek()).trim();
									if (hlpStr.length()>2) {
										hlpStr = hlpStr.substring(0,2);
										log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message716") + " " + res.getString(" proxyPL_Message86"));
									}	
									file.write(ABSUtil.LeftPad(hlpStr, 2, '0'));
								
									//individual status
									if (gdTrans.isPersonalizedItem()) {
										hlpStr = "1";
									} else
										hlpStr = "0";
									
									// A pool dummy always gets "0", even when it is personalized.
									if (gdTrans.isDummyForPool()!=null && gdTrans.isDummyForPool().booleanValue()) {
										hlpStr = "0";
									}
									
									file.write(hlpStr);

									file.write("\r\n");
									break;
									
								case 52 :
									file.write("601");
						
									hlpStr = String.valueOf(
											(cgd.getUseWearerIDField()==0) ? gdTrans.getWearerNumber() : gdTrans.getAdminNr()
											).trim();
									
									if (hlpStr.length()>12) {
										hlpStr = hlpStr.substring(0,12);
										log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message136") + " " + res.getString("proxyPL_Message712"));
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									hlpStr = "";
									if (gdTrans.getProductCode()!=null &&  !"".equals(gdTrans.getProductCode())) {
										hlpStr = this.getLegacyCode(gdTrans.getProductCode(), 1);
									}
									
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									
									hlpStr = "";
									if (gdTrans.getSizeCode()!=null &&  !"".equals(gdTrans.getSizeCode())) {
										hlpStr = this.getLegacyCode(gdTrans.getSizeCode(), 2);
									}
									file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
									
									file.write("\r\n");
									break;
									
								// Unknown types are neither written nor given the exported status.
								default:
									continue;
							}
							
							nrTransExported++;
						}
						
						// Every transaction that reaches this point gets the exported status,
						// including those whose type is on the exclusion list and were never
						// written. Lines skipped with continue (errors, type 90, unknown types)
						// miss this update and stay pending for the next run.
						try {
							gdTrans.setStatus(statusExported);
							pdGDTransaction.store(gdTrans);
						} catch (Exception e) {
							log.addMessageLinePlusNewLine(res.getString("msgErrorChangingStatus") + " : " + gdTrans);
							nrErrors++;
						}
						
					}//for all transactions	
					
					
					//transactions of the enhanced interface
					nrTransExported += this.exportTransactionsForEnhancedInterface(log, customer, file, cgd);
					
					//end of the file
					file.write("999"); 
					file.write("\r\n");
					
					log.addMessageLinePlusNewLine("Export " + fileNameKR);
					log.addMessageLinePlusNewLine(">" + nrTransExported + res.getString("transactions_exported") + " " + nrErrors + " " + res.getString("errors_encountered_"));
					log.addMessageLinePlusNewLine("");
					log.addMessageLinePlusNewLine(res.getString("msgExport_files_for_customer") + " " + customer.getNumber()  + " " + res.getString("msgcreated_succesfully_in") + " " + fileName);
					log.addMessageLinePlusNewLine("");
					
					
					//marking the collected N/A transactions as exported
					if (gdNATransactions!=null && !gdNATransactions.isEmpty()) {
						pdGDTransaction.setNAGDTransactionsExported(customer.getID(), gdNATransactions, 2);
					}					
					
					cgd.setLastExport(new Date(System.currentTimeMillis()));
					// The counts are narrowed to int for storage.
					cgd.setNumberTransExported((int)nrTransExported);
					// This is the number of collected transactions not written: type 90, excluded,
					// unknown types and failed lines. It can differ from nrErrors, which counts
					// only logged failures.
					cgd.setNumberErrors((int)(transactions.size() - nrTransExported));
					
					pdCustomerGarmentDispenser.store(cgd);
					
					nrTransExportedAll += nrTransExported;
					nrErrorsAll += nrErrors;
					
				} //try writing the file
				
				catch (IOException | ServerArchipelException e) {
					ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
					log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
				}
				finally {
					if (file!=null) {
						try {
							//closing and moving temp file
							file.flush();
							file.close();
							File fileKR = new File(fileName);
							boolean isFileRenamed = false;
							// This runs in finally, so a file cut short by the IOException or
							// ServerArchipelException caught above is still renamed to the final
							// name. A failed rename leaves the .tmp file behind and is only
							// logged.
							isFileRenamed = tempKRFile.renameTo(fileKR);
							if (!isFileRenamed){
								log.addMessageLinePlusNewLine(res.getString("fileNotRenamed") + " " + tempKRFile +
										"\r\n");
							}
						} catch (Exception e) {
							log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message871") + "... " + res.getString("proxyPL_Message200") + " " + fileNameKR + "\t" + e.getMessage() + "\r\n" +
									res.getString("msgFailedExportGD"));
							// A failure while closing or renaming resets the overall exported
							// count. If there were any errors, this makes the check at the end
							// throw.
							nrTransExportedAll = 0;
							ExceptionHandlerServer.handle(e);
						}
					}
				}	
				
			} //for all customers
			
			// A single commit covers the status changes of every customer. Any exception that
			// reaches the outer catch rolls all of them back, but files already renamed into place
			// stay on disk.
			Transaction.commit();
			
		} catch (Exception e) {
			Transaction.rollback();
			try{
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			}
			catch(ServerArchipelException archipelEx){}
			ExceptionHandlerServer.handle(e);
			return;
		}
		
		// The run throws only when there was something to export, nothing was exported, and errors
		// occurred. Errors with at least one exported line only set process status 6.
		if (nrTransAll>0 && nrTransExportedAll==0 && nrErrorsAll>0)
			throw new ServerArchipelException(res.getString("msgFailedExportGD"));
		else if (nrErrorsAll>0)				
			plantprocess.setStatus(6);
	} //method exportToKRGarmentDispenser
}
