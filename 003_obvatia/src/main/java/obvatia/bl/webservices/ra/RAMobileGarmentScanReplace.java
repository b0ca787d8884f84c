/*
 * Imports garment-replace transactions from a mobile device, turning each DTO into a stored
 * RouteTransaction. Transactions whose type requires manual approval stop once stored. The rest go
 * on to replacement processing and are then re-stored with a processed timestamp. When smart
 * barcodes are enabled and the replacement ID code is ten digits, a non-pool unique item is first
 * created with its fixed info, automatic flag and scan, and the wearer inventory may be updated.
 * One ScanProcedures bean is initialized once and shared by every transaction in the batch.
 */
package obvatia.bl.webservices.ra;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteOrderTransactionProcessing;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class RAMobileGarmentScanReplace extends RouteAssistantMobileBasicWS {
	public void processAllGarmentReplaceTransactions(List<TransactionDTO> allGarmentTrans) throws Exception {
		if (allGarmentTrans == null || allGarmentTrans.isEmpty()) {
			writeMessage("No Garment Replace Transactions found to import!", 1);
			return;
		}
		RouteTransaction rt = null;
		ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
		scanProcedures.initialize(null);
		for (TransactionDTO garmentTrans : allGarmentTrans) {
			rt = new RouteTransaction();
			Timestamp nowTS = new Timestamp(System.currentTimeMillis());
			// The transaction type depends on whether the DTO carries a double3 value and on its
			// type; loading it next fills in the approveManually flag that is tested below.
			rt.setRouteTransactionType(this.getScanGarmentTransaction(garmentTrans.getDouble3() != null, garmentTrans.getType()));
			pdRouteTransactionType.load(rt.getRouteTransactionType());
			// check if approveManually is active
			if (rt.getRouteTransactionType().isApproveManually_YN()) {
				// Status 0 marks the transaction as waiting for manual approval; such transactions
				// are only stored, because the check after creation skips all further processing
				// for them.
				rt.setApprovalStatus(0);
			}
			else {
				rt.setApprovalStatus(1);
			}
			rt.setNumberValue1(1L);
			rt.setRouteControl(new RouteControl(garmentTrans.getRouteID()));
			rt.setMobileDevice(this.mobileDevice);
			rt.setStop(new Stop(garmentTrans.getStopID()));
			rt.setWearer(new Wearer(garmentTrans.getWearerID()));
			rt.setWearerInventory(new WearerInventory(garmentTrans.getWearerInvID()));
			rt.setCreationSystemUserID(garmentTrans.getCreationSystemUserID());
			rt.setPdaCreationTimestamp(ABSUtil.fromLongToTimestamp(garmentTrans.getCreationTimestamp()));
			rt.setImportedTimestamp(nowTS);
			rt.setDeviceTransaction_ID(garmentTrans.getTransactionDtoID());
			rt.setReasonCode(new ReasonCode(garmentTrans.getLong1()));
			rt.setStringValue1(garmentTrans.getString1());
			rt.setStringValue2(garmentTrans.getString2());
			rt.setStringValue4(garmentTrans.getString4());
			rt.setApprovalTimestamp(nowTS);
			rt.setApprovedBySystemUserID(AppServer.getCurrentSysUserID());
			rt.setProcessStatus(0);
			rt.setTimestamp(nowTS);
			rt.setProcessErrorMessage(null);
			// The same double3 null test that chose the type is reused here, so a missing value is
			// stored as 0.
			rt.setDoubleValue3(garmentTrans.getDouble3() != null ? garmentTrans.getDouble3() : 0);
			// create RouteTransaction
			try {
				// The generated ID is kept on rt so the later load and store act on the same row.
				rt.setID(pdRouteTransaction.create(rt));
			}
			catch (Exception ex) {
				writeError("Error occurred while creating RouteTransaction for SCAN_GARMENT_REPLACE_ITEM ", ex);
				// A failed create only skips this DTO; the remaining transactions in the list are
				// still imported.
				continue;
			}
			if (rt.getApprovalStatus() == 0) { // skip further processing
				continue;
			}
			// The smart-barcode unique item is created before the generic replacement processing
			// runs on the stored transaction.
			createUniqueItemForSmartBarcodeReplacedItems(rt, garmentTrans, scanProcedures);
			// now do the normal part for a replacement
			processScanGarmentReplacement(rt);
			// The row is reloaded after processing so the store that follows does not write back
			// stale in-memory values, only adding the processed timestamp.
			pdRouteTransaction.load(rt);
			rt.setProcessedTimestamp(nowTS);
			pdRouteTransaction.store(rt);
		}
	}

	/**
	 * True only when smart barcodes are enabled and the code is exactly ten digits: "0123456789"
	 * matches, while nine digits, eleven digits or any letter do not. When hasSmartBarcodes is
	 * false the regex is never evaluated.
	 */
	private boolean isSmartBarcodeFormat(String idCode) {
		return hasSmartBarcodes && idCode.matches("\\d{10}");
	}

	private void processScanGarmentReplacement(RouteTransaction rt) throws ServerArchipelException {
		RouteOrderTransactionProcessing routeOrderTransProcessing = Main.getBean(RouteOrderTransactionProcessing.class);
		// An empty string means processing succeeded; any other message is logged as an error
		// rather than thrown, so the batch continues.
		String msgProcessingScanGarment = routeOrderTransProcessing.processScanGarmentReplaceTrans(rt, settingActivateReplacementFlag);
		if (!msgProcessingScanGarment.equals("")) {
			writeError(msgProcessingScanGarment);
		}
	}

	private void createUniqueItemForSmartBarcodeReplacedItems(RouteTransaction rt, TransactionDTO garmentTrans, ScanProcedures scanProcedures) throws ServerArchipelException {
		if (isSmartBarcodeFormat(rt.getStringValue1())) {
			UniqueItemNonPool uinp = Main.getBean(RAMobileSmartBarcodeHelper.class).createUniqueItemNonPool(rt, garmentTrans, false);
			UniqueItemFixedInfo uifi = Main.getBean(RAMobileSmartBarcodeHelper.class).createUniqueItemFixedInfo(rt, garmentTrans, uinp);
			uinp.setUniqueItemFixedInfo(uifi);
			// The new item's ID must be set here because the flag, the scan and the
			// wearer-inventory update below all refer to it.
			uinp.setID(pdUniqueItem.create(uinp));
			// Once the unique item exists, one non-unique item is removed from the same wearer
			// inventory.
			pdNonUniqueItem.deleteOneNonUniqueItemForWearerInventory(uinp.getWearerInventory().getID());
			addAutomaticFlag(rt, uinp);
			Main.getBean(RAMobileSmartBarcodeHelper.class).createScanForSmartBarcodeItem(rt, garmentTrans, uinp);
			// The wearer inventory is touched only when routeReturnItemReduction is 0.
			if (routeReturnItemReduction == 0) {
				createOrUpdateWearerInventory(garmentTrans, scanProcedures, uinp);
			}
		}
	}

	private void addAutomaticFlag(RouteTransaction rt, UniqueItem ui) throws ServerArchipelException {
		// Looks up the automatic flag for event type 4; a result of 0 or less adds no flag.
		long flagID = pdAutomaticFlag.getFlagIDForEventType(4);
		if (flagID > 0L) {
			long time = System.currentTimeMillis();
			// The flag is dated with the transaction's dateValue1 when present, otherwise with
			// today.
			pdUniqueItemFlag.addUniqueItemFlagRA(ui.getID(), flagID, rt.getDateValue1() != null ? rt.getDateValue1() : new Date(time), "");
		}
	}

	private void createOrUpdateWearerInventory(TransactionDTO scanReplaceItemTrans, ScanProcedures scanProcedures, UniqueItem ui) throws ServerArchipelException {
		java.sql.Date currentDate = new java.sql.Date(System.currentTimeMillis());
		// Only non-pool items linked to a wearer inventory are handled; other items leave the
		// inventory unchanged.
		if (ui instanceof UniqueItemNonPool && ((UniqueItemNonPool) ui).getWearerInventory() != null) {
			long custID = HelperService.getIDByCode("STOP", "STOP_ID", "CUSTOMER_LINK_ID", scanReplaceItemTrans.getStopID());
			// The customer comes from the stop's CUSTOMER_LINK_ID, and a missing finishing method
			// is passed as -1.
			ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomerForResValue(currentDate, custID, ui.getProduct()
					.getID(), ui.getSizeDefinition().getID(), ui.getFinishingMethod() == null ? -1L : ui.getFinishingMethod().getID());
			scanProcedures.createOrUpdateWearerInventory(ui, plpc.getID(), 2, currentDate);
		}
	}
}
