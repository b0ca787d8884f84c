package obvatia.bl.scan;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerExtraInfo;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.garment.IPDProductSortGroup;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.dto.DTOCodeDouble;
import obvatia.dto.DTONumber;
import obvatia.dto.customer.DTORouteDeliveryDateInfo;
import obvatia.dto.scan.DTORouteTransactionInfoRouteReturns;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.SmartBarcodeUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * WebClient Module: <b>Route Returns Real-time Operations</b>
 * 
 * Support processing of the following steps:
 * <ul>
 * <li>When garment ID is scanned, validate it and prepare the RouteReturnsPO </li>
 * <li>When smart barcode, without associated UI, is scanned, validate it and prepare the RouteReturnsPO </li>
 * <li>Validate and build new UI when smart barcode is scanned and finish scan processing </li>
 * <li>Execute the selection steps for a smart barcode
 * and call the functionality to create a UI </li>
 * <li>Complete route and update return status of RouteControl </li>
 * </ul>
 * 
 * 
 */
@Service
@Scope("prototype")
public class RouteReturnsProcedures implements MethodObject {

	/** Current session */
	private Session session;

	/** Resource */
	private ABSResourceBundle res;

	/** Flag for the merchandise buyout charge module */
	private boolean hasMERCHANDISEBUYOUTCHARGE;

	/** Setting for reason code for creating smart barcodes */
	private String ssREASONCODEFORCREATESBC;

	/** Service for unique item scan operations */
	private ScanService scanService;

	// Persistence delegates
	/** PD for UniqueItem scan directly from db */
	private IPDUniqueItem pdUniqueItem;
	/** UniqueIdConfiguration scan directly from db */
	private IPDUniqueIdConfiguration pdUniqueIdConfiguration;
	/** RouteTransaction scan directly from db */
	private IPDRouteTransaction pdRouteTransaction;
	/** RouteControl scan directly from db */
	private IPDRouteControl pdRouteControl;
	/** Stop scan directly from db */
	private IPDStop pdStop;
	/** PD for ProductListPerCustomer scan directly from db */
	private IPDProductListPerCustomer pdProductListPerCustomer;
	/** SizeDefinition scan directly from db */
	private IPDSizeDefinition pdSizeDefinition;
	/** Route scan directly from db */
	private IPDRoute pdRoute;
	/** PD for WearerEmployment scan directly from db */
	private IPDWearerEmployment pdWearerEmployment;
	/** Service for wearer inventory scan directly from db */
	private IPDWearerInventory pdWearerInventory;
	/** UniqueItemNonPool scan directly from db */
	private IPDUniqueItemNonPool pdUniqueItemNonPool;
	/** Customer scan directly from db */
	private IPDCustomer pdCustomer;
	/** Product scan directly from db */
	private IPDProduct pdProduct;
	/** ReasonCode scan directly from db */
	private IPDReasonCode pdReasonCode;
	/** Scan scan directly from db */
	private IPDScan pdScan;
	/** NonUniqueItem scan directly from db */
	private IPDNonUniqueItem pdNonUniqueItem;
	/** ProductSortGroup scan directly from db */
	private IPDProductSortGroup pdProductSortGroup;
	/** CustomerExtraInfo scan directly from db */
	private IPDCustomerExtraInfo pdCustomerExtraInfo;
	/** QualityGrade scan directly from db */
	private IPDQualityGrade pdQualityGrade;

	/**
	 * Default constructor
	 */
	public RouteReturnsProcedures() throws ServerArchipelException {
		// The session and resource bundle are captured at construction. With prototype scope, each
		// instance stays bound to the session and language that were current when it was created.
		session = AppServer.getCurrentSession();
		res = ABSResourceBundle.getBundle("WebClient_RouteReturns_Res", ABSUtil.getLocale(session.getCurrentLanguage().getCode()));
	}

