package obvatia.bl.garment;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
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

/**
 * Writes the wearers of one customer who have garment dispensers to a fixed-width Wearer.txt file
 * for transfer to the dispensers.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {
	/**
	 * Captured when the bean is created; prototype scope gives each instance the session that was
	 * current at that moment.
	 */
	private Session session = AppServer.getCurrentSession();

	private IPDCustomer pdCustomer;

	private IPDWearerEmployment pdWearerEmployment;

	ABSResourceBundle res;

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

}
