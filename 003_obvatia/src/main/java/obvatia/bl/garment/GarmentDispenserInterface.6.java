package obvatia.bl.garment;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class GarmentDispenserInterface implements MethodObject {

	/**
	 * The session is taken when the instance is created, and prototype scope gives each instance
	 * its own. The plant for the setting lookups comes from this session.
	 */
	private Session session = AppServer.getCurrentSession();

	private IPDCustomer pdCustomer;
	private IPDWearerEmployment pdWearerEmployment;


	ABSResourceBundle res;


	private int interfaceType;

	/**
	 * This list is created on first use and never cleared here. On one instance it therefore
	 * gathers the interface type 3 and 4 records of every exportGarmentsKR call.
	 */
	private ArrayList recordsUnimat = null;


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

}
