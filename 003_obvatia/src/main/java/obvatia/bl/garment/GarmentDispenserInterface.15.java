package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanMgr;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.SelectionCriteria;
import obvatia.util.SessionCache;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance. The fields below hold per-run state (stays,
 * transaction types, scanStatuses, processPlant), so one instance should not serve two runs at
 * once.
 */
@Service
@Scope(value="prototype")
public class GarmentDispenserInterface implements MethodObject {

	private GarmentService garmentService;
	/**
	 * The session is captured when the instance is built, not when a method runs. getAsciiCharset
	 * reads its plant through this session.
	 */
	private Session session = AppServer.getCurrentSession();
	
	private IPDWearerEmployment pdWearerEmployment;
	private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
	private IPDGarmentDispenser pdGarmentDispenser;
	private IPDGDTransaction pdGDTransaction;
	private IPDWearer pdWearer;
	private IPDWearerInventory pdWearerInventory;
	private IPDStatus pdStatus;
	
	ABSResourceBundle res;
	private Stay stayClean;
	private Stay stayIssue;
	private Stay staySoil;
	private Stay stayOutOfGD;
	
	private TransactionType transactionTypeClean;
	private TransactionType transactionTypeIssue;
	private TransactionType transactionTypeSoil;
	private TransactionType transactionTypeOutOfGD;
	
	/**
	 * Filled by initScanningData only when the plant has the KUAADVANCED module, and stays null
	 * otherwise.
	 */
	private ArrayList scanStatuses = null;
	private Plant processPlant = null;
	String dirPath = null;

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

					writeFileForGDTransactions(transactions, log, customer, file, exportSecondary, 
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
}
