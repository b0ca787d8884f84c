package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.delivery.Status;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.scan.IPDRaggedItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import java.io.BufferedWriter;
import java.io.File;
import java.nio.charset.Charset;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * For each customer with transactions to export, this writes a fixed-width Exp2gd.txt of dispenser
 * transactions and a Garmflag.txt of garment flags. It marks the transactions exported and commits
 * once at the end.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject
{

	/**
	 * The session is taken when the instance is created. With prototype scope, each instance keeps
	 * the session that was current at that moment.
	 */
	private Session session = AppServer.getCurrentSession();
	private IPDWearerEmployment pdWearerEmployment;
    private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
    private IPDGDTransaction pdGDTransaction;
    private IPDQualityGrade pdQualityGrade;
    private IPDUniqueItem pdUniqueItem;
    private IPDUniqueItemFlag pdUniqueItemFlag;
    private IPDWearer pdWearer;
    private IPDRaggedItem pdRaggedItem;
    ABSResourceBundle res;


	//---------------------Export for LCT----------------------------------
	public void exportToLCTGarmentDispenser(ScheduledProcessLogFile log, 
												 PlantProcess plantprocess) 
	throws ServerArchipelException
	{
		// This is outside the try, so a failure here leaves the method without a log line or
		// rollback.
		Status statusExported = new Status(AppServer.getInstance().getStatusID("GD","20",session.getLocale()));
		String errorMsg = null;
		try {
			
			boolean isLTS= CustomerCode.LTS.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName());
			boolean isBOH= CustomerCode.BOH.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName());
			boolean isVOS= CustomerCode.VOS.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName());
			
			
			// IDs are 16 characters for LTS, BOH and VOS and 15 otherwise. Size codes are 10 for
			// LTS and 3 otherwise, which also sets the width of the three empty garment fields.
			int IDCodeLength= ((isLTS)||(isBOH)||(isVOS)) ? 16 : 15;
			int sizeCodeLength= (isLTS) ? 10 : 3;
			
			// Final widths are 133 for LTS, 105 for BOH and VOS, and 104 for every other company.
			// The first assignment only decides the non-LTS cases.
			int totalLength= ((isLTS)||(isBOH)||(isVOS)) ? 105 : 104;
			if ((isLTS)||(isBOH)||(isVOS))
				totalLength= ((isBOH)||(isVOS)) ? 105 : 133;
				
			boolean exportSecondary = false;
					
			String path ;
			try
			{
				// errorMsg is set before each lookup so the catch logs the name of the setting
				// that failed.
				errorMsg=res.getString(" proxyPL_Message6")+" "+"PATHFORTRANSFERGDINFO"+" "+res.getString("msgnot_defined_");
				path = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(), "PATHFORTRANSFERGDINFO");	

				errorMsg=res.getString(" proxyPL_Message6")+" "+"EXPORTSECONDARYIDCODE"+" "+res.getString("msgnot_defined_");
				exportSecondary = AppServer.getInstance().getBooleanSettingValue(plantprocess.getPlant(), "EXPORTSECONDARYIDCODE");
			}
			catch (Exception e)
			{
				log.addMessageLinePlusNewLine(errorMsg, 3);
				ExceptionHandlerServer.handle(e);
				// Nothing has been written or stored yet, so returning here needs no rollback.
				return;	
			}
			java.util.Date now = new Date(System.currentTimeMillis());	

			ArrayList customers = pdCustomerGarmentDispenser.getCustomersToExport(plantprocess.getPlant().getID(), 1, 1);
			if ((customers == null)||(customers.isEmpty()))
				return;
			

  			// Grades are read once and shared by all customers.
  			ArrayList grades = pdQualityGrade.getCollection(null);

			Iterator it = customers.iterator();
			// Iterating the customers
			while (it.hasNext())
			{
				// Types that get no file line are gathered here per customer. They are marked
				// exported in one call after the file is complete.
				ArrayList gdNATransactions = new ArrayList();
				Customer customer = (Customer) it.next();
				log.addMessageLinePlusNewLine(res.getString("Customer") + " " + customer.getNumber() + " " + res.getString("msgInterfaceLCT"));
				
				// Customers whose active date lies after now are skipped for this run.
				if (ABSUtil.compareSQLDates(customer.getDateActive(), now) > 0)
				{
					log.addMessageLinePlusNewLine("\t" + res.getString("msgNoExportInterfaceDate") + " " + customer.getDateActive());
					continue;
				}

				ArrayList transactions = pdGDTransaction.getCollectionToExport(customer.getID(), 1);
				if ((transactions == null)||(transactions.isEmpty()))
				{
					log.addMessageLinePlusNewLine("\t" + res.getString("There_are_no2"));
					continue;
				}			
			
				// This is kept per customer, so a garment seen in several transactions gets its
				// flags written to Garmflag.txt only once.
				ArrayList idCodes = new ArrayList();

				String path2 = path + File.separatorChar  + customer.getNumber() + File.separatorChar  + "DOWNLOAD";
				File dir = new File(path2);
				boolean folderCreated = false;
				if (!dir.isDirectory())
				{
					// A failed mkdirs throws to the outer catch, which rolls back all customers
					// and ends the run.
					folderCreated = dir.mkdirs();
					if (!folderCreated)
						throw new Exception("Failed to create file!");
				}
				path2 = dir.getPath();

				String fileName = path2 + File.separatorChar  + "Exp2gd.txt";
				BufferedWriter file = null;
				BufferedWriter fileGarm = null;
				
				Charset asciiCharset = getAsciiCharset();
				try
				{
					try {

						file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
					
					}
					catch (Exception ex)
					{
						log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
						ExceptionHandlerServer.handle(ex);	
						// continue still runs the finally block. The customer's transactions keep
						// their status.
						continue;
					}

					try {

						fileGarm = new BufferedWriter(new FileEncodingWriter(path2 + File.separatorChar  + "Garmflag.txt", asciiCharset));
					
					}
					catch (Exception ex)
					{
						log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301") + " " + path2 + File.separatorChar  + "Garmflag.txt" + " " + ex.getMessage());
						ExceptionHandlerServer.handle(ex);	
						// Exp2gd.txt is already open at this point and is closed by the finally
						// block with no line written.
						continue;
					}

					
					//writing header
										
					file.write(ABSUtil.rightPad(customer.getSearchName(), totalLength,' ') + "\r\n");
	
					
					Calendar cal = Calendar.getInstance();
					//getting number of exported transactions 
					int noOfTransactionsOK = getNrOfTransactionsOK(customer,transactions,grades,exportSecondary);
					
					// The second header line is ddMMHHmm of the run plus the OK count padded to 4
					// digits. For example, 5 March at 14:07 with 12 transactions gives
					// "050314070012".
					String hlpp = ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DATE))) + 
									ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MONTH)+1)) + 
									ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) + 
									ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE))) +
									ABSUtil.LeftPad(String.valueOf(noOfTransactionsOK),4,'0');
					file.write(ABSUtil.rightPad(hlpp, totalLength,' ') + "\r\n");
					

					
					Iterator transactionIt = transactions.iterator();
					long nrTransExported = 0;
					long nrErrors = 0;
					long nrFlags = 0;
					long nrErrorsFlags = 0;
					// Both markers compare with the previous transaction only, so log lines are
					// deduplicated just for consecutive transactions of the same wearer.
					long prevWearerNr = -1;  //wearer number of a wearer for which warning message has been already written into log file
					long prevWearerErr = -1; //wearer number of a wearer for which error message has been already written into log file
					String prdCode = "";
					String sizeCode = "";
					while (transactionIt.hasNext())
					{
						GDTransaction gdTrans = (GDTransaction) transactionIt.next();
						
						// these transaction types are not exported to the file
						if ((gdTrans.getGdTransactionType() == 31)||
							(gdTrans.getGdTransactionType() == 32)||
							(gdTrans.getGdTransactionType() == 33)||
							(gdTrans.getGdTransactionType() == 34)||
							(gdTrans.getGdTransactionType() == 40)||
							(gdTrans.getGdTransactionType() == 41)||
							(gdTrans.getGdTransactionType() == 42)||
							(gdTrans.getGdTransactionType() == 50)||
							(gdTrans.getGdTransactionType() == 51)||
							(gdTrans.getGdTransactionType() == 52)			)
						{
							// These get no line in the file and no count in nrTransExported.
							gdNATransactions.add(Long.valueOf(gdTrans.getID()));
							continue;
						}
						
						if (prevWearerNr != gdTrans.getWearerNumber())
						{
							log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message71") + " " + gdTrans.getWearerNumber());
							prevWearerNr = gdTrans.getWearerNumber();
						}
						
						if (gdTrans.getGdTransactionType()==20)
						{
							//check if pool garment to wearer of pool type or personal garment to non-pool wearer
							long wearerID = -1;
							try
							{
								// If the wearer is not found, wearerID stays at -1 and the pool
								// check is skipped.
								wearerID = HelperService.getIDByCode("WEARER","WEARER_ID","CUSTOMER_ID", Long.valueOf(customer.getID()),"WEARERNUMBER", Long.valueOf(gdTrans.getWearerNumber()));
							}
							catch (ExhaustedResultSetException ex)
							{
								ExceptionHandlerServer.handleWithLogOnly(ex, "");
							}
							if (wearerID > 0)
							{
								Wearer wer = new Wearer(wearerID);
								try
								{
									// A load failure is reported, and the checks below still run
									// on wer.
									pdWearer.loadInfo(wer);
								}
								catch (Exception ex)
								{
									ExceptionHandlerServer.handle(ex);
								}

								String wearerNrAsString = String.valueOf(gdTrans.getWearerNumber());
								
								if (wer.isDummyForPool())
								{
									//wearer number must begin with 999
									boolean wearerValid = false;
									// A pool wearer number must start with 999 and have more than
									// three digits: 9991 passes, 999 and 1234 do not. Non-pool
									// wearers must not match this pattern.
									if ((wearerNrAsString.length() > 3) && ("999".equals(wearerNrAsString.substring(0, 3))))
										wearerValid = true;
									// The pool checks only log and count an error, once per run of
									// the same wearer. The transaction is still written to the
									// file and marked exported.
									if ((wearerValid == false)&&(prevWearerErr != gdTrans.getWearerNumber()))
									{
										log.addMessageLinePlusNewLine("\t" + res.getString("msgPoolWearer") + " " + gdTrans.getWearerNumber() + " " + res.getString("msgPoolWearer1"));
										nrErrors++;
										prevWearerErr = gdTrans.getWearerNumber();
									}
								}
								else
								{
									boolean wearerInValid = false;
									if ((wearerNrAsString.length() > 3) && ("999".equals(wearerNrAsString.substring(0, 3))))
										wearerInValid = true;
									if ((wearerInValid == true)&&(prevWearerErr != gdTrans.getWearerNumber()))
									{
										log.addMessageLinePlusNewLine("\t" + res.getString("msgPoolWearer2") + " " + gdTrans.getWearerNumber() + " " + res.getString("msgPoolWearer3"));
										nrErrors++;
										prevWearerErr = gdTrans.getWearerNumber();
									}
								}
							}
							
						}
						
						long dispenserNr = 0;

						if ((gdTrans.getGarmentDispenserCode()!=null)&&
							(!"".equals(gdTrans.getGarmentDispenserCode()))) {
							try {
								dispenserNr = HelperService.getIDByCode("GARMENTDISPENSER", "DISPENSERNUMBER",
										"CUSTOMER_ID", Long.valueOf(customer.getID()),
                                        "CODE", gdTrans.getGarmentDispenserCode());
							} catch (ExhaustedResultSetException e) {
								// A dispenser code without a matching dispenser skips the line,
								// and its status is left unchanged.
								log.addMessageLinePlusNewLine("\t" + res.getString("No_garment_dispenser") + " " + gdTrans.getGarmentDispenserCode() + "." + res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}

						}
						
						//check if new grade code or not
						boolean isNewGrade = false;
						try
						{
							isNewGrade = isGradeNew(gdTrans.getGradeCode(), grades);
						}
						catch (Exception e)
						{
							// A grade that isGradeNew cannot resolve also skips the line.
							log.addMessageLinePlusNewLine("\t" + res.getString("No_qualitygrade_found") + " " + gdTrans.getGradeCode() + "." + res.getString("Line_not_exported"));
							nrErrors++;
							continue;
						}
						
						//check if primary ID is found in Unique Item table or Ragged Item table
						UniqueItem ui = null;
						RaggedItem rag = null;
						if ((gdTrans.getPrimaryID()!=null)&&(!"".equals(gdTrans.getPrimaryID())))
						{
						
							try
							{
								ui = pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
								
							}
							catch (Exception e)
							{
								// The catch is taken as "not a unique item", and the ragged item
								// table is tried. When neither is found and primary IDs are
								// exported, the line still goes out, without flags.
								rag = (RaggedItem)pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
								if ((rag == null) && (exportSecondary == true))
								{
									log.addMessageLinePlusNewLine("\t" + res.getString("UniqueItem_not_found") + " " + gdTrans.getPrimaryID() + "." + res.getString("Line_not_exported"));
									nrErrors++;
									continue;
								}

							}

						}
						String secondaryID = "";
						secondaryID = gdTrans.getSecondaryID();
						
						//if Export secondary ID option is checked, we have to check if UniqueItem has secondary ID filled in
						if ((exportSecondary)&&(ui != null))
						{
							// A line is skipped only when both the transaction and the item lack a
							// secondary ID. Otherwise the item's value replaces the transaction's.
							if (((secondaryID == null)||("".equals(secondaryID)))&&((ui.getSecondaryID()==null)||("".equals(ui.getSecondaryID()))))
							{
								log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
							else
							{
								secondaryID = ui.getSecondaryID();
							}
						}
						
						//if Export secondary ID option is checked, we have to check if RaggedItem has secondary ID filled in
						if ((exportSecondary)&&(rag != null))
						{
							if (((secondaryID == null)||("".equals(secondaryID)))&&((rag.getSecondaryID()==null)||("".equals(rag.getSecondaryID()))))
							{
								log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
							else
							{
								secondaryID = rag.getSecondaryID();
							}
						}

						//Transaction type - 2
						file.write(GDTransaction.getExportGDTransactionType(gdTrans.getGdTransactionType()));
						
						//Wearer number — 15
						file.write(ABSUtil.LeftPad(String.valueOf(gdTrans.getWearerNumber()),15,'0'));
						
						//Employee name — 16
						if (gdTrans.getWearerName() == null)
							gdTrans.setWearerName("");
						// Overlong fields are cut to their width, logged and counted in nrErrors,
						// but the line is still written. So nrErrors mixes skipped lines with
						// truncated ones.
						if (gdTrans.getWearerName().length() > 16)
						{
							file.write(gdTrans.getWearerName().substring(0, 16));
							log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message72") + " " + gdTrans.getWearerName() + " " + res.getString(" proxyPL_Message76"));
							nrErrors++;
						}
						else
						{							
							file.write(ABSUtil.rightPad(gdTrans.getWearerName(), 16,' '));
						}
						
						//Product code, or department number for types 10 to 14 — 6
						prdCode ="";
						// Types 10 to 14 carry the department number in this field instead of a
						// product code.
						if ((gdTrans.getGdTransactionType() != 10)&&
							(gdTrans.getGdTransactionType() != 11)&&
							(gdTrans.getGdTransactionType() != 14)&&
							(gdTrans.getGdTransactionType() != 13)&&
							(gdTrans.getGdTransactionType() != 12))
						{
							prdCode = getLegacyCode(gdTrans.getProductCode(),1);
							if (prdCode != null)
							{
								if  (prdCode.length() > 6)
								{
									file.write(prdCode.substring(0,6));
									log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message91") + " " + res.getString(" proxyPL_Message83"));
									nrErrors++;
								}
								else
								{
									file.write(ABSUtil.rightPad(prdCode, 6,' '));
								}
							}
							else
							{
								file.write(ABSUtil.rightPad(" ", 6,' '));
								log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message91") + " " + res.getString("is_not_filled_"));
								nrErrors++;
							}
						}						
						else if (String.valueOf(gdTrans.getDepartmentNumber()).length() > 6)
						{
							file.write(String.valueOf(gdTrans.getDepartmentNumber()).substring(0, 6));
							log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message99") + " " + res.getString(" proxyPL_Message83"));
							nrErrors++;
						}
						else
						{
							file.write(ABSUtil.rightPad(String.valueOf(gdTrans.getDepartmentNumber()), 6,' '));
						}
						
						
						//ID code (primary or secondary), left padded with 0
						if (exportSecondary == false)
						{
							// A missing primary ID is written as IDCodeLength zeros.
							if (gdTrans.getPrimaryID() == null)
								gdTrans.setPrimaryID("");
							if (gdTrans.getPrimaryID().length() > IDCodeLength)
							{
								file.write(gdTrans.getPrimaryID().substring(0, IDCodeLength));
								log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message90") + " " + gdTrans.getPrimaryID() + " " +
										res.getString(" proxyPL_Message93_2") + IDCodeLength + res.getString(" proxyPL_Message93_3") + IDCodeLength + " " + res.getString(" proxyPL_Message93_4"));
								nrErrors++;
							}
							else
							{
								// Zeros go on the left, so "12345" with width 15 becomes
								// "000000000012345". Truncation above keeps the leftmost
								// characters.
								file.write(ABSUtil.LeftPad(gdTrans.getPrimaryID(), IDCodeLength,'0'));
							}
						}
						else
						{
							if (secondaryID == null)
								secondaryID = "";
							if (secondaryID.length() > IDCodeLength)
							{
							file.write(secondaryID.substring(0, IDCodeLength));
								log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message94") + " " + secondaryID + " " +
										res.getString(" proxyPL_Message93_2") + IDCodeLength + res.getString(" proxyPL_Message93_3") + IDCodeLength + " " + res.getString(" proxyPL_Message93_4"));
								nrErrors++;
							}
							else
							{
								file.write(ABSUtil.LeftPad(secondaryID, IDCodeLength,'0'));
							}
							
						}

						//Date — 8
						//Creation date of the transaction (ddmmyyyy)
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(gdTrans.getCreationDate());
						file.write(ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.DATE))) + ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.MONTH)+1)) + String.valueOf(cal2.get(Calendar.YEAR)));
							
						//Size code
						if (gdTrans.getSizeCode() == null)
							gdTrans.setSizeCode("");
						//check Legacy table for size code
						sizeCode = getLegacyCode(gdTrans.getSizeCode(), 2);
						if (sizeCode.length() > sizeCodeLength)
						{
							file.write(sizeCode.substring(0, sizeCodeLength));
							log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message95") + " " + sizeCode + " " + res.getString(" proxyPL_Message96"));
							nrErrors++;
						}
						else
						{
							file.write(ABSUtil.rightPad(sizeCode, sizeCodeLength,' '));
						}
							
						//Dispenser number followed by 00, or 90 when all inventory lines hold personalized garments
						String hlpStr="";
						hlpStr = "00";

						boolean is90 = false;
						try {
                            // If the check fails, the marker stays "00".
                            is90 = pdWearerEmployment.isAllInvetoryLinesWithPersonalizedGarments(customer.getNumber(),gdTrans.getWearerNumber());
                        }
                        catch (Exception e)
                        {
                            ExceptionHandlerServer.handle(e);
                        }
                        if (is90)
						    hlpStr = "90";
						
						// dispenserNr is 0 when the transaction has no dispenser code.
						file.write(ABSUtil.LeftPad(String.valueOf(dispenserNr),1,'0') + hlpStr);
						
						//Card number – 10, left padded with spaces
						if (gdTrans.getCardNumber() == null)
							gdTrans.setCardNumber("");
						if (gdTrans.getCardNumber().length() > 10)
						{
							file.write(gdTrans.getCardNumber().substring(0, 10));
							log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_ErrorMessage2") + " " + gdTrans.getCardNumber() + " " + res.getString(" proxyPL_Message84"));
							nrErrors++;
						}
						else
						{
							// Card numbers are padded with spaces on the left, unlike the text
							// fields, which are padded on the right.
							file.write(ABSUtil.LeftPad(gdTrans.getCardNumber(),10,' '));
						}
						
						//Fixed 00 – 2
						file.write("00");
						

						//Sex – 1
						if (gdTrans.getSex() != null)
							file.write(gdTrans.getSex());
						else
							file.write(" ");

						//Function code – 2
						if (gdTrans.getFunctionCode() == null)
							gdTrans.setFunctionCode("");
						if (gdTrans.getFunctionCode().length() > 2)
						{
							file.write(gdTrans.getFunctionCode().substring(0, 2));
							log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message85") + " " + gdTrans.getFunctionCode() + " " + res.getString(" proxyPL_Message86"));
							nrErrors++;
						}
						else
						{
							file.write(ABSUtil.rightPad(gdTrans.getFunctionCode(), 2,' '));
						}
						
						//Garment 2 – empty
						file.write(ABSUtil.rightPad("", sizeCodeLength,' '));
							
						//Garment 3 – empty
						file.write(ABSUtil.rightPad("", sizeCodeLength,' '));

						//Garment 4 – empty
						file.write(ABSUtil.rightPad("", sizeCodeLength,' '));

						//Grade – 1: "N" for a new grade, "G" otherwise, blank when no grade
						if ((gdTrans.getGradeCode()!=null)&&(!"".equals(gdTrans.getGradeCode())))
							file.write((isNewGrade ? "N" : "G"));
						else
							file.write(" ");

						//Number of washings - 4
						file.write(ABSUtil.LeftPad(String.valueOf(gdTrans.getNumberOfWashings()),4,'0'));
								
						//Wearer inactive date – 8 (ddmmyyyy), blanks when no date
						if ((gdTrans.getWearerDateInactive()!=null)&&
							(ABSUtil.compareSQLDates(gdTrans.getWearerDateInactive(),ABSUtil.getABSMaxDate()) != 0))
						{
							// The maximum date counts as no inactive date and gives eight blanks.
							cal2.setTime(gdTrans.getWearerDateInactive());
							file.write(ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.DATE))) + ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.MONTH)+1)) + String.valueOf(cal2.get(Calendar.YEAR)));
						}
						else
						{
							file.write("        ");
						}
								
						file.write("\r\n");
						nrTransExported++;

						//export personal clothes list
						String idCode = (exportSecondary ? secondaryID : gdTrans.getPrimaryID());
						if ((ui != null)&&(!idCodes.contains(idCode)))
						{
							//check if already exported
							idCodes.add(idCode);
							ArrayList flags = pdUniqueItemFlag.loadAll(ui.getID(), true);
							if ((flags != null)&&(!flags.isEmpty()))
							{
								//Iterating the flags
								Iterator flagIt = flags.iterator();
								while (flagIt.hasNext())
								{
									UniqueItemFlag uif = (UniqueItemFlag) flagIt.next();
									if (!uif.isExportToGarmentDispenser())
										continue;
									

									//field 1 data - unique item id code
									if (idCode.length() > IDCodeLength)
									{
										fileGarm.write(idCode.substring(0, IDCodeLength));
										log.addMessageLinePlusNewLine("\t\t" + res.getString(" proxyPL_Message90") + " " + idCode + " " +
												res.getString(" proxyPL_Message93_2") + IDCodeLength + res.getString(" proxyPL_Message93_3") + IDCodeLength + " " + res.getString(" proxyPL_Message93_4"));
										nrErrorsFlags++;
									}
									else
									{
										// Here the ID is padded on the right with spaces, unlike
										// the zero padding in Exp2gd.txt.
										fileGarm.write(ABSUtil.rightPad(idCode, IDCodeLength,' '));
									}

									//field 2 data - 2
									if ((uif.getExportGDCode() != null)&&(!"".equals(uif.getExportGDCode())))
									{
										if (uif.getExportGDCode().length() > 2)
										{
											log.addMessageLinePlusNewLine("\t\t" + res.getString("Flag_export_code") + " " + uif.getExportGDCode() + " " + res.getString("bigger_than_2_Export"));
											nrErrorsFlags++;
											fileGarm.write(uif.getExportGDCode().substring(0, 2));
										}
										else
										{
											fileGarm.write(ABSUtil.rightPad(uif.getExportGDCode(), 2,' '));
										}
									}
									else
									{
										// A flag without an export code falls back to its own
										// code. This is counted as an error, but the line is still
										// written.
										log.addMessageLinePlusNewLine("\t\t" + res.getString("Flag_export_code_not") + " " + uif.getCode() + " " + res.getString("instead_"));
										nrErrorsFlags++;
										//take code from flag
										if (uif.getCode().length() > 2)
										{
											log.addMessageLinePlusNewLine("\t\t" + res.getString("Flag_code") + " " + uif.getCode() + " " + res.getString("bigger_than_2_Export"));
											nrErrorsFlags++;
											fileGarm.write(uif.getCode().substring(0, 2));
										}
										else
										{
											fileGarm.write(ABSUtil.rightPad(uif.getCode(), 2,' '));
										}
									}

									fileGarm.write("\r\n");

									nrFlags++;

								}

							}
						}




						//set status
						gdTrans.setStatus(statusExported);
						// Statuses are stored per transaction but committed only after all
						// customers are done. An exception for any customer rolls back every
						// customer's statuses, while the files already written stay on disk.
						pdGDTransaction.store(gdTrans);

					}

					//writing totals into log file
					fileGarm.write("\r\n");
					log.addMessageLinePlusNewLine("Export exp2gd.txt");
					log.addMessageLinePlusNewLine(">" + nrTransExported + res.getString("transactions_exported") + " " + nrErrors + " " +  res.getString("errors_encountered_")); 
					log.addMessageLinePlusNewLine("Export garmflag.txt");
					log.addMessageLinePlusNewLine(">" + nrFlags + res.getString("flags_exported_") + " " + nrErrorsFlags + " " +  res.getString("errors_encountered_")); 
					log.addMessageLinePlusNewLine("");
					log.addMessageLinePlusNewLine(res.getString("msgExport_files_for_customer")+ " " + customer.getNumber() + " " + res.getString("msgcreated_succesfully_in") + " " + fileName);
					log.addMessageLinePlusNewLine("");

					
					//NA transactions
					if ((gdNATransactions != null) && !gdNATransactions.isEmpty())
						pdGDTransaction.setNAGDTransactionsExported(customer.getID(), gdNATransactions, 1);
					
					//customer garment dispenser info - update it
					CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(customer.getID());
					// Dispenser statistics are stored in the same transaction and are rolled back
					// together with the statuses.
					pdCustomerGarmentDispenser.loadInfo(cgd);
					cgd.setLastExport(new Date(System.currentTimeMillis()));
					cgd.setNumberTransExported((int)nrTransExported);
					// NumberErrors counts every loaded transaction that got no line. That includes
					// skipped lines and also the types 31 to 52 gathered in gdNATransactions.
					cgd.setNumberErrors((int)(transactions.size() - nrTransExported));
					pdCustomerGarmentDispenser.store(cgd);
					
					
				}
				
				finally
				{
				
					// This runs on continue and on exceptions too. Close errors are only logged,
					// so the second writer still gets closed.
					if (file != null)
					{
						try
						{
							file.close();
						}
						catch (Exception e)
						{
							ExceptionHandlerServer.handleWithLogOnly(e, "");
						}
					}
					if (fileGarm != null)
					{
						try
						{
							fileGarm.close();
						}
						catch (Exception e)
						{
							ExceptionHandlerServer.handleWithLogOnly(e, "");
						}
					}
				}
			}
			
			Transaction.commit();
		}
		catch (Exception e)
		{
			Transaction.rollback();
			// A failure to log is ignored so the exception still reaches ExceptionHandlerServer.
			// The rollback has already happened.
			try {
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
            }
			catch (ServerArchipelException e1)
			{
				//do nothing
			}
			ExceptionHandlerServer.handle(e);
		}
	}

}
