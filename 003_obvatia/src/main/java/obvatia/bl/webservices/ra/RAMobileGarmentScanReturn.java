/*
 * Imports garment scan-return transactions from a mobile device: each DTO becomes an auto-approved
 * route transaction of type 804 tied to one or more unique items. Smart-barcode codes either
 * create a new non-pool item or, if the replace process already made one for the wearer, handle
 * every smart-barcode item with that primary ID in the wearer inventory. Other codes look up one
 * item by ID code and are silently skipped when none is found. For each item a route transaction
 * is created, status and stay are moved to return values unless a later scan exists, and an
 * automatic flag is added once. The wearer inventory is updated when routeReturnItemReduction is
 * 0, and the shared ScanProcedures bean is initialized once per batch.
 */
package obvatia.bl.webservices.ra;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class RAMobileGarmentScanReturn extends RouteAssistantMobileBasicWS {
	public void processAllGarmentScanReturnTransactions(List<TransactionDTO> allScanReturnItemsTrans) throws Exception {
		if (allScanReturnItemsTrans == null || allScanReturnItemsTrans.isEmpty()) {
			writeMessage("No Garment Scan Return Items Transactions found to import!", 1);
			return;
		}
		writeMessage("Start Processing Garment Scan Return Transactions", 2);
		ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
		scanProcedures.initialize(null);
		for (TransactionDTO scanRetItemTrans : allScanReturnItemsTrans) {
			RouteTransaction rt = new RouteTransaction();
			Timestamp nowTS = new Timestamp(System.currentTimeMillis());
			// Every return transaction gets the fixed type 804 and is approved right away; no
			// manual-approval check is made.
			rt.setRouteTransactionType(new RouteTransactionType(804L));
			rt.setRouteControl(new RouteControl(scanRetItemTrans.getRouteID()));
			rt.setMobileDevice(this.mobileDevice);
			rt.setStop(new Stop(scanRetItemTrans.getStopID()));
			rt.setWearer(new Wearer(scanRetItemTrans.getWearerID()));
			rt.setWearerInventory(new WearerInventory(scanRetItemTrans.getWearerInvID()));
			rt.setCreationSystemUserID(scanRetItemTrans.getCreationSystemUserID());
			rt.setPdaCreationTimestamp(ABSUtil.fromLongToTimestamp(scanRetItemTrans.getCreationTimestamp()));
			rt.setImportedTimestamp(nowTS);
			rt.setDeviceTransaction_ID(scanRetItemTrans.getTransactionDtoID());
			// A reason code is attached only when it is positive; null or 0 leaves it unset.
			if (scanRetItemTrans.getReasonCodeID() != null && scanRetItemTrans.getReasonCodeID() > 0) {
				rt.setReasonCode(new ReasonCode(scanRetItemTrans.getReasonCodeID()));
			}
			if (scanRetItemTrans.getString1() != null) {
				rt.setStringValue1(scanRetItemTrans.getString1());
			}
			if (scanRetItemTrans.getLongDate1() != null) {
				// The device's long date becomes a date-only value, which later dates the
				// automatic flag and gives the scan its year, week and day.
				rt.setDateValue1(ABSUtil.fromTimestampToDate(ABSUtil.fromLongToTimestamp(scanRetItemTrans.getLongDate1())));
			}
			rt.setApprovalStatus(1);
			rt.setApprovalTimestamp(nowTS);
			rt.setApprovedBySystemUserID(AppServer.getCurrentSysUserID());
			rt.setProcessStatus(0);
			rt.setSystemUserID(scanRetItemTrans.getCreationSystemUserID());
			rt.setProcessErrorMessage(null);
			try {
				// Any exception for one DTO is caught below, logged with its type, route control,
				// stop and ID code, and the loop moves on to the next DTO.
				createRouteTransAndProcessUniqueItemAndWearerInv(rt, scanRetItemTrans, scanProcedures);
			}
			catch (Exception ex) {
				writeError("Error occurred while processing Scan Return Transaction with type " + rt.getRouteTransactionType().getID()
						+ ", route control " + rt.getRouteControl().getID() + ", stop " + rt.getStop().getID() + ", ID code " + rt.getStringValue1(), ex);
			}
		}
		writeMessage("End Processing Garment Scan Return Transactions", 2);
	}

	private void createRouteTransAndProcessUniqueItemAndWearerInv(RouteTransaction rt, TransactionDTO scanRetItemTrans, ScanProcedures scanProcedures)
			throws ServerArchipelException {
		if (isSmartBarcodeFormat(rt.getStringValue1())) {
			// check if unique item already exists
			if (!pdUniqueItemNonPool.existsUINPForWearerCreatedByTheReplaceProcess(rt.getStringValue1(), rt.getWearer().getID())) {
				// Taken when no item from the replace process exists yet for this code and wearer,
				// so a new non-pool item is built and stored first.
				UniqueItemNonPool uinp = Main.getBean(RAMobileSmartBarcodeHelper.class).createUniqueItemNonPool(rt, scanRetItemTrans, true);
				UniqueItemFixedInfo uifi = Main.getBean(RAMobileSmartBarcodeHelper.class).createUniqueItemFixedInfo(rt, scanRetItemTrans, uinp);
				uinp.setUniqueItemFixedInfo(uifi);
				uinp.setID(pdUniqueItem.create(uinp));
				pdNonUniqueItem.deleteOneNonUniqueItemForWearerInventory(uinp.getWearerInventory().getID());
				// The route transaction is created only after the item has its ID, because that ID
				// is stored in numberValue1.
				createRouteTransBasedOnUI(rt, scanRetItemTrans, uinp);
				addAutomaticFlag(rt, uinp);
				// The helper creates the scan for a new smart-barcode item, so
				// createScanForReturnedItem is not used on this path.
				Main.getBean(RAMobileSmartBarcodeHelper.class).createScanForSmartBarcodeItem(rt, scanRetItemTrans, uinp);
				if (routeReturnItemReduction == 0) {
					createOrUpdateWearerInventory(scanRetItemTrans, scanProcedures, uinp);
				}
			}
			else {
				// get all smartbarcodes
				List<UniqueItem> allSmartBarcodesHavingPrimaryID = pdUniqueItem.getAllSmartBarcodesHavingPrimaryID(session.getCurrentBusinessUnit().getID(),
						scanRetItemTrans.getString1(), scanRetItemTrans.getWearerInvID());
				// If no matching smart-barcode items are found, no route transaction is created at
				// all for this DTO.
				if (allSmartBarcodesHavingPrimaryID == null || allSmartBarcodesHavingPrimaryID.isEmpty()) {
					return;
				}
				for (UniqueItem ui : allSmartBarcodesHavingPrimaryID) {
					// The base load is followed by the non-pool load so subtype fields such as the
					// wearer inventory are filled before use.
					pdUniqueItem.load(ui);
					if (ui instanceof UniqueItemNonPool) {
						pdUniqueItemNonPool.load((UniqueItemNonPool) ui);
					}
					loadUIDetails(ui);
					// The same rt object is created once per item, each time with numberValue1 set
					// to that item's ID, so N matching items give N rows. No scan is written for
					// these existing items.
					createRouteTransBasedOnUI(rt, scanRetItemTrans, ui);
					updateUniqueItemForReturnItem(rt, scanRetItemTrans, ui);
					if (routeReturnItemReduction == 0) {
						createOrUpdateWearerInventory(scanRetItemTrans, scanProcedures, ui);
					}
				}
			}
		}
		else {
			// Looks up the item in the current business unit; a null result means nothing is
			// created and no error is logged.
			UniqueItem ui = pdUniqueItem.getUniqueItemByIDCode(session.getCurrentBusinessUnit().getID(), scanRetItemTrans.getString1());
			if (ui != null) {
				createRouteTransAndProcessUniqueItemAndWearerInv(rt, scanRetItemTrans, scanProcedures, ui);
			}
		}
	}

	private void createRouteTransAndProcessUniqueItemAndWearerInv(RouteTransaction rt, TransactionDTO scanRetItemTrans, ScanProcedures scanProcedures,
			UniqueItem ui) throws ServerArchipelException {
		// Details are loaded first because the scan built later reads the fixed info's quality
		// grade and the stay.
		loadUIDetails(ui);
		createRouteTransBasedOnUI(rt, scanRetItemTrans, ui);
		updateUniqueItemForReturnItem(rt, scanRetItemTrans, ui);
		createScanForReturnedItem(rt, scanRetItemTrans, ui);
		if (routeReturnItemReduction == 0) {
			createOrUpdateWearerInventory(scanRetItemTrans, scanProcedures, ui);
		}
	}

	/**
	 * Errors are logged and swallowed, so the item update, flag and scan still run even if this
	 * route transaction was not stored.
	 */
	private void createRouteTransBasedOnUI(RouteTransaction rt, TransactionDTO scanRetItemTrans, UniqueItem ui) {
		try {
			rt.setNumberValue1(ui.getID());
			pdRouteTransaction.create(rt);
		}
		catch (Exception ex) {
			writeError("Error occurred while updating RouteTransaction for transaction SCAN_GARMENT_RETURNED for UI " + scanRetItemTrans.getString1(), ex);
		}
	}

	private void loadUIDetails(UniqueItem ui) throws ServerArchipelException {
		// get uniqueItem fixed info
		UniqueItemFixedInfo uniqueItemFixedInfo = new UniqueItemFixedInfo(ui.getID());
		// The fixed info is keyed by the unique item's own ID.
		ui.setUniqueItemFixedInfo(uniqueItemFixedInfo);
		pdUniqueItemFixedInfo.loadInfo(ui.getUniqueItemFixedInfo());
		// get stay info
		pdStay.loadInfo(ui.getStay());
	}

	private void createOrUpdateWearerInventory(TransactionDTO scanRetItemTrans, ScanProcedures scanProcedures, UniqueItem ui)
			throws ServerArchipelException {
		java.sql.Date currentDate = new java.sql.Date(System.currentTimeMillis());
		if (ui instanceof UniqueItemNonPool && ((UniqueItemNonPool) ui).getWearerInventory() != null) {
			long custID = HelperService.getIDByCode("STOP", "STOP_ID", "CUSTOMER_LINK_ID", scanRetItemTrans.getStopID());
			ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomerForResValue(currentDate, custID, ui.getProduct()
					.getID(), ui.getSizeDefinition().getID(), ui.getFinishingMethod() == null ? -1L : ui.getFinishingMethod().getID());
			scanProcedures.createOrUpdateWearerInventory(ui, plpc.getID(), 2, currentDate);
		}
	}

	/**
	 * Checks if the corresponding id code follows the Smart Barcode format;
	 * always false unless hasSmartBarcodes is set
	 */
	private boolean isSmartBarcodeFormat(String idCode) {
		return hasSmartBarcodes && idCode.matches("\\d{10}");
	}

	/**
	 * update the UI (like status, stay, ...) after RETURN ITEM transaction is created
	 */
	private Timestamp updateUniqueItemForReturnItem(RouteTransaction rt, TransactionDTO scanRetItemTrans, UniqueItem ui) throws ServerArchipelException {
		Timestamp creationTm = ABSUtil.fromLongToTimestamp(scanRetItemTrans.getCreationTimestamp());
		// check if there is scan after the creation timestamp of transaction
		if (!pdScan.existsLaterScan(ui.getID(), ABSUtil.fromLongToTimestamp(scanRetItemTrans.getCreationTimestamp()))) {
			// Both updates are skipped when a scan newer than the transaction's creation time
			// exists, so a later state of the item is not overwritten. The database row is written
			// first, then the in-memory object, which the scan that follows reads.
			updateUiDBInfo(ui, creationTm);
			updateUIObjectInfo(scanRetItemTrans, ui, creationTm);
		}
		// The flag is added even when a later scan blocked the status and stay update.
		addAutomaticFlag(rt, ui);
		return creationTm;
	}

	private void addAutomaticFlag(RouteTransaction rt, UniqueItem ui) throws ServerArchipelException {
		// Uses event type 26; the flag is added only when one is configured (ID above 0) and the
		// item does not already carry it, so repeated returns add no duplicate.
		long flagID = pdAutomaticFlag.getFlagIDForEventType(26);
		if (flagID > 0L && !pdUniqueItemFlag.existsFlagForUniqueItem((int) flagID, ui.getID())) {
			long time = System.currentTimeMillis();
			pdUniqueItemFlag.addUniqueItemFlagRA(ui.getID(), flagID, rt.getDateValue1() != null ? rt.getDateValue1() : new Date(time), "");
		}
	}

	private void updateUIObjectInfo(TransactionDTO scanRetItemTrans, UniqueItem ui, Timestamp creationTm) throws ServerArchipelException {
		// The previous status and stay must be captured before they are overwritten below.
		ui.setPrevStatus(ui.getStatus());
		// Status and stay IDs come from the same lookups used in updateUiDBInfo, so the object
		// matches the stored row.
		ui.setStatus(new Status(AppServer.getInstance().getStatusID("UI", "70", session.getLocale())));
		ui.setStatusChangeDate(ABSUtil.fromLongToTimestamp(scanRetItemTrans.getCreationTimestamp()));
		ui.setPrevStay(ui.getStay());
		ui.setStay(new Stay(pdStay.getStayID(1, 29)));
		ui.setStayChangeDate(creationTm);
		ui.setLastScanDate(creationTm);
	}

	private void updateUiDBInfo(UniqueItem ui, Timestamp creationTm) throws ServerArchipelException {
		HashMap<String, Object> uniqueItemUpdatableFields = new HashMap<String, Object>();
		// Previous status and stay are read from the object before it changes, because
		// updateUiDBInfo runs before updateUIObjectInfo.
		uniqueItemUpdatableFields.put("prevstatus_id", ui.getStatus().getID());
		uniqueItemUpdatableFields.put("status_id", AppServer.getInstance().getStatusID("UI", "70", session.getLocale()));
		uniqueItemUpdatableFields.put("statuschangedate", creationTm);
		uniqueItemUpdatableFields.put("prevstay_id", ui.getStay().getID());
		uniqueItemUpdatableFields.put("stay_id", pdStay.getStayID(1, 29));
		uniqueItemUpdatableFields.put("staychangedate", creationTm);
		uniqueItemUpdatableFields.put("lastscandate", creationTm);
		uniqueItemUpdatableFields.put("systemuser_id", session.getSysUserProfile().getID());
		uniqueItemUpdatableFields.put("timestamp", new Timestamp(System.currentTimeMillis()));
		// Only the columns put into the map are updated on the UNIQUEITEM row with this ID.
		helperService.updateColumns("UNIQUEITEM", "UNIQUEITEM_ID", ui.getID(), uniqueItemUpdatableFields);
	}

	/**
	 * Creates the corresponding scan from the RETURN ITEM transaction
	 * @throws ServerArchipelException
	 */
	private void createScanForReturnedItem(RouteTransaction rt, TransactionDTO scanRetItemTrans, UniqueItem ui) throws ServerArchipelException {
		Scan scan = new Scan();
		scan.setBusinessUnit(ui.getBusinessUnit());
		scan.setPrimaryID(ui.getPrimaryID());
		scan.setUniqueItemLink(new UniqueItemLink(ui.getID()));
		if (isSmartBarcodeFormat(rt.getStringValue1())) {
			scan.setScanTimestamp(ABSUtil.fromLongToTimestamp(scanRetItemTrans.getLongDate1()));
		}
		else {
			scan.setScanTimestamp(ABSUtil.fromLongToTimestamp(scanRetItemTrans.getCreationTimestamp()));
		}
		scan.setSecondaryID(ui.getSecondaryID());
		long custID = HelperService.getIDByCode("STOP", "STOP_ID", "CUSTOMER_LINK_ID", scanRetItemTrans.getStopID());
		scan.setCustomerLink(new CustomerLink(custID));
		// Pool-item value 2 links the scan to the non-pool item's wearer employment, value 1 to a
		// distribution point; any other value sets neither.
		if (ui.getPoolItem() == 2) {
			long wearEmpID = (((UniqueItemNonPool) ui).getWearerEmployment().getID());
			scan.setWearerEmploymentLink(new WearerEmploymentLink(wearEmpID));
		}
		else if (ui.getPoolItem() == 1) {
			scan.setDistributionPointLink(new DistributionPointLink(ui.getDistributionPointID()));
		}
		scan.setProductLink(new ProductLink(ui.getProduct().getID()));
		scan.setSizeDefinitionLink(new SizeDefinitionLink(ui.getSizeDefinition().getID()));
		scan.setStay(ui.getStay());
		scan.setPrevStay(ui.getPrevStay());
		if (ui.getPrevStay() != null) {
			scan.getPrevStay().setTimestamp(ui.getPrevStay().getTimestamp());
		}
		// If the workstation lookup fails, the scan is still created with an empty station code
		// and only a message is written.
		String wsCode = "";
		try {
			wsCode = pdMobileDevice.getWorkstationCodeForMobileDevice(scanRetItemTrans.getStopDtoID(), mobileDevice.getCode());
		}
		catch (Exception e) {
			writeMessage("Could not get workstation for " + mobileDevice.getCode(), 1);
		}
		scan.setScanStation(wsCode);
		scan.setStatus(ui.getStatus());
		scan.setIssueDate(null);
		scan.setTransactionType(new TransactionType(18L));
		scan.setDaysLate(0);
		if (scanRetItemTrans.getReasonCodeID() != null && scanRetItemTrans.getReasonCodeID() > 0) {
			scan.setReasonCode(new ReasonCode(scanRetItemTrans.getReasonCodeID()));
		}
		// The route is taken from the route control row, not from the DTO.
		long routeID = HelperService.getIDByCode("ROUTECONTROL", "ROUTECONTROL_ID", "ROUTE_ID", rt.getRouteControl().getID());
		scan.setRoute(new Route(routeID));
		scan.setCustomerOwned(ui.isCustomerOwned());
		scan.setQualityGrade(ui.getUniqueItemFixedInfo().getQualityGrade());
		// Year, week and day number are all derived from the transaction's dateValue1.
		scan.setYear(ABSUtil.getYearNumberOfWeek(rt.getDateValue1()));
		scan.setWeek(ABSUtil.getWeekNumber(rt.getDateValue1()));
		scan.setDayNo(ABSUtil.getABSDayOfWeek(rt.getDateValue1()));
		try {
			// A failed insert is logged and not rethrown, so the caller's wearer-inventory step
			// still runs.
			pdScan.create(scan);
		}
		catch (Exception ex) {
			writeError("Error occurred while creating scan record for SCAN_GARMENT_RETURNED transaction for UI " + ui.getPrimaryID(), ex);
		}
	}
}
