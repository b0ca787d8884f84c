package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanService;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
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
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import java.io.BufferedWriter;
import java.io.File;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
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
	
}
