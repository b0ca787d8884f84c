package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.ScanProcedures;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenserMessage;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class GarmentDispenserInterface  implements MethodObject {

	private IPDGDTransaction pdGDTransaction;
	private IPDWorkOrder pdWorkOrder;
	private IPDGarmentDispenserMessage pdGarmentDispenserMessage;
	
	ABSResourceBundle res;

	/**
	 * Updates the customer's transactions that are not in the imported transactions file.
	 * The customer number is read from the file name, between its first two underscores.
	 * @param fileNamePL name of the imported file
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
	public void updateGDTTransactionNotImportForCustomer(String fileNamePL) throws ServerArchipelException {
		// Example: "WNCScans_1234_x.csv" gives 1234. A name with fewer than two underscores throws
		// StringIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
		// The value must fit in an int before it is widened to long.
		String custNumber  = fileNamePL.substring(fileNamePL.indexOf("_") + 1);
		custNumber  = custNumber.substring(0, custNumber.indexOf("_"));
		long customerNumber = Integer.parseInt(custNumber);
		
		pdGDTransaction.updateGDTTransactionNotInImportTransactionsFile(customerNumber);
		
	}
	
	@AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
	public void updateGDTTransForImportCustomer(long transactionID, int priority, 
			String uniqueNotificationID, long fieldIndex, String gdtremark, long garmentDispenserMessageID) throws ServerArchipelException{
	
		// When no code is given, the garmentDispenserMessageID argument is used unchanged for the
		// export update.
		if (null != uniqueNotificationID && !"".equals(uniqueNotificationID)) {				
			garmentDispenserMessageID = pdGarmentDispenserMessage.getGDMForCode(uniqueNotificationID);					
			if (garmentDispenserMessageID < 0) {
				garmentDispenserMessageID = setGarmentDispenserMessage(uniqueNotificationID, gdtremark);					
			} else {
				GarmentDispenserMessage garmDM = new GarmentDispenserMessage(garmentDispenserMessageID);
				pdGarmentDispenserMessage.load(garmDM);
				GDTransaction gdtransac = new GDTransaction(transactionID);
				pdGDTransaction.load(gdtransac);		
				gdtransac.setGarmentDispenserMessage(garmDM);
				pdGDTransaction.store(gdtransac);
			}
		}
		pdGDTransaction.updateGDTransactionForABSExport(transactionID, priority, garmentDispenserMessageID, fieldIndex, gdtremark);
	}
		
	public long setGarmentDispenserMessage(String uniqueNotificationID, String gdtremark) 
			throws ServerArchipelException {
		GarmentDispenserMessage gdm = new GarmentDispenserMessage();
		gdm.setInterfaceType(5);
		gdm.setCode(uniqueNotificationID);
		gdm.setMessage(gdtremark);
		gdm.setDescription(gdtremark);
		pdGarmentDispenserMessage.create(gdm);
		long garmentDispenserMessageID = gdm.getID();
		return garmentDispenserMessageID;
	}

	protected void importGDForWalkNCloset(ScheduledProcessLogFile log, String initialPath, String processPath, boolean isExportSecondary)
		throws Exception {
	
		String errorMsg = "";
	
		try {
			
            File directoryForLogs = new File(initialPath); 
            try {
                directoryForLogs.mkdir();
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            }
            // listFiles returns null when initialPath is not a readable directory. The resulting
            // exception reaches the outer catch, which rolls back.
            File[] listOfLogFiles = directoryForLogs.listFiles();
     
            String fileNamePL = "processlog";
           
            if ((listOfLogFiles.length == 0)) {
                    log.addMessageLinePlusNewLine(res.getString("msgFile") + " " + initialPath + File.separatorChar + fileNamePL);
                            
            } else {
                    
                   try {
                            // An unchecked exception from one file, such as a bad name or a short
                            // line, ends the loop, and the remaining files wait for the next run.
                            for (File fileIt : listOfLogFiles) {
                            	errorMsg = processLogFile(log, initialPath, processPath, isExportSecondary, errorMsg, directoryForLogs,
								fileIt);
                            }
                    } catch (Exception e) {
                    	ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
                    }
            }
		} catch (Exception e) {
			log.addMessageLinePlusNewLine(errorMsg, 3);
			ExceptionHandlerServer.handle(e);
        	Transaction.rollback();
        	return;
		} finally {       
	        log.addMessageLineOnlyInASCIIfile(" ");
		}
	}

	private String processLogFile(ScheduledProcessLogFile log, String initialPath, String processPath,
			boolean isExportSecondary, String errorMsg, File directoryForLogs, File fileIt)
			throws ServerArchipelException, IOException {
		if (fileIt.isFile()) {
			boolean isErrorImportingLogFile = false;
			String fileNamePL = fileIt.getName();
			if (fileNamePL.toLowerCase().contains("processlog")) {
				// This path is relative; only its name is used, joined to initialPath when the
				// file is opened.
				File filePL = new File(fileNamePL);
				errorMsg = "";

				long transactionID = 0;
			    int crtLine=0;
				log.addMessageLinePlusNewLine(res.getString("msgImport") + " " + fileNamePL);
			       
			    Charset asciiCharset = getAsciiCharset();
			     try (FileInputStream readingFile = new FileInputStream(initialPath + File.separatorChar + filePL);
						InputStreamReader inputStreamReader = new InputStreamReader(readingFile, asciiCharset);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
				        String importLine = null;

				            isErrorImportingLogFile = processImportLinesForImportGdForWalknCloset(log, isErrorImportingLogFile, bufferedReader, transactionID, crtLine, importLine);
			     }
			} else if (fileNamePL.startsWith("WNCScans_") && fileNamePL.endsWith(".csv")) {
            	List<Integer> pairImportedAndErrors = importGDInfoForWNCInterface(log, (initialPath + File.separatorChar + fileNamePL), isExportSecondary);
            	isErrorImportingLogFile = treatMessageLinesForImportGdWalknCloset(log, pairImportedAndErrors, isErrorImportingLogFile);
			}
			// This runs for every regular file, including names matching neither pattern; those
			// are then renamed with ".OK".
			self(this).updateGDTTransactionNotImportForCustomer(fileNamePL);
			errorMsg = processRenamedFileForImportGdForWalknCloset(log, processPath, errorMsg, directoryForLogs, fileNamePL, fileIt,
					isErrorImportingLogFile);
		}
		return errorMsg;
	}

	private boolean treatMessageLinesForImportGdWalknCloset(ScheduledProcessLogFile log,
			List<Integer> pairImportedAndErrors, boolean isErrorImportingLogFile) throws ServerArchipelException {
		if (pairImportedAndErrors == null) {
			return isErrorImportingLogFile;
		}
		long noOfImportedLinesPerFile = pairImportedAndErrors.get(0);
		int noErrorsPerFile = pairImportedAndErrors.get(1);
		// Any rejected line marks the whole file ".ERR". A null result logs nothing and keeps the
		// flag as it was.
		if (noErrorsPerFile > 0 ) {
			isErrorImportingLogFile  = true;
		}

		int noReaded =  pairImportedAndErrors.get(2);
		
		log.addMessageLinePlusNewLine("");
		log.addMessageLinePlusNewLine((String.valueOf(noReaded) + " " + res.getString("lines_readed")));
		log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
		log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
		log.addMessageLinePlusNewLine("");
		if (pairImportedAndErrors.size() > 3) {
	        log.addMessageLinePlusNewLine("");
		}
		return isErrorImportingLogFile;
	}

	private String processRenamedFileForImportGdForWalknCloset(ScheduledProcessLogFile log, String processPath,
			String errorMsg, File directoryForLogs, String fileNamePL, File fileIt, boolean isErrorImportingLogFile)
			throws ServerArchipelException {
		try {
			// Target is the name without its extension, then "_", a timestamp and ".OK" or ".ERR".
			// For example "processlog_12_a.txt" becomes "processlog_12_a_<timestamp>.OK". A name
			// without a dot makes substring throw, and the file stays in place.
			File renamedFile = new File(processPath + File.separatorChar + fileNamePL.substring(0, fileNamePL.lastIndexOf(".")) + "_" + ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis()))
			+ (isErrorImportingLogFile?".ERR":".OK"));
			// The message is set before the move so that the catch below can log which file
			// failed. It stays set after a successful move too.
			errorMsg = res.getString("msgUnableToMove") + " " + fileNamePL + " " + res.getString("msgToDir") + " Processed";
			// Any existing target is removed first, because File.renameTo can fail when the
			// destination exists.
			deleteRenamedFileIfExists(renamedFile);
	
			boolean renamingFile  = false;
			renamingFile = fileIt.renameTo(renamedFile);
			if ( !renamingFile ) {
				throw new Exception("Error renaming file!");
			}
	        log.addMessageLinePlusNewLine(res.getString("Original_file_is_") + " " + renamedFile);
         
            try {
                directoryForLogs.mkdir();
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            }
		} catch (Exception e) {
			log.addMessageLinePlusNewLine(errorMsg, 3);
		}
		return errorMsg;
	}

	public void deleteRenamedFileIfExists(File renamedFile) throws Exception {
		if ( renamedFile.exists() ) {
			boolean removedFile = renamedFile.delete();
				if ( !removedFile ) {
					throw new Exception("Error deleting file!");
				}
		}
	}

	private boolean processImportLinesForImportGdForWalknCloset(ScheduledProcessLogFile log,
			boolean isErrorImportingLogFile, BufferedReader bufferedReader, long transactionID, int crtLine,
			String importLine) throws ServerArchipelException {
		try {
			while ((importLine = bufferedReader.readLine()) != null) {
				try
				{
					crtLine++;						

					// The limit -1 keeps trailing empty fields, so a line ending in an empty
					// remark still has six entries. Without it, importline[i] on an omitted
					// trailing field would throw ArrayIndexOutOfBoundsException. Layout:
					// transactionID;transactionCode;priority;notificationCode;fieldIndex;remark.
					String[] importline = importLine.split(";",-1);
					int i = 0;
					String str = importline[i++];
					// An empty first field only logs an error and skips the line; split never
					// yields null here.
					if ( str == null || str.isEmpty()) {
						writeImportError(log, crtLine, importLine, "", res.getString("msgInvalidTransactionID"), false);
						continue;
					}
					transactionID = Long.parseLong(str);
					String transactionCode  = importline[i++];
					int priority = Integer.parseInt(importline[i++]);
					
					// code of the Garment Dispenser Message
					String uniqueNotificationID = "";
					// Blank optional fields keep their defaults: "" code, -1 field index, ""
					// remark. i advances in both branches, so every column keeps its position.
					if (!(importline[i] == null || importline[i].trim().isEmpty())) {
						uniqueNotificationID = importline[i++];
					} else {
						i++;
					}
					long fieldIndex = -1;
					if (!(importline[i] == null || importline[i].trim().isEmpty())) {
						fieldIndex = Long.parseLong(importline[i++]);
					} else {
						i++;
					}
					String gdtremark = "";
					if (!(importline[i] == null || importline[i].trim().isEmpty())) {
						gdtremark = importline[i++];
					} else {
						i++;		
					}
					// Each line commits in its own transaction. A ServerArchipelException is
					// logged and reading continues with the next line.
					self(this).updateGDTTransactionForExport(log, transactionID, crtLine, importLine, priority, uniqueNotificationID, fieldIndex,
							gdtremark);
				} catch (ServerArchipelException ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				}
			}   
		} catch (IOException e) {
			// A read failure mid-file logs the last line read and marks the file ".ERR".
			writeImportError(log, crtLine, importLine, String.valueOf(transactionID), res.getString("msgLineFormat"));						
			isErrorImportingLogFile = true;
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		} finally {
			try {
				if (bufferedReader != null) {
					// The caller's try-with-resources closes it again; a second close on a
					// BufferedReader has no effect.
					bufferedReader.close();
				}
			} catch (IOException ioe) {
				ExceptionHandlerServer.handle(ioe);
			}
		}
		return isErrorImportingLogFile;
	}
	
	@AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
	public long updateGDTTransactionForExport(ScheduledProcessLogFile log, long transactionID, int crtLine, String importLine, int priority, 
			String uniqueNotificationID, long fieldIndex, String gdtremark) throws ServerArchipelException{
		// -1 means no message; it is passed through unchanged to the export update.
		long garmentDispenserMessageID = -1;
		if (null != uniqueNotificationID && !"".equals(uniqueNotificationID)) {
			garmentDispenserMessageID = pdGarmentDispenserMessage.getGDMForCode(uniqueNotificationID);
			if (garmentDispenserMessageID < 0) {
				garmentDispenserMessageID = createGarmentDispenserMessage(uniqueNotificationID, gdtremark);
			} else {
				GarmentDispenserMessage garmDM = new GarmentDispenserMessage(garmentDispenserMessageID);
				pdGarmentDispenserMessage.load(garmDM);
				GDTransaction gdtransac = new GDTransaction(transactionID);
				long gdID = -1;
				try {
					// If the transaction row does not exist, the error is logged and the message
					// link is skipped. The export update below still runs.
					gdID = HelperService.getIDByCode("GDTransaction", "GDTransaction_ID", "GDTransaction_ID", transactionID);
				} catch (ExhaustedResultSetException e) {
					gdID = -1;
					String pattern = res.getString("msgGarmentTransactionNotExists");	
					MessageFormat messageForm = new MessageFormat("");
					messageForm.applyPattern(pattern);
					writeImportError(log, crtLine, importLine, 
							("" + transactionID), messageForm.format(new String[]{String.valueOf(transactionID)}));
				}
				if (gdID > 0) {
					pdGDTransaction.load(gdtransac);
					gdtransac.setGarmentDispenserMessage(garmDM);
					pdGDTransaction.store(gdtransac);
				}
			}
		}
		pdGDTransaction.updateGDTransactionForABSExport(transactionID, priority, garmentDispenserMessageID, fieldIndex, gdtremark);
		return garmentDispenserMessageID;
	}

	public long createGarmentDispenserMessage(String uniqueNotificationID, String gdtremark) 
			throws ServerArchipelException {
		GarmentDispenserMessage gdm = new GarmentDispenserMessage();
		gdm.setInterfaceType(5);
		gdm.setCode(uniqueNotificationID);
		if (gdtremark.length() > 0) {
			// The stored message is the remark minus its last character, while the description
			// keeps it whole; "Door jammed." gives message "Door jammed". An empty remark leaves
			// the message unset.
			gdm.setMessage(gdtremark.substring(0, gdtremark.length()-1));
		}
		gdm.setDescription(gdtremark);
		pdGarmentDispenserMessage.create(gdm);
		long garmentDispenserMessageID = gdm.getID();
		return garmentDispenserMessageID;
	}

    private Date getDateFromString(String str)
    {
        return getDateFromString(str, 9);
    }

    private Date getDateFromString(String str, int modulo)
    {
        if(str == null || "".equals(str.trim())) return null;
        int i = 0;
        switch(modulo)
        {
            case 8: // 0:4 year 4:6 day 6:8 month
                i = 4;
                break;
            case 9: // 0:2 day 2:4 month 4:8 year
                i = 0;
                break;    
            default:
                i = 0;
        }
        try
        {
            Calendar cal = Calendar.getInstance();
            String dummyStr = null;
            Integer dummyInteger = null;
            // With modulo 9 the layout is ddMMyyyy: day 0..2, month 2..4, year 4..8. With modulo 8
            // the offset 4 wraps to yyyyddMM: year 0..4, day 4..6, month 6..8. The month end index
            // is not reduced by the modulo.
            dummyStr = str.substring((0 + i + 4)%modulo, (0 + i + 8)%modulo); // Year
            dummyInteger = Integer.valueOf(dummyStr);
            int year = dummyInteger.intValue();
            // Returns null for a year outside 1900..9999, a month outside 1..12, a day beyond the
            // month's maximum, or any parse error. The time of day comes from
            // Calendar.getInstance.
            if(year < 1900 || year > 9999)
                return null;
            cal.set(Calendar.YEAR, year);
            dummyStr = str.substring((0 + i + 2)%modulo, (0 + i + 4)); // Month
            dummyInteger = Integer.valueOf(dummyStr);
            int month = dummyInteger.intValue();
            if(month < 1 || month > 12)
                return null;
            cal.set(Calendar.MONTH, ABSUtil.fromABSToJavaMonth(dummyInteger.intValue()));
            int maxDayOfMonth = ABSUtil.getMaxDayOfMonth(year, ABSUtil.fromABSToJavaMonth(month));
            dummyStr = str.substring((0 + i)%modulo, (0 + i + 2)%modulo); // Day
            dummyInteger = Integer.valueOf(dummyStr);
            if(dummyInteger.intValue() < 1 || dummyInteger.intValue() > maxDayOfMonth)
                return null;
            cal.set(Calendar.DAY_OF_MONTH, dummyInteger.intValue());
            return new Date(cal.getTime().getTime());
        }
        catch(Exception e)
        {
            return null;
        }
    }

    private int getAmountFromWorkOrderLines(List<WorkOrderLine> workOrdersLines, Product product, SizeDefinition size, FinishingMethod fin, boolean freeAmount)
	{
		if(workOrdersLines == null || workOrdersLines.isEmpty())
			return 0;
		else
			if (product == null)
				return 0;
		int amount = 0;
		WorkOrderLine line;
		Iterator it = workOrdersLines.iterator();
		while(it.hasNext())
		{
			line = (WorkOrderLine)it.next();
			// Sums ordered minus filled minus cancelled over lines with the same product, size and
			// finishing method. freeAmount selects lines whose inventory trigger is 5; otherwise
			// the other lines are summed. Ordered 10, filled 6, cancelled 1 gives 3. size and fin
			// must be non-null when lines exist.
			if(
					((freeAmount && line.getReasonCode().getInventoryTrigger() == 5) || (!freeAmount && line.getReasonCode().getInventoryTrigger() != 5)) &&
				(line.getProduct().getID() == product.getID() &&
					line.getSizeDefinition().getID() == size.getID() &&
					line.getFinishingMethod().getID() == fin.getID()))
					amount += (line.getQuantityOrdered() - line.getQuantityFilled() - line.getQuantityCancelled());
		}
		return amount;
	}
		
	private boolean wearerHasOutstandingWorkorders(long wearerEmplID, WearerInventory wi) throws ServerArchipelException{
		List<WorkOrderLine> workOrdersLines = null;
		try {
			workOrdersLines = pdWorkOrder.getAmountsCollection(wearerEmplID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		if(workOrdersLines == null || workOrdersLines.isEmpty())
			return false;
		int amnt = 0;
		amnt = getAmountFromWorkOrderLines(workOrdersLines, wi.getProduct(), wi.getSizeDefinition(), wi.getFinishingMethod(), true);
		// The item counts as outstanding if either group of lines leaves a positive amount.
		boolean bool = amnt > 0;
		if(!bool)
			amnt = getAmountFromWorkOrderLines(workOrdersLines, wi.getProduct(), wi.getSizeDefinition(), wi.getFinishingMethod(), false);
		bool = amnt > 0;
		if(bool)
			return true;
		return false;
	}

    private ArrayList importGDWearerInformation(ScheduledProcessLogFile log, String path, Customer customer, CustomerGarmentDispenser customerGarmentDispenser
    		, boolean isExportSecondary, UniqueIdConfiguration idConfig, ScanProcedures scanProcedures) throws ServerArchipelException {

	   DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction();
	   FileInputStream readingfile = null;
	   BufferedReader bufferedReader = null;
	   String errorMsg = "";
	   ArrayList pairSuccessError = null;

	   try
	   {

		   File file = new File(path);
		   readingfile = new FileInputStream(file);
		   Charset asciiCharset = getAsciiCharset();
		   bufferedReader = new BufferedReader(new   InputStreamReader(readingfile, asciiCharset));
		   String importLine = null;
		   try
		   {
			   while ((importLine = bufferedReader.readLine()) != null)
			   {
				   // Unlike the semicolon import, the first failing line ends reading for the rest
				   // of the file.
				   self(this).wearerAndEmploymentTransactions(log, customer, customerGarmentDispenser, isExportSecondary, idConfig,
						scanProcedures, dtogarmentdisp, importLine);
			   }
		   } catch (IOException | ServerArchipelException e) {
           	   writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgLineFormat"));
           	   ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		   }
	   }
	   catch(FileNotFoundException e)
	   {
		   errorMsg =	res.getString("msgImportFile") + " " +
				   path + " " + res.getString("msgnot_found_1");

		    log.addMessageLinePlusNewLine(errorMsg, 3);
	    	// A return in a catch block wins over the list built in finally, so every failure path
	    	// returns an empty list.
	    	return new ArrayList();
	   }
	   catch(ServerArchipelException ex){
		   errorMsg = res.getString("msgFailReadImportFile") +  " " + path ;
	        log.addMessageLinePlusNewLine(errorMsg, 3);
	    	return new ArrayList();
        }
	   catch(Exception exx)
	   {
		    ExceptionHandlerServer.handleWithLogOnly(exx, "");
	    	return new ArrayList();
	   }
	   finally
	   {
		   try {
                if (bufferedReader != null) {
                  bufferedReader.close();
                }
            }catch (IOException ioe) {
               ExceptionHandlerServer.handle(ioe);
            }

		    pairSuccessError = new ArrayList<>();
	        pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
	        // Two counted lines are left out of the read and rejected totals. With crtLine 12 and
	        // 7 imported, this gives rejected 3 and read 10. The list order is imported, rejected,
	        // read, then the add, change, delete, issue and rag counts.
	        pairSuccessError.add((dtogarmentdisp.getCrtLine() - dtogarmentdisp.getNoOfImportedLines()) - 2);
	        pairSuccessError.add(dtogarmentdisp.getCrtLine() - 2);
	        pairSuccessError.add(dtogarmentdisp.getAddOpOk());
	        pairSuccessError.add(dtogarmentdisp.getChangeOpOk());
	        pairSuccessError.add(dtogarmentdisp.getDeleteOpOk());
	        pairSuccessError.add(dtogarmentdisp.getIssueOpOk());
	        pairSuccessError.add(dtogarmentdisp.getRagOpOk());
	   }

	   return pairSuccessError;

	 }

}
