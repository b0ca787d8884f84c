package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.ScanMgr;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.ScanService;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDGarmentDispenserMessage;
import obvatia.dal.garment.IPDImage;
import obvatia.dal.garment.IPDLocker;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDStandardInventory;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.product.IPDSizeType;
import obvatia.dal.scan.IPDDeliveryScan;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDRaggedItem;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;
import obvatia.util.SessionCache;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, because a run keeps state in fields such as
 * interfaceType and recordsUnimat and in the shared date formats.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {
	private static final String SPACE = " ";
	private static final String TAB = "\t";

	public static final String CRLF = "\r\n";
	public static final String FILE_IMP_UNIMAT = "IMP_UNI.txt";


	public static final String IMPORT_DIR = "UPLOAD";
	public static final String EXPORT_DIR = "DOWNLOAD";
	public static final String PROCESSED_DIR = "Processed";

	private ScanService scanService;
	private GarmentService garmentService;
	private HelperService helperService;
	
	/**
	 * The session is captured when the object is built, so the language and business unit come
	 * from the session current at construction.
	 */
	private Session session = AppServer.getCurrentSession();
	private IPDCustomer pdCustomer;
	private IPDWearerEmployment pdWearerEmployment;
	private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
	private IPDGarmentDispenser pdGarmentDispenser;
	private IPDGDTransaction pdGDTransaction;
	private IPDQualityGrade pdQualityGrade;
	private IPDUniqueItem pdUniqueItem;
	private IPDUniqueItemFlag pdUniqueItemFlag;
	private IPDUniqueItemNonPool pdUniqueItemNonPool;
	private IPDWearer pdWearer;
	private IPDScan pdScan;
	private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDProductSize pdProductSize;
	private IPDWearerFunction pdWearerFunction;
	private IPDStandardInventory pdStandardInventory;
	private IPDWearerInventory pdWearerInventory;
	private IPDRaggedItem pdRaggedItem;
	private IPDWorkOrder pdWorkOrder;
	private IPDSizeDefinition pdSizeDefinition;
	private IPDNonUniqueItem pdNonUniqueItem;
	private IPDUniqueIdConfiguration pdUniqueIdConfiguration;
	private IPDDeliveryVariations pdDeliveryVariations;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDStatus pdStatus;
	private IPDLocker pdLocker;
	private IPDProduct pdProduct;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDDepartment pdDepartment;
	private IPDLanguage pdLanguage;
	private IPDPlant pdPlant;
	private IPDCurrency pdCurrency;
	private IPDGarmentDispenserMessage pdGarmentDispenserMessage;
	private IPDInternetOrder pdInternetOrder;
	private IPDImage pdImage;
	private IPDSizeType pdSizeType;
	private IPDDeliveryScan pdDeliveryScan;
	
	ABSResourceBundle res;

	private Stay stayClean;
	private Stay stayIssue;
	private Stay staySoil;
	private Stay stayOutOfGD;
	private TransactionType transactionTypeClean;
	private TransactionType transactionTypeIssue;
	private TransactionType transactionTypeSoil;
	private TransactionType transactionTypeOutOfGD;

	private ArrayList plantCodesWithKUAModule;
	
	private ArrayList scanStatuses = null;
	private Plant processPlant = null;
	

	private static final int TABLE_TYPE_PRODUCT = 1;
	private static final int TABLE_TYPE_SIZE = 2;

	private int interfaceType;

	/**
	 * SimpleDateFormat is not thread-safe; these instances are only safe while one export runs per
	 * object.
	 */
	protected SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
	private ArrayList recordsUnimat = null;

	private long nG1;
	private long nG2;
	private ArrayList exportCustG1 = null;
	private ArrayList exportCustG2 = null;
	private ArrayList custImported = null;

	String dirPath = null;

	private boolean hasProcessedErrors = false;
	
	/**
	 * Messages use the session language with the JVM default country. If the KUA plant lookup
	 * fails, this is only logged and plantCodesWithKUAModule stays null.
	 */
	public GarmentDispenserInterface() throws ServerArchipelException {
		
		String languageCode = session.getCurrentLanguage().getCode(); 
	    Locale defaultLocale = Locale.getDefault();
	    String country = defaultLocale.getCountry();
	    // Locale language codes are lowercase.
	    languageCode = languageCode.toLowerCase();
	    res = ABSResourceBundle.getBundle("ServerMessages_Res", new Locale(languageCode, country));
	    
	    
	    try {
	    	plantCodesWithKUAModule = ServerMgr.getInstance().getPlantCodesFromLicenceHavingModule ("KUA");
	    }
	    catch (Exception e) {
	    	ExceptionHandlerServer.handleWithLogOnly(e, res.getString("msgCannotFindPlantsForKUA"));
	    }
	    
	    dirPath = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "UpdateGarmentDispenser";
	}
	
	/**
	 * Must be called before exportKRData, since it picks the record layout. The default 0 gives
	 * the non-Unimat layout.
	 */
	public void setInterfaceType(
			int interfaceType) {
		this.interfaceType = interfaceType;
	}

	
	/**
	 * Writes I_UPLOAD.TXT for one customer. The field interfaceType picks the format (3 or 4 give
	 * Unimat), while gdInterface is only passed on to the wearer export.
	 */
	public void exportKRData(CallbackObject progress,
							   long p_iCustomerID,  String GDCodeMin, String GDCodeMax, java.sql.Date issueDateMin, java.sql.Date issueDateMax, boolean exportWearers, boolean exportGarments, boolean exportFixedInfo, boolean includeAssignedGarments, int gdInterface)
	throws ServerArchipelException {
			
		long absLogProcessJobID = -1;
		int systemSettingLogDestination = 1; 
		

		ScheduledProcessLogFile log = null;
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(progress);
				
		Customer customer = null;
		BufferedWriter file = null;
		
		
		try{
				customer = pdCustomer.getCustomerMinimalInfo(p_iCustomerID);
			
				log = new ScheduledProcessLogFile("InitialUpload_ExportFixedInfo_Customer" + customer.getNumber(), ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())), absLogProcessJobID, systemSettingLogDestination, dirPath);
				proxyPL.startProcess();
				 
				
				String path;
				try {
					// The target root is a plant setting of the current business unit. If it is
					// missing, the run reports, logs and returns, and the finally block still
					// closes the log.
					path = AppServer.getInstance().getStringSettingValue (this.session.getCurrentBusinessUnit().getPlant(), "PATHFORTRANSFERGDINFO");
				}
				catch (Exception e) {
					proxyPL.setMessage(res.getString(" proxyPL_Message6") + " " + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_"));
					log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message6") + " " + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_"));
					proxyPL.endProcess(this.session);										
					
					ExceptionHandlerServer.handle(e);
					return;
				}
									
				// The layout is <setting>/<customer number>/DOWNLOAD; for customer 1001 this is
				// <setting>/1001/DOWNLOAD.
				path = path
						+ File.separatorChar
						+ customer.getNumber()
						+ File.separatorChar
						+ EXPORT_DIR;			
				
				File dir = new File(path);
				boolean folderCreated = false;
				// mkdirs also creates missing parents. A failure throws into the generic catch,
				// which reports and ends the run.
				if (!dir.isDirectory()) {
					folderCreated = dir.mkdirs();
					if (!folderCreated)
						throw new Exception("Failed to create file!");
				}
				
				path = dir.getPath();	
				
				
				String fileName = path + File.separatorChar + "I_UPLOAD.TXT";				
			
				// The export file is written in the ASCII charset.
				Charset asciiCharset = getAsciiCharset();
				
				
				try {
					file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
				}
				catch (Exception ex) {
					String errMsg = res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage();
					proxyPL.setMessage(errMsg);
					log.addMessageLinePlusNewLine(errMsg);
					
					proxyPL.endProcess(this.session);										
					
					ExceptionHandlerServer.handle(ex);
					return;
				}
								
				
				CustomerGarmentDispenser cgd = null;
								
				// interface types 3 and 4 use the Unimat record format
				if (interfaceType != 3 && interfaceType != 4) {
					// Header record: "000", 2-space filler, file name padded to 40, 2-space
					// filler, then the creation date and time.
					file.write("000"); // Record type
					file.write("  "); // filler
					String hlpStr = "I_UPLOAD.TXT";
					hlpStr = ABSUtil.rightPad(hlpStr, 40, ' ');				
					file.write(hlpStr); // file name !! must be 40 charackters long!
					file.write("  "); // filler
					Calendar cal = java.util.Calendar.getInstance();
				    file.write(ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.YEAR))) +
				    		  ABSUtil.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) +
				    		  ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) +
				    		  ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) +
				    		  ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE))) +
				    		  ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.SECOND)))); // creation date time
					file.write(CRLF);
					
					// cgd is only loaded for the non-Unimat layout. For types 3 and 4 it stays
					// null, which is why null is passed to exportGarmentsKR below.
					cgd = new CustomerGarmentDispenser(customer.getID());
					pdCustomerGarmentDispenser.loadInfo(cgd);
				}
				
				if (exportFixedInfo) {
					exportFixedInfo(proxyPL, log, file, p_iCustomerID, GDCodeMin, GDCodeMax, cgd);							
				}
				
				
				if (exportWearers) {
					exportWearersKR(proxyPL, log, file, p_iCustomerID, GDCodeMin, GDCodeMax, cgd, gdInterface);
				}
				
				if ((interfaceType == 3 || interfaceType == 4) && exportGarments) {
					exportGarmentsKR(proxyPL, log, file, p_iCustomerID, GDCodeMin, GDCodeMax, issueDateMin, issueDateMax, includeAssignedGarments, null);					
					
					// Called only for Unimat; unlike the exports above, it takes no file writer.
					exportProductPerWearerFunctionUnimat(proxyPL, log, p_iCustomerID);
				}
				
				// Sections follow call order: fixed info, then wearers, then garments, then the
				// trailer.
				if (interfaceType != 3 && interfaceType != 4) {
					if (exportGarments) {
						exportGarmentsKR(proxyPL, log, file, p_iCustomerID, GDCodeMin, GDCodeMax, issueDateMin, issueDateMax, includeAssignedGarments, cgd);					
					}
				}
				
				if (interfaceType == 3 || interfaceType == 4) {
					int nrExportedTrans = 0;
					// A null or empty record list gives a count of 0, and the "0" record is still
					// written.
					if (recordsUnimat != null && !recordsUnimat.isEmpty()) {
						nrExportedTrans = recordsUnimat.size(); 
					}
					// Unimat lead record, quoted and comma-separated: "0", date as yyyyMMdd, time
					// as HHmm, and the number of records that follow.
					file.write("\"0\"" + ",\"" + fmt.format(Calendar.getInstance().getTime()) + "\",");
					file.write("\""+ timeFormat.format(Calendar.getInstance().getTime())+"\",\""+nrExportedTrans + "\"");
					file.write(CRLF);
					
					// The count covers both passes below. Each pass keeps the list order within
					// its group.
					if (nrExportedTrans > 0) {
						// records not starting with "C" are written first, the "C" records after them
						Iterator it = recordsUnimat.iterator();
						while (it.hasNext()) {
							String lineUnimat = (String) it.next(); 
							if (!lineUnimat.startsWith("\"C\"")) {
								file.write(lineUnimat);
								file.write(CRLF);
							}
						}
						
						it = recordsUnimat.iterator();
						while (it.hasNext()) {
							String lineUnimat = (String) it.next(); 
							if (lineUnimat.startsWith("\"C\"")) {
								file.write(lineUnimat);
								file.write(CRLF);
							}
						}
						
					}
				}
				else {
					// The "999" trailer is only written for the non-Unimat layout.
					file.write("999" + CRLF);
				}
				proxyPL.setMessage(res.getString("msgExport_Fixed_Info") + " " +  customer.getNumber() + " " + res.getString("msgsuccesfully_created_in") + " " + fileName);
				log.addMessageLinePlusNewLine(res.getString("msgExport_Fixed_Info") + " " +  customer.getNumber() + " " + res.getString("msgsuccesfully_created_in") + " " + fileName);
			}
			catch (ProcessCancelledException e)	{	
			}
			catch (Exception e) {						
				ExceptionHandlerServer.handle(e);
				
				// The process is ended here, and the finally block ends it again.
				proxyPL.setMessage(res.getString(" proxyPL_Message87") + " " + e.getMessage());
				proxyPL.endProcess(this.session);										
				
				
				try {
					log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
				}
				catch (ServerArchipelException e1) {}
			}
			finally {
				// Runs on every path, including early returns and cancellation, so a partly
				// written file is still flushed and closed.
				if (file != null) {
					try  {
						file.flush();
						file.close();
					}
					catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, "");
					}
					
				}
				
				proxyPL.endProcess(this.session);
				if (log!=null) {
					try {
						log.end();
					}
					catch (ServerArchipelException e) {}
				}
			}
	}
	

    /**
     * Writes one semicolon-separated CSV for a customer. Every record starts with its type (10,
     * 12, 20, 30 or 50) and a 0, and ends with CRLF. The flags choose which record types are
     * written. The garment records come from either the non-pool query or the pool query,
     * depending on how the customer's dispenser is related.
     */
    public void exportInitialABSStandardOrWKNCData(CallbackObject progress, long customerID, String minGDCode, String maxGDCode,
            Date fromIssueDate, Date toIssueDate, boolean exportWearers, boolean exportGarments, boolean exportFixedInfo,
            boolean includeAssignedGarments, GarmentDispenser specificGD)
            throws ServerArchipelException {
        String path = "", fileName = "";
        Customer customer;
        long absLogProcessJobID = -1;
        int systemSettingLogDestination = 1;
        ScheduledProcessLogFile log = null;
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(progress);
        BufferedWriter file = null;
        // The same charset is used for writing and for the read-back, so the emptiness check
        // decodes what was written.
        Charset asciiCharset = getAsciiCharset();
        try {

            customer = pdCustomer.getCustomerMinimalInfo(customerID);

            log = new ScheduledProcessLogFile("InitialUpload_ExportFixedInfo" + "_Customer" + customer.getNumber(),
                    ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())), absLogProcessJobID,
                    systemSettingLogDestination, dirPath);

            proxyPL.startProcess();

            CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(customer.getID());
            pdCustomerGarmentDispenser.loadInfo(cgd);

            try {
                // The setting is read for the plant of the session's current business unit. If it
                // cannot be read, the run ends before any folder or file is created.
                path = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(),
                        "PATHFORTRANSFERGDINFO");
            } catch (Exception e) {
                proxyPL.setMessage(res.getString(" proxyPL_Message6") + " PATHFORTRANSFERGDINFO "
                        + res.getString("msgnot_defined_"));
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message6") + " PATHFORTRANSFERGDINFO "
                        + res.getString("msgnot_defined_"));
                proxyPL.endProcess(session);
                ExceptionHandlerServer.handle(e);
                return;
            }


            // Example: base folder B, customer number 123 and dispenser code X give
            // B/123/WNC_X/DOWNLOAD. Without a specific dispenser the path is B/123/DOWNLOAD.
            path = path + File.separatorChar + customer.getNumber() + ((specificGD != null) ? File.separatorChar + "WNC_" + specificGD.getCode() : "") + File.separatorChar + "DOWNLOAD";

            // create the path directory if it does not exists yet
            File dir = new File(path);
            boolean folderCreated = false;
            if (!dir.isDirectory()) {
                folderCreated = dir.mkdirs();
                if (!folderCreated) {
                    throw new Exception("Failed to create file!");
                }
            }

            // set the real path retrieved by the created folder.
            path = dir.getPath();

            // define the file name
            Calendar cal = Calendar.getInstance();
            // Builds year, month, day, hour and minute, each passed through fill2chars. Calendar
            // months start at 0, so March reads as 2 and the +1 turns it into 3.
            String nameDate = ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.YEAR)))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MONTH) + 1))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DATE)))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));
            // The name only goes down to the minute. Two runs for the same customer in the same
            // minute get the same file name.
            fileName = path + File.separatorChar + "INIT_" + nameDate + "_" + customer.getNumber() + ".csv";
            try {
                // The early return still passes through the finally block, so the log is ended
                // there too.
                file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
            } catch (Exception ex) {
                proxyPL.setMessage(res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
                log.addMessageLinePlusNewLine(res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
                proxyPL.endProcess(session);
                ExceptionHandlerServer.handle(ex);
                return;
            }

            // The bar has four units, one for each section: fixed info, wearers, non-pool garments
            // and pool garments. Every section calls incrementBar exactly once, in its if branch
            // or its else branch, so the bar always reaches 4.
            proxyPL.setNoOfUnitsBar(4);

            if (exportFixedInfo) {
                proxyPL.setMessage(res.getString("proxyPL_Message700"));
                log.addMessageLinePlusNewLine(res.getString("proxyPL_Message700"));

                ArrayList plpclist = pdProductListPerCustomer.getPLPCForGDABSStandardInitialUpload(customer.getID());

                if (!plpclist.isEmpty()) {
                    Iterator it = plpclist.iterator();
                    while (it.hasNext()) {
                        long plpcID = (Long) it.next();
                        ProductListPerCustomer plpc = new ProductListPerCustomer(plpcID);
                        pdProductListPerCustomer.load(plpc);

                        String sizeType = null;
                            sizeType = pdSizeType.getSizeTypeCodeForProduct(plpc.getProduct().getID());

                        // Type 10 record layout: customer number, product code, product
                        // description in the session language, size type code, and image code. The
                        // image code is left empty when the product has no image.
                        file.write("10" + ";" + "0" + ";" + customer.getNumber() + ";" + plpc.getProduct().getCode() + ";"
                                + plpc.getProduct().getDescription(session.getCurrentLanguage()) + ";"
                                + sizeType + ";");
                        if (plpc.getProduct().getImage() != null) {
                            file.write("" + plpc.getProduct().getImage().getCode());
                        }

                        file.write(";");

                        file.write("\r\n");

                        // check if all sizes should be included
                        if (plpc.getSizeDefinition().getCode().equals("*")) {
                            ArrayList productSizes = pdProductSize.getAllProductSizes(plpc.getProduct().getID());

                            if (productSizes != null && !productSizes.isEmpty()) {
                                for (Iterator iterator = productSizes.iterator(); iterator.hasNext();) {
                                    ProductSize ps = (ProductSize) iterator.next();
                                    int sequenceNumber = pdProductSize.getSequenceNumberForProductSizeWC(plpc.getProduct().getCode(),
                                            ps.getCode());
                                    file.write("12" + ";" + 0 + ";" + ps.getProduct().getCode() + ";" + ps.getCode()
                                            + ";" + sequenceNumber + ";");
                                    // Interface 6 adds the customer number as an extra field on
                                    // each size record.
                                    if (cgd.getInterfaceI() == 6) {
                                        file.write(String.valueOf(customer.getNumber()) + ";");
                                    }
                                    file.write("\r\n");
                                }
                            }
                        }
                        else {
                            // For a single size definition, one type 12 record is written. It
                            // takes its product and size fields from positions 0 and 1 of the
                            // returned list.
                            ArrayList productSizes = pdProductSize.getProductSizeForSizeDefinition(plpc.getProduct().getID(), plpc.getSizeDefinition().getID());

                            if (productSizes != null && !productSizes.isEmpty()) {
                                int sequenceNumber = pdProductSize.getSequenceNumberForProductSizeWC(plpc.getProduct().getCode(), plpc.getSizeDefinition().getCode());
                                file.write("12" + ";" + 0 + ";" + productSizes.get(0) + ";" + productSizes.get(1)
                                        + ";" + sequenceNumber + ";");
                                if (cgd.getInterfaceI() == 6) {
                                    file.write(String.valueOf(customer.getNumber()) + ";");
                                }
                                file.write("\r\n");
                            }
                        }
                    }
                }
                else {
                    proxyPL.setMessage("\t" + res.getString("proxyPL_Message701"));
                    log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message701"));
                }

                // Wearer function records (type 20) are written only for interface 6.
                if (cgd.getInterfaceI() == 6) {

                    ArrayList<WearerFunction> wFunctions = pdWearerFunction.getWearerFunctionsForWNCInitialExport(customerID);
                    if (wFunctions != null && !wFunctions.isEmpty()) {
                        for (Iterator iter = wFunctions.iterator(); iter.hasNext();) {
                            WearerFunction wf = (WearerFunction) iter.next();

                            file.write("20" + ";" + "0" + ";" + customer.getNumber() + ";" + wf.getCode() + ";"
                                    + wf.getDescription() + ";" + wf.getExportGDCode() + ";" + wf.getDefaultDispenseCredit() + ";" + "\r\n");
                        }
                    }
                    else {
                        proxyPL.setMessage("\t" + res.getString("proxyPL_Message701"));
                        log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message701"));
                    }
                }

                proxyPL.incrementBar();
            }

            else {
                proxyPL.incrementBar();
            }

            if (exportWearers) {

                proxyPL.setMessage(res.getString(" proxyPL_Message97"));
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message97"));

                List<Long> welist = pdWearerEmployment.getWEForABSStandardInitialUpload(customer.getID(), minGDCode, maxGDCode, (specificGD != null) ? specificGD.getID() : -1);

                if (!welist.isEmpty()) {
                    Iterator it = welist.iterator();
                    while (it.hasNext()) {
                        long weID = (Long) it.next();
                        WearerEmployment we = new WearerEmployment(weID);
                        pdWearerEmployment.load(we);

                        Wearer w = new Wearer(we.getWearer().getID());
                        pdWearer.load(w);

                        // Type 30 record layout: customer number, wearer number, full name,
                        // dispenser code, gender, a fixed 0, card number, first name, department
                        // number, cost center, active date, inactive date, dispense credit, and
                        // function code. Fields with no value are left empty.
                        file.write("30" + ";" + "0" + ";" + customer.getNumber() + ";" + w.getWearerNumber() + ";"
                                + w.getFullName() + ";" + we.getGarmentDispenser().getCode() + ";");

                        // gender
                        if (we.getWearer().getSex() == 'M') {
                            file.write("0" + ";");
                        }
                        else {
                            file.write("1" + ";");
                        }

                        // length
                        file.write("0" + ";");
                        if (we.getCardNumber() != null) {
                            file.write(we.getCardNumber());
                        }
                        file.write(";");

                        if (w.getFirstName() != null) {
                            file.write("" + w.getFirstName());
                        }
                        file.write(";");

                        // set the department number
                        if (we.getDistributionPoint().getDepartment() != null) {
                            file.write("" + we.getDistributionPoint().getDepartment().getNumber());
                        }
                        file.write(";");

                        // cost center
                        Department d = new Department(we.getDistributionPoint().getDepartment().getID());
                        pdDepartment.load(d);
                        if (d.getCostCenter().getCode() != null) {
                            file.write("" + d.getCostCenter().getCode());
                        }
                        file.write(";");

                        // A date is written only when it lies before the ABS max date. A date at
                        // or after the max date is left empty. java.sql.Date prints as yyyy-mm-dd.
                        if (w.getDateActive() != null && ABSUtil.compareSQLDates(w.getDateActive(), ABSUtil.getABSMaxDate()) < 0) {
                            file.write(w.getDateActive().toString());
                        }
                        file.write(";");
                        if (w.getDateInactive() != null && ABSUtil.compareSQLDates(w.getDateInactive(), ABSUtil.getABSMaxDate()) < 0) {
                            file.write(w.getDateInactive().toString());
                        }
                        file.write(";");

                        // A credit of zero or less is left empty.
                        if (we.getDispenseCredit() > 0) {
                            file.write("" + we.getDispenseCredit());
                        }
                        file.write(";");

                        if (we.getWearerFunction() != null) {
                            file.write("" + we.getWearerFunction().getCode());
                        }
                        file.write(";");

                        file.write("\r\n");
                    }
                }

                else {
                    proxyPL.setMessage("\t" + res.getString(" proxyPL_Message98"));
                    log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message98"));
                }

                proxyPL.incrementBar();
            }

            else {
                proxyPL.incrementBar();
            }

            // This flag decides which garment export runs. It is the non-pool block below or the
            // pool block further down, never both. Each block's else branch still increments the
            // bar.
            boolean isCustomerRelated = pdCustomerGarmentDispenser.isRelatedPoolCustomerGarmentDispenser(customerID);

            if (exportGarments && !isCustomerRelated) {

                proxyPL.setMessage(res.getString(" proxyPL_Message88"));
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message88"));

                List<UniqueItemNonPool> garments = pdWearerEmployment.getGarmentsInCirculationForABSStandardInitExport(customerID,
                        minGDCode, maxGDCode, fromIssueDate, toIssueDate, includeAssignedGarments, (specificGD != null) ? specificGD.getID() : -1);

                if (garments != null && !garments.isEmpty()) {
                    Iterator<UniqueItemNonPool> it = garments.iterator();
                    while (it.hasNext()) {
                        UniqueItemNonPool uinp = it.next();
                        WearerEmployment we = uinp.getWearerEmployment();

                        // When the dispenser uses secondary IDs, an item without a secondary ID
                        // gets no record at all. It is not written with its primary ID instead.
                        boolean bUseSecondayID = false;
                        if (we.getGarmentDispenser() != null) {
                            bUseSecondayID = we.getGarmentDispenser().isUseSecondaryID();
                        }
                        if(bUseSecondayID && uinp.getSecondaryID() == null) {
                            continue;
                        }
                        file.write("50" + ";" + "0" + ";");

                        if (bUseSecondayID) {
                            file.write(uinp.getSecondaryID());
                        }
                        else {
                            file.write(uinp.getPrimaryID());
                        }

                        file.write(";");

                        // The secondary ID goes in the second column only when the first column
                        // holds the primary ID. So a secondary ID never appears twice on one line.
                        if (!(uinp.getSecondaryID() == null) && !uinp.getSecondaryID().isEmpty() && !bUseSecondayID) {
                            file.write(uinp.getSecondaryID());
                        }

                        file.write(";");

                        // pool flag
                        if (uinp.getPoolItem() == 1 || uinp.getWearerEmployment().getWearer().isDummyForPool()) {
                            file.write("1");
                        }
                        else {
                            file.write("0");
                        }

                        file.write(";");

                        file.write(uinp.getProduct().getCode() + ";" + uinp.getSizeDefinition().getCode() + ";"
                                + customer.getNumber() + ";");
                        // set the wearer number if available
                        if (uinp.getWearerEmployment().getWearer().getWearerNumber() > 0 && !uinp.getWearerEmployment().getWearer().isDummyForPool()) {
                            file.write(Long.toString(uinp.getWearerEmployment().getWearer().getWearerNumber()));
                        }

                        file.write(";");

                        file.write(uinp.getWearerEmployment().getGarmentDispenser().getCode() + ";");

                        // This value is inverted: a customer-owned item is written as 0, any other
                        // item as 1.
                        if (uinp.isCustomerOwned()) {
                            file.write("0" + ";");
                        }
                        else {
                            file.write("1" + ";");
                        }

                        if (uinp.getUniqueItemFixedInfo().getLastIssueDate() != null) {
                            file.write(uinp.getUniqueItemFixedInfo().getLastIssueDate().toString());
                        }

                        file.write(";");

                        // A wash total of 0 is written. Only a negative total is left empty.
                        if (uinp.getWashesTotal() >= 0) {
                            file.write("" + uinp.getWashesTotal());
                        }

                        file.write(";");

                        file.write("\r\n");
                    }
                }

                else {
                    proxyPL.setMessage("\t" + res.getString(" proxyPL_Message89"));
                    log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message89"));
                }

                proxyPL.incrementBar();
            }

            else {
                proxyPL.incrementBar();
            }

            if (exportGarments && isCustomerRelated) {

                proxyPL.setMessage(res.getString(" proxyPL_Message88"));
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message88"));

                List<Long> uiIDs = pdWearerEmployment.getPoolItemForExportGarments(customerID, minGDCode, maxGDCode,
                        fromIssueDate, toIssueDate, (specificGD != null) ? specificGD.getID() : -1);
                // When no specific dispenser is given, the customer's pool dispenser decides
                // whether secondary IDs are used. If no dispenser is found, the primary ID is
                // written.
                GarmentDispenser gd = specificGD != null ? specificGD : pdGarmentDispenser.getGarmentDispenserForCustomerPool(customerID);
                boolean bUseSecondayID = gd!=null && gd.isUseSecondaryID();
                if (uiIDs != null && !uiIDs.isEmpty()) {
                    Iterator<Long> it = uiIDs.iterator();
                    while (it.hasNext()) {
                        long uniqueItemID = it.next();
                        UniqueItemPool uniqueItemPool = new UniqueItemPool(uniqueItemID);
                        pdUniqueItem.load(uniqueItemPool);
                        pdUniqueItem.loadSecondaryIDInfo(uniqueItemPool);
                        if(bUseSecondayID && uniqueItemPool.getSecondaryID() == null) {
                            continue;
                        }
                        // Pool items use the same type 50 layout. The distribution point number
                        // takes the place of the wearer number, and the pool flag comes only from
                        // the item itself.
                        file.write("50" + ";" + "0" + ";");
                        if (bUseSecondayID) {
                            file.write(uniqueItemPool.getSecondaryID());
                        }
                        else {
                            file.write(uniqueItemPool.getPrimaryID());
                        }
                        file.write(";");

                        if (!(uniqueItemPool.getSecondaryID() == null) && !"".equals(uniqueItemPool.getSecondaryID()) && !bUseSecondayID) {
                            file.write(uniqueItemPool.getSecondaryID());
                        }

                        file.write(";");

                        // pool flag
                        if (uniqueItemPool.getPoolItem() == 1) {
                            file.write("1");
                        }
                        else {
                            file.write("0");
                        }

                        file.write(";");

                        file.write(uniqueItemPool.getProduct().getCode() + ";" + uniqueItemPool.getSizeDefinition().getCode() + ";"
                                + customer.getNumber() + ";");
                        if (uniqueItemPool.getDistributionPoint().getDistributionPointNumber() > 0) {
                            file.write(uniqueItemPool.getDistributionPoint().getDistributionPointNumber() + ";");
                        }

                        file.write(";");

                        if (uniqueItemPool.isCustomerOwned()) {
                            file.write("0" + ";");
                        }
                        else {
                            file.write("1" + ";");
                        }

                        if (uniqueItemPool.getUniqueItemFixedInfo().getLastIssueDate() != null) {
                            file.write(uniqueItemPool.getUniqueItemFixedInfo().getLastIssueDate().toString());
                        }

                        file.write(";");

                        if (uniqueItemPool.getWashesTotal() >= 0) {
                            file.write("" + uniqueItemPool.getWashesTotal());
                        }

                        file.write(";");

                        file.write("\r\n");
                    }
                }
                else {
                    proxyPL.setMessage("\t" + res.getString(" proxyPL_Message89"));
                    log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message89"));
                }

                proxyPL.incrementBar();

            }

            else {
                proxyPL.incrementBar();
            }

            // The writer is flushed and closed before the read-back below, so the check sees every
            // record. The file is never null here, because a failed open returns earlier.
            if (file != null) {
                try {
                    file.flush();
                    file.close();
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }
            }

            // remove the file again when nothing was written to it
            FileInputStream fis = new FileInputStream(fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(fis, asciiCharset));
            if(bf.readLine() == null) {

                File renamedFile = new File(fileName);
                boolean removedFile = false;
                if (renamedFile.exists()) {
                    if (bf != null) {
                        try {
                            // The reader is closed before the delete, because on some platforms a
                            // file that is still open cannot be deleted. The later close at the
                            // end of the method then acts on a reader that is already closed,
                            // which has no effect.
                            bf.close();
                        } catch (Exception e) {
                            ExceptionHandlerServer.handleWithLogOnly(e, "");
                        }
                    }
                    removedFile = renamedFile.delete();
                    if (!removedFile) {
                        throw new Exception("Error deleting file!");
                    }
                }
            }
            else {
                proxyPL.setMessage(res.getString("msgExport_Fixed_Info") + " " + customer.getNumber() + " " + res.getString("msgsuccesfully_created_in") + " " + fileName);
                log.addMessageLinePlusNewLine(res.getString("msgExport_Fixed_Info") + " " + customer.getNumber() + " " + res.getString("msgsuccesfully_created_in") + " " + fileName);
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }
            }

        } catch (ProcessCancelledException p) {
            ;
        } catch (Exception ex) {
            // Any other failure is handled and reported, including a folder that cannot be created
            // or a failed delete. The return still lets the finally block end the log.
            ExceptionHandlerServer.handle(ex);
            proxyPL.setMessage(res.getString(" proxyPL_Message87") + " " + ex.getMessage());
            proxyPL.endProcess(session);
            try {
                if (log != null) {
                    log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + ex.getMessage());
                }
            } catch (ServerArchipelException e) {
            }
            return;
        } finally {
            // This runs after every path, including the early returns, so the progress is always
            // ended and the log is always closed.
            proxyPL.endProcess(session);
            if(log != null) {
                try {
                    log.end();
                }
                catch(ServerArchipelException e) {
                }
            }
        }
    }

	/**
	 * Flag all transactions as sent
	 */
	public void exportFlagAsSend(ProxyCallbackProgressListener proxyPL,
								 long customerID, String minGDCode, String maxGDCode) throws ServerArchipelException
	{
		try 
		{
		    SelectionCriteria sc = null;
		    sc = new SelectionCriteria();
	        sc.addCondition("customer", 1, customerID, 9);
			sc.addCondition("garmentDispenserCode", 4, minGDCode, 9);
			sc.addCondition("garmentDispenserCode", 5, maxGDCode, 9);
			java.util.Date today = new Date(System.currentTimeMillis());
			sc.addCondition("creationDate", 5, today, 9);

            ArrayList possibleStatuses = new ArrayList();
            possibleStatuses.add("10");
            possibleStatuses.add("11");
            possibleStatuses.add("20");
			sc.addCondition("possibleStatuses", 1, possibleStatuses, 9);	

			ArrayList gdTransaction = pdGDTransaction.getCollection(sc);

			Iterator it = gdTransaction.iterator();
			// Resolved once and reused for every transaction. All selected transactions in status
			// "10", "11" or "20" move to status "30" of group "GD".
			Status statusExported = new Status(AppServer.getInstance().getStatusID("GD", "30",session.getLocale()));
			while (it.hasNext())
			{
				GDTransaction gdtransaction = (GDTransaction) it.next();
				
				gdtransaction.setStatus(statusExported);
				
				// A failing store is handled and the loop goes on. Transactions already stored
				// keep the new status, so a partial update is possible.
				try 
				{
					pdGDTransaction.store(gdtransaction);
				} catch (Exception e) 
				{
					ExceptionHandlerServer.handle(e);
				}
			}
			proxyPL.setMessage(res.getString("msgUpdateAsSent"));

		} catch (ProcessCancelledException pce)
		{
			throw pce;
			
		} catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
			proxyPL.setMessage(res.getString("proxyPL_Message87")+" "+e.getMessage());
			proxyPL.endProcess(session);
		}
	}

	/**
	 * Export fixed info: garment dispensers, products, sizes and wearer functions
	 */
	public void exportFixedInfo(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile log, BufferedWriter file, long customerID,
			String minGDCode, String maxGDCode, CustomerGarmentDispenser cgd ) throws IOException, ServerArchipelException 
	{

		Customer customer = pdCustomer.getCustomerMinimalInfo(customerID);
		
		proxyPL.setMessage(res.getString("proxyPL_Message700"));
		log.addMessageLinePlusNewLine(res.getString("proxyPL_Message700"));
		long plantLanguageID = session.getCurrentBusinessUnit().getPlant().getLanguage().getID();

		// garment dispensers, products and sizes
		// are not exported for interface types 3 and 4
		if (interfaceType != 3 && interfaceType != 4) 
		{
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message703"));
			ArrayList garmentDispensers = pdGarmentDispenser.getGarmentDispensersForInitialUpload(customerID, minGDCode, maxGDCode);
			if (garmentDispensers == null || garmentDispensers.isEmpty()) 
			{
				proxyPL.setMessage("\t" + res.getString("proxyPL_Message701"));
				log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message701"));
			}
			proxyPL.setNoOfUnitsBar(garmentDispensers.size());
			Iterator it = garmentDispensers.iterator();
			while (it.hasNext()) 
			{
				GarmentDispenser gd = (GarmentDispenser) it.next();
				proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message702") + " " + gd.getDispenserNumber());
				log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message702") + " " + gd.getDispenserNumber());
				// Fixed-width record "700": dispenser number in 2 columns, customer number in 12
				// columns, then CRLF.
				file.write("700");
				String hlpStr = String.valueOf(gd.getDispenserNumber());
				file.write(ABSUtil.rightPad(hlpStr, 2, ' '));
				hlpStr = String.valueOf(customer.getNumber());
				// A longer customer number keeps only its first 12 characters and is logged. A
				// 13-digit number loses its last digit.
				if (hlpStr.length() > 12) 
				{
					proxyPL.setMessage("\t\t" + res.getString(" proxyPL_Message120") + " " + res.getString("proxyPL_Message712"));
					log.addMessageLinePlusNewLine("\t\t" + res.getString(" proxyPL_Message120") + " "
							+ res.getString("proxyPL_Message712"));
					hlpStr = hlpStr.substring(0, 12);
				}
				file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
				file.write("\r\n");
				proxyPL.incrementBar();
			}
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message704"));
			ArrayList products = pdProductListPerCustomer.getPLPCForInitialUpload(customerID, plantLanguageID);
			if (products == null || products.isEmpty()) 
			{
				proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message705"));
				log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message705"));
			}
			proxyPL.setNoOfUnitsBar(products.size());
			Language plantLanguage = session.getCurrentBusinessUnit().getPlant().getLanguage();
			Iterator it1 = products.iterator();
			while (it1.hasNext()) 
			{
				Product p = (Product) it1.next();
				String prodDesc = "";
				// Uses the long description in the plant language when present and non-empty,
				// else the short one: the product list is fetched in the plant language.
				if (p.getLongDescription(plantLanguage) != null && p.getLongDescription(plantLanguage).getDescription() != null
						&& !"".equals((p.getLongDescription(plantLanguage)).getDescription()))
				{
					prodDesc = (p.getLongDescription(plantLanguage)).getDescription();
				} 
				else 
				{
					prodDesc = (p.getDescription(plantLanguage)).getDescription();
				}
				if (prodDesc == null)
					prodDesc = "";
				// Record "100" has a 30-column description field, so longer text is cut at 30
				// characters.
				if (prodDesc.length() > 30)
					prodDesc = prodDesc.substring(0, 30);
					
				proxyPL.setMessage("\t\t" + res.getString("Product") + " " + p.getCode() + " " + prodDesc);
				log.addMessageLinePlusNewLine("\t\t" + res.getString("Product") + " " + p.getCode() + " " + prodDesc);
				file.write("100");
				String hlpStr = p.getCode();
				file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
				file.write(ABSUtil.rightPad(prodDesc, 30, ' '));
				file.write("\r\n");
				proxyPL.incrementBar();
			}
			// export product sizes
			if (!products.isEmpty()) 
			{
				proxyPL.setMessage("\t" + res.getString("proxyPL_Message706"));
				proxyPL.setNoOfUnitsBar(products.size());
				Iterator it2 = products.iterator();
				while (it2.hasNext()) 
				{
					Product p = (Product) it2.next();
					proxyPL.setMessage("\t\t" + res.getString("Product") + " " + p.getCode());
					log.addMessageLinePlusNewLine("\t\t" + res.getString("Product") + " " + p.getCode());
					long productID = p.getID();
					List sizes = null;
					// Special-size products export every size of the product. Other products
					// export only the sizes on the customer's product list.
					if (p.isSpecialSize()) 
					{
						sizes = pdProductSize.loadAll(productID);
					} 
					else 
					{
						sizes = pdProductListPerCustomer.getPLPCSizesForInitialUpload(customerID, productID);
					}
					if (sizes != null && !sizes.isEmpty()) 
					{
						Iterator iSize = sizes.iterator();
						// export records only for existing sizes
						int sizeExported = 0; 
						while (iSize.hasNext()) 
						{
							SizeDefinition s = (SizeDefinition) iSize.next();
							// The "*" size is never exported. A product whose only size is "*"
							// counts as having no sizes.
							if (!"*".equals(s.getCode())) 
							{
								proxyPL.setMessage("\t\t\t" + res.getString("proxyPL_Message722") + " " + s.getCode());
								log.addMessageLinePlusNewLine("\t\t\t" + res.getString("proxyPL_Message722")
										+ " " + s.getCode());
								file.write("300");
								String hlpStr = p.getCode();
								file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
								hlpStr = s.getCode();
								file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
								file.write("\r\n");
								sizeExported++;
							}
						}
						if (sizeExported == 0) 
						{
							proxyPL.setMessage("\t\t\t" + res.getString("proxyPL_Message707"));
							log.addMessageLinePlusNewLine("\t\t\t" + res.getString("proxyPL_Message707"));
						} 
						else 
						{
							// The bar advances only for products with at least one exported size,
							// so it may stop short of products.size().
							proxyPL.incrementBar();
						}
					} 
					else 
					{
						proxyPL.setMessage("\t\t\t" + res.getString("proxyPL_Message707"));
						log.addMessageLinePlusNewLine("\t\t\t" + res.getString("proxyPL_Message707"));
					}
				}
			}
	
		}
		// export wearer functions
		// for interface types 3 and 4 wearer functions are not exported here
		if (interfaceType != 3 && interfaceType != 4) 
		{
			proxyPL.setMessage("\t" + res.getString("proxyPL_Message708"));
			SelectionCriteria sc = new SelectionCriteria();
	        sc.addCondition("customer_id", 1, customerID, 9);
	

			ArrayList wearerFunctions = pdWearerFunction.getCollection(sc);
		
			if (wearerFunctions == null || ( wearerFunctions.isEmpty()) ){
				proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message709"));
				log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message709"));
			}
			else{
				proxyPL.setNoOfUnitsBar(wearerFunctions.size());
				Iterator it3 = wearerFunctions.iterator();
				while (it3.hasNext()) 
				{
					WearerFunction wf = (WearerFunction) it3.next();
					proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message710")
							+ " " + wf.getCode() + " " + wf.getDescription());
					log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message710")
							+ " " + wf.getCode() + " " + wf.getDescription());
					ArrayList stdInv = pdStandardInventory.getStdInventoriesForInitialUpload(wf.getID());
						// A wearer function without standard inventory still gets one "200"
						// record, with a blank 12-column product and credit "00".
						if (stdInv == null || stdInv.isEmpty()) 
							{
							file.write("200");
							String hlpStr = "";
					
							if (wf.getExportGDCode() != null && !"".equals(wf.getExportGDCode())){
								hlpStr = wf.getExportGDCode();
							}
							else{
								hlpStr = wf.getCode();
							}					
							// The function code field is 6 columns. A non-empty export GD code
							// takes precedence over the function's own code.
							file.write(ABSUtil.rightPad(hlpStr, 6, ' '));
							hlpStr = wf.getDescription();
							file.write(ABSUtil.rightPad(hlpStr, 30, ' '));
							hlpStr = "0";
							file.write(hlpStr);
							hlpStr = "";
							file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
							hlpStr = "0";
							file.write(ABSUtil.LeftPad(hlpStr, 2, '0'));
							file.write("\r\n");
							}
					
					else{
						Iterator it4 = stdInv.iterator();
						while (it4.hasNext()){
							StandardInventory sy = (StandardInventory)it4.next();
							file.write("200");
							String hlpStr = "";
					
							if (wf.getExportGDCode() != null && !"".equals(wf.getExportGDCode())){
								hlpStr = wf.getExportGDCode();
							}
							else{
								hlpStr = wf.getCode();
							}					
							file.write(ABSUtil.rightPad(hlpStr, 6, ' '));
							hlpStr = wf.getDescription();
							file.write(ABSUtil.rightPad(hlpStr, 30, ' '));
							hlpStr = "0";
							file.write(hlpStr);
							
							if(sy.getProduct().getLegacyProductCode() == null){
								hlpStr = sy.getProduct().getCode(); 
							}
							else{
								hlpStr = sy.getProduct().getLegacyProductCode();
							}
							
							file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
							hlpStr = String.valueOf(sy.getDispenseCredit()); 
							// Dispense credit is zero-filled to 2 columns, e.g. 5 becomes "05".
							file.write(ABSUtil.LeftPad(hlpStr, 2, '0'));
							file.write("\r\n");
						}
					}
					
					proxyPL.incrementBar();
				}
			}
		}
		// Department and distribution point data go into the same file after the wearer functions,
		// and only for interface type 2 with an enhanced customer dispenser.
		if (interfaceType == 2 && cgd != null && cgd.isEnhanced())
		{	
		    exportDepartmentData(log, customer, file);
		    exportDistributionPointData(log, customer, file);
                }
	}

    /**
     * Builds the wearer function and product per wearer function records for Unimat
     */
    private void exportProductPerWearerFunctionUnimat(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile log, long customerID)
    throws ServerArchipelException
    {
        // list of records which will be saved into export file
        if (recordsUnimat == null){
            // Records pile up across calls on this instance and are never cleared here, so
            // repeated runs on one instance append to the earlier records.
            recordsUnimat = new ArrayList();
        }


        proxyPL.setMessage("\t" + res.getString("proxyPL_Message708"));
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer_id", 1, customerID, 9);

        Customer cust = null;
        try {
        	cust = pdCustomer.getCustomerMinimalInfo(customerID);
        }
        catch (Exception ex){
        	ExceptionHandlerServer.handle(ex);	
        }

        ArrayList wearerFunctions = pdWearerFunction.getCollection(sc);

        if (wearerFunctions == null || (wearerFunctions.isEmpty())) {
            proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message709"));
            log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message709"));
        }
        else
            {
            proxyPL.setNoOfUnitsBar(wearerFunctions.size());
            Iterator it3 = wearerFunctions.iterator();
            while (it3.hasNext()) {
                WearerFunction wf = (WearerFunction) it3.next();
                proxyPL.setMessage("\t\t" + res.getString("proxyPL_Message710") + " "
                                   + wf.getCode() + " " + wf.getDescription());
                log.addMessageLinePlusNewLine("\t\t" + res.getString("proxyPL_Message710") + " "
                                   + wf.getCode() + " " + wf.getDescription());

                long wearerNr = 0;
                long wearerID = -1;
                // A wearer function needs a pool dummy wearer. Without one it is logged and
                // skipped with no records written.
                if (wf.getDummyForPoolWearer()!= null) {
                    wearerNr =  wf.getDummyForPoolWearer().getWearerNumber();
                    wearerID = wf.getDummyForPoolWearer().getID();
                    
                    // take first garmDispCode for wearer			
	    			String garmCode = pdGarmentDispenser.getFirstGarmentDispenserCodeFromWearer(wearerID);
	    			// Falls back to the customer's first dispenser code when the wearer has none.
	    			if (garmCode == null || "".equals(garmCode)){
	    				// wearer has not any garmentDispenser - take first GD of the customer
	    				garmCode = pdGarmentDispenser.getFirstGarmentDispenserCode(customerID, false);
	    			}
	    			
                    // A dispenser code with any non-digit character skips the whole function, both
                    // its "A" record and its "C" records.
                    if (!ABSUtil.containsJustDigits(garmCode) ) {
                        log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
                                              + garmCode + " " + res.getString("GarmentDisp_NotNumeric2"));
                        // Every path increments the bar once per wearer function, so it reaches
                        // wearerFunctions.size().
                        proxyPL.incrementBar();
                        continue;
                    }

					Wearer wearer = new Wearer();
		            if (wf.getDummyForPoolWearer()!= null)
		            {
						wearer = wf.getDummyForPoolWearer();
						try
						{
							pdWearer.loadInfo(wearer);
						} catch (Exception ex)
						{
							log.addMessageLinePlusNewLine("\t" + res.getString("msgErrorWhenLoadWearerInfo")+ " " + wf.getDummyForPoolWearer().getWearerNumber());
							// A failed wearer load is only logged. The record is still built from
							// whatever the wearer object holds.
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
						}
		            }
                    // add wearerFunction record
					String hlpStr =
						getAddWearerFunction(wearerNr, wearer, garmCode,
							(wf.getExportGDCode() != null && !wf.getExportGDCode().isEmpty()) ? wf.getExportGDCode() : (wf.getCode() != null && !wf.getCode().isEmpty()) ? wf.getCode() : "",
									cust, -1, log);
                    recordsUnimat.add(hlpStr);

                    ArrayList stdInv = pdStandardInventory.getStdInventoriesForInitialUpload(wf.getID());
						if (stdInv != null && !stdInv.isEmpty()) 							{
							Iterator it4 = stdInv.iterator();
							while (it4.hasNext())
							{
								StandardInventory sy = (StandardInventory)it4.next();
                                // The two branches leave prodcode as the legacy code when it is
                                // neither null nor empty, otherwise as the product code. In the
                                // "200" records an empty legacy code is written as is.
                                String prodcode;
								if(sy.getProduct().getLegacyProductCode() == null){
									prodcode = sy.getProduct().getCode();
								}
								else{
									prodcode = sy.getProduct().getLegacyProductCode();
								}		
								if(sy.getProduct().getLegacyProductCode() != null && !"".equals(sy.getProduct().getLegacyProductCode())){
									prodcode = sy.getProduct().getLegacyProductCode();
								}
								else{
									prodcode = sy.getProduct().getCode();
								}							
								
								hlpStr = getAddProductWearerFunction(
										(wf.getExportGDCode() != null && !wf.getExportGDCode().isEmpty()) ? wf.getExportGDCode() : (wf.getCode() != null && !wf.getCode().isEmpty()) ? wf.getCode() : "",
									prodcode, garmCode, -1, log);
								recordsUnimat.add(hlpStr);
							}
						}
        	              proxyPL.incrementBar();	
                }
                else
                    {
                    log.addMessageLinePlusNewLine("\t" + res.getString("WearerFunctionCode") + " "
                                      + wf.getCode() + " " + res.getString("msgErrorDummyWearer"));
                    proxyPL.incrementBar();
                    continue;
                }
            }
        }
    }

	/**
	 * Builds the wearer function record for the export file
	 */
private String getAddWearerFunction(long wearerNumber, Wearer wer, String garmDispCode,
				String funcCode, Customer customer, long gdID, ScheduledProcessLogFile log)
        throws ServerArchipelException
    {
       	// Comma-separated record of quoted fields, starting with type "A".
       	String hlpStr = "\"A\",";
        try 
		{ 
			hlpStr += getWearerNumber(wearerNumber, gdID, log);
			hlpStr += getAdminNr(wer, gdID, log);
            hlpStr += getGarmDispenser(garmDispCode, gdID, log);
            hlpStr += getFunctionCode(funcCode, gdID, log);

	        String desc = "";

            // The description comes from the first wearer function found with this code for the
            // customer. It stays empty when funcCode is empty or nothing matches.
            if(funcCode != null && !"".equals(funcCode)){

                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("code", 1, funcCode, 9);
                sc.addCondition("customer", 1, customer.getID(), 9);

                ArrayList wf = pdWearerFunction.getShortCollection(sc);
                if (wf != null){
                    Iterator itwf = wf.iterator();
                    if(itwf.hasNext())
					{
                        WearerFunction wearerfunction = (WearerFunction)itwf.next();
                        if (wearerfunction.getDescription() != null) {
                            desc = wearerfunction.getDescription();
                        }
                    }
                }
            }

            hlpStr += "\"" + desc + "\",";
            hlpStr += getCustNr(customer, gdID, log);
            // The last field is an empty quoted value with no comma after it, so the record needs
            // no trimming.
            hlpStr += "\"\"";
        } catch(Exception e) 
		{
            // On failure the part built so far is returned, and the caller still adds it to
            // recordsUnimat.
            try 
			{
                ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSUtil.getPrintStackTrace(0, -1));
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
            }
            catch (ServerArchipelException e1) 
			{
                return hlpStr;
            }
        }
        return hlpStr;
    }

    /**
     * Builds the product per wearer function record for the export file
     */
	private String getAddProductWearerFunction(String funcCode, String prodCode,
				String garmDispCode, long gdID, ScheduledProcessLogFile log)
			throws ServerArchipelException
	{
		String hlpStr = "";
		try 
		{
		    // Record type "C": product, dispenser and function code fields.
		    hlpStr = "\"C\",";
			hlpStr += getProductCode(prodCode, gdID, log);
                    hlpStr += getGarmDispenser(garmDispCode, gdID, log);
		    hlpStr += getFunctionCode(funcCode, gdID, log);

			// drop the trailing comma
		    hlpStr = hlpStr.substring(0, hlpStr.length()-1);

		} catch(Exception e) 
		{
                    // On failure the partial record is returned with its trailing comma, because
                    // the trim above is skipped.
                    try
		{
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
					+ ABSUtil.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
					catch (ServerArchipelException e1)
		{
			return hlpStr;
		}
		}

		return hlpStr;
	}

	/**
	 * Wearers are selected by customer and by the dispenser code range. Cancellation propagates to
	 * the caller; other failures are reported through proxyPL and the log, not thrown.
	 */
	public void exportWearers(ProxyCallbackProgressListener proxyPL, long customerID, String minGDCode, String maxGDCode) throws ServerArchipelException {

		String path = "";
		MyLogFile log = null;
		BufferedWriter file = null;
		int sizeCodeLength = 0;
		// The LTS company uses 10-character size fields, all others 3, so the record length
		// differs between the two.
		boolean isLTS = CustomerCode.LTS.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName());

		if (isLTS) {
			sizeCodeLength = 10;
		} else {
			sizeCodeLength = 3;
		}

		try {
			Customer customer = pdCustomer.getCustomerMinimalInfo(customerID);
			//logging
			log = new MyLogFile("InitialUpload_ExportWearers_Customer" + customer.getNumber() + "_" + ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())));
			proxyPL.setMessage(res.getString(" proxyPL_Message97"));
			//logging end

			try {
				// Without this setting the export stops before any file is created.
				path = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "PATHFORTRANSFERGDINFO");
			} catch (Exception e) {
				proxyPL.setMessage(res.getString(" proxyPL_Message6") + " " + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_"));
				log.write(res.getString(" proxyPL_Message6") + " " + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_"));
				proxyPL.endProcess(session);
				ExceptionHandlerServer.handle(e);
				return;
			}
			// Target folder is <setting>/<customer number>/DOWNLOAD; a failure to create it ends
			// up in the general catch below.
			path += File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";
			File dir = new File(path);
			boolean folderCreated = false;
			if (!dir.isDirectory()) {
				folderCreated = dir.mkdirs();
				if (!folderCreated) {
					throw new Exception("Failed to create file!");
				}
			}
			path = dir.getPath();
			String fileName = path + File.separatorChar + "Wearer.txt";
			Charset asciiCharset = getAsciiCharset();
			try {
				// The file is opened before employments are read, so an empty Wearer.txt remains
				// when no wearer matches.
				file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
			} catch (Exception ex) {
				proxyPL.setMessage(res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
				log.write(res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
				proxyPL.endProcess(session);
				ExceptionHandlerServer.handle(ex);
				return;
			}

			ArrayList employments = pdWearerEmployment.getEmploymentsWithGarmentDispenser(customerID, minGDCode, maxGDCode);
			if (employments == null || employments.isEmpty()) {
				proxyPL.setMessage(res.getString(" proxyPL_Message98"));
				log.write(res.getString(" proxyPL_Message98"));
				proxyPL.endProcess(session);
				log.close();
				return;
			}

			//Header
			file.write(customer.getSearchName() + "\r\n");
			// Read once, so the header and every detail line carry the same export time.
			Calendar cal = Calendar.getInstance();
			// Header is day, month, hour, minute, then the count padded to 4 digits; 37
			// employments gives "0037". The count includes wearers later skipped for a bad card
			// number.
			file.write(ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DATE))) + ABSUtil.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE))) + ABSUtil.LeftPad(String.valueOf(employments.size()), 4, '0') + "\r\n");
			proxyPL.setNoOfUnitsBar(employments.size());
			//Header

			//Detail

			Iterator it = employments.iterator();
			while (it.hasNext()) {
				WearerEmployment we = (WearerEmployment) it.next();

				//logging
				proxyPL.setMessage(res.getString(" proxyPL_Message71") + " " + we.getWearer().getWearerNumber());
				log.write(res.getString(" proxyPL_Message71") + " " + we.getWearer().getWearerNumber());
				//logging end

				if (we.getCardNumber() == null) {
					we.setCardNumber("");
				}
				// A non-empty card number with non-digits skips the wearer entirely; no detail
				// line is written.
				if (!"".equals(we.getCardNumber()) && !ABSUtil.containsJustDigits(we.getCardNumber())) {
					//logging
					proxyPL.setErrorMessage("\t" + res.getString(" proxyPL_ErrorMessage2") + " " + we.getCardNumber() + " " + res.getString(" proxyPL_ErrorMessage3"));
					log.write("\t" + res.getString(" proxyPL_ErrorMessage2") + " " + we.getCardNumber() + " " + res.getString(" proxyPL_ErrorMessage3"));
					//logging end

					continue;
				}
				file.write("1");
				file.write(ABSUtil.LeftPad(String.valueOf(we.getWearer().getWearerNumber()), 15, '0'));
				// Fields are fixed width: longer values are cut and reported rather than rejected,
				// shorter ones are padded.
				if (we.getWearer().getSearchName().length() > 16) {
					file.write(we.getWearer().getSearchName().substring(0, 16));
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message72") + " " + we.getWearer().getSearchName() + " " + res.getString(" proxyPL_Message76"));
					log.write("\t" + res.getString(" proxyPL_Message72") + " " + we.getWearer().getSearchName() + " " + res.getString(" proxyPL_Message76"));
				} else {
					file.write(ABSUtil.rightPad(we.getWearer().getSearchName(), 16, ' '));
				}
				if (String.valueOf(we.getDistributionPoint().getDepartment().getNumber()).length() > 6) {
					file.write(String.valueOf(we.getDistributionPoint().getDepartment().getNumber()).substring(0, 6));
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message99") + " " + res.getString(" proxyPL_Message83"));
					log.write("\t" + res.getString(" proxyPL_Message99") + " " + res.getString(" proxyPL_Message83"));
				} else {
					file.write(ABSUtil.rightPad(String.valueOf(we.getDistributionPoint().getDepartment().getNumber()), 6, ' '));
				}
				file.write(ABSUtil.rightPad("", 15, ' '));
				// Export date as day, month and four-digit year, taken from the header timestamp.
				file.write(ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DATE))) + ABSUtil.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) + String.valueOf(cal.get(Calendar.YEAR)));

				// Width follows the same LTS rule as the size fields.
				if (isLTS) {
					// empty field
					file.write(ABSUtil.rightPad("", 10, ' '));
				} else {
					file.write("   ");
				}

				//flag: "90" when all inventory lines of the wearer hold personalized garments, otherwise "00"
				String hlpStr = "";
				hlpStr = "00";
				boolean is90 = false;
				// A failed lookup is handled here and leaves the flag at "00", so one wearer
				// cannot stop the export.
				try {
					is90 = pdWearerEmployment.isAllInvetoryLinesWithPersonalizedGarments(customer.getNumber(), we.getWearer().getWearerNumber());
				} catch (Exception e) {
					ExceptionHandlerServer.handle(e);
				}
				if (is90) {
					hlpStr = "90";
				}
				file.write(ABSUtil.LeftPad(String.valueOf(we.getGarmentDispenser().getDispenserNumber()), 1, '0') + hlpStr);
				if (we.getCardNumber().length() > 10) {
					file.write(we.getCardNumber().substring(0, 10));
					proxyPL.setMessage("\t" + res.getString(" proxyPL_ErrorMessage2") + " " + we.getCardNumber() + " " + res.getString(" proxyPL_Message84"));
					log.write("\t" + res.getString(" proxyPL_ErrorMessage2") + " " + we.getCardNumber() + " " + res.getString(" proxyPL_Message84"));
				} else {
					file.write(ABSUtil.LeftPad(we.getCardNumber(), 10, '0'));
				}
				file.write("00");
				file.write(we.getWearer().getSex());
				// Two-character function field: blanks when there is no function, otherwise the
				// export code, falling back to the function code.
				if (we.getWearerFunction() == null) {
					file.write("  ");
				} else if (we.getWearerFunction().getExportGDCode() != null && !"".equals(we.getWearerFunction().getExportGDCode())) {
					if (we.getWearerFunction().getExportGDCode().length() > 2) {
						file.write(we.getWearerFunction().getExportGDCode().substring(0, 2));
						proxyPL.setMessage("\t" + res.getString(" proxyPL_Message85") + " " + we.getWearerFunction().getExportGDCode() + " " + res.getString(" proxyPL_Message86"));
						log.write("\t" + res.getString(" proxyPL_Message85") + " " + we.getWearerFunction().getExportGDCode() + " " + res.getString(" proxyPL_Message86"));
					} else {
						file.write(ABSUtil.rightPad(we.getWearerFunction().getExportGDCode(), 2, ' '));
					}
				} else {
					proxyPL.setMessage("\t" + res.getString("ExportGDCode_not_found") + " " + res.getString("ExportCodeInstead"));
					log.write("\t" + res.getString("ExportGDCode_not_found") + " " + res.getString("ExportCodeInstead"));

					// A null code becomes empty and is written as two blanks.
					if (we.getWearerFunction().getCode() ==  null) {
						we.getWearerFunction().setCode("");
					}

					if (we.getWearerFunction().getCode().length() > 2) {
						file.write(we.getWearerFunction().getCode().substring(0, 2));
						proxyPL.setMessage("\t" + res.getString("WearerFunctionCode") + " " + we.getWearerFunction().getCode() + " " + res.getString(" proxyPL_Message86"));
						log.write("\t" + res.getString("WearerFunctionCode") + " " + we.getWearerFunction().getCode() + " " + res.getString(" proxyPL_Message86"));
					} else {
						file.write(ABSUtil.rightPad(we.getWearerFunction().getCode(), 2, ' '));
					}
				}
				// Three empty size fields, 10 or 3 characters each depending on LTS.
				file.write(ABSUtil.rightPad("", sizeCodeLength, ' '));
				file.write(ABSUtil.rightPad("", sizeCodeLength, ' '));
				file.write(ABSUtil.rightPad("", sizeCodeLength, ' '));
				file.write(" ");
				file.write("0000");
				// The maximum date means "still active" and is written as 8 blanks, keeping the
				// line length fixed.
				if (ABSUtil.compareSQLDates(we.getWearer().getDateInactive(), ABSUtil.getABSMaxDate()) != 0) {
					Calendar cal2 = Calendar.getInstance();
					cal2.setTime(we.getWearer().getDateInactive());
					file.write(ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.DATE))) + ABSUtil.fill2chars(String.valueOf(1 + cal2.get(Calendar.MONTH))) + String.valueOf(cal2.get(Calendar.YEAR)));
				} else {
					file.write("        ");
				}
				file.write("\r\n");
				proxyPL.incrementBar();
			}
			//Detail

			//logging
			proxyPL.setMessage(res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " " + res.getString("msgcreated_succesfully_in") + " " + fileName);
			log.write(res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " " + res.getString("msgcreated_succesfully_in") + " " + fileName);
			//logging end

		} catch (ProcessCancelledException pce) {
			throw pce;

		} catch (Exception e) {
			proxyPL.setMessage(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			proxyPL.endProcess(session);
			try {
				log.write(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (IOException e1) {
				//do nothing, just that IOException dont go up
			}

			ExceptionHandlerServer.handle(e);
			return;
		} finally {
			// Closed on every path, including the early returns.
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "");
				}
			}

			if (log != null) {

				try {
					log.close();
				} catch (IOException ex) {
					//do nothing, just that IOException dont go up
				}
			}
		}
	}
	
	/**
	 * Writes one wearer-dispenser export per employment whose dispenser code lies between
	 * minGDCode and maxGDCode. For interface types 3 and 4 nothing is written to file; each line
	 * is collected in recordsUnimat instead. Other types write a fixed-width 400 record per
	 * employment, followed by a 600 record per inventory item. Every record ends in CRLF.
	 */
	public void exportWearersKR(ProxyCallbackProgressListener proxyPL,
			ScheduledProcessLogFile log, BufferedWriter file, long customerID, String minGDCode,
			String maxGDCode, CustomerGarmentDispenser cgd, int gdInterface) throws
			IOException, ServerArchipelException {
		WearerEmployment we;
		Customer customer = pdCustomer.getCustomerMinimalInfo(customerID);

		String hlpStr;
		proxyPL.setMessage(res.getString(" proxyPL_Message97"));
		log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message97"));
		ArrayList employments = pdWearerEmployment.getEmploymentsWithGarmentDispenser(
				customerID, minGDCode, maxGDCode);
		if (employments == null || employments.isEmpty()) {
			proxyPL.setMessage("\t" + res.getString(" proxyPL_Message98"));
			log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message98"));
		} else {
			proxyPL.setNoOfUnitsBar(employments.size());
			Iterator it = employments.iterator();
			while (it.hasNext()) {
				we = (WearerEmployment) it.next();
				proxyPL.setMessage("\t" + res.getString(" proxyPL_Message71") + " " +
						we.getWearer().getWearerNumber());
				log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message71") +
						" " +
						we.getWearer().getWearerNumber());
				// Types 3 and 4 skip both the 400 record and the inventory records.
				if (interfaceType == 3 || interfaceType == 4) {
					/*unimat*/
					long maxGarmNr = 0;
					// If the credit sum cannot be read, the error is logged and the wearer is
					// still exported with a maximum of 0.
					try {
						maxGarmNr = pdWearer.getSumDispensCredit(we.getWearer().getID());
					} catch (Exception ex) {
						ExceptionHandlerServer.handle(ex);
						log.addMessageLinePlusNewLine("\t" + res.
								getString("msgErrorWhenDetMaxNrOfGarm") + " " +
								we.getWearer().
								getFullName());
					}
					String garmCode = we.getGarmentDispenser() == null ? "" :
							we.getGarmentDispenser().
							getCode();
					// Wearers whose dispenser code is not all digits are logged and left out of
					// recordsUnimat.
					if (!ABSUtil.containsJustDigits(garmCode)) {
						log.addMessageLinePlusNewLine("\t" + res.
								getString("GarmentDisp_NotNumeric1") +
								" " + garmCode + " " + res.
								getString("GarmentDisp_NotNumeric2"));
					} else {
						long deptNumber = 0;

						// Created on first use and never cleared here, so lines from repeated
						// calls on the same instance accumulate.
						if (recordsUnimat == null) {
							recordsUnimat = new ArrayList();
						}
						// The department number stays 0 when the distribution point or its
						// department is missing.
						if (we.getDistributionPoint() != null &&
								we.getDistributionPoint().
								getDepartment() != null) {
							deptNumber = we.getDistributionPoint().
									getDepartment().
									getNumber();
						}
						// The function code is the export code when that is non-null and
						// non-empty, otherwise the plain code. It is "" when there is no function.
						hlpStr = getAddWearer(we.getWearer().getWearerNumber(),
								we.getWearer().getFullName(), we.getWearer(),
								deptNumber, garmCode, customer,
								we.getWearerFunction() == null ? "" :
								we.getWearerFunction().getExportGDCode() != null &&
								!we.getWearerFunction().
								getExportGDCode().isEmpty() ?
								we.getWearerFunction().getExportGDCode() : we.getWearerFunction().getCode(),
								String.valueOf(we.getWearer().getSex()),
								log, maxGarmNr, -1L, "", gdInterface);
						recordsUnimat.add(hlpStr);
					}
				} else {
					/* employment record */
					file.write("400");
					// The customer employee number replaces the wearer number only for interface
					// type 2 with the wearer-ID option set to 1.
					boolean useAdminNumber = interfaceType == 2 && cgd != null &&
							cgd.getUseWearerIDField() == 1;
					hlpStr = useAdminNumber ? we.getWearer().
							getCustomerEmployeeNumber() :
							String.valueOf(we.getWearer().getWearerNumber());
					file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
					// A null card number is replaced by "" on the employment object itself, not
					// only in the output.
					if (we.getCardNumber() == null) {
						we.setCardNumber("");
					}
					file.write(ABSUtil.rightPad(we.getCardNumber(), 24, ' '));
					file.write(ABSUtil.rightPad(we.getWearer().getSearchName(),
							40, ' '));
					if (we.getWearer().getFirstName() == null) {
						we.getWearer().setFirstName("");
					}
					// First names over 20 characters are cut to 20 and a warning is logged.
					// Shorter ones are padded to 20.
					if (we.getWearer().getFirstName().length() > 20) {
						file.write(we.getWearer().getFirstName().
								substring(0, 20));
						proxyPL.setMessage("\t\t" +
								res.getString("proxyPL_Message711"));
						log.addMessageLinePlusNewLine("\t\t" +
								res.getString("proxyPL_Message711"));
					} else {
						file.write(ABSUtil.rightPad(we.getWearer().
								getFirstName(), 20, ' '));
					}
					hlpStr = String.valueOf(customer.getNumber()).trim();
					if (hlpStr.length() > 12) {
						file.write(ABSUtil.rightPad(hlpStr.substring(0, 12),
								12, ' '));
						proxyPL.setMessage("\t\t" +
								res.getString(" proxyPL_Message120") + " " +
								res.getString("proxyPL_Message712"));
						log.addMessageLinePlusNewLine("\t\t" +
								res.getString(" proxyPL_Message120") + " " +
								res.getString("proxyPL_Message712"));
					} else {
						file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
					}
					hlpStr = String.valueOf(we.getDistributionPoint().getDepartment().
							getNumber()).trim();
					if (hlpStr.length() > 12) {
						file.write(ABSUtil.rightPad(hlpStr.substring(0, 12),
								12, ' '));
						proxyPL.setMessage("\t\t" +
								res.getString(" proxyPL_Message99") + " " +
								res.getString("proxyPL_Message712"));
						log.addMessageLinePlusNewLine("\t\t" +
								res.getString(" proxyPL_Message99") + " " +
								res.getString("proxyPL_Message712"));
					} else {
						file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
					}
					// Enhanced dispensers get the distribution point number; others get the cost
					// center code.
					if (cgd.isEnhanced()) {
						hlpStr = String.valueOf(we.getDistributionPoint().
								getDistributionPointNumber());
					} else {
						hlpStr = we.getDistributionPoint().getCostCenter().
								getCode();
					}
					file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
					Calendar cal2 = Calendar.getInstance();
					cal2.setTime(we.getWearer().getDateActive());
					// Dates are written as year, month and day. One is added to the month because
					// Calendar months start at 0.
					file.write(String.valueOf(cal2.get(Calendar.YEAR)) +
							ABSUtil.fill2chars(String.valueOf((1 + cal2.get(Calendar.MONTH)))) +
							ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.DAY_OF_MONTH))));
					cal2.setTime(we.getWearer().getDateInactive());
					file.write(String.valueOf(cal2.get(Calendar.YEAR)) +
							ABSUtil.
							fill2chars(String.valueOf((1 + cal2.get(Calendar.MONTH)))) +
							ABSUtil.fill2chars(String.valueOf(cal2.get(Calendar.DAY_OF_MONTH))));
					hlpStr = String.valueOf(we.getGarmentDispenser().getDispenserNumber()).
							trim();
					// The field is two characters wide, so longer values keep only their first two
					// characters; a credit of 123 becomes "12". A warning is logged.
					if (hlpStr.length() > 2) {
						hlpStr = hlpStr.substring(0, 2);
						proxyPL.setMessage("\t" +
								res.getString("proxyPL_Message702") + " " +
								res.getString(" proxyPL_Message86"));
						log.addMessageLinePlusNewLine("\t" +
								res.getString("proxyPL_Message702") + " " +
								res.getString(" proxyPL_Message86"));
					}
					file.write(ABSUtil.rightPad(hlpStr, 2, ' '));
					hlpStr = String.valueOf(we.getDispenseCredit()).trim();
					if (hlpStr.length() > 2) {
						hlpStr = hlpStr.substring(0, 2);
						proxyPL.setMessage("\t" +
								res.getString("proxyPL_Message713") + " " +
								res.getString(" proxyPL_Message86"));
						log.addMessageLinePlusNewLine("\t" +
								res.getString("proxyPL_Message713") + " " +
								res.getString(" proxyPL_Message86"));
					}
					file.write(ABSUtil.rightPad(hlpStr, 2, ' '));
					if (we.getWearerFunction() == null) {
						file.write(ABSUtil.rightPad(" ", 6, ' '));
					} else {
						file.write(ABSUtil.rightPad(we.getWearerFunction().
								getCode(), 6, ' '));
					}
					file.write("\r\n");
				}
				// Inventory records follow right after their employment's 400 record.
				if (interfaceType != 3 && interfaceType != 4) {
					/* inventory records of the employment */
					ArrayList winv = pdWearerInventory.
							getWInvForInitialUpload(we.getID());
					if (winv == null || winv.isEmpty()) {
						proxyPL.setMessage("\t\t" +
								res.getString("proxyPL_Message714"));
						log.addMessageLinePlusNewLine("\t\t" +
								res.getString("proxyPL_Message714"));
					} else {
						Iterator it1 = winv.iterator();
						WearerInventory wi;
						String prdCode = "";
						String sizeCode = "";
						while (it1.hasNext()) {
							wi = (WearerInventory) it1.next();
							prdCode = wi.getProduct().getLegacyProductCode() == null ?
									wi.getProduct().getCode() : wi.getProduct().getLegacyProductCode();
							// This decides the product code: the legacy code is used only when it
							// is non-null and non-empty.
							if ((wi.getProduct().getLegacyProductCode() != null) &&
									!"".equals(wi.getProduct().getLegacyProductCode())) {
								prdCode = wi.getProduct().getLegacyProductCode();
							} else {
								prdCode = wi.getProduct().getCode();
							}
							// The size code prefers the legacy code whenever it is non-null, even
							// if it is empty.
							sizeCode = wi.getSizeDefinition().getLegacySizeCode() == null ?
									wi.getSizeDefinition().getCode() : wi.getSizeDefinition().
									getLegacySizeCode();
							proxyPL.setMessage("\t\t" +
									res.getString("proxyPL_Message715") + " " +
									prdCode + " " + sizeCode);
							log.addMessageLinePlusNewLine("\t\t" +
									res.getString("proxyPL_Message715") + " " +
									prdCode + " " + sizeCode);
							file.write("600");
							boolean useAdminNumber = interfaceType == 2 &&
									cgd != null && cgd.getUseWearerIDField() == 1;
							hlpStr = useAdminNumber ? we.getWearer().
									getCustomerEmployeeNumber() :
									String.valueOf(we.getWearer().getWearerNumber());
							file.write(ABSUtil.rightPad(hlpStr, 12, ' '));
							file.write(ABSUtil.rightPad(prdCode, 12, ' '));
							file.write(ABSUtil.rightPad(sizeCode, 12, ' '));
							hlpStr = String.valueOf(wi.getDispenseCredit()).trim();
							if (hlpStr.length() > 2) {
								hlpStr = hlpStr.substring(0, 2);
								proxyPL.setMessage("\t\t" +
										res.getString("proxyPL_Message713") + " " +
										res.getString(" proxyPL_Message86"));
								log.addMessageLinePlusNewLine("\t\t\t\t" +
										res.getString("proxyPL_Message713") + " " +
										res.getString(" proxyPL_Message86"));
							}
							file.write(ABSUtil.rightPad(hlpStr, 2, ' '));
							hlpStr = String.valueOf(wi.getChangesPerWeek()).trim();
							if (hlpStr.length() > 2) {
								hlpStr = hlpStr.substring(0, 2);
								proxyPL.setMessage("\t\t\t\t" +
										res.getString("proxyPL_Message716") + " " +
										res.getString(" proxyPL_Message86"));
								log.addMessageLinePlusNewLine("\t\t\t\t" +
										res.getString("proxyPL_Message716") + " " +
										res.getString(" proxyPL_Message86"));
							}
							// Unlike the other numeric fields, changes per week are padded with
							// leading zeros, so 3 is written as "03".
							file.write(ABSUtil.LeftPad(hlpStr, 2, '0'));
							hlpStr = "0";
							if (wi.isPersonalizedGarment()) {
								hlpStr = "1";
							}
							// A single-character flag: 1 for a personalized garment, otherwise 0.
							file.write(hlpStr);
							file.write("\r\n");
						} // while
					}
				}
				// Advanced once per employment, skipped wearers included, so the bar ends at the
				// size set above.
				proxyPL.incrementBar();
			} // while
		}
	}


	/**
	 * Initial upload of garments: writes the garments in circulation of a customer to Garment.txt.
	 */
	public void exportGarments(ProxyCallbackProgressListener proxyPL, long customerID,
			String minGDCode, String maxGDCode, java.sql.Date fromIssueDate,
			java.sql.Date toIssueDate) throws ServerArchipelException {
		String path = "";
		MyLogFile log = null;
		BufferedWriter file = null;

		try {
			boolean isLTS = CustomerCode.LTS.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName());
			boolean isBOH = CustomerCode.BOH.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName());
			boolean isVOS = CustomerCode.VOS.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName());

			// LTS, BOH & VOS --> 16 ; else 15
			int IDCodeLength = (!isLTS && !isBOH  && !isVOS ? 15 : 16);
			// LTS --> 10 ; else 3
			int sizeCodeLength = (isLTS ? 10 : 3);
			Customer customer = pdCustomer.getCustomerMinimalInfo(customerID);
			log = new MyLogFile("InitialUpload_ExportGarments_Customer" + customer.getNumber() + res.getString("KEY3") + ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())));
			log.write(res.getString("msgProcess_started_on") + " " + new java.util.Date());
			proxyPL.setMessage(res.getString(" proxyPL_Message88"));
			log.write(res.getString(" proxyPL_Message88"));
			boolean exportSecondary = false;
			try {
				// A missing setting ends the process and returns. The log file already exists and
				// is closed in finally.
				path = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "PATHFORTRANSFERGDINFO");
			} catch (Exception e) {
				proxyPL.setMessage(res.getString(" proxyPL_Message6") + " PATHFORTRANSFERGDINFO " + res.getString("msgnot_defined_"));
				proxyPL.endProcess(session);
				log.write(res.getString(" proxyPL_Message6") + " PATHFORTRANSFERGDINFO " + res.getString("msgnot_defined_"));
				ExceptionHandlerServer.handle(e);
				return;
			}

			try {
				exportSecondary = AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPORTSECONDARYIDCODE");

			} catch (Exception e) {
				proxyPL.setMessage(res.getString(" proxyPL_Message6") + " EXPORTSECONDARYIDCODE " + res.getString("msgnot_defined_"));
				log.write(res.getString(" proxyPL_Message6") + " EXPORTSECONDARYIDCODE " + res.getString("msgnot_defined_"));
				proxyPL.endProcess(session);
				ExceptionHandlerServer.handle(e);
				return;

			}


			// Output goes to the PATHFORTRANSFERGDINFO directory, then the customer number, then
			// DOWNLOAD, and any missing parent folders are created.
			path += File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";
			File dir = new File(path);
			boolean folderCreated = false;
			if (!dir.isDirectory()) {
				folderCreated = dir.mkdirs();
				if (!folderCreated) {
					// The outer handler catches this, reports the message and ends the process.
					throw new Exception("Failed to create file!");
				}
			}
			path = dir.getPath();

			String fileName = path + File.separatorChar + "Garment.txt";

			Charset asciiCharset = getAsciiCharset();
			try {
				// The writer is open before the garment query, so every later return relies on the
				// finally block to close it.
				file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
			} catch (Exception ex) {
				proxyPL.setMessage(res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
				proxyPL.endProcess(session);
				log.write(res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
				ExceptionHandlerServer.handle(ex);
				return;
			}

			// get all garments in circulation
			ArrayList garments = pdWearerEmployment.getGarmentsInCirculation(customerID, minGDCode, maxGDCode,
					fromIssueDate, toIssueDate);

			// This path writes no header and does not call endProcess. The finally block still
			// closes file and log.
			if (garments == null || garments.isEmpty()) {
				proxyPL.setMessage(res.getString(" proxyPL_Message89"));
				log.write(res.getString(" proxyPL_Message89"));
				return;
			}

			//-- first line - customer data for the customer --//
			//garment.Kundensuchbegriff
			file.write(customer.getSearchName() + "\r\n");

			// The header holds day, month, hour and minute, two digits each, then the garment
			// count padded to 4 digits, so 37 garments end it with "0037". Calendar.MONTH is
			// zero-based, hence the +1. The count is the full query result, including garments
			// later skipped for a missing secondary ID.
			Calendar cal = Calendar.getInstance();
			// current date and time (TTMMHHmm) and number of garments
			file.write(ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) +
					ABSUtil.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) +
					ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) +
					ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE))) +
					ABSUtil.LeftPad(String.valueOf(garments.size()), 4, '0') + "\r\n");

			// set no of bars = no of items for export
			proxyPL.setNoOfUnitsBar(garments.size());
			String prdCode = "";
			String sizeCode = "";
			Iterator it = garments.iterator();
			// -1 means no wearer yet. A message is issued each time the wearer number changes
			// between consecutive garments.
			long prevWearer = -1;
			while (it.hasNext()) {
				UniqueItemNonPool ui = (UniqueItemNonPool) it.next();

				if (prevWearer != ui.getWearerEmployment().getWearer().getWearerNumber()) {
					proxyPL.setMessage(res.getString(" proxyPL_Message71") + " " + ui.getWearerEmployment().getWearer().getWearerNumber());
					log.write(res.getString(" proxyPL_Message71") + " " + ui.getWearerEmployment().getWearer().getWearerNumber());
					prevWearer = ui.getWearerEmployment().getWearer().getWearerNumber();
				}
				//if exportSecondary = true  - export secondaryID, else - export primaryID
				if (exportSecondary && (ui.getSecondaryID() == null || "".equals(ui.getSecondaryID()))) {
					//if secondaryID is missing - issue a message - the line will not be exported.
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message92") + " " + ui.getPrimaryID() + "." + res.getString("Line_not_exported"));
					log.write("\t" + res.getString(" proxyPL_Message92") + " " + ui.getPrimaryID() + "." + res.getString("Line_not_exported"));
					// The bar is advanced before skipping so it still reaches the garments.size()
					// units set above.
					proxyPL.incrementBar();
					continue;
				} else if (exportSecondary) {
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message94") + " " + ui.getSecondaryID());
					log.write("\t" + res.getString(" proxyPL_Message94") + " " + ui.getSecondaryID());
				} else {
					//Export Primary
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message90") + " " + ui.getPrimaryID());
					log.write("\t" + res.getString(" proxyPL_Message90") + " " + ui.getPrimaryID());
				}


				//garment.Liefer Art
				file.write("2");

				// wearer number, 15 characters
				file.write(ABSUtil.LeftPad(String.valueOf(ui.getWearerEmployment().getWearer().getWearerNumber()), 15, '0'));

				String hlpStr = ui.getWearerEmployment().getWearer().getSearchName();
				if (hlpStr.length() > 16) {
					hlpStr = hlpStr.substring(0, 16);
				}
				//garment.Mitarbeitersuchbegriff
				file.write(ABSUtil.rightPad(hlpStr, 16, ' '));

				//garment.Produktkode

				prdCode = ui.getProduct().getLegacyProductCode() == null ? ui.getProduct().getCode() :
							  ui.getProduct().getLegacyProductCode();
				
				// check if LegacyProductCode is missing --> take Product code, check if length > 6
				if (ui.getProduct().getLegacyProductCode() != null && !"".equals(ui.getProduct().getLegacyProductCode())) {
					// The legacy code is used only when it is non-empty; a null or empty legacy
					// code falls back to the product code. This replaces the value chosen just
					// above.
					prdCode = ui.getProduct().getLegacyProductCode();
				} else {
					prdCode = ui.getProduct().getCode();
				}
				// trim to length 6
				if (prdCode.length() > 6) {
					// Codes over 6 characters keep their first 6 and raise a warning. Shorter
					// codes are space-padded on the right to 6.
					file.write(prdCode.substring(0, 6));
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message91") + " " + prdCode + " " + res.getString(" proxyPL_Message83"));
					log.write("\t" + res.getString(" proxyPL_Message91") + " " + prdCode + " " + res.getString(" proxyPL_Message83"));
				} else
					file.write(ABSUtil.rightPad(prdCode, 6, ' '));


				if (!exportSecondary) {
					//garment.Aufnäh code - export primaryID
					if (ui.getPrimaryID().length() > IDCodeLength) {
						// A longer ID keeps its first IDCodeLength characters. A shorter one is
						// zero-filled on the left, so "12345" becomes "000000000012345" at length
						// 15.
						file.write(ui.getPrimaryID().substring(0, IDCodeLength));
						proxyPL.setMessage("\t" + res.getString(" proxyPL_Message90") + " " + ui.getPrimaryID() + " " + res.getString(" proxyPL_Message93_2") + IDCodeLength + res.getString(" proxyPL_Message93_3") + IDCodeLength + " " + res.getString(" proxyPL_Message93_4"));
						log.write("\t" + res.getString(" proxyPL_Message90") + " " + ui.getPrimaryID() + " " + res.getString(" proxyPL_Message93_2") + IDCodeLength + res.getString(" proxyPL_Message93_3") + IDCodeLength + " " + res.getString(" proxyPL_Message93_4")); 				
					} else {
						file.write(ABSUtil.LeftPad(ui.getPrimaryID(), IDCodeLength, '0'));
					}
				} else {
					//garment.Garment secondary ID
					if (ui.getSecondaryID().length() > IDCodeLength) {
						file.write(ui.getSecondaryID().substring(0, IDCodeLength));
						proxyPL.setMessage("\t" + res.getString(" proxyPL_Message94") + " " + ui.getSecondaryID() + " " + res.getString(" proxyPL_Message93_2") + IDCodeLength + res.getString(" proxyPL_Message93_3") + IDCodeLength + " " + res.getString(" proxyPL_Message93_4"));
						log.write("\t" + res.getString(" proxyPL_Message94") + " " + ui.getSecondaryID() + " " + res.getString(" proxyPL_Message93_2") + IDCodeLength + res.getString(" proxyPL_Message93_3") + IDCodeLength + " " + res.getString(" proxyPL_Message93_4"));
					} else {
						file.write(ABSUtil.LeftPad(ui.getSecondaryID(), IDCodeLength, '0'));
					}
				}


				//garment.Ausgangsdatum TTMMJJJJ
				if (ui.getUniqueItemFixedInfo().getLastIssueDate() == null) {
					// A garment without a last issue date is written with the current date.
					cal.setTime(new Timestamp(System.currentTimeMillis()));
				} else {
					cal.setTime(ui.getUniqueItemFixedInfo().getLastIssueDate());
				}
				// The date is written as DDMMYYYY, with day and month zero-filled to two digits.
				file.write(ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) +
						ABSUtil.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) +
						String.valueOf(cal.get(Calendar.YEAR)));

				//garment.Größe
				sizeCode = ui.getSizeDefinition().getLegacySizeCode() == null ? ui.getSizeDefinition().getCode() :
						ui.getSizeDefinition().getLegacySizeCode();
				// Only a null legacy size code falls back to the size definition code. Unlike the
				// product code, an empty one is kept and written as blanks.
				if(sizeCode.length() > sizeCodeLength) {
					file.write(sizeCode.substring(0, sizeCodeLength));
					proxyPL.setMessage("\t" + res.getString(" proxyPL_Message95") + " " + sizeCode + " " + res.getString(" proxyPL_Message96"));
					log.write("\t" + res.getString(" proxyPL_Message95") + " " + sizeCode + " " + res.getString(" proxyPL_Message96"));
				}
				else
					file.write(ABSUtil.rightPad(sizeCode, sizeCodeLength, ' '));

				hlpStr = "";
				//garment.Artikel-Code = 00
				hlpStr = "00";
				// 90 when all inventory lines of the wearer have personalized garments
				boolean is90 = false;
				// A failed lookup is reported and leaves the code at "00", and the export
				// continues. The lookup runs once per garment, not once per wearer.
				try {
					is90 = pdWearerEmployment.isAllInvetoryLinesWithPersonalizedGarments(customer.getNumber(), ui.getWearerEmployment().getWearer().getWearerNumber());
				} catch (Exception e) {
					ExceptionHandlerServer.handle(e);
				}
				if (is90) {
					hlpStr = "90";

				}

				//garment.Ausgabe + garment.Artikel-Code
				file.write(ABSUtil.LeftPad(String.valueOf(ui.getWearerEmployment().getGarmentDispenser().getDispenserNumber()), 1, '0') + hlpStr);

				//garment.Weitere Transaktionen
				file.write("0000000000");

				file.write("00");
				//  garment.Bushaltestelle
				file.write(" ");


				//garment.Kommisionist (2 spaces)
				file.write("  ");


				//garment.Mitarbeiter Kostenstelle
				file.write(ABSUtil.rightPad("", sizeCodeLength, ' '));
				//garment.Mitarbeiter Bildnummer
				file.write(ABSUtil.rightPad("", sizeCodeLength, ' '));
				//garment.Mitarbeiter Ausweis
				file.write(ABSUtil.rightPad("", sizeCodeLength, ' '));


				//garment.Kennzeichen, Qualitäts neue Ware
				file.write(ui.getUniqueItemFixedInfo().getQualityGrade().isNewGarment() ? "N" : "G");

				//garment.Restwäsche
				file.write(ABSUtil.LeftPad(String.valueOf(ui.getWashesTotal()), 4, '0'));

				//garment.Eigentumskennzeichen (8 spaces)
				file.write("        ");

				// When every padded value fits its width, a record is 104 characters before CRLF
				// with the default widths: ID 15, size 3, and three blank employee fields of 3
				// each. It is 105 for BOH and VOS, and 133 for LTS, where the ID is 16, the size
				// is 10 and the blank fields are 10 each.
				file.write("\r\n");

				// increment bar after every unique item processed
				proxyPL.incrementBar();
			}

			proxyPL.setMessage(res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " " + res.getString("msgcreated_succesfully_in") + " " + fileName);
			log.write(res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " " + res.getString("msgcreated_succesfully_in") + " " + fileName);
		} catch (ProcessCancelledException pce) {
			throw pce;
		} catch (Exception e) {
			proxyPL.setMessage(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			proxyPL.endProcess(session);
			// A failure to log the error is ignored so the original exception still reaches the
			// handler.
			try {
				// the log file may not exist yet
				if (log != null) {
					log.write(res.getString(" proxyPL_Message87") + " " + e.getMessage());
				}
			} catch (IOException e1) {
			}
			ExceptionHandlerServer.handle(e);
			return;
		} finally {
			// The file is closed before the log, and a close error on the file is only logged.
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "");
				}
			}
			if (log != null) {
				try {
					log.close();
				} catch (IOException e) {
				}
			}
		}// finally
	}


    /**
     * This runs the same export without assigned garments and without dispenser settings, so
     * interface type 2 writes the wearer number.
     */
    public void exportGarmentsKR(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile log, BufferedWriter file,
								long customerID, String minGDCode, String maxGDCode, java.sql.Date fromIssueDate,
								java.sql.Date toIssueDate) throws IOException, ServerArchipelException {
		exportGarmentsKR(proxyPL, log, file, customerID, minGDCode, maxGDCode, fromIssueDate,
				toIssueDate, false, null);
	}

	/**
	 * The caller owns log and file and closes them. Interface types 3 and 4 write nothing to file;
	 * they append one string per garment to recordsUnimat instead. All other types write one
	 * fixed-width "500" line per garment. The commit runs only after the loop, so the early
	 * returns for a missing EXPORTSECONDARYIDCODE or an empty garment list skip it.
	 */
	public void exportGarmentsKR(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile log, BufferedWriter file,
								long customerID, String minGDCode, String maxGDCode, java.sql.Date fromIssueDate,
								java.sql.Date toIssueDate, boolean includeAssigned, CustomerGarmentDispenser cgd) throws IOException, ServerArchipelException {

		Customer customer = pdCustomer.getCustomerMinimalInfo(customerID);
		ArrayList prodCodeIssue = null;

		proxyPL.setMessage(res.getString(" proxyPL_Message88"));
		log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message88"));
		prodCodeIssue = new ArrayList();
		boolean exportSecondary = false;

		try {
			exportSecondary = AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),
					"EXPORTSECONDARYIDCODE");
		} catch (Exception e) {
			proxyPL.setMessage(res.getString(" proxyPL_Message6") + " EXPORTSECONDARYIDCODE "
					+ res.getString("msgnot_defined_"));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message6") + " EXPORTSECONDARYIDCODE "
					+ res.getString("msgnot_defined_"));
			ExceptionHandlerServer.handle(e);
			return;
		}

		ArrayList garments = pdWearerEmployment.getGarmentsInCirculation(customerID, minGDCode, maxGDCode,
				fromIssueDate, toIssueDate, includeAssigned);

		if (garments == null || garments.isEmpty()) {
			proxyPL.setMessage("\t" + res.getString(" proxyPL_Message89"));
			log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message89"));
			return;
		}

		if (recordsUnimat == null) {
			recordsUnimat = new ArrayList();
		}

		Customer cust = null;
		try {
			cust = pdCustomer.getCustomerMinimalInfo(customerID);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}

		proxyPL.setNoOfUnitsBar(garments.size());

		Iterator it = garments.iterator();
		long prevWearer = -1;
		String prdCode = "";
		String sizeCode = "";

		while (it.hasNext()) {
			UniqueItemNonPool ui = (UniqueItemNonPool) it.next();

			if (prevWearer != ui.getWearerEmployment().getWearer().getWearerNumber()) {
				proxyPL.setMessage (
						"\t"
								+ res.getString(" proxyPL_Message71")
								+ " "
								+ ui.getWearerEmployment().getWearer().getWearerNumber());

				log.addMessageLinePlusNewLine (
						"\t"
								+ res.getString(" proxyPL_Message71")
								+ " "
								+ ui.getWearerEmployment().getWearer().getWearerNumber());

				prevWearer = ui.getWearerEmployment().getWearer().getWearerNumber();
			}
			// if exportSecondary = true - export secondaryID, else - export
			// primaryID
			if (exportSecondary
					&& (ui.getSecondaryID() == null || "".equals(ui.getSecondaryID()))) {
				// if secondaryID is missing - issue a message - the line will
				// not be exported.
				proxyPL.setMessage (
						"\t"
								+ res.getString(" proxyPL_Message92")
								+ " "
								+ ui.getPrimaryID()
								+ "."
								+ res.getString("Line_not_exported"));

				log.addMessageLinePlusNewLine ("\t"
						+ res.getString(" proxyPL_Message92") + " "
						+ ui.getPrimaryID() + "." + res.getString("Line_not_exported"));
				proxyPL.incrementBar();
				continue;
			} else {
				if (exportSecondary) {
					proxyPL.setMessage (
							"\t"
									+ res.getString(" proxyPL_Message94")
									+ " "
									+ ui.getSecondaryID());

					log.addMessageLinePlusNewLine ("\t"
							+ res.getString(" proxyPL_Message94") + " "
							+ ui.getSecondaryID());
				} else {
					// Export Primary
					proxyPL.setMessage ("\t\t"
							+ res.getString(" proxyPL_Message90") + " "
							+ ui.getPrimaryID());

					log.addMessageLinePlusNewLine ("\t\t"
							+ res.getString(" proxyPL_Message90") + " "
							+ ui.getPrimaryID());
				}
			}

			prdCode = ui.getProduct().getLegacyProductCode() == null ? ui.getProduct()
					.getCode() : ui.getProduct().getLegacyProductCode();

			if (ui.getProduct().getLegacyProductCode() == null
					|| "".equals(ui.getProduct().getLegacyProductCode())) {
				prdCode = ui.getProduct().getCode();
			} else {
				prdCode = ui.getProduct().getLegacyProductCode();
			}

			sizeCode = ui.getSizeDefinition().getLegacySizeCode() == null ? ui
					.getSizeDefinition().getCode() : ui.getSizeDefinition()
					.getLegacySizeCode();

			// The layout is "500", ID 24, second ID 24, product 12, size 12, wearer 12, customer
			// number 12 and dispenser 2. That is 101 characters before CRLF when every value fits
			// its width.
			if (interfaceType != 3 && interfaceType != 4) {
				file.write("500");
				String hlpStr = "";
				// With secondary export the secondary ID comes first and the primary ID second.
				// Otherwise the primary ID is followed by 24 blanks.
				if (exportSecondary) {
					hlpStr = ui.getSecondaryID();
					file.write(ABSUtil.rightPad(hlpStr, 24, ' '));

					hlpStr = ui.getPrimaryID();
					file.write(ABSUtil.rightPad(hlpStr, 24, ' '));

				} else {
					hlpStr = ui.getPrimaryID();
					file.write(ABSUtil.rightPad(hlpStr, 24, ' '));


					hlpStr = "";
					file.write(ABSUtil.rightPad(hlpStr, 24, ' '));
				}

				file.write(ABSUtil.rightPad(prdCode, 12, ' '));
				file.write(ABSUtil.rightPad(sizeCode, 12, ' '));

				// For pool dummy wearers the wearer field is left blank on garment sequence number
				// 2.
				if (ui.getWearerEmployment().getWearer().isDummyForPool() && ui.getGarmentSequenceNumber() == 2) {
					hlpStr = "";

				} else {
					// for interface type 2 the dispenser may use the customer employee number instead of the wearer number
					boolean useAdminNumber = interfaceType == 2 && cgd != null && cgd.getUseWearerIDField() == 1;
					// The customer employee number is written only for interface type 2 with a
					// dispenser whose getUseWearerIDField() is 1. The overload without cgd always
					// writes the wearer number.
					hlpStr = useAdminNumber ? ui.getWearerEmployment().getWearer().getCustomerEmployeeNumber() : String.valueOf(ui.getWearerEmployment().getWearer().getWearerNumber());
				}

				file.write(ABSUtil.rightPad(hlpStr, 12, ' '));

				hlpStr = String.valueOf(customer.getNumber());
				file.write(ABSUtil.rightPad(hlpStr, 12, ' '));

				hlpStr = String.valueOf(
						ui.getWearerEmployment().getGarmentDispenser()
								.getDispenserNumber()).trim();

				// Truncate to 2 digits
				if (hlpStr.length() > 2) {
					// A dispenser number over two characters keeps the first two, so 123 becomes
					// "12", and a warning is raised. A single digit is padded on the right, so 5
					// becomes "5 ".
					hlpStr = hlpStr.substring(0, 2);

					proxyPL.setMessage("\t" + res.getString("proxyPL_Message702")
						+ " " + res.getString(" proxyPL_Message86"));
					log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message702")
						+ " " + res.getString(" proxyPL_Message86"));
				}

				file.write(ABSUtil.rightPad(hlpStr, 2, ' '));

				file.write("\r\n");

			} else {
				prdCode = ui.getProduct().getLegacyProductCode() == null ? ui.getProduct().getCode() :
							  ui.getProduct().getLegacyProductCode();

				// Garments lacking a secondary ID were skipped above, so expID is never null or
				// empty when exportSecondary is set.
				String  expID = ui.getPrimaryID();
				if(exportSecondary) {
					expID = ui.getSecondaryID();
				}

				// check if LegacyProductCode is missing --> take Product code
				if (ui.getProduct().getLegacyProductCode() != null && !"".equals(ui.getProduct().getLegacyProductCode())) {
					prdCode = ui.getProduct().getLegacyProductCode();
				} else {
					prdCode = ui.getProduct().getCode();
				}

				// Only export if the dispenser code is a number
				if (ABSUtil.containsJustDigits(ui.getWearerEmployment().getGarmentDispenser().getCode())) {
					String hlpStr = getIssueGarmentsToWearer(ui.getWearerEmployment().getWearer().getWearerNumber(),
								ui.getWearerEmployment().getWearer(),
						expID, prdCode, sizeCode,
						ui.getWearerEmployment().getGarmentDispenser().getCode(), cust, -1L,
						ui.getProduct().getCode(), log);

					recordsUnimat.add(hlpStr);

					// Each product code is kept once.
					if (!prodCodeIssue.contains(prdCode)) {
						prodCodeIssue.add(prdCode);
					}
				} else {
					// A garment whose dispenser code contains a non-digit is only logged and
					// yields no record, but it still advances the bar below.
					log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
								+ ui.getWearerEmployment().getGarmentDispenser().getCode() + " " + res.getString("GarmentDisp_NotNumeric2"));
				}
			}

			proxyPL.incrementBar();
		}

		Transaction.commit();
	}
    
    /**
     * Main method that deals with the rest.
     * @param plantprocess
     */
    public void exportToGarmentDispenser( PlantProcess plantprocess ) throws ServerArchipelException {
	AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
        long absLogProcessJobID = -1;
        // Without a job the destination stays 1; with one it is 2 when the job also writes to
        // file, else 0.
        int systemSettingLogDestination = 1;
        
        ScheduledProcessLogFile log = null;
        try {
            getAsciiCharset();
            
            processPlant = plantprocess.getPlant();
            
            if ( absLogProcessJob != null ) {
                absLogProcessJobID = absLogProcessJob.getID();
                systemSettingLogDestination = absLogProcessJob.isWriteAlsoInFile() ? 2 : 0;
            }
            
            log = new ScheduledProcessLogFile("ExportGarmentDispenser", ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())), absLogProcessJobID, systemSettingLogDestination) {
		@Override
		public void addMessageLine(String msg, int priority, boolean addNewLine) throws ServerArchipelException {
			// Logs a stack trace whenever this particular message is about to be added.
			if (msg != null && msg.indexOf(GarmentDispenserInterface.this.res.getString(" proxyPL_Message871")) >= 0) {
				ExceptionHandlerServer.addToLog( new Timestamp(System.currentTimeMillis())+" "
						+ABSUtil.getPrintStackTrace(0, -1));
			}
			super.addMessageLine(msg, priority, addNewLine);
		}
	    };
	    
	    // The exports run in this order inside one try, so an exception in any of them skips all
	    // later exports and goes to the rollback below.
	    exportToLCTGarmentDispenser(log, plantprocess);
	    exportToKRGarmentDispenser(log, plantprocess);
	    exportToUNIMATGarmentDispenser (log, plantprocess);
	    exportABSStandardGarmentDispenser(log, plantprocess);
	    exportWalkAndClosetGarmentDispenser(log, plantprocess);
	    exportWnCSpecificGarmentDispenser(log, plantprocess);
            
        } catch ( Exception e ) {
            Transaction.rollback();
            // Failure to log is ignored so the exception still reaches the handler.
            try {
            	log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87")+" "+e.getMessage());
            } catch ( ServerArchipelException e1 ) {}
            ExceptionHandlerServer.handle(e);
        } finally {
            // The log is ended on both success and failure; errors while ending it are ignored.
            if ( log != null ) {
                try {
                    log.end(true);
                } catch ( ServerArchipelException e ) {
                }
            }
        }
    }
    
    /**
     * Builds a name from the current time: "s" + yyyyMMddHHmmss + ".dat" when enhanced, else "S" +
     * month character + day, hour and minute + ".TXT". Calls within the same second, or the same
     * minute for the short form, give the same name.
     */
    private String getKRFileName(boolean isEnhanced) {
	
	String result;
	
	if (isEnhanced) {
	    result = "s";
            result+= new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
	    result+=".dat";
	} else {
	    
    	    result = "S";
            Calendar cal = Calendar.getInstance();
            // append month (1-9 numeric, A=10, B=11, C=12)...
            int monthNumber = cal.get(Calendar.MONTH)+1;
            if (monthNumber<10)
        	result+=String.valueOf(monthNumber);
            else if (monthNumber==10)
        	result+="A";								
            else if (monthNumber==11)
        	result+="B";								        		
            else
        	result+="C";
            result+= ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
        	    +ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
        	    +ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));
            result+=".TXT";
            
	}
	
	return result;
	
    }
	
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
						if (transactionsExcludedFromExportToGD==null || !transactionsExcludedFromExportToGD.contains(gdTrans.getGdTransactionType())) {
							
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

	
	/**
	 * Writes nothing and returns 0 for dispensers that are not enhanced. Department records (120)
	 * are written before distribution point records (130), and the return value is the total
	 * number of lines written.
	 */
	public int exportTransactionsForEnhancedInterface(ScheduledProcessLogFile log, Customer customer, BufferedWriter file, CustomerGarmentDispenser cgd)
														throws ServerArchipelException, IOException{
		if(!cgd.isEnhanced())
			return 0;
		int nrTransExported=0;
		nrTransExported+=exportDepartmentData(log, customer, file);
		nrTransExported+=exportDistributionPointData(log, customer, file);
		return nrTransExported;
	}
	
	
	/**
	 * Writes one fixed-width "130" line per distribution point not yet exported. Field widths are
	 * 3+6+2+40+12+30+2+30+1, so each line holds 126 characters before CRLF. An over-long field is
	 * cut, a warning is logged, and the cut value is still exported.
	 */
	public int exportDistributionPointData(ScheduledProcessLogFile log, Customer customer, BufferedWriter file) 
															throws ServerArchipelException, IOException {
		// Returns 0 for both a null and an empty result.
		ArrayList<DistributionPoint> distributionPointsNotExported = pdCustomerGarmentDispenser.getDistributionPointsNotExported(customer.getID());

		if(distributionPointsNotExported == null || distributionPointsNotExported.isEmpty()) 
			return 0;
		
		int nrTransExported = 0;
		for(DistributionPoint dp : distributionPointsNotExported) {
			file.write("130");

			String hlpStr = String.valueOf(dp.getDepartment().getNumber()).trim();
			if(hlpStr.length()>6) {
				hlpStr = hlpStr.substring(0,6);
				log.addMessageLinePlusNewLine("\t"+res.getString(" proxyPL_Message121")+" "+res.getString("proxyPL_Message83"));
			}
			file.write(ABSUtil.rightPad(hlpStr, 6, ' '));

			hlpStr = String.valueOf(dp.getDistributionPointNumber()).trim();
			if(hlpStr.length()>2) {
				hlpStr = hlpStr.substring(0,2);
				log.addMessageLinePlusNewLine("\t"+res.getString("distribution_point")+" " + res.getString("Number") +" "+ res.getString(" proxyPL_Message86"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 2, ' '));


			// The description, cost center, delivery point and their codes and descriptions must
			// be non-null, because length() is called on each of them.
			hlpStr = dp.getDescription();
			if(hlpStr.length()>40) {
				hlpStr = hlpStr.substring(0,40);
				log.addMessageLinePlusNewLine("\t"+res.getString("distribution_point")+" "
						+res.getString(" proxyPL_Message148")+" "+res.getString("msgLongerThan40"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 40, ' '));

			hlpStr = dp.getCostCenter().getCode();
			if(hlpStr.length()>12) {
				hlpStr = hlpStr.substring(0,12);
				log.addMessageLinePlusNewLine("\t"+res.getString("CostCenter")+" "+
						res.getString("code")+" "+res.getString("proxyPL_Message712"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 12, ' '));

			hlpStr = dp.getCostCenter().getDescription();
			if(hlpStr.length()>30) {
				hlpStr = hlpStr.substring(0,30);
				log.addMessageLinePlusNewLine("\t"+res.getString("CostCenter")+" "+res.getString(" proxyPL_Message148")+" "+
						res.getString("msgLongerThan30"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 30, ' '));

			hlpStr = dp.getDeliveryPoint().getCode();
			if(hlpStr.length()>2) {
				hlpStr = hlpStr.substring(0,2);
				log.addMessageLinePlusNewLine("\t"+res.getString("DeliveryPoint")+" "+
						res.getString("code")+" "+res.getString(" proxyPL_Message86"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 2, ' '));

			hlpStr = dp.getDeliveryPoint().getDescription();
			if(hlpStr.length()>30) {
				hlpStr = hlpStr.substring(0,30);
				log.addMessageLinePlusNewLine("\t"+res.getString("DeliveryPoint")+" "+
						res.getString(" proxyPL_Message148")+" "+res.getString("msgLongerThan30"));
			}

			file.write(ABSUtil.rightPad(hlpStr, 30, ' '));

			// An active entry is written as "0" and an inactive one as "1".
			hlpStr = dp.isActive() ? "0" : "1";
			file.write(hlpStr);
			file.write("\r\n");

			nrTransExported++;
		}
		return nrTransExported;
	}
	/**
	 * Writes one "120" line per department not yet exported: 3+6+40+1 gives 50 characters before
	 * CRLF. Numbers longer than 6 characters are cut, for example 1234567 becomes 123456.
	 */
	public int exportDepartmentData(ScheduledProcessLogFile log, Customer customer, BufferedWriter file) 
															throws ServerArchipelException ,IOException {
		ArrayList<Department> departmentsNotExported = pdCustomerGarmentDispenser.getDepartmentsNotExported(customer.getID());
		
		if(departmentsNotExported == null || departmentsNotExported.isEmpty()) 
			return 0;
		
		int nrTransExported = 0;
		for(Department dep : departmentsNotExported) {
			file.write("120");
			String hlpStr = String.valueOf(dep.getNumber()).trim();
			if(hlpStr.length()>6){
				hlpStr = hlpStr.substring(0,6);
				log.addMessageLinePlusNewLine("\t"+res.getString(" proxyPL_Message121")+" "+res.getString("proxyPL_Message83"));
			}
			file.write(ABSUtil.rightPad(hlpStr, 6, ' '));

			hlpStr = dep.getDescription();
			if(hlpStr.length()>40) {
				hlpStr = hlpStr.substring(0,40);
				log.addMessageLinePlusNewLine("\t"+res.getString("msgSPDepartment")+" "+res.getString(" proxyPL_Message148")+" "+res.getString("msgLongerThan40"));
			}
			file.write(ABSUtil.rightPad(hlpStr, 40, ' '));


			hlpStr = dep.isActive() ? "0" : "1";
			file.write(hlpStr);
			file.write("\r\n");

			nrTransExported++;
		}
		return nrTransExported;
	}
	
	/**
	 * Returns the first type-20 transaction whose product code equals prodCode, or null if there
	 * is none. A null prodCode never matches. Every element must be a GDTransaction, or the cast
	 * throws.
	 */
	private GDTransaction checkIssueProdCode(ArrayList transactions, String prodCode){
		// ist transaktion type 20 mit der uebergebenen prod. Nr dabei, dann ist return
		Iterator it = transactions.iterator();
		while (it.hasNext())
		{
			GDTransaction gdTrans = (GDTransaction) it.next();
			if(gdTrans.getGdTransactionType()==20 && gdTrans.getProductCode()!=null && gdTrans.getProductCode().equals(prodCode))
			{
				return gdTrans;
			}
		}	
		return null;
	}
	
	
	/**
	 * Quotes the value after cutting it to posNr characters, for example ("ABCDE",3) gives "ABC"
	 * in quotes. Null or empty input gives two quote characters. Unlike the other field helpers,
	 * no trailing comma is added.
	 */
	private String getExportStr(String strRead,int posNr){
		String hlpStr="\"\"";
		if(strRead==null || "".equals(strRead))
			return "\"\"";
		if(strRead.length()> posNr){
			hlpStr="\"" + strRead.substring(0,posNr) + "\"";
		}else
			hlpStr="\"" +strRead+ "\"";
		return hlpStr;
	}

	
	/**
	 * The dispenser code is cut to 3 characters and followed by a comma. Longer codes are still
	 * exported in cut form, with only a warning logged. A gdID of -1 leaves the log message
	 * without an ID prefix.
	 */
	private String getGarmDispenser(String garmDisp, long gdID, ScheduledProcessLogFile log)throws ServerArchipelException{
		String hlpStr = getExportStr(garmDisp,3) + ",";
		String gdStr = "";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try {
			if (garmDisp != null && !"".equals(garmDisp) && garmDisp.length() > 3)
				log.addMessageLinePlusNewLine("\t"+gdStr + res.getString("GarmentDisp_NotNumeric1") + " " + garmDisp + " "
						+ res.getString("GarmentDisp_BigValue"));
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}
	/**
	 * Passes -1 as the interface, so the 2-character cut in the full overload never applies.
	 */
	private String getFunctionCode(String funcCode, long gdID, ScheduledProcessLogFile log)throws ServerArchipelException{
		return getFunctionCode(funcCode,gdID,log, -1);
	}
	
	/**
	 * Only digit-only or empty codes are exported, after trimming. Any other code becomes an empty
	 * field with no log entry. For interface 2, "123" becomes "12" in quotes, followed by a comma.
	 */
	private String getFunctionCode(String funcCode, long gdID, ScheduledProcessLogFile log, int gdInterface)throws ServerArchipelException{
		String hlpStr = "";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try{
			if(funcCode != null){
				funcCode=funcCode.trim();
				if (ABSUtil.containsJustDigits(funcCode) || "".equals(funcCode)){
					if(gdInterface==2 && funcCode.length()>2)
						hlpStr = "\"" + funcCode.substring(0,2)+ "\",";
					else	
						hlpStr = "\"" + funcCode+ "\",";
				}else
					hlpStr = "\"\",";
			}else{
				hlpStr = "\"\",";
			}
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}				
		}
		return hlpStr;
	}
	
	/**
	 * Null gives an empty field. IDs longer than 15 characters are cut and a warning is logged.
	 */
	private String getPrimaryID(String primaryID, long gdID, ScheduledProcessLogFile log){
		String hlpStr = "\"\",";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try{
			if (primaryID == null ) {
				hlpStr = "\"\",";
			} else if (primaryID.length() > 15) {
				hlpStr = "\"" + primaryID.substring(0, 15) + "\",";
				log.addMessageLinePlusNewLine("\t"+gdStr + res.getString("PrimaryID_BigStr1") + " " + primaryID + " "
						+ res.getString("PrimaryID_BigStr2"));
			} else
				hlpStr = "\"" + primaryID + "\",";
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}				
		}
		return hlpStr; 
	}
	
	/**
	 * Null or empty gives an empty field. Codes longer than 10 characters are cut, for example
	 * "ABCDEFGHIJK" becomes "ABCDEFGHIJ".
	 */
	private String getProductCode(String prodCode, long gdID, ScheduledProcessLogFile log)
	{
		String hlpStr="\"\",";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try{
			if(prodCode != null && !"".equals(prodCode)){
				if (prodCode.length() > 10) {
					hlpStr = "\"" + prodCode.substring(0, 10) + "\",";
					log.addMessageLinePlusNewLine("\t"+gdStr + res.getString("ProductCode_BigStr1") + " " + prodCode + " "
							+ res.getString("ProductCode_BigStr2"));
				} else
					hlpStr = "\"" + prodCode + "\",";
			}else{
				hlpStr = "\"\",";
			}
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
			}
		}
		return hlpStr;
	}
	
	/**
	 * A long can have up to 20 characters, so 1234567890123456 is exported as 123456789012345,
	 * with a warning.
	 */
	private String getWearerNumber(long wearerNr, long gdID, ScheduledProcessLogFile log)throws ServerArchipelException
	{
		String hlpStr="\"\",";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try{
			String swearerNr = String.valueOf(wearerNr).trim();
			if (swearerNr.length() > 15) {
				hlpStr = "\"" + swearerNr.substring(0, 15) + "\",";
				log.addMessageLinePlusNewLine("\t"+gdStr + res.getString("WearerNr_BigStr") + " " + swearerNr + " "
						+ res.getString("ProductCode_BigStr2"));
			} else
				hlpStr = "\"" + swearerNr + "\",";
			
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
			}
		}
		return hlpStr;
	}
	
	
	/**
	 * Prefers the customer employee number and falls back to the wearer number when it is null or
	 * empty. A null wearer gives an empty field plus a warning.
	 */
	private String getAdminNr(Wearer w, long gdID, ScheduledProcessLogFile log)throws ServerArchipelException
	{
		String hlpStr="\"\",";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		gdStr=gdStr+res.getString("msgWarning")+": ";
		try{
			if(w!=null){
				if(w.getCustomerEmployeeNumber()==null || "".equals(w.getCustomerEmployeeNumber()))
					hlpStr="\"" + w.getWearerNumber()+ "\",";
				else
					hlpStr="\"" + w.getCustomerEmployeeNumber()+ "\",";
			}else{
				//fehler
				log.addMessageLinePlusNewLine("\t"+gdStr+res.getString("msgSPWearer") + " " + res.getString("msgNoAdminNr"));
			}
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
			}
		}
		return hlpStr;
	}
	
	private String getCustNr(Customer cust, long gdID, ScheduledProcessLogFile log)throws ServerArchipelException
	{
		String hlpStr="\"\",";
		String gdStr="";
		if (gdID != -1)
			gdStr = gdID + ": ";
		try{
			if(cust!=null){
				String custNr = String.valueOf(cust.getNumber()).trim();
				hlpStr = "\"" + custNr + "\",";
			}else{
				hlpStr = "\"\",";
			}
		}catch(Exception e){
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
			}
		}
		return hlpStr;
	}
	
	// die Datensaetze werden auf exportiert gesetzt.
	private boolean addGDTrans(GDTransaction gdTrans, MyLogFile log, Status statusExported)
			throws ServerArchipelException {
		boolean statusUpd = false;
		try {
			if (ABSUtil.containsJustDigits(gdTrans.getGarmentDispenserCode())) {
				try {
					gdTrans.setStatus(statusExported);
					pdGDTransaction.store(gdTrans);
					statusUpd = true;
				} catch (Exception e) {
					log.write(res.getString("msgErrorChangingStatus") + " : " + gdTrans);
				}
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
				log.write(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (IOException ex) {
			}
		}
		return statusUpd;
	}
	
	// die bessere secondary ID zuweisen.
	private String getSecondaryID(GDTransaction gdTrans){
		String strID="";
		
		strID= gdTrans.getSecondaryID();
		if(strID==null || "".equals(strID)){
			UniqueItem ui=null;
			RaggedItem rag=null;

			if(gdTrans.getPrimaryID()!=null && !"".equals(gdTrans.getPrimaryID())){
				try{
					ui=pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
					if(ui!=null)
						strID=ui.getSecondaryID();
				}catch(Exception e){
					try{
						rag=(RaggedItem) pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
						if(rag!=null && "".equals(strID))
						strID=rag.getSecondaryID();
					}catch(Exception e0){
					}
					
				}
			}
		}
		return strID;
	}
	
	

	/**
	 * A null transaction is invalid. Types 20 to 23 need a non-empty secondary ID, and only when
	 * exportSecondary is set. All other types are always valid.
	 */
	private boolean isValidSecondaryID(boolean exportSecondary, GDTransaction gdTrans){
		if(gdTrans==null)
			return false;
		if(gdTrans.getGdTransactionType()!=20 && gdTrans.getGdTransactionType()!=21 &&
		   gdTrans.getGdTransactionType()!=22 && gdTrans.getGdTransactionType()!=23 )
			return true;
		if(!exportSecondary)
			return true;
		String strID=getSecondaryID(gdTrans);
		if(strID!=null && !"".equals(strID))
			return true;
		return false;

	}
	
	
	private void exportInterfaceType(String pathFile, ScheduledProcessLogFile log)
	{
		exportInInterfaceTypeFile(nG1, "G1", exportCustG1, pathFile, log);
		exportInInterfaceTypeFile(nG2, "G2", exportCustG2, pathFile, log);
	}
	
	/**
	 * Builds dirPath/intType/DOWNLOAD/EXP2UNI.TXT. It has a header line of "0", the date as
	 * yyyyMMdd, the time as HHmm and nRecord, followed by each listed customer's own EXP2UNI.TXT.
	 * When nRecord is 0, only the header is written. Elements of arrayRecord must be Long.
	 */
	private void exportInInterfaceTypeFile(long nRecord, String intType,
			ArrayList arrayRecord, String dirPath, ScheduledProcessLogFile log) {
		BufferedWriter f = null;

		String pathFile = dirPath + File.separatorChar + intType
				+ File.separatorChar + "DOWNLOAD";
		File dir = new File(pathFile);

		try {
			boolean folderCreated = false;
			
			
			// If the folder cannot be created, the IOException below is logged only, and no file
			// is written.
			if (!dir.isDirectory()) {
				folderCreated = dir.mkdirs();
				if (!folderCreated) {

					throw new IOException("Failed to create file!");
				}

			}
			pathFile = dir.getPath();
			pathFile = pathFile + File.separatorChar + "EXP2UNI.TXT";
			
			
			// The same charset is used for reading the customer files and writing the combined
			// file, so text is copied through unchanged.
			Charset asciiCharset = getAsciiCharset();
			f = new BufferedWriter(new FileEncodingWriter(pathFile, asciiCharset));
			
			f.write("\"0\",\"" + fmt.format(java.util.Calendar.getInstance().getTime()) + "\",");
			f.write("\"" + timeFormat.format(java.util.Calendar.getInstance().getTime()) + "\",\"" + nRecord + "\"");

			f.write("\r\n");
			
			// A customer file that is missing or unreadable is logged and skipped, while the
			// header count already written stays unchanged.
			if (nRecord > 0) {
				Iterator itCust = arrayRecord.iterator();
				while (itCust.hasNext()) {
					long custNr = ((Long) itCust.next()).longValue();

					String pathCustFile = dirPath + File.separatorChar
							+ String.valueOf(custNr) + File.separatorChar
							+ "DOWNLOAD" + File.separatorChar + "EXP2UNI.TXT";
					BufferedReader input = null;
					try {
						FileInputStream fis=new FileInputStream(pathCustFile);
						input= new BufferedReader(new InputStreamReader(fis, asciiCharset));
						
						String line = null;
						boolean firstLine = true;
						while ((line = input.readLine()) != null) {
							// Skip first line
							if (firstLine) {
								firstLine = false;
								continue;
							}

							// Write line and add CR+LF
							
							f.write(line);
							// Lines are rewritten with CRLF whatever ending the source file used.
							f.write("\r\n");
						}
					} catch (FileNotFoundException ex) {
						try {
							log.addMessageLinePlusNewLine(res
									.getString("msgErrorFileNotFound_") + " "
									+ pathCustFile);
						} catch (ServerArchipelException e) {
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
						}						
					} catch (IOException ex) {
						try {
							log.addMessageLinePlusNewLine(res
									.getString("msgErrorRead") + " "
									+ pathCustFile);
						} catch (ServerArchipelException e) {
							ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						}
					} finally {
						try {
							if (input != null)
								input.close();
						} catch (IOException ex) {
						}
					}

				}
			}
			

		} catch (IOException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorWrite"));
		} finally {
			try {
				if (f != null)
					f.close();
			} catch (IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorWrite"));
			}
		}
	}



    /**
     * Writes one EXP2UNI.TXT per customer under PATHFORTRANSFERGDINFO, customer number and
     * DOWNLOAD. Each file has a header line, one line per exportable transaction, then one line
     * per non-pool or check-in unique item. Database changes for all customers are committed
     * together at the end.
     */
    public void exportToUNIMATGarmentDispenser(ScheduledProcessLogFile log, PlantProcess plantprocess) throws ServerArchipelException {
        // Status set on every transaction that goes into the file.
        Status statusExported = new Status(AppServer.getInstance().getStatusID("GD", "20", session.getLocale()));

        String errorMsg = null;
        String path;
        List<String> wearerFunction = null;
        String functionCode = null;

        boolean exportSecondary;
        BufferedWriter file;
        try {
            this.processPlant = plantprocess.getPlant();
            // The message is built before the lookup so the catch can name the missing setting. A
            // missing setting ends the run before any customer is touched.
            try {
                errorMsg = res.getString(" proxyPL_Message6") + " "
                        + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_");
                path = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(), "PATHFORTRANSFERGDINFO");
            } catch (Exception e) {
                log.addMessageLinePlusNewLine(errorMsg, 3);
                ExceptionHandlerServer.handle(e);
                return;
            }
            // When this setting is true, secondary IDs replace primary IDs in the item lines.
            try {
                errorMsg = res.getString(" proxyPL_Message6") + " "
                        + "EXPORTSECONDARYIDCODE" + " " + res.getString("msgnot_defined_");
                exportSecondary = AppServer.getInstance().getBooleanSettingValue(plantprocess.getPlant(), "EXPORTSECONDARYIDCODE");
            } catch (Exception e) {
                log.addMessageLinePlusNewLine(errorMsg, 3);
                ExceptionHandlerServer.handle(e);
                return;
            }

            //check the date when exporting,
            //if the customer association date is 
            //> current date, no export
            java.util.Date now = new Date(System.currentTimeMillis());

            // Run totals start at zero on each call and accumulate across all customers by
            // interface type.
            exportCustG1 = new ArrayList();
            exportCustG2 = new ArrayList();
            nG1 = 0;
            nG2 = 0;

            //one export file per customer
            //get a collection of Customers which have gd interface to export     
            ArrayList customers = pdCustomerGarmentDispenser.getCustomersToExport(plantprocess.getPlant().getID(), 3, 4);

            // Returns without a commit, and no file is written.
            if (customers == null || customers.isEmpty()) {
                log.addMessageLinePlusNewLine(res.getString("There_are_no1"));
                return;
            }

            Customer customer;
            Iterator it = customers.iterator();
            while (it.hasNext()) {
                ArrayList gdNATransactions = new ArrayList();

                ArrayList transactions;
                customer = (Customer) it.next();

                // Association type 4 marks check-in customers. They get "9" lines with the
                // out-scan date and no "3" lines, and their unique items are set to clean
                // afterwards.
                if (customer.getAssociationType() == 4) //CHECKIN
                {
                    log.addMessageLinePlusNewLine(res.getString("Customer") + " " + customer.getNumber()
                            + " " + res.getString("msgInterfaceUnimatCheckIn"));
                } else {
                    log.addMessageLinePlusNewLine(res.getString("Customer") + " " + customer.getNumber()
                            + " " + res.getString("msgInterfaceUnimat"));

                }

                //check if gar disp date >current date-no export
                if (ABSUtil.compareSQLDates(customer.getDateActive(), now) > 0) {//if dategd>newdate
                    log.addMessageLinePlusNewLine("\t" + res.getString("msgNoExportInterfaceDate")
                            + " " + customer.getDateActive());
                    // Such a customer gets no file, no status change and no counters in this run.
                    continue;
                }

                //create a file in the directory of the customer
                //path + file.separator + customerNumber + file.separator + DOWNLOAD
                String path2 = path + File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";
                File dir = new File(path2);
                boolean folderCreated = false;
                if (!dir.isDirectory()) {
                    // mkdirs creates missing parent folders as well. A failure throws IOException,
                    // which leaves the customer loop and rolls back the whole run.
                    folderCreated = dir.mkdirs();
                    if (folderCreated == false) {
                        throw new IOException("Failed to create file!");
                    }
                }
                path2 = dir.getPath();

                String fileName = getKRFileName(true);
                // The name is fixed, so every run writes to the same file for a customer.
                fileName = path2 + File.separatorChar + "EXP2UNI.TXT";

                File outFile = new File(fileName);
                // if file does not exists, then update The GD Collect which is exported to 
                // Exported as we created a new File.
                if (!outFile.exists()) {
                    // The earlier exported transactions are moved on only when no file from an
                    // earlier run is left. The test has to run before the writer below is opened.
                    pdGDTransaction.updateExportCreatedToSent(customer.getID(), this.plantCodesWithKUAModule);
                    log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_UnimatFileNotExists"));
                } else {
                    log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_UnimatFileExists"));
                }

                // Reset for each customer, so the finally block never closes the previous
                // customer's writer again when opening fails.
                file = null;

                try {

                    Charset asciiCharset = getAsciiCharset();

                    //Open the export file
                    try {
                        file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
                    } catch (Exception ex) {
                        log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301")
                                + " " + fileName + " " + ex.getMessage());
                        ExceptionHandlerServer.handle(ex);
                        // The customer is skipped without any status change. The finally block
                        // still runs and finds no writer to close.
                        continue;
                    }
                    long nrTransExported = 0;
                    int nrErrors = 0;

                    ArrayList leftTransaction = new ArrayList();

                    transactions = pdGDTransaction.getCollectionToExport(customer.getID(), 1);

                    if (transactions != null && !transactions.isEmpty()) {

                        //collect the transactions to export, the others are
                        //only set to exported
                        Iterator it2 = transactions.iterator();
                        while (it2.hasNext()) {
                            GDTransaction gdTrans = (GDTransaction) it2.next();
                            // These types produce no line. Their IDs are only collected and set to
                            // exported after the file is written.
                            if (gdTrans.getGdTransactionType() == 90
                                    || gdTrans.getGdTransactionType() == 50
                                    || gdTrans.getGdTransactionType() == 51
                                    || gdTrans.getGdTransactionType() == 52
                                    || gdTrans.getGdTransactionType() == 30
                                    || gdTrans.getGdTransactionType() == 31
                                    || gdTrans.getGdTransactionType() == 32
                                    || gdTrans.getGdTransactionType() == 33
                                    || gdTrans.getGdTransactionType() == 34) {
                                gdNATransactions.add(gdTrans.getID());
                                continue;
                            }
                            //check any product code for the issue transaction
                            if (gdTrans.getGdTransactionType() == 40
                                    && gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
                                GDTransaction issueTrans = this.checkIssueProdCode(transactions, gdTrans.getProductCode());
                                if (issueTrans != null) {

                                    // The issue transaction found for the product goes into the
                                    // list ahead of the type 40 transaction, so its line is
                                    // written first. contains() keeps it from being added again
                                    // when the outer loop reaches it.
                                    if (!leftTransaction.contains(issueTrans)) {
                                        leftTransaction.add(issueTrans);
                                    }
                                    if (!leftTransaction.contains(gdTrans)) {
                                        leftTransaction.add(gdTrans);
                                    }
                                } else if (!pdGDTransaction.isFoundTransaction(gdTrans.getProductCode())) {
                                    log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": " + res.getString("msgAddproduct")
                                            + " " + gdTrans.getProductCode() + " " + res.getString("msgToFunction")
                                            + " " + gdTrans.getFunctionCode() + " " + res.getString("msgNotExportNoIssueForThisProduct"));
                                    // Skipped here, the transaction is neither written nor marked
                                    // exported, so its status stays unchanged.
                                    continue;
                                }
                            }
                            if (!leftTransaction.contains(gdTrans)) {
                                leftTransaction.add(gdTrans);
                            }
                        }
                    }

                    //set the valid transactions to exported,
                    //those that can not be stored are removed from the leftTransactions
                    ArrayList removeLeftTransaction = new ArrayList();
                    long initialTransNr = leftTransaction.size();
                    Iterator it2 = leftTransaction.iterator();
                    while (it2.hasNext()) {
                        GDTransaction gdTrans = (GDTransaction) it2.next();
                        // A transaction is set to exported only when it passes the same three
                        // checks as the write loop. These are a valid secondary ID, a numeric
                        // function code where required, and an all-digit dispenser code. Those
                        // that fail stay in the list with their status unchanged and are skipped
                        // when writing.
                        if (this.isValidSecondaryID(exportSecondary, gdTrans)) {
                            // The function code has to be numeric, except for the
                            // transaction types other than 40, 41 and 42.
                            if ((gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode()) && ABSUtil.containsJustDigits(gdTrans.getFunctionCode().trim()))
                                    || (gdTrans.getGdTransactionType() != 40
                                    && gdTrans.getGdTransactionType() != 41
                                    && gdTrans.getGdTransactionType() != 42)) {
                                if (ABSUtil.containsJustDigits(gdTrans.getGarmentDispenserCode())) {
                                    try {
                                        gdTrans.setStatus(statusExported);
                                        pdGDTransaction.store(gdTrans);
                                    } catch (Exception e) {
                                        // A transaction whose status could not be stored is
                                        // dropped from the file as well. This keeps written lines
                                        // and exported statuses in step.
                                        log.addMessageLinePlusNewLine(res.getString("msgErrorChangingStatus") + " : " + gdTrans);
                                        removeLeftTransaction.add(gdTrans);
                                        nrErrors++;
                                    }
                                }
                            }
                        }
                    }

                    // Remove from the leftTransactions
                    if (removeLeftTransaction != null && !removeLeftTransaction.isEmpty()) {
                        Iterator i1 = removeLeftTransaction.iterator();
                        while (i1.hasNext()) {
                            GDTransaction gdTrans = (GDTransaction) i1.next();
                            leftTransaction.remove(gdTrans);
                        }
                    }

                    //count the leftTransactions that will not be exported
                    it2 = leftTransaction.iterator();
                    while (it2.hasNext()) {
                        GDTransaction gdTrans = (GDTransaction) it2.next();
                        if (!this.isValidSecondaryID(exportSecondary, gdTrans)) {
                            nrErrors++;
                            continue;
                        }
                        // The function code has to be numeric, except for the
                        // transaction types other than 40, 41 and 42.
                        if ((gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode()) && ABSUtil.containsJustDigits(gdTrans.getFunctionCode().trim()))
                                || (gdTrans.getGdTransactionType() != 40
                                && gdTrans.getGdTransactionType() != 41
                                && gdTrans.getGdTransactionType() != 42)) {
                            if (!ABSUtil.containsJustDigits(gdTrans.getGarmentDispenserCode())) {
                                nrErrors++;
                            }
                        } else {
                            nrErrors++;
                        }
                    }

                    //number of lines should be already calculated
                    nrTransExported = leftTransaction.size();

                    ArrayList arrayRecall = null;
                    // non-pool unique items, three values each:
                    // primary ID, garment dispenser code and secondary ID
                    if (customer.getAssociationType() != 4) {

                        // Flat list of triplets, so its size must be a multiple of three for the
                        // three next() calls to stay in step.
                        arrayRecall = pdUniqueItem.getNonPoolItemsForUnimat(null, customer.getID());

                        if (arrayRecall != null && !arrayRecall.isEmpty()) {
                            it2 = arrayRecall.iterator();
                            while (it2.hasNext()) {
                                String primaryID = (String) it2.next();
                                String garmCode = (String) it2.next();
                                String secID = (String) it2.next();

                                // The continue keeps an item with both faults from being counted
                                // twice.
                                if (!ABSUtil.containsJustDigits(garmCode)) {
                                    nrErrors++;
                                    continue;
                                }

                                if (exportSecondary && (secID == null || "".equals(secID))) {
                                    nrErrors++;
                                }
                            }
                        }
                        // Example: 12 entries are 4 items and so 4 possible lines.
                        nrTransExported += arrayRecall.size() / 3;
                    }

                    ArrayList arrayUniqueItemInCirc = new ArrayList();

                    //unique items for checkin only, four values each:
                    //primary ID, garment dispenser code, date of out scan and secondary ID
                    if (customer.getAssociationType() == 4) {
                        // Flat list of quadruples. Its size must be a multiple of four.
                        arrayUniqueItemInCirc = pdUniqueItem.getNonPoolItemsForUnimatCheckIn(null, customer.getID());

                        if (arrayUniqueItemInCirc != null && !arrayUniqueItemInCirc.isEmpty()) {
                            it2 = arrayUniqueItemInCirc.iterator();
                            while (it2.hasNext()) {
                                String primaryID = (String) it2.next();
                                String garmCode = (String) it2.next();
                                String dateOutScan = (String) it2.next();
                                String secID = (String) it2.next();

                                if (!ABSUtil.containsJustDigits(garmCode)) {
                                    nrErrors++;
                                    continue;
                                }

                                if (exportSecondary && (secID == null || "".equals(secID))) {
                                    nrErrors++;
                                }
                            }
                        }
                        // Example: 8 entries are 2 items.
                        nrTransExported += arrayUniqueItemInCirc.size() / 4;
                    }
                    // Subtract the lines with errors
                    nrTransExported -= nrErrors;

                    if (nrTransExported <= 0) {
                        log.addMessageLinePlusNewLine("\t" + res.getString("NoLinesExported"));
                    }

                    // Only interface types 1 and 2 are totalled. A customer with any other type
                    // still gets its file but is counted in neither total.
                    int interfaceType = pdGarmentDispenser.getInterfaceTypeGarmentDispenser(customer.getID());

                    //customer export G1/G2
                    if (interfaceType == 1) {
                        nG1 += nrTransExported;
                        exportCustG1.add(Long.valueOf(customer.getNumber()));
                    }
                    if (interfaceType == 2) {
                        nG2 += nrTransExported;
                        exportCustG2.add(Long.valueOf(customer.getNumber()));
                    }

                    // Header line: date, time and number of lines
                    file.write("\"0\",\"" + fmt.format(Calendar.getInstance().getTime()) + "\",");
                    file.write("\"" + timeFormat.format(Calendar.getInstance().getTime()) + "\",\""
                            + nrTransExported + "\"");
                    // Every line of the file ends with CRLF.
                    file.write("\r\n");
                    
                    String hlpStr = "";
                    it2 = leftTransaction.iterator();
                    while (it2.hasNext()) {
                        GDTransaction gdTrans = (GDTransaction) it2.next();
                        // Cleared so that function codes of the previous transaction's wearer are
                        // never reused.
                        wearerFunction = null;

                        if (!ABSUtil.containsJustDigits(gdTrans.getGarmentDispenserCode())) {
                            log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": " + res.getString("GarmentDisp_NotNumeric1")
                                    + " " + gdTrans.getGarmentDispenserCode() + " " + res.getString("GarmentDisp_NotNumeric2"));
                            continue;
                        }

                        // The function code has to be numeric, except for the
                        // transaction types other than 40, 41 and 42.
                        if ((gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode()) && ABSUtil.containsJustDigits(gdTrans.getFunctionCode().trim()))
                                || (gdTrans.getGdTransactionType() != 40
                                && gdTrans.getGdTransactionType() != 41
                                && gdTrans.getGdTransactionType() != 42)) {
                            //If secondary ID is there which has to be exported but it belongs to some other primaryID
                            if (!this.isValidSecondaryID(exportSecondary, gdTrans)) {
                                log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + res.getString("Line_not_exported"));
                                continue;
                            }

                            Wearer wer = null;
                            // Look up the wearer of the customer by the wearer number

                            long wearerID = -1;
                            try {
                                wearerID = HelperService.getIDByCode("WEARER",
                                        "WEARER_ID", "CUSTOMER_ID", customer.getID(),
                                        "WEARERNUMBER", gdTrans.getWearerNumber());
                            } catch (ExhaustedResultSetException erse) {
                                wearerID = -1;
                                ExceptionHandlerServer.handleWithLogOnly(erse, "");

                            }

                            long maxGarmNr = 0;
                            if (wearerID > 0) {
                                wer = new Wearer(wearerID);
                                try {
                                    pdWearer.loadInfo(wer);
                                    maxGarmNr = pdWearer.getSumDispensCredit(wearerID);
                                } catch (Exception ex) {
                                    ExceptionHandlerServer.handle(ex);
                                    log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": " + res.getString("msgErrorWhenLoadWearerInfo")
                                            + " " + gdTrans.getWearerName());
                                }
                            }

                            switch (gdTrans.getGdTransactionType()) {
                                case 10:
                                case 14:
                                    // function code of the transaction, else the first or second
                                    // function code of the wearer
                                    if (customer.getID() > 0 && gdTrans.getWearerNumber() > 0) {
                                        wearerFunction = pdWearer.getWearerFunctionForGarmentDispenserExport(customer.getID(), gdTrans.getWearerNumber());
                                    }
                                    functionCode = null;
                                    if (gdTrans.getFunctionCode() != null && !gdTrans.getFunctionCode().isEmpty()) {
                                        functionCode = gdTrans.getFunctionCode();
                                    } else if (wearerFunction != null && !wearerFunction.isEmpty()) {
                                        // Falls back from the first to the second wearer function
                                        // code. The list must hold at least two entries whenever
                                        // the first one is empty.
                                        if (wearerFunction.get(0) != null && !wearerFunction.get(0).isEmpty()) {
                                            functionCode = wearerFunction.get(0);
                                        } else if (wearerFunction.get(1) != null && !wearerFunction.get(1).isEmpty()) {
                                            functionCode = wearerFunction.get(1);
                                        } else {
                                            functionCode = "";
                                        }
                                    } else {
                                        functionCode = "";
                                    }

                                    hlpStr = getAddWearer(gdTrans.getWearerNumber(),
                                            gdTrans.getWearerName() == null ? "" : gdTrans.getWearerName(), wer,
                                            gdTrans.getDepartmentNumber(),
                                            gdTrans.getGarmentDispenserCode(), customer, functionCode, gdTrans.getSex(),
                                            log, maxGarmNr, gdTrans.getID(),
                                            gdTrans.getAdminNr() == null ? "" : gdTrans.getAdminNr(),
                                            3);

                                    file.write(hlpStr);
                                    file.write("\r\n");
                                    break;

                                case 11:
                                case 12:
                                case 13:
                                    // Type 11 writes record "5" and types 12 and 13 write record
                                    // "7". One of the two always applies, so hlpStr never carries
                                    // text from an earlier line.
                                    if (gdTrans.getGdTransactionType() == 11) {
                                        hlpStr = "\"5\",";
                                    }
                                    if (gdTrans.getGdTransactionType() == 12
                                            || gdTrans.getGdTransactionType() == 13) {
                                        hlpStr = "\"7\",";
                                    }

                                    hlpStr = hlpStr + getWearerNumber(gdTrans.getWearerNumber(), gdTrans.getID(), log);

                                    if (wer == null) {
                                        // Without a wearer, the admin number falls back to the
                                        // wearer number as text.
                                        hlpStr = hlpStr + "\"" + (gdTrans.getAdminNr() == null ? String.valueOf(gdTrans.getWearerNumber()) : gdTrans.getAdminNr()) + "\",";
                                    } else {
                                        //if update use the old value otherwise use the transaction value
                                        if (gdTrans.getGdTransactionType() == 11) {
                                            hlpStr = hlpStr + "\"" + (gdTrans.getOldAdminNumber() != null ? gdTrans.getOldAdminNumber() : (gdTrans.getAdminNr() != null ? gdTrans.getAdminNr() : "")) + "\",";
                                        } else {
                                            hlpStr = hlpStr + getAdminNr(wer, gdTrans.getID(), log);
                                        }
                                    }

                                    if (gdTrans.getGdTransactionType() == 11) {
                                        hlpStr = hlpStr + getExportStr(wer != null ? gdTrans.getWearerName() : "",
                                                40) + ",";
                                        //<GARMENTNUMBER>		
                                        //if old number is there use that else use the new number transaction
                                        hlpStr = hlpStr + "\"" + (gdTrans.getOldGDNumber() != null ? gdTrans.getOldGDNumber() : gdTrans.getGarmentDispenserCode()) + "\",";
                                    } else {
                                        hlpStr = hlpStr + getGarmDispenser(gdTrans.getGarmentDispenserCode(), gdTrans.getID(), log);
                                    }

                                    //Update wearer
                                    if (gdTrans.getGdTransactionType() == 11) {
                                        //<FUNCTIONCODE>		
                                        hlpStr = hlpStr + getFunctionCode(gdTrans.getFunctionCode(), gdTrans.getID(), log);
                                        //<WEARER SEX>		
                                        hlpStr = hlpStr + "\"" + gdTrans.getSex() + "\",";
                                    }

                                    hlpStr = hlpStr + getCustNr(customer, gdTrans.getID(), log);

                                    if (gdTrans.getGdTransactionType() == 12
                                            || gdTrans.getGdTransactionType() == 13) {
                                        // Types 12 and 13 end with the customer number, so the
                                        // last character of the line is cut. Type 11 keeps it
                                        // because more fields follow.
                                        hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
                                    }

                                    if (gdTrans.getGdTransactionType() == 11) {
                                        //Send only here where the update wearer
                                        //<DEPARTMENTNUMBER>
                                        if (gdTrans.getDepartmentNumber() > 999) {
                                            // Values above 999 are cut to their first three
                                            // digits, so 1234 becomes "123".
                                            log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
                                                    + res.getString("Dept_BigValue") + " " + gdTrans.getDepartmentNumber() + " "
                                                    + res.getString("GarmentDisp_BigValue"));
                                            hlpStr = hlpStr + "\"" + String.valueOf(gdTrans.getDepartmentNumber())
                                                    .trim().substring(0, 3) + "\",";
                                        } else {
                                            hlpStr = hlpStr + "\"" + String.valueOf(gdTrans.getDepartmentNumber()).trim() + "\",";
                                        }
                                        //<MAXIMUMNUMBER OF GARMENTS>
                                        if (maxGarmNr > 999) {
                                            // Same cut here: 1500 becomes "150".
                                            log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
                                                    + res.getString("MaxNrOfGarm") + " " + maxGarmNr + " "
                                                    + res.getString("GarmentDisp_BigValue"));
                                            hlpStr = hlpStr + "\"" + String.valueOf(maxGarmNr).substring(0, 3) + "\"";
                                        } else {
                                            hlpStr = hlpStr + "\"" + maxGarmNr + "\"";
                                        }
                                    }
                                    //Now send the extra columns at the end
                                    if (gdTrans.getGdTransactionType() == 11) {
                                        // Type 11 ends with four extra fields: an empty one, the
                                        // new dispenser code, another empty one and the admin
                                        // number. The last field has no trailing comma.
                                        hlpStr = hlpStr + ",\"\",";

                                        //the new garment dispenser code, only if it changed
                                        if (gdTrans.getOldGDNumber() != null && gdTrans.getGarmentDispenserCode() != null
                                                && !gdTrans.getOldGDNumber().equals(gdTrans.getGarmentDispenserCode())) {
                                            // Example: old code 12 and new code 15 write "15". An
                                            // unchanged code writes an empty field.
                                            hlpStr = hlpStr + "\"" + gdTrans.getGarmentDispenserCode() + "\",";
                                        } else {
                                            hlpStr = hlpStr + "\"\",";
                                        }

                                        hlpStr = hlpStr + "\"\",";

                                        hlpStr = hlpStr + "\"" + (gdTrans.getAdminNr() != null ? gdTrans.getAdminNr() : "") + "\"";
                                        hlpStr = hlpStr.substring(0, hlpStr.length());
                                    }
                                    file.write(hlpStr);
                                    file.write("\r\n");
                                    break;

                                case 20:
                                    String strID = "";
                                    // With EXPORTSECONDARYIDCODE set, the secondary ID is written
                                    // in place of the primary one.
                                    if (exportSecondary) {
                                        strID = getSecondaryID(gdTrans);
                                    } else {
                                        strID = gdTrans.getPrimaryID();
                                    }
                                    hlpStr = this.getIssueGarmentsToWearer(gdTrans.getWearerNumber(), wer, strID,
                                            gdTrans.getProductCode(), gdTrans.getSizeCode(), gdTrans.getGarmentDispenserCode(),
                                            customer, gdTrans.getID(), gdTrans.getProductCode(), log);
                                    file.write(hlpStr);
                                    file.write("\r\n");
                                    break;

                                case 21:
                                case 22:
                                case 23:
                                    //export the secondary ID instead of the primary one when configured
                                    String secID = "";
                                    if (exportSecondary) {
                                        secID = getSecondaryID(gdTrans);
                                    } else {
                                        secID = gdTrans.getPrimaryID();
                                    }
                                    // Record "4" holds the ID and the dispenser code, with the
                                    // last character of the line cut off.
                                    hlpStr = "\"4\",";
                                    hlpStr = hlpStr + getPrimaryID(secID, gdTrans.getID(), log);
                                    hlpStr = hlpStr + getGarmDispenser(gdTrans.getGarmentDispenserCode(),
                                            gdTrans.getID(), log);
                                    hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
                                    file.write(hlpStr);
                                    file.write("\r\n");
                                    break;

                                case 40:
                                case 41:
                                    // function code of the transaction, else the first or second
                                    // function code of the wearer
                                    if (customer.getID() > 0 && gdTrans.getWearerNumber() > 0) {
                                        wearerFunction = pdWearer.getWearerFunctionForGarmentDispenserExport(customer.getID(), gdTrans.getWearerNumber());
                                    }
                                    functionCode = null;
                                    if (gdTrans.getFunctionCode() != null && !gdTrans.getFunctionCode().isEmpty()) {
                                        functionCode = gdTrans.getFunctionCode();
                                    } else if (wearerFunction != null && !wearerFunction.isEmpty()) {
                                        if (wearerFunction.get(0) != null && !wearerFunction.get(0).isEmpty()) {
                                            functionCode = wearerFunction.get(0);
                                        } else if (wearerFunction.get(1) != null && !wearerFunction.get(1).isEmpty()) {
                                            functionCode = wearerFunction.get(1);
                                        } else {
                                            functionCode = "";
                                        }
                                    } else {
                                        functionCode = "";
                                    }
                                    // With a product code, the line links the product to the
                                    // function. Without one, it links the function to the wearer.
                                    if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
                                        hlpStr = getAddProductWearerFunction(
                                                functionCode, gdTrans.getProductCode(),
                                                gdTrans.getGarmentDispenserCode(), gdTrans.getID(), log);
                                        file.write(hlpStr);
                                        file.write("\r\n");
                                    } else {
                                        hlpStr = getAddWearerFunction(
                                                gdTrans.getWearerNumber(), wer,
                                                gdTrans.getGarmentDispenserCode(),
                                                functionCode,
                                                customer,
                                                gdTrans.getID(), log);
                                        file.write(hlpStr);
                                        file.write("\r\n");
                                    }
                                    break;

                                case 42:
                                    // Record "D" carries the product, dispenser and function
                                    // codes. Record "B" carries the same fields without the
                                    // product.
                                    if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
                                        hlpStr = "\"D\",";
                                        hlpStr = hlpStr + getProductCode(gdTrans.getProductCode(), gdTrans.getID(), log);
                                        hlpStr = hlpStr + getGarmDispenser(gdTrans.getGarmentDispenserCode(),
                                                gdTrans.getID(), log);
                                        hlpStr = hlpStr + getFunctionCode(gdTrans.getFunctionCode(), gdTrans.getID(), log);
                                        hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
                                        file.write(hlpStr);
                                        file.write("\r\n");
                                    } else {
                                        hlpStr = "\"B\",";
                                        hlpStr = hlpStr + getGarmDispenser(gdTrans.getGarmentDispenserCode(),
                                                gdTrans.getID(), log);
                                        hlpStr = hlpStr + getFunctionCode(gdTrans.getFunctionCode(), gdTrans.getID(), log);
                                        hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
                                        file.write(hlpStr);
                                        file.write("\r\n");
                                    }
                                    break;

                            }
                        } else {
                            // Only logs why the line is left out. These transactions were never
                            // set to exported above.
                            if (gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode())) {
                                if (!ABSUtil.containsJustDigits(gdTrans.getFunctionCode().trim())) {
                                    log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": " + res.getString("FuncCode_NotNumeric") + " " + res.getString("msgInvalid"));
                                }
                            } else {
                                log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": " + res.getString("FuncCode_NotNumeric") + " " + res.getString("msgIsEmpty"));
                            }

                        }
                    }

                    // Write the lines for the non-pool unique items
                    if (arrayRecall != null && !arrayRecall.isEmpty()) {

                        it2 = arrayRecall.iterator();
                        while (it2.hasNext()) {
                            String primaryID = (String) it2.next();
                            String gcode = (String) it2.next();
                            String secID = (String) it2.next();

                            if (!ABSUtil.containsJustDigits(gcode)) {
                                log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
                                        + gcode + " " + res.getString("GarmentDisp_NotNumeric2"));
                                continue;
                            }

                            if (exportSecondary && (secID == null || "".equals(secID))) {
                                log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " "
                                        + primaryID + "." + res.getString("Line_not_exported"));
                                continue;
                            }
                            hlpStr = "\"3\",";

                            // Record "3" holds the primary or secondary ID and the dispenser code.
                            // It is skipped under the same two conditions that were counted as
                            // errors above.
                            if (!exportSecondary) {
                                hlpStr = hlpStr + getPrimaryID(primaryID, -1, log);
                            } else {
                                hlpStr = hlpStr + getPrimaryID(secID, -1, log);
                            }
                            hlpStr = hlpStr + getGarmDispenser(gcode, -1, log);
                            hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
                            file.write(hlpStr + "\r\n");
                        }
                    }

                    // Write the lines for the unique items of checkin customers, with the date of the out scan
                    if (customer.getAssociationType() == 4
                            && arrayUniqueItemInCirc != null && !arrayUniqueItemInCirc.isEmpty()) {

                        it2 = arrayUniqueItemInCirc.iterator();
                        while (it2.hasNext()) {
                            String primaryID = (String) it2.next();
                            String garmCode = (String) it2.next();
                            String dateOutScan = (String) it2.next();
                            String secID = (String) it2.next();

                            if (!ABSUtil.containsJustDigits(garmCode)) {
                                log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
                                        + garmCode + " " + res.getString("GarmentDisp_NotNumeric2"));
                                continue;
                            }

                            if (exportSecondary && (secID == null || "".equals(secID))) {
                                log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " "
                                        + primaryID + "." + res.getString("Line_not_exported"));
                                continue;
                            }

                            // Record "9" is like "3" plus the out-scan date as returned by the
                            // query. The line ends with the date field.
                            hlpStr = "\"9\",";

                            if (!exportSecondary) {
                                hlpStr = hlpStr + getPrimaryID(primaryID, -1, log);
                            } else {
                                hlpStr = hlpStr + getPrimaryID(secID, -1, log);
                            }
                            hlpStr = hlpStr + getGarmDispenser(garmCode, -1, log);
                            hlpStr = hlpStr + "\"" + dateOutScan + "\"";
                            file.write(hlpStr + "\r\n");
                        }
                    }

                    // Set the NA transactions to Exported.
                    if (gdNATransactions != null && !gdNATransactions.isEmpty()) {
                        // Runs after all lines are written, using the IDs collected in the first
                        // pass.
                        pdGDTransaction.setNAGDTransactionsExported(customer.getID(), gdNATransactions, 3);
                    }

                    CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(customer.getID());
                    pdCustomerGarmentDispenser.loadInfo(cgd);

                    // Per-customer statistics. They become permanent only with the commit at the
                    // end of the run.
                    cgd.setLastExport(new Date(System.currentTimeMillis()));
                    // Narrowed to int for storage.
                    cgd.setNumberTransExported((int) nrTransExported);
                    cgd.setNumberErrors(nrErrors);

                    pdCustomerGarmentDispenser.store(cgd);

                    //checkin customers: set their unique items to clean in garment dispenser
                    if (customer.getAssociationType() == 4) {
                        // Runs only after the file for this customer has been written.
                        pdUniqueItem.updateToCleanInGarmDisp(customer.getID());
                    }

                } finally {
                    if (file != null) {
                        try {
                            // Closing runs for every customer, also after a continue or an
                            // exception. A close failure is only logged and does not roll back the
                            // run.
                            file.close();
                        } catch (Exception e) {
                            ExceptionHandlerServer.handleWithLogOnly(e, "");
                        }
                    }
                }
            }
            // One commit covers every customer of the run. The status changes, counters and unique
            // item updates of all customers become permanent together, and an exception for a
            // later customer rolls back the earlier ones too.
            Transaction.commit();
            exportInterfaceType(path, log);
        } catch (IOException | ServerArchipelException e) {
            // The rollback reaches only the database. Export files already written for earlier
            // customers stay on disk.
            Transaction.rollback();
            try {
                // A failure to log is swallowed so the original exception still reaches the
                // handler below.
                log.addMessageLinePlusNewLine((res.getString(" proxyPL_Message87")
                        + " " + e.getMessage()));
            } catch (ServerArchipelException ex) {
                // Do nothing - the message will not be logged on the file
            }
            ExceptionHandlerServer.handle(e);
        }
    }

	/**
	 *  Builds the export record (type "1") that adds a wearer.
	 * 
	 *@return                the quoted, comma separated record line
	 */
	private String getAddWearer(
		long wearerNr,
		String wName,
		Wearer w,
		long deptNr,
		String garmDispCode,
		Customer cust,
		String functionCode,
		String sex,
		ScheduledProcessLogFile log,
		long maxGarmNr,
		long gdID,
		String adminNr,
		int gdInterface
		) throws ServerArchipelException
	{
		String hlpStr = "";
		try
		{
			hlpStr = "\"1\",";
			hlpStr += getWearerNumber( wearerNr, gdID, log );
			// When a dispenser ID is given, the caller's admin number is written as it is;
			// otherwise it is taken from the wearer.
			if (gdID != -1) {
				hlpStr += "\"" + adminNr + "\",";
			} else {
				hlpStr += getAdminNr(w, gdID, log);
			}
			hlpStr += getExportStr(wName, 40) + ",";
			hlpStr += getGarmDispenser(garmDispCode, gdID, log);
			hlpStr += getFunctionCode(functionCode, gdID, log, gdInterface);
			hlpStr += "\"" + sex + "\",";
			hlpStr += getCustNr(cust, gdID, log);
			if (deptNr > 999L) {
				log.addMessageLinePlusNewLine("\t" + res.getString("Dept_BigValue") + " " + deptNr + " " + res.getString("GarmentDisp_BigValue"));
				// Departments above 999 keep only their first three digits, so 12345 is exported
				// as "123". The full value is logged first.
				hlpStr += "\"" + String.valueOf(deptNr).trim().substring(0, 3) + "\",";				
			} else {
				hlpStr += "\"" + String.valueOf(deptNr).trim() + "\",";				
			}
			if (maxGarmNr > 999L) {
				log.addMessageLinePlusNewLine("\t" + res.getString("MaxNrOfGarm") + " " + maxGarmNr);
				// The maximum garment count is cut the same way, so 1500 becomes "150". This is
				// the last field and takes no trailing comma.
				hlpStr += "\"" + String.valueOf(maxGarmNr).substring( 0, 3) + "\"";
			} else {
				hlpStr += "\"" + maxGarmNr + "\"";
			}
		} catch (Exception e)
		{
			try
			{
				ExceptionHandlerServer.handleWithLogOnly ( e, res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace( 0, -1));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			}
			catch (ServerArchipelException ex)
			{
				ExceptionHandlerServer.handleWithLogOnly ( ex, ex.getMessage());
			}
		}
		return hlpStr;
	}

	/**
	 *  Builds the export record (type "2") that issues a garment to a wearer.
	 * 
	 *@return                the quoted, comma separated record line
	 */
	private String getIssueGarmentsToWearer(
		long wearerNr,
		Wearer w,
		String primaryID,
		String prodCode,
		String sizeCode,
		String garmDispCode,
		Customer cust,
		long gdID,
		String orgProdCode,
		ScheduledProcessLogFile log
	) throws ServerArchipelException
	{
		String hlpStr = "";
		try
		{
			hlpStr = "\"2\",";
			hlpStr += getWearerNumber( wearerNr, gdID, log);
			hlpStr += getAdminNr(w, gdID, log);
			hlpStr += getPrimaryID(primaryID, gdID, log);
			hlpStr += getProductCode(prodCode, gdID, log);
			// export the short decription to the export file side.
			long prodID = -1L;
			// The product link ID is looked up only for a non-empty original product code. A
			// failed lookup leaves -1, which gives an empty description field.
			if (orgProdCode != null && !"".equals(orgProdCode)) {
				try {
					prodID = HelperService.getIDByCode("PRODUCT_LINK","CODE","PRODUCT_LINK_ID",orgProdCode);				
				} catch (Exception e) {
					prodID = -1L;
					
					if (gdID != -1) {
						log.addMessageLinePlusNewLine("\t" + gdID + ": " + res.getString("ProdDesc") + " " + orgProdCode);
					} else {
						log.addMessageLinePlusNewLine("\t" + res.getString("ProdDesc") + " " + orgProdCode);
					}
				}
			} 
			
			if (prodID != -1) {
				long plantLanguageID = -1;
				// The description language comes from the process plant when one is set, otherwise
				// from the session's current business unit plant. The plant's language is loaded
				// on demand when it is not yet set.
				if (processPlant == null) {
					try {
						if (session.getCurrentBusinessUnit() != null && session.getCurrentBusinessUnit().getPlant() != null ) {
				    		if (session.getCurrentBusinessUnit().getPlant().getLanguage() == null ) {
				    			pdPlant.loadInfo ( session.getCurrentBusinessUnit().getPlant());
				    		}
				    		plantLanguageID = session.getCurrentBusinessUnit().getPlant().getLanguage().getID();
						} 
					} catch (Exception e) {
						log.addMessageLinePlusNewLine("\t" + res.getString("msgErrProcessPlant") + " started manually ");
					}				
				} else {
					try {
			    		if (processPlant.getLanguage() == null ) {
			    			pdPlant.loadInfo ( processPlant);
			    		}
			    		plantLanguageID = processPlant.getLanguage().getID();
					} catch (Exception e) {
						log.addMessageLinePlusNewLine("\t" + res.getString("msgErrProcessPlant"));
					}
				}
			    // Without a resolved language the description is left empty, so the record keeps
			    // the same number of fields.
			    if (plantLanguageID != -1) {					
					hlpStr += "\"" + pdProduct.getLinkDescription(prodID, plantLanguageID) + "\",";
			    } else {
					hlpStr += "\"\",";			    	
			    }
			} else {
				hlpStr += "\"\",";
			}
			if (sizeCode == null) {
				hlpStr += "\"\",";				
			} else if (sizeCode.length() > 4) {
				hlpStr += "\"" + sizeCode.substring(0, 4) + "\",";				
				if (gdID != -1) {
					log.addMessageLinePlusNewLine("\t" + gdID + ": " + res.getString("SizeCode_BigStr1") + " " + sizeCode + " " + res.getString("SizeCode_BigStr2"));
				} else {
					log.addMessageLinePlusNewLine("\t" + res.getString("SizeCode_BigStr1") + " " + sizeCode + " " + res.getString("SizeCode_BigStr2"));
				}
			} else {
				hlpStr += "\"" + sizeCode + "\",";				
			}
			hlpStr += getGarmDispenser(garmDispCode, gdID, log);
			hlpStr += getCustNr(cust, gdID, log);
			// Four empty closing fields with no trailing comma end the issue record.
			hlpStr += "\"\",\"\",\"\",\"\"";
		} catch (Exception e)
		{
			try
			{
				ExceptionHandlerServer.handleWithLogOnly ( e,
					res.getString(" proxyPL_Message87")
						+ ABSUtil.getPrintStackTrace( 0, -1));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			}
			catch (ServerArchipelException ex)
			{
				
			}
		}
		return hlpStr;
	}

	/**
	 *  Counts the garment transactions that qualify for the export.
	 */
	private int getNrOfTransactionsOK(
		Customer customer,
		ArrayList transactions,
		ArrayList grades,
		boolean exportSecondary
		) throws ServerArchipelException
	{
		int numberOfTransactionsOK = 0;
		for ( Iterator it3 = transactions.iterator(); it3.hasNext(); )
		{
			GDTransaction gdTrans = (GDTransaction)it3.next();

			// wearer and material transaction types are not counted
			if (gdTrans.getGdTransactionType() == 31
				|| gdTrans.getGdTransactionType() == 32
				|| gdTrans.getGdTransactionType() == 33
				|| gdTrans.getGdTransactionType() == 34
				|| gdTrans.getGdTransactionType() == 40
				|| gdTrans.getGdTransactionType() == 41
				|| gdTrans.getGdTransactionType() == 42
				|| gdTrans.getGdTransactionType() == 50
				|| gdTrans.getGdTransactionType() == 51
				|| gdTrans.getGdTransactionType() == 52 
			) 
			{
				continue;
			}

			long dispenserNr = 0;
			if (gdTrans.getGarmentDispenserCode() != null && !"".equals(gdTrans.getGarmentDispenserCode()))
			{
				try
				{
					dispenserNr = HelperService.getIDByCode("GARMENTDISPENSER","DISPENSERNUMBER","CUSTOMER_ID",
											Long.valueOf(customer.getID()),"CODE",gdTrans.getGarmentDispenserCode());
				}
				catch (ExhaustedResultSetException e)
				{
					// A dispenser code that has no dispenser for this customer excludes the
					// transaction.
					continue;
				}
			}			
			boolean isNewGrade = false;
			try {
				isNewGrade = isGradeNew(gdTrans.getGradeCode(), grades);
			} catch (Exception e) {
				continue;
			}

			UniqueItem ui = null;
			RaggedItem rag = null;
			if (gdTrans.getPrimaryID() != null && !"".equals(gdTrans.getPrimaryID()))
			{
				try
				{
					// The primary ID is tried as a unique item first and then as a ragged item. It
					// counts only if one of them is found.
					ui = pdUniqueItem.getUniqueItemByIDCode ( gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
				} catch (Exception e)
				{
					rag = (RaggedItem) pdRaggedItem.getRaggedItem( gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
					if ( rag == null)
					{
						continue;
					}
				}
			}
			String secondaryID = "";
			secondaryID = gdTrans.getSecondaryID();
			// When secondary IDs are exported, an item counts only if the transaction or the item
			// has a secondary ID. Transactions without a primary ID skip this check.
			if (exportSecondary && ui != null) {
				if ((secondaryID == null || "".equals(secondaryID)) && (ui.getSecondaryID() == null || "".equals(ui.getSecondaryID()))) {
					// no secondary
					continue;
				} else {
					secondaryID = ui.getSecondaryID();
				}
			}
			if (exportSecondary && rag != null) {
				if ((secondaryID == null || "".equals(secondaryID))  && (rag.getSecondaryID() == null || "".equals(rag.getSecondaryID()))){
					// no secondary
					continue;
				} else {
					secondaryID = rag.getSecondaryID();
				}
			}
			numberOfTransactionsOK++;
		}

		return numberOfTransactionsOK;
	}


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

    /**
     * method exports the garment dispenser transactions of the plant's customers to ABS standard CSV files
     */
    public void exportABSStandardGarmentDispenser(ScheduledProcessLogFile log,
            PlantProcess plantprocess) throws ServerArchipelException {
        // The status is looked up once per run and shared by every transaction that gets exported.
        Status statusExported = new Status(AppServer.getInstance().getStatusID("GD",
                "20",
                session.getLocale()));

        long nrTransExported = 0;
        long nrTransactionRead = 0;
        long nrTransExportedAll = 0;
        long nrTransAll = 0;
        long nrErrorsAll = 0;
        long nrErrors = 0;
        String errorMsg = null;

        try {
            String path;
            try {
                // errorMsg names the setting before the lookup, so the catch below logs which
                // setting was not defined.
                errorMsg = res.getString(" proxyPL_Message6") + " " + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_");
                path = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(),"PATHFORTRANSFERGDINFO");
                errorMsg = res.getString(" proxyPL_Message6") + " " + "EXPORTSECONDARYIDCODE" + " " + res.getString("msgnot_defined_");
            } catch (Exception e) {
                log.addMessageLinePlusNewLine(errorMsg, 3);
                ExceptionHandlerServer.handle(e);
                return;
            }

            java.util.Date now = new Date(System.currentTimeMillis());

            ArrayList customers = pdCustomerGarmentDispenser.getCustomersToExport(plantprocess.getPlant().getID(), 5, 5);
            if (customers == null || customers.isEmpty()) {
                return;
            }

            //loop over the customers
            for(Iterator it = customers.iterator();it.hasNext();){
                //this arraylist will contain all GD transactions of type 90 for maintaining their status
                ArrayList gdNATransactions = new ArrayList();

                Customer customer = (Customer)it.next();

                log.addMessageLinePlusNewLine(res.getString("Customer")+" "+customer.getNumber()+" "+res.getString("msgInterfaceABSStandard"));
                // Customers whose active date lies after the current time are skipped, with a log
                // line and no file.
                if(ABSUtil.compareSQLDates(customer.getDateActive(),now)>0){
                    log.addMessageLinePlusNewLine("\t"+res.getString("msgNoExportInterfaceDate")+" "+customer.getDateActive());
                    continue;
                }

                CustomerGarmentDispenser cgd=new CustomerGarmentDispenser(customer.getID());
                pdCustomerGarmentDispenser.loadInfo(cgd);

                ArrayList transactions = pdGDTransaction.getCollectionToExport(customer.getID(),5);
                // Customers without transactions to export get no file and no
                // CustomerGarmentDispenser update.
                if (transactions == null || transactions.isEmpty()) {
                    log.addMessageLinePlusNewLine("\t"+res.getString("There_are_no2"));
                    continue;
                }

                nrTransAll = nrTransAll + transactions.size();
                // The folder layout is <PATHFORTRANSFERGDINFO>/<customer number>/DOWNLOAD, created
                // with all parents when it is missing.
                String path2 = path + File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";
                BufferedWriter file = null;

                File dir = new File(path2);
                boolean folderCreated = false;

                if (!dir.isDirectory()) {
                    folderCreated = dir.mkdirs();
                    if (!folderCreated) {
                        throw new Exception("Failed to create file!");
                    }
                }

                path2 = dir.getPath();

                Calendar cal = Calendar.getInstance();
                // This builds yyyyMMddHHmm from fill2chars parts. Calendar months are zero-based,
                // hence the +1. The resolution is one minute, so two runs for the same customer
                // within one minute produce the same file name.
                String nameDate = ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.YEAR))) + ABSUtil.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DATE))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));
                String fileNameABSStandard = "Exp2gd" + "_" + customer.getNumber() + "_" + nameDate + ".csv";
                String fileName = path2 + File.separatorChar + fileNameABSStandard;

                Charset asciiCharset = this.getAsciiCharset();
                try {
                    try {
                        file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
                    } catch (Exception ex) {
                        log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
                        ExceptionHandlerServer.handle(ex);
                        // The continue sits inside the try, so the finally still runs, but file is
                        // null and nothing is closed. This customer's transactions stay unstored,
                        // although they were already added to nrTransAll.
                        continue;
                    }

                    // The per-customer counters are reset here. The *All totals accumulate across
                    // customers.
                    nrTransExported = 0;
                    nrTransactionRead = 0;
                    nrErrors = 0;

                    for(Iterator it2 = transactions.iterator();it2.hasNext();){
                        //read the next transaction
                        GDTransaction gdTrans = (GDTransaction)it2.next();

                        // Null entries are skipped without being stored or counted.
                        if(gdTrans == null){
                            continue;
                        }

                        // Type-90 transactions skip the per-transaction store below. Their status
                        // is set only through setNAGDTransactionsExported.
                        if(gdTrans.getGdTransactionType() == 90){
                            gdNATransactions.add(Long.valueOf(gdTrans.getID()));
                            continue;
                        }

                        // This stays 0 when the transaction has no dispenser code, which leaves
                        // bUseSecondayID false so the primary ID is exported.
                        long dispenserID = 0;

                        if((gdTrans.getGarmentDispenserCode() != null) && (!"".equals(gdTrans.getGarmentDispenserCode()))){
                            try{
                                // An unknown dispenser code for this customer drops the line. The
                                // transaction is not stored, so its status is unchanged.
                                dispenserID = HelperService.getIDByCode("GARMENTDISPENSER","GARMENTDISPENSER_ID","CUSTOMER_ID",Long.valueOf(customer.getID()),"CODE",gdTrans.getGarmentDispenserCode());
                            }catch(ExhaustedResultSetException e){
                                log.addMessageLinePlusNewLine("\t"+res.getString("No_garment_dispenser")+" "+gdTrans.getGarmentDispenserCode()+"."+res.getString("Line_not_exported"));
                                nrErrors++;
                                continue;
                            }
                        }

                        boolean bUseSecondayID=false;

                        if(dispenserID>0){
                            GarmentDispenser gd=new GarmentDispenser(dispenserID);
                            if(gd!=null){
                                pdGarmentDispenser.loadInfo(gd);
                                bUseSecondayID=gd.isUseSecondaryID();
                            }
                        }

                        //write one record per transaction type
                        switch(gdTrans.getGdTransactionType()){
                            case 10:
                            case 11:
                            case 14:
                                // Transactions whose dummy-for-pool flag is null or true write no
                                // line here. They still fall through to be marked exported and
                                // counted in nrTransExported.
                                if(gdTrans.isDummyForPool() != null && !gdTrans.isDummyForPool()){
                                    long dispenserNr = 0;

                                    if((gdTrans.getGarmentDispenserCode() != null) && (!"".equals(gdTrans.getGarmentDispenserCode()))){
                                        // A continue inside this switch continues the transaction
                                        // loop, not the switch. It skips the status, export date
                                        // and store step below, so the transaction is never stored
                                        // and keeps the status it was loaded with. The same holds
                                        // for every continue in the cases below.
                                        try{
                                            dispenserNr = HelperService.getIDByCode("GARMENTDISPENSER","DISPENSERNUMBER","CUSTOMER_ID",Long.valueOf(customer.getID()),"CODE",gdTrans.getGarmentDispenserCode());
                                        }catch(ExhaustedResultSetException e){
                                            log.addMessageLinePlusNewLine("\t"+res.getString("No_garment_dispenser")+" "+gdTrans.getGarmentDispenserCode()+"."+res.getString("Line_not_exported"));
                                            nrErrors++;
                                            continue;
                                        }
                                    }

                                    // Types 10 and 14 write record code 30, and type 11 writes 32.
                                    // The fields are: code; transaction ID; customer number;
                                    // wearer number; wearer name; dispenser code; followed by the
                                    // fields below.
                                    file.write((gdTrans.getGdTransactionType() == 10||gdTrans.getGdTransactionType() == 14?"30":"32")+";"+gdTrans.getID()+";"+customer.getNumber()+";"+gdTrans.getWearerNumber()+";"+gdTrans.getWearerName()+";"
                                    +gdTrans.getGarmentDispenserCode()+";");

                                    // Sex "M" maps to 0, and anything else, including null, maps
                                    // to 1. A constant 0 field follows.
                                    if("M".equals(gdTrans.getSex())){
                                        file.write("0;");
                                    }else{
                                        file.write("1;");
                                    }
                                    file.write("0;");

                                    if(gdTrans.getCardNumber() != null){
                                        file.write(gdTrans.getCardNumber());
                                    }
                                    file.write(";");

                                    if(gdTrans.getWearerFirstName() != null){
                                        file.write(gdTrans.getWearerFirstName());
                                    }
                                    file.write(";");

                                    // A department number of 0 or less is left as an empty field.
                                    // The credit below follows the same rule.
                                    if(gdTrans.getDepartmentNumber() > 0){
                                        file.write(""+gdTrans.getDepartmentNumber());
                                    }
                                    file.write(";");

                                    if(gdTrans.getCostCenterCode() != null){
                                        file.write(""+gdTrans.getCostCenterCode());
                                    }
                                    file.write(";");

                                    // Dates that are null or not before ABSUtil.getABSMaxDate()
                                    // are written as an empty field.
                                    if((gdTrans.getWearerDateActive() != null)&&(ABSUtil.compareSQLDates(gdTrans.getWearerDateActive(),ABSUtil.getABSMaxDate())<0)){
                                        file.write(""+gdTrans.getWearerDateActive().toString());
                                    }
                                    file.write(";");

                                    if((gdTrans.getWearerDateInactive() != null)&&(ABSUtil.compareSQLDates(gdTrans.getWearerDateInactive(),ABSUtil.getABSMaxDate())<0)){
                                        file.write(gdTrans.getWearerDateInactive().toString());
                                    }
                                    file.write(";");

                                    if(gdTrans.getCredit() > 0){
                                        file.write(""+gdTrans.getCredit());
                                    }
                                    file.write(";");

                                    if(gdTrans.getFunctionCode() != null){
                                        file.write(""+gdTrans.getFunctionCode());
                                    }
                                    file.write(";");

                                    // Every field ends with ";" and every record ends with CRLF,
                                    // whatever the platform line separator is.
                                    file.write("\r\n");
                                }

                                gdTrans.setStatus(statusExported);
                                nrTransExported++;
                                break;

                            case 12:
                                // Record 31 has the layout: code; transaction ID; customer number;
                                // wearer number.
                                file.write("31"+";"+gdTrans.getID()+";"+customer.getNumber()+";"+gdTrans.getWearerNumber());
                                file.write("\r\n");
                                gdTrans.setStatus(statusExported);
                                nrTransExported++;
                                break;

                            case 20:
                                UniqueItem ui=null; RaggedItem rag=null;
                                if((gdTrans.getPrimaryID()!=null)&&(!"".equals(gdTrans.getPrimaryID()))){
                                    try{
                                        // A failed unique-item lookup is signalled by an
                                        // exception, and the code falls back to the ragged-item
                                        // table. If neither item is found and secondary IDs are
                                        // not required, the line is still written with the primary
                                        // ID.
                                        ui=pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(),gdTrans.getPrimaryID());
                                    }catch(Exception e){
                                        rag=(RaggedItem)pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(),gdTrans.getBusinessUnit().getID());
                                        if(rag==null && bUseSecondayID){
                                            log.addMessageLinePlusNewLine("\t"+res.getString("UniqueItem_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                            nrErrors++;
                                            continue;
                                        }
                                    }
                                }

                                String secondaryID="";
                                secondaryID=gdTrans.getSecondaryID();

                                // The secondary ID is taken from the transaction itself first, and
                                // only when that is empty from the unique or ragged item found
                                // above. The line is rejected when both are empty.
                                if(bUseSecondayID && ui!=null){
                                    if((secondaryID==null||"".equals(secondaryID))&&(ui.getSecondaryID()==null||"".equals(ui.getSecondaryID()))){
                                        log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                        nrErrors++;
                                        continue;
                                    }
                                    if(secondaryID==null||"".equals(secondaryID))
                                        secondaryID=ui.getSecondaryID();
                                }

                                if(bUseSecondayID && rag!=null){
                                    if((secondaryID==null||"".equals(secondaryID))&&(rag.getSecondaryID()==null||"".equals(rag.getSecondaryID()))){
                                        log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                        nrErrors++;
                                        continue;
                                    }
                                    if(secondaryID==null||"".equals(secondaryID))
                                        secondaryID=rag.getSecondaryID();
                                }

                                //Write this to the file
                                file.write("50"+";"+gdTrans.getID()+";");
                                // With secondary IDs, field 3 holds the secondary ID and field 4
                                // stays empty. Without them, field 3 holds the primary ID and
                                // field 4 carries the secondary ID when one is known.
                                if(bUseSecondayID)
                                    file.write(secondaryID);
                                else
                                    file.write(gdTrans.getPrimaryID());
                                file.write(";");

                                if(secondaryID!=null&&!"".equals(secondaryID)&&!bUseSecondayID){
                                    file.write(secondaryID);
                                }
                                file.write(";");

                                // Personalized items write 0 and others write 1. Customer-owned
                                // items below follow the same scheme.
                                if(gdTrans.isPersonalizedItem()){
                                    file.write("0;");
                                }else{
                                    file.write("1;");
                                }

                                file.write(gdTrans.getProductCode()+";"+gdTrans.getSizeCode()+";"+customer.getNumber()+";");

                                // A wearer number is written only for personalized, non-dummy
                                // items with a positive wearer number. Otherwise the field is
                                // empty.
                                if((gdTrans.getWearerNumber()>0) && gdTrans.isPersonalizedItem() && (gdTrans.isDummyForPool()==null || !gdTrans.isDummyForPool()))
                                    file.write(""+gdTrans.getWearerNumber());

                                file.write(";");

                                file.write(gdTrans.getGarmentDispenserCode()+";");

                                if(gdTrans.isCustomerOwned()){
                                    file.write("0;");
                                }else{
                                    file.write("1;");
                                }
                                if(gdTrans.getLastIssueDate()!=null)
                                    file.write(""+gdTrans.getLastIssueDate());
                                file.write(";");
                                // A washing count of 0 is written, while negative counts leave the
                                // field empty.
                                if(gdTrans.getNumberOfWashings()>=0)
                                    file.write(""+gdTrans.getNumberOfWashings());
                                file.write(";");
                                file.write("\r\n");

                                gdTrans.setStatus(statusExported);
                                nrTransExported++;
                                break;

                            case 21:
                            case 22:
                            case 23:
                                UniqueItem ui1=null; RaggedItem rag1=null;
                                if((gdTrans.getPrimaryID()!=null)&&(!"".equals(gdTrans.getPrimaryID()))){
                                    try{
                                        ui1=pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(),gdTrans.getPrimaryID());
                                    }catch(Exception e){
                                        rag1=(RaggedItem)pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(),gdTrans.getBusinessUnit().getID());
                                        if(rag1==null && bUseSecondayID){
                                            log.addMessageLinePlusNewLine("\t"+res.getString("UniqueItem_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                            nrErrors++;
                                            continue;
                                        }
                                    }
                                }

                                String secondaryID1="";
                                secondaryID1=gdTrans.getSecondaryID();

                                if(bUseSecondayID && ui1!=null){
                                    if((secondaryID1==null||"".equals(secondaryID1))&&(ui1.getSecondaryID()==null||"".equals(ui1.getSecondaryID()))){
                                        log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                        nrErrors++;
                                        continue;
                                    }
                                    if(secondaryID1==null||"".equals(secondaryID1))
                                        secondaryID1=ui1.getSecondaryID();
                                }

                                if(bUseSecondayID && rag1!=null){
                                    if((secondaryID1==null||"".equals(secondaryID1))&&(rag1.getSecondaryID()==null||"".equals(rag1.getSecondaryID()))){
                                        log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                        nrErrors++;
                                        continue;
                                    }
                                    if(secondaryID1==null||"".equals(secondaryID1))
                                        secondaryID1=rag1.getSecondaryID();
                                }

                                // Types 21, 22 and 23 map to record codes 51, 52 and 53. The
                                // layout is: code; transaction ID; item ID;
                                if(gdTrans.getGdTransactionType()==21){
                                    file.write("51"+";");
                                }
                                if(gdTrans.getGdTransactionType()==22){
                                    file.write("52"+";");
                                }
                                if(gdTrans.getGdTransactionType()==23){
                                    file.write("53"+";");
                                }
                                file.write(gdTrans.getID()+";");

                                if(bUseSecondayID)
                                    file.write(secondaryID1);
                                else
                                    file.write(gdTrans.getPrimaryID());
                                file.write(";");

                                file.write("\r\n");

                                gdTrans.setStatus(statusExported);
                                nrTransExported++;
                                break;

                            case 30:
                                // Product records (types 30, 32, 33 map to codes 10, 11, 12) need
                                // a product code. Without one, the line is counted as an error and
                                // the transaction is not stored.
                                if((gdTrans.getProductCode()!=null) && (!"".equals(gdTrans.getProductCode()))){
                                    file.write("10"+";"+gdTrans.getID()+";"+customer.getNumber()+";"+gdTrans.getProductCode()+";"+ gdTrans.getProductDescription()+";"+gdTrans.getSizeCode()+";");

                                    String imageCode = pdImage.getImageCodeForProduct(gdTrans.getProductCode());
                                    file.write(imageCode+";");
                                    file.write("\r\n");
                                    gdTrans.setStatus(statusExported);
                                    nrTransExported++;
                                }else{
                                    log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
                                    nrErrors++;
                                    continue;
                                }
                                break;

                            case 32:
                                if((gdTrans.getProductCode()!=null) && (!"".equals(gdTrans.getProductCode()))){
                                    file.write("11"+";"+gdTrans.getID()+";"+customer.getNumber()+";"+gdTrans.getProductCode());
                                    file.write(";");
                                    file.write("\r\n");
                                    gdTrans.setStatus(statusExported);
                                    nrTransExported++;
                                }else{
                                    log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
                                    nrErrors++;
                                    continue;
                                }
                                break;

                            case 33:
                                if((gdTrans.getProductCode()!=null) && (!"".equals(gdTrans.getProductCode()))){
                                    file.write("12"+";"+gdTrans.getID()+";"+gdTrans.getProductCode()+";"+gdTrans.getSizeCode()+";");

                                    int sequenceNumber = pdProductSize.getSequenceNumberForProductSizeWC(gdTrans.getProductCode(),gdTrans.getSizeCode());
                                    // A sequence number of 0 or less is written as an empty field.
                                    if(sequenceNumber > 0){
                                        file.write(""+sequenceNumber + ";");
                                        file.write("\r\n");
                                    }else{
                                        file.write(";");
                                        file.write("\r\n");
                                    }
                                    gdTrans.setStatus(statusExported);
                                    nrTransExported++;
                                }else{
                                    log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
                                    nrErrors++;
                                    continue;
                                }
                                break;

                            default:
                                // Unknown transaction types write no line and are not counted as
                                // exported. They get the status looked up with code "60" and are
                                // still stored below with an export date.
                                String msg="\t"+res.getString("Transaction_not")+"  - transaction type : "+gdTrans.getGdTransactionType()+"."+res.getString("Line_not_exported");
                                int priority=5;
                                log.addMessageLinePlusNewLine(msg,priority);
                                gdTrans.setStatus(new Status(AppServer.getInstance().getStatusID("GD",
                                        "60",
                                        session.getLocale())));
                                break;
                        }

                        // This step is reached by every transaction that wrote a line or fell into
                        // the default case. nrTransactionRead counts only these. A failed store is
                        // counted as an error, and the loop goes on with the next transaction.
                        try{
                            gdTrans.setExportDate(new Date(System.currentTimeMillis()));
                            nrTransactionRead++;
                            pdGDTransaction.store(gdTrans);
                        }catch(Exception e){
                            log.addMessageLinePlusNewLine(res.getString("msgErrorChangingStatus")+" : "+gdTrans);
                            nrErrors++;
                        }
                    }

                    //get non-pool items to recall
                    ArrayList uiRecall=pdUniqueItem.getNonPoolItemsForRecall(customer.getID());
                    if(uiRecall!=null && !uiRecall.isEmpty()){
                        for(Iterator uiRecallIt=uiRecall.iterator();uiRecallIt.hasNext();){
                            UniqueItemNonPool ui=(UniqueItemNonPool)uiRecallIt.next();

                            WearerEmployment we=ui.getWearerEmployment();
                            pdWearerEmployment.load(we);

                            boolean bUseSecondayID=false;
                            GarmentDispenser gd=null;
                            if(we.getGarmentDispenser()!=null){
                                gd=we.getGarmentDispenser();
                                bUseSecondayID=gd.isUseSecondaryID();
                            }

                            // Items whose dispenser requires secondary IDs but that have none are
                            // skipped without a log line or an error count.
                            if(bUseSecondayID && ui.getSecondaryID() ==null)
                                continue;

                            file.write("60"+";");
                            if(bUseSecondayID)
                                file.write(ui.getSecondaryID());
                            else
                                file.write(ui.getPrimaryID());
                            file.write(";");
                            file.write("\r\n");
                        }
                    }

                    //get NonpoolItems for Inscan Transaction
                    ArrayList uiInscan=pdUniqueItem.getNonPoolItemsForInscanTransaction(customer.getID());

                    if(uiInscan!=null && !uiInscan.isEmpty()){

                        // This rebuilds the name from the same Calendar instance, so the scans
                        // file gets exactly the timestamp of the transaction file.
                        nameDate = ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.YEAR))) + ABSUtil.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DATE))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));
                        String fileNameABSScans = "ABSSCANS" + "_" + customer.getNumber() + "_" + nameDate + ".csv";
                        String fileNameScans = path2 + File.separatorChar + fileNameABSScans;
                        BufferedWriter bf = null;

                        try {
                            // If opening fails, bf stays null and only a log line is written.
                            bf = new BufferedWriter(new FileEncodingWriter(fileNameScans, asciiCharset));
                        } catch (Exception ex) {
                            log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
                            ExceptionHandlerServer.handle(ex);
                        }

                        for(Iterator uiInscanIt=uiInscan.iterator();uiInscanIt.hasNext();){
                            long uinpID=((Long)uiInscanIt.next()).longValue();
                            UniqueItemNonPool uinp=new UniqueItemNonPool(uinpID);
                            pdUniqueItemNonPool.loadInfo(uinp);

                            WearerEmployment we = uinp.getWearerEmployment();

                            pdWearerEmployment.load(we);

                            boolean bUseSecondayID = false;
                            GarmentDispenser gd = null;

                            if (we.getGarmentDispenser() != null) {
                                gd = we.getGarmentDispenser();
                                bUseSecondayID = gd.isUseSecondaryID();
                            }

                            // The same silent skip applies as for recall items when a required
                            // secondary ID is missing.
                            if (bUseSecondayID && uinp.getSecondaryID() == null) {
                                continue;
                            }

                            pdUniqueItem.load(uinp);

                            bf.write("200" + ";");
                            if (bUseSecondayID) {
                                bf.write(uinp.getSecondaryID());
                            } else {
                                bf.write(uinp.getPrimaryID());
                            }

                            // Record 200 has the layout: code; item ID; last in-scan date;
                            bf.write(";" + uinp.getLastInScanDate().toString() + ";");
                            bf.write("\r\n");
                        }

                        if (bf != null) {
                            try {
                                bf.flush();
                                bf.close();
                            } catch (Exception e) {
                                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message871") + "... " + res.getString("proxyPL_Message200") + " " + fileName + "\t" + e.getMessage() + "\r\n" + res.getString("msgFailedExportGD"));
                                // This resets the total for the whole run, not just this
                                // customer's contribution.
                                nrTransExportedAll = 0;
                                ExceptionHandlerServer.handle(e);
                            }
                        }

                    }//End Nonpool inscan

                    //end write to the file
                    log.addMessageLinePlusNewLine(">" + nrTransactionRead + res.getString("msgTransactionRead") + nrTransExported + res.getString("transactions_exported") + " " + nrErrors + " " + res.getString("errors_encountered_"));
                    log.addMessageLinePlusNewLine("");
                    log.addMessageLinePlusNewLine(res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " " + res.getString("msgcreated_succesfully_in") + " " + fileName);
                    log.addMessageLinePlusNewLine("");

                    //mark the Garment dispenser transactions of type 90 as exported
                    if(gdNATransactions!=null && !gdNATransactions.isEmpty())
                        pdGDTransaction.setNAGDTransactionsExported(customer.getID(),gdNATransactions, 5);

                    //write the necessary info to CustomerGarmentDispenser
                    cgd.setLastExport(new Date(System.currentTimeMillis()));
                    // The long counts are narrowed to int for storage.
                    cgd.setNumberTransExported((int)nrTransExported);// set the number of transactions exported
                    // This counts every transaction of the customer that was not exported, not
                    // only the logged errors, so null entries, type-90 entries and default-case
                    // entries are included. For example, 10 transactions with 7 exported gives 3.
                    cgd.setNumberErrors((int) (transactions.size() - nrTransExported));
                    pdCustomerGarmentDispenser.store(cgd);

                    nrTransExportedAll += nrTransExported;
                    nrErrorsAll += nrErrors;
                } catch (ServerArchipelException | IOException ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex,
                            res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
                    log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + ex.getMessage());
                } finally {
                    if (file != null) {
                        try {
                            file.flush();
                            file.close();
                        } catch (Exception e) {
                            log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message871") + "... " + res.getString("proxyPL_Message200") + " " + fileName + "\t" + e.getMessage() + "\r\n" + res.getString("msgFailedExportGD"));
                            // This also clears the totals added by earlier customers, not just the
                            // current one.
                            nrTransExportedAll = 0;
                            ExceptionHandlerServer.handle(e);
                        }
                    }
                }
            }
            // There is a single commit for all customers, so every status change stored for every
            // customer becomes durable only here. The early returns above end the method without
            // reaching either this commit or the rollback.
            Transaction.commit();
        } catch (Exception e) {
            Transaction.rollback();
            // A failure while logging the rollback is ignored so that the original exception is
            // still handled.
            try {
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
            } catch (ServerArchipelException ex) { }
            ExceptionHandlerServer.handle(e);
        }
    }
	
	/**
	 * Writes one semicolon-separated line ending in CR/LF per transaction, with a leading record
	 * code chosen by transaction type. nrTransactionRead is a copy, so its increments only feed
	 * the summary line and the caller never sees them. It returns the number of transactions
	 * marked exported.
	 */
	private long writeFileForGDTransactions(List<GDTransaction> transactions,ScheduledProcessLogFile log,Customer customer,
	                                 BufferedWriter file,boolean exportSecondary,long nrTransactionRead,
	                                 String fileName)throws ServerArchipelException {	
		long nrErrors=0;
		long nrTransExported=0;
		ArrayList<Long> gdNATransactions = new ArrayList<Long>();
		try{
        GDTransaction gdTrans;
    	String functionDsc;
    	long dispenserId=0;
    	int sequenceNumber;
        // One exported status is looked up per call and shared by all exported transactions.
        Status statusExported = new Status(AppServer.getInstance().getStatusID("GD", "20", session.getLocale()));        
        
        // Null entries are skipped without being stored or counted.
        for(Iterator it2 = transactions.iterator(); it2.hasNext(); ){         	
            gdTrans = (GDTransaction)it2.next();
            if (gdTrans!=null) {
            	// history transactions are not written; they are marked as exported afterwards
                if (gdTrans.getGdTransactionType()==90) {
                	// These are marked exported in one call after the loop rather than stored one
                	// by one, so they get no export date here.
                	gdNATransactions.add(gdTrans.getID());
                	continue;
                }
            	
            	// Reset for every transaction so a dispenser found for an earlier transaction is
            	// not reused when this one has no code.
            	dispenserId=0;
            	if (gdTrans.getGarmentDispenserCode()!=null && !"".equals(gdTrans.getGarmentDispenserCode())) {
            		try {
						dispenserId=HelperService.getIDByCode("GARMENTDISPENSER","GARMENTDISPENSER_ID","CUSTOMER_ID",customer.getID(),"CODE",gdTrans.getGarmentDispenserCode());
					} catch (ExhaustedResultSetException e) {		
						log.addMessageLinePlusNewLine("\t"+res.getString("No_garment_dispenser")+" "+gdTrans.getGarmentDispenserCode()+"."+res.getString("Line_not_exported"));
    					nrErrors ++;
    					// Continue skips the store below, so this transaction keeps its current
    					// status.
    					continue;					  
					}
            	}
            	
        		// get UseSecondaryId flag value of garmentdispenser
            	boolean bUseSecondayID=false;
            	// Without a dispenser the secondary-ID flag stays false and all records carry the
            	// primary ID.
            	if (dispenserId > 0) {
            	  GarmentDispenser gd = new GarmentDispenser(dispenserId);
            	  if (gd != null) {
            		  pdGarmentDispenser.loadInfo(gd);
            		  bUseSecondayID = gd.isUseSecondaryID();
            	  }
            	}
        		
                // Transaction type maps to record code, e.g. 10 and 14 give 30, 11 gives 32, 12
                // gives 31, 20 gives 50, 40 gives 20, 41 gives 22, 42 gives 21.
                switch (gdTrans.getGdTransactionType()){
                  case 10 : // adding or modifying a wearer
                  case 11 :
                  case 14 :                  	
                	 // A null or true dummy-for-pool flag writes no line. The transaction still
                	 // falls through to the exported status and counter below.
                	 if (gdTrans.isDummyForPool()!=null && !gdTrans.isDummyForPool()){  
                     	if (gdTrans.getGarmentDispenserCode()!=null && !"".equals(gdTrans.getGarmentDispenserCode())) {
                     		try {
     							HelperService.getIDByCode("GARMENTDISPENSER","DISPENSERNUMBER","CUSTOMER_ID",customer.getID(),"CODE",gdTrans.getGarmentDispenserCode());
     						} catch (ExhaustedResultSetException e) {		
     							log.addMessageLinePlusNewLine("\t"+res.getString("No_garment_dispenser")+" "+gdTrans.getGarmentDispenserCode()+"."+res.getString("Line_not_exported"));
     	    					nrErrors ++;
     	    					continue;					  
     						}
                     	}
                	 
                		// All checks that can skip this transaction run before the first write, so
                		// a skipped transaction never leaves a partial line in the file.
                		file.write((gdTrans.getGdTransactionType()==10 || 
                					gdTrans.getGdTransactionType()==14) ? "30;" : "32;"); 
                		file.write(gdTrans.getID() + ";" +                  // transaction id
                			customer.getNumber() + ";" +                  // customer number
                			gdTrans.getWearerNumber() + ";" +             // wearer number
                			gdTrans.getWearerName() + ";" +               // wearer name
                			gdTrans.getGarmentDispenserCode() + ";");     // garment dispenser code
                		// Any value other than "M", including null, is written as 1.
                		if ("M".equals(gdTrans.getSex())) {
                			file.write("0;");
                		}
                		else {
                			file.write("1;");
                		}
                		// The sequence number on the card is always written as 0.
                		file.write("0;");                                 // sequence nr on card
                		if (gdTrans.getCardNumber() != null) {
                			file.write(gdTrans.getCardNumber());          // wearer card number
                		}
                		file.write(";");                     
                		if (gdTrans.getWearerFirstName() != null) {
                			file.write(gdTrans.getWearerFirstName());     // wearer firstname
                		}	
                		file.write(";");
                		  
                		// A zero or negative department number leaves the field empty; the credit
                		// below follows the same rule.
                		if(gdTrans.getDepartmentNumber()>0){
                			file.write(gdTrans.getDepartmentNumber()+"");  // department number
                		}
                		file.write(";");
                	     
                		if(gdTrans.getCostCenterCode() != null){
                			file.write(gdTrans.getCostCenterCode()+"");        // cost center code
                		}
                		file.write(";");
                		// A date is written only when it is before the ABS maximum date; null or a
                		// date at the maximum leaves the field empty. Date inactive follows the
                		// same rule.
                		if(gdTrans.getWearerDateActive() != null
                			&& ABSUtil.compareSQLDates(gdTrans.getWearerDateActive(),ABSUtil.getABSMaxDate()) < 0){
                			file.write(gdTrans.getWearerDateActive().toString()+""); // date active
                		}
                		file.write(";");
                		if(gdTrans.getWearerDateInactive() != null
                    			&& ABSUtil.compareSQLDates(gdTrans.getWearerDateInactive(),ABSUtil.getABSMaxDate()) < 0){
                			file.write(gdTrans.getWearerDateInactive().toString());// date inactive
                		}
                		file.write(";");
                		if(gdTrans.getCredit() > 0){
                			file.write(gdTrans.getCredit()+"");// credit
                		} 		
                		file.write(";");
                		if (gdTrans.getFunctionCode() != null){               		
                			file.write(gdTrans.getFunctionCode()+"");// wearer function code
                		}  
                		file.write(";");
                		// A record 30 or 32 has 16 fields, each followed by a semicolon: type, id,
                		// customer, wearer, name, dispenser, sex, card sequence, card, first name,
                		// department, cost center, active, inactive, credit, function.
                		file.write("\r\n");  // end of line (CR/LF)                		
                	}  
                    gdTrans.setStatus(statusExported);
                    nrTransExported ++;
					break;
                  case 12: // inactivating a wearer                	
                    // Record 31 has four fields and, unlike the other records, no trailing
                    // semicolon.
                    file.write("31;" + gdTrans.getID() + ";" +        // transaction id
                           customer.getNumber() + ";" +               // customer number
                           gdTrans.getWearerNumber() + "\r\n");       // wearer number
                    gdTrans.setStatus(statusExported);
                    nrTransExported ++;
 					break;
                  case 20: // adding an item
                	UniqueItem ui = null;
                	RaggedItem rag = null;
                	if (gdTrans.getPrimaryID() != null && !"".equals(gdTrans.getPrimaryID())) {
                	    // Any exception from the unique item lookup falls back to the ragged item
                	    // lookup. When no ragged item exists and exportSecondary is false, the
                	    // line is still written with the primary ID.
                	    try {
                	    	ui=pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(),gdTrans.getPrimaryID());
                    	} catch (Exception e1) {
                    		rag = (RaggedItem) pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
                    		if (rag == null && exportSecondary) {
                    			// unique item not found
                    			log.addMessageLinePlusNewLine("\t"+res.getString("UniqueItem_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                    			nrErrors ++;             
                    			continue;
                    		}
                    	}
                	}
               		// The transaction's own secondary ID wins; the item's secondary ID is only
               		// used when the transaction has none.
               		String secondaryID = "";
               		secondaryID = gdTrans.getSecondaryID();
                	if (bUseSecondayID && ui != null) {
                		if ((secondaryID == null || "".equals(secondaryID)) && (ui.getSecondaryID() == null || "".equals(ui.getSecondaryID()))) {
                			// no secondary id found
                			log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                			nrErrors ++;             
                			continue;
                		}
                		else if ((secondaryID == null || "".equals(secondaryID)) && (ui.getSecondaryID() != null && !"".equals(ui.getSecondaryID()))) {
                			secondaryID = ui.getSecondaryID();
                		}
                	}
                	// The same secondary ID rule applies when the item was found as a ragged item.
                	if (bUseSecondayID && rag != null) {
                		if ((secondaryID == null || "".equals(secondaryID)) && (rag.getSecondaryID() == null || "".equals(rag.getSecondaryID()))) {
                			// no secondary id found
                			log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                			nrErrors ++;             
                			continue;
                		}
                		else if ((secondaryID == null || "".equals(secondaryID)) && (rag.getSecondaryID() != null && !"".equals(rag.getSecondaryID()))) {
                			secondaryID = rag.getSecondaryID();
                		}
                	}   
                	
              		file.write("50;" + gdTrans.getID() + ";");// transaction id
                	// When the dispenser uses secondary IDs, the secondary ID goes into the first
                	// ID field and the second field stays empty. Otherwise the primary ID goes
                	// first and a non-empty secondary ID second.
                	if (bUseSecondayID && secondaryID != null) {
                		// secondary id
                		file.write(secondaryID);
                	}
                	else {
                		// primary id
                  		file.write(gdTrans.getPrimaryID());
                	}
              		file.write(";");  
              		if (secondaryID != null && !"".equals(secondaryID) && !bUseSecondayID) {
              			file.write(secondaryID);// secondary item ID
              		}
              		file.write(";");  
                	if (gdTrans.isPersonalizedItem()){
                		file.write("0;"); // personalized             	
                	}
                	else {
                		file.write("1;"); // nonpersonalized
                	}
                    file.write(gdTrans.getProductCode() + ";" +         // product code
               			gdTrans.getSizeCode() + ";" +               // size code
               			customer.getNumber() + ";");                // customer number
                    // The wearer number is only written for personalized items with a positive
                    // wearer number.
                    if (gdTrans.getWearerNumber() > 0 && gdTrans.isPersonalizedItem()) {
                    	file.write(gdTrans.getWearerNumber() + "");     // wearer number
                    }
               		file.write(";");
               		file.write(gdTrans.getGarmentDispenserCode() + ";");// garment dispenser code 
                    
                	if (gdTrans.isCustomerOwned()){
                		file.write("0;"); // owned by the customer
                	}
                	else {
                		file.write("1;"); // not owned by the customer
                	}
                    
                    file.write(gdTrans.getLastIssueDate() + ";"); // date of last issue        
                    // Zero washings is written as 0; a negative count leaves the field empty.
                    if (gdTrans.getNumberOfWashings() >= 0) {
                    	file.write(gdTrans.getNumberOfWashings() + ""); // number of washings       
               		}
               		file.write(";");        
               		file.write("\r\n");              
                    gdTrans.setStatus(statusExported);
                    nrTransExported ++;
					break;               	
                  case 21   : // item returned by customer
                  case 22: // condemn item
                	UniqueItem ui2 = null;
                	RaggedItem rag2 = null;
                	if (gdTrans.getPrimaryID() != null && !"".equals(gdTrans.getPrimaryID())) {
                	    try {
                	    	ui2=pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(),gdTrans.getPrimaryID());
                    	} catch (Exception e1) {
                    		rag2 = (RaggedItem) pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
                    		if (rag2 == null && exportSecondary) {
                    			// unique item not found
                    			log.addMessageLinePlusNewLine("\t"+res.getString("UniqueItem_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                    			nrErrors ++;             
                    			continue;
                    		}
                    	}
                	}
                	String secondaryID1 = "";
                	secondaryID1 = gdTrans.getSecondaryID();
                	if (bUseSecondayID && ui2 != null) {
                		if ((secondaryID1 == null || "".equals(secondaryID1)) && (ui2.getSecondaryID() == null || "".equals(ui2.getSecondaryID()))) {
                			// no secondary id found
                			log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                			nrErrors ++;             
                			continue;
                		}
                		else if ((secondaryID1 == null || "".equals(secondaryID1)) && (ui2.getSecondaryID() != null && !"".equals(ui2.getSecondaryID()))) {
                			secondaryID1 = ui2.getSecondaryID();
                		}
                	}
                	if (bUseSecondayID && rag2 != null) {
                		if ((secondaryID1 == null || "".equals(secondaryID1)) && (rag2.getSecondaryID() == null || "".equals(rag2.getSecondaryID()))) {
                			// no secondary id found
                			log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                			nrErrors ++;             
                			continue;
                		}
                		else if ((secondaryID1 == null || "".equals(secondaryID1)) && (rag2.getSecondaryID() != null && !"".equals(rag2.getSecondaryID()))) {
                			secondaryID1 = rag2.getSecondaryID();
                		}
                	} 
                	                	
                    // 21 = item returned by customer
                    if (gdTrans.getGdTransactionType() == 21) {
                      file.write("51;"); 
                    }
                    // 22 = condemn item
                    if (gdTrans.getGdTransactionType() == 22) {                     
                      file.write("52;");
                    }
                    file.write(gdTrans.getID() + ";");         // transaction id
                    // Records 51 and 52 have no separate secondary ID field; the chosen ID is the
                    // only one written.
                    if (bUseSecondayID) {
                    	// secondary id
                    	file.write(secondaryID1);
                    }
                    else {
                    	// primary id
                    	file.write(gdTrans.getPrimaryID());
                    }
                    file.write(";");
                    // The customer number comes from the transaction's own customer, unlike the
                    // other records, which use the customer passed in.
                    file.write(gdTrans.getCustomer().getNumber() + ";"); // customernumber
                    file.write("\r\n");              
                    gdTrans.setStatus(statusExported);
                    nrTransExported ++;
					break;
                  case 24: // number of washings changed     
                        file.write("70;" + gdTrans.getID() + ";");
                        if (bUseSecondayID && gdTrans.getSecondaryID() != null) {
                        	file.write(gdTrans.getSecondaryID());
                        }
                        else {
                        	file.write(gdTrans.getPrimaryID());
                        }
                        file.write(";" +  
                         customer.getNumber() + ";" +               // customer number
                         gdTrans.getBatchNumber() + ";" + 			// batch number
                     	 gdTrans.getBatchDate() + ";" + 			// batch date
                         gdTrans.getProductCode() + ";" +           // product code
                         gdTrans.getSizeCode() + ";" +
                  		 gdTrans.getNumberOfWashings() + ";");
                     
                        if (gdTrans.isPersonalizedItem()) {
	                    	file.write("0;"); // personalized             	
	                    }
	                    else {
	                    	file.write("1;"); // nonpersonalized
	                    }
                        if (gdTrans.getWearerNumber() > 0) {
                        	file.write(String.valueOf(gdTrans.getWearerNumber()));  // wearer number
                        }
               			file.write(";");
               			file.write("\r\n");              
                        gdTrans.setStatus(statusExported);
                        nrTransExported ++;
                        break;                	            
                                
                  case 30: {
                  	// new product
                  	if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
	                    String imageCode;
	                    file.write("10;");                         // transaction type
	                    file.write(gdTrans.getID() + ";" +         // transaction id
	                            customer.getNumber() + ";" + 	   // customer number
	                            gdTrans.getProductCode()  + ";" +  // product code
	                            gdTrans.getProductDescription() + ";" +  // product description
	                            gdTrans.getSizeCode()  + ";");     // description for a product size 
	                    imageCode = pdImage.getImageCodeForProduct(gdTrans.getProductCode());
	                    file.write(imageCode + ";");
	                    file.write("\r\n");                        // end of line (CR/LF);
	                    gdTrans.setStatus(statusExported);
	                    nrTransExported ++;
  					}
  					else {
  						// Product records need a product code. Without one nothing is written and
  						// the transaction is not stored.
  						log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
  						nrErrors ++;
  						continue;
  					}
					break;
                  }
                    
                  case 32: { 
                  	// add pool product
                  	if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
                  		file.write("11;");                       //transaction type
                  		file.write(gdTrans.getID() + ";" +       //transaction id
                  				customer.getNumber() + ";" +       //customer number
                  				gdTrans.getProductCode()  + ";");  //product code                            
                  		file.write("\r\n");                      //end of line (CR/LF);
                  		gdTrans.setStatus(statusExported);   
                  		nrTransExported ++;                  	
                  	}
                  	else {
                  		log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
						nrErrors ++;
						continue;
                  	}
					break;
                   }                  
                   case 33: {
                    //add or modify pool ProductSize
                   	if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
                   		file.write("12;");                           // transaction type
                   		file.write(gdTrans.getID() + ";" +     //transaction id
                   				gdTrans.getProductCode() + ";" + // product number
                   				gdTrans.getSizeCode() + ";");    // sizecode
                   		// A sequence number of zero or less leaves its field empty, and the
                   		// customer number keeps its position, e.g. "12;id;P1;S2;;1234;".
                   		sequenceNumber = pdProductSize.getSequenceNumberForProductSizeWC(gdTrans.getProductCode(), gdTrans.getSizeCode());
                   		if ( sequenceNumber > 0) {
                   			file.write(sequenceNumber + ";" +customer.getNumber() + ";" + "\r\n");  
                   		}
                   		else {
                            file.write(";" + customer.getNumber() + ";" + "\r\n");                 		
                   		}   
                   		gdTrans.setStatus(statusExported);
                   		nrTransExported ++;
                   	}
                   	else {
                   		log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
						nrErrors ++;
						continue;
                   	}
					break;
                  }             
                  case 40: 
                    file.write("20;" + gdTrans.getID() + ";" +         // transaction id
                                customer.getNumber() + ";" +           // Customer number                        
                                gdTrans.getFunctionCode() + ";");  // function code   
                		// When the customer has no description for the function, the function code
                		// is written in its place.
                		functionDsc = pdWearerFunction.getWearerFunctionDescriptionForCustomer(customer.getID(), gdTrans.getFunctionCode());
                    	if (functionDsc != null) {
                    		file.write(functionDsc + ";"); // description
                    	}
                    	else {
                            file.write(gdTrans.getFunctionCode() + ";"); // description                    		
                    	}
                    // A null product code gives an empty field. The credit is always written as
                    // quantity, including 0.
                    file.write((gdTrans.getProductCode()!=null ? gdTrans.getProductCode() : "") + ";" + // product code  
                            gdTrans.getCredit()  + ";");	  // quantity     
               
                    file.write("\r\n");
                    gdTrans.setStatus(statusExported);
                    nrTransExported ++;
					break;
                  case 41:                    
                      file.write("22;" + gdTrans.getID() + ";" +           // transaction id
                                  customer.getNumber() + ";" +              // Customer number                        
                                  gdTrans.getFunctionCode() + ";" );  // function code          
                      functionDsc = pdWearerFunction.getWearerFunctionDescriptionForCustomer(customer.getID(), gdTrans.getFunctionCode());
                      if (functionDsc != null) {
                    	  file.write(functionDsc + ";"); // description
                      }
                      else {
                          file.write(gdTrans.getFunctionCode() + ";"); // description                    		
                      }
                      file.write((gdTrans.getProductCode()!=null ? gdTrans.getProductCode() : "") + ";" + // product code  
                              gdTrans.getCredit()  + ";");	  // quantity     
                 
                      file.write("\r\n");
                      gdTrans.setStatus(statusExported);
                      nrTransExported ++;
					break;
                  case 42   : 
                      file.write("21;" + gdTrans.getID() + ";" +        //transaction id
                                   customer.getNumber() + ";" +         //customer number
                                   gdTrans.getFunctionCode() + ";" +        //function code  
                                   (gdTrans.getProductCode()!=null ? gdTrans.getProductCode() : "") + ";" +     //product code                      
                                   "\r\n");//end of line (CR/LF) 
                      gdTrans.setStatus(statusExported);
                      nrTransExported ++;  
					break;
                  case 92: // GDTRANSTYPE NA  ADD
                	  file.write("200;" + gdTrans.getID() + ";"); // type + transaction-id
                	  if (bUseSecondayID && gdTrans.getSecondaryID() != null) {
                		  file.write(gdTrans.getSecondaryID()); 
                	  }
                	  else {
                		  // A null primary ID is written as an empty field.
                		  file.write(gdTrans.getPrimaryID() != null ? gdTrans.getPrimaryID() : ""); 
                	  }
                      file.write(";" + gdTrans.getCreationDate().toString() + ";" + customer.getNumber() // yyyy-mm-dd
                              + ";");
                      file.write("\r\n");
                      gdTrans.setStatus(statusExported);
                      nrTransExported ++;
                      break;
                    // Unknown types get status 60 instead of the exported status and count neither
                    // as exported nor as errors.
                    default:
                		String msg="\t"+res.getString("Transaction_not")+"  - transaction type : "+gdTrans.getGdTransactionType()+"."+res.getString("Line_not_exported");
                		int priority=5;
                		log.addMessageLinePlusNewLine(msg,priority);
                		gdTrans.setStatus(new Status(AppServer.getInstance().getStatusID("GD", "60", session.getLocale())));
                  	break;
                }
               
                // Every transaction that reaches this point gets an export date and is stored,
                // including dummy pool wearers and unknown types. Lines skipped with continue
                // above are neither stored nor counted as read. A store failure is counted as an
                // error and the loop goes on.
                try {
	                gdTrans.setExportDate(new java.sql.Date(System.currentTimeMillis()));
	                nrTransactionRead ++;
	                pdGDTransaction.store(gdTrans);               
                } catch (Exception e) {
					log.addMessageLinePlusNewLine(res.getString("msgErrorChangingStatus")+" : "+gdTrans);
					nrErrors ++;
				}
            }
        }                    
        log.addMessageLinePlusNewLine(">"+nrTransactionRead+res.getString("msgTransactionRead")+nrTransExported+res.getString("transactions_exported")+" "+nrErrors+" "+res.getString("errors_encountered_"));
        log.addMessageLinePlusNewLine("");
        // This is logged whenever the loop completes, even when errors were counted.
        log.addMessageLinePlusNewLine(res.getString("msgExport_files_for_customer")+" "+customer.getNumber()+" "+res.getString("msgcreated_succesfully_in")+" "+fileName);
        log.addMessageLinePlusNewLine("");
        if (gdNATransactions != null && !gdNATransactions.isEmpty()) {
        	pdGDTransaction.setNAGDTransactionsExported(customer.getID(), gdNATransactions, 6);
        }
        }catch (ServerArchipelException | IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e,res.getString(" proxyPL_Message87") +   
                   ABSUtil.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
        }        
        return nrTransExported;
    }

	/**
	 * Writes one CSV per customer into <PATHFORTRANSFERGDINFO>/<customer number>/DOWNLOAD. All
	 * customers share one commit at the end, so an exception for any customer rolls back the whole
	 * run.
	 */
	public void exportWalkAndClosetGarmentDispenser(ScheduledProcessLogFile log, PlantProcess plantprocess) throws ServerArchipelException {

		String errorMsg = null;

		try {

			boolean exportSecondary = false;
			String path = "";

			try {
				// errorMsg is set before each setting lookup so the catch below logs the name of
				// the setting that failed.
				errorMsg = res.getString(" proxyPL_Message6") + " " + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_");
				path = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(), "PATHFORTRANSFERGDINFO");
				errorMsg = res.getString(" proxyPL_Message6") + " " + "EXPORTSECONDARYIDCODE" + " " + res.getString("msgnot_defined_");
				exportSecondary = AppServer.getInstance().getBooleanSettingValue(plantprocess.getPlant(), "EXPORTSECONDARYIDCODE");
			} catch (Exception e) {
				log.addMessageLinePlusNewLine(errorMsg, 3);
				ExceptionHandlerServer.handle(e);
				return;
			}

			java.util.Date now = new java.sql.Date(System.currentTimeMillis());

			ArrayList customers = pdCustomerGarmentDispenser.getCustomersToExport(plantprocess.getPlant().getID(), 6, 6);
			if((customers == null) || (customers.isEmpty())) {
				return;
			}

			// Calendar months are 0-based, hence the +1. The stamp stops at minutes, so two runs
			// in the same minute for the same dispenser code produce the same file name.
			Calendar cal = Calendar.getInstance();
			String nameDate = ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.YEAR))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MONTH) + 1)) + 
					ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) + 
					ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));
			BufferedWriter file = null;
			Charset asciiCharset = getAsciiCharset();

			for(Iterator it = customers.iterator(); it.hasNext();) {
				Customer customer = (Customer) it.next();

				log.addMessageLinePlusNewLine(res.getString("Customer") + " " + customer.getNumber() + " " + res.getString("msgInterfaceWalkNCloset"));

				// check is customer date active passed
				if (ABSUtil.compareSQLDates(customer.getDateActive(), now) > 0) {
					log.addMessageLinePlusNewLine("\t" + res.getString("msgNoExportInterfaceDate") + " " + customer.getDateActive());
					continue;
				}

				String pathForCustomer = path + File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";

				File dir = new File(pathForCustomer);
				boolean folderCreated = false;
				// A folder that cannot be created throws. This leaves the customer loop and
				// reaches the outer catch, which rolls back every customer processed so far.
				if (!dir.isDirectory()) {
					folderCreated = dir.mkdirs();
					if (!folderCreated) {
						throw new Exception("Failed to create file!");
					}
				}
				pathForCustomer = dir.getPath();

				GarmentDispenser garmentDispenser = pdGarmentDispenser.getGarmentDispenserForCustomer(customer.getID());

				// "XXX" stands in for the dispenser code when the customer has no dispenser.
				String fileName = pathForCustomer + File.separatorChar
						+ "Exp2WNC_" + (garmentDispenser != null ? garmentDispenser.getCode() : "XXX") + "_" + nameDate + ".csv";

				// An open failure is only logged, and processing of this customer continues.
				try {
					file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
				} catch (Exception ex) {
					log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
					ExceptionHandlerServer.handle(ex);
				}

				CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(customer.getID());
				pdCustomerGarmentDispenser.loadInfo(cgd);

				ArrayList transactions = pdGDTransaction.getCollectionToExport(customer.getID(), 6);
				if ((transactions == null) || (transactions.isEmpty())) {
					log.addMessageLinePlusNewLine("\t" + res.getString("There_are_no2"));

				} else {

					int nrTransExported = 0;

					nrTransExported = (int) writeFileForGDTransactions(transactions, log, customer, file, exportSecondary, 
							nrTransExported, fileName);

					// Export statistics are stored only when there were transactions to write.
					cgd.setLastExport(new java.sql.Date(System.currentTimeMillis()));
					cgd.setNumberTransExported(nrTransExported);
					cgd.setNumberErrors(transactions.size() - nrTransExported);
					pdCustomerGarmentDispenser.store(cgd);

					if (file != null) {
						try {
							file.flush();
							file.close();
						} catch (Exception e) {
							log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message871") + "... " + res.getString("proxyPL_Message200") + " " + fileName + "\t" + e.getMessage() + "\r\n" + res.getString("msgFailedExportGD"));
							ExceptionHandlerServer.handle(e);
						}
					}
				}
			}

			// This single commit covers the store calls for every exported customer.
			Transaction.commit();

		} catch (Exception e) {

			Transaction.rollback();

			// Logging can itself throw; it is caught here so the original exception still reaches
			// the handler below.
			try {
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "An exception has occurred: " + ex.getMessage());
			}
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Like the walk-and-closet export, but it writes one file per specific dispenser, into
	 * <path>/<customer number>/WNC_<code>/DOWNLOAD. It stores no export statistics on the customer
	 * record.
	 */
	public void exportWnCSpecificGarmentDispenser(ScheduledProcessLogFile log, PlantProcess plantprocess) throws ServerArchipelException {

		String errorMsg = null;

		try {

			boolean exportSecondary = false;
			String path = "";
			try {
				errorMsg = res.getString(" proxyPL_Message6") + " " + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_");
				path = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(), "PATHFORTRANSFERGDINFO");
				errorMsg = res.getString(" proxyPL_Message6") + " " + "EXPORTSECONDARYIDCODE" + " " + res.getString("msgnot_defined_");
				exportSecondary = AppServer.getInstance().getBooleanSettingValue(plantprocess.getPlant(), "EXPORTSECONDARYIDCODE");
			} catch (Exception e) {
				log.addMessageLinePlusNewLine(errorMsg, 3);
				ExceptionHandlerServer.handle(e);
				return;
			}

			java.util.Date now = new java.sql.Date(System.currentTimeMillis());

			ArrayList customers = pdCustomerGarmentDispenser.getCustomersToExport(plantprocess.getPlant().getID(), 0, 5);
			if((customers == null) || (customers.isEmpty())) {
				return;
			}

			Calendar cal = Calendar.getInstance();
			String nameDate = ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.YEAR))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MONTH) + 1)) + 
					ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) + 
					ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));

			BufferedWriter file = null;
			Charset asciiCharset = getAsciiCharset();

			for(Iterator it = customers.iterator(); it.hasNext();) {
				Customer customer = (Customer) it.next();

				log.addMessageLinePlusNewLine(res.getString("Customer") + " " + customer.getNumber() + " " + res.getString("msgInterfaceWalkNCloset"));

				// check is customer date active passed (like in the method above WalkNCloset)
				if (ABSUtil.compareSQLDates(customer.getDateActive(), now) > 0) {
					log.addMessageLinePlusNewLine("\t" + res.getString("msgNoExportInterfaceDate") + " " + customer.getDateActive());
					continue;
				}

				List<GarmentDispenser> specificGarmentDispensers = 
						pdGarmentDispenser.getSpecificWnCGarmentDispensers(customer.getID());

				Iterator<GarmentDispenser> it2 = specificGarmentDispensers.iterator();
				while (it2.hasNext()) {
					GarmentDispenser gd = it2.next();
					String pathForGD = path + File.separatorChar + customer.getNumber() + File.separatorChar + 
							"WNC_" + gd.getCode() + File.separatorChar + "DOWNLOAD";

					File dir = new File(pathForGD);
					boolean folderCreated = false;
					if (!dir.isDirectory()) {
						folderCreated = dir.mkdirs();
						if (!folderCreated) {
							throw new Exception("Failed to create file!");
						}
					}
					pathForGD = dir.getPath();

					String fileName = pathForGD + File.separatorChar + "Exp2WNC_" + gd.getCode() + "_" + nameDate + ".csv";

					try {
						file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
					} catch (Exception ex) {
						log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
						ExceptionHandlerServer.handle(ex);
					}

					List<GDTransaction> transactions = pdGDTransaction.getWnCSpecificGDCollectionToExport(gd.getID());
					if ((transactions == null) || (transactions.isEmpty())) {
						log.addMessageLinePlusNewLine("\t" + res.getString("There_are_no2"));

					} else {

						int nrTransactionRead = 0;
						writeFileForGDTransactions(transactions, log, customer, file, exportSecondary, 
								nrTransactionRead, fileName);

						if (file != null) {
							try {
								file.flush();
								file.close();
							} catch (Exception e) {
								log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message871") + "... "
										+ res.getString("proxyPL_Message200") + " " + fileName + "\t" + e.getMessage() + "\r\n" 
										+ res.getString("msgFailedExportGD"));
								ExceptionHandlerServer.handle(e);
							}
						}
					}
				}
			}

			Transaction.commit();

		} catch (Exception e) {
			Transaction.rollback();
			try {
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException e1) {
			}
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * A null or empty code counts as a new garment. Otherwise the first grade with an equal code
	 * decides, and an unknown code throws. grades is read only when the code is non-empty.
	 */
	public boolean isGradeNew(String code, ArrayList grades) throws Exception {
		if((code == null) || ("".equals(code))) {
			return true;
		}

		for(Iterator it = grades.iterator(); it.hasNext();) {
			QualityGrade qg = (QualityGrade) it.next();
			if(qg.getCode().equals(code)) {
				return qg.isNewGarment();
			}
		}

		throw new Exception(res.getString("No_grade_found"));
	}

	/**
	 * Returns false and writes an import error at the first guard that fails. The guards run in
	 * this order: not an import-wearer transaction, wearer not found, no employment with a
	 * dispenser, garments in circulation, outstanding work orders, then the delete itself. Only
	 * the last guard rolls back.
	 */
	private boolean deleteWearerForGD(String transaction, Object personalNumber, long customerID, boolean isImportWearerTrans, 
			ScheduledProcessLogFile log, int crtLine, String importLine, int userWearerIDField) throws ServerArchipelException {

		if (!isImportWearerTrans) {
			writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearerNotAllowed"));
			return false;
		}

		long newWearerID = -1;

		try {
			// 0 looks the wearer up by wearer number; any other value uses the customer employee
			// number.
			if (userWearerIDField == 0) {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customerID, "WEARERNUMBER", personalNumber);
			} else {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customerID, "CUSTOMEREMPLOYEENUMBER", personalNumber);
			}
		} catch (ExhaustedResultSetException erse) {

			newWearerID = -1;			
			writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearer"));
			return false;
		}

		long weID = -1;

		weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);

		if (weID <= 0) {

			writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearer1"));
			return false;
		}

		// if the wearer has any garment in circulation -> log error
		if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, weID)) {

			writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearer2"));
			return false;
		}

		ArrayList inventories = null;
		inventories = pdWearerInventory.getInfoWearerInventory(weID);

		if ((inventories != null) && (!inventories.isEmpty())) {

			WearerInventory wi;
			boolean found = false;

			// Stops at the first inventory line with outstanding work orders.
			for (Iterator it = inventories.iterator(); it.hasNext() && !found; ) {
				wi = (WearerInventory)it.next();
				found = wearerHasOutstandingWorkorders(weID, wi);
			}

			if (found) {

				writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearer3"));
				return false;
			}
		}

		try {
			garmentService.deleteWearerEmploymentAndWearer(weID, true);
		} catch (ServerArchipelException ex) {
			writeImportError(log, crtLine, importLine, transaction, ex.getMessage());
			Transaction.rollback();
			return false;
		}

		// Remaining employments are only reported, with the extra true flag. The wearer is still
		// deactivated and true is returned.
		if (pdWearerEmployment.getNumberOfEmployments(newWearerID) != 0) {

			writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearer4"), true);
		}

		Wearer wearer = new Wearer(newWearerID);
		pdWearer.load(wearer);
		wearer.setChangeDateInactive(true);

		// recalculate the garment budget for the wearer
		pdWearer.checkGarmentBudgetTransaction(wearer, -1);

		return true;
	}

	/**
	 * Despite the name, the charset comes from the EXPORTCHARSET setting of the session's plant.
	 * If that setting cannot be read, 7 is used.
	 */
	private Charset getAsciiCharset() {

		Charset asciiCharset = null;
		int chset = 7;

		try {
			chset = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), 
					"EXPORTCHARSET");
		} catch (Exception ex) {
			chset = 7;
		}

		String charsetName = ABSUtil.getCharsetForSystemSetting(chset);
		asciiCharset = Charset.forName(charsetName);
		return asciiCharset;
	}

	/**
	 * Writes an overwriting log under the log folder's UpdateGarmentDispenser subfolder. mkdir,
	 * not mkdirs, is used, so the log folder itself must already exist. Every write is flushed.
	 */
	private class MyLogFile {

		OutputStreamWriter log;

		public MyLogFile(String fileName) throws Exception {
			String path2 = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "UpdateGarmentDispenser";
			File dir2 = new File(path2);
			boolean folderCreated = false;
			if (!dir2.isDirectory()) {
				folderCreated = dir2.mkdir();
				if (!folderCreated) {
					throw new Exception("Error creating folder!");
				}
			}
			path2 = dir2.getPath();
			Charset asciiCharset = getAsciiCharset();
			log = new OutputStreamWriter(new FileOutputStream(path2 + File.separatorChar + fileName + ".log", false), asciiCharset);
			log.write(res.getString("msgProcess_started_on") + " " + new java.util.Date());
			log.write("\r\n");
			log.flush();
		}

		public MyLogFile(String fileName, String firstLine) throws Exception {
			String path2 = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "UpdateGarmentDispenser";
			File dir2 = new File(path2);
			boolean folderCreated = false;
			if (!dir2.isDirectory()) {
				folderCreated = dir2.mkdir();
				if (!folderCreated) {
					throw new Exception("Error creating folder!");
				}
			}
			path2 = dir2.getPath();
			Charset asciiCharset = getAsciiCharset();
			log = new OutputStreamWriter(new FileOutputStream(path2 + File.separatorChar + fileName + ".log", false), asciiCharset);
			log.write("*");
			log.write("\r\n");
			log.write(firstLine);
			log.write("\r\n");
			log.write(res.getString("msgStartedAt") + " " + new java.util.Date());
			log.write("\r\n");
			log.flush();
		}

		public void write(String s) throws java.io.IOException {
			log.write(s);
			log.write("\r\n");
			log.flush();
		}

		public void close() throws IOException {
			log.close();
		}

		public OutputStreamWriter getLogFile() {
			return log;
		}
	}

	/**
	 * Always returns an empty string; a failing status lookup shows up as an exception instead.
	 */
	private String initScanningData() throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("type", 1, "UI", 1);
		scanStatuses = pdStatus.getCollection(sc);
		return "";
	}

	/**
	 * Import from Garment dispenser files.
	 * @param plantprocess
	 * @throws ServerArchipelException
	 */
	public void importFromGarmentDispenser(PlantProcess plantprocess) throws ServerArchipelException {

		// The finally block always ends the log and clears the plant process from the session
		// cache and from scanProcedures. This holds even on the early return when the folder is
		// missing.
		AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
		
		long absLogProcessJobID = -1;
		int systemSettingLogDestination = 1;
		ScheduledProcessLogFile log = null;
		ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
		scanProcedures.initialize(plantprocess);
		String errorMsg = "";

		try {

			getAsciiCharset();

			if(absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
				// Without a process job the log destination stays 1; with one it depends on
				// whether the job also writes to a file.
				systemSettingLogDestination = ((absLogProcessJob.isWriteAlsoInFile()) ? 2 : 0);
			}

			log = new ScheduledProcessLogFile("ImportGarmentDispenser", ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())),
					absLogProcessJobID, systemSettingLogDestination, dirPath);
			log.addMessageLinePlusNewLine(res.getString("msgUpdateLogImpGD"));

			boolean isExportSecondary = false;
			boolean hasKuaAdvanced = false;

			stayClean  = new Stay(AppServer.getInstance().getStayID(1, 22, session.getLocale()));
			stayIssue  = new Stay(AppServer.getInstance().getStayID(1, 23, session.getLocale()));
			staySoil   = new Stay(AppServer.getInstance().getStayID(1, 25, session.getLocale()));
			stayOutOfGD = new Stay(AppServer.getInstance().getStayID(1, 24, session.getLocale()));
			transactionTypeClean = new TransactionType(70L);
			transactionTypeIssue = new TransactionType(71L);
			transactionTypeSoil  = new TransactionType(73L);
			transactionTypeOutOfGD = new TransactionType(72L);
			errorMsg = res.getString(" proxyPL_Message6") + " " + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_");
			// A separator is appended here, so callees can concatenate file names directly onto
			// path.
			String path = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(), "PATHFORTRANSFERGDINFO") + File.separatorChar;
			errorMsg = res.getString(" proxyPL_Message6") + " " + "EXPORTSECONDARYIDCODE" + " " + res.getString("msgnot_defined_");
			isExportSecondary = AppServer.getInstance().getBooleanSettingValue(plantprocess.getPlant(), "EXPORTSECONDARYIDCODE");
			// Scanning statuses are loaded only for plants with this module.
			hasKuaAdvanced = AppServer.getInstance().hasModuleForPlant(plantprocess.getPlant().getCode(), "KUAADVANCED");
			if (hasKuaAdvanced) {
				errorMsg = initScanningData();
				if (!"".equals(errorMsg)) {
					throw new Exception(errorMsg);
				}
			}

			processPlant = plantprocess.getPlant();

			File dir = new File(path);
			// A missing import folder is logged as an error and ends the run without importing
			// anything.
			if (!dir.isDirectory()) {
				errorMsg = res.getString("msgFolder") + " " + path + " " + res.getString("msgnot_defined_");
				log.addMessageLinePlusNewLine(errorMsg, 3);
				return;
			}

			ArrayList customers = pdCustomerGarmentDispenser.getCustomersForImportingGarmentDispenser();
			if((customers == null) || (customers.isEmpty())) {
				// A null result is treated as no customers. The loop is skipped and the Unimat
				// import does not run.
				customers = new ArrayList();
			}

			boolean existsUnimatImport = false;

			for(Iterator it = customers.iterator(); it.hasNext();) {

				Customer c = (Customer) it.next();

				// This overrides the plant setting read above, per customer.
				isExportSecondary = pdGarmentDispenser.hasGarmentDispenserForSecondaryID(c.getID());

				importGDForCustomer(log, path, c, isExportSecondary, hasKuaAdvanced, plantprocess, scanProcedures);

				int interfacetType = pdCustomerGarmentDispenser.getCGDInterfaceType(c.getID());

				// Interface types 3 and 4 only set a flag. The Unimat import then runs once for G1
				// and once for G2 after every customer has been imported, not once per customer.
				if ((interfacetType == 3) ||
						(interfacetType == 4) ) {
					existsUnimatImport = true;
				}
			}

			if (existsUnimatImport) {
				importGDForUnimat(log, path, isExportSecondary, hasKuaAdvanced, "G1", scanProcedures);
				importGDForUnimat(log, path, isExportSecondary, hasKuaAdvanced, "G2", scanProcedures);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// errorMsg still holds the label of the last setting step reached, so a later failure
			// is logged under that text.
			if(log != null) log.addMessageLinePlusNewLine(errorMsg, 3);
			return;
		} finally {
			if(log != null) {
				log.addMessageLinePlusNewLine("*");
				log.end(true);
			}
			SessionCache.setSessionVariable(ScanMgr.class, "plantProcess", null);
			scanProcedures.setPlantProcess(null);
		}
	}

	protected void importGDForUnimat(ScheduledProcessLogFile log, String innitialPath, boolean isExportSecondary,
			boolean hasKuaAdvanced, String sIntType, ScanProcedures scanProcedures) throws Exception {

		String errorMsg = "";
		try{

			// innitialPath is joined straight to sIntType, so it must end with a separator.
			String path = innitialPath+sIntType+File.separatorChar+"UPLOAD";
			File file = new File(path);
			File renamedFile = null;
			if (!file.exists() || !file.isDirectory()){					
				log.addMessageLinePlusNewLine(res.getString("msgWrongDir")+" "+path+"."+
						res.getString("msgNoFilesReceived"));				
				return;
			}
			
			File processedDir = new File(innitialPath+sIntType+File.separatorChar+"Processed");
			boolean folderCreated = false;
			if (!processedDir.exists() || !processedDir.isDirectory()){	
				folderCreated = processedDir.mkdir();
				if (!folderCreated) throw new Exception("Failed to create dir!");
			}				

			long noOfImportedLines = 0;
			long noOfImportedLinesPerFile = 0;
			ArrayList pairImportedAndErrors = null;

			String fileName = "IMP_UNI.txt";
			file = new File(path+File.separatorChar + fileName);
			if (!file.exists()){
				log.addMessageLinePlusNewLine(res.getString("msgFile")+" "+path+File.separatorChar+fileName);									
				return;
			}

			log.addMessageLinePlusNewLine(res.getString("msgImport")+" "+path+File.separatorChar+fileName);
			pairImportedAndErrors = importGDUnimatInformation(log, path+File.separatorChar+fileName,
					isExportSecondary, hasKuaAdvanced, scanProcedures);
			noOfImportedLinesPerFile = 0;
			if(pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty()) {
				// The result holds Integers: index 0 imported, 1 rejected, 2 read. When it is null
				// or empty no counts are logged, but the file is still moved.
				noOfImportedLinesPerFile = ((Integer) pairImportedAndErrors.get(0)).intValue();
				noOfImportedLines = noOfImportedLines + noOfImportedLinesPerFile;
				int noErrorsPerFile = ((Integer) pairImportedAndErrors.get(1)).intValue();
				int noReaded = ((Integer) pairImportedAndErrors.get(2)).intValue();
				log.addMessageLineOnlyInASCIIfile("");
				log.addMessageLinePlusNewLine(String.valueOf(noReaded)+" "+res.getString("lines_readed"));
				log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile)+" "+res.getString("lines_imported"));
				log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile)+" "+res.getString("lines_rejected"));
				log.addMessageLineOnlyInASCIIfile("");
			}
						
			//move the imported file into the Processed folder under a timestamped name
			try{
				// For example, IMP_UNI.txt becomes Processed/IMP_UNI_<timestamp>.txt.
				renamedFile = new File(innitialPath+sIntType+File.separatorChar+"Processed"+File.separatorChar+
						fileName.substring(0,fileName.lastIndexOf('.'))+"_"+
						ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis()))+".txt");
				errorMsg = res.getString("msgUnableToMove")+" "+fileName+" "+res.getString("msgToDir")+" Processed";
				// The target is cleared first because renameTo can fail when the destination
				// already exists.
				deleteRenamedFileIfExists(renamedFile);
				boolean renamingFile = false;
				renamingFile = file.renameTo(renamedFile);
				if (! renamingFile) throw new Exception("Error renaming file!");
				log.addMessageLinePlusNewLine(res.getString("Original_file_is_")+" "+renamedFile);
			}catch (Exception e) {
				// A failed move is only logged and not rethrown, so the import is not rolled back
				// and the file stays in UPLOAD.
				log.addMessageLinePlusNewLine(errorMsg, 3);
			}
			
			
		}catch(Exception e){
			// errorMsg stays empty until the move step sets it, so failures before that log an
			// empty text here and still go to the handler and roll back.
			log.addMessageLinePlusNewLine(errorMsg, 3);
			ExceptionHandlerServer.handle(e);
			Transaction.rollback();
			return;
		}
		finally{
			log.addMessageLineOnlyInASCIIfile(" ");
		}
	}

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
          // a customer without a default invoice business unit keeps its dispensers' one
          BusinessUnit bu = customer.getDefaultBU();
          pdCustomer.loadInfo(customer);
          if (customer.getDefaultBU() == null) customer.setDefaultInvoiceBU(bu);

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
                      if(pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty())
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
                      if(pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty())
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
                      if(pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty())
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
                      if(pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty())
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
		    	              if ( pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty() ) {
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
		                  if(pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty())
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
							if(pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty())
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
		if (pairImportedAndErrors == null || pairImportedAndErrors.isEmpty()) {
			return isErrorImportingLogFile;
		}
		long noOfImportedLinesPerFile = pairImportedAndErrors.get(0);
		int noErrorsPerFile = pairImportedAndErrors.get(1);
		// Any rejected line marks the whole file ".ERR". A null or empty result logs nothing and
		// keeps the flag as it was.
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

    /**
     * This method creates/updates/deletes a wearer and wearer employment and
     * process a GD wearer transaction line. This a different transaction than
     * the existing GD wearer transaction. If some errors occur then write
     * them to the log.
     *
     * @param log the schedule process log file
     * @param customer the customer to whom the new wearer must be assigned
     * @param customerGarmentDispenser the customer garment dispenser
     * @param isExportSecondary flag that indicates if the unique items on
     *            garment dispenser lines are secondary / primary code ids
     * @param idConfig the unique id configuration file
     * @param scanProcedures the scan procedure that are used
     * @param dtogarmentdisp DTO object that is used for temporary storage for
     *            multiple uses and reduce the number of separate object
     * @param importLine the whole line that needs to be processed
     * @throws ServerArchipelException if the operation did not finish as
     *             expected
     */
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public void wearerAndEmploymentTransactions(
            ScheduledProcessLogFile log,
            Customer customer,
            CustomerGarmentDispenser customerGarmentDispenser,
            boolean isExportSecondary, UniqueIdConfiguration idConfig,
            ScanProcedures scanProcedures,
            DTOGarmentDispenserWearerTransaction dtogarmentdisp,
            String importLine) throws ServerArchipelException {
        // The counter goes up before the header check, so the two skipped lines still count. Line
        // numbers in logged errors then match the file. The DTO carries this counter and the
        // totals from one call to the next, one call per line.
        dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);
        // the first two lines are skipped
        if (dtogarmentdisp.getCrtLine() == 1
                || dtogarmentdisp.getCrtLine() == 2) {
            return;
        }

        // The layout depends on the company short name and is worked out again for every line. The
        // flags drive the ID code width, the size code width and the total line length.
        dtogarmentdisp.setLTS(CustomerCode.LTS.getCode().equalsIgnoreCase(
                AppServer.getInstance().getCompanyShortName()));
        dtogarmentdisp.setBOH(CustomerCode.BOH.getCode().equalsIgnoreCase(
                AppServer.getInstance().getCompanyShortName()));
        dtogarmentdisp.setVOS(CustomerCode.VOS.getCode().equalsIgnoreCase(
                AppServer.getInstance().getCompanyShortName()));

        // ID codes are 15 characters wide by default and 16 for the three named companies. Size
        // codes are 10 wide for LTS and 3 otherwise. Both widths shift every field that follows
        // them.
        dtogarmentdisp.setIDCodeLength(!dtogarmentdisp.isLTS() && !dtogarmentdisp.isBOH()
                && !dtogarmentdisp.isVOS() ? 15 : 16);
        dtogarmentdisp.setSizeCodeLength(dtogarmentdisp.isLTS() ? 10 : 3);
        // Each branch gives the exact line length that the fields read below must fill. Default
        // layout widths: 1 code + 15 wearer number + 16 name + 6 product/department + 15 ID code +
        // 8 date + 3 size + 3 dispenser + 10 card + 2 skipped + 1 sex + 2 function + 3×3 skipped +
        // 1 grade + 4 washings + 8 inactive date = 104.
        if (!dtogarmentdisp.isLTS() && !dtogarmentdisp.isBOH() && !dtogarmentdisp.isVOS()) {
            dtogarmentdisp.setTotalLength(104);
        } else if (!dtogarmentdisp.isBOH() && !dtogarmentdisp.isVOS()) {
            if (dtogarmentdisp.isVOS()) {
                dtogarmentdisp.setTotalLength(133);
            } else {
                dtogarmentdisp.setTotalLength(132);
            }
        } else {
            dtogarmentdisp.setTotalLength(105);
        }
        // Any line whose length differs from the expected total is rejected before parsing. This
        // keeps every fixed-position substring below inside the line. The first character is still
        // logged as the transaction when there is one.
        if (importLine.length() != dtogarmentdisp.getTotalLength()) {
            if (importLine.length() >= 1) {
                dtogarmentdisp.setTransaction(importLine.substring(0, 1));
            } else {
                dtogarmentdisp.setTransaction("");
            }
            writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
                    dtogarmentdisp.getTransaction(),
                    res.getString("msgLineLengthNotOk"));
            return;
        }
        dtogarmentdisp.setPosition(0);
        dtogarmentdisp.setCode(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 1)));
        dtogarmentdisp.setTransaction(dtogarmentdisp.getCode());
        // The numeric code decides which branch runs below. The transaction text is only a label
        // for log entries. An unknown code is logged and the line is not counted as imported.
        if ("1".equals(dtogarmentdisp.getCode())) {
            dtogarmentdisp.setTransaction(res.getString("addNewWearerGDTrans"));
        } else if ("5".equals(dtogarmentdisp.getCode())) {
            dtogarmentdisp.setTransaction(res.getString("changeWearerGDTrans"));
        } else if ("7".equals(dtogarmentdisp.getCode())) {
            dtogarmentdisp.setTransaction(res.getString("deleteWearerGDTrans"));
        } else if ("2".equals(dtogarmentdisp.getCode())) {
            dtogarmentdisp.setTransaction(res.getString("transIssueGarment"));
        } else if ("3".equals(dtogarmentdisp.getCode())
                || "4".equals(dtogarmentdisp.getCode())) {
            dtogarmentdisp.setTransaction(res.getString("transDeleteGarment"));
        } else {
            dtogarmentdisp.setTransaction("");
            writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
                    res.getString("Unknown"),
                    res.getString("Transaction_not"));
            return;
        }
        String errorMsg = res.getString("msgWrongWearer")
                + " "
                + importLine.substring(
                dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 15));
        // A wearer number that is not numeric makes Long.valueOf throw NumberFormatException. It
        // is not caught here, so the line ends without a logged import error.
        dtogarmentdisp.setWearerNumber(Long.valueOf(importLine.substring(
                dtogarmentdisp.setAndReturnPosition(
                        dtogarmentdisp.getPosition() - 15),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 15)).trim()));
        dtogarmentdisp.setWearerName(importLine.substring(
                dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(
                        dtogarmentdisp.getPosition() + 16)).trim());

        dtogarmentdisp.setProdDep("");
        dtogarmentdisp.setProdDep(importLine.substring(
                dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(
                        dtogarmentdisp.getPosition() + 6)).trim());

        Long departmentNumber = null;

        dtogarmentdisp.setIdCode(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + dtogarmentdisp.getIDCodeLength())).trim());

        dtogarmentdisp.setDateStr(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 8)).trim());
        dtogarmentdisp.setDate(getDateFromString(dtogarmentdisp.getDateStr()));
        dtogarmentdisp.setSize(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + dtogarmentdisp.getSizeCodeLength())).trim());
        // The dispenser number position is kept and the field is skipped here. It is read later
        // from the stored position, and only for add and change lines.
        dtogarmentdisp.setDispenserNrPosition(dtogarmentdisp.getPosition());
        dtogarmentdisp.setPosition(dtogarmentdisp.getPosition() + 3);
        dtogarmentdisp.setCardNumber(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 10)).trim());
        dtogarmentdisp.setPosition(dtogarmentdisp.getPosition() + 2);
        dtogarmentdisp.setSex(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 1)).trim());
        dtogarmentdisp.setFunctionCode(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 2)).trim());
        // Skips a block three size-code widths long. With the default 3-character size that is 9
        // characters.
        dtogarmentdisp.setPosition(dtogarmentdisp.getPosition() + 3 * dtogarmentdisp.getSizeCodeLength());
        dtogarmentdisp.setGradeType(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 1)).trim());
        // The number-of-washings position is kept and its 4 characters are skipped. It is parsed
        // only for issue lines, so a bad value there does not affect other transactions.
        dtogarmentdisp.setNoWashings1Position(dtogarmentdisp.getPosition());
        dtogarmentdisp.setPosition(dtogarmentdisp.getPosition() + 4);
        dtogarmentdisp.setDateInactive(importLine.substring(
                dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 8)).trim());

        dtogarmentdisp.setInactiveDate(getDateFromString(dtogarmentdisp.getDateInactive()));

        if ("1".equals(dtogarmentdisp.getCode())) {
            if (!customerGarmentDispenser.isImportWearerTrans()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgCreateWearerNotAllowed"));
                return;
            }

            // A wearer with this number must not exist yet for this customer. A failed lookup is
            // treated as "not found".
            long newWearerID = -1;
            try {
                newWearerID = (HelperService.getIDByCode("WEARER",
                        "WEARER_ID", "CUSTOMER_ID",
                        Long.valueOf(customer.getID()), "WEARERNUMBER", dtogarmentdisp.getWearerNumber()));
            } catch (ExhaustedResultSetException erse) {
                newWearerID = -1;
            }
            if (newWearerID != -1) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgWearerExists"));
                return;
            }

            long depID = -1;

            boolean isNumeric = ABSUtil.containsJustDigits(dtogarmentdisp.getProdDep());

            boolean isActiveDep = false;
            // A blank or non-numeric field is looked up as a department description. If nothing
            // matches, the customer's first department found with the true flag is used, and no
            // inactive check follows.
            if (!"".equals(dtogarmentdisp.getProdDep().trim()) && isNumeric) {
                errorMsg = res.getString("msgWrongDepartment")
                        + " " + importLine.substring(32, 38);
                departmentNumber = Long.valueOf(importLine.substring(32, 38)
                        .trim());
                try {
                    depID = (HelperService.getIDByCode(
                            "DEPARTMENT", "DEPARTMENT_ID",
                            "CUSTOMER_ID",
                            Long.valueOf(customer.getID()),
                            "DEPARTMENTNUMBER", departmentNumber));
                } catch (ExhaustedResultSetException erse) {
                    // An unknown department number rejects the line instead of falling back.
                    depID = -1;
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            res.getString("msgDepartmentDoesNotExists"));
                    return;
                }
            } else {
                try {
                    depID = (HelperService.getIDByCode(
                            "DEPARTMENT", "DEPARTMENT_ID",
                            "CUSTOMER_ID",
                            Long.valueOf(customer.getID()),
                            "DESCRIPTION", dtogarmentdisp.getProdDep()));
                } catch (ExhaustedResultSetException erse) {
                    depID = -1;
                }
                if (depID <= 0) {
                    try {
                        depID = pdDepartment.getFirstDepartmentOfCustomer(
                                customer.getID(), true);
                        isActiveDep = true;
                    } catch (ExhaustedResultSetException erse) {
                        depID = -1;
                        writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                                res.getString("msgNoDepartmentFoundForCustomer"));
                        return;
                    }
                }
            }
            // A department found by number or description is still checked for activity. If it is
            // inactive, the first department found with the true flag replaces it and a warning
            // naming that department is logged.
            if (!isActiveDep) {
                Department depart = new Department(depID);
                pdDepartment.loadInfo(depart);
                if (!depart.isActive()) {
                    try {
                        depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(),
                                true);
                    } catch (ExhaustedResultSetException erse) {
                        depID = -1;
                        writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                                res.getString("msgNoDepartmentFoundForCustomer"));
                        return;
                    }
                    Department depart2 = new Department(depID);
                    pdDepartment.loadInfo(depart2);
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            res.getString("msgDepartmentInactive")
                                    + depart2.getNumber(), true);
                }
            }

            errorMsg = res.getString("msgWrongDispenserNumber")
                    + " "
                    + importLine.substring(
                    dtogarmentdisp.getDispenserNrPosition(),
                    dtogarmentdisp.getDispenserNrPosition() + 3);
            // The dispenser must exist for this customer under the number read from the stored
            // position.
            Integer dispNr = Integer.valueOf(importLine
                    .substring(dtogarmentdisp.getDispenserNrPosition(),
                            dtogarmentdisp.getDispenserNrPosition() + 1).trim());
            long gdID = -1;
            try {
                gdID = HelperService.getIDByCode("GARMENTDISPENSER",
                        "GARMENTDISPENSER_ID", "CUSTOMER_ID",
                        Long.valueOf(customer.getID()),
                        "DISPENSERNUMBER", dispNr);
            } catch (ExhaustedResultSetException e) {
                gdID = -1;
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgWrongDispenserNumberForCust"));
                return;
            }
            long wfID = -1;
            // The function code is matched against the export GD code first, then against the
            // plain function code.
            if (dtogarmentdisp.getFunctionCode() != null
                    && !"".equals(dtogarmentdisp.getFunctionCode().trim())) {
                try {
                    wfID = HelperService.getIDByCode("WEARERFUNCTION",
                            "WEARERFUNCTION_ID", "CUSTOMER_ID",
                            Long.valueOf(customer.getID()),
                            "EXPORTGDCODE", dtogarmentdisp.getFunctionCode());
                } catch (ExhaustedResultSetException e) {
                    wfID = -1;
                    try {
                        wfID = HelperService.getIDByCode("WEARERFUNCTION",
                                "WEARERFUNCTION_ID", "CUSTOMER_ID",
                                Long.valueOf(customer.getID()),
                                "CODE", dtogarmentdisp.getFunctionCode());
                    } catch (ExhaustedResultSetException ex) {
                        wfID = -1;
                    }
                }
            }
            // An unknown or blank function code is only a warning. The employment then gets no
            // wearer function.
            if (wfID == -1) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgWrongWearerFunction"), true);
            }

            // The blank-name check comes after all the lookups, so errors found earlier take
            // precedence in the log.
            if (dtogarmentdisp.getWearerName() == null
                    || "".equals(dtogarmentdisp.getWearerName().trim())) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgWrongWearerName"));
                return;
            }
            Wearer w = new Wearer();
            w.setCustomer(customer);
            w.setFullName(dtogarmentdisp.getWearerName());
            w.setWearerNumber(dtogarmentdisp.getWearerNumber());
            // A missing start date means today. A missing inactive date means the ABS maximum
            // date.
            if (dtogarmentdisp.getDate() == null) {
                w.setDateActive(new java.sql.Date(System.currentTimeMillis()));
            } else {
                w.setDateActive(dtogarmentdisp.getDate());
            }
            if (dtogarmentdisp.getInactiveDate() == null) {
                w.setDateInactive(ABSUtil.getABSMaxDate());
            } else {
                w.setDateInactive(dtogarmentdisp.getInactiveDate());
            }
            w.setDummyForPool(false);
            // The sex field is trimmed, so a blank value makes charAt(0) throw
            // StringIndexOutOfBoundsException.
            w.setSex(dtogarmentdisp.getSex().charAt(0));
            w.setCustomerEmployeeNumber(null);
            w.setEmblemName(null);
            w.setSearchName(dtogarmentdisp.getWearerName());
            w.setFlag(null);
            w.setFlagStartDate(null);
            w.setFirstName(dtogarmentdisp.getWearerName());
            w.setCustomerEmployeeNumber(dtogarmentdisp.getCardNumber());
            WearerEmployment we = new WearerEmployment();
            we.setWearer(w);
            // A new wearer always gets a single employment with sequence number 1.
            we.setSequenceNumber((short) 1);

            we.setFlag(null);

            we.setDeliveryPoint(null);

            we.setGarmentDispenser(new GarmentDispenser(gdID));
            we.setLocker(null);

            long dipID = -1;
            DistributionPoint dip = null;
            try {
                // The department must have a distribution point. The first one found is used, and
                // without one the wearer is not created.
                dipID = helperService
                        .getFirstID("DISTRIBUTIONPOINT",
                                "DISTRIBUTIONPOINT_ID",
                                "DEPARTMENT_ID",
                                Long.valueOf(depID));
                dip = new DistributionPoint(dipID);
                pdDistributionPoint.loadInfo(dip);
                pdDepartment.loadInfo(dip.getDepartment());
            } catch (ExhaustedResultSetException ex) {
                dipID = -1;
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgNoDIPFoundForDepartment"));
                return;
            }
            we.setDistributionPoint(dip);

            we.setWearerFunction(wfID == -1 ? null : new WearerFunction(
                    wfID));

            we.setDispenseCredit(0);

            we.setFlagStartDate(null);

            we.setCardNumber(dtogarmentdisp.getCardNumber());

            // The wearer is created before its employment, which refers to it.
            pdWearer.createInfo(w);
            pdWearerEmployment.createInfo(we);
            dtogarmentdisp.setAddOpOk(dtogarmentdisp.getAddOpOk() + 1);
        }
        if ("5".equals(dtogarmentdisp.getCode())) {
            if (!customerGarmentDispenser.isImportWearerTrans()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgChangeWearerNotAllowed"));
                return;
            }

            long newWearerID = -1;
            try {
                newWearerID = (HelperService.getIDByCode("WEARER",
                        "WEARER_ID", "CUSTOMER_ID",
                        Long.valueOf(customer.getID()),
                        "WEARERNUMBER", dtogarmentdisp.getWearerNumber()));
            } catch (ExhaustedResultSetException erse) {
                newWearerID = -1;
            }
            if (newWearerID == -1) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgChangeWearer"));
                return;
            }

            Wearer w = new Wearer(newWearerID);
            pdWearer.loadInfo(w);

            // The stored dates are captured before any change. Inventory dates are updated at the
            // end only when one of them really changed.
            Date dateActiveWearer = w.getDateActive();
            Date dateInactiveWearer = w.getDateInactive();

            long depID = -1;

            // A blank department field on a change line leaves depID at -1. The employment then
            // keeps its current distribution point.
            if (!"".equals(dtogarmentdisp.getProdDep().trim())) {

                boolean isNumeric = ABSUtil.containsJustDigits(dtogarmentdisp.getProdDep());
                if (isNumeric) {
                    errorMsg = res.getString("msgWrongDepartment")
                            + " " + importLine.substring(32, 38);
                    departmentNumber = Long.valueOf(importLine.substring(32,
                            38).trim());
                    try {
                        depID = (HelperService.getIDByCode(
                                "DEPARTMENT", "DEPARTMENT_ID",
                                "CUSTOMER_ID",
                                Long.valueOf(customer.getID()),
                                "DEPARTMENTNUMBER", departmentNumber));
                    } catch (ExhaustedResultSetException erse) {
                        depID = -1;
                    }
                } else {
                    try {
                        depID = (HelperService.getIDByCode(
                                "DEPARTMENT", "DEPARTMENT_ID",
                                "CUSTOMER_ID",
                                Long.valueOf(customer.getID()),
                                "DESCRIPTION", dtogarmentdisp.getProdDep()));
                    } catch (ExhaustedResultSetException erse) {
                        depID = -1;
                    }
                }
                Department depart = null;
                if (depID != -1) {
                    depart = new Department(depID);
                    pdDepartment.loadInfo(depart);
                }
                // A department that is unknown or inactive is replaced by the customer's first
                // department found with the true flag, with a warning. Unlike an add line, no
                // match is not an error here.
                if (depID == -1 || depart == null || !depart.isActive()) {
                    try {
                        depID = pdDepartment.getFirstDepartmentOfCustomer(
                                customer.getID(), true);
                    } catch (ExhaustedResultSetException erse) {
                        depID = -1;
                        writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                                res.getString("msgNoDepartmentFoundForCustomer"));
                        return;
                    }
                    if (depID == -1) {
                        writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                                res.getString("msgChangeWearer1"));
                        return;
                    }
                    Department depart2 = new Department(depID);
                    pdDepartment.loadInfo(depart2);
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            res.getString("msgDepartmentInactive")
                                    + depart2.getNumber(), true);
                }
            }

            errorMsg = res.getString("msgWrongDispenserNumber")
                    + " "
                    + importLine.substring(
                    dtogarmentdisp.getDispenserNrPosition(),
                    dtogarmentdisp.getDispenserNrPosition() + 3);
            Integer dispNr = Integer.valueOf(importLine
                    .substring(dtogarmentdisp.getDispenserNrPosition(),
                            dtogarmentdisp.getDispenserNrPosition() + 1).trim());
            long gdID = -1;
            try {
                gdID = HelperService.getIDByCode("GARMENTDISPENSER",
                        "GARMENTDISPENSER_ID", "CUSTOMER_ID",
                        Long.valueOf(customer.getID()),
                        "DISPENSERNUMBER", dispNr);
            } catch (ExhaustedResultSetException e) {
                gdID = -1;
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgChangeWearer2"));
                return;
            }
            // Only an employment linked to a garment dispenser can be changed or receive issued
            // garments.
            long weID = -1;
            weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);

            if (weID <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgSPWearer") + " " + res.getString("msgNotWithGD"));
                return;
            }

            // A new inactive date earlier than the stored one gives only a warning. The new date
            // is still stored below.
            if (dtogarmentdisp.getInactiveDate() != null
                    && ABSUtil
                    .compareSQLDates(dtogarmentdisp.getInactiveDate(),
                            w.getDateInactive()) < 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgChangeWearer3"), true);
            }

            boolean dateWarningGiven = false;
            // A start date of today or later, on a wearer with inventories in circulation, gives a
            // warning.
            if (dtogarmentdisp.getDate() != null
                    && ABSUtil.compareSQLDates(dtogarmentdisp.getDate(),
                    new java.sql.Date(System.currentTimeMillis())) >= 0) {
                if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, -1L)) {
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            res.getString("msgChangeWearer4"), true);
                    dateWarningGiven = true;
                } else {
                    w.setDateActive(dtogarmentdisp.getDate());
                }
            }

            if (!dateWarningGiven
                    && dtogarmentdisp.getDate() != null
                    && ABSUtil.compareSQLDates(dtogarmentdisp.getDate(),
                    dateActiveWearer) != 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgChangeWearer5"), true);
            }
            if (dtogarmentdisp.getDate() != null
                    && ABSUtil.compareSQLDates(dtogarmentdisp.getDate(),
                    dateActiveWearer) != 0) {
                w.setDateActive(dtogarmentdisp.getDate());
            }
            w.setFullName(dtogarmentdisp.getWearerName());
            w.setDateInactive(dtogarmentdisp.getInactiveDate() == null ? ABSUtil
                    .getABSMaxDate() : dtogarmentdisp.getInactiveDate());
            w.setSex(dtogarmentdisp.getSex().charAt(0));
            w.setSearchName(dtogarmentdisp.getWearerName());
            w.setCustomerEmployeeNumber(dtogarmentdisp.getCardNumber());

            WearerEmployment we = new WearerEmployment(weID);
            pdWearerEmployment.loadInfo(we);

            we.setGarmentDispenser(new GarmentDispenser(gdID));

            if (depID != -1) {
                DistributionPoint dp = null;
                try {
                    long dipID = helperService
                            .getFirstID("DISTRIBUTIONPOINT",
                                    "DISTRIBUTIONPOINT_ID",
                                    "DEPARTMENT_ID",
                                    Long.valueOf(depID));
                    dp = new DistributionPoint(dipID);
                    pdDistributionPoint.loadInfo(dp);
                    pdDepartment.loadInfo(dp.getDepartment());
                } catch (ExhaustedResultSetException ex) {
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            res.getString("msgNoDIPFoundForDepartment"));
                    return;
                }
                we.setDistributionPoint(dp);
            }

            long wfID = -1;
            if (dtogarmentdisp.getFunctionCode() != null
                    && !"".equals(dtogarmentdisp.getFunctionCode().trim())) {
                try {
                    wfID = HelperService.getIDByCode("WEARERFUNCTION",
                            "WEARERFUNCTION_ID", "CUSTOMER_ID",
                            Long.valueOf(customer.getID()),
                            "EXPORTGDCODE", dtogarmentdisp.getFunctionCode());
                } catch (ExhaustedResultSetException e) {
                    wfID = -1;
                    try {
                        wfID = HelperService.getIDByCode("WEARERFUNCTION",
                                "WEARERFUNCTION_ID", "CUSTOMER_ID",
                                Long.valueOf(customer.getID()),
                                "CODE", dtogarmentdisp.getFunctionCode());
                    } catch (ExhaustedResultSetException ex) {
                        wfID = -1;
                    }
                }
            }
            if (dtogarmentdisp.getWearerName() == null
                    || "".equals(dtogarmentdisp.getWearerName().trim())) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgWrongWearerName"));
                return;
            }
            we.setWearerFunction(wfID == -1 ? null : new WearerFunction(
                    wfID));

            we.setCardNumber(dtogarmentdisp.getCardNumber());

            we.setWearer(w);

            pdWearer.storeInfo(w);
            pdWearerEmployment.storeInfo(we);
            // Inventory dates follow the wearer only when the active or the inactive date differs
            // from the values read before the change.
            if (ABSUtil.compareSQLDates(dateActiveWearer, w.getDateActive()) != 0
                    || ABSUtil.compareSQLDates(dateInactiveWearer,
                    w.getDateInactive()) != 0) {
                pdWearerInventory.updateInventoriesForGDWearer(w.getID(),
                        w.getDateActive(),
                        w.getDateInactive(),
                        dateActiveWearer,
                        dateInactiveWearer);
            }
            dtogarmentdisp.setChangeOpOk(dtogarmentdisp.getChangeOpOk() + 1);
        }
        if ("7".equals(dtogarmentdisp.getCode())) {
            // The permission check and the logging for delete lines are done inside
            // deleteWearerForGD. A false result ends the line uncounted.
            if (!deleteWearerForGD(dtogarmentdisp.getTransaction(),
                    dtogarmentdisp.getWearerNumber(), customer.getID(),
                    customerGarmentDispenser.isImportWearerTrans(), log, dtogarmentdisp.getCrtLine(),
                    importLine, 0)) {
                return;
            }
            dtogarmentdisp.setDeleteOpOk(dtogarmentdisp.getDeleteOpOk() + 1);

        }
        if ("2".equals(dtogarmentdisp.getCode())) {
            if (!customerGarmentDispenser.isImportGarmTrans()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNotAllowed"));
                return;
            }
            // An issue needs garment import enabled, an import reason code, an ID code length
            // above zero and a start date. Each missing one rejects the line.
            if (customerGarmentDispenser.getImportReasonCode() == null) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNotAllowedNoReason"));
                return;
            }
            if (customerGarmentDispenser.getImportIDCodeLength() <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentIDCodeNotFilled"));
                return;
            }
            if (dtogarmentdisp.getDate() == null) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentDate"));
                return;
            }
            errorMsg = res.getString("msgWrongNoOfWashings")
                    + " "
                    + importLine
                    .substring(dtogarmentdisp.getNoWashings1Position(),
                            dtogarmentdisp.getNoWashings1Position() + 4);
            // A non-numeric washings field makes parseInt throw NumberFormatException.
            int noOfWashings = Integer.parseInt(importLine
                    .substring(dtogarmentdisp.getNoWashings1Position(),
                            dtogarmentdisp.getNoWashings1Position() + 4).trim());

            long newWearerID = -1;
            try {
                newWearerID = (HelperService.getIDByCode("WEARER",
                        "WEARER_ID", "CUSTOMER_ID",
                        Long.valueOf(customer.getID()),
                        "WEARERNUMBER", dtogarmentdisp.getWearerNumber()));
            } catch (ExhaustedResultSetException erse) {
                newWearerID = -1;
            }
            if (newWearerID <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoWearer"));
                return;
            }

            Wearer w = new Wearer(newWearerID);
            pdWearer.loadInfo(w);

            Date dateActiveWearer = w.getDateActive();
            Date dateInactiveWearer = w.getDateInactive();

            //Wearer inactive
            if (ABSUtil.compareSQLDates(dateInactiveWearer,
                    new java.sql.Date(System.currentTimeMillis())) < 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentWearerInactive"));
                return;
            }
            // For a wearer not active yet, an issue date before the wearer's start gives a warning
            // only.
            if (ABSUtil.compareSQLDates(dateActiveWearer,
                    new java.sql.Date(System.currentTimeMillis())) > 0
                    && ABSUtil.compareSQLDates(dtogarmentdisp.getDate(),
                    dateActiveWearer) < 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentWearerInactive1"), true);
            }

            long weID = -1;
            weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);

            if (weID <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoWEWithGD"));
                return;
            }

            // Only the last ImportIDCodeLength characters are kept. Example: with length 10, a
            // 15-character code keeps its characters 5..15.
            if (dtogarmentdisp.getIdCode().length() > customerGarmentDispenser.getImportIDCodeLength()) {
                dtogarmentdisp.setIdCode(dtogarmentdisp.getIdCode().substring(dtogarmentdisp.getIdCode()
                        .length()
                        - customerGarmentDispenser.getImportIDCodeLength(), dtogarmentdisp.getIdCode().length()));
            }

            // Checks the trimmed ID code against the configured unique ID range. Format 1 needs
            // digits only and format 3 takes any characters; both compare as strings, which
            // follows numeric order only because the length must equal the configured length.
            // Format 2 needs hex digits and compares parsed values. Unknown formats leave inRange
            // false.
            boolean inRange = false;
            if (idConfig != null && dtogarmentdisp.getIdCode() != null
                    && dtogarmentdisp.getIdCode().trim().length() > 0) {
                int format = idConfig.getFormat();
                switch (format) {
                    case 1:
                        inRange = idConfig.getLength() == dtogarmentdisp.getIdCode()
                                .length()
                                && idConfig
                                .getMinimumRange()
                                .compareTo(dtogarmentdisp.getIdCode()) <= 0
                                && idConfig
                                .getMaximumRange()
                                .compareTo(dtogarmentdisp.getIdCode()) >= 0
                                && ABSUtil.containsJustDigits(dtogarmentdisp.getIdCode());
                        break;
                    case 2:
                        inRange = true;
                        if (inRange && !ABSUtil.isHexaNumeric(dtogarmentdisp.getIdCode())) {
                            inRange = false;
                        }
                        if (inRange && idConfig.getLength() != dtogarmentdisp.getIdCode().length()) {
                            inRange = false;
                        }
                        if (inRange) {
                            try {
                                // A hex range or code too large for a signed long makes parseLong
                                // throw. The catch then treats the code as out of range instead of
                                // failing the line.
                                long minRangeLong = Long.parseLong(idConfig.getMinimumRange(), 16);
                                long maxRangeLong = Long.parseLong(idConfig.getMaximumRange(), 16);
                                long idCodeLong = Long.parseLong(dtogarmentdisp.getIdCode(), 16);
                                inRange = minRangeLong <= idCodeLong && idCodeLong <= maxRangeLong;
                            } catch (Exception e) {
                                ExceptionHandlerServer.handleWithLogOnly(e, "");
                                inRange = false;
                            }
                        }
                        break;
                    case 3:
                        inRange = idConfig.getLength() == dtogarmentdisp.getIdCode()
                                .length()
                                && idConfig
                                .getMinimumRange()
                                .compareTo(dtogarmentdisp.getIdCode()) <= 0
                                && idConfig
                                .getMaximumRange()
                                .compareTo(dtogarmentdisp.getIdCode()) >= 0;
                        break;
                    default:
                        break;
                }
            }
            if (inRange) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNotInRange"));
                return;
            }

            // Looks the ID code up as a secondary or a primary code, as the export flag says. Any
            // existing item stops the issue: one on another or the same wearer, or a pool item.
            // Only an unknown code reaches product lookup.
            long uniqueItemID = pdUniqueItem
                    .getUniqueItemID(dtogarmentdisp.getIdCode(), false, false, !isExportSecondary,
                            isExportSecondary);
            UniqueItem uniqueItem = null;

            if (uniqueItemID > 0) {
                if (pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
                    uniqueItem = new UniqueItemNonPool(
                            uniqueItemID);
                    pdUniqueItemNonPool.loadInfo((UniqueItemNonPool) uniqueItem);
                    pdWearerEmployment
                            .loadRelatedInfo(((UniqueItemNonPool) uniqueItem)
                                    .getWearerEmployment());
                    long wNr = ((UniqueItemNonPool) uniqueItem)
                            .getWearerEmployment().getWearer().getWearerNumber();
                    long cNr = ((UniqueItemNonPool) uniqueItem)
                            .getWearerEmployment().getWearer().getCustomer()
                            .getNumber();
                    // Both the wearer number and the customer number must match before this is
                    // treated as a repeat issue to the same wearer.
                    if (wNr == dtogarmentdisp.getWearerNumber().longValue() && cNr == customer.getNumber()) {
                        writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                                res.getString("msgIssueGarmentSameWearer"));
                        return;
                    }
                    pdUniqueItem.loadInfo(uniqueItem);
                    if (uniqueItem.getStatus() != null) {
                        pdStatus.loadInfo(uniqueItem.getStatus());
                    }
                    errorMsg = res.getString("msgIssueGarmentAnotherWearer")
                            + " "
                            + cNr
                            + res.getString("msgIssueGarmentAnotherWearer1")
                            + " "
                            + wNr
                            + (uniqueItem.getProduct() == null ? "" :
                            res.getString("msgIssueGarmentAnotherWearer2") + " " + uniqueItem.getProduct()
                                    .getCode())
                            + (uniqueItem.getStatus() == null ? "" :
                            res.getString("msgIssueGarmentAnotherWearer3") + " "
                                    + (uniqueItem.getStatus().getDescription(processPlant.getLanguage()) ==
                                    null ? "" : uniqueItem
                                    .getStatus()
                                    .getDescription(processPlant.getLanguage())
                                    .getDescription()));
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            errorMsg);
                    return;
                }
                errorMsg = res.getString("msgUniqueitem") + " "
                        + (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary"))
                        + " " + dtogarmentdisp.getIdCode() + " " +
                        res.getString("msgNonPoolItem");
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        errorMsg);
                return;
            }
            long prodID = -1;
            try {
                // For issue lines the product/department field holds a product code. The legacy
                // product code is tried first, then the plain code.
                prodID = (HelperService.getIDByCode("PRODUCT",
                        "LEGACYPRODUCTCODE", "PRODUCT_ID",
                        dtogarmentdisp.getProdDep()));
            } catch (ExhaustedResultSetException erse) {
                prodID = -1;
            }
            if (prodID == -1) {
                try {
                    prodID = (HelperService.getIDByCode("PRODUCT",
                            "CODE", "PRODUCT_ID",
                            dtogarmentdisp.getProdDep()));
                } catch (ExhaustedResultSetException erse) {
                    prodID = -1;
                }
            }
            // A blank product field is rejected even when a lookup returned an ID.
            if (prodID == -1 || "".equals(dtogarmentdisp.getProdDep().trim())) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoProduct"));
                return;
            }
            Product product = new Product(prodID);
            pdProduct.loadInfo(product);
            if (!product.isActive()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentProductNotActive"));
                return;
            }
            // Only products whose type of merchandise is 2 may be issued here.
            if (product.getTypeOfMerchandise() != 2) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentProductNotGarment"));
                return;
            }

            long sizeID = -1;
            try {
                sizeID = (HelperService.getIDByCode("SIZEDEFINITION",
                        "LEGACYSIZECODE", "SIZEDEFINITION_ID",
                        dtogarmentdisp.getSize()));
            } catch (ExhaustedResultSetException erse) {
                sizeID = -1;
            }
            if (sizeID == -1) {
                try {
                    sizeID = (HelperService.getIDByCode("SIZEDEFINITION",
                            "CODE", "SIZEDEFINITION_ID",
                            dtogarmentdisp.getSize()));
                } catch (ExhaustedResultSetException erse) {
                    sizeID = -1;
                }
            }
            if (sizeID == -1 || "".equals(dtogarmentdisp.getSize().trim())) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoSize"));
                return;
            }

            // The product must be defined in this size. The sequence number is used only to prove
            // the combination exists.
            long prodSizeSeq = -1;
            try {
                prodSizeSeq = (HelperService.getIDByCode(
                        "PRODUCTSIZE", "SEQUENCENUMBER",
                        "PRODUCT_ID", Long.valueOf(prodID),
                        "SIZEDEFINITION_ID",
                        Long.valueOf(sizeID)));
            } catch (ExhaustedResultSetException erse) {
                prodSizeSeq = -1;
            }
            if (prodSizeSeq == -1) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoProductSize"));
                return;
            }

            ProductListPerCustomer plpc = null;
            // A customer product list entry must cover the issue date, product and size. Its
            // finishing method, emblem template and ID are used below.
            plpc = pdProductListPerCustomer.getProductListPerCustomer(
                    dtogarmentdisp.getDate(), customer.getID(),
                    prodID, sizeID, -1L);
            if (plpc == null) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoPLPC"));
                return;
            }

            SizeDefinition sizeDefinition = new SizeDefinition(sizeID);
            pdSizeDefinition.loadInfo(sizeDefinition);
            // Create a wearer inventory
            WearerEmployment we = new WearerEmployment(weID);
            pdWearerEmployment.loadInfo(we);
            long wiID = -1;
            WearerInventory wi = new WearerInventory();
            // Reuses the wearer inventory for this product, size and employment if there is one.
            // Otherwise a new one is created with a maximum of 1 and a dispense credit of 1. Its
            // active dates run from the issue date to the wearer's inactive date.
            try {
                wiID = (HelperService.getIDByCode("WEARERINVENTORY",
                        "WEARERINVENTORY_ID", "PRODUCT_ID",
                        Long.valueOf(prodID), "SIZEDEFINITION_ID",
                        Long.valueOf(sizeID), "WEAREREMPLOYMENT_ID",
                        Long.valueOf(weID)));
            } catch (ExhaustedResultSetException erse) {
                wi = new WearerInventory();
                wi.setProduct(product);
                wi.setSizeDefinition(new SizeDefinition(sizeID));
                wi.setFinishingMethod(plpc.getFinishingMethod());
                wi.setWearerEmployment(new WearerEmployment(weID));
                wi.setEmblemTemplate(plpc.getEmblemTemplate());
                wi.setSpecialGrade(null);
                wi.setMaxFreeOfCharge(0);
                wi.setChangesPerWeek(1);
                wi.setCircInventory(0);
                wi.setFreeOfChargerQty(0);
                wi.setMaxInventory(1);
                wi.setDateActive(dtogarmentdisp.getDate());
                wi.setDateInActive(dateInactiveWearer);
                wi.setSwingSuitStatus((short) 0);
                wi.setSeason(null);
                wi.setReturnedQty(0);
                wi.setQtyToBeReturnedReplacement(0);
                wi.setQtyToBeReturnedDecreaseMax(0);
                wi.setTemporaryRentStopStartDate(null);
                wi.setTemporaryRentStopEndDate(null);
                wi.setRemark(null);
                wi.setDispenseCredit(1);
                wi.setPersonalizedGarment(true);
                try {
                    // If the inventory cannot be created, the wearer, sequence, product and size
                    // are logged and the line stops before any item is issued.
                    wiID = pdWearerInventory.createInfo(wi);
                } catch (Exception ex) {
                    errorMsg = res.getString("msgIssueGarmentNoWearerInventory")
                            + " " + dtogarmentdisp.getWearerNumber() + "/" + we.getSequenceNumber()
                            + "/" + product.getCode() + "/" + sizeDefinition.getCode();
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            errorMsg);
                    ExceptionHandler.handle(ex);
                    return;
                }
            }
            // Both paths end with a known ID. The inventory is reloaded, so a new record and an
            // existing one are read back the same way.
            wi.setID(wiID);
            pdWearerInventory.loadInfo(wi);
            // Grade type "N" asks for the conversion quality grade with true; any other value,
            // including blank, asks with false. The same grade is passed twice to the issue call.
            long qgID = -1;
            if (dtogarmentdisp.getGradeType() != null &&
                    "N".equals(dtogarmentdisp.getGradeType())) {
                qgID = pdQualityGrade.getQualityGradeForConversion(true);
            } else {
                qgID = pdQualityGrade.getQualityGradeForConversion(false);
            }
            if (qgID <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoQualityGrade"));
                return;
            }
            try {
                errorMsg = "Fail to issue";
                // The import reason code and the quality grade from above are passed on. The
                // item's inactive date is the wearer's inactive date. A failure here is logged and
                // the line is not counted.
                scanService.issueNonPoolItemDirect(noOfWashings, null, -1, wiID,
                        customer.getDefaultBU().getID(), true,
                        customerGarmentDispenser.getImportReasonCode().getID(), qgID, qgID,
                        0, null, dateInactiveWearer, null, false,
                        false, true, true, dtogarmentdisp.getIdCode(), 1, null, null, -1, -1,
                        false, 0, false, null, null, null, null, null, null,
                        we.getID(), customer.getID(), plpc.getID(), null, -1, null, true);
            } catch (ServerArchipelException ex) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        ex.getMessage());
                ExceptionHandler.handle(ex);
                return;
            }
            dtogarmentdisp.setIssueOpOk(dtogarmentdisp.getIssueOpOk() + 1);
        }
        if ("3".equals(dtogarmentdisp.getCode()) ||
                "4".equals(dtogarmentdisp.getCode())) {
            if (!customerGarmentDispenser.isImportGarmTrans()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgDeleteGarmentNotAllowed"));
                return;
            }
            if (customerGarmentDispenser.getImportIDCodeLength() <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentIDCodeNotFilled"));
                return;
            }

            if (dtogarmentdisp.getIdCode().length() > customerGarmentDispenser.getImportIDCodeLength()) {
                dtogarmentdisp.setIdCode(dtogarmentdisp.getIdCode().substring(dtogarmentdisp.getIdCode()
                        .length()
                        - customerGarmentDispenser.getImportIDCodeLength(), dtogarmentdisp.getIdCode().length()));
            }

            // The garment to delete must exist under the same primary or secondary code choice
            // used for issues.
            long uniqueItemID = pdUniqueItem
                    .getUniqueItemID(dtogarmentdisp.getIdCode(), false, false, !isExportSecondary,
                            isExportSecondary);
            if (uniqueItemID <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgDeleteGarmentIDCodeDoesNotExists"));
                return;
            }
            UniqueItem uniqueItem = null;

            if (!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
                errorMsg = res.getString("msgUniqueitem") + " "
                        + (isExportSecondary ? res.getString("msgSecondary")
                        : res.getString("msgPrimary")) + " "
                        + dtogarmentdisp.getIdCode() + " " +
                        res.getString("msgNonPoolItem");
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        errorMsg);
                return;
            }
            uniqueItem = new UniqueItemNonPool(
                    uniqueItemID);
            try {
                pdUniqueItemNonPool.loadInfo((UniqueItemNonPool) uniqueItem);

                pdWearerEmployment
                        .loadRelatedInfo(((UniqueItemNonPool) uniqueItem)
                                .getWearerEmployment());
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        ex.getMessage());
                return;
            }
            long wNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment()
                    .getWearer().getWearerNumber();
            long cNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment()
                    .getWearer().getCustomer().getNumber();
            // Customer is checked before wearer, so the two mismatches get separate messages.
            if (cNr != customer.getNumber()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgDeleteGarmentAnotherWearer2"));
                return;
            }
            if (wNr != dtogarmentdisp.getWearerNumber().longValue()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgDeleteGarmentAnotherWearer"));
                return;
            }

            pdUniqueItem.loadInfo(uniqueItem);

            if (uniqueItem.getStatus() != null) {
                pdStatus.loadInfo(uniqueItem.getStatus());
            }

            // The null check comes first so the status type and code are never read on a missing
            // status. Only status type "UI" with code "20" may be ragged.
            if (uniqueItem.getStatus() == null
                    || (!uniqueItem.getStatus().getStatusType().equals("UI"))
                    || (!uniqueItem.getStatus().getCode().equals("20"))) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgDeleteGarmentNotInCirc"));
                return;
            }

            // Fixed info is loaded onto the item before ragging. Customer and currency are loaded
            // only when the item has no lease weeks and has a customer.
            uniqueItem
                    .setUniqueItemFixedInfo(new UniqueItemFixedInfo(
                            uniqueItem.getID()));
            pdUniqueItemFixedInfo.loadInfo(uniqueItem.getUniqueItemFixedInfo());
            if (uniqueItem.getLeaseWeeks() == null
                    && uniqueItem.getCustomer() != null) {
                pdCustomer.loadInfo(uniqueItem.getCustomer());
                pdCurrency.loadInfo(uniqueItem.getCustomer().getCurrency());
            }
            try {
                // The customer's import rag reason and reason code are used. Any failure is logged
                // and ends the line without counting it.
                scanProcedures
                        .ragUniqueItem(
                                false,
                                uniqueItem,
                                uniqueItem.getSizeDefinition(),
                                0,
                                0,
                                0,
                                customerGarmentDispenser.getImportRagReason(),
                                null,
                                null,
                                customerGarmentDispenser.getImportReasonCode());
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        ex.getMessage());
                ExceptionHandler.handle(ex);
                return;
            }
            dtogarmentdisp.setRagOpOk(dtogarmentdisp.getRagOpOk() + 1);
        }
        // Only lines that reach the end are counted. Any early return, including a rejected line,
        // leaves the total unchanged.
        dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
    }


	/**
	 * Reads the ABS standard interface import file line by line and returns the counters
	 * (imported, rejected, total lines, then added, changed, deleted and issued operations).
	 */
	private ArrayList importGDInformationForABSStandardInterface(ScheduledProcessLogFile log, String importFileName,
			Customer customer, CustomerGarmentDispenser customerGarmentDispenser, boolean isExportSecondary)
			throws ServerArchipelException {
		BufferedReader bufferedReader = null;
		// One DTO is shared by every line, so its line number and counters build up across the
		// whole file.
		DTOGarmentDispenserWearerTransaction dtogarmentdisp =
				new DTOGarmentDispenserWearerTransaction();
		String errorMsg ="";
		ArrayList pairSuccessError = null;
		try
		{
              File file = new File(importFileName);
  			FileInputStream readingfile = new FileInputStream(file);
  			Charset asciiCharset = getAsciiCharset();
              bufferedReader = new BufferedReader(new InputStreamReader(readingfile, asciiCharset));
             String importLine = null;
			// A ServerArchipelException from any line stops reading there. Later lines are neither
			// read nor counted, but the counts so far still form the result.
			try {
				while ((importLine = bufferedReader.readLine()) != null) {
                    self(this).processTransactionsForImportGDInfo(log, customer, customerGarmentDispenser, isExportSecondary,
                            dtogarmentdisp, importLine);

				}
			} catch (ServerArchipelException e) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
						dtogarmentdisp.getTransaction(), res.getString("msgLineFormat"));
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		}catch (FileNotFoundException e) {
			errorMsg = res.getString("msgImportFile") + " " + importFileName + " "+ res.getString("msgnot_found_1");
			log.addMessageLinePlusNewLine(errorMsg, 3);
			// The return value is fixed before finally runs, so callers get an empty list here,
			// not the counters built in finally.
			return new ArrayList();
		}
		 catch (ServerArchipelException ex) {
			 errorMsg = res.getString("msgFailReadImportFile") + " " + importFileName;
				log.addMessageLinePlusNewLine(errorMsg, 3);
				return new ArrayList();
		 }catch (Exception exx) {
			ExceptionHandlerServer.handleWithLogOnly(exx, "");
			return new ArrayList();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException ioe) {
				ExceptionHandlerServer.handle(ioe);
			}
			// Callers read these counters by position, so the order must stay as listed.
			pairSuccessError = new ArrayList();
			pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
			// Rejected lines are lines read minus lines imported. For example, 10 read and 7
			// imported gives 3.
			pairSuccessError.add(dtogarmentdisp.getCrtLine() - dtogarmentdisp.getNoOfImportedLines());
			pairSuccessError.add(dtogarmentdisp.getCrtLine());
			pairSuccessError.add(dtogarmentdisp.getAddOpOk());
			pairSuccessError.add(dtogarmentdisp.getChangeOpOk());
			pairSuccessError.add(dtogarmentdisp.getDeleteOpOk());
			pairSuccessError.add(dtogarmentdisp.getIssueOpOk());

		}
		return pairSuccessError;
	}
	
	/**
	 * This method process the Import transactions for Extended Garment Dispenser information
	 * 
	 * @param log
	 * @param customer
	 * @param customerGarmentDispenser
	 * @param isExportSecondary
	 * @param dtogarmentdisp
	 *            - used for storing the information about the import (no of lines imported, transaction imported)
	 * @param importLine
	 *            - line to be imported
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void processTransactionsForImportGDInfo(ScheduledProcessLogFile log, Customer customer, CustomerGarmentDispenser customerGarmentDispenser, boolean isExportSecondary,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine) throws ServerArchipelException {
		String errorMsg = "";
		
		// The counter is raised before any check, so every line read, including unknown or failing
		// ones, gets its own line number in the error log.
		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);
		
		int position = 0;
		
		// With limit 0, split drops trailing empty fields, so a line whose last fields are empty
		// yields a shorter array. Reading an index past its end throws
		// ArrayIndexOutOfBoundsException and no error line is written.
		String[] importline = importLine.split(";", 0);
		
		String code = importline[0];
		dtogarmentdisp.setTransaction(code);
		
		if ("30".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("addNewWearerGDTrans"));

		} else if ("31".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("deleteWearerGDTrans"));

		} else if ("32".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("changeWearerGDTrans"));

		} else if ("50".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("transIssueGarment"));

		} else if ("100".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("transGarmLoadInDispenser"));

		} else if ("110".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("transGarmIssuedToWearer"));

		} else if ("111".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("transGarmUnloadedByDispenser"));

		} else if ("120".equals(code)) {

			dtogarmentdisp.setTransaction(res.getString("transGarmSoilScanKIA"));

		} else {
			// An unknown code clears the transaction text and stops the line without counting it
			// as imported.
			dtogarmentdisp.setTransaction("");
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, res.getString("Unknown"), res.getString("Transaction_not"));
			return;
		}
		
		
		
		if("30".equals(code)) {
			/*
			 * Add new wearer to Garment Dispenser
			 * 30;transaction_number;current_date;wearer_number;wearer_name;unit_number;young/old(gender);wearer_category;
			 * customer_emploee_number; firstname ;department ;organizational_unit ;start_date;end_date;functionextgd_code;function_code
			 */
			
			int i = 1;
			
			String transactionNumber = importline[i++];
			
			//currentDate
			Long.parseLong(importline[i++]);
			
			long wearerNumber = Long.parseLong(importline[i++]);
			
			String wearerName = importline[i++];
			
			String unit = importline[i++];
			String sex = importline[i++];
			long garmentType = Long.parseLong(importline[i++]);
			
			String cardNumber = importline[i++];
			
			String firstName = importline[i++];
			
			//department
			String prodDep = importline[i++];
			
			long departmentNumber = -1;
			if (prodDep == null)
				prodDep = "";

			//organizationalunit, not needed at the moment
			String costCenter = importline[i++];
			
			/* start_date */
			Date startDate = new Date(System.currentTimeMillis());
			// An empty start date keeps today's date.
			if (importline[i] == null || "".equals(importline[i].trim())) {
				i++;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				// The dash-separated parts are joined in the order first, third, second, so
				// "aaaa-bb-cc" becomes "aaaaccbb". A value with fewer than two dashes throws
				// ArrayIndexOutOfBoundsException.
				startDate = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			
			/* end_date */
			Date endDate = ABSUtil.getABSMaxDate();

			// An empty end date keeps the maximum date from ABSUtil.
			if (importline[i] == null || "".equals(importline[i].trim())) {
				i++;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				endDate = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			/*--------------------------------------*/
			
			String credit = importline[i++];
			String functionCode = importline[i++];
			
			/*--------------------------------------*/
			
			if(!customerGarmentDispenser.isImportWearerTrans()){
				// The permission check follows the parsing, so a malformed line fails on parsing
				// even when wearer import is disabled.
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgCreateWearerNotAllowed"));
				return;
			}
			
			
			/* If the wearerNumber is used, then the wearer cannot be created - report error( the wearer is created only if the wearer number is not found) */
			long newWearerID = -1;
			try{
				// No matching row throws ExhaustedResultSetException, which here means the wearer
				// number is free.
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID","CUSTOMER_ID", customer.getID(), "WEARERNUMBER", wearerNumber);
			}
			catch(ExhaustedResultSetException erse){
				newWearerID = -1;
			}
			if(newWearerID != -1){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgWearerExists"));
				return;
			}
			
			
			/* Get the DepartmentID from the departmentNumber , but if the departmentnumber is not provided, then use the DepartmentCode (provided in description field)*/
			long depID = -1;
			boolean isNumeric = ABSUtil.containsJustDigits(prodDep);
			boolean isActiveDep = false;
			// A numeric department must exist, or the line stops. A non-numeric or empty value is
			// matched against the description and falls back to the customer's first active
			// department.
			if (!"".equals(prodDep.trim()) && isNumeric) {
				/* the department number is provided *//* check if it exists in database */
				departmentNumber = Long.parseLong(prodDep);
				try {
					depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DEPARTMENTNUMBER", departmentNumber);
				} catch (ExhaustedResultSetException erse) {
					depID = -1;
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDepartmentDoesNotExists"));
					return;
				}
			}
			else {
				/* the department number is not provided - use the department code (provided in the description field: prodDep) to find the department id */
				try{
					depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DESCRIPTION", prodDep);
				} catch (ExhaustedResultSetException erse) {
					depID = -1;
				}
				if(depID <= 0){
					/* The department was not found in the database - assign the first active department of the customer */
					try{
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
						// Marked so the activity check below is skipped for the fallback
						// department.
						isActiveDep = true;
					}
					catch(ExhaustedResultSetException erse){
						depID = -1;
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
				}
			}
			/* check that the found department is active */
			if(!isActiveDep){
				Department depart = new Department(depID);
				pdDepartment.loadInfo(depart);
				// An inactive department is replaced by the customer's first active one. The
				// replacement's number is reported as a warning.
				if(!depart.isActive()){
					/* assign the first active department of the customer */
					try{
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
					}
					catch(ExhaustedResultSetException erse){
						depID = -1;
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
					Department depart2 = new Department(depID);
					pdDepartment.loadInfo(depart2);
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDepartmentInactive") + depart2.getNumber() , true);
				}
			}
			
			/* get the GDID from unit number */
			long gdID = -1;
			try {
				// The unit field is matched against CODE here. A non-numeric unit throws
				// NumberFormatException.
				gdID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CUSTOMER_ID", customer.getID(), "CODE", Long.valueOf(unit));
			} catch (ExhaustedResultSetException e) {
				gdID = -1;
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongDispenserNumberForCust"));
				return;
			}

			/* find the wearer function based on the functionextgd code or function code */
			long wfID = -1;
			if (functionCode != null && !"".equals(functionCode.trim())) {
				try {
					// The export code is tried first, then the plain function code. When neither
					// matches, only a warning is written and the employment gets no function.
					wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "EXPORTGDCODE", functionCode);
				} catch (ExhaustedResultSetException e) {
					wfID = -1;
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "CODE", functionCode);
					} catch (ExhaustedResultSetException ex) {
						wfID = -1;
					}
				}
			}
			if (wfID == -1) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerFunction"), true);
			}
			//wearer name mandatory
			if (wearerName == null || "".equals(wearerName.trim())) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return;
			}
				
			/* create the wearer */
			
			
			Wearer w = new Wearer();
			w.setFullName(wearerName);
			w.setWearerNumber(wearerNumber);
			w.setCustomer(customer);
			w.setRemark(null);
			w.setDateInactive(endDate);
			w.setDateActive(startDate);
			// A garment type of 1 marks the wearer as a pool dummy. Sex "1" maps to 'F' and any
			// other value to 'M'.
			w.setDummyForPool((garmentType == 1));
			w.setSex(("1".equals(sex) ? 'F' : 'M'));
			w.setCustomerEmployeeNumber(null);
			w.setEmblemName(null);
			w.setSearchName(wearerName);
			w.setFlag(null);
			w.setFlagStartDate(null);
			w.setFirstName(wearerName);
			w.setDateActive(startDate);
			w.setDateInactive(endDate);
						
			/* create the wearer employent */
			WearerEmployment we = new WearerEmployment();
			we.setWearer(w);
			we.setSequenceNumber((short) 1);
			we.setFlag(null);
			we.setDeliveryPoint(null);
			we.setGarmentDispenser(new GarmentDispenser(gdID));
			we.setLocker(null);
			
			/* Find the DISTRIBUTION POINT for the assigned/provided department */
			long dipID = -1;
			DistributionPoint dip = null;
			try{
				// The department's first distribution point is used. Nothing has been created yet,
				// so returning here leaves no partial wearer.
				dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", Long.valueOf(depID));
				dip = new DistributionPoint(dipID);
				pdDistributionPoint.loadInfo(dip);
				pdDepartment.loadInfo(dip.getDepartment());
			}
			catch(ExhaustedResultSetException erse){
				dipID = -1;
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
				return;
			}
			we.setDistributionPoint(dip);
			we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));
			we.setDispenseCredit(0);
			we.setFlagStartDate(null);
			we.setCardNumber(cardNumber);
			
			// The wearer is created before its employment because the employment refers to it.
			pdWearer.createInfo(w);
			pdWearerEmployment.createInfo(we);

			dtogarmentdisp.setAddOpOk(dtogarmentdisp.getAddOpOk() + 1);
		}
		
		if("31".equals(code)){
			
			/*------ delete wearer --------*/
						
			/* 31;transaction_number;current_date;wearer_number */
		
			int i = 1;
		
			String transactionNumber = importline[i++];
		
			//currentDate
			Long.parseLong(importline[i++]);
		
			long wearerNumber = Long.parseLong(importline[i++]);
			
			if(!customerGarmentDispenser.isImportWearerTrans()){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearerNotAllowed"));
				return;
			}
			
			long newWearerID = -1;
			try{
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID","CUSTOMER_ID", customer.getID(), "WEARERNUMBER", wearerNumber);
			}
			catch(ExhaustedResultSetException erse){
				newWearerID = -1;
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer"));
				return;
			}
			
			long weID = -1;
			
			// A value of 0 or less means the wearer has no employment with a garment dispenser.
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			
			if(weID <= 0){
				/* Wearer not with garment dispenser */
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer1"));
				return;
			}
			
			if(pdWearer.hasWearerInvetoriesInCirc(newWearerID, weID)){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer2"));
				return;
			}
			
			/* check HERE for the outstanding workorders */
			ArrayList inventories = null;
			inventories = pdWearerInventory.getInfoWearerInventory(weID);
			if(inventories != null && !inventories.isEmpty()){
				Iterator it = inventories.iterator();
				boolean found = false;
				WearerInventory wi;
				// The loop stops at the first inventory with outstanding work orders.
				while(it.hasNext() && !found){
					wi = (WearerInventory)it.next();
					found = wearerHasOutstandingWorkorders(weID, wi);
				}
				if(found){
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer3"));
					return;
				}
			}
			
			try{
				garmentService.deleteWearerEmploymentAndWearer(weID, true);
			}
			catch (ServerArchipelException ex) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), ex.getMessage());
				ExceptionHandler.handle(ex);
				return;
			}
			
			int wes = 0;
        	wes = pdWearerEmployment.getNumberOfEmployments(newWearerID);
			
        	// Employments left after the delete are reported only as a warning. The delete is
        	// still counted.
        	if(wes != 0){
        		writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer4"), true);
        	}
        	
        	dtogarmentdisp.setDeleteOpOk(dtogarmentdisp.getDeleteOpOk() + 1);
		}
		
		if("32".equals(code)){
			/*
			 * 32;transaction_number;current_date;
			 * wearer_number;wearer_name;unit_number;young/old(gender);wearer_category;customer_emploee_number;firstname;prod
			 * _dep;organizational_unit;start_date;end_date;functionextgd_code;function_code
			 */
			
			
			int i = 1;
			
			String transactionNumber = importline[i++];
			
			//currentDate
			Long.parseLong(importline[i++]);
			
			long wearerNumber = Long.parseLong(importline[i++]);
			
			String wearerName = importline[i++];
			
			String unit = importline[i++];
			String sex = importline[i++];
			long garmentType = Long.parseLong(importline[i++]);
			
			String cardNumber = null;
			// An empty card number stays null, which also clears the customer employee number
			// stored below.
			if (importline[i] == null || "".equals(importline[i].trim())) {
				i++;
			} else {
				cardNumber = importline[i++];
			}
			
			String firstName = importline[i++];
			
			// department
			String prodDep = importline[i++];
			long departmentNumber = -1;
			if (prodDep == null)
				prodDep = "";

			String costCenter = importline[i++];
			
			/* start_date */
			Date startDate = new Date(System.currentTimeMillis());
			if (importline[i] == null || "".equals(importline[i].trim())) {
				i++;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				startDate = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			
			/* end_date */
			Date endDate = ABSUtil.getABSMaxDate();

			if (importline[i] == null || "".equals(importline[i].trim())) {
				i++;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				endDate = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			
			/*--------------------------------------*/
			String credit = importline[i++];
			String functionCode = importline[i++];
			/*--------------------------------------*/
			
			if(!customerGarmentDispenser.isImportWearerTrans()){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgChangeWearerNotAllowed"));
				return;
			}
			
			/* If the wearerNumber is not used, then the wearer cannot be changed - report error */
			long newWearerID = -1;
			try{
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID","CUSTOMER_ID", customer.getID(), "WEARERNUMBER", wearerNumber);
			}
			catch(ExhaustedResultSetException erse){
				newWearerID = -1;
			}
			if(newWearerID == -1){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer"));
				return;
			}
			
			/* load the wearer */
			
			Wearer w = new Wearer(newWearerID);
			pdWearer.loadInfo(w);
			
			// Kept so the inventories can be updated from the old to the new active period after
			// storing.
			Date dateActiveWearer = w.getDateActive();
			Date dateInactiveWearer = w.getDateInactive();
			
			/* Get the DepartmentID from the departmentNumber , but if the departmentnumber is not provided, then use the DepartmentCode (provided in description field)*/
			long depID = -1;
			// An empty department leaves depID at -1, so the distribution point stays unchanged.
			if (!"".equals(prodDep.trim())) {
				boolean isNumeric = ABSUtil.containsJustDigits(prodDep);
				if (isNumeric) {
					/* the department number is provided *//* check if it exists in database */
					errorMsg = res.getString("msgWrongDepartment") + " " + importLine.substring(32, 38);
					departmentNumber = Long.parseLong(prodDep);
					try {
						depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DEPARTMENTNUMBER", departmentNumber);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
				} 
				else {
					/* the department number is not provided - use the department code (provided in the prodDep field) to find the department id */
					try {
						depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DESCRIPTION", prodDep);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
				}
				
				Department depart = null;
				if(depID != -1){
					/* Department was found - load it to check if it is active */
					depart = new Department(depID);
					pdDepartment.loadInfo(depart);
				}

				// Unlike code 30, a numeric department that is not found falls back to the first
				// active department instead of stopping the line.
				if (depID == -1 || depart == null || !depart.isActive()) {
					/* the department was not found in the database or it is not active - take first active dep from this customer */
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
					if (depID == -1) {
						/* No active department found for this customer. Report error */
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer1"));
						return;
					}
					Department depart2 = new Department(depID);
					pdDepartment.loadInfo(depart2);
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDepartmentInactive") + depart2.getNumber(), true);
				}
			}
			
			/* get the gdID from the dispenser number */
			long gdID = -1;
			try {
				// Here the unit field is matched against DISPENSERNUMBER. A non-numeric unit
				// throws NumberFormatException.
				gdID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CUSTOMER_ID", customer.getID(), "DISPENSERNUMBER", Long.valueOf(unit));
			} catch (ExhaustedResultSetException e) {
				gdID = -1;
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer2"));
				return;
			}
			
			/* find the wearer employment with garment dispenser for the found wearer */
			long weID = -1;
			
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			
			if(weID <= 0){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgSPWearer") + " " + res.getString("msgNotWithGD"));
				return;
			}
			
			/* if the end date of the wearer is later than the endDate provided in the import line, show warning */
			if(endDate != null){
				// A warning is written when the new end date is earlier than the wearer's stored
				// end date. The new date is still applied.
				if(ABSUtil.compareSQLDates(endDate, w.getDateInactive()) < 0){
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer3"), true);
				}
			}
			boolean dateWarningGiven = false;
			if(startDate != null){
				// A start date of today or later is only taken when the wearer has no inventories
				// in circulation. Otherwise a warning is written.
				if(ABSUtil.compareSQLDates(startDate, new Date(System.currentTimeMillis())) >= 0){
					if(pdWearer.hasWearerInvetoriesInCirc(newWearerID, -1)){
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer4"), true);
						dateWarningGiven = true;
					}
					else{
						w.setDateActive(startDate);
					}
				}
			}
			
			if(!dateWarningGiven && startDate != null){
				/* warn when the start date differs from the current start date of the wearer */
				if(ABSUtil.compareSQLDates(startDate, dateActiveWearer) != 0){
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer5"), true);
				}
			}
			
			// Whenever the start date differs from the stored one, it is applied here. This
			// includes the case where the in-circulation warning was given above.
			if(startDate != null && ABSUtil.compareSQLDates(startDate, dateActiveWearer) != 0)
				w.setDateActive(startDate);
			
			/* update the other information */
			w.setFullName(wearerName);
			w.setDateInactive(endDate == null ? ABSUtil.getABSMaxDate() : endDate);
			w.setSex("1".equals(sex) ? 'F' : 'M');
			w.setDummyForPool((garmentType == 1));
			w.setSearchName(wearerName);
			w.setCustomerEmployeeNumber(cardNumber);
			
			/* get the information from the wearer employment linked to the wearer */
			WearerEmployment we = new WearerEmployment(weID);
			pdWearerEmployment.loadInfo(we);
			we.setGarmentDispenser(new GarmentDispenser(gdID));
			/* change department - if necessary - move to another DIP */
			if(depID != -1 ){
					/* The department of the Wearer should be updated - update the distribution point */
					DistributionPoint dp = null;
					try{
						long dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", Long.valueOf(depID));
						dp = new DistributionPoint(dipID);
						pdDistributionPoint.loadInfo(dp);
						pdDepartment.loadInfo(dp.getDepartment());
					}
					catch(ExhaustedResultSetException erse){
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
						return;
					}
					we.setDistributionPoint(dp);
			}
			
			long wfID = -1;
			/* find the wearer function */
			if (functionCode != null && !"".equals(functionCode.trim())) {
				try {
					wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "EXPORTGDCODE", functionCode);
				} catch (ExhaustedResultSetException e) {
					wfID = -1;
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "CODE", functionCode);
					} catch (ExhaustedResultSetException ex) {
						wfID = -1;
					}
				}
			}
			
			// Checked before anything is stored, so a missing name leaves the wearer unchanged.
			if(wearerName == null || "".equals(wearerName.trim())){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return;
			}
			
			we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));
			we.setCardNumber(cardNumber);
			we.setWearer(w);
			
			// The wearer is stored before the employment that refers to it.
			pdWearer.storeInfo(w);
			pdWearerEmployment.storeInfo(we);
			
			/* if start date or end date of the wearer have been changed update the inventories link to the wearer */
			if(ABSUtil.compareSQLDates(dateActiveWearer, w.getDateActive()) != 0 || ABSUtil.compareSQLDates(dateInactiveWearer, w.getDateInactive()) != 0){
				pdWearerInventory.updateInventoriesForGDWearer(w.getID(), w.getDateActive(), w.getDateInactive(), dateActiveWearer, dateInactiveWearer);
			}
			
			dtogarmentdisp.setChangeOpOk(dtogarmentdisp.getChangeOpOk() + 1);
		}
		
		if("50".equals(code)){
			
			/* issue a garment to a wearer */
			int i = 1;
			
			/* transaction number */
			i++;
			
			/* id_code */
			String idCode = importline[i++];
			
			// Fields at positions 3, 7 and 9 are skipped. Position 7 is parsed only to reject
			// non-numeric values.
			i++;
			
			/* unit number */
			Integer.parseInt(importline[i++]);
			
			/* product code */
			String productCode = importline[i++];
			
			/* size code */
			String size = importline[i++];
				
			Long.parseLong(importline[i++]);
			
			/* wearer number - the number is a string - could be empty */
			String wearerNo = importline[i++];
			long wearerNumber = -1;
			// An empty wearer number keeps -1, which then fails the wearer lookup below.
			if (wearerNo != null && !"".equals(wearerNo.trim()))
				wearerNumber = Long.parseLong(wearerNo);

			i++;
			
			/* department */
			i++;
			
			/* current date */
			String dateString = importline[i++];
			String[] dateSplit = dateString.split("-", 0);
			// Same reordering: "aaaa-bb-cc" becomes "aaaaccbb". This date becomes the inventory
			// start date and is used for the product list lookup.
			Date date = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			
			/* no_of_washings */
			String noOfW = importline[i++];
			int noOfWashings = 0;
			if(noOfW != null && !"".equals(noOfW.trim()))
				noOfWashings = Integer.parseInt(noOfW);

			String gradeType = null;

			/* check Import Garments Allowed */
			if(!customerGarmentDispenser.isImportGarmTrans()){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNotAllowed"));
				return;
			}
			if(customerGarmentDispenser.getImportReasonCode() == null){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNotAllowedNoReason"));
				return;
			}
			if(customerGarmentDispenser.getImportIDCodeLength() <= 0){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentIDCodeNotFilled"));
				return;
			}
			/* check if provided date is not null*/
			if(date == null){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentDate"));
				return;
			}
			
			long newWearerID = -1;
			try{
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(), "WEARERNUMBER", wearerNumber);
			}
			catch(ExhaustedResultSetException erse){
				newWearerID = -1;
			}
			if(newWearerID <= 0){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoWearer"));
				return;
			}
			
			Wearer w = new Wearer(newWearerID);
			pdWearer.loadInfo(w);
			
			Date dateActiveWearer = w.getDateActive();
			Date dateInactiveWearer = w.getDateInactive();
			
			/* If the wearer end date is before today, cannot issue the garment */
			if(ABSUtil.compareSQLDates(dateInactiveWearer, new Date(System.currentTimeMillis())) < 0){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentWearerInactive"));
				return;
			}

			/* If the wearer is not yet active, give warning */
			if(ABSUtil.compareSQLDates(dateActiveWearer, new Date(System.currentTimeMillis())) > 0){
				if(ABSUtil.compareSQLDates(date, dateActiveWearer) < 0){
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentWearerInactive1"), true);
				}
			}
			
			long weID = -1;
			
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			
			
			if(weID <= 0){
				/* Wearer not with garment dispenser */
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoWEWithGD"));
				return;
			}
			
			/* replace the id code with the last number - the length is given in CustomerGarmentDispenser */
			if(!(idCode.length() <= customerGarmentDispenser.getImportIDCodeLength())){
				idCode = idCode.substring(idCode.length() - customerGarmentDispenser.getImportIDCodeLength(), idCode.length());
			}
			
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);
			UniqueItem uniqueItem = null;
			// No existing item means the garment is issued as new below. An existing pool item, or
			// an item issued to anyone, stops the line.
			if(uniqueItemID > 0){
				/* an uniqueItemPool cannot be issued directly */
				if(!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)){

					errorMsg = res.getString("msgUniqueitem") + " " +
							(isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " " + idCode + " " +
							res.getString("msgNonPoolItem");
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), errorMsg);
					return;
				}
				else{
					/* the item already exists and is issued to a wearer */
					uniqueItem = new UniqueItemNonPool(uniqueItemID);
					pdUniqueItemNonPool.loadInfo((UniqueItemNonPool) uniqueItem);
					pdWearerEmployment.loadRelatedInfo(((UniqueItemNonPool) uniqueItem).getWearerEmployment());
					
					long wNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer().getWearerNumber();
					long cNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer().getCustomer().getNumber();
					// Wearer numbers are only unique per customer, as every wearer lookup is
					// scoped by CUSTOMER_ID. That is why both numbers are compared. A match means
					// the transaction is a repeat and is skipped with a message.
					if(wNr == wearerNumber && cNr == customer.getNumber()){
						/* the item is already issued to the wearer. Ignore transaction.*/
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentSameWearer"));
						return;
					}
					else{
						pdUniqueItem.loadInfo(uniqueItem);
						if(uniqueItem.getStatus() != null)
							pdStatus.loadInfo(uniqueItem.getStatus());
						
						// processPlant must be set before a code 50 line reaches this branch with
						// an item that has a status. Otherwise getLanguage throws
						// NullPointerException.
						errorMsg = res.getString("msgIssueGarmentAnotherWearer") + " " + cNr + res.getString("msgIssueGarmentAnotherWearer1") +
								" " + wNr + (uniqueItem.getProduct() == null ? "" : res.getString("msgIssueGarmentAnotherWearer2") + " " + uniqueItem.getProduct().getCode())
								+  (uniqueItem.getStatus() == null ? "" : res.getString("msgIssueGarmentAnotherWearer3") + " " + (uniqueItem.getStatus().getDescription(processPlant.getLanguage()) != null ? uniqueItem.getStatus().getDescription(processPlant.getLanguage()).getDescription() : ""));
						
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), errorMsg);
						return;
					}
				}
			}
			
			/* find the PRODUCT from productCode */
			long prodID = -1;
			try {
				prodID = HelperService.getIDByCode("PRODUCT", "LEGACYPRODUCTCODE", "PRODUCT_ID", productCode);
			} catch (ExhaustedResultSetException erse) {
				prodID = -1;
			}
			if (prodID == -1) {
				try {
					prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", productCode);
				} catch (ExhaustedResultSetException erse) {
					prodID = -1;
				}
			}
			// An empty product code is rejected even if a lookup matched it.
			if(prodID == -1 || "".equals(productCode.trim())){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoProduct"));
				return;
			}
			Product product = new Product(prodID);
			pdProduct.loadInfo(product);
			
			if(!product.isActive()){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentProductNotActive"));
				return;
			}

			/* only garments can be issued */
			if(product.getTypeOfMerchandise() != 2){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentProductNotGarment"));
				return;
			}
			
			/* find the SIZEDEFINITION from size */
			long sizeID = -1;
			try {
				sizeID = HelperService.getIDByCode("SIZEDEFINITION", "LEGACYSIZECODE", "SIZEDEFINITION_ID", size);
			} catch (ExhaustedResultSetException erse) {
				sizeID = -1;
			}
			if (sizeID == -1) {
				try {
					sizeID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", size);
				} catch (ExhaustedResultSetException erse) {
					sizeID = -1;
				}
			}
			// An empty size is rejected even if a lookup matched it.
			if (sizeID == -1 || "".equals(size.trim())) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoSize"));
				return;
			}

			long prodSizeSeq = -1;
			try{
				prodSizeSeq = HelperService.getIDByCode("PRODUCTSIZE", "SEQUENCENUMBER", "PRODUCT_ID", prodID, "SIZEDEFINITION_ID", sizeID);
			}
			catch(ExhaustedResultSetException erse){
				prodSizeSeq = -1;
			}
			// The product must be defined in this size.
			if(prodSizeSeq == -1){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoProductSize"));
				return;
			}
			
			/* Get the product list per customer that should hold for product and customer */
			ProductListPerCustomer plpc =  null;
			// There must be a product list entry for this customer, product and size on the issue
			// date.
			plpc = pdProductListPerCustomer.getProductListPerCustomer(date, customer.getID(), prodID, sizeID, -1);
			if(plpc == null){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoPLPC"));
				return;
			}
			
				
			SizeDefinition sizeDefinition = new SizeDefinition(sizeID);
			pdSizeDefinition.loadInfo(sizeDefinition);
			
			/* Get the wearer employment for which this transaction will be created */
			WearerEmployment we = new WearerEmployment(weID);
			pdWearerEmployment.loadInfo(we);
			
			// An existing inventory for the product, size and employment is reused. Otherwise one
			// is created with a maximum of 1 and a dispense credit of 1, from the issue date to
			// the wearer's end date.
			long wiID = -1;
			WearerInventory wi = new WearerInventory();
			try {
				wiID = HelperService.getIDByCode("WEARERINVENTORY", "WEARERINVENTORY_ID", "PRODUCT_ID", prodID, "SIZEDEFINITION_ID", sizeID,
						"WEAREREMPLOYMENT_ID", weID);
			} catch (ExhaustedResultSetException erse) {
				/* create a new wearer inventory */
				wi = new WearerInventory();
				wi.setProduct(product);
				wi.setSizeDefinition(new SizeDefinition(sizeID));
				wi.setFinishingMethod(plpc.getFinishingMethod());
				wi.setWearerEmployment(new WearerEmployment(weID));
				wi.setEmblemTemplate(plpc.getEmblemTemplate());
				wi.setSpecialGrade(null);
				wi.setMaxFreeOfCharge(0);
				wi.setChangesPerWeek(1);
				wi.setCircInventory(0);
				wi.setFreeOfChargerQty(0);
				wi.setMaxInventory(1);
				wi.setDateActive(date);
				wi.setDateInActive(dateInactiveWearer);
				wi.setSwingSuitStatus((short)0);
				wi.setSeason(null);
				wi.setReturnedQty(0);
				wi.setQtyToBeReturnedReplacement(0);
				wi.setQtyToBeReturnedDecreaseMax(0);
				wi.setTemporaryRentStopStartDate(null);
				wi.setTemporaryRentStopEndDate(null);
				wi.setRemark(null);
				wi.setDispenseCredit(1);
				wi.setPersonalizedGarment(true);
				
				try{
					wiID = pdWearerInventory.createInfo(wi);
				}
				catch(Exception ex){
					errorMsg = res.getString("msgIssueGarmentNoWearerInventory") + " " + wearerNumber + "/" + we.getSequenceNumber() + "/" + product.getCode() + "/" + sizeDefinition.getCode();
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), errorMsg);
					ExceptionHandler.handle(ex);
					return;
				}
			}
			// Reloaded in both cases so the inventory holds the stored values.
			wi.setID(wiID);
			pdWearerInventory.loadInfo(wi);

			long qgID = -1;
			// The quality grade used for conversion must exist, or the issue stops.
			if (gradeType != null && "N".equals(gradeType)) {
				qgID = pdQualityGrade.getQualityGradeForConversion(true);
			} else {
				qgID = pdQualityGrade.getQualityGradeForConversion(false);
			}
			if (qgID <= 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoQualityGrade"));
				return;
			}
			
			try {
				/* Assume that the reason code is the same as the customerGarnentDispenser */
				errorMsg = "Fail to issue";
				// The reason code comes from the dispenser settings and was checked for null
				// above. The item stays issued until the wearer's end date.
				scanService.issueNonPoolItemDirect(noOfWashings, null, -1L, wiID, customer.getDefaultBU().getID(), true, customerGarmentDispenser.getImportReasonCode().getID(), qgID, qgID, 0, null, dateInactiveWearer, null, false, false, true, true, idCode, 1, null, null, -1L, -1L, false, 0.0, false, null, null, null, null, null, null, we.getID(), customer.getID(), plpc.getID(), null, -1L, null);
			}
			catch (ServerArchipelException ex) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), ex.getMessage());
				ExceptionHandler.handle(ex);
				return;
			}

			dtogarmentdisp.setIssueOpOk(dtogarmentdisp.getIssueOpOk() + 1);
		}
		
		if("100".equals(code) || "110".equals(code) || "111".equals(code) || "120".equals(code)){
			
			/* garment dispenser scans: load in dispenser (100), issued to wearer (110), unloaded by dispenser (111), soil scan (120) */
			
			int i = 1;
			
			String idCode = importline[i++];
			
			String dateString = importline[i++];			
			String[] dateSplit = dateString.split("-", 0);
			// Same reordering as the wearer dates: "aaaa-bb-cc" is passed on as "aaaaccbb".
			Date date = getDateFromString(String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			
			String unit = null;
			long wearerNumber = -1;
			String flagCode = null;
			
			// The third field is the unit for 100, the wearer number for 110 and the flag code for
			// 120. Lines with code 111 have no third field.
			if("100".equals(code))
				unit = importline[i++];
			if("110".equals(code)){
				wearerNumber = Long.parseLong(importline[i++]);
			}
			
			if("120".equals(code))
				flagCode = importline[i++];
			
			String msgIDCode = "";
			// The message is built before the code is shortened, so errors show the ID code
			// exactly as it appeared in the line.
			msgIDCode = res.getString("msgGarmentNotInDatabase2") + idCode;
			
			/* replace the id code with the last number - the length is given in CustomerGarmentDispenser */
			if(idCode.length() > customerGarmentDispenser.getImportIDCodeLength()){
				idCode = idCode.substring(idCode.length() - customerGarmentDispenser.getImportIDCodeLength(), idCode.length());
			}

			/* get the unique item - check if allowed */
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);
			UniqueItem uniqueItem = null;
			if(uniqueItemID <= 0){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase") + " " + msgIDCode);
				return;
			}
			/* only non pool items can be loaded into the dispenser */
			else if(!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID) && "100".equals(code)){
				errorMsg = res.getString("msgItemNotAccepted");
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), errorMsg + " " + msgIDCode);
				return;
			}
			else{
				/* get the information for the unique item */
				uniqueItem = new UniqueItemNonPool(uniqueItemID);
				pdUniqueItem.loadInfo(uniqueItem);
			}
			/* check the flag code (if provided) */
			ArrayList uiFlags = null;
			if("120".equals(code))
				if (flagCode != null && !"".equals(flagCode.trim())){
					long flagID = -1;
					try{
						// An automatic flag for the garment dispenser event takes precedence. The
						// provided flag code is only looked up when no such automatic flag exists.
						// If neither is found, the error is logged and the scan goes on without a
						// flag.
						flagID = HelperService.getIDByCode("AUTOMATICFLAG", "AUTOMATICFLAG_ID", "FLAGTYPE", Integer.valueOf(1), "EVENT", "Garment Dispenser");
					} catch (ExhaustedResultSetException erse) {
						/* no automatic flag - look up the flag by the provided flag code */
						try {
							errorMsg = res.getString("msgFlag") + " " + flagCode + " " + res.getString("msgdoesnotexist");
							flagID = HelperService.getIDByCode("FLAG", "CODE", "FLAG_ID", flagCode);
						} catch (ExhaustedResultSetException erse1) {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,  dtogarmentdisp.getTransaction(), errorMsg);
						}
					}
					if(flagID != -1){
						/* if the uniqueItem does not have the code it has to be inserted */
						try{
							// The flag is added only when the item does not already carry it. The
							// list set on the item then holds just this new flag, starting on the
							// scan date.
							HelperService.getIDByCode("UNIQUEITEMFLAG", "UNIQUEITEM_ID", "UNIQUEITEM_ID", uniqueItemID, "FLAG_ID", flagID);
						}
						catch(ExhaustedResultSetException erse){
							UniqueItemFlag uif = new UniqueItemFlag(flagID);
							uif.setStartDate(new Date(date.getTime()));
							uif.setDbFlag('I');						
							uiFlags = new ArrayList();
							uiFlags.add(uif);
							
							uniqueItem.setAllUniqueItemFlags(uiFlags);
						}
					}
				}
			
			if("100".equals(code))
				uniqueItem.setStay(stayClean);
			
			if("110".equals(code))
				uniqueItem.setStay(stayIssue);

			if("111".equals(code))
				uniqueItem.setStay(stayOutOfGD);
			
			if("120".equals(code))
				uniqueItem.setStay(staySoil);
			
			// Both dates come from the import line, not the current time, so late imports keep the
			// dispenser's own event date.
			uniqueItem.setStayChangeDate(new java.sql.Timestamp(date.getTime()));
			uniqueItem.setLastScanDate(new java.sql.Timestamp(date.getTime()));
			uniqueItem.setPrevStay(uniqueItem.getPrevStay());
			
			// A failed store is handled and remembered in errorMsg, but processing goes on. The
			// scan below is still created from the in-memory item.
			try{
				pdUniqueItem.storeInfo(uniqueItem);
			}
			catch(Exception e){
				errorMsg = e.getMessage();
				ExceptionHandlerServer.handle(e);
			}
			
			UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool)uniqueItem;
			pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);
			// Wearer data is loaded for the scan's wearer employment and distribution point links.
			// A load failure is only logged and the scan is still written.
			if (uniqueItemNonPool.getWearerEmployment() != null) {
				try{
					pdWearerEmployment.loadJustInfo(uniqueItemNonPool.getWearerEmployment());
					pdWearer.loadInfo(uniqueItemNonPool.getWearerEmployment().getWearer());
				}
				catch(Exception e){
					errorMsg = res.getString("msgLoadWearerEmployment");
					ExceptionHandlerServer.handleWithLogOnly(e, errorMsg);
				}
			}
			/* create the scan */
			Scan scan = new Scan();
			// Every exception in this block is caught, so a scan that cannot be built or created
			// does not stop the line. For example, an item with no product or size throws a
			// NullPointerException here. The line still counts as imported.
			try{
				errorMsg = null;
				scan.setBusinessUnit(uniqueItem.getBusinessUnit());
				scan.setPrimaryID(uniqueItem.getPrimaryID());
				scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));
				scan.setScanTimestamp(new java.sql.Timestamp(date.getTime()));
				scan.setSecondaryID(uniqueItem.getSecondaryID());
				scan.setCustomerLink(new CustomerLink(customer.getID()));
				if(uniqueItemNonPool.getWearerEmployment() != null)
				if(scan.getWearerEmploymentLink() == null){
					scan.setWearerEmploymentLink(new WearerEmploymentLink(uniqueItemNonPool.getWearerEmployment().getID()));
				}
				if(uniqueItemNonPool.getWearerEmployment() != null && uniqueItemNonPool.getWearerEmployment().getDistributionPoint() != null)
					scan.setDistributionPointLink(new DistributionPointLink(uniqueItemNonPool.getWearerEmployment().getDistributionPoint().getID()));
				scan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
				scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
				if("100".equals(code)){
					scan.setStay(stayClean);
					scan.setTransactionType(transactionTypeClean);
				}
				if("110".equals(code)){
					scan.setStay(stayIssue);
					scan.setTransactionType(transactionTypeIssue);
					// Only issue scans carry the wearer number, in the batch number. For the other
					// codes wearerNumber stays -1.
					scan.setBatchnumber(String.valueOf(wearerNumber));
				}
				if("111".equals(code)){
					scan.setStay(stayOutOfGD);
					scan.setTransactionType(transactionTypeOutOfGD);
				}
				if("120".equals(code)){
					scan.setStay(staySoil);
					scan.setTransactionType(transactionTypeSoil);
				}
				scan.setPrevStay(uniqueItem.getPrevStay());
				scan.setScanStation(null);
				scan.setStatus(uniqueItem.getStatus());
				scan.setIssueDate(null);
				scan.setDaysLate(0);
				scan.setReasonCode(null);
				scan.setRoute(null);
				scan.setCustomerOwned(uniqueItem.isCustomerOwned());
				if(uniqueItem.getUniqueItemFixedInfo() != null){
					scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
				}
				// The year comes from the week-year helper so it matches the week number at year
				// boundaries.
				scan.setYear(ABSUtil.getYearNumberOfWeek(date));
				scan.setWeek(ABSUtil.getWeekNumber(date));
				scan.setDayNo(ABSUtil.getABSDayOfWeek(date));
				
				// The duplicate-scan text is set just before create, so a failing create reports
				// the primary ID and timestamp. Any earlier failure in this block leaves errorMsg
				// null, and the exception message is used instead.
				errorMsg = res.getString("msgScanExists") + " " + scan.getPrimaryID() + ", " + res.getString("msgTimestamp") + " " + scan.getScanTimestamp();
				pdScan.create(scan);
			}
			catch(Exception e){
				errorMsg = (errorMsg == null ? e.getMessage() : errorMsg);
				ExceptionHandlerServer.handle(e);
			}
			
			
		   	/* process the no-regular outscan for the scanned item */
	        if(AppServer.getInstance().hasModule("KUAADVANCED")){
	    		long custID = pdUniqueItemNonPool.getCustomerForUINP(uniqueItemID);
	    		long distrPointID = -1;
	    		if(uniqueItem instanceof UniqueItemPool && ((UniqueItemPool)uniqueItem).getDistributionPoint() != null)
	    			distrPointID = uniqueItem.getDistributionPointID();
	    		// The last distribution point of the item is used when no distribution point was
	    		// set from a pool item.
	    		if(distrPointID <= 0 && uniqueItem.getLastDistributionPoint() != null)
	    			distrPointID = uniqueItem.getLastDistributionPoint().getID();
	    		
	    		processNoRegularOutscan(wearerNumber, uniqueItem, customerGarmentDispenser, custID, distrPointID, scan);
	    	}
		}
		
		// Only lines that reach this point are counted as imported. Every early return after an
		// error skips it, including unknown codes. Calls to writeImportError with a trailing true
		// do not return, so those lines are still counted.
		dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
	}

	/**
	 * Reads garment dispenser import data from a file, processes each line and
	 * returns the import counters; an empty list if the file cannot be read.
	 */
	private ArrayList importGDInfoForWNCInterface(ScheduledProcessLogFile log, String path, boolean isExportSecondary) throws ServerArchipelException
	{
	    BufferedReader bufferedReader = null;
        // One DTO is shared by every line, so its counters add up across the whole file and feed
        // the returned list.
        DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction();
        String errorMsg = "";
        //the returned list has those elements - successCount, failCount, lineCount, numOfAdd, numOfChange, numOfDelete, numOfIssues
        ArrayList pairSuccessError = null;


        try
        {
            File file = new File(path);
            FileInputStream readingfile = new FileInputStream(file);

            Charset asciiCharset = getAsciiCharset();
            bufferedReader = new BufferedReader(new InputStreamReader(readingfile, asciiCharset));
            String importLine = null;

            try
            {
            	while ((importLine = bufferedReader.readLine()) != null) {
            		// Lines are handled in file order, one call per line, until end of file or the
            		// first ServerArchipelException.
            		self(this).processTransactionsForImportGDInfoWNC(log, isExportSecondary, dtogarmentdisp, importLine);
            	}
	        }
            catch (ServerArchipelException e)
            {
                // A failing line stops the import, and the lines after it are not read. That line
                // is logged, and the counts gathered so far are still returned.
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgLineFormat"));
                ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            }

        }
        catch (FileNotFoundException e)
        {
            errorMsg = res.getString("msgImportFile") + " " + path + " " + res.getString("msgnot_found_1");
            log.addMessageLinePlusNewLine(errorMsg, 3);
            return new ArrayList();
        }
        catch (ServerArchipelException ex)
        {
            // Only code outside the inner try can reach this, because the inner catch handles
            // line-processing exceptions.
            errorMsg = res.getString("msgFailReadImportFile") + " " + path;
            log.addMessageLinePlusNewLine(errorMsg, 3);
            return new ArrayList();
        }
        catch (Exception exx)
        {
            ExceptionHandlerServer.handleWithLogOnly(exx, "");
            return new ArrayList();
        }
         finally
        {
            try
            {
                // The reader is null when opening the file failed before it was created.
                if (bufferedReader != null)
                {
                    bufferedReader.close();
                }
            }
            catch (IOException ioe)
            {
                ExceptionHandlerServer.handle(ioe);
            }
            //within the arraylist we have: successCount, failCount, lineCount, numOfAdd, numOfChange, numOfDelete, numOfIssues
            pairSuccessError = new ArrayList();
            pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
            // This is the failure count. For example, crtLine 10 with 7 imported lines gives 3.
            pairSuccessError.add(dtogarmentdisp.getCrtLine() - dtogarmentdisp.getNoOfImportedLines());
            pairSuccessError.add(dtogarmentdisp.getCrtLine());
            pairSuccessError.add(dtogarmentdisp.getAddOpOk());
            pairSuccessError.add(dtogarmentdisp.getChangeOpOk());
            pairSuccessError.add(dtogarmentdisp.getDeleteOpOk());
            pairSuccessError.add(dtogarmentdisp.getIssueOpOk());
        }

        return pairSuccessError;
	}

	/**
	 * Handles one semicolon-separated import line. Field 0 selects the transaction: 30 add, 31
	 * delete, 32 change wearer, 110 issue, 120 soil, 150 stock count. Rejected lines are logged
	 * through writeImportError and the method returns without updating the success counters.
	 */
	@AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
	public void processTransactionsForImportGDInfoWNC(ScheduledProcessLogFile log, boolean isExportSecondary,
													  DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine) throws ServerArchipelException {
		String errorMsg = "";
		// The line counter goes up before any check, so it counts every line, rejected ones
		// included. Line 941 counts only lines that reach the end, and the difference is stored as
		// the error count.
		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);
		int position = 0;
		// The limit -1 keeps trailing empty fields, so empty columns at the end still take a slot
		// and the index counting below stays aligned; "30;1;;" gives four elements, not two. A
		// missing column still throws ArrayIndexOutOfBoundsException.
		String[] importline = importLine.split(";", -1);
		String code = importline[0];
		dtogarmentdisp.setTransaction(code);
		// The localized transaction name replaces the code, and later error messages report it.
		if("30".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("addNewWearerGDTrans"));
		}else
		if("31".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("deleteWearerGDTrans"));
		}else
		if("32".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("changeWearerGDTrans"));
		}else
		if("110".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("transGarmIssuedToWearer"));
		}else
		if("120".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("transGarmSoilScanKIA"));
		}else	
		if("150".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("transStockCount"));
		} else {
			// An unknown code is logged and skipped before any parsing, so it counts only toward
			// errors.
			dtogarmentdisp.setTransaction("");
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, res.getString("Unknown"),
					res.getString("Transaction_not"));
			return;
		}

		//import add new wearer garment dispenser transaction
		if("30".equals(code)) {
			int i = 1; 

			String transactionNumber =importline[i++];
			long customerNumber = Long.parseLong(importline[i++]);
			//import user
			long wearerNumber = Long.parseLong(importline[i++]);
			String wearerName = importline[i++];
			String unit = importline[i++];
			String sex = importline[i++];
			long garmentType= Long.parseLong(importline[i++]);
			String cardNumber = importline[i++];
			String firstName = importline[i++];
			//import wearerEmployment
			String prodDep = importline[i++];
			long departmentNumber = -1;
			if(prodDep == null) {
				prodDep = "";
			}
			String costCenter = importline[i++];
			Date startDate = new Date(System.currentTimeMillis());
			// The index must move past an empty column too; otherwise every later field would
			// shift by one. An empty start date means today and an empty end date means the
			// maximum date.
			if(importline[i] == null || "".equals(importline[i].trim())) {
				i += 1;
			} else {
				String dateString = importline[i++];
				// The date parts are joined in the order 0, 2, 1, so "AAAA-BB-CC" is passed on as
				// the 8-character string "AAAACCBB".
				String[] dateSplit = dateString.split("-", 0);
				startDate = getDateFromString(
						String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			Date endDate = ABSUtil.getABSMaxDate();
			if(importline[i] == null || "".equals(importline[i].trim())) {
				i += 1;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				endDate = getDateFromString(
						String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			String credit = importline[i++];
			//import user function
			String functionCode = importline[i++];
			//validate disp
			Customer customer = pdCustomer.getCustomerInfoByNumber(customerNumber);
			CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser(customer.getID());
			// A non-positive interface type means the customer has no dispenser setup. The line is
			// rejected before any wearer is looked up.
			if(pdCustomerGarmentDispenser.getCGDInterfaceType(customer.getID()) <= 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentDispenserDoNotExist"));
				return;
			} else {
				pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
				if(!customerGarmentDispenser.isImportWearerTrans()) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgCreateWearerNotAllowed"));
					return;
				}
			}
			long newWearerID = -1;
			// ExhaustedResultSetException means no matching row. For an add, that is the case that
			// lets the line go on.
			try {
				//check wearer
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(),
						"WEARERNUMBER", wearerNumber);
			} catch (ExhaustedResultSetException erse) {
				newWearerID = -1;
			}
			if(newWearerID != -1) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWearerExists"));
				return;
			}
			long depID = -1;
			boolean isNumeric = ABSUtil.containsJustDigits(prodDep);
			boolean isActiveDep = false;
			// A purely numeric department is looked up by number, and a miss rejects the line.
			// Anything else, empty included, is looked up by description and falls back to the
			// customer's first active department.
			if(!"".equals(prodDep.trim()) && isNumeric) {
				departmentNumber = Long.parseLong(prodDep);
				//department number
				try {
					depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DEPARTMENTNUMBER", departmentNumber);
				} catch (ExhaustedResultSetException erse) {
					depID = -1;
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDepartmentDoesNotExists"));
					return;
				}
			} else {
				//department description
				try {
					depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DESCRIPTION", prodDep);
				} catch (ExhaustedResultSetException erse) {
					depID = -1;
				}
				if(depID <= 0) {
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
						// Setting the flag skips the active check below for the fallback
						// department.
						isActiveDep = true;
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}					
				}
			}
			//export WARN if department inactive
			if(!isActiveDep) {
				Department depart = new Department(depID);
				pdDepartment.loadInfo(depart);
				if(!depart.isActive()) {
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
						//department in Import is Inactive, no active department found
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
					Department depart2 = new Department(depID);
					pdDepartment.loadInfo(depart2);
					//department from Import is INACTIVE, instead first active department with number was used
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDepartmentInactive")+depart2.getNumber(), true);
				}
			}
			//validate garment dispenser
			long gdID = -1;
			try {
				// The unit column is matched against CODE here, but against DISPENSERNUMBER in the
				// change branch. A non-numeric unit throws NumberFormatException, which is not
				// caught here.
				gdID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CUSTOMER_ID", customer.getID(), "CODE", Long.valueOf(unit));
			} catch (ExhaustedResultSetException e) {
				gdID = -1;
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongDispenserNumberForCust"));
				return;
			}
			//get wearerFunction
			long wfID = -1;
			if(functionCode != null && !"".equals(functionCode.trim())) {
				try {
					// EXPORTGDCODE is tried first, then CODE. If neither matches, only a warning
					// is logged and the employment is stored without a function.
					wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "EXPORTGDCODE", functionCode);
				} catch (ExhaustedResultSetException e) {
					wfID = -1;
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "CODE", functionCode);
					} catch(ExhaustedResultSetException ex) {
						wfID = -1;
					}
				}
			}
			if(wfID == -1) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),  res.getString("msgWrongWearerFunction"), true);
			}

			//create new wearer and wearer employment
			if(wearerName == null || "".equals(wearerName.trim())) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return;
			}
			//Create new wearer			
			Wearer w = new Wearer();
			w.setFullName(wearerName);
			w.setWearerNumber(wearerNumber);
			w.setCustomer(customer);	
			w.setRemark(null);
			w.setDateInactive(endDate);
			w.setDateActive(startDate);
			// A garment type of 1 marks the wearer as the pool dummy; any other number does not.
			w.setDummyForPool(garmentType == 1);
			// "1" gives 'F'; every other value, empty included, gives 'M'.
			w.setSex("1".equals(sex) ? 'F' : 'M');
			w.setCustomerEmployeeNumber(null);
			w.setEmblemName(null);
			w.setSearchName(wearerName);			
			w.setFlag(null);
			w.setFlagStartDate(null);
			w.setFirstName(wearerName);
			w.setDateActive(startDate);
			w.setDateInactive(endDate);

			//Create wearer employment
			WearerEmployment we = new WearerEmployment();
			we.setWearer(w);
			// A new wearer always starts with employment sequence 1 and zero dispense credit.
			we.setSequenceNumber((short)1);

			we.setFlag(null);
			we.setDeliveryPoint(null);
			we.setGarmentDispenser(new GarmentDispenser(gdID));
			we.setLocker(null);

			long dipID = -1;	
			DistributionPoint dip = null;
			try {
				// The first distribution point of the chosen department is used. A department
				// without one rejects the line, and nothing has been stored yet.
				dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", depID);
				dip = new DistributionPoint(dipID);
				pdDistributionPoint.loadInfo(dip);
				pdDepartment.loadInfo(dip.getDepartment());
			} catch (ExhaustedResultSetException ex) {
				dipID = -1;
				// department has no DIP
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
				return;
			}
			we.setDistributionPoint(dip);
			we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));				
			we.setDispenseCredit(0);
			we.setFlagStartDate(null);
			we.setCardNumber(cardNumber);
			//store wearer
			pdWearer.createInfo(w);
			//create wearerEmployment
			pdWearerEmployment.createInfo(we);
			dtogarmentdisp.setAddOpOk(dtogarmentdisp.getAddOpOk() + 1);
		}

		//import delete garment dispenser transaction
		if("31".equals(code)) {
			int i = 1; 

			String transactionNumber = importline[i++];
			long customerNumber = Long.parseLong(importline[i++]);	
			long wearerNumber = Long.parseLong(importline[i++]);

			Customer customer = pdCustomer.getCustomerInfoByNumber(customerNumber);
			CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser(customer.getID());
			if (pdCustomerGarmentDispenser.getCGDInterfaceType(customer.getID()) <= 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentDispenserDoNotExist"));
				return;
			} else {
				pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
				if (customerGarmentDispenser.isImportWearerTrans() == false) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearerNotAllowed"));
					return;
				}
			}
			long newWearerID = -1;
			try {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(),
						"WEARERNUMBER", wearerNumber);
			} catch (ExhaustedResultSetException erse) {
				newWearerID = -1;
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer"));
				return;
			}
			//we need just one
			long weID = -1;
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			if(weID <= 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer1"));
				return;
			}
			//check delete if wearer has inventories in circulation
			if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, weID)){
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer2"));
				return;
			}

			// do not delete wearer if wearer has inventories with outstanding work orders
			ArrayList inventories = null;
			inventories  = pdWearerInventory.getInfoWearerInventory(weID);
			if(inventories != null && !inventories.isEmpty()){
				Iterator it = inventories.iterator();
				boolean found = false;
				WearerInventory wi;
				// The loop stops at the first inventory with outstanding work orders.
				while(it.hasNext() && !found) {
					wi = (WearerInventory) it.next();
					found = wearerHasOutstandingWorkorders(weID, wi);
				}
				if (found){
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer3"));
					return;
				}
			}
			// delete wearer
			try {
				/*
				 * The wearer employment and the wearer with history and inventories should
				 * be deleted
				 */
				garmentService.deleteWearerEmploymentAndWearer(weID, true);
			} catch (ServerArchipelException ex) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), ex.getMessage());
				ExceptionHandler.handle(ex);
				return;
			}
			//check number of wearerEmploymnet
			//it should be 0;
			long recCount = pdWearerEmployment.getNumberOfEmployments(newWearerID);
			if(recCount != 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer4"), true);
			}
			//set counter for deleted successfully operation
			dtogarmentdisp.setDeleteOpOk(dtogarmentdisp.getDeleteOpOk() + 1);
		}

		//import change garment dispenser transaction
		if("32".equals(code)) {
			int i = 1;

			String transactionNumber = importline[i++];
			long customerNumber = Long.parseLong(importline[i++]);
			long wearerNumber = Long.parseLong(importline[i++]);
			String wearerName = importline[i++];
			String unit = importline[i++];
			String sex = importline[i++];
			long garmentType = Long.parseLong(importline[i++]);
			String cardNumber = null;
			// An empty card column leaves cardNumber null, and that null is what the stored
			// employment ends up with.
			if(importline[i] == null || "".equals(importline[i].trim())) {
				i += 1;
			} else {
				cardNumber = importline[i++];
			}
			String firstName = importline[i++];

			String prodDep = importline[i++];
			long departmentNumber = -1;
			if(prodDep == null) {
				prodDep = "";
			}

			String costCenter = importline[i++];
			Date startDate = new Date(System.currentTimeMillis());
			if(importline[i] == null || "".equals(importline[i].trim())) {
				i += 1;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				startDate = getDateFromString(
						String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}

			Date endDate = ABSUtil.getABSMaxDate();
			if(importline[i] == null || "".equals(importline[i].trim())) {
				i += 1;
			} else {
				String dateString = importline[i++];
				String[] dateSplit = dateString.split("-", 0);
				endDate = getDateFromString(
						String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);
			}
			String credit = importline[i++];

			//import user function
			String functionCode = importline[i++];

			Customer customer = pdCustomer.getCustomerInfoByNumber(customerNumber);
			if(customer == null) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentDispenserDoNotExist"));
				return;
			}
			CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser(customer.getID());
			if (pdCustomerGarmentDispenser.getCGDInterfaceType(customer.getID()) <= 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentDispenserDoNotExist"));
				return;
			} else {
				pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
				if(customerGarmentDispenser.isImportWearerTrans() == false) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearerNotAllowed"));
					return;
				}
			}
			long newWearerID = -1;
			try {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(), "WEARERNUMBER", wearerNumber);
			} catch (ExhaustedResultSetException erse) {
				newWearerID = -1;
			}
			if(newWearerID == -1){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer"));
				return;
			}
			Wearer w = new Wearer(newWearerID);
			pdWearer.loadInfo(w);
			// The original dates are kept to decide at the end whether the wearer's inventories
			// need moving.
			Date dateActiveWearer = w.getDateActive();
			Date dateInactiveWearer = w.getDateInactive();

			long depID = -1;
			// An empty department column leaves depID at -1, and the employment keeps its current
			// distribution point.
			if(!"".equals(prodDep.trim())) {
				boolean isNumeric = ABSUtil.containsJustDigits(prodDep);
				if (isNumeric) {
					//department number
					errorMsg = res.getString("msgWrongDepartment") + " "+ prodDep;
					departmentNumber = Long.parseLong(prodDep);
					try {
						depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DEPARTMENTNUMBER", departmentNumber);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
				} else {
					//department description
					try {
						depID = HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", customer.getID(), "DESCRIPTION", prodDep);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
				}
				Department depart = null;
				if(depID!=-1) {						
					depart = new Department(depID);
					pdDepartment.loadInfo(depart);
				}
				// A department that is missing or inactive is replaced by the customer's first
				// active department, with a warning rather than a rejection.
				if(depID == -1 || depart==null || !depart.isActive()) {
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(), true);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
					if(depID == -1){
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer1"));
						return;					
					}
					Department depart2 = new Department(depID);
					pdDepartment.loadInfo(depart2);
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),  res.getString("msgDepartmentInactive")+depart2.getNumber(), true);
				}
			}
			long gdID = -1;
			try {
				gdID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", "CUSTOMER_ID", customer.getID(), "DISPENSERNUMBER", Long.valueOf(unit));
			} catch (ExhaustedResultSetException e) {
				gdID = -1;
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer2"));
				return;
			}

			long weID = -1;
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			if(weID <= 0) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgSPWearer") + " " + res.getString("msgNotWithGD"));
				return;
			}				
			//warn if the new inactive date is earlier than the current one
			if(endDate != null && ABSUtil.compareSQLDates(endDate, w.getDateInactive()) < 0){
				writeImportError(log, dtogarmentdisp.getCrtLine() , importLine, dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer3"), true);
			}
			//a start date from today on is only taken over directly when the wearer has no inventories in circulation
			boolean dateWarningGiven = false;
			// A start date of today or later is taken over here only when the wearer has nothing
			// in circulation; otherwise a warning is logged.
			if (startDate != null && ABSUtil.compareSQLDates(startDate,	new Date(System.currentTimeMillis())) >= 0) {
				if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, -1)) {
					writeImportError(log,	dtogarmentdisp.getCrtLine(), importLine,	dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer4"), true);
					dateWarningGiven = true;
				} else {					
					w.setDateActive(startDate);
				}
			}
			// Any other change of start date gets its own warning unless the one above was already
			// given.
			if (!dateWarningGiven && startDate != null	&& ABSUtil.compareSQLDates(startDate, dateActiveWearer) != 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
						dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer5"), true);
			}

			if(startDate != null && ABSUtil.compareSQLDates(startDate, dateActiveWearer) != 0) { // startDate is honoured even after a warning
				w.setDateActive(startDate);
			}
			
			//Set wearer with the info from import
			w.setFullName(wearerName);
			// A null end date is stored as the maximum date, so the wearer never ends up with no
			// inactive date.
			w.setDateInactive(endDate == null ? ABSUtil.getABSMaxDate() :
				endDate);
			w.setSex("1".equals(sex) ? 'F' : 'M');
			w.setDummyForPool(garmentType == 1);
			w.setSearchName(wearerName);
			WearerEmployment we = new WearerEmployment(weID);
			pdWearerEmployment.loadInfo(we);
			we.setGarmentDispenser(new GarmentDispenser(gdID));  
			if(depID != -1){
				DistributionPoint dp = null;
				try {
					long dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", depID);
					dp = new DistributionPoint(dipID);
					pdDistributionPoint.loadInfo(dp);
					pdDepartment.loadInfo(dp.getDepartment());
				} catch (ExhaustedResultSetException ex) {
					// department has no DIP
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
					return;
				}
				we.setDistributionPoint(dp);
			}
			//get wearerFunction
			long wfID = -1;
			if(functionCode != null && !"".equals(functionCode.trim())) {
				try {
					wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "EXPORTGDCODE", functionCode);
				} catch (ExhaustedResultSetException e) {
					wfID = -1;
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", customer.getID(), "CODE", functionCode);
					} catch(ExhaustedResultSetException ex) {
						wfID = -1;
					}
				}
			}
			// The name check comes after the lookups, and nothing is stored before it, so a
			// rejected change leaves the wearer untouched.
			if(wearerName == null || "".equals(wearerName.trim())) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return;
			}
			we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));
			we.setCardNumber(cardNumber);
			we.setWearer(w);

			//store wearer and wearerEmployment
			pdWearer.storeInfo(w);
			pdWearerEmployment.storeInfo(we);

			if(ABSUtil.compareSQLDates(dateActiveWearer,w.getDateActive()) != 0 
					|| ABSUtil.compareSQLDates(dateInactiveWearer,w.getDateInactive()) != 0){ // changes time window of wearer moves scans
				pdWearerInventory.updateInventoriesForGDWearer(w.getID(), w.getDateActive(), w.getDateInactive(),
						dateActiveWearer, dateInactiveWearer);
			}
			//set counter for change successfully operation
			dtogarmentdisp.setChangeOpOk(dtogarmentdisp.getChangeOpOk() + 1);
		}

		//import issue and soil garment dispenser transactions
		if("110".equals(code) || "120".equals(code)) {
			int i = 1; 
			String idCode = importline[i++];
			String dateString = importline[i++];
			String[] dateSplit = dateString.split("-", 0);
			Date date = getDateFromString(
					String.valueOf(dateSplit[0] + dateSplit[2].substring(0, 2) + dateSplit[1]), 8);
			String unit = null;
			long wearerNumber = -1;
			String flagCode = null;

			if("100".equals(code)) {
				unit = importline[i++]; //in code 100 only		
			}
			// The wearer number is read only when at least one more field follows it; otherwise it
			// stays -1, and -1 is what goes into the scan's batch number.
			if("110".equals(code) && i < importline.length - 1){
				wearerNumber = Long.parseLong(importline[i++]); //in code 110 only
			}
			if("120".equals(code) && i < importline.length - 1){
				flagCode = importline[i++]; //	in code 120 only -> soil flag code (just once)
			}

			//get unique item
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);
			UniqueItem uniqueItem = null;
			if(uniqueItemID <= 0){
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase"));
				return;
			}

			if(!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID) && "100".equals(code)) {
				errorMsg = res.getString("msgGarmentNotLoadInDispenser");
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), errorMsg);
				return;
			}
			// The concrete type decides which load path and which branches below apply, and
			// whether a wearer employment is looked up.
			if(pdUniqueItem.isPoolItem(uniqueItemID)) {
				uniqueItem = new UniqueItemPool(uniqueItemID);
				pdUniqueItem.load(uniqueItem);
			} else {
				uniqueItem = new UniqueItemNonPool(uniqueItemID);
				pdUniqueItemNonPool.load((UniqueItemNonPool) uniqueItem); // with its wearer employment
			}
			/*
			 * The unique item should not already be in the issue stay.
			 */
			if(uniqueItem.getStay().getID() == stayIssue.getID()){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgItemAlreadyImported"));
				return;
			}		
			//get customer of the imported item			
			CustomerGarmentDispenser customerGarmentDispenser = null;
			long custID = -1;
			long distrPointID = -1;
			DistributionPoint dp = null;
			// Distribution point order: the wearer employment's point for non-pool items, or the
			// pool item's own point. If neither gives a positive ID, the last distribution point
			// is used.
			if(uniqueItem instanceof UniqueItemNonPool
					&& ((UniqueItemNonPool) (uniqueItem)).getWearerEmployment() != null 
					&&((UniqueItemNonPool) (uniqueItem)).getWearerEmployment().getDistributionPoint() != null) {
				distrPointID = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getDistributionPoint().getID();
			} else if (uniqueItem instanceof UniqueItemPool	&& ((UniqueItemPool) uniqueItem).getDistributionPoint() != null){
				distrPointID = uniqueItem.getDistributionPointID();
			}
			if (distrPointID <= 0 && uniqueItem.getLastDistributionPoint() != null) {
				distrPointID = uniqueItem.getLastDistributionPoint().getID();
			}
			if (distrPointID > 0) {
				dp = new DistributionPoint(distrPointID);
				// get DP with department for getting customer
				pdDistributionPoint.load(dp);
			}
			if(uniqueItem != null) {
				// The customer comes from the non-pool item first. When that gives a negative ID
				// it falls back to the customer of the distribution point's department, and an
				// item with neither is rejected.
				custID = pdUniqueItemNonPool.getCustomerForUINP(uniqueItemID);
				if (custID < 0 && dp != null) {
					pdDepartment.load(dp.getDepartment());
					if (dp.getDepartment() != null && dp.getDepartment().getCustomer() != null) {
						custID = dp.getDepartment().getCustomer().getID();
					}
				}
				if (custID < 0) {
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), 
							res.getString("msgCustomerNotConfiguredForImportWearer"));
					return;
				}
				customerGarmentDispenser = new CustomerGarmentDispenser(custID);
				if (pdCustomerGarmentDispenser.getCGDInterfaceType(custID) <= 0){
					writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentDispenserDoNotExist"));
					return;
				}
				pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
			}

			/*
			 * set a soil flag with the defined flag from transaction 
			 * and set the soil flag start date with scan date
			 */
			ArrayList uiFlags = null;
			// The flag is looked up first as the automatic flag for the dispenser event and only
			// then by the given code. If neither exists, an error is logged but the line still
			// continues without a flag.
			if("120".equals(code) && flagCode != null && !"".equals(flagCode.trim())) {
				long flagID = -1;
				try {
					// first check the automatic flags linked to event
					flagID = HelperService.getIDByCode("AUTOMATICFLAG", "AUTOMATICFLAG_ID", "FLAGTYPE", 1, "EVENT", "Garment Dispenser");
				} catch (ExhaustedResultSetException erse) {
					try {
						errorMsg = res.getString("msgFlag") + " "
								+ flagCode + " "
								+ res.getString("msgdoesnotexist");
						flagID = HelperService.getIDByCode("FLAG",
								"CODE", "FLAG_ID", flagCode);
					} catch (ExhaustedResultSetException erse1) {
						writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), errorMsg);
					}					
				}
				if (flagID != -1){					
					try {
						// A hit means the item already has this flag and nothing is added; only a
						// missing link adds a new one-element flag list, started on the scan date.
						HelperService.getIDByCode("UNIQUEITEMFLAG", "UNIQUEITEM_ID", "UNIQUEITEM_ID", uniqueItemID, "FLAG_ID", flagID);
					} catch (ExhaustedResultSetException erse) {
						UniqueItemFlag uif = new UniqueItemFlag(flagID);
						uif.setStartDate(new Date(date.getTime()));
						uif.setDbFlag('I');
						uiFlags = new ArrayList();
						uiFlags.add(uif);
						// set flags, so they are stored at this transaction
						uniqueItem.setAllUniqueItemFlags(uiFlags);
					}
				}
			}
			if("110".equals(code)) { 
				uniqueItem.setStay(stayIssue); 
			} 
			if("120".equals(code)) { 
				uniqueItem.setStay(staySoil);

			} 
			// Stay change and last scan date take the date from the import line, not the current
			// time.
			uniqueItem.setStayChangeDate(new Timestamp(date.getTime()));       //set date directly
			uniqueItem.setLastScanDate(new Timestamp(date.getTime()));         //set date directly
			uniqueItem.setPrevStay(uniqueItem.getPrevStay());

			// A failed store is logged and the line keeps going, so a scan is still created for an
			// item whose new stay may not have been saved.
			try {
				pdUniqueItem.storeInfo(uniqueItem);		
			} catch (Exception e) {
				errorMsg = e.getMessage();
				ExceptionHandlerServer.handle(e);
			}
			WearerEmployment we = null;
			if(!(uniqueItem instanceof UniqueItemPool)){
				UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool)uniqueItem;
				pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);
				//load wearer employment and wearer of the item
				if(uniqueItemNonPool.getWearerEmployment() != null){
					try {
						pdWearerEmployment.loadJustInfo(uniqueItemNonPool.getWearerEmployment());
						pdWearer.loadInfo(uniqueItemNonPool.getWearerEmployment().getWearer());
						we = uniqueItemNonPool.getWearerEmployment();
					} catch (Exception e) {
						errorMsg = res.getString("msgLoadWearerEmployment");
						ExceptionHandlerServer.handleWithLogOnly(e, errorMsg);
					}
				}				
			}
			//create scan
			Scan scan = new Scan();			
			try{	
				// Reset to null so the catch below reports the exception's own message when the
				// failure happens before the duplicate-scan message is built. Once line 819 has
				// run, a failure in create is reported as an existing scan.
				errorMsg = null;
				scan.setBusinessUnit(uniqueItem.getBusinessUnit());				
				scan.setPrimaryID(uniqueItem.getPrimaryID());
				scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));					
				scan.setScanTimestamp(new Timestamp(date.getTime()));
				scan.setSecondaryID(uniqueItem.getSecondaryID());
				if(we != null && scan.getWearerEmploymentLink() == null){
					scan.setWearerEmploymentLink(new WearerEmploymentLink(we.getID()));
				}
				scan.setDistributionPointLink(distrPointID > 0 ? new DistributionPointLink(distrPointID) : null );
				scan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
				scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
				//transaction type and stay are set depending on holding in transaction
				if ("110".equals(code)) {
					scan.setStay(stayIssue);
					scan.setTransactionType(transactionTypeIssue);
					// The batch number carries the wearer number, -1 when the line had none.
					scan.setBatchnumber(String.valueOf(wearerNumber));
				}
				if ("120".equals(code)) {
					scan.setStay(staySoil);
					scan.setTransactionType(transactionTypeSoil);
				}										
				scan.setPrevStay(uniqueItem.getPrevStay());	
				scan.setScanStation(null);
				scan.setStatus(uniqueItem.getStatus());
				scan.setIssueDate(null);
				scan.setDaysLate(0);
				scan.setReasonCode(null);
				scan.setRoute(null);
				scan.setCustomerOwned(uniqueItem.isCustomerOwned());
				if(uniqueItem.getUniqueItemFixedInfo() != null) {
					scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
				}
				// date of scan is import date -> year is the year of the week
				scan.setYear(ABSUtil.getYearNumberOfWeek(date));
				scan.setWeek(ABSUtil.getWeekNumber(date));
				scan.setDayNo(ABSUtil.getABSDayOfWeek(date));
				errorMsg = res.getString("msgScanExists") +" "
						+ scan.getPrimaryID() + ", "
						+ res.getString("msgTimestamp") +" "
						+ scan.getScanTimestamp();
				pdScan.create(scan);
			} catch (Exception e) {				
				errorMsg = errorMsg == null ? e.getMessage() : errorMsg;
				ExceptionHandlerServer.handle(e);							
			}
			/*
			 * An issued pool item adds one to the delivery variation of its distribution point
			 * when the customer uses general pool ordering.
			 */
			if("110".equals(code)) {
				// customerGarmentDispenser is set whenever this point is reached, since a missing
				// customer returned earlier.
				if(customerGarmentDispenser.getGeneralPoolOrdering() == 1 
						&& uniqueItem.getPoolItem() == 1){
					GarmentDispenser gd = null;
					if(pdCustomerGarmentDispenser.existsCGDForCustomer(custID, -1)){
						gd                        = pdGarmentDispenser.getGarmentDispenserForDeliveryPoint(custID, dp.getDeliveryPoint().getID())   ;                  
					}
					if(distrPointID >0) {
						boolean ssAddORSToExistingPN = AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),"ADDORSTOEXISTINGPN");
						// The plant setting applies only to products with pack type 2; every other
						// pack type adds to no existing packing note.
						boolean addToExistingPN          = uniqueItem.getProduct().getPackType() == 2 ? ssAddORSToExistingPN : false;

						int origin = 6;
						Date deliveryDate = new Date(System.currentTimeMillis());

						// There is one delivery variation per distribution point, product, size,
						// finishing method and day. The first issue creates it with amount 1, and
						// later ones add 1.
						DeliveryVariations dv = pdDeliveryVariations.getDeliveryVariationsForIssuePool(distrPointID, uniqueItem.getProduct().getID(), 
								uniqueItem.getSizeDefinition().getID(), uniqueItem.getFinishingMethod().getID(), deliveryDate);
						if (dv == null){
							//create delivery variations
							dv = new DeliveryVariations();
							dv.setDistributionPoint(new DistributionPoint(distrPointID));
							dv.setProduct(new Product(uniqueItem.getProduct().getID()));
							dv.setSizeDefinition(new SizeDefinition(uniqueItem.getSizeDefinition().getID()));
							dv.setFinishingMethod(new FinishingMethod(uniqueItem.getFinishingMethod().getID()));
							dv.setDeliveryDate(deliveryDate);
							dv.setAmount(1);
							dv.setFixedAmount(false);
							dv.setProcessed(false);
							dv.setCauseNote(null);
							dv.setPackingNote(null);
							dv.setOrigin(origin);
							dv.setSoilCountSubType(0);
							dv.setAdjustmentReason(null);
							dv.setUpdateRentQty(false);
							dv.setReference(gd != null ? gd.getCode() : "");
							dv.setAddToExistingPN(addToExistingPN);
							dv.setSystemUserID(0);
							pdDeliveryVariations.create(dv);
						} else {
							dv.setAmount(dv.getAmount() + 1); //QTY There's always just one new item imported
							dv.setUpdateRentQty(false);
							dv.setReference(gd != null ? gd.getCode() : "");
							dv.setAddToExistingPN(addToExistingPN);
							dv.setSystemUserID(0);
							pdDeliveryVariations.store(dv);
						}
					}
				}
				//check no regular outscans
				if(AppServer.getInstance().hasModule("KUAADVANCED")) {
					processNoRegularOutscan(wearerNumber, uniqueItem,
							customerGarmentDispenser, custID, dp.getDeliveryPoint().getID(), scan);	//wearerNumber is batchnumber in our case			
				}
			}
			// The dispenser's import statistics are refreshed after every issue or soil line.
			customerGarmentDispenser.setLastImport(new Date(System.currentTimeMillis()));
			/*
			 * The number of imported lines will be incremented by this programm
			 * the number of errors is lines crt - nrOfImported
			 */
			customerGarmentDispenser.setNumberTransImported(dtogarmentdisp.getNoOfImportedLines());
			// Errors are all lines seen minus lines imported, e.g. 10 lines with 7 imported gives
			// 3. Both counters are read before this line's own import count is added at the end of
			// the method.
			customerGarmentDispenser.setNumberErrors(dtogarmentdisp.getCrtLine() - dtogarmentdisp.getNoOfImportedLines());
			pdCustomerGarmentDispenser.storeInfo(customerGarmentDispenser);
		}



		//import add stock count garment dispenser transaction
		if("150".equals(code)) {
			int i = 1;

			String idCode = importline[i++];

			String dateString = importline[i++];
			String[] dateSplit = dateString.split("-", 0);
			Date countDate = getDateFromString(
					String.valueOf(dateSplit[0] + dateSplit[2] + dateSplit[1]), 8);

			String productCode = importline[i++];
			String sizeCode = null;

			//get unique item
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);
			UniqueItem uniqueItem = null;
			if(uniqueItemID <= 0){
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase"));
				return;
			}

			// Stock counts accept only non-pool items.
			if(!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
				writeImportError(log,dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase"));
				return;
			}
			uniqueItem = new UniqueItemNonPool(uniqueItemID);
			pdUniqueItemNonPool.load((UniqueItemNonPool)uniqueItem);

			//get DP for importing STOCK_COUNT transaction
			DistributionPoint dp = null;
			// The item's own distribution point is used when it has one; otherwise the point comes
			// from its wearer employment.
			if(uniqueItem.getDistributionPointID() > 0) {
				dp = new DistributionPoint(uniqueItem.getDistributionPointID());
				pdDistributionPoint.load(dp);
			} else {
				//otherwise take the distribution point of the wearer employment
				UniqueItemNonPool uinp = (UniqueItemNonPool)uniqueItem;
				pdUniqueItemNonPool.load(uinp);
				dp = new DistributionPoint(uinp.getWearerEmployment().getDistributionPoint().getID());
			}

			//import stock count
			pdInternetOrder.processImportStockCountTransaction(uniqueItem, dp, countDate, productCode, sizeCode);
		}
		// Reached only by lines that never return early. Lines that only logged a warning, or
		// whose item store or scan create failed under code 110 or 120, are still counted as
		// imported.
		dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
	}

    private void processNoRegularOutscan(final long wearerNumber, final UniqueItem uniqueItem,
                                         final CustomerGarmentDispenser customerGarmentDispenser, final long custID,
                                         final long dpID, final Scan scan
    ) throws ServerArchipelException {
        // Because && binds tighter than ||, each pool kind is paired with its own setting. Outscan
        // processing must be on and the item must be a pool item.
        if (customerGarmentDispenser.isProcessOutscan() && (customerGarmentDispenser.isCustomerRelatedPool() &&
                customerGarmentDispenser.getNoRegularOutscanCustPool() == 1 ||
                customerGarmentDispenser.isGeneralPool() && customerGarmentDispenser.getNoRegularOutscanGenPool() == 1) &&
                uniqueItem.getPoolItem() == 1) {
            final long wearerID = pdWearer.getWearerByNumber(custID, wearerNumber);
            // The wearer's first-sequence employment decides the links and the distribution point
            // used below.
            final long wearerEmploymentID = pdWearerEmployment.getFirstSequenceNumberWearerEmploymentForWearer(wearerID);
            final WearerEmployment wearerEmployment = new WearerEmployment(wearerEmploymentID);
            pdWearerEmployment.loadInfo(wearerEmployment);


            GarmentDispenser gd = null;
            if (pdCustomerGarmentDispenser.existsCGDForCustomer(custID, - 1)) {
                gd = pdGarmentDispenser.getGarmentDispenserForDeliveryPoint(custID, dpID);
            }

            // update information on Unique Item
            uniqueItem.setLastWearerEmploymentLink(new WearerEmploymentLink(wearerEmploymentID));

            // The item is stored before the scan and the delivery scan are written.
            pdUniqueItem.storeInfo(uniqueItem);

            scan.setDistributionPointLink(
                    new DistributionPointLink(wearerEmployment.getDistributionPoint().getID()));
            scan.setWearerEmploymentLink(new WearerEmploymentLink(wearerEmploymentID));
            pdScan.storeInfo(scan);

            final DeliveryScan deliveryScan = new DeliveryScan();

            deliveryScan.setBusinessUnit(session.getCurrentBusinessUnit());
            deliveryScan.setScanTimeStamp(new Timestamp(System.currentTimeMillis()));
            deliveryScan.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
            deliveryScan.setCustomerLink(new CustomerLink(custID));
            deliveryScan.setWearerEmploymentLink(
                    new WearerEmploymentLink(wearerEmploymentID));
            deliveryScan.setDistributionPointLink(
                    new DistributionPointLink(wearerEmployment.getDistributionPoint().getID()));
            deliveryScan.setDeliveryPointLink(new DeliveryPointLink(dpID));
            deliveryScan.setProductLink(new ProductLink(
                    uniqueItem.getProduct().getID()));
            deliveryScan.setSizeDefinitionLink(new SizeDefinitionLink(
                    uniqueItem.getSizeDefinition().getID()));

            deliveryScan.setFinishingMethod(uniqueItem.getFinishingMethod());
            deliveryScan.setRouteControl(null);
            deliveryScan.setPackingNote(null);
            deliveryScan.setPreviousStay(uniqueItem.getPrevStay());
            deliveryScan.setFromStock(false);
            deliveryScan.setReasonCode(null);
            // The plant department is the first one found for the plant of the session's current
            // business unit.
            deliveryScan.setPlantDepartment(new PlantDepartment(helperService.getFirstID(
                    "PLANTDEPARTMENT", "PLANTDEPARTMENT_ID", "PLANT_ID",
                            Long.valueOf(session.getCurrentBusinessUnit().getPlant().getID())
            )));
            deliveryScan.setChargeWashing(true);
            deliveryScan.setScanStation(session.getWorkstationCode());

            pdDeliveryScan.create(deliveryScan);
        }
    }

    /**
     * Reads the import file line by line and returns [imported lines, error lines, data lines]. It
     * returns an empty list if the file is missing or cannot be read.
     */
    private ArrayList importGDInformation(ScheduledProcessLogFile log, final String path, Customer customer,
                                          final int importType, final boolean isExportSecondary,
                                          Stay stay, TransactionType transactionType, boolean hasKuaAdvanced,
                                          boolean processTransAsOutscan,
                                          boolean processTransAsInscan, BusinessUnit custBU, Plant plant,
                                          boolean noRegularOutscan, ScanProcedures scanProcedures)
            throws ServerArchipelException {
        // Only one of these flags can be true. An importType outside 0 to 3 leaves all four false.
        final boolean importClean = importType == 0;
        final boolean importIssue = importType == 1;
        final boolean importSoil = importType == 2;
        final boolean importKR = importType == 3;

        final DTOGarmentDispenserWearerTransaction dtogarmentdisp =
                new DTOGarmentDispenserWearerTransaction();
        dtogarmentdisp.setCustomerGarmentDispenser(new CustomerGarmentDispenser(customer.getID()));

        ArrayList pairSuccessError = null;
        BufferedReader bufferedReader = null;

        try {
            FileInputStream fis = new FileInputStream(path);
            Charset asciiCharset = getAsciiCharset();

            bufferedReader = new BufferedReader(new InputStreamReader(fis, asciiCharset));

            String importLine = null;

            final boolean isLTS = CustomerCode.LTS.getCode().equalsIgnoreCase(
                    AppServer.getInstance().getCompanyShortName());
            final boolean isBOH = CustomerCode.BOH.getCode().equalsIgnoreCase(
                    AppServer.getInstance().getCompanyShortName());
            final boolean isVOS = CustomerCode.VOS.getCode().equalsIgnoreCase(
                    AppServer.getInstance().getCompanyShortName());

            // This offset is 1 only when the company short name matches LTS, BOH or VOS, and 0
            // otherwise.
            final int positionsToAdd = (isLTS || isBOH || isVOS) ? 1 : 0;

            final int defaultEmblemNameSS = AppServer.getInstance().getIntSettingValue(plant, "DEFAULTEMBLEMNAME");

            // This is reset on every call, because the flag is an instance field and not local to
            // one import.
            hasProcessedErrors = false;
            // The first exception from any line stops the loop, so later lines are never
            // processed. The failing line is logged, and the counts below still cover the lines
            // read so far.
            try {
                while ((importLine = bufferedReader.readLine()) != null) {
                    // The transaction type returned for each line is passed on to the next line,
                    // so lines are not handled independently.
                    transactionType = self(this).processTransactionsForImportGDInformation(log, customer,
                            isExportSecondary, stay, transactionType, hasKuaAdvanced, processTransAsOutscan,
                            processTransAsInscan, custBU, noRegularOutscan, scanProcedures, importClean,
                            importIssue, importSoil, importKR, dtogarmentdisp, importLine, isLTS, isBOH, isVOS,
                            positionsToAdd, defaultEmblemNameSS);
                }
                // for KR, report whether the last line was OK
                if (importKR) {
                    // This blank line goes only to the ASCII log file, to separate the last-line
                    // verdict from the per-line output.
                    log.addMessageLineOnlyInASCIIfile("\r\n");

                    if (dtogarmentdisp.isLastLineOK()) {
                        dtogarmentdisp.setErrorMsg(res.getString("msgLastLineOK"));

                        log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
                    } else {
                        dtogarmentdisp.setErrorMsg(res.getString("msgLastLineNotOK"));

                        log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
                    }
                }
            } catch (Exception e) {
                // keep the message on a single line in the log
                String msg = e.getMessage();
                if (msg != null) {
                    // The CRLF pair must be replaced before the lone CR and LF, so that a Windows
                    // line break becomes one space rather than two.
                    msg = msg.replaceAll("\r\n", " ");
                    msg = msg.replaceAll("\r", " ");
                    msg = msg.replaceAll("\n", " ");
                }
                writeImportError(log, dtogarmentdisp.getCrtLine(),
                        importLine, dtogarmentdisp.getTransaction(), msg);

                ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            }

        } catch (FileNotFoundException e) {
            dtogarmentdisp.setErrorMsg(res.getString("msgImportFile") + " " + path
                    + " " + res.getString("msgnot_found_1"));

            log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);

            return new ArrayList();

        } catch (ServerArchipelException ex) {
            dtogarmentdisp.setErrorMsg(res.getString("msgFailReadImportFile") + " " + path);

            log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);

            return new ArrayList();
        } catch (Exception exx){
            ExceptionHandlerServer.handleWithLogOnly(exx, "");
            return new ArrayList();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ioe) {
                ExceptionHandlerServer.handle(ioe);
            }

            // This list is returned only when reading ends normally or through the inner catch.
            // When one of the outer catches returns an empty list, that return value still wins,
            // because this finally block does not return.
            int nrLinesHeader = 2;

            // For a KR import whose last line is not OK, one fewer line is subtracted from the
            // count.
            if (importKR && ! dtogarmentdisp.isLastLineOK()) {
                nrLinesHeader = 1;
            }

            pairSuccessError = new ArrayList();
            pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
            // The error count is derived as lines read minus header lines minus imported lines.
            // For example, a current line of 12 with 8 imported and two header lines gives 12 - 2
            // - 8 = 2 errors out of 10 data lines.
            pairSuccessError.add(dtogarmentdisp.getCrtLine() - nrLinesHeader
                    - dtogarmentdisp.getNoOfImportedLines());
            pairSuccessError.add(dtogarmentdisp.getCrtLine() - nrLinesHeader);
        }

        return pairSuccessError;
    }
	
	

	/**
	 * Handles one line of a dispenser import file. It runs in its own transaction (REQUIRES_NEW,
	 * doCommit), so each line stands apart from the others. It returns the transaction type for
	 * the next call. KR lines 001 to 004 may replace it; every rejected line logs an import error
	 * and returns the incoming value unchanged.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public TransactionType processTransactionsForImportGDInformation(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, Stay stay, TransactionType transactionType, boolean hasKuaAdvanced,
			boolean processTransAsOutscan, boolean processTransAsInscan, BusinessUnit custBU, boolean noRegularOutscan,
			ScanProcedures scanProcedures, boolean importClean, boolean importIssue, boolean importSoil, boolean importKR,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine, boolean isLTS, boolean isBOH,
			boolean isVOS, int positionsToAdd, int defaultEmblemNameSS) throws Exception {

		// The counter lives in the DTO across calls and is raised before any check, so header and
		// rejected lines still count and error messages carry the line's position in the file.
		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);
		// The first line is always a header. Non-KR files have two header lines.
		if (dtogarmentdisp.getCrtLine() == 1) {
			return transactionType; // skip the first line
		}
		if (dtogarmentdisp.getCrtLine() == 2 && !importKR) {
			return transactionType; // skip the second line too
		}
		// Only KR files have an end marker. lastLineOK stays true only while "999" is the last
		// line read, because every other line resets it below.
		if (importKR && "999".equals(importLine.trim())) {
			dtogarmentdisp.setLastLineOK(true);
			return transactionType; // the last line, skip the line
		}
		dtogarmentdisp.setLastLineOK(false);
		// known transaction codes
		dtogarmentdisp.getPosibleTrans().add("001"); // clean
		dtogarmentdisp.getPosibleTrans().add("002"); // issue
		dtogarmentdisp.getPosibleTrans().add("003"); // out of GD
		dtogarmentdisp.getPosibleTrans().add("004"); // soil
		dtogarmentdisp.getPosibleTrans().add("400"); // Import wearers
		dtogarmentdisp.getPosibleTrans().add("401"); // Delete wearers
		dtogarmentdisp.getPosibleTrans().add("600"); // Create/update wearer inventories
		dtogarmentdisp.getPosibleTrans().add("601"); // Delete wearer inventories
		// The codes are added again on every call. Only KR mode rejects a line whose first three
		// characters are not among them. In other modes the file type flags decide the kind of
		// line, not this prefix.
		dtogarmentdisp.setTransNr(importLine.substring(0, 3));
		if (importKR && !dtogarmentdisp.getPosibleTrans().contains(importLine.substring(0, 3))) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, res.getString("Unknown"),
					res.getString("Transaction_not"));
			return transactionType;
		}
		// The raw code is the fallback label. A file type flag outranks the code, and importClean
		// is tested before importIssue.
		dtogarmentdisp.setTransaction(dtogarmentdisp.getTransNr());
		if ("001".equals(dtogarmentdisp.getTransNr()) || importClean) {
			dtogarmentdisp.setTransaction(res.getString("Clean_in_garment"));
		} else if ("002".equals(dtogarmentdisp.getTransNr()) || importIssue) {
			dtogarmentdisp.setTransaction(res.getString("Desk_scan_issue_to"));
		} else if ("003".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res.getString("Out_of_garment"));
		} else if ("004".equals(dtogarmentdisp.getTransNr()) || importSoil) {
			dtogarmentdisp.setTransaction(res.getString("Soiled_in_garment"));
		} else if ("400".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res.getString("Import_wearers"));
		} else if ("401".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res.getString("delete_wearers"));
		} else if ("600".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res.getString("create_update_wearer_inventories"));
		} else if ("601".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res.getString("delete_wearer_inventories"));
		}
		// Clean and soil lines hold the ID in 15 + positionsToAdd characters, a 2-character flag
		// code and a 14-character date-time. With positionsToAdd 3 the line must be 34 long.
		boolean lengthNotCorrect = (importClean || importSoil) && importLine.length() != 31 + positionsToAdd;
		if (lengthNotCorrect) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgLineLengthNotOk"));
			return transactionType;
		}
		// Issue lines must be exactly 45 + positionsToAdd characters long.
		lengthNotCorrect = importIssue && importLine.length() != 45 + positionsToAdd;
		if (lengthNotCorrect) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgLineLengthNotOk"));
			return transactionType;
		}
		String receivedTrans = dtogarmentdisp.getTransNr();
		// KR 400 layout: personal number 3-15, name 39-79, first name 79-99, customer 99-111,
		// department 111-123, distribution point 123-135, active date 135-143, end date 143-151,
		// dispenser 151-153, function 155-161.
		lengthNotCorrect = importKR && "400".equals(receivedTrans) && importLine.length() != 161;
		if (lengthNotCorrect) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgLineLengthNotOk"));
			return transactionType;
		}
		// KR 001 layout: customer 3-15, ID 39-63, date-time 63-77.
		lengthNotCorrect = importKR && "001".equals(receivedTrans) && importLine.length() != 77;
		if (lengthNotCorrect) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgLineLengthNotOk"));
			return transactionType;
		}
		// KR 002, 003 and 004 share one 101-character layout. The 401, 600 and 601 lines get no
		// length check.
		lengthNotCorrect = importKR && !"001".equals(receivedTrans) && !"400".equals(receivedTrans)
			&& !"600".equals(receivedTrans) && !"401".equals(receivedTrans) && !"601".equals(receivedTrans) && importLine.length() != 101;
		if (lengthNotCorrect) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgLineLengthNotOk"));
			return transactionType;
		}
		// The dispenser settings must be loaded first. Wearer and inventory lines need both
		// importWearerTrans and enhanced.
		pdCustomerGarmentDispenser.loadInfo(dtogarmentdisp.getCustomerGarmentDispenser());
		if ((!dtogarmentdisp.getCustomerGarmentDispenser().isImportWearerTrans()
				|| !dtogarmentdisp.getCustomerGarmentDispenser().isEnhanced())
				&& ("400".equals(dtogarmentdisp.getTransNr()) || "401".equals(dtogarmentdisp.getTransNr())
						|| "600".equals(dtogarmentdisp.getTransNr()) || "601".equals(dtogarmentdisp.getTransNr()))) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgCustomerNotConfiguredForImportWearer"), true);
			return transactionType;
		}
		// Only ServerArchipelException is caught below. Other exceptions leave the method.
		try {
			if (!"400".equals(dtogarmentdisp.getTransNr()) && !"401".equals(dtogarmentdisp.getTransNr())
					&& !"600".equals(dtogarmentdisp.getTransNr()) && !"601".equals(dtogarmentdisp.getTransNr())) {
				if (importKR) {
					if ("001".equals(dtogarmentdisp.getTransNr())) {
						// The error text is built from the raw field before parsing, so a failed
						// parse reports what the file held.
						dtogarmentdisp.setErrorMsg(res.getString("msgWrongCustomer") + " "
								+ importLine.substring(3, 15));
						// -1 means unparsable, so a customer field that reads -1 is rejected as
						// well.
						dtogarmentdisp.setCustomerNumber(ABSUtil.toLong(importLine.substring(3, 15).trim(), -1));
						if (dtogarmentdisp.getCustomerNumber() == -1) {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), dtogarmentdisp.getErrorMsg());
							return transactionType;
						}
						dtogarmentdisp.setIdCode(importLine.substring(39, 63).trim());
						dtogarmentdisp.setDateTime(importLine.substring(63, 77));
					} else {
						dtogarmentdisp.setErrorMsg(res.getString("msgWrongCustomer") + " "
								+ importLine.substring(3, 15));
						dtogarmentdisp.setCustomerNumber(ABSUtil.toLong(importLine.substring(3, 15).trim(), -1));
						if (dtogarmentdisp.getCustomerNumber() == -1) {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), dtogarmentdisp.getErrorMsg());
							return transactionType;
						}
						dtogarmentdisp.setErrorMsg(res.getString("msgWrongWearer") + " "
								+ importLine.substring(27, 39));
						String line = importLine.substring(27, 39).trim();
						dtogarmentdisp.setPersonalNumber(readPersonalNumber(line,
								dtogarmentdisp.getCustomerGarmentDispenser()));
						if (isEmptyPersonalNumber(dtogarmentdisp.getPersonalNumber(),
								dtogarmentdisp.getCustomerGarmentDispenser())) {
							// A filled wearer field that still gives no personal number rejects
							// the line. An empty field only logs the error and the line goes on.
							if (line != null && !line.isEmpty()) {
								dtogarmentdisp.setErrorMsg(res.getString("msgCustomerSetUseWearer") + " "
										+ importLine.substring(27, 39));
								writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
										dtogarmentdisp.getTransaction(), dtogarmentdisp.getErrorMsg());
								return transactionType;
							} else {
								// empty wearer field: log the error and go on with the line
								writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
										dtogarmentdisp.getTransaction(), dtogarmentdisp.getErrorMsg());
							}
						}
						dtogarmentdisp.setIdCode(importLine.substring(63, 87).trim());
						dtogarmentdisp.setDateTime(importLine.substring(87, 101));
					}
				} else {
					dtogarmentdisp.setIdCode(importLine.substring(0, 15 + positionsToAdd).trim());
					if (importClean || importSoil) {
						dtogarmentdisp.setFlagCode(importLine.substring(15 + positionsToAdd, 17 + positionsToAdd));
						dtogarmentdisp.setDateTime(importLine.substring(17 + positionsToAdd, 31 + positionsToAdd));
					} else {
						if (isLTS || isBOH || isVOS) {
							dtogarmentdisp.setErrorMsg(res.getString("msgWrongWearer") + " "
									+ importLine.substring(17, 31));
							dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(17, 31).trim(),
									dtogarmentdisp.getCustomerGarmentDispenser()));
							dtogarmentdisp.setDateTime(importLine.substring(31, 45));
						} else {
							dtogarmentdisp.setErrorMsg(res.getString("msgWrongWearer") + " "
									+ importLine.substring(15, 30));
							dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(15, 30).trim(),
									dtogarmentdisp.getCustomerGarmentDispenser()));
							dtogarmentdisp.setDateTime(importLine.substring(30, 44));
						}
						if (isEmptyPersonalNumber(dtogarmentdisp.getPersonalNumber(),
								dtogarmentdisp.getCustomerGarmentDispenser())) {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), dtogarmentdisp.getErrorMsg());
							return transactionType;
						}
					}
				}
				long uniqueItemID = -1;
				// Depending on isExportSecondary, the ID code is looked up as the primary or the
				// secondary ID. A result of 0 or less means not found.
				uniqueItemID = pdUniqueItem.getUniqueItemID(dtogarmentdisp.getIdCode(), false, false,
						!isExportSecondary, isExportSecondary);
				if (uniqueItemID <= 0) {
					dtogarmentdisp.setErrorMsg(res.getString("msgUniqueitem") + " "
							+ (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " "
							+ dtogarmentdisp.getIdCode() + " " + res.getString("msgdoesnotexist"));
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							dtogarmentdisp.getErrorMsg());
					return transactionType;
				}
				// The message is prepared before parsing so the catch below can report the raw
				// date-time.
				dtogarmentdisp.setErrorMsg(res.getString("msgWrongDateTime") + " " + dtogarmentdisp.getDateTime());
				java.util.Date utilDate = null;
				try {
					// KR lines use getTimestampFromString2 and other files use
					// getTimestampFromString. The two are not interchangeable.
					if (importKR) {
						dtogarmentdisp.setTimeStamp(ABSUtil.getTimestampFromString2(dtogarmentdisp.getDateTime()));
					} else {
						dtogarmentdisp.setTimeStamp(ABSUtil.getTimestampFromString(dtogarmentdisp.getDateTime()));
					}
					utilDate = new java.util.Date(dtogarmentdisp.getTimeStamp().getTime());
				} catch (Exception exx) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							dtogarmentdisp.getErrorMsg());
					return transactionType;
				}
				dtogarmentdisp.setErrorMsg("");
				// Only items with pool type 2 are accepted. 0, 1 and 3 add a reason to the
				// message, and any other value logs just the prefix.
				int poolItem = pdUniqueItem.getPoolItem(uniqueItemID);
				if (poolItem != 2) {
					dtogarmentdisp.setErrorMsg(res.getString("msgUniqueitem") + " "
							+ (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " "
							+ dtogarmentdisp.getIdCode() + " ");
					switch (poolItem) {
					case 0:
						dtogarmentdisp.setErrorMsg(dtogarmentdisp.getErrorMsg() + res.getString("msgIsStockItem"));
						break;
					case 1:
						dtogarmentdisp.setErrorMsg(dtogarmentdisp.getErrorMsg() + res.getString("msgIsPoolItem"));
						break;
					case 3:
						dtogarmentdisp.setErrorMsg(dtogarmentdisp.getErrorMsg() + res.getString("msgIsORPackItem"));
						break;
					default:
						break;
					}
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							dtogarmentdisp.getErrorMsg());
					return transactionType;
				}
				UniqueItem uniqueItem = null;
				// The item must also have a non-pool record, or the later casts to
				// UniqueItemNonPool would not hold.
				if (!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
					dtogarmentdisp.setErrorMsg(res.getString("msgUniqueitem") + " "
							+ (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " "
							+ dtogarmentdisp.getIdCode() + " " + res.getString("msgNonPoolItem"));
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							dtogarmentdisp.getErrorMsg());
					return transactionType; // it is not non pool item => go on with the next line
				} else {
					uniqueItem = new UniqueItemNonPool(uniqueItemID);
				}

				ArrayList uiFlags = null;
				// Flags are read only for soil lines with a non-blank flag code. The code is tried
				// as EXPORTGDCODE first and then as CODE. If neither exists, the error is logged
				// and the line goes on without a flag.
				if ((importSoil) && (dtogarmentdisp.getFlagCode() != null)
					&& !"".equals(dtogarmentdisp.getFlagCode().trim())) {
					long flagID = -1;
					try {
						flagID = HelperService.getIDByCode("FLAG", "EXPORTGDCODE", "FLAG_ID", dtogarmentdisp
								.getFlagCode());
					} catch (ExhaustedResultSetException erse) {
						try {
							dtogarmentdisp.setErrorMsg(res.getString("msgFlag") + " "
									+ dtogarmentdisp.getFlagCode() + " " + res.getString("msgdoesnotexist"));
							flagID = HelperService.getIDByCode("FLAG", "CODE", "FLAG_ID", dtogarmentdisp
									.getFlagCode());
						} catch (ExhaustedResultSetException erse1) {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp
									.getTransaction(), dtogarmentdisp.getErrorMsg());
						}
					}
					if (flagID != -1) {
						try {
							// A flag is attached (marked 'I') only when this item has no such flag
							// yet, so the same item and flag pair is never added twice. It starts
							// on the line's date.
							HelperService.getIDByCode("UNIQUEITEMFLAG", "UNIQUEITEM_ID",
									"UNIQUEITEM_ID", uniqueItemID, "FLAG_ID", flagID);
						} catch (ExhaustedResultSetException erse) {
							UniqueItemFlag uif = new UniqueItemFlag(flagID);
							uif.setStartDate(new Date(dtogarmentdisp.getTimeStamp().getTime()));
							uif.setDbFlag('I');
							uiFlags = new ArrayList();
							uiFlags.add(uif);
							uniqueItem.setAllUniqueItemFlags(uiFlags);
						}
					}
				}

				pdUniqueItem.loadInfo(uniqueItem);

				pdUniqueItemNonPool.loadInfo((UniqueItemNonPool) uniqueItem);

				// In KR mode the item's customer must match the customer number in the line.
				if (importKR) {
					pdWearerEmployment.loadRelatedInfo(((UniqueItemNonPool) uniqueItem).getWearerEmployment());
					Customer cust = pdCustomer.getCustomerMinimalInfo(uniqueItem.getCustomer().getID());
					if (cust.getNumber() != dtogarmentdisp.getCustomerNumber()) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgWrongCustomer2"));
						return transactionType;
					}
				}
				uniqueItem.setUniqueItemFixedInfo(new UniqueItemFixedInfo(uniqueItem.getID()));
				pdUniqueItemFixedInfo.load(uniqueItem.getUniqueItemFixedInfo());
				pdUniqueItem.loadSecondaryIDInfo(uniqueItem);

				boolean hasOutScan = false;
				// The outscan is checked before anything is stored. A ScanException rejects only
				// this line, and any other exception is rethrown.
				if ((hasKuaAdvanced) && processTransAsOutscan) {
					if (importIssue || (importKR && "002".equals(dtogarmentdisp.getTransNr()))) {
						try {
							scanProcedures.getUniqueItemForOutScan(uniqueItem, log);
							hasOutScan = true;
						} catch (ScanException ex) {
							hasOutScan = false;
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), res.getString("msgOutScanNotProcessed") + " "
											+ ex.getMessage());
							return transactionType;
						} catch (Exception e) {
							hasOutScan = false;
							dtogarmentdisp.setErrorMsg(e.getMessage());
							ExceptionHandlerServer.handle(e);
							throw e;
						}
					}
				}

				loadBusinessUnit(uniqueItem);

				UniqueItem uiInScan = null;
				boolean hasInScan = false;
				// Same pattern as the outscan: only soil lines, and KR 004 lines, are checked for
				// an inscan.
				if ((hasKuaAdvanced) && processTransAsInscan) {
					if (importSoil || (importKR && "004".equals(dtogarmentdisp.getTransNr()))) {
						try {
							scanProcedures.getUniqueItemForInScan(uniqueItem, log);
							hasInScan = true;
						} catch (ScanException ex) {
							hasInScan = false;
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), res.getString("msgInScanNotProcessed") + " "
											+ ex.getMessage());
							return transactionType;
						} catch (Exception e) {
							hasInScan = false;
							dtogarmentdisp.setErrorMsg(e.getMessage());
							ExceptionHandlerServer.handle(e);
							throw e;
						}
					}
				}
				// uniqueItemNonPool is the same object as uniqueItem; its non-pool info is loaded
				// again after the scan checks.
				UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool) uniqueItem;
				pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);

				// A failure while loading the wearer is only logged. The line is not rejected.
				if (uniqueItemNonPool.getWearerEmployment() != null) {
					try {
						pdWearerEmployment.loadJustInfo(uniqueItemNonPool.getWearerEmployment());
						pdWearer.loadInfo(uniqueItemNonPool.getWearerEmployment().getWearer());
						if (uniqueItem.getCustomer() != null) {
							uniqueItem.getCustomer().setChargeWashFirstIssue(
									pdCustomer.isCustomerChargeWashFirstIssue(uniqueItem.getCustomer().getID()));
						}
					} catch (Exception e) {
						dtogarmentdisp.setErrorMsg(res.getString("msgLoadWearerEmployment"));
						ExceptionHandlerServer.handleWithLogOnly(e, dtogarmentdisp.getErrorMsg());
					}
				}

				Scan scan = new Scan();
				long newWearerEmploymentID = -1;
				// Wearer matching runs for issue lines and for KR lines other than 001.
				if ((!importIssue && !importKR) || (importKR && "001".equals(dtogarmentdisp.getTransNr()))) {
					// no wearer lookup for these transactions
				} else {
					long newWearerID = -1;
					String msg = res.getString("msgWearer");
					try {
						if (dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber()) {
							newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID",
																	"CUSTOMER_ID", customer.getID(),
													"WEARERNUMBER", dtogarmentdisp.getPersonalNumber());
						} else {
							msg = msg + " " + res.getString("withAdminNumber");
							newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID",
																	"CUSTOMER_ID", customer.getID(),
													"CUSTOMEREMPLOYEENUMBER", dtogarmentdisp
															.getPersonalNumber());
						}
					} catch (Exception e) {
						// If the wearer is not found and the item's wearer is not the pool dummy,
						// the line is dropped without an import error.
						newWearerID = -1;
						if (!uniqueItemNonPool.getWearerEmployment().getWearer().isDummyForPool()) {
							return transactionType;
						}
					}
					// If the item belongs to a different wearer, that wearer must be the pool
					// dummy. Otherwise the line is rejected.
					if (newWearerID == uniqueItemNonPool.getWearerEmployment().getWearer().getID()) {
						// it's ok, the uniqueitem exists as being given to wearer for GD
					} else {
						if (!uniqueItemNonPool.getWearerEmployment().getWearer().isDummyForPool()) {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									res.getString("msgWearer")
											+ " "
											+ uniqueItemNonPool.getWearerEmployment().getWearer().getWearerNumber()
											+ " " + res.getString("msgForCust") + " " + customer.getNumber() + " "
											+ res.getString("msgIsNotPool"));
							return transactionType;
						}
						if (newWearerID == -1) {
							// wearer not found: use the wearer employment with GD of the current (pool) wearer
							newWearerEmploymentID = pdWearerEmployment
									.getWearerEmploymentIDWithGD(uniqueItemNonPool.getWearerEmployment().getWearer()
											.getID());
						} else {
							newWearerEmploymentID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
						}
						// If no employment with GD is found, a warning is logged and the line goes
						// on with newWearerEmploymentID -1.
						if (newWearerEmploymentID != -1) {
							uniqueItem.setLastWearerEmploymentLink(new WearerEmploymentLink(newWearerEmploymentID));
							// This is the link set on the line above, because uniqueItem and
							// uniqueItemNonPool are one object.
							scan.setWearerEmploymentLink(uniqueItemNonPool.getLastWearerEmploymentLink());
							WearerEmployment delScanWE = new WearerEmployment(newWearerEmploymentID);
							pdWearerEmployment.loadInfo(delScanWE);
							if (delScanWE.getDistributionPoint() != null) {
								scan.setDistributionPointLink(new DistributionPointLink(delScanWE.getDistributionPoint()
										.getID()));
							}
						} else {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									msg + " " + dtogarmentdisp.getPersonalNumber() + " "
											+ res.getString("msgIsNotUsingGD") + " "
											+ res.getString("msgScanLinkedToPool") + " "
											+ uniqueItemNonPool.getWearerEmployment().getWearer().getWearerNumber()
											+ " " + uniqueItemNonPool.getWearerEmployment().getWearer().getFullName(),
									true);
						}
					}
				}
				// With noRegularOutscan, only items held by the pool dummy get a delivery scan
				// before the return to stock.
				if (hasOutScan) {
					try {
						if (noRegularOutscan) {
							if (uniqueItemNonPool.getWearerEmployment().getWearer().isDummyForPool()) {
								scanProcedures.createDeliveryScanBeforeReturnToStockUniqueItem(uniqueItemNonPool,
										newWearerEmploymentID);
							}
						} else {
							// The GD outscan is stamped 2000 ms after the line's time. For
							// example, 10:00:00 becomes 10:00:02.
							scanProcedures.processGDOutScan(uniqueItem, true, uniqueItem.getBusinessUnit(),
									new Timestamp(dtogarmentdisp.getTimeStamp().getTime() + 2000),
									newWearerEmploymentID);
						}
					} catch (UniqueConstrainedException uex) {
						dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " + uniqueItem.getPrimaryID()
								+ ", " + res.getString("msgTimestamp") + " " + dtogarmentdisp.getTimeStamp());
						ExceptionHandlerServer.handle(uex);
						throw uex;
					} catch (Exception e) {
						dtogarmentdisp.setErrorMsg(e.getMessage());
						ExceptionHandlerServer.handle(e);
						throw e;
					}
				}
				uniqueItem.setPrevStay(uniqueItem.getStay());
				// Non-KR files use one stay, passed in, for every line. KR lines choose both the
				// stay and the returned transaction type by code.
				if (!importKR) {
					uniqueItem.setStay(stay);
				} else {
					if ("001".equals(dtogarmentdisp.getTransNr())) {
						uniqueItem.setStay(stayClean);
						transactionType = transactionTypeClean;
					} else if ("002".equals(dtogarmentdisp.getTransNr())) {
						uniqueItem.setStay(stayIssue);
						transactionType = transactionTypeIssue;
					} else if ("003".equals(dtogarmentdisp.getTransNr())) {
						uniqueItem.setStay(stayOutOfGD);
						transactionType = transactionTypeOutOfGD;
					} else if ("004".equals(dtogarmentdisp.getTransNr())) {
						uniqueItem.setStay(staySoil);						
						transactionType = transactionTypeSoil;
					}
				}
				// The stay change date and the last scan date both take the line's timestamp.
				uniqueItem.setStayChangeDate(dtogarmentdisp.getTimeStamp());
				uniqueItem.setLastScanDate(dtogarmentdisp.getTimeStamp());
				try {
					pdUniqueItem.storeInfo(uniqueItem);
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					throw e;
				}

				// Flags are stored only after the item itself has been stored.
				if (uiFlags != null) {
					try {
						pdUniqueItemFlag.storeAll(uniqueItemID, uiFlags);
					} catch (Exception e) {
						dtogarmentdisp.setErrorMsg(e.getMessage());
						ExceptionHandlerServer.handle(e);
						throw e;
					}
					dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
				}

				try {
					// errorMsg is cleared so the catch can tell the two cases apart. A failure
					// while filling the scan reports the exception message, and a failure in
					// create reports the prepared "scan exists" text. Both are swallowed and the
					// line goes on.
					dtogarmentdisp.setErrorMsg(null);
					setScanDataForImportGDInfo(customer, transactionType, dtogarmentdisp, uniqueItemID, utilDate,
							uniqueItem, uniqueItemNonPool, scan);
					dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " + scan.getPrimaryID() + ", "
							+ res.getString("msgTimestamp") + " " + scan.getScanTimestamp());
					pdScan.create(scan);
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(dtogarmentdisp.getErrorMsg() == null ? e.getMessage() : dtogarmentdisp
							.getErrorMsg());
					ExceptionHandlerServer.handle(e);
				}
				// The inscan runs after the scan record exists and uses the customer's business
				// unit.
				if (hasInScan) {
					try {
						scanProcedures.processGDInScan(uniqueItem, custBU, dtogarmentdisp.getTimeStamp());
					} catch (UniqueConstrainedException uex) {
						dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " + uniqueItem.getPrimaryID()
								+ ", " + res.getString("msgTimestamp") + " " + dtogarmentdisp.getTimeStamp());
						ExceptionHandlerServer.handle(uex);
						throw uex;
					} catch (Exception e) {
						dtogarmentdisp.setErrorMsg(e.getMessage());
						ExceptionHandlerServer.handle(e);
						throw e;
					}
				}
			} else if ("400".equals(dtogarmentdisp.getTransNr())) {
				dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(3, 15).trim(),
						dtogarmentdisp.getCustomerGarmentDispenser()));
				// parseLong throws NumberFormatException on a non-numeric field. The catch below
				// does not handle it.
				dtogarmentdisp.setCustomerNumber(Long.parseLong(importLine.substring(99, 111).trim()));
				String depNo = importLine.substring(111, 123).trim();
				Customer cu = pdCustomer.getCustomerInfoByNumber(dtogarmentdisp.getCustomerNumber());
				Department dep = pdDepartment.getDepartmentByNumberForGD(cu.getID(), depNo);
				long depID = -1;
				// If the line's department is unknown, the first department of the customer is
				// used. If there is none, the line is rejected.
				if (dep == null) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgDepartmentNotFoundForCustomerUsingFirstDep"), true);
					try {
						log.addMessageLinePlusNewLine(res.getString("msgGettingFirstDepartment"), 1);
						depID = pdDepartment.getFirstDepartmentOfCustomer(cu.getID(), true);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgNoDepartmentFoundForCustomer"));
						return transactionType;
					}
					if (depID > 0) {
						dep = new Department(depID);
						pdDepartment.loadInfo(dep);
					}
				}
				DistributionPoint distributionPoint = null;
				// Enhanced dispensers need an active distribution point with this number in the
				// department.
				if (dtogarmentdisp.getCustomerGarmentDispenser().isEnhanced()) {
					String distributionPointString = importLine.substring(123, 135).trim();
					long distributionPointNumber = ABSUtil.toLong(distributionPointString, -1);
					long distributionPointID = -1;
					if (distributionPointNumber > 0) {						
						try {
							distributionPointID = HelperService.getIDByCode("DISTRIBUTIONPOINT",
									"DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID",
									dep.getID(), "DISTRIBUTIONPOINTNUMBER", distributionPointNumber,
									"ACTIVE", "Y");
						} catch (ExhaustedResultSetException e) {
							distributionPointID = -1;
						}
					}
					if (distributionPointID > 0) {
						distributionPoint = new DistributionPoint(distributionPointID);
						distributionPoint.setDepartment(dep);
					} else {
						String msg = res.getString("msgDistributionPoint") + " " + distributionPointString + " " +
								res.getString("msdDoesNotExistOrInactive");
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								msg, true);
						
						// If no matching point is found, the first linked point of the department
						// is used and both steps are logged.
						distributionPoint = (DistributionPoint) pdDistributionPoint.getAllLinkDistributionPointsForDepartment(
								dtogarmentdisp.getCustomerNumber(), dep.getNumber()).get(0);
						msg = res.getString("msgUsing") + " " + distributionPoint.getDistributionPointNumber()
								+ " " + res.getString("instead_");
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), msg,
								true);
					}					
				} else {
					// Non-enhanced dispensers always use the first linked point of the department.
					distributionPoint = (DistributionPoint) pdDistributionPoint.getAllLinkDistributionPointsForDepartment(
							dtogarmentdisp.getCustomerNumber(), dep.getNumber()).get(0);
				}
				// An unknown dispenser rejects the line. An unknown function only warns, and
				// idFunction -1 is passed on.
				String dispenserCode = importLine.substring(151, 153).trim();
				GarmentDispenser gd = pdGarmentDispenser.getGarmentDispenserForCode(cu.getID(), dispenserCode);
				if (gd == null) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgGarmentDispenserDoNotExist"));
					return transactionType;
				}
				String functionCode = importLine.substring(155, 161).trim();
				long idFunction = pdWearerFunction.getWearerFunctionIDForCode(cu.getID(), functionCode);
				if (idFunction == -1) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgFunctionDoesNotExists"), true);
				}

				if (dtogarmentdisp.getCustomerGarmentDispenser().isImportWearerTrans()
						&& dtogarmentdisp.getCustomerGarmentDispenser().isEnhanced()) {
					long id = -1;
					
					if (dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber()) {
						id = pdWearer.getWearerByNumber(cu.getID(), (Long)dtogarmentdisp.getPersonalNumber());
					} else {
						try {
							id = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", cu.getID(),
									"CUSTOMEREMPLOYEENUMBER", dtogarmentdisp.getPersonalNumber());
						} catch (ExhaustedResultSetException e) {
							id = -1;
						}
					}
					Wearer wearer = new Wearer(id);
					if (id != -1) {
						pdWearer.loadInfo(wearer);
						pdWearer.loadDetails(wearer);
					}
					// A blank name is replaced by the personal number, with a warning.
					String name = importLine.substring(39, 79).trim();
					wearer.setFullName(name);
					if ("".equals(wearer.getFullName())) {
						wearer.setFullName(String.valueOf(dtogarmentdisp.getPersonalNumber()));
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgNoWearerFullName"), true);
					}

					// The search name is the last word of the name, in upper case. For example,
					// "First Middle Last" gives "LAST". A blank name leaves an empty last word.
					String[] nameSplited = name.split("\\s");
					String searchName = nameSplited[nameSplited.length-1];
					if ("".equals(searchName)) {
						// The personal number stands in as the search name and is shortened when
						// it is longer than 20 characters.
						searchName = String.valueOf(dtogarmentdisp.getPersonalNumber());
						if (searchName.length() > 20) {
							searchName = searchName.substring(0, 19);
						}
					}
					wearer.setSearchName(searchName.toUpperCase()); // search name is stored in upper case
					wearer.setCustomer(cu);
					// 1 uses the first word of the name, 0 keeps the default, and any other value
					// uses the full name.
					if (defaultEmblemNameSS == 1) {
						wearer.setEmblemName(nameSplited[0]);
					} else if (defaultEmblemNameSS == 0) {
						// leave the emblem name to default
					} else {
						wearer.setEmblemName(name);
					}
					wearer.setFirstName(importLine.substring(79, 99).trim());
					try {
						// The active date is yyyyMMdd. If it is missing or unparsable, today is
						// used.
						Date dateActive = ABSUtil.getDate(importLine.substring(135,143).trim(), "yyyyMMdd");
						if (dateActive == null) {
							wearer.setDateActive(new Date(System.currentTimeMillis()));
						} else {
							wearer.setDateActive(dateActive);
						}
					} catch (Exception e) {
						wearer.setDateActive(new Date(System.currentTimeMillis()));
					}

					try {
						// If the end date is missing, it becomes the ABS max date, so the wearer
						// stays active.
						Date dateEnd = ABSUtil.getDate(importLine.substring(143, 151).trim(), "yyyyMMdd");
						if (dateEnd == null) {
							wearer.setDateInactive(ABSUtil.getABSMaxDate());
						} else {
							wearer.setDateInactive(dateEnd);
							// Only existing wearers get the end-date handling. An end date of
							// today or earlier releases lockers. The line is rejected if new or
							// in-progress work orders exist.
							if (id != -1) {
								wearer.setChangeDateInactive(true);
								wearer.setRemoveResValueFromUI(true);
								if (ABSUtil.compareSQLDates(wearer.getDateInactive(),
										new Date(System.currentTimeMillis())) <= 0) {
									releaseLockers(wearer.getWearerEmployments());
									ArrayList wolist = pdWorkOrder.getNewWorkOrdersForWearer(wearer.getID());
									boolean inProgressWO = pdWorkOrder.existsInProgressWorkOrdersForWearer(wearer.getID());
									if (inProgressWO || (wolist != null && !wolist.isEmpty())) {
										writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
												res.getString("msgQuitNotPossibleSkipRow"));
										return transactionType;
									}
								}
								garmentService.updateWearerAndLockerOnTrans(wearer, true, false, true, false);
							}
						}
					} catch (ServerArchipelException e) {
						// A ServerArchipelException here resets the inactive date to the max date
						// and the line goes on.
						wearer.setDateInactive(ABSUtil.getABSMaxDate());
					}

					setWearerAndEmploymentForImportGD(log, dtogarmentdisp, importLine, cu, distributionPoint,
														gd, idFunction, id, wearer);

					// id -1 means no wearer was found by number, so a new wearer is created.
					if (id == -1) {
						pdWearer.create(wearer);
					} else {
						pdWearer.store(wearer);
					}
				}
			} else if ("401".equals(dtogarmentdisp.getTransNr())) {
				dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(3, 15).trim(),
						dtogarmentdisp.getCustomerGarmentDispenser()));
				// The line is counted as imported only when the helper returns true.
				if (!deleteWearerForGD(dtogarmentdisp.getTransaction(), dtogarmentdisp.getPersonalNumber(),
						customer.getID(), dtogarmentdisp.getCustomerGarmentDispenser().isImportWearerTrans(), log,
						dtogarmentdisp.getCrtLine(), importLine,
						dtogarmentdisp.getCustomerGarmentDispenser().getUseWearerIDField())) {
					return transactionType;
				}
			} else if ("600".equals(dtogarmentdisp.getTransNr())) {
				dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(3, 15).trim(),
						dtogarmentdisp.getCustomerGarmentDispenser()));
				String productCode = importLine.substring(15, 27).trim();
				String sizeCode = importLine.substring(27, 39).trim();
				// The credit field is 2 characters wide, so -999 can only mean missing or
				// unparsable. In that case it is set to 0 with a warning.
				int dispenseCredit = ABSUtil.toInt(importLine.substring(39, 41).trim(), -999);
				if (dispenseCredit == -999) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgDispenseCreditNotEntered"), true);
					dispenseCredit = 0;
				}
				
				// The same rule applies to this 1-character field, which defaults to 1. Only a
				// value of 1 is stored as "Y".
				int personalFixed = ABSUtil.toInt(importLine.substring(43, 44).trim(), -999);
				if (personalFixed == -999) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgPersonalFixedNotEntered"), true);
					personalFixed = 1;
				}
				long wearerEmploymentID = -1;
				ProductListPerCustomer plpc = null;
				WearerInventory wi = null;
				// The wearer, the first-sequence employment and the product-size entry are looked
				// up in turn. An existing inventory is updated, and otherwise one is created. Each
				// failed lookup is logged, and the line still reaches the imported-lines counter.
				Wearer wearer = pdWearer.getWearerByNumberGD(customer.getNumber(),
						dtogarmentdisp.getPersonalNumber(), dtogarmentdisp.getCustomerGarmentDispenser().getUseWearerIDField());
				if (wearer != null) {
					wearerEmploymentID = pdWearerEmployment.getFirstSequenceNumberWearerEmploymentForWearer(wearer.getID());
					if (wearerEmploymentID > -1) {
						plpc = pdProductListPerCustomer.getProductListPerCustomerForGD(customer.getNumber(), productCode,
																						sizeCode);
						if (plpc != null) {
							wi = pdWearerInventory.getWearerInventoryForGD(customer.getNumber(),
									dtogarmentdisp.getPersonalNumber(), productCode, sizeCode,
									plpc.getFinishingMethod().getID(),
									dtogarmentdisp.getCustomerGarmentDispenser().getUseWearerIDField());
							if (wi != null) {
								pdWearerInventory.updateWearerInventoryForGD(wi.getID(), dispenseCredit,
										personalFixed == 1 ? "Y" : "N");
							} else {
								createAndSetWearerForProcessTransForImportGDInfo(sizeCode, dispenseCredit, personalFixed,
										wearerEmploymentID, plpc, wearer);
							}
						} else {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), res.getString("productListPerCustomerNotFound")
											+ " " + productCode + " " + res.getString("andSize") + " " + sizeCode);
						}
					 } else {
						 writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
								 dtogarmentdisp.getTransaction(), res.getString("wearerEmploymentNotFound"));
					 }
				} else {
					String msgWearer = dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber()
																? res.getString("wearerNumber")
																: res.getString("msgWearer") + " "
																	+ res.getString("withAdminNumber");
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
							dtogarmentdisp.getTransaction(), msgWearer + " "
																+ dtogarmentdisp.getPersonalNumber() + " "
																+ res.getString("txtNotFound"));
				}
			} else if ("601".equals(dtogarmentdisp.getTransNr())) {
				dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(3, 15).trim(),
						dtogarmentdisp.getCustomerGarmentDispenser()));
				String productCode = importLine.substring(15, 27).trim();
				String sizeCode = importLine.substring(27, 39).trim();
				long wearerEmploymentID = -1;
				ProductListPerCustomer plpc = null;
				WearerInventory wi = null;
				Wearer wearer = pdWearer.getWearerByNumberGD(customer.getNumber(), dtogarmentdisp.getPersonalNumber(),
						dtogarmentdisp.getCustomerGarmentDispenser().getUseWearerIDField());
				if (wearer != null) {
					wearerEmploymentID = pdWearerEmployment.getFirstSequenceNumberWearerEmploymentForWearer(wearer.getID());
					if (wearerEmploymentID > -1) {
						plpc = pdProductListPerCustomer.getProductListPerCustomerForGD(customer.getNumber(), productCode,
																						sizeCode);
						if (plpc != null) {
							wi = pdWearerInventory.getWearerInventoryForGD(customer.getNumber(),
									dtogarmentdisp.getPersonalNumber(), productCode, sizeCode,
									plpc.getFinishingMethod().getID(),
									dtogarmentdisp.getCustomerGarmentDispenser().getUseWearerIDField());
							if (wi != null) {
								// Removal sets the inventory's inactive date to today. The record
								// itself is kept.
								ArrayList<Long> inventories = new ArrayList<>();
								inventories.add(wi.getID());
								pdWearerInventory.updateWearerInventoriesDateInactive(inventories,
										new Date(System.currentTimeMillis()));
							} else {
								writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
										dtogarmentdisp.getTransaction(),
										res.getString("wearerInventoryNotFound"));
							}
						} else {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), res.getString("productListPerCustomerNotFound")
											+ " " + productCode + " " + res.getString("andSize") + " " + sizeCode);
						}
					} else {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
								dtogarmentdisp.getTransaction(), res.getString("wearerEmploymentNotFound"));
					}
				} else {
					String msgWearer = dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber()
																? res.getString("wearerNumber")
																: res.getString("msgWearer") + " "
																	+ res.getString("withAdminNumber");
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
											msgWearer + " " + dtogarmentdisp.getPersonalNumber() + " "
											+ res.getString("txtNotFound"));
				}
			}
			// Reached by every line that was not rejected earlier.
			dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
			return transactionType;
		} catch (ServerArchipelException e) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					dtogarmentdisp.getErrorMsg());
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			ExceptionHandler.handle(e);
		}
		return transactionType;
	}

	/**
	 * Runs in its own transaction and commits on return, so the inventory row stays stored even if
	 * the caller's transaction later rolls back.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void createAndSetWearerForProcessTransForImportGDInfo(String sizeCode, int dispenseCredit, int personalFixed,
			long wearerEmploymentID, ProductListPerCustomer plpc, Wearer wearer) throws ServerArchipelException
	{
		WearerInventory wi = new WearerInventory();

		wi.setWearerEmployment(new WearerEmployment(wearerEmploymentID));
		wi.setProduct(plpc.getProduct());
		// A "*" size on the product list entry means any size is allowed, so the actual size is
		// looked up from the imported size code.
		if ("*".equals(plpc.getSizeDefinition().getCode()))
			wi.setSizeDefinition(new SizeDefinition(helperService.getIdByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sizeCode)));
		else
			wi.setSizeDefinition(plpc.getSizeDefinition());
		wi.setFinishingMethod(plpc.getFinishingMethod());
		wi.setDateActive(Date.valueOf(LocalDate.now()));
		wi.setDateInActive(wearer.getDateInactive());
		wi.setMaxInventory(0);
		wi.setCircInventory(0);
		wi.setMaxFreeOfCharge(0);
		wi.setFreeOfChargerQty(0);
		wi.setDispenseCredit(dispenseCredit);
		// Only the value 1 marks the garment as personalized; any other value is treated as not
		// personalized.
		wi.setPersonalizedGarment(personalFixed == 1);
		pdWearerInventory.create(wi);
	}

	public void setWearerAndEmploymentForImportGD(ScheduledProcessLogFile log, DTOGarmentDispenserWearerTransaction dtogarmentdisp,
			String importLine, obvatia.bl.customer.Customer cu, DistributionPoint distributionPoint, GarmentDispenser gd, long idFunction, long id, Wearer wearer) throws ServerArchipelException
	{
		WearerEmployment wemp = null;

		// An id of -1 means the wearer is new and gets one fresh employment. Otherwise the
		// existing employments are kept and only the first one is updated.
		if (id == -1)
		{
			if (dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber())
			{
				// The personal number is a Long in wearer-number mode and a String otherwise, as
				// produced by readPersonalNumber; the casts depend on that pairing.
				wearer.setWearerNumber((Long) dtogarmentdisp.getPersonalNumber());
				wearer.setCustomerEmployeeNumber(null);
			}
			else
			{
				wearer.setCustomerEmployeeNumber((String) dtogarmentdisp.getPersonalNumber());
				wearer.setWearerNumber(garmentService.getDefaultNewWearerNumber(cu.getID(), true));
			}
			wearer.setSex('M');
			wearer.setDummyForPool(false);
			wearer.setRemark(null);
			wearer.setFlag(null);
			wearer.setFlagStartDate(null);
			wearer.setGarmentsBudgetChangeDate(null);
			wemp = new WearerEmployment(-1);
			wearer.setWearerEmployments(new ArrayList<WearerEmployment>(1));
			wearer.getWearerEmployments().add(wemp);
		}

		if (wearer.getWearerEmployments() != null && !wearer.getWearerEmployments().isEmpty())
		{
			wemp = (WearerEmployment) wearer.getWearerEmployments().get(0);
			// Fixed-width columns: the card number is characters 15 to 38 and the dispense credit
			// is characters 153 to 154. A line shorter than 155 characters makes substring throw.
			wemp.setCardNumber(importLine.substring(15, 39).trim());
			String dispenseCredit = importLine.substring(153, 155).trim();
			// A missing credit is logged, but processing continues and the credit falls back to 0.
			if ("".equals(dispenseCredit))
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDispenseCreditNotEntered"), true);
			wemp.setDispenseCredit(ABSUtil.toInt(dispenseCredit, 0));

			wemp.setDistributionPoint(distributionPoint);
			if (idFunction != -1)
				wemp.setWearerFunction(new WearerFunction(idFunction));
			else
				wemp.setWearerFunction(null);
			wemp.setGarmentDispenser(gd);
			releaseLockers(wearer.getWearerEmployments());

			if (id == -1)
				wemp.setDbFlag('I');
			else
				wemp.setDbFlag('U');
			wemp.setSequenceNumber((short) 1);
			wemp.setWearer(wearer);
		}
	}

	public void setScanDataForImportGDInfo(obvatia.bl.customer.Customer customer, TransactionType transactionType,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, long uniqueItemID, java.util.Date utilDate, UniqueItem uniqueItem,
			UniqueItemNonPool uniqueItemNonPool, Scan scan)
	{
		scan.setBusinessUnit(customer.getDefaultBU());
		scan.setScanStation(null);
		scan.setScanTimestamp(dtogarmentdisp.getTimeStamp());
		scan.setPrimaryID(uniqueItem.getPrimaryID());
		scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));
		scan.setSecondaryID(uniqueItem.getSecondaryID());
		scan.setCustomerLink(new CustomerLink(customer.getID()));

		// The distribution point and wearer employment links are set only when the scan does not
		// already have them, so values set earlier are kept.
		if (uniqueItemNonPool.getWearerEmployment() != null && uniqueItemNonPool.getWearerEmployment().getDistributionPoint() != null && scan.getDistributionPointLink() == null)
			scan.setDistributionPointLink(new obvatia.bl.customer.DistributionPointLink(uniqueItemNonPool.getWearerEmployment().getDistributionPoint().getID()));

		if (uniqueItemNonPool.getWearerEmployment() != null && scan.getWearerEmploymentLink() == null)
			scan.setWearerEmploymentLink(new WearerEmploymentLink(uniqueItemNonPool.getWearerEmployment().getID()));

		scan.setProductLink(new obvatia.bl.product.ProductLink(uniqueItem.getProduct().getID()));
		scan.setSizeDefinitionLink(new obvatia.bl.product.SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
		scan.setStatus(uniqueItem.getStatus());
		scan.setStay(uniqueItem.getStay());
		scan.setPrevStay(uniqueItem.getPrevStay());
		scan.setIssueDate(null);
		scan.setReasonCode(null);
		scan.setCustomerOwned(uniqueItem.isCustomerOwned());
		scan.setYear(ABSUtil.getYearNumberOfWeek(utilDate));
		scan.setWeek(ABSUtil.getWeekNumber(utilDate));
		scan.setDayNo(ABSUtil.getABSDayOfWeek(utilDate));
		if (uniqueItem.getUniqueItemFixedInfo() != null)
			scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
		scan.setTransactionType(transactionType);
	}

	/**
	 * An empty field yields -1L or "" depending on the mode. In wearer-number mode an unparseable
	 * value also yields -1, so it is later treated as empty. For example, "00123" gives 123L in
	 * that mode and "00123" otherwise.
	 */
	private Object readPersonalNumber(String importLineSubstring, CustomerGarmentDispenser customerGarmentDispenser)
	{
		if (importLineSubstring == null || importLineSubstring.isEmpty())
			return customerGarmentDispenser.useWearerNumber() ? -1L : "";
		else
		{
			long n = -1;
			try
			{
				n = Long.parseLong(importLineSubstring);
			} catch (NumberFormatException e)
			{
			}

			return customerGarmentDispenser.useWearerNumber() ? n : importLineSubstring;
		}
	}

	private boolean isEmptyPersonalNumber(Object personalNumber, CustomerGarmentDispenser customerGarmentDispenser)
	{
		// The cast must match the current mode: a String passed in wearer-number mode throws
		// ClassCastException.
		return customerGarmentDispenser.useWearerNumber() ? (((Long) personalNumber).longValue() == -1) : ((String) personalNumber).isEmpty();
	}

	/**
	 * Returns the text between two separator positions, skipping two characters after prevIdx and
	 * one before nextIdx. For example, prevIdx 3 and nextIdx 10 give substring(5, 9), trimmed. An
	 * empty or reversed range yields "".
	 */
	private String getStrUnimat(int prevIdx, int nextIdx, String importLine)
	{
		if (prevIdx < 0)
			return "";

		if (prevIdx + 2 > importLine.length())
			return "";

		if (importLine == null || "".equals(importLine))
			return "";

		return (nextIdx < 1 || prevIdx + 2 >= nextIdx - 1) ? "" : importLine.substring(prevIdx + 2, nextIdx - 1).trim();
	}

	// The customer objects carry the imported line count in contractWeeksLeft and the error count in custInterfaceID
	private void addCustlines(long custID, long nrLines, long nrError)
	{
		// contains and indexOf use Customer.equals, so counts merge only if that treats instances
		// with the same ID as equal. For example, an entry with 5 lines and 1 error plus 3 lines
		// and 0 errors becomes 8 and 1. The merged entry is re-appended, which moves it to the end
		// of the list.
		obvatia.bl.customer.Customer c = new obvatia.bl.customer.Customer(custID);

		if (custImported == null)
		{
			custImported = new ArrayList();
			c.setContractWeeksLeft(nrLines);
			c.setCustInterfaceID(nrError);
			custImported.add(c);
			return;
		}

		if (custImported.contains(c))
		{
			int index = custImported.indexOf(c);
			obvatia.bl.customer.Customer cobj = (obvatia.bl.customer.Customer) custImported.get(index);
			c.setContractWeeksLeft(cobj.getContractWeeksLeft() + nrLines);
			c.setCustInterfaceID(cobj.getCustInterfaceID() + nrError);
			custImported.remove(cobj);
			custImported.add(c);
		}
		else
		{
			c.setContractWeeksLeft(nrLines);
			c.setCustInterfaceID(nrError);
			custImported.add(c);
		}
	}

	private void writeCustomerImportError(ScheduledProcessLogFile log, Customer customer) throws ServerArchipelException
	{
		log.addMessageLineOnlyInASCIIfile("");
		log.addMessageLinePlusNewLine(">>>" + res.getString("Customer") + " " + customer.getNumber() + " " + customer.getName());
		log.addMessageLineOnlyInASCIIfile("");
	}

	/**
	 * Performs the import of GD Info files containing Unimat information and
	 * keeps in DB the transactions along with the wearer information.
	 *
	 * @param log - process log file.
	 * @param path - path of the file to import
	 * @param isExportSecondary
	 * @param hasKuaAdvanced - true if the Customer has kua duration Advances
	 * @param scanProcedures
	 * @return the number of imported lines, the number of rejected lines and
	 * the number of read lines
	 */
	@SuppressWarnings("unchecked")
	private ArrayList importGDUnimatInformation(ScheduledProcessLogFile log, String path, boolean isExportSecondary, boolean hasKuaAdvanced, ScanProcedures scanProcedures) throws ServerArchipelException
	{
		// Returns [imported, rejected, read] only on the normal path; the catch blocks return an
		// empty list, because their return value is fixed before the finally block runs. The first
		// line is a header, so with crtLine 11 and 7 imported the result is [7, 3, 10].
		DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction();
		ArrayList pairSuccessError = null;
		BufferedReader bufferedReader = null;
		try
		{
			FileInputStream fis = new FileInputStream(path);
			Charset asciiCharset = getAsciiCharset();
			bufferedReader = new BufferedReader(new InputStreamReader(fis, asciiCharset));

			try
			{

				/** read & process one by one */
				while (dtogarmentdisp.setAndReturnImportLine(bufferedReader.readLine()) != null)
					self(this).processTransactionsForImportGDUnimatInfo(log, isExportSecondary, hasKuaAdvanced, scanProcedures, dtogarmentdisp);
				try
				{

					// Update the import statistics of each imported customer's garment dispenser
					dtogarmentdisp.setErrorMsg(res.getString("msgUpdateCustGarmDispenser"));
					// Stays null when no line reached addCustlines, and then no dispenser
					// statistics are written.
					if (custImported != null)
					{
						Iterator<obvatia.bl.customer.Customer> itCust = custImported.iterator();
						while (itCust.hasNext())
						{
							obvatia.bl.customer.Customer c = (obvatia.bl.customer.Customer) itCust.next();
							CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(c.getID());
							pdCustomerGarmentDispenser.loadInfo(cgd);
							cgd.setLastImport(new Date(System.currentTimeMillis()));
							cgd.setNumberTransImported((int) c.getContractWeeksLeft());
							cgd.setNumberErrors((int) c.getCustInterfaceID());
							pdCustomerGarmentDispenser.storeInfo(cgd);
						}
					}

				} catch (Exception e)
				{
					writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(), res.getString("errorMsg"));
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}

				// The count declared in the file must equal the lines read minus the header line.
				if (dtogarmentdisp.getNoOfRecords() == dtogarmentdisp.getCrtLine() - 1)
				{
					dtogarmentdisp.setErrorMsg(res.getString("msgLastLineOK"));
					log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
				}
				else
				// Error
				{
					dtogarmentdisp.setErrorMsg(res.getString("msgReadNotOK"));
					log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
				}
			} catch (Exception e)
			{
				writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(), res.getString("msgLineFormat") + "  ".concat(dtogarmentdisp.getErrorMsg()));
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		} catch (FileNotFoundException e)
		{
			dtogarmentdisp.setErrorMsg(res.getString("msgImportFile") + " " + path + " " + res.getString("msgnot_found_1"));
			log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);
			return new ArrayList();
		} catch (ServerArchipelException ex)
		{
			dtogarmentdisp.setErrorMsg(res.getString("msgFailReadImportFile") + " " + path);
			log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);
			return new ArrayList<Integer>();
		} catch (Exception exx)
		{
			ExceptionHandlerServer.handleWithLogOnly(exx, "");
			return new ArrayList();
		} finally
		{
			try
			{
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException ioe)
			{
				ExceptionHandlerServer.handle(ioe);
			}

			int nrLinesHeader = 1;
			pairSuccessError = new ArrayList<Integer>();
			pairSuccessError.add(Integer.valueOf(dtogarmentdisp.getNoOfImportedLines()));
			pairSuccessError.add(Integer.valueOf(dtogarmentdisp.getCrtLine() - nrLinesHeader - dtogarmentdisp.getNoOfImportedLines()));
			pairSuccessError.add(Integer.valueOf(dtogarmentdisp.getCrtLine() - nrLinesHeader));
		}
		return pairSuccessError;
	}

  /**
   * Handles one import line per call and stores the results and counters on the DTO. The
   * annotation asks for a new transaction per call, with commit.
   */
  @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
  public void processTransactionsForImportGDUnimatInfo(ScheduledProcessLogFile log, boolean isExportSecondary, boolean hasKuaAdvanced,
                                                       ScanProcedures scanProcedures, DTOGarmentDispenserWearerTransaction dtogarmentdisp) throws Exception {

    // The counter is raised first, so the first call sees 1 and treats the line as the header. The
    // caller must pass the lines in order, reusing the same DTO.
    dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);

    dtogarmentdisp.setImportLine(dtogarmentdisp.getImportLine().trim());
    int lastIndex = 0;
    int prevIndex = 0;
    // The record count is the text after the third comma found from index 2 on. The error message
    // is set before parseInt, and a NumberFormatException propagates, since the header is outside
    // the try.
    if (dtogarmentdisp.getCrtLine() == 1) { //-->Header line.
      lastIndex = dtogarmentdisp.getImportLine().indexOf(',', 2);
      prevIndex = lastIndex;
      lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
      prevIndex = lastIndex;
      lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
      String recordStr = getStrUnimat(lastIndex, dtogarmentdisp.getImportLine().length(), dtogarmentdisp.getImportLine());
      dtogarmentdisp.setErrorMsg(res.getString("msgWrongRecordNr") + " " +
                                 getStrUnimat(lastIndex, dtogarmentdisp.getImportLine().length(), dtogarmentdisp.getImportLine()));
      dtogarmentdisp.setNoOfRecords(Integer.parseInt(recordStr));
      return;
    } //End header line.
    // transaction type
    dtogarmentdisp.getPosibleTrans().add("1"); //soiled
    dtogarmentdisp.getPosibleTrans().add("2"); //issue
    dtogarmentdisp.getPosibleTrans().add("3"); //clean
    // The transaction code is the single character at index 1 of the trimmed line. A line shorter
    // than 2 characters throws outside the try.
    dtogarmentdisp.setTransNr(dtogarmentdisp.getImportLine().substring(1, 2));
    if (!dtogarmentdisp.getPosibleTrans().contains(dtogarmentdisp.getImportLine().substring(1, 2))) {
      writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), res.getString("Unknown"),
                       res.getString("Transaction_not"));
      return;
    }

    // transaction name: 1-soiled in garment  2-issued to wearer  3-clean in garment
    dtogarmentdisp.setTransaction(dtogarmentdisp.getTransNr());
    if ("3".equals(dtogarmentdisp.getTransNr())) { //3-clean in garment
      dtogarmentdisp.setTransaction(res.getString("Clean_in_garment"));
    } else if ("2".equals(dtogarmentdisp.getTransNr())) { //2-issued to wearer
      dtogarmentdisp.setTransaction(res.getString("Desk_scan_issue_to"));
    } else if ("1".equals(dtogarmentdisp.getTransNr())) { //1-soiled in garment
      dtogarmentdisp.setTransaction(res.getString("Soiled_in_garment"));
    }

    try {
      // The search starts at index 5, so a comma at index 3 or 4 does not end the ID.
      lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', 5);
      String idCode = getStrUnimat(3, lastIndex, dtogarmentdisp.getImportLine()); //idCode of the unique item

      // flagCode only for soiled interface
      prevIndex = lastIndex;
      lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', lastIndex + 1);
      if ("1".equals(dtogarmentdisp.getTransNr())) {
        dtogarmentdisp.setFlagCode(getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine()));

        // date stay changed
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', lastIndex + 1);
        dtogarmentdisp.setDateReturned(getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine()));

        // time stay changed
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', lastIndex + 1);
        String timeReturned = getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());
        // Date and time are joined with no separator before being parsed at the timestamp step.
        dtogarmentdisp.setDateTime(dtogarmentdisp.getDateReturned() + timeReturned);

        // process type
        prevIndex = lastIndex;
        // Process type and zoaPosIndex are read but not used. The index steps keep later fields
        // aligned.
        lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', lastIndex + 1);
        getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

        // zoaPosIndex
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', lastIndex + 1);
        getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());
      }
      if ( "2".equals(dtogarmentdisp.getTransNr())) {

        try {

          // cluster number
          getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // customer number
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          // The message is set before each parse, so the catch below reports the field that
          // failed.
          dtogarmentdisp.setErrorMsg(res.getString("msgWrongCustomer") + " " +
                                     getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine()));

          dtogarmentdisp.setCustomerNumber(Long.parseLong(getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine())));

          // Department number
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // date stay changed
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          String dateIssue = getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // time stay changed
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          String timeIssue = getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());
          dtogarmentdisp.setDateTime(dateIssue + timeIssue);

          // process type
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // zoaPosIndex
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // cluster name
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // wearer
          prevIndex = lastIndex;
          // The wearer number runs from the last comma to the end of the line.
          String wearerStr = getStrUnimat(prevIndex, dtogarmentdisp.getImportLine().length(), dtogarmentdisp.getImportLine());
          dtogarmentdisp.setErrorMsg(res.getString("msgWrongWearer") + " " +
                                     wearerStr);
          // add wearer code
          dtogarmentdisp.setWearerNumber(Long.parseLong(wearerStr));

        } catch (Exception exx) {
          writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                           dtogarmentdisp.getErrorMsg());
          return;
        }
      }
      if ("3".equals(dtogarmentdisp.getTransNr())) {

        // cluster number
        getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

        // date stay changed
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
        String dateReceived = getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

        // time stay changed
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
        String timeReceived = getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());
        dtogarmentdisp.setDateTime(dateReceived + timeReceived);

        // process type
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
        getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

        // zoaPosIndex
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
        getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

      }

      // get uniqueItemID
      long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);
      // A result of zero or less means the code was not found. isExportSecondary decides whether
      // the code is reported as primary or secondary.
      if (uniqueItemID <= 0) {
        dtogarmentdisp.setErrorMsg(res.getString("msgUniqueitem") + " " +
                                   ( (isExportSecondary) ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " " +
                                   idCode + " " + res.getString("msgdoesnotexist"));
        writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                         dtogarmentdisp.getErrorMsg());

        return;

      }

      // set timeStamp for scan
      dtogarmentdisp.setErrorMsg(res.getString("msgWrongDateTime") + " " + dtogarmentdisp.getDateTime());
      java.util.Date utilDate = null;
      try {
        dtogarmentdisp.setTimeStamp(ABSUtil.getTimestampFromString2(dtogarmentdisp.getDateTime()));
        utilDate = new java.util.Date(dtogarmentdisp.getTimeStamp().getTime());
      } catch (Exception exx) {
        writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                         dtogarmentdisp.getErrorMsg());
        return;
      }

      // reset error message
      dtogarmentdisp.setErrorMsg("");

      UniqueItem uniqueItem = null;

      // Only non-pool items are processed; the casts to UniqueItemNonPool below rely on this
      // check.
      if (!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
        dtogarmentdisp.setErrorMsg(res.getString("msgUniqueitem") + " " +
                                   ( (isExportSecondary) ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " " +
                                   idCode + " " + res.getString("msgNonPoolItem"));
        writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                         dtogarmentdisp.getErrorMsg());
        return;
      }

      uniqueItem = new UniqueItemNonPool(uniqueItemID);

      ArrayList uiFlags = null; //new list on each record, used just in case of soil transaction type

      pdUniqueItem.loadInfo(uniqueItem);

      pdUniqueItemNonPool.loadInfo( (UniqueItemNonPool) uniqueItem);
      pdWearerEmployment.loadRelatedInfo( ( (UniqueItemNonPool) uniqueItem).getWearerEmployment()); //Load wearer employment info and customer ID info as well.
      dtogarmentdisp.setCustomer(pdCustomer.getCustomerMinimalInfo(uniqueItem.getCustomer().getID()));
      // check the customer number of an issue line against the customer of the item

      if ("2".equals(dtogarmentdisp.getTransNr()) && (dtogarmentdisp.getCustomer().getNumber() != dtogarmentdisp.getCustomerNumber())) {
        writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                         res.getString("msgWrongCustomer2"));
        // The second argument counts successes and the third counts failures.
        addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
        return;
      }

      CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser(dtogarmentdisp.getCustomer().getID());
      dtogarmentdisp.setCustBU(dtogarmentdisp.getCustomer().getDefaultBU());
      // Set before the dispenser settings are loaded, so a ServerArchipelException there reports
      // the customer number.
      dtogarmentdisp.setErrorMsg(res.getString("msgGarmDispNotSet") + " " +
                                 dtogarmentdisp.getCustomer().getNumber());
      pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
      setInterfaceType(customerGarmentDispenser.getInterfaceI());
      dtogarmentdisp.setProcessTransAsOutscan(customerGarmentDispenser.isProcessOutscan());
      // Any count above zero means no regular outscan.
      dtogarmentdisp.setNoRegularOutscan(customerGarmentDispenser.getNoRegularOutscan() >0);
      dtogarmentdisp.setProcessTransAsInscan(customerGarmentDispenser.isProcessInscan());

      uniqueItem.setUniqueItemFixedInfo(new UniqueItemFixedInfo(uniqueItem.getID()));
      pdUniqueItemFixedInfo.load(uniqueItem.getUniqueItemFixedInfo());
      // get secondaryID if it exists
      pdUniqueItem.loadSecondaryIDInfo(uniqueItem);
      UniqueItem uiOutScan = null;
      boolean hasOutScan = false;
      // Outscan handling needs hasKuaAdvanced, the dispenser's process-outscan setting and an
      // issue line. A ScanException rejects only this line. Any other exception is counted as
      // failed and propagates.
      if(hasKuaAdvanced && dtogarmentdisp.isProcessTransAsOutscan() && "2".equals(dtogarmentdisp.getTransNr())) {
        try {
          scanProcedures.getUniqueItemForOutScan(uniqueItem, log);
          hasOutScan = true;
        } catch (ScanException ex) {
          hasOutScan = false;
          writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                           res.getString("msgOutScanNotProcessed") + " " + ex.getMessage(),
                           dtogarmentdisp.getCustomer());
          addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
          return;
        } catch (Exception e) {
          hasOutScan = false;
          dtogarmentdisp.setErrorMsg(e.getMessage());
          ExceptionHandlerServer.handle(e);
          addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
          throw e;
        }
      }
      UniqueItem uiInScan = null;
      boolean hasInScan = false;
      // Same rule for inscan on soil lines. The inscan itself is processed at the end, after the
      // item is stored and the scan is created, while the outscan runs before the stay changes.
      if(hasKuaAdvanced && dtogarmentdisp.isProcessTransAsInscan() && "1".equals(dtogarmentdisp.getTransNr())) {
        try {
          scanProcedures.getUniqueItemForInScan(uniqueItem, log);
          hasInScan = true;
        } catch (ScanException ex) {
          hasInScan = false;
          writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                           res.getString("msgInScanNotProcessed") + " " + ex.getMessage(),
                           dtogarmentdisp.getCustomer());
          addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
          return;
        } catch (Exception e) {
          hasInScan = false;
          dtogarmentdisp.setErrorMsg(e.getMessage());
          ExceptionHandlerServer.handle(e);
          addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
          throw e;
        }
      }

      Scan scan = null;
      UniqueItemNonPool ui = (UniqueItemNonPool) uniqueItem;

      pdUniqueItemNonPool.loadInfo(ui);
      if(ui.getWearerEmployment() != null){
        pdWearerEmployment.loadJustInfo(ui.getWearerEmployment());
        pdWearer.loadInfo(ui.getWearerEmployment().getWearer());
      }
      // If the wearer number in the unimat file is different from the wearer number of the item
      scan = new Scan();
      long newWearerEmploymentID = -1;
      // Only issue lines set a wearer number, so only they reach this wearer check.
      if(dtogarmentdisp.getWearerNumber() != null){
        long newWearerID = -1;
        try{
          newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", dtogarmentdisp.getCustomer().getID(),
                                                        "WEARERNUMBER", dtogarmentdisp.getWearerNumber());
        }catch(Exception e){
          // A wearer number that does not exist for this customer rejects the line, unless the
          // item's wearer is a pool dummy. In that case processing continues with -1.
          newWearerID = -1;
          // If the not pool wearer does not exist and the wearer on the item is a pool wearer
          // you must not write an import error
          if(!ui.getWearerEmployment().getWearer().isDummyForPool()) {
            writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
            		res.getString("msgWearer") + " " + dtogarmentdisp.getWearerNumber()+ " " +
            				res.getString("msgForCust") + " " + dtogarmentdisp.getCustomer().getNumber()+ " " +
            				res.getString("msgdoesnotexist"),
                             dtogarmentdisp.getCustomer());
            addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
            return;
          }
        }
        // A wearer on the line that differs from the item's wearer is only accepted when the
        // item's wearer is a pool dummy. Otherwise the line is rejected and counted as failed for
        // the customer. If both IDs match, no wearer employment is linked here and
        // newWearerEmploymentID stays -1.
        if(newWearerID != ui.getWearerEmployment().getWearer().getID()){
			if (!ui.getWearerEmployment().getWearer().isDummyForPool()) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp
						.getTransaction(), res.getString("msgWearer")
						+ " " + ui.getWearerEmployment().getWearer().getWearerNumber() + " "
						+ res.getString("msgForCust") + " " + dtogarmentdisp.getCustomer().getNumber() + " "
						+ res.getString("msgIsNotPool"), dtogarmentdisp.getCustomer());
				addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
				return;
			}
        	// The wearer on the item is a pool wearer: look up the wearer employment using the garment dispenser
        	if (newWearerID == -1) {
				newWearerEmploymentID = pdWearerEmployment.getWearerEmploymentIDWithGD(ui.getWearerEmployment().getWearer().getID());
			} else {
				newWearerEmploymentID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			}
          if(newWearerEmploymentID != -1){
				ui.setLastWearerEmploymentLink(new WearerEmploymentLink(newWearerEmploymentID));
	            scan.setWearerEmploymentLink(ui.getLastWearerEmploymentLink());
	            WearerEmployment delScanWE = new WearerEmployment(newWearerEmploymentID);
	            pdWearerEmployment.loadInfo(delScanWE);
	            if(delScanWE.getDistributionPoint() != null){
	              scan.setDistributionPointLink(new DistributionPointLink(delScanWE.getDistributionPoint().getID()));
	            }
          }else{
            // The wearer is a pool wearer who does not have a GD wearer
	            writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                    res.getString("msgWearer")+ " " +
                    dtogarmentdisp.getWearerNumber() + " " + res.getString("msgIsNotUsingGD") + " " +
                    res.getString("msgScanLinkedToPool") + " " + ui.getWearerEmployment().getWearer().getWearerNumber() + " " +
                    ui.getWearerEmployment().getWearer().getFullName(),
                     true, dtogarmentdisp.getCustomer());
          }
          if(newWearerID == -1){
            // show a message that there is no garment dispenser wearer for the pool wearer on the item
            writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                    res.getString("msgWearerPoolForGD") + " " +
                    ui.getWearerEmployment().getWearer().getWearerNumber() + " " +
                    ui.getWearerEmployment().getWearer().getFullName(),
                     true, dtogarmentdisp.getCustomer());
          }
        }
      }

      if(hasOutScan)
    {
        try {
          // With no regular outscan configured, only pool-wearer items get a delivery scan.
          // Non-pool items get no outscan call at all.
          if (!dtogarmentdisp.isNoRegularOutscan()) {
            scanProcedures.processGDOutScan(uniqueItem, true, dtogarmentdisp.getCustBU(), dtogarmentdisp.getTimeStamp(), newWearerEmploymentID);
          } else if (ui.getWearerEmployment().getWearer().isDummyForPool()) {
            // No regular outscan for a pool wearer: create a delivery scan before the return to stock
            scanProcedures.createDeliveryScanBeforeReturnToStockUniqueItem(ui, newWearerEmploymentID);
          }
      } catch(UniqueConstrainedException uex){
        dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " +
                                   uniqueItem.getPrimaryID() + ", " +
                                   res.getString("msgTimestamp") + " " + dtogarmentdisp.getTimeStamp());
        ExceptionHandlerServer.handle(uex);
        addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1); //failed
        throw uex;
            } catch (Exception e) {
              dtogarmentdisp.setErrorMsg(e.getMessage());
              ExceptionHandlerServer.handle(e);
              addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1); //failed
              throw e;
            }
          }

      //*********** FLAGS -> only for status soil in ********************************/

      if ("1".equals(dtogarmentdisp.getTransNr()) && dtogarmentdisp.getFlagCode() != null &&
          !"".equals(dtogarmentdisp.getFlagCode().trim())) {
        //get flag id if exists
        long flagID = -1;
        try {
          // The flag is the automatic flag of type 1 for the "Garment Dispenser" event. The flag
          // code from the file does not pick the flag; it is only stored as free text. If there is
          // no such automatic flag, flagID stays -1 and no flag is added.
          long autoFlagID = HelperService.getIDByCode("AUTOMATICFLAG", "AUTOMATICFLAG_ID", "FLAGTYPE", Integer.valueOf(1),
                  "EVENT", "Garment Dispenser");
          Flag flag = garmentService.getFlagForAutomaticFlagID(autoFlagID);
          if(flag !=null) {
            flagID = flag.getID();
          }
        }catch(ExhaustedResultSetException e){
        }
        if (flagID != -1) {
          //flagID OK
          try {
            // A result means this flag is already on the item, so it is not added twice.
            // ExhaustedResultSetException means it is absent.
            HelperService.getIDByCode("UNIQUEITEMFLAG", "UNIQUEITEM_ID","UNIQUEITEM_ID",uniqueItemID,"FLAG_ID",flagID);
          } catch(ExhaustedResultSetException erse) {
            //this flag doesn't exists - can be added
            UniqueItemFlag uif = new UniqueItemFlag(flagID);
            // The flag starts on the returned date from the file, not the combined timestamp.
            Date date = getSQLDateFromString(dtogarmentdisp.getDateReturned());
            uif.setStartDate(date);
            uif.setFreeText(dtogarmentdisp.getFlagCode()); //freeText == flag code from the file processed
            uif.setSystemUserID(AppServer.getCurrentSysUserID());
            uif.setDbFlag('I'); //insert the Flag
            if (uiFlags == null) {
              uiFlags = new ArrayList<UniqueItemFlag> ();
            }
            uiFlags.add(uif);
          }
        }
      }

      // set stay
      uniqueItem.setPrevStay(uniqueItem.getStay());
      if ("3".equals(dtogarmentdisp.getTransNr())) { //3-clean in garment
        uniqueItem.setStay(stayClean); // clean in garment
        dtogarmentdisp.setTransactionType(transactionTypeClean);
      } else if ("2".equals(dtogarmentdisp.getTransNr())) { //2-issue to wearer garment
        uniqueItem.setStay(stayIssue);
        dtogarmentdisp.setTransactionType(transactionTypeIssue);
      } else if ("1".equals(dtogarmentdisp.getTransNr())) { //1-soiled in garment
        uniqueItem.setStay(staySoil); // soil in garment
        dtogarmentdisp.setTransactionType(transactionTypeSoil);
      }
      // Both dates come from the file's timestamp, not the processing time.
      uniqueItem.setStayChangeDate(dtogarmentdisp.getTimeStamp());

      uniqueItem.setLastScanDate(dtogarmentdisp.getTimeStamp());

      try {
        pdUniqueItem.storeInfo(uniqueItem);
      } catch (Exception e) {
        dtogarmentdisp.setErrorMsg(e.getMessage());
        ExceptionHandlerServer.handle(e);
        addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
        throw e;
      }

      // The line is counted as imported, and as a success for its customer, before its flags and
      // scan are written. A later failure in the flag store or in pdScan.create leaves these
      // counts already raised.
      dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
      addCustlines(dtogarmentdisp.getCustomer().getID(), 1, 0); //one more created successfully

      if (uiFlags != null) {
        try {
          pdUniqueItemFlag.storeAll(uniqueItemID, uiFlags);
        } catch (Exception e) {
          dtogarmentdisp.setErrorMsg(e.getMessage());
          ExceptionHandlerServer.handle(e);
          throw e;
        }
        // Counted once per line. The list holds at most one flag because only one flagID is looked
        // up.
        dtogarmentdisp.setNoOfImportedFlags(dtogarmentdisp.getNoOfImportedFlags() + 1);
      }

      setScanImportGDUnimatInfo(dtogarmentdisp.getTransactionType(), 
    		  								 dtogarmentdisp.getCustomer(), 
    		  								 dtogarmentdisp.getTimeStamp(),
                                 uniqueItemID, 
                                 utilDate, 
                                 uniqueItem, 
                                 ui, 
                                 scan);
      //scan exists exception
      dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " +
                                 scan.getPrimaryID() + ", " +
                                 res.getString("msgTimestamp") + " " + scan.getScanTimestamp());
      pdScan.create(scan);


    if(hasInScan)
    {
      try {
        scanProcedures.processGDInScan(uniqueItem, dtogarmentdisp.getCustBU(), dtogarmentdisp.getTimeStamp());
      } catch(UniqueConstrainedException uex){
        dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " +
                                   uniqueItem.getPrimaryID() + ", " +
                                   res.getString("msgTimestamp") + " " + dtogarmentdisp.getTimeStamp());
        ExceptionHandlerServer.handle(uex);
        throw uex;
      } catch (Exception e) {
              dtogarmentdisp.setErrorMsg(e.getMessage());
              ExceptionHandlerServer.handle(e);
              throw e;
            }
    }
    } catch (ServerArchipelException e) {
      //whatever caught at uniqueitem level must be written here
      writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                       dtogarmentdisp.getErrorMsg(),
                       dtogarmentdisp.getCustomer());
      ExceptionHandler.handle(e);
    }

  }
    
    public void setScanImportGDUnimatInfo(TransactionType transactionType,
			Customer customer, Timestamp timeStamp, long uniqueItemID,
			java.util.Date utilDate, UniqueItem uniqueItem,
			UniqueItemNonPool uniqueItemNonPool, Scan scan){
		scan.setBusinessUnit(uniqueItem.getBusinessUnit());	
		// Station, issue date and reason code are always cleared for these imported scans.
		scan.setScanStation(null);							
		scan.setScanTimestamp(timeStamp);						
		scan.setPrimaryID(uniqueItem.getPrimaryID());		
		scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));
		scan.setSecondaryID(uniqueItem.getSecondaryID());	
		scan.setCustomerLink(new CustomerLink(customer.getID()));
		// An existing distribution point or wearer employment link on the scan is kept and only
		// filled in when absent.
		if (uniqueItemNonPool.getWearerEmployment() != null && uniqueItemNonPool.getWearerEmployment().getDistributionPoint() != null && scan.getDistributionPointLink() == null) {
			scan.setDistributionPointLink(new DistributionPointLink(uniqueItemNonPool.getWearerEmployment().getDistributionPoint().getID()));
		}
		if (uniqueItemNonPool.getWearerEmployment() != null && scan.getWearerEmploymentLink()==null)
			scan.setWearerEmploymentLink(new WearerEmploymentLink(uniqueItemNonPool.getWearerEmployment().getID()));
		scan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
		scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
	    scan.setStatus(uniqueItem.getStatus());						
	    scan.setStay(uniqueItem.getStay());
	    scan.setPrevStay(uniqueItem.getPrevStay());
	    scan.setIssueDate(null);
	    scan.setReasonCode(null);	
	    scan.setCustomerOwned(uniqueItem.isCustomerOwned());	
	    scan.setYear(ABSUtil.getYearNumberOfWeek(utilDate));
	    scan.setWeek(ABSUtil.getWeekNumber(utilDate));
	    scan.setDayNo(ABSUtil.getABSDayOfWeek(utilDate));
	    // Without fixed info the scan's quality grade is left as it was.
	    if (uniqueItem.getUniqueItemFixedInfo() != null) {
	    	scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
	    }
	    scan.setTransactionType(transactionType);
	}
	private void writeImportError(ScheduledProcessLogFile log ,int nrLine, String line, String transaction,
			String rejectedReason, Customer customer) throws ServerArchipelException{
		// The customer header is written before the line details.
		writeCustomerImportError(log, customer);
		writeImportError(log, nrLine, line, transaction, rejectedReason, false);
	}
	private void writeImportError(ScheduledProcessLogFile log, int nrLine, String line, String transaction,
    		String rejectedReason, boolean isWarning, Customer customer) throws ServerArchipelException{
		writeCustomerImportError(log, customer);
		writeImportError(log, nrLine, line, transaction, rejectedReason, isWarning);
    }
	private void writeImportError(MyLogFile log ,int nrLine, String line, String transaction,
			String rejectedReason, boolean isWarning) throws IOException {
		if (isWarning)
			log.write(ABSUtil.rightPad(res.getString("Warning_in_line"), 30, ' ') +  " : " + nrLine);
		else
			log.write(ABSUtil.rightPad(res.getString("Error_in_line"), 30, ' ') +  " : " + nrLine);
		log.write(ABSUtil.rightPad(res.getString("Original_line"), 30, ' ') +  " : " + line);
		log.write(ABSUtil.rightPad(res.getString("Transaction"), 30, ' ') +  " : " + transaction);
		if (isWarning)
			log.write(ABSUtil.rightPad(res.getString("Warning_Mgs"), 30, ' ') +  " : " + rejectedReason);
		else
			log.write(ABSUtil.rightPad(res.getString("Rejected_Reason"), 30, ' ') +  " : " + rejectedReason);
		log.write("");
	}
	private void writeImportError(ScheduledProcessLogFile log ,int nrLine, String line, String transaction,
    		String rejectedReason) throws ServerArchipelException{
		writeImportError(log, nrLine, line, transaction, rejectedReason, false);
    }
	
    private void writeImportError(ScheduledProcessLogFile log ,int nrLine, String line, String transaction,
								  String rejectedReason, boolean isWarning) throws ServerArchipelException{
		// Only errors set the flag. Warnings leave it as it was, so one earlier error stays
		// recorded.
		hasProcessedErrors = isWarning ? hasProcessedErrors : true;

    	// The blank separator goes only to the ASCII file.
    	log.addMessageLineOnlyInASCIIfile("\r\n");
		if (isWarning)
    		log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Warning_in_line"), 30, ' ') +  " : " + nrLine, 2);
		else
    		log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Error_in_line"), 30, ' ') +  " : " + nrLine, 3);
		log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Original_line"), 30, ' ') +  " : " + line);
		log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Transaction"), 30, ' ') +  " : " + transaction);
		if (isWarning) {
			log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Warning_Mgs"), 30, ' ') +  " : " + rejectedReason, 2);
		} else {
			log.addMessageLinePlusNewLine(ABSUtil.rightPad(res.getString("Rejected_Reason"), 30, ' ') +  " : " + rejectedReason, 3);
		}
    }

    // lowest sequence number not yet used by the wearer inventory's garments
    private int getNextSequenceWI(long wearerInventoryID) throws ServerArchipelException{
    	// Returns the lowest sequence number free in both lists. With n used numbers, some value
    	// in 1..n+1 is always free, so the loop stops at n. For example, used {1,2,4} gives 3, and
    	// used {1,2,3} gives 4.
    	ArrayList nuSequences = pdNonUniqueItem.getUsedSequencesWI(wearerInventoryID);
    	ArrayList uSequences = pdUniqueItemNonPool.getUsedSequencesWI(wearerInventoryID);
    	
    	int totGarments = nuSequences.size()+uSequences.size();
    	
    	for(int i = 1; i <= totGarments; i++){
    		if (!uSequences.contains(i) && !nuSequences.contains(i))
    			return i;
    	}
    	return totGarments+1;
    }
    private String getLegacyCode(String code, int table) {
		// Null or empty codes are returned unchanged without a lookup.
		if(code == null || "".equals(code))
			return code;
		String rtn = "";
		String[] codeFld = new String[1];
		codeFld[0] = "CODE"; // conditional field like code
		String[] codeVal = new String[1];
		codeVal[0] = code;	//value for the conditional field like code
		String tableName = "";
		String fldName = "";
		// Table 1 selects the product legacy code. Any other value selects the size definition.
		if(table == 1){ // product
			tableName = "PRODUCT";
			fldName = "LEGACYPRODUCTCODE";	
		} else {
			tableName = "SIZEDEFINITION";
			fldName = "LEGACYSIZECODE";
		}
		try {
			rtn = (String) HelperService.getObjectByCode(tableName, fldName, 1, codeFld, codeVal);			
		} catch (Exception ex ){
			rtn = "";
		}
		if (rtn == null || "".equals(rtn))
			rtn = code;
		return rtn;
	}
    public void releaseLockers(List employmentList){  
		if (employmentList != null && !employmentList.isEmpty()) {
	        
	        WearerEmployment firstWe = null;

	        Iterator it = employmentList.iterator();
	        while (it.hasNext()) {
	            // con la sequence number a 1 non dovrebbero esserci ambiguita', ma in caso lascio
	        	// il primo che trovo...
                firstWe = (WearerEmployment) it.next();
        		if (firstWe.getSequenceNumber() == 1)
        			break;
            }
            if (firstWe.getLocker() != null) {
                // The locker is released only when no employment with another sequence number
                // points to the same locker ID.
                boolean noWeLinked = true;
                it = employmentList.iterator();
                while (it.hasNext()) {
                    WearerEmployment we = (WearerEmployment) it.next();
            		if (we.getSequenceNumber() != 1)
                        if (we.getLocker() != null && we.getLocker().getID() == firstWe.getLocker().getID()) {
                            noWeLinked = false;
                            break;
                        }
                }
            	if (noWeLinked) {
                    // Status 1 and no connected employment mark the locker as free again.
                    firstWe.getLocker().setLockerStatus((short) 1);
                    firstWe.getLocker().setConnectedWearerEmp(null);
                    try {
                    	pdLocker.store(firstWe.getLocker());
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
					}
            	}
           		firstWe.setLocker(null);
            }
    	}
    }
	private HashMap<Long, BusinessUnit> allBus = new HashMap<Long, BusinessUnit>();
	private void loadBusinessUnit(UniqueItem ui) throws ServerArchipelException{
		long buId = ui.getBusinessUnit().getID();
		Long key = buId;
		BusinessUnit value = allBus.get(key);
		// Each business unit and its plant are loaded once per instance. Every item then shares
		// the cached object.
		if (value == null){
			value = new BusinessUnit(buId);
			pdBusinessUnit.loadInfo(value);
			pdPlant.loadInfo(value.getPlant());
			allBus.put(key, value);
		}
		ui.setBusinessUnit(value);
	}
	private Date getSQLDateFromString(String input) {
		java.util.Date result = null;
        // Expects eight digits for year, month and day. SimpleDateFormat is lenient by default, so
        // an out-of-range month or day rolls over instead of failing.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        try{
        	result = df.parse(input);   
        }catch(ParseException pex){
        	// Unparseable input yields null.
        	result = null;
        }
        if (result != null){
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(result);
        	return new Date(cal.getTime().getTime());
        }
        return null;
	}
}
