package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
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
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each caller its own instance, because the stays and transaction types used
 * for KR lines are held in instance fields.
 */
@Service
@Scope(value = "prototype")
public class GarmentDispenserInterface implements MethodObject {

	private GarmentService garmentService;

	private IPDCustomer pdCustomer;

	private IPDWearerEmployment pdWearerEmployment;

	private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;

	private IPDGarmentDispenser pdGarmentDispenser;

	private IPDUniqueItem pdUniqueItem;

	private IPDUniqueItemFlag pdUniqueItemFlag;

	private IPDUniqueItemNonPool pdUniqueItemNonPool;

	private IPDWearer pdWearer;

	private IPDScan pdScan;

	private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

	private IPDProductListPerCustomer pdProductListPerCustomer;

	private IPDWearerFunction pdWearerFunction;

	private IPDWearerInventory pdWearerInventory;

	private IPDWorkOrder pdWorkOrder;
	
	private IPDDistributionPoint pdDistributionPoint;
	
	private IPDDepartment pdDepartment;

	ABSResourceBundle res;
	/**
	 * These four stays and the four transaction types below are used only in KR mode, where each
	 * line's own code (001 to 004) picks its stay and transaction type.
	 */
	private Stay stayClean;
	private Stay stayIssue;
	private Stay staySoil;
	private Stay stayOutOfGD;
	private TransactionType transactionTypeClean;
	private TransactionType transactionTypeIssue;
	private TransactionType transactionTypeSoil;
	private TransactionType transactionTypeOutOfGD;
	
	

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

}
