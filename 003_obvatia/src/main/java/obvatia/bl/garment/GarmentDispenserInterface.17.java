package obvatia.bl.garment;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanMgr;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import obvatia.util.SessionCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * A prototype-scoped service that imports garment dispenser files for one customer per call. The
 * transaction is committed at the end or rolled back on error.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface
	implements MethodObject

{
  /**
   * Imports garment dispenser transactions for the customer: 
   * reads the files from the passed path. 
   * The contents are saved in the database.
   * @param log - the log messages.
   * @param innitialPath - the initial path.
   * @param customer - the customer.
   * @exception Exception
   *              errors are logged and the transaction is rolled back.
   */
  protected void importGDForCustomer(ScheduledProcessLogFile log, String innitialPath, Customer customer,
         boolean isExportSecondary, boolean hasKuaAdvanced, PlantProcess plantprocess, ScanProcedures scanProcedures)
      throws Exception
    {      
      
  	  String strCustomerNumber = "";      
      String errorMsg = "";
      boolean findFile = false;
      
      try
        {
          //get customer
          strCustomerNumber = String.valueOf(customer.getNumber());
          pdCustomer.loadInfo(customer);
          BusinessUnit bu = customer.getDefaultBU();

          //get customer interface configuration
          CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser(customer.getID());
          try
          {
            // A customer without a garment dispenser configuration is only logged and skipped. The
            // early return bypasses both commit and rollback.
            pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
          }
          catch (Exception e)
          {
            log.addMessageLinePlusNewLine(res.getString("msgGarmDispNotSet") + " " + strCustomerNumber);
            return;
          }
                        
          //init
          setInterfaceType(customerGarmentDispenser.getInterfaceI());
          log.addMessageLinePlusNewLine("");
          log.addMessageLinePlusNewLine(">>>" + res.getString("Customer") + " " + strCustomerNumber + " " + customer.getName());
          // The path is <initial path><customer number>/UPLOAD/. innitialPath is expected to end
          // with a separator, because none is added before the customer number.
          String path = innitialPath + strCustomerNumber + File.separatorChar + "UPLOAD" + File.separatorChar;
          
          File file = new File(path);
          File renamedFile = null;
      
          // When the UPLOAD folder is missing, nothing is imported and nothing is committed.
          if (file.exists() && file.isDirectory())
          {
              //if there is a directory to put the processed files, than use it
              //else create it and use it
              String processPath = innitialPath + strCustomerNumber + File.separatorChar + "Processed";
              File processedDir = new File(processPath);
              boolean folderCreated = false;
              // The Processed folder is created on demand. mkdir creates one level only, and its
              // parent exists because UPLOAD was found under it. A failure aborts the customer
              // import and triggers the rollback.
              if(!processedDir.exists() || !processedDir.isDirectory()) {
                  folderCreated = processedDir.mkdir();
                  if(!folderCreated) throw new Exception("Failed to create dir!");                  
              }
            
              long noOfImportedLines = 0;
              long noOfErrors = 0;
              long noOfImportedLinesPerFile = 0;
              ArrayList pairImportedAndErrors = null;
              //verify interface type
              int interfaceType = customerGarmentDispenser.getInterfaceI(); 
              // The interface type selects the import: 6 Walk'n'Closet folder, 1 fixed file names,
              // 2 IMPORTKR or timestamped files, 5 process logs followed by gd2abs and gdscans
              // files.
              if(interfaceType == 6) //Walk'n'Closet
              {
                  importGDForWalkNCloset(log, path, processPath, isExportSecondary);
              }else if(interfaceType == 1) //file
              {
                  //IMP_GD.txt
                  file = new File(path + File.separatorChar + "IMP_GD.txt");
                  // Each of the four fixed files is optional. A missing one is only logged, and
                  // the others are still tried.
                  if(!file.exists())
                  {
                      log.addMessageLinePlusNewLine(res.getString("msgFile") + " " + path + File.separatorChar + "IMP_GD.txt");
                  }else{
						// register the plant process while the plant's language is set
						if ( processPlant.getLanguage() == null ) pdPlant.loadInfo ( processPlant );
						pdLanguage.loadInfo(processPlant.getLanguage());

						// The plant process is registered while the plant's language is the
						// session language. The previous language is then put back, so the rest of
						// the import logs in the session's own language.
						Language l = session.getCurrentLanguage();
						session.setCurrentLanguage(processPlant.getLanguage());
						// The same plant process is stored both in the ScanMgr session cache and
						// on scanProcedures, so both paths see one object.
						SessionCache.setSessionVariable(ScanMgr.class, "plantProcess", plantprocess);
				    	scanProcedures.setPlantProcess(plantprocess);
				    	session.setCurrentLanguage(l);
					  findFile = true;
                      log.addMessageLinePlusNewLine("");
                      log.addMessageLinePlusNewLine(res.getString("msgImport") + " IMP_GD.txt");
                      log.addMessageLinePlusNewLine("");
                      
                      ArrayList idConfigurations = null;
                      SelectionCriteria sc = new SelectionCriteria();
                      sc.addCondition("packageType",1,Integer.valueOf(1),9);
                      sc.addCondition("generateIDCodes",1,Boolean.valueOf(true),9);
                      sc.addCondition("businessUnit",1,Long.valueOf(customer.getDefaultBU().getID()), 9);
                      try {
                          idConfigurations = pdUniqueIdConfiguration.getCollection(sc);
                      }catch(Exception e){
                          ExceptionHandlerServer.handleWithLogOnly(e, res.getString("msgFailToRetrieveIDConfig"));
                          idConfigurations = null;
                      }
                      UniqueIdConfiguration idConfig = null;
                      if(idConfigurations != null && !idConfigurations.isEmpty())
                      {
                          //find the one which generates the unique ID codes
                          Iterator it = idConfigurations.iterator();
                          // Only the first configuration with isGenerateIDCodes() is used, even if
                          // several match. The query already filters on generateIDCodes, so this
                          // is normally the first element. With no match, idConfig stays null and
                          // is passed as null.
                          while(it.hasNext() && idConfig == null)
                          {
                              UniqueIdConfiguration config = (UniqueIdConfiguration)it.next();
                              if(config.isGenerateIDCodes())
                              {
                                  idConfig = config;
                              }
                          }
                      }
	
                      // The result list holds: 0 lines imported, 1 lines rejected, 2 lines read.
                      // When it is longer than 3, it also holds add, change, delete, issue and rag
                      // counts at 3 to 7.
                      pairImportedAndErrors = importGDWearerInformation(log, path  + File.separatorChar + "IMP_GD.txt", customer, customerGarmentDispenser, isExportSecondary, idConfig, scanProcedures);
                      //get data
                      noOfImportedLinesPerFile = 0;                      
                      if(pairImportedAndErrors != null)
                      {
                          noOfImportedLinesPerFile = ((Integer)pairImportedAndErrors.get(0)).intValue();
                          noOfImportedLines += noOfImportedLinesPerFile;
                          noOfErrors += ((Integer)pairImportedAndErrors.get(1)).intValue();
                          int noErrorsPerFile = ((Integer)pairImportedAndErrors.get(1)).intValue();
                          int noReaded = ((Integer)pairImportedAndErrors.get(2)).intValue();
                          
                          //put to log
                          log.addMessageLinePlusNewLine("");
                          log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
                          log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
                          log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
                          log.addMessageLinePlusNewLine("");
                          //in special cases do additional logging
                          if(pairImportedAndErrors.size() > 3)
                          {
                            int addOpOk = ((Integer)pairImportedAndErrors.get(3)).intValue();
                            int changeOpOk = ((Integer)pairImportedAndErrors.get(4)).intValue();
                            int deleteOpOk = ((Integer)pairImportedAndErrors.get(5)).intValue();
                            int issueOpOk = ((Integer)pairImportedAndErrors.get(6)).intValue();
                            int ragOpOk = ((Integer)pairImportedAndErrors.get(7)).intValue();
                            
                            log.addMessageLineOnlyInASCIIfile("");
                            log.addMessageLinePlusNewLine(String.valueOf(addOpOk) + " " + res.getString("msgAddedWearers"));
                            log.addMessageLinePlusNewLine(String.valueOf(changeOpOk) + " " + res.getString("msgChangedWearers"));
                            log.addMessageLinePlusNewLine(String.valueOf(deleteOpOk) + " " + res.getString("msgDeletedWearers"));
                            log.addMessageLinePlusNewLine(String.valueOf(issueOpOk) + " " + res.getString("msgTotalIssue"));
                            log.addMessageLinePlusNewLine(String.valueOf(ragOpOk) + " " + res.getString("msgTotalRagged"));
                            log.addMessageLinePlusNewLine("");
                          }
                      }
                  
                      
                      //move file in processed folder
                      try
                      {
                      	// A timestamp in the target name keeps repeated imports of the same file
                      	// name from overwriting each other in Processed.
                      	renamedFile = new File(innitialPath + strCustomerNumber + File.separatorChar + "Processed" + File.separatorChar + "IMP_GD_" + ABSUtil.getTimestampToString((new Timestamp(System.currentTimeMillis()))) + ".txt");
                        errorMsg = res.getString("msgUnableToMove") + " IMP_GD.txt " + res.getString("msgToDir") + " Processed";
                        
                        //validate
                        deleteRenamedFileIfExists(renamedFile);
                        //do
                        boolean renamingFile = false;
                        // If the rename fails, the error is only logged at level 3 and the source
                        // file stays in UPLOAD, so the next run will find and import it again.
                        renamingFile = file.renameTo(renamedFile);
                        if (!renamingFile) throw (new Exception("Error renaming file!"));
                        //logging
                        log.addMessageLinePlusNewLine(res.getString("Original_file_is_") + " " + renamedFile);
                      }                      
                      catch (Exception e) 
                      {
                      	log.addMessageLinePlusNewLine(errorMsg + " / " + e.getMessage(), 3);
                      }
                  }
                  
                  //GD_CLEAN.txt
                  file = new File(path + File.separatorChar + "GD_CLEAN.txt");
                  if(!file.exists())
                  {
                      log.addMessageLinePlusNewLine(res.getString("msgFile") + " " + path + File.separatorChar + "GD_CLEAN.txt");
                  }else{
                      findFile = true;
                      log.addMessageLinePlusNewLine(res.getString("msgImport") + " GD_CLEAN.txt");
                      log.addMessageLinePlusNewLine("");
                      // The integer selects the file kind: 0 goes with GD_CLEAN.txt, 1 with
                      // GD_ISSUE.txt, 2 with GD_SOIL.txt, and 3 with interface type 2 files, which
                      // pass no stay or transaction type.
                      pairImportedAndErrors = importGDInformation(log, path + File.separatorChar + "GD_CLEAN.txt", customer, 0, isExportSecondary, stayClean, transactionTypeClean, hasKuaAdvanced, customerGarmentDispenser.isProcessOutscan(), customerGarmentDispenser.isProcessInscan(), bu, plantprocess.getPlant(), customerGarmentDispenser.getNoRegularOutscan() > 0, scanProcedures);
                      //get data
                      noOfImportedLinesPerFile = 0;                      
                      if(pairImportedAndErrors != null)
                      {
                          noOfImportedLinesPerFile = ((Integer)pairImportedAndErrors.get(0)).intValue();
                          noOfImportedLines += noOfImportedLinesPerFile;
                          noOfErrors += ((Integer)pairImportedAndErrors.get(1)).intValue();
                          int noErrorsPerFile = ((Integer)pairImportedAndErrors.get(1)).intValue();
                          int noReaded = ((Integer)pairImportedAndErrors.get(2)).intValue();
                          
                          //put to log
                          log.addMessageLinePlusNewLine("");
                          log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
                          log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
                          log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
                          log.addMessageLinePlusNewLine("");
                      }
                      
                      //move file in processed folder
                      try
                      {
                        renamedFile = new File(innitialPath + strCustomerNumber + File.separatorChar + "Processed" + File.separatorChar + "GD_CLEAN_" + ABSUtil.getTimestampToString((new Timestamp(System.currentTimeMillis()))) + ".txt");
                        errorMsg = res.getString("msgUnableToMove") + " GD_CLEAN.txt " + res.getString("msgToDir") + " Processed";
                        
                        //validate
                        deleteRenamedFileIfExists(renamedFile);
                        //do
                        boolean renamingFile = false;
                        renamingFile = file.renameTo(renamedFile);
                        if (!renamingFile) throw (new Exception("Error renaming file!"));
                        //logging
                        log.addMessageLinePlusNewLine(res.getString("Original_file_is_") + " " + renamedFile);
                      }                      
                      catch (Exception e) 
                      {
                      	log.addMessageLinePlusNewLine(errorMsg, 3);
                      }
                  }
                  
                  //GD_ISSUE.txt
                  file = new File(path + File.separatorChar + "GD_ISSUE.txt");
                  if(!file.exists())
                  {
                      log.addMessageLinePlusNewLine(res.getString("msgFile") + " " + path + File.separatorChar + "GD_ISSUE.txt");
                  }else{
					  findFile = true;
                      log.addMessageLinePlusNewLine(res.getString("msgImport") + " GD_ISSUE.txt");
                      log.addMessageLinePlusNewLine("");
                      pairImportedAndErrors = importGDInformation(log, path + File.separatorChar + "GD_ISSUE.txt", customer, 1, isExportSecondary, stayIssue, transactionTypeIssue, hasKuaAdvanced, customerGarmentDispenser.isProcessOutscan(), customerGarmentDispenser.isProcessInscan(), bu, plantprocess.getPlant(), customerGarmentDispenser.getNoRegularOutscan() > 0, scanProcedures);
                      //get data
                      noOfImportedLinesPerFile = 0;                      
                      if(pairImportedAndErrors != null)
                      {
                          noOfImportedLinesPerFile = ((Integer)pairImportedAndErrors.get(0)).intValue();
                          noOfImportedLines += noOfImportedLinesPerFile;
                          noOfErrors += ((Integer)pairImportedAndErrors.get(1)).intValue();
                          int noErrorsPerFile = ((Integer)pairImportedAndErrors.get(1)).intValue();
                          int noReaded = ((Integer)pairImportedAndErrors.get(2)).intValue();
                          
                          //put to log
                          log.addMessageLineOnlyInASCIIfile("");
                          log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
                          log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
                          log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
                          log.addMessageLineOnlyInASCIIfile("");
                      }
                      
                      //move file in processed folder
                      try
                      {
                        renamedFile = new File(innitialPath + strCustomerNumber + File.separatorChar + "Processed" + File.separatorChar + "GD_ISSUE_" + ABSUtil.getTimestampToString((new Timestamp(System.currentTimeMillis()))) + ".txt");
                        errorMsg = res.getString("msgUnableToMove") + " GD_ISSUE.txt " + res.getString("msgToDir") + " Processed";
                        
                        //validate
                        deleteRenamedFileIfExists(renamedFile);
                        //do
                        boolean renamingFile = false;
                        renamingFile = file.renameTo(renamedFile);
                        if (!renamingFile) throw (new Exception("Error renaming file!"));
                        //logging
                        log.addMessageLinePlusNewLine(res.getString("Original_file_is_") + " " + renamedFile);
                      }                      
                      catch (Exception e) 
                      {
                      	log.addMessageLinePlusNewLine(errorMsg, 3);
                      }
                  }
                  
                  //GD_SOIL.txt
                  file = new File(path + File.separatorChar + "GD_SOIL.txt");
                  if(!file.exists())
                  {
                      log.addMessageLinePlusNewLine(res.getString("msgFile") + " " + path + File.separatorChar + "GD_SOIL.txt");
                  }else{
					  findFile = true;
                      log.addMessageLinePlusNewLine(res.getString("msgImport") + " GD_SOIL.txt");
                      log.addMessageLinePlusNewLine("");
                      log.addMessageLinePlusNewLine("");
                      pairImportedAndErrors = importGDInformation(log, path + File.separatorChar + "GD_SOIL.txt", customer, 2, isExportSecondary, staySoil, transactionTypeSoil, hasKuaAdvanced, customerGarmentDispenser.isProcessOutscan(), customerGarmentDispenser.isProcessInscan(), bu, plantprocess.getPlant(), customerGarmentDispenser.getNoRegularOutscan() > 0, scanProcedures);
                      //get data
                      noOfImportedLinesPerFile = 0;                      
                      if(pairImportedAndErrors != null)
                      {
                          noOfImportedLinesPerFile = ((Integer)pairImportedAndErrors.get(0)).intValue();
                          noOfImportedLines += noOfImportedLinesPerFile;
                          noOfErrors += ((Integer)pairImportedAndErrors.get(1)).intValue();
                          int noErrorsPerFile = ((Integer)pairImportedAndErrors.get(1)).intValue();
                          int noReaded = ((Integer)pairImportedAndErrors.get(2)).intValue();
                          
                          //put to log
                          log.addMessageLineOnlyInASCIIfile("");
                          log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
                          log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
                          log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
                          log.addMessageLineOnlyInASCIIfile("");
                      }
                      
                      //move file in processed folder
                      try
                      {
                        renamedFile = new File(innitialPath + strCustomerNumber + File.separatorChar + "Processed" + File.separatorChar + "GD_SOIL_" + ABSUtil.getTimestampToString((new Timestamp(System.currentTimeMillis()))) + ".txt");
                        errorMsg = res.getString("msgUnableToMove") + " GD_SOIL.txt " + res.getString("msgToDir") + " Processed";
                        
                        //validate
                        deleteRenamedFileIfExists(renamedFile);
                        //do
                        boolean renamingFile = false;
                        renamingFile = file.renameTo(renamedFile);
                        if (!renamingFile) throw (new Exception("Error renaming file!"));
                        //logging
                        log.addMessageLinePlusNewLine(res.getString("Original_file_is_") + " " + renamedFile);
                      }                      
                      catch (Exception e) 
                      {
                      	log.addMessageLinePlusNewLine(errorMsg, 3);
                      }
                  }
              }else if(interfaceType == 2)  // import files named IMPORTKR or rYYYYMMDDHHmmss.dat
              {
            	  // Only an entry named TMP, in any case, is filtered out. Every other entry,
            	  // subdirectories included, goes through the name check below.
            	  FilenameFilter fileNameFilter = (dir, name) -> !"TMP".equalsIgnoreCase(name);
            	  
            	  File[] importFiles = file.listFiles(fileNameFilter);
            	  // Files are imported oldest first by last-modified time, so a later file's
            	  // changes are applied after an earlier one's.
            	  Arrays.sort(importFiles, (f1,f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
            	  
	              for(int idx = 0; idx < importFiles.length; ++idx) {
            		  String importFileName = importFiles[idx].getName();
            		  boolean invalidImportFileName = true;

            		  // By && / || precedence, IMPORTKR.dat is accepted whatever isEnhanced says,
            		  // while IMPORTKR.txt is accepted only when the dispenser is not enhanced.
            		  if(!customerGarmentDispenser.isEnhanced() && "IMPORTKR.txt".equalsIgnoreCase(importFileName)
                				|| "IMPORTKR.dat".equalsIgnoreCase(importFileName)) {
                			  invalidImportFileName = false;
                		  }
                		  else if ((importFileName.length() == 19)&&(importFileName.startsWith("r"))
                			&& (importFileName.endsWith(".dat"))) {
                			  invalidImportFileName = false;
                			  
            				//verify format
                		    String maskImportFileName = "yyyyMMddHHmmss";
                		    SimpleDateFormat sdfImportFileName  = new  SimpleDateFormat(maskImportFileName);
                			try {
	                		    // The name is "r", 14 digits and ".dat", 19 characters in all, so
	                		    // substring(1, 15) takes exactly the 14 digits for the
	                		    // yyyyMMddHHmmss mask.
	                		    String s = importFileName.substring(1, maskImportFileName.length()+1);
	                		    /*
	                		     * Parse the date string and check that it formats back unchanged
	                		     */
	                		    java.util.Date d = sdfImportFileName.parse (s);
	                		    // SimpleDateFormat is lenient by default, so an out-of-range field
	                		    // such as month 13 still parses by rolling into the next year.
	                		    // Formatting the result back and comparing it to the input rejects
	                		    // any such value.
	                		    String s2 = sdfImportFileName.format(d);
	                		    if(!s.equals(s2)) {
	                		    	invalidImportFileName = true;
	                		    }
							} catch (ParseException pEx) {
								invalidImportFileName = true;
							}
                		  }
                		  
                		  if(invalidImportFileName) {
            				//wrong file name format
            				log.addMessageLinePlusNewLine(res.getString("msgInvalidFileName") + " " + path + File.separatorChar + importFileName);
            				// A file with an invalid name is left in UPLOAD and marks the whole
            				// plant process with status 3, while the remaining files are still
            				// imported.
            				plantprocess.setStatus(3);
                		  }else {
	                	  File importFile = new File(file.getPath(),importFileName);
	                      findFile = true;
	                      log.addMessageLinePlusNewLine(res.getString("msgImport") + " " + importFileName);
		                  if(interfaceType == 2) {
		    	              pairImportedAndErrors = importGDInformation(log, path + File.separatorChar + importFileName, 
		    	            		  customer, 3, isExportSecondary, null, null, hasKuaAdvanced, customerGarmentDispenser.isProcessOutscan(), customerGarmentDispenser.isProcessInscan(), bu, plantprocess.getPlant(), customerGarmentDispenser.getNoRegularOutscan() > 0, scanProcedures);
		    	              // if error set failed or finished with errors.
		    	              if ( pairImportedAndErrors != null ) {
		    	              	// Status 3 is set when nothing from the file was imported and
		    	              	// status 6 when some lines were. Both apply only when
		    	              	// hasProcessedErrors is true.
		    	              	int importLineCounter = ( Integer ) pairImportedAndErrors.get(0);
				            	if(hasProcessedErrors)
				            	{
				            		if(importLineCounter == 0)
				            		{
				            			plantprocess.setStatus(3);
				            		}else
				            		{
				            			plantprocess.setStatus(6);
				            		}
				            	}
				            }
		                  }
		                  //get data
		                  noOfImportedLinesPerFile = 0;                      
		                  if(pairImportedAndErrors != null)
		                  {
		                      noOfImportedLinesPerFile = ((Integer)pairImportedAndErrors.get(0)).intValue();
		                      noOfImportedLines += noOfImportedLinesPerFile;
		                      int noErrorsPerFile = ((Integer)pairImportedAndErrors.get(1)).intValue();
		                      noOfErrors += noErrorsPerFile;
		                      int noReaded = ((Integer)pairImportedAndErrors.get(2)).intValue();
		                      
		                      //put to log
		                      log.addMessageLineOnlyInASCIIfile("\r\n");
		                      log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
		                      log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
		                      log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
		                      log.addMessageLineOnlyInASCIIfile("\r\n");
		                  }
	                  
		                  //move file in processed folder
		                  try
		                  {
		                  	// Everything from the last dot on is dropped and ".dat" is appended,
		                  	// so IMPORTKR.txt is also stored with a .dat extension. Names reaching
		                  	// this point always contain a dot.
		                  	renamedFile = new File(innitialPath + strCustomerNumber + File.separatorChar + "Processed" + File.separatorChar + 
		                  			importFileName.substring(0, importFileName.lastIndexOf('.')) + "_" + ABSUtil.getTimestampToString((new Timestamp(System.currentTimeMillis()))) + ".dat");
		                    errorMsg = res.getString("msgUnableToMove") + " " + importFileName + " " + res.getString("msgToDir") + " Processed";
		                    
		                    //validate
		                    deleteRenamedFileIfExists(renamedFile);
		                    //do
		                    boolean renamingFile = false;
		                    renamingFile = importFile.renameTo(renamedFile);
		                    if (!renamingFile) throw (new Exception("Error renaming file!"));
		                    //logging
		                    log.addMessageLinePlusNewLine(res.getString("Original_file_is_") + " " + renamedFile);
		                  }                      
		                  catch (Exception e) 
		                  {
		                  	log.addMessageLinePlusNewLine(errorMsg, 3);
		                  }
                	  }
	              }
              }else if(interfaceType == 5) // process log files, then gd2abs and gdscans files
              {
            	 	// import process log files to update GD transactions

				// get files that have "processlog" in name
				File directoryForLogs = new File(path);
				try {
					// The UPLOAD folder already exists here, so this mkdir normally does nothing.
					// Any failure is logged and ignored.
					directoryForLogs.mkdir();
				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				}
				final File[] listOfLogFiles = directoryForLogs.listFiles();
				// This sorts by pathname, so both passes below handle files in lexicographic name
				// order and not in arrival order.
				Arrays.sort(listOfLogFiles);
				
				// A folder holding only subdirectories is not counted as empty here. The loops
				// below simply skip those entries.
				if (listOfLogFiles.length == 0) {
					log.addMessageLinePlusNewLine(res.getString("msgNoFile") + " " + path);
				} else {					
					try {
						// loop through files and update the transactions of each line
						for (final File fileIt : listOfLogFiles) {
							if (!fileIt.isFile()) {
								continue;
							}
							boolean isErrorImportingLogFile = false;
							final String fileNamePL = fileIt.getName();
							// Only files whose lower-cased name contains "processlog" are read in
							// this pass.
							if (!fileNamePL.toLowerCase().contains("processlog")) {
								continue;
							}
							log.addMessageLinePlusNewLine(res.getString("msgImport") + " " + fileNamePL);

							final File filePL = new File(fileNamePL);
							BufferedReader bufferedReader = null;

							String importLine;
							errorMsg = "";

							long transactionID = 0;
							int crtLine = 0;

							// The log file is read with the charset from getAsciiCharset().
							final FileInputStream readingfile = new FileInputStream(path + File.separatorChar + filePL);
							final Charset asciiCharset = getAsciiCharset();
							bufferedReader = new BufferedReader(new InputStreamReader(readingfile, asciiCharset));
							
							importLine = null;

							try {
								while ((importLine = bufferedReader.readLine()) != null) {
									++crtLine;
									// read process log information
									try {
										// fields: transaction id; priority; unique notification id; field index; remark
										final String importline[] = importLine.split(";", -1);
										int i = 0;
										// transaction id
										transactionID = Long.parseLong(importline[i++]);
										
										// priority
										final int priority = Integer.parseInt(importline[i++]);
										
										// unique notification id
										String uniqueNotificationID = "";
										// Each optional field advances i whether it is filled or
										// blank, so every field keeps its fixed position: 0 id, 1
										// priority, 2 notification id, 3 field index, 4 remark.
										if (importline[i] != null && !"".equals(importline[i].trim())) {
											uniqueNotificationID = importline[i++];
										}
										else {
											i++;
										}
										
										// field index
										long fieldIndex = -1;
										// A blank field index stays -1.
										if (importline[i] != null && !"".equals(importline[i].trim())) {
											fieldIndex = Long.parseLong(importline[i++]);
										}
										else {
											i++;
										}
										
										// gdt remark
										String gdtremark = "";
										if (importline[i] != null && !"".equals(importline[i].trim())) {
											gdtremark = importline[i++];
										}
										else {
											i++;
										}
										
										// garment dispenser message id is not part of the line
										long garmentDispenserMessageID = -1;

										self(this).updateGDTTransForImportCustomer(transactionID, priority, uniqueNotificationID, fieldIndex, gdtremark, garmentDispenserMessageID);
									} catch (final ServerArchipelException ex) {
										ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
									}
								}
							} catch (final IOException e) {
								// An IOException ends reading of this file at the current line.
								// The file is still moved, but with the .ERR suffix. A
								// ServerArchipelException on one line is only logged, and reading
								// goes on with the next line.
								writeImportError(log, crtLine, importLine, String.valueOf(transactionID), res.getString("msgLineFormat"));
								isErrorImportingLogFile = true;
								ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
							} finally {
								try {
									if(bufferedReader != null)
										bufferedReader.close();
								} catch(final IOException ioe) {
									ExceptionHandlerServer.handle(ioe);
								}
							}

							// set Transactions to not import
							self(this).updateGDTTransactionNotImportForCustomer(fileNamePL);

							// move file in processed folder
							try {
								renamedFile = new File(innitialPath + strCustomerNumber + File.separatorChar
														+ "Processed" + File.separatorChar
														+ fileNamePL.substring(0, fileNamePL.lastIndexOf('.')) + "_"
														+ ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis()))
														+ (isErrorImportingLogFile ? ".ERR" : ".OK"));
								errorMsg = res.getString("msgUnableToMove") + " " + fileNamePL + " "
										+ res.getString("msgToDir") + " Processed";

								// validate
								deleteRenamedFileIfExists(renamedFile);
								// do
								boolean renamingFile = false;

								renamingFile = fileIt.renameTo(renamedFile);
								if (!renamingFile)
									throw (new Exception("Error renaming file!"));
								// logging
								log.addMessageLinePlusNewLine(res.getString("msgProcessedFile") + " "
										+ renamedFile);

								
								// create the path in case it doesn't exist anymore (i.e. after the last log file was
								// processed)
								try {
									directoryForLogs.mkdir();
								} catch (Exception ex) {
									ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
								}
							}
							catch (final Exception e) {
								log.addMessageLinePlusNewLine(errorMsg, 3);
							}
						}
					} catch (final Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
					}
					// import the gd2abs and gdscans files
					try {
						
						// get files that have "gd2abs" or "gdscans" in name
						for (final File fileIt : listOfLogFiles) {
							if (!fileIt.isFile()) {
								continue;
							}
							boolean isErrorImportingLogFile = false;
							final String fileName = fileIt.getName();
							// The match is on a substring, case-insensitive, so any file whose
							// name contains gd2abs or gdscans is imported.
							if (!fileName.toLowerCase().contains("gd2abs")
									&& !fileName.toLowerCase().contains("gdscans")) {
								continue;
							}
							
							file = new File(path + File.separatorChar + fileName);
							findFile = true;
							log.addMessageLinePlusNewLine("");
							log.addMessageLinePlusNewLine(res.getString("msgImport") + " " + fileName);
							ArrayList idConfigurations = null;
							// find the ID code configuration
							SelectionCriteria sc = new SelectionCriteria();
							sc.addCondition("packageType",1,Integer.valueOf(1),9);
							sc.addCondition("generateIDCodes",1,Boolean.valueOf(true),9);
							sc.addCondition("businessUnit",1,Long.valueOf(customer.getDefaultBU().getID()), 9);
							try {
								idConfigurations = pdUniqueIdConfiguration.getCollection(sc);
							}
							catch(Exception e){
								ExceptionHandlerServer.handleWithLogOnly(e, res.getString("msgFailToRetrieveIDConfig"));
								idConfigurations = null;
							}
							UniqueIdConfiguration idConfig = null;
							if(idConfigurations != null && !idConfigurations.isEmpty())
							{
								//find the one which generates the unique ID codes
								Iterator it = idConfigurations.iterator();
								while(it.hasNext() && idConfig == null)
								{
									UniqueIdConfiguration config = (UniqueIdConfiguration)it.next();
									if(config.isGenerateIDCodes())
									{
										idConfig = config;
									}
								}
							}

							// The gd2abs and gdscans files go through the ABS standard interface
							// import. The idConfig found above is not passed to it.
							pairImportedAndErrors = importGDInformationForABSStandardInterface(log, path + File.separatorChar + fileName, customer, customerGarmentDispenser, isExportSecondary);
							//get data
							noOfImportedLinesPerFile = 0;
							if(pairImportedAndErrors != null)
							{
								noOfImportedLinesPerFile = ((Integer)pairImportedAndErrors.get(0)).intValue();
								noOfImportedLines += noOfImportedLinesPerFile;
								noOfErrors += ((Integer)pairImportedAndErrors.get(1)).intValue();
								int noErrorsPerFile = ((Integer)pairImportedAndErrors.get(1)).intValue();
								int noReaded = ((Integer)pairImportedAndErrors.get(2)).intValue();

								//put to log
								log.addMessageLinePlusNewLine("");
								log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
								log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
								log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
								log.addMessageLinePlusNewLine("");
								//in special cases do additional logging
								if(pairImportedAndErrors.size() > 3)
								{
									int addOpOk = ((Integer)pairImportedAndErrors.get(3)).intValue();
									int changeOpOk = ((Integer)pairImportedAndErrors.get(4)).intValue();
									int deleteOpOk = ((Integer)pairImportedAndErrors.get(5)).intValue();
									int issueOpOk = ((Integer)pairImportedAndErrors.get(6)).intValue();

									log.addMessageLinePlusNewLine(String.valueOf(addOpOk) + " " + res.getString("msgAddedWearers"));
									log.addMessageLinePlusNewLine(String.valueOf(changeOpOk) + " " + res.getString("msgChangedWearers"));
									log.addMessageLinePlusNewLine(String.valueOf(deleteOpOk) + " " + res.getString("msgDeletedWearers"));
									log.addMessageLinePlusNewLine(String.valueOf(issueOpOk) + " " + res.getString("msgTotalIssue"));
									log.addMessageLinePlusNewLine("");
								}
							}
                  
                      
							//move file in processed folder
							try
							{
								renamedFile = new File(innitialPath + strCustomerNumber + File.separatorChar + 
										"Processed" + File.separatorChar + fileName.substring(0, fileName.lastIndexOf('.')) + "_" + ABSUtil.getTimestampToString((new Timestamp(System.currentTimeMillis()))) + ".txt");
								errorMsg = res.getString("msgUnableToMove") + " " + fileName + " " + res.getString("msgToDir") + " Processed";

								//validate
								deleteRenamedFileIfExists(renamedFile);
								//do
								boolean renamingFile = false;
								renamingFile = file.renameTo(renamedFile);
								if (!renamingFile) throw (new Exception("Error renaming file!"));
								//logging
								log.addMessageLinePlusNewLine(res.getString("Original_file_is_") + " " + renamedFile);
							}                      
							catch (Exception e) 
							{
								log.addMessageLinePlusNewLine(errorMsg, 3);
							}
						}
						} catch (final Exception e) {
							ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						}
				}
              }
              // WnC plus garment dispenser
              List<GarmentDispenser> specificGarmentDispensers = pdGarmentDispenser.getSpecificWnCGarmentDispensers(customer.getID());
              for (Iterator<GarmentDispenser> it = specificGarmentDispensers.iterator(); it.hasNext();)
              {
                GarmentDispenser gd = it.next();
                
                //<customer number>\WNC_<garment dispenser code>\UPLOAD and \Processed
                path = innitialPath + strCustomerNumber + File.separatorChar + "WNC_" + gd.getCode() + File.separatorChar + "UPLOAD" + File.separatorChar;
                file = new File(path);
                if (!file.exists() || !file.isDirectory())
                {
                  log.addMessageLinePlusNewLine(res.getString("msgWrongDir") + " " + path + "." + res.getString("msgNoFilesReceived"));
                  return;
                }
                processPath = innitialPath + strCustomerNumber + File.separatorChar + "WNC_" + gd.getCode() + File.separatorChar + "Processed";
                processedDir = new File(processPath);
                folderCreated = false;
                if(!processedDir.exists() || !processedDir.isDirectory()) {
                  folderCreated = processedDir.mkdir();
                  if(!folderCreated) throw new Exception("Failed to create dir!");
                }
                importGDForWalkNCloset(log, path, processPath, isExportSecondary);
              }
              // findFile is set only on the type 1, 2 and 5 paths. A run that imported only
              // Walk'n'Closet or WnC files returns here, without storing counts and without
              // reaching the commit below.
              if (!findFile)
              {
                return;
              }
              //update import status
              customerGarmentDispenser.setLastImport(new Date(System.currentTimeMillis()));
              // The counters are long but stored as int.
              customerGarmentDispenser.setNumberTransImported((int)noOfImportedLines);
              customerGarmentDispenser.setNumberErrors((int)noOfErrors);
              pdCustomerGarmentDispenser.storeInfo(customerGarmentDispenser);
              //clean data
              if(customerGarmentDispenser.getInterfaceI() != 3 &&
                  customerGarmentDispenser.getInterfaceI() != 4) {
            	  pdGDTransaction.updateExportCreatedToSent(customer.getID(), plantCodesWithKUAModule);
              }
              
              // Everything from this import is committed once, only after the status is stored.
              // Any exception that reaches the outer catch rolls the whole import back.
              Transaction.commit();               
          }else{
              log.addMessageLinePlusNewLine(res.getString("msgWrongDir") + " " + path + "." + res.getString("msgNoFilesReceived"));                
          }
        }
      catch (Exception e)
        {
        // errorMsg holds the last "unable to move" text set, or "" if no move was attempted before
        // the failure.
        log.addMessageLinePlusNewLine(errorMsg, 3);
        ExceptionHandlerServer.handle(e);
        Transaction.rollback();               
        }
      finally
      {
        // This always runs, including after the early returns, so each customer's section ends
        // with a line break in the ASCII log.
        log.addMessageLineOnlyInASCIIfile("\r\n");
      }
    }
    
  
  
    /**
     * The session is read when the instance is created. With prototype scope, each instance takes
     * the session current at that moment.
     */
    private Session session = AppServer.getCurrentSession();
    private IPDCustomer pdCustomer;
    private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
    private IPDGarmentDispenser pdGarmentDispenser;
    private IPDGDTransaction pdGDTransaction;
    private IPDUniqueIdConfiguration pdUniqueIdConfiguration;
    private IPDLanguage pdLanguage;
    private IPDPlant pdPlant;
	ABSResourceBundle res; 
    private Stay stayClean;
    private Stay stayIssue;
    private Stay staySoil;
    private TransactionType transactionTypeClean;
    private TransactionType transactionTypeIssue;
    private TransactionType transactionTypeSoil;
    private ArrayList plantCodesWithKUAModule;
    private Plant processPlant = null;

	/**
	 * When true, interface type 2 files set the plant process status after each import.
	 */
	private boolean hasProcessedErrors = false;

}