	@PostConstruct
	public void initialize() throws ServerArchipelException {
		// Module flag and setting are read once per instance; later setting changes are not seen
		// by this instance.
		hasMERCHANDISEBUYOUTCHARGE = AppServer.getInstance().hasModule("MERCHANDISEBUYOUTCHARGE");
		ssREASONCODEFORCREATESBC = AppServer.getInstance().getStringSettingValue(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), "REASONCODEFORCREATESBC");
	}
	
	/**
	 * Validate the garment IDs when scan it
	 * 
	 * @param idCode - barcode
	 * @param routeControlId - id of route control
	 * @param routeDate - selected date for returns
	 * @return RouteReturnsPO object containing a flag regarding the scan operation and data if garment is scanned on other route
	 * @throws ServerArchipelException
	 */
	public RouteReturnsPO getAndValidateUniqueItemForScan(String idCode, long routeControlId, Date routeDate) throws ServerArchipelException {
		// Check the id code
		checkUniqueIdConfiguration(idCode);
		// Check for the UI
		UniqueItem ui = getUniqueItemForScan(idCode);
		// Validate the UI
		return validateUniqueItem(ui, idCode, routeControlId, routeDate);
	}

	/**
	 * Validate the smart barcodes when scan it
	 * 
	 * @param idCode - barcode
	 * @param routeControlId - id of route control
	 * @param routeDate - selected date for returns
	 * @return RouteReturnsPO object containing a flag regarding the scan operation and data if smart barcode is scanned on other route
	 * @throws ServerArchipelException
	 */
	public RouteReturnsPO getAndValidateSmartBarcodeForScan(String idCode, long routeControlId, Date routeDate) throws ServerArchipelException {
		// Check the id code
		checkUniqueIdConfiguration(idCode);
		// Check for the UI associated to the smart barcode
		UniqueItem ui = getUniqueItemForSmartBarcodeScan(idCode);
		RouteReturnsPO routeReturnsPO = null;
		// If no UI is associated
		if (ui == null) {
			// Validate the non existing smart barcode
			routeReturnsPO = validateNonExistingSmartBarcode(idCode, routeControlId);
		} else {
			// Validate the existing smart barcode
			routeReturnsPO = validateExistingSmartBarcode(ui, idCode, routeControlId, routeDate);
		}
		return routeReturnsPO;
	}

	/**
	 * Check the validation of id code for current bu
	 * 
	 * @param idCode
	 * @throws ServerArchipelException
	 */
	private void checkUniqueIdConfiguration(String idCode) throws ServerArchipelException {
		// Rejects an ID code with no matching configuration for the current business unit, before
		// any item lookup.
		if (pdUniqueIdConfiguration.getMatchedConfigurationForIDCode(session.getCurrentBusinessUnit().getID(), 1, idCode) == null) {
			throw new ServerArchipelException(MessageFormat.format(res.getString("msgInvalidIdCode"), idCode));
		}
	}

	/**
	 * Get the UI for scan
	 * 
	 * @param idCode
	 * @return
	 * @throws ServerArchipelException
	 */
	private UniqueItem getUniqueItemForScan(String idCode) throws ServerArchipelException {
		// -1 means not found; loadUniqueItemForScan returns null for IDs of 0 or less, which
		// validation reports as not found.
		long itemID = -1;
		// Without checking on BU, only if over all garments IDs is not switched on
		boolean checkOnBU = !AppServer.getInstance().isDatabaseSettingsOverAllUniqueGarmentID();
		itemID = pdUniqueItem.getUniqueItemID(idCode, checkOnBU);
		// If not found
		if (itemID == -1) {
			// Load UI for secondary info with exception if not found
			UniqueItem ui = pdUniqueItem.getUniqueItemByIDCodeCheckForORBU(session.getCurrentBusinessUnit().getID(), idCode, true, false, false, false);
			itemID = ui.getID();
		}
		return loadUniqueItemForScan(itemID);
	}

	/**
	 * Build the uinp for scan
	 * 
	 * @param itemID
	 * @return
	 * @throws ServerArchipelException
	 */
	private UniqueItem loadUniqueItemForScan(long itemID) throws ServerArchipelException {
		if (itemID > 0) {
			return scanService.getUniqueItem(itemID);
		}
		return null;
	}

	/**
	 * Get the UI associated with the smart barcode
	 * 
	 * @param idCode
	 * @return
	 * @throws ServerArchipelException
	 */
	private UniqueItem getUniqueItemForSmartBarcodeScan(String idCode) throws ServerArchipelException {
		// When several UIs share the smart barcode, the one with the lowest sequence is used. A
		// null result sends the scan down the new-barcode path.
		long itemID = pdUniqueItem.getUniqueItemIdWithMinimumSequence(idCode);
		return loadUniqueItemForScan(itemID);
	}

	/**
	 * Validate the Unique Item returned after the scan. Prepare the UI for
	 * return or set the error message.<br>
	 * 
	 * In addition, populate the RouteReturnsPO with the needed information<br>
	 * Make validations for:
	 * 
	 * <ul>
	 * <li>Not found UI</li>
	 * <li>UI that isn't nonpool</li>
	 * <li>Non pooled belong to other BU</li>
	 * <li>Status is other than (20, 30, 70)</li>
	 * <li>Already processed on this route</li>
	 * <li>Already scanned on another route</li>
	 * <li>Customer owned nonpooled</li>
	 * </ul>
	 * 
	 * @param ui - UniqueItem object
	 * @param idCode - id of the current scanned item
	 * @param routeControlId - routeControlId of route return screen
	 * @param routeDate - selected date for returns
	 * @throws ServerArchipelException
	 */
	private RouteReturnsPO validateUniqueItem(UniqueItem ui, String idCode, long routeControlId, Date routeDate) throws ServerArchipelException {
		// Do simple validations of the UI object
		if (ui == null) {
			throw new ServerArchipelException(MessageFormat.format(res.getString("msgIdCodeNotFound"), idCode));
		} else if (!(ui instanceof UniqueItemNonPool)) {
			throw new ServerArchipelException(res.getString("msgNotAGarment"));
		}

		// The business unit check is reached only for non-pool UIs.
		if (ui.getBusinessUnit().getID() != session.getCurrentBusinessUnit().getID()) {
			String buCode = ui.getBusinessUnit().getCode();
			String buDesc = ui.getBusinessUnit().getDescription();
			throw new ServerArchipelException(MessageFormat.format(res.getString("msgItemBelongsToBusiness"), idCode, buCode, buDesc));
		}

		// Check for accepted statuses
		checkForStatus(ui);

		// Check if a PN is created for return
		long inProgressPNLinked = pdUniqueItem.getPackingNoteInProgressForUniqueItem(ui.getID());

		// Any non-zero value is the linked packing note, which is shown in the message.
		if (inProgressPNLinked != 0) {
			throw new ServerArchipelException(MessageFormat.format(res.getString("msgItemStillConnected"), inProgressPNLinked));
		}

		// Customer owned garments are not accepted
		if (ui.isCustomerOwned()) {
			throw new ServerArchipelException(res.getString("msgItemCustomerOwned"));
		}

		// Continue with checks on route control
		RouteReturnsPO routeReturnsPO = checksOnRouteTransactionForUniqueItem(ui, routeControlId);

		// Additional check for MBYO
		checkForMBYO(routeReturnsPO);

		// Check if the UI is expected for return with WEARERINVENTORY.REMAININGQTY
		checkItemsExpectedForReturnOnWearerInventory(ui, routeDate, routeReturnsPO);

		return routeReturnsPO;
	}

	/**
	 * Check if the UI is expected for return with WEARERINVENTORY.REMAININGQTY
	 * 
	 * @param ui - associated UI
	 * @param routeDate - selected date for returns
	 * @param routeReturnsPO - populated with data so far RouteReturnsPO
	 * @throws ServerArchipelException
	 */
	private void checkItemsExpectedForReturnOnWearerInventory(UniqueItem ui, Date routeDate, RouteReturnsPO routeReturnsPO) throws ServerArchipelException {
		// The wearer-inventory check is skipped for items already scanned in RA on this route. The
		// cast depends on callers having verified the UI is a UniqueItemNonPool.
		if (!routeReturnsPO.isScannedInRA()  && !pdWearerInventory.checkItemsExpectedForReturnOnWearerInventory(((UniqueItemNonPool) ui).getWearerInventory().getID(), routeDate)) {
			throw new ServerArchipelException((res.getString("msgItemNotExpectedForReturn")));
		}
	}

	/**
	 * To check if a UI could be processes with the specific status
	 * 
	 * @param ui - UI from scan
	 * @throws ServerArchipelException
	 */
	public void checkForStatus(UniqueItem ui) throws ServerArchipelException {
		// Only status codes "20", "30" and "70" are accepted. A missing status or a missing code
		// is rejected as well.
		if (ui.getStatus() == null || ui.getStatus().getCode() == null || !
				(ui.getStatus().getCode().equals("20") || ui.getStatus().getCode().equals("30") || ui.getStatus().getCode().equals("70"))
				) {
			// Falls back to the factory description when no description exists for the session
			// language.
			String statusDesc = ui.getStatus() == null ? "" : (ui.getStatus().getDescription(session.getCurrentLanguage()) == null) ? 
					ui.getStatus().getFactoryDescription() : ui.getStatus().getDescription(session.getCurrentLanguage()).getDescription();
			throw new ServerArchipelException(MessageFormat.format(res.getString("msgGarmentNotAccepted"), statusDesc));
		}
	}

	/**
	 * Checks on the "RouteTransaction" and preparation of data
	 * 
	 * @param ui - UI under process
	 * @param routeControlId - current route id
	 * @return populated RouteReturnsPO
	 * @throws ServerArchipelException
	 */
	private RouteReturnsPO checksOnRouteTransactionForUniqueItem(UniqueItem ui, long routeControlId) throws ServerArchipelException {
		// The PO is created before the route checks, which fill in the transaction ID, RA flag or
		// stop.
		RouteReturnsPO routeReturnsPO = new RouteReturnsPO((UniqueItemNonPool) ui);

		DTORouteTransactionInfoRouteReturns routeTransactionForCurrentRouteControl = pdRouteTransaction.getRouteTransactionInfoForReturnForRouteControl(ui.getID(), routeControlId);
		if (routeTransactionForCurrentRouteControl != null) {

			// If already processed for this RouteControl
			if (routeTransactionForCurrentRouteControl.getNumberValue3() > 0) {
				// A positive NumberValue3 means the item was already processed on this route. A
				// value of 1 gives the "ragged" message and any other positive value gives the
				// "stock" message.
				throw new ServerArchipelException(prepareErrorMessageWhenProcessedOnCurrentRoute(routeTransactionForCurrentRouteControl.getNumberValue3()));
			}

			// If already scanned for this RouteControl, but not processed
			// Set this to the transaction object
			routeReturnsPO.setRouteTransactionId(routeTransactionForCurrentRouteControl.getRouteTransactionId());
			// Scanned in RA when NumberValue2 is 0
			routeReturnsPO.setScannedInRA(0 == routeTransactionForCurrentRouteControl.getNumberValue2());

		} else {
			// If not scanned for this RouteControl
			DTORouteTransactionInfoRouteReturns routeTransactionInfo = pdRouteTransaction.getRouteTransactionInfoForReturn(ui.getID());
			// If scanned at other route
			if (routeTransactionInfo != null && routeTransactionInfo.getNumberValue3() > 0) {
				// A processed transaction on another route blocks the scan. An unprocessed one
				// elsewhere does not, and falls through to the customer check.
				throw new ServerArchipelException(prepareErrorMessageWhenScannedOnAnotherRoute(routeTransactionInfo.getRouteControlId()));
			} else {
				if (!checksAndPreparationsWhenNotScannedOnThisRoute(ui, routeControlId, routeReturnsPO)) {
					throw new ServerArchipelException(res.getString("msgCustomerNotFoundOnRoute"));
				}
			}

		}
		return routeReturnsPO;
	}

	/**
	 * Prepare error message when item is already processed on the current route
	 * 
	 * @param numberValue3
	 * @return
	 */
	private String prepareErrorMessageWhenProcessedOnCurrentRoute(int numberValue3) {
		return numberValue3 == 1 ? res.getString("msgItemAlreadyProcessedRagged") : res.getString("msgItemAlreadyProcessedStock");
	}

	/**
	 * Additional checks and preparations for the regular id case
	 * 
	 * @param ui
	 * @param routeControlId
	 * @param routeReturnsPO
	 * @return
	 * @throws ServerArchipelException
	 */
	private boolean checksAndPreparationsWhenNotScannedOnThisRoute(UniqueItem ui, long routeControlId, RouteReturnsPO routeReturnsPO) throws ServerArchipelException {
		// When the customer has several stops on the route, the first stop returned is used for
		// adding the item.
		ArrayList<Stop> stopsForCustomerInRouteControl = pdStop.getStopsForCustomerInRouteControl(ui.getCustomer().getID(), routeControlId, true);
		if (!ABSUtil.isEmpty(stopsForCustomerInRouteControl)) {
			// Provide data for possible adding to route after the transaction
			routeReturnsPO.setStopIdForAddingItemToRoute(stopsForCustomerInRouteControl.get(0).getID());
			return true;
		}
		return false;
	}

	private void checkForMBYO(RouteReturnsPO routeReturnsPO) throws ServerArchipelException {
		UniqueItemNonPool ui = routeReturnsPO.getUniqueItemNonPool();
		// Applies only with the module on and either a known finishing method or an unsaved item
		// (ID <= 0). Existing items without a finishing method are not checked.
		if (hasMERCHANDISEBUYOUTCHARGE && (ui.getFinishingMethod() != null ||  ui.getID() <= 0)) {
			// Check if MBYO charges applies
			// For new items, take the customer from smart barcode
			long customerId = ui.getCustomer() != null ? ui.getCustomer().getID() : routeReturnsPO.getCustomerIdForSmartBarcode();
			if (!pdCustomerExtraInfo.isCustomerUsingMerchandiseBuyoutCharge(customerId)) {
				return;
			}
			// Size and finishing method are filled only for new smart-barcode items; existing UIs
			// keep their stored values.
			if (ui.getID() <= 0) {
				// Don't fill for regular items, that are not smart barcodes
				fillSizeAndFinishingMethod(ui);
			}
			// The price list is looked up for today's date, not the selected return date.
			Date today = new Date(System.currentTimeMillis());
			ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomerBasicInfo(today, customerId, ui.getProduct().getID(), ui.getSizeDefinition().getID(),
					ui.getFinishingMethod().getID(), true);
			if (plpc == null) {
				// If no entry exists for the exact size, the size-star entry is tried.
				long sizeStarID = pdSizeDefinition.getSizeStarID();
				plpc = pdProductListPerCustomer.getProductListPerCustomerBasicInfo(today, customerId, ui.getProduct().getID(),  sizeStarID, ui.getFinishingMethod().getID(), true);
			}
			// Only an AllowReturnToStock value of 4 blocks the return; no entry at all allows it.
			if (plpc != null && plpc.getAllowReturnToStock() == 4) {
				throw new ServerArchipelException(res.getString("msgMBYO"));
			}
		}
	}

	/**
	 * Validate a smart barcode that already has an associated UI. Checks the
	 * route transactions for the current route and for other routes, and
	 * checks for duplicate smart barcodes with a different setup.
	 * 
	 * @param ui
	 * @param idCode
	 * @param routeControlId
	 * @param routeDate
	 * @return
	 * @throws ServerArchipelException
	 */
	private RouteReturnsPO validateExistingSmartBarcode(UniqueItem ui, String idCode, long routeControlId, Date routeDate) throws ServerArchipelException {

		if (!(ui instanceof UniqueItemNonPool)) {
			throw new ServerArchipelException(res.getString("msgNotAGarment"));
		}
		RouteReturnsPO routeReturnsPO = new RouteReturnsPO((UniqueItemNonPool) ui);

		// The smart barcode is matched on this route by ID code, not by the UI ID.
		DTORouteTransactionInfoRouteReturns uiDtoForCurrentRouteControl = pdRouteTransaction.getFirstUniqueItemIdForRoute(idCode, routeControlId);
		// if smart barcodes is already scanned for route
		if (uiDtoForCurrentRouteControl != null) {
			// Process it anyway and exit
			if (uiDtoForCurrentRouteControl.getNumberValue3() > 0) {
				// Already processed, so handle it as a new item
				routeReturnsPO.getUniqueItemNonPool().setID(-1L);
				// A transaction for this barcode on this route is already processed. The ID is set
				// to -1 so that processUniqueItemForScan creates a fresh UI for the barcode
				// instead of reusing the old one.
				routeReturnsPO.setFlag(2);
				return routeReturnsPO;
			}
			// Set id
			if (ui.getID() != uiDtoForCurrentRouteControl.getUniqueItemId()) {
				// The route transaction can point to a different UI than the minimum-sequence one
				// loaded by the caller. The PO is switched to the UI actually referenced on this
				// route.
				ui = loadUniqueItemForScan(uiDtoForCurrentRouteControl.getUniqueItemId());
				routeReturnsPO.setUniqueItemNonPool((UniqueItemNonPool) ui);
			}

			// Set this to the RouteTransaction object
			routeReturnsPO.setRouteTransactionId(uiDtoForCurrentRouteControl.getRouteTransactionId());
			// Scanned in RA when NumberValue2 is 0
			routeReturnsPO.setScannedInRA(0 == uiDtoForCurrentRouteControl.getNumberValue2());
		} else {
			DTORouteTransactionInfoRouteReturns routeTransactionInfo = pdRouteTransaction.getRouteTransactionInfoForReturnForPrimaryID(idCode);

			// For smart barcodes, also check if scanned a routetransaction that
			// is processed
			if (routeTransactionInfo != null && routeTransactionInfo.getNumberValue3() > 0) {
				// if smartbarcode is already processed, and the customer is on this route
				if (checksAndPreparationsWhenNotScannedOnThisRoute(ui, routeControlId, routeReturnsPO)) {
					// Process it anyway and exit
					routeReturnsPO.getUniqueItemNonPool().setID(-1L);
					// The barcode was processed on another route, but its customer has a stop on
					// this route, so it is handled as a new item (ID -1, flag 2). The stop ID was
					// filled by the check above.
					routeReturnsPO.setFlag(2);
					return routeReturnsPO;
				} else {
					throw new ServerArchipelException(prepareErrorMessageWhenScannedOnAnotherRoute(routeTransactionInfo.getRouteControlId()));
				}
			} else {

				// Switches to the UI referenced by the unprocessed transaction when it differs
				// from the one loaded.
				if (routeTransactionInfo != null && ui.getID() != routeTransactionInfo.getUniqueItemId()) {
					ui = loadUniqueItemForScan(routeTransactionInfo.getUniqueItemId());
					routeReturnsPO.setUniqueItemNonPool((UniqueItemNonPool) ui);

				}
				if (!checksAndPreparationsWhenNotScannedOnThisRoute(ui, routeControlId, routeReturnsPO)) {
					throw new ServerArchipelException(res.getString("msgCustomerNotFoundOnRoute"));
				}

				// If it is a new UI, check if the it is expected for return with
				// WEARERINVENTORY.REMAININGQTY
				if (routeTransactionInfo == null) {
					// The wearer-inventory expectation is checked only when the barcode has no
					// route transaction at all.
					checkItemsExpectedForReturnOnWearerInventory(ui, routeDate, routeReturnsPO);
				}
			}
		}

		// Runs for every path that does not return early. When duplicates exist, it overrides the
		// PO with ID -1 and flag 3 so the user must choose the UI.
		checkForDuplicateSmartBarcodesWithDifferentSetup(routeReturnsPO, idCode);

		// Continue with processing
		return routeReturnsPO;
	}

	/**
	 * Check if there are duplicate smart barcodes, with the same data, but
	 * different config
	 * 
	 * @param routeReturnsPO
	 * @param idCode
	 * @throws ServerArchipelException
	 */
	private void checkForDuplicateSmartBarcodesWithDifferentSetup(RouteReturnsPO routeReturnsPO, String idCode) throws ServerArchipelException {
		List<Long> duplicateUniqueItemsIDs = pdUniqueItem.getDuplicateSmartBarcodesWithDifferentSetup(idCode);
		if (!duplicateUniqueItemsIDs.isEmpty()) {
			// Duplicated IDs are found, UI has to be selected from user
			routeReturnsPO.getUniqueItemNonPool().setID(-1L);
			routeReturnsPO.setFlag(3);
			// The selection list holds the details of each duplicate for the user to choose from.
			routeReturnsPO.setSmartBarcodeSelectionList(pdUniqueItem.getInfoForDuplicateSmartBarcodesWithDifferentSetup(duplicateUniqueItemsIDs));
		}
	}

	/**
	 * Validate the Non Existing SmartBarcode. Prepare the UI for return or set
	 * the error message.
	 * 
	 * @param idCode - id of the current scanned item
	 * @param routeControlId - current route id
	 * @return
	 * @throws ServerArchipelException
	 */
	private RouteReturnsPO validateNonExistingSmartBarcode(String idCode, long routeControlId) throws ServerArchipelException {

		UniqueItemNonPool ui = new UniqueItemNonPool();
		ui.setPrimaryID(idCode);

		// Load route number and day of the current route control
		DTONumber routeNumberAndDay = pdRoute.getRouteNumberAndDay(routeControlId);
		if (routeNumberAndDay == null) {
			throw new ServerArchipelException(res.getString("msgRouteInfoNotFound"));
		}

		RouteReturnsPO routeReturnsPO = new RouteReturnsPO(ui);
		// Flag 1 marks a smart barcode with no UI yet; the UI is built later by
		// validateAndBuildUI.
		routeReturnsPO.setFlag(1);
		// If route number or route day differ from the smart barcode, look up the
		// customer and check that it is on the current route
		int routeNumberFromSmartBarcode = SmartBarcodeUtils.getRouteNumber(idCode);
		// The DTO's ID is compared as the route number and its Number as the route day. When both
		// match the barcode, no customer is resolved here and validateAndBuildUI later resolves it
		// by sort sequence.
		if (routeNumberAndDay.getID() != routeNumberFromSmartBarcode || !SmartBarcodeUtils.validateRouteDay(idCode, routeNumberAndDay.getNumber())) {
			// Get the customer ID if avaliable for the code
			long customerId = getCustomerForSmartBarcode(idCode);
			// A customer ID of 0 or less means no matching customer; several matches already threw
			// inside the lookup.
			if (customerId <= 0) {
				throw new ServerArchipelException(res.getString("msgNotScannedForRouteAndDay"));
			}
			ArrayList<Stop> stopsForCustomerInRouteControl = pdStop.getStopsForCustomerInRouteControl(customerId, routeControlId, true);
			if (!ABSUtil.isEmpty(stopsForCustomerInRouteControl)) {
				// Provide data for possible adding to route after the transaction
				routeReturnsPO.setStopIdForAddingItemToRoute(stopsForCustomerInRouteControl.get(0).getID());
				// Storing the customer lets validateAndBuildUI skip the sort-sequence lookup.
				routeReturnsPO.setCustomerIdForSmartBarcode(customerId);
			} else {
				throw new ServerArchipelException(res.getString("msgNotScannedForRouteAndDay"));
			}
		}
		return routeReturnsPO;
	}

	/**
	 * Check existence of the garments for the smart barcode, and configure for creating new custom ui object.
	 * 
	 * @param routeReturnsPO - data from the cuerrent scan
	 * @param routeControlId - control control of route returns screen
	 * @param routeDate - selected date for returns
	 * @return Modified po
	 * @throws ServerArchipelException
	 */
	public RouteReturnsPO validateAndBuildUI(RouteReturnsPO routeReturnsPO, long routeControlId, Date routeDate) throws ServerArchipelException {
		long customerId = -1;
		// If the customer is already resolved, use it
		if (routeReturnsPO.getCustomerIdForSmartBarcode() > 0) {
			customerId = routeReturnsPO.getCustomerIdForSmartBarcode();
		} else {
			// Otherwise resolve it by the sort sequence on the route control
			customerId = getCustomerForSmartBarcodeAndRouteControl(routeReturnsPO.getUniqueItemNonPool().getPrimaryID(), routeControlId);
			routeReturnsPO.setCustomerIdForSmartBarcode(customerId);
		}

		return selectWearerEmployment(routeReturnsPO, customerId, routeControlId, routeDate);
	}

	/**
	 * Get customer for the smart barcode 
	 * 
	 * @param idCode
	 * @param routeControlId
	 * @return
	 * @throws ServerArchipelException
	 */
	private long getCustomerForSmartBarcodeAndRouteControl(String idCode, long routeControlId) throws ServerArchipelException {
		// Exactly one customer on the route must have the barcode's sort sequence.
		List<Long> foundCustomers = pdStop.getCustomerBySortSequence(routeControlId, SmartBarcodeUtils.getSortSequence(idCode));
		if (foundCustomers.isEmpty()) {
			throw new ServerArchipelException(res.getString("msgCustomerNotFound"));
		} else if (foundCustomers.size() > 1) {
			// Multiple customers with the same sort sequence on the route
			throw new ServerArchipelException(res.getString("msgMultipleCustomersFound"));
		} else {
			return foundCustomers.get(0);
		}
	}

	/**
	 * Get the customer which scanned smart barcode is for scanned route number and day
	 * 
	 * @param idCode
	 * @return
	 * @throws ServerArchipelException
	 */
	public long getCustomerForSmartBarcode(String idCode) throws ServerArchipelException {
		// Route number and sort sequence alone can match several rows, so rows are filtered by
		// route day and deduplicated. Returns -1 when nothing matches and throws when more than
		// one remains.
		List<DTONumber> possibleRoutesAndCustomers = pdRoute.getRouteInfoForRouteNumberAndSortSequence(SmartBarcodeUtils.getRouteNumber(idCode), SmartBarcodeUtils.getSortSequence(idCode));
		// There are possible duplicates here, as we don't have a unique result for route day
		// filter on day and group them to remove duplicates
		List<DTONumber> foundRoutesAndCustomers = possibleRoutesAndCustomers.stream().filter(dto -> SmartBarcodeUtils.validateRouteDay(idCode, dto.getNumber())).distinct()
				.collect(Collectors.toList());

		// Get the customer ID if only one
		long customerId = -1;
		if (foundRoutesAndCustomers.size() == 1) {
			customerId = foundRoutesAndCustomers.get(0).getID();
		} else if (foundRoutesAndCustomers.size() > 1) {
			throw new ServerArchipelException(res.getString("msgMultipleCustomersFound"));
		}
		return customerId;
	}

	/**
	 * Activate the dialog for wearers
	 * 
	 * @param routeReturnsPO
	 * @param customerID
	 * @param routeControlID
	 * @param routeDate
	 * @return
	 * @throws ServerArchipelException
	 */
	private RouteReturnsPO selectWearerEmployment(RouteReturnsPO routeReturnsPO, long customerID, long routeControlID, Date routeDate) throws ServerArchipelException {
		// Selection chain is wearer, then product, then size. Each step advances automatically
		// when there is exactly one candidate. Otherwise it stores the candidates and the step on
		// the PO and returns, and the caller calls the next public step after the user chooses.
		UniqueItemNonPool ui = routeReturnsPO.getUniqueItemNonPool();
		String idCode = ui.getPrimaryID();
		String lockerNumber = SmartBarcodeUtils.getLockerNumber(idCode);
		String productSortGroupCode = SmartBarcodeUtils.getProductSortGroupCode(idCode);

		List<DTOCodeDouble> wearerEmployments = pdWearerEmployment.getWearerEmploymentsForLockerAndProductSortGroup(customerID, lockerNumber,
				productSortGroupCode, routeDate);
		// The error names the locker and the product sort group description taken from the
		// barcode.
		if (ABSUtil.isEmpty(wearerEmployments)) {
			throw new ServerArchipelException(
					MessageFormat.format(res.getString("msgWearerNotFound2"), lockerNumber, pdProductSortGroup.getDescriptionByCode(productSortGroupCode)));
		}
		if (wearerEmployments.size() == 1) {
			// Stay with this wearer and continue the flow
			ui.setWearerEmployment(new WearerEmployment(wearerEmployments.get(0).getID()));
			routeReturnsPO = selectWearerInventoryProduct(routeReturnsPO, routeControlID, routeDate);
		} else {
			// Select the wearer
			routeReturnsPO.setSelectionList(wearerEmployments);
			routeReturnsPO.setCurrentSelectionStep(SmartBarcodeUtils.SelectionSteps.SELECT_WEARER_EMPLOYMENT);
		}
		return routeReturnsPO;
	}

	/**
	 * Continue with wearer inventory product selections
	 * 
	 * @param routeReturnsPO - adapter object
	 * @param routeControlID - id of route control
	 * @param routeDate - selected date for return
	 * @return routeReturnsPO - modified
	 * @throws ServerArchipelException
	 */
	public RouteReturnsPO selectWearerInventoryProduct(RouteReturnsPO routeReturnsPO, long routeControlID, Date routeDate) throws ServerArchipelException {
		UniqueItemNonPool ui = routeReturnsPO.getUniqueItemNonPool();
		// Uses the wearer employment chosen in the previous step.
		List<DTOCodeDouble> wearerInventoryProducts = pdWearerInventory.getWearerInventoryProductsForProductSortGroup(ui.getWearerEmployment().getID(),
				SmartBarcodeUtils.getProductSortGroupCode(ui.getPrimaryID()), routeDate);
		if (ABSUtil.isEmpty(wearerInventoryProducts)) {
			throw new ServerArchipelException(res.getString("msgWearerInventoryNotFound"));
		}
		if (wearerInventoryProducts.size() == 1) {
			// Stay with this product and continue the flow
			ui.setProduct(new Product(wearerInventoryProducts.get(0).getID()));
			routeReturnsPO = selectWearerInventorySizeAndProcessSmartBarcode(routeReturnsPO, routeControlID, routeDate);
		} else {
			// Select the product
			routeReturnsPO.setSelectionList(wearerInventoryProducts);
			routeReturnsPO.setCurrentSelectionStep(SmartBarcodeUtils.SelectionSteps.SELECT_WEARER_INVENTORY_PRODUCT);
		}

		return routeReturnsPO;
	}

	/**
	 * Complete the chain with selections and finish with rest of the
	 * processing.
	 * 
	 * @param routeReturnsPO - adapter object
	 * @param routeControlID - id of route control
	 * @param routeDate - selected date for return
	 * @return routeReturnsPO - modified
	 * @throws ServerArchipelException
	 */
	public RouteReturnsPO selectWearerInventorySizeAndProcessSmartBarcode(RouteReturnsPO routeReturnsPO, long routeControlID, Date routeDate) throws ServerArchipelException {

		UniqueItemNonPool ui = routeReturnsPO.getUniqueItemNonPool();
		List<DTOCodeDouble> wearerInventories = pdWearerInventory.getWearerInventorySizesForProduct(ui.getWearerEmployment().getID(), ui.getProduct().getID(), routeDate);
		if (ABSUtil.isEmpty(wearerInventories)) {
			throw new ServerArchipelException(res.getString("msgWearerInventoryNotFound"));
		}
		if (wearerInventories.size() == 1) {
			// Stay with this product and continue the flow
			ui.setWearerInventory(new WearerInventory(wearerInventories.get(0).getID()));
			// Number2 carries the size definition ID as a double and is truncated to a long, so
			// 37.0 becomes size ID 37.
			ui.setSizeDefinition(new SizeDefinition((long)wearerInventories.get(0).getNumber2()));

			// Additional check for MBYO
			checkForMBYO(routeReturnsPO);

			// Continue here
			processNewSmartBarcodeForScan(routeReturnsPO, routeControlID);

			// Reset the selection, the process ends here
			routeReturnsPO.setSelectionList(null);
			// Clearing the step tells the caller that the chain is finished and the UI was
			// created.
			routeReturnsPO.setCurrentSelectionStep(null);
		} else {
			// Select the size
			routeReturnsPO.setSelectionList(wearerInventories);
			routeReturnsPO.setCurrentSelectionStep(SmartBarcodeUtils.SelectionSteps.SELECT_WEARER_INVENTORY_SIZE);
		}

		return routeReturnsPO;
	}

	/**
	 * Create the UI for a new smart barcode. Called after wearer inventory selection(s)
	 * and when processing a scan of a new smart barcode.<br>
	 * Removes one non-unique item from the wearer inventory.<br>
	 * Sets the stop id on the route if it is not provided yet.
	 * 
	 * @param routeReturnsPO
	 * @param routeControlID
	 * @throws ServerArchipelException
	 */
	private void processNewSmartBarcodeForScan(RouteReturnsPO routeReturnsPO, long routeControlID) throws ServerArchipelException {
		// Order matters: fill the fields, attach the fixed info, create, then reload through both
		// delegates to get the persisted state. The later stop lookup reads the customer from the
		// UI after these loads.
		UniqueItemNonPool uinp = routeReturnsPO.getUniqueItemNonPool();
		// FillUniqueItem
		fillUniqueItemNonPool(uinp);
		// FillFixedInfo
		UniqueItemFixedInfo uifi = createUniqueItemFixedInfo(uinp);
		uinp.setUniqueItemFixedInfo(uifi);

		// Create and load the new ui
		uinp.setID(pdUniqueItem.create(uinp));
		pdUniqueItem.load(uinp);
		pdUniqueItemNonPool.load(uinp);

		// Remove one non-unique item from the wearer inventory
		pdNonUniqueItem.deleteOneNonUniqueItemForWearerInventory(uinp.getWearerInventory().getID());

		// Get stop information if not provided before
		if (routeReturnsPO.getStopIdForAddingItemToRoute() <= 0) {
			// The lookup is only needed when validation found no stop. If the customer is still
			// not on the route, the stop ID stays unset and no route transaction is created later.
			ArrayList<Stop> stopsForCustomerInRouteControl = pdStop.getStopsForCustomerInRouteControl(uinp.getCustomer().getID(), routeControlID, true);
			if (!ABSUtil.isEmpty(stopsForCustomerInRouteControl)) {
				// Provide data for possible adding to route after the transaction
				routeReturnsPO.setStopIdForAddingItemToRoute(stopsForCustomerInRouteControl.get(0).getID());
			}
		}
	}

	/**
	 * Fill the uinp object
	 * 
	 * @param uinp - uinp, reference parameter
	 * @throws ServerArchipelException
	 */
	private void fillUniqueItemNonPool(UniqueItemNonPool uinp) throws ServerArchipelException {
		Timestamp nowTS = new Timestamp(System.currentTimeMillis());
		// The sequence is per primary ID and business unit, so repeated creations for one smart
		// barcode get distinct numbers. The minimum-sequence lookup used at scan time picks the
		// lowest one.
		uinp.setIdCodeSequenceNumber(pdUniqueItemNonPool.getNextIdCodeSequenceNumber(uinp.getPrimaryID(), session.getCurrentBusinessUnit().getID()));
		uinp.setStatusChangeDate(nowTS);
		uinp.setStayChangeDate(nowTS);
		uinp.setCustomerOwned(false);
		uinp.setBusinessUnit(session.getCurrentBusinessUnit());
		// Status "70" is one of the codes accepted by checkForStatus, so a UI created here passes
		// that check on later scans.
		uinp.setStatus(new Status(AppServer.getInstance().getStatusID("UI", "70", session.getLocale())));
		uinp.setStay(new Stay(AppServer.getInstance().getStayID(1, 45, session.getLocale())));
		// Needs the wearer inventory to be set already, because size and finishing method are read
		// from it.
		fillSizeAndFinishingMethod(uinp);
		uinp.setPoolItem(2);
		uinp.setStartRentFrom(0);
		uinp.setGarmentSequenceNumber(1);
	}

	/**
	 * Fill the size and finishing method
	 * 
	 * @param uinp - uinp, reference parameter
	 * @throws ServerArchipelException
	 */
	private void fillSizeAndFinishingMethod(UniqueItemNonPool uinp) throws ServerArchipelException {
		// If no size is known, both size and finishing method come from the wearer inventory. If
		// only the finishing method is missing, just that is loaded. Nothing is loaded when both
		// are present.
		if (uinp.getSizeDefinition() == null) {
			pdWearerInventory.loadProdSizeFmIDs(uinp.getWearerInventory());
			uinp.setSizeDefinition(uinp.getWearerInventory().getSizeDefinition());
			uinp.setFinishingMethod(uinp.getWearerInventory().getFinishingMethod());
		} else if (uinp.getFinishingMethod() == null) {
			pdWearerInventory.loadFmID(uinp.getWearerInventory());
			uinp.setFinishingMethod(uinp.getWearerInventory().getFinishingMethod());
		}
	}

	/**
	 * Fill the fixed info for new ui non pool
	 * 
	 * @param uinp
	 * @return
	 * @throws ServerArchipelException
	 */
	private UniqueItemFixedInfo createUniqueItemFixedInfo(UniqueItemNonPool uinp) throws ServerArchipelException {
		UniqueItemFixedInfo uifi = new UniqueItemFixedInfo();

		uifi.setPurchaseDate(new Date(System.currentTimeMillis()));
		uifi.setEndDateFullRent(ABSUtil.getABSMaxDate());

		uifi.setSupplier(new Supplier(pdProduct.getSupplierID(uinp.getProduct().getID())));
		uifi.setCurrency(new Currency(pdCustomer.getCustomerCurrencyByWearerEmployment( uinp.getWearerEmployment().getID())));
		// Throws when the reason code setting does not resolve to a reason code.
		uifi.setReasonCode(getReasonCodeForCreateSmartBarcode());

		uifi.setHistReplacementPriceFirstUse(0.0);
		uifi.setHistReplacementPriceLastUse(0.0);
		uifi.setFirstIssueDate(new Date(System.currentTimeMillis()));
		uifi.setLastIssueDate(new Date(System.currentTimeMillis()));
		uifi.setQualityGrade(new QualityGrade(pdQualityGrade.getDefaultQualityGradeID()));

		return uifi;

	}

	/**
	 * Get the reason code for the create smart barcode
	 * 
	 * @return
	 */
	private ReasonCode getReasonCodeForCreateSmartBarcode() throws ServerArchipelException {
		ReasonCode reasonCode = pdReasonCode.getReasonCodeForCode(ssREASONCODEFORCREATESBC);
		if (reasonCode == null) {
			throw new ServerArchipelException(res.getString("msgSSforReasonCodeNotSet"));
		}
		return reasonCode;
	}

	/**
	 * Prepare error message when garment is scanned on other route
	 * 
	 * @param routeControlId - route control the garment is scanned on
	 * @return
	 * @throws ServerArchipelException
	 */
	private String prepareErrorMessageWhenScannedOnAnotherRoute(long routeControlId) throws ServerArchipelException {
		// Get information for route control
		DTORouteDeliveryDateInfo dtoRouteInfo = pdRouteControl.getRouteInfoForRouteControl(routeControlId);
		String formattedDate = ABSUtil.getABSDateFormatted(session.getLocale(), dtoRouteInfo.getDeliveryDate());
		return MessageFormat.format(res.getString("msgScannedForRoute"), dtoRouteInfo.getRouteNumber(), dtoRouteInfo.getRouteDescription(), formattedDate);
	}

	/**
	 * Write scan record and creates new route transaction record.
	 * 
	 * @param routeReturnsPO 
	 * @param routeControlId - id of route return
	 * @param updateRouteControl - defines if we will execute the route update to each scan
	 * @return route return object with scan data
	 * @throws ServerArchipelException
	 */
	public RouteReturnsPO processUniqueItemForScan(RouteReturnsPO routeReturnsPO, long routeControlId, boolean updateRouteControl) throws ServerArchipelException {
		UniqueItemNonPool ui = routeReturnsPO.getUniqueItemNonPool();
		// If smart barcode is detected
		if (ui.getID() < 0) {
			checkForMBYO(routeReturnsPO);
			// Create UI for the new smart barcode
			processNewSmartBarcodeForScan(routeReturnsPO, routeControlId);
			routeReturnsPO.setScannedInRA(false);
		} else {
			if (routeReturnsPO.getFlag() == 3) {
				// reload the UI if it is selected set
				ui = (UniqueItemNonPool) loadUniqueItemForScan(routeReturnsPO.getUniqueItemNonPool().getID());
				routeReturnsPO.setUniqueItemNonPool(ui);
				routeReturnsPO.setScannedInRA(true);
				checkForMBYO(routeReturnsPO);
			}
			// Existing UIs only get their stay updated; new UIs got it when they were filled.
			long stayID = AppServer.getInstance().getStayID(1, 45, session.getLocale());
			pdUniqueItem.updateStayStatus(ui.getID(), stayID, true);
		}

		// Store Scan
		Scan scan = ui.makeScan(session.toUserSession(), 18L);
		pdScan.create(scan);

		// CreateRouteTransaction
		// if customer is found on the route, else skip create of route transaction
		if (routeReturnsPO.getStopIdForAddingItemToRoute() > 0) {
			// A route transaction is created only when a stop is known; otherwise only the scan is
			// stored.
			routeReturnsPO.setRouteTransactionId(createRouteTransaction(routeReturnsPO, routeControlId));
			routeReturnsPO.setScannedInRA(false);
		}

		// Lets the caller skip the route control status update per scan.
		if (updateRouteControl) {
			// Update routeControl
			pdRouteControl.updateRouteControlReturnStatus(routeControlId, 2);
		}
		return routeReturnsPO;
	}

	/**
	 * Create a route transaction for the scanned item
	 * 
	 * @param routeReturnsPO 
	 * @param routeControlId - id of route control
	 * @return id of new route transaction object
	 * @throws ServerArchipelException
	 */
	private long createRouteTransaction(RouteReturnsPO routeReturnsPO, long routeControlId) throws ServerArchipelException {
		UniqueItemNonPool uinp = routeReturnsPO.getUniqueItemNonPool();
		Timestamp nowTS = new Timestamp(System.currentTimeMillis());
		RouteTransaction rt = new RouteTransaction();
		rt.setDeviceTransaction_ID(0L);
		rt.setRouteControl(new RouteControl(routeControlId));
		rt.setStop(new Stop(routeReturnsPO.getStopIdForAddingItemToRoute()));
		rt.setRouteTransactionType(new RouteTransactionType(804L));
		rt.setWearer(uinp.getWearerEmployment().getWearer());
		rt.setWearerInventory(uinp.getWearerInventory());
		rt.setReasonCode(null);
		rt.setStringValue1(uinp.getPrimaryID()); // idAtScanning
		rt.setDateValue1(new Date(System.currentTimeMillis()));
		// The scanned UI ID is stored so later route-transaction lookups for this UI find the
		// record.
		rt.setNumberValue1(uinp.getID()); // scanned UI_ID
		// Validation treats NumberValue2 equal to 0 as "scanned in RA", so transactions created
		// here never count as RA scans.
		rt.setNumberValue2(1L);
		rt.setApprovalStatus(1);
		rt.setCreationSystemUserID(AppServer.getCurrentSysUserID());
		rt.setApprovedBySystemUserID(AppServer.getCurrentSysUserID());
		rt.setImportedTimestamp(nowTS);
		rt.setPdaCreationTimestamp(nowTS);
		rt.setApprovalTimestamp(nowTS);
		rt.setMobileDevice(null);
		rt.setProcessStatus(0);
		rt.setProcessErrorMessage(null);

		return pdRouteTransaction.create(rt);
	}

	/**
	 * Complete route return and create scans in a new transaction
	 * 
	 * @param routeControlId
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit=true, propagation = AbsPropagation.REQUIRES_NEW)
	public void processRouteCompleteForRCInvoicing(long routeControlId) throws ServerArchipelException {
		// Runs in its own transaction, committed independently of the caller's transaction.
		processRouteComplete(routeControlId);
	}

	/**
	 * Complete route return and create scans
	 * 
	 * @param routeControlId - id of current route control
	 * @throws ServerArchipelException
	 */
	public void processRouteComplete(long routeControlId) throws ServerArchipelException {
		// Switch RouteControl
		pdRouteControl.lockRouteControl(routeControlId);
		// The return status is changed only after the route control is locked.
		pdRouteControl.updateRouteControlReturnStatus(routeControlId, 3);

		// Create Scans, for all in route processed route transaction
		List<Long> uniqueItemsForStatusUpdate = pdRouteTransaction.getUniqueItemsForStatusUpdate(routeControlId);
		createScanForCancellingStatusRouteReturn(uniqueItemsForStatusUpdate);
	}

	/**
	 * Update statuses to previous status value and create scan records with StatusCode "0".
	 * 
	 * @param uniqueItemsForStatusUpdate
	 * @return number of items
	 * @throws ServerArchipelException
	 * @throws UniqueConstrainedException
	 */
	public int createScanForCancellingStatusRouteReturn(List<Long> uniqueItemsForStatusUpdate) throws ServerArchipelException, UniqueConstrainedException {
		for (Long uniqueItemId : uniqueItemsForStatusUpdate) {
			// UpdateStatus, every time from table search for previous status
			pdUniqueItem.updateStatusToPreviousStatus(uniqueItemId);

			// Build UI for the scan
			UniqueItemNonPool ui = new UniqueItemNonPool(uniqueItemId);
			// Both loads are needed so the scan is built from the full, updated UI state.
			pdUniqueItem.load(ui);
			pdUniqueItemNonPool.load(ui);

			// Create cancelling scan
			Scan scan = ui.makeScan(session.toUserSession(), 0L);
			// The scan is retried only when the module "SMARTBARCODES" is on and the primary ID is
			// 10 characters long. The retry moves the timestamp one second later, so a scan
			// stamped 10:15:30.000 is retried at 10:15:31.000. If there is no timestamp, the
			// current time plus one second is used. A second constraint failure is not caught and
			// propagates to the caller, and any other item's failure is rethrown unchanged.
			try {
				pdScan.create(scan);
			} catch (UniqueConstrainedException e) {
				if (AppServer.getInstance().hasModule("SMARTBARCODES") && ui.getPrimaryID().length() == 10) {
					// Smart barcode: retry with a timestamp one second later
					LocalDateTime dateTime = LocalDateTime.now().plusSeconds(1);
					scan.setScanTimestamp(scan.getScanTimestamp() != null ? new Timestamp(scan.getScanTimestamp().getTime() + 1000) : Timestamp.valueOf(dateTime));
					pdScan.create(scan);
				} else {
					throw e;
				}
			}
		}
		return uniqueItemsForStatusUpdate != null ? uniqueItemsForStatusUpdate.size() : 0;
	}

}
