package obvatia.bl.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {
	
	private IPDCustomer pdCustomer;
	
	private IPDWearerEmployment pdWearerEmployment;
	
	private IPDWearer pdWearer;
	
	private IPDWearerInventory pdWearerInventory;
	
	
	/**
	 * res contains the resource bundle used to access the label information
	 */
	ABSResourceBundle res;
	
	private int interfaceType;
	
	private ArrayList recordsUnimat = null;
	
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
}
