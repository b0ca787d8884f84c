/*
 * Serves the bulk packing assistant mobile app: each public method takes a request DTO from the
 * device, reads or changes packing, stock-location, unique-item, scan and stock records through
 * the data-access fields, and returns a DTO whose error code is "OK" or an error key. login checks
 * the app version, the plant and its module, loads the plant and its settings into instance
 * fields, and returns user defaults plus selected settings. A mat is checked and given a location
 * with scanMat, then placed with storeMat, which writes the item, its route, a scan record and a
 * hive log entry. Customer logo mats are checked with scanCustomerLogoMat and booked out with
 * updateCustomerLogoMatRecords; packing lines are shorted, fully packed or completed, and
 * returnMat and returnQtyProduct put returned quantities back into stock. The plant field is state
 * shared between calls on one instance and is filled by getPlant, so every path that reads it
 * calls getPlant first.
 */
package obvatia.bl.webservices.bpa;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.Version;
import obvatia.bl.applicationaccess.ConfigurationService;
import obvatia.bl.applicationaccess.HiveLog;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.billing.RouteControlBulkPacking;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.PLPCExtraInfo;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.garment.StockTransaction;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.ScanMgr;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDHiveLog;
import obvatia.dal.applicationaccess.IPDSystemUserAppDefaults;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteControlBulkPacking;
import obvatia.dal.billing.IPDRouteControlExtraInfo;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDStandardLocationPerProduct;
import obvatia.dal.garment.IPDStockDefinitionPerItem;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDStockRoomLocation;
import obvatia.dal.garment.IPDStockTransaction;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDActiveStockLocation;
import obvatia.dal.scan.IPDActiveStockLocationReserve;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemRoute;
import obvatia.dto.bpa.HiveLogParametersDTO;
import obvatia.dto.bpa.request.BPABulkPackingRequestDTO;
import obvatia.dto.bpa.request.BPACompletePackingRequestDTO;
import obvatia.dto.bpa.request.BPADeliveryDayRequestDTO;
import obvatia.dto.bpa.request.BPAFullyPackProductRequestDTO;
import obvatia.dto.bpa.request.BPAReturnMatRequestDTO;
import obvatia.dto.bpa.request.BPAReturnQtyProductRequestDTO;
import obvatia.dto.bpa.request.BPARouteControlRequestDTO;
import obvatia.dto.bpa.request.BPAScanCustomerLogoMatRequestDTO;
import obvatia.dto.bpa.request.BPAScanMatRequestDTO;
import obvatia.dto.bpa.request.BPAShortageRequestDTO;
import obvatia.dto.bpa.request.BPAStoreMatRequestDTO;
import obvatia.dto.bpa.request.BPASystemUserRequestDTO;
import obvatia.dto.bpa.response.BPABulkPackingLineReponseDTO;
import obvatia.dto.bpa.response.BPACompletePackingResponseDTO;
import obvatia.dto.bpa.response.BPADeliveryDayDTO;
import obvatia.dto.bpa.response.BPADeliveryDaysResponseDTO;
import obvatia.dto.bpa.response.BPAFullyPackProductResponseDTO;
import obvatia.dto.bpa.response.BPAReturnMatResponseDTO;
import obvatia.dto.bpa.response.BPAReturnProductDTO;
import obvatia.dto.bpa.response.BPAReturnQtyProductResponseDTO;
import obvatia.dto.bpa.response.BPARouteControlDTO;
import obvatia.dto.bpa.response.BPARouteControlsResponseDTO;
import obvatia.dto.bpa.response.BPAScanCustomerLogoMatResponseDTO;
import obvatia.dto.bpa.response.BPAScanMatResponseDTO;
import obvatia.dto.bpa.response.BPAShortageResponseDTO;
import obvatia.dto.bpa.response.BPAStoreMatResponseDTO;
import obvatia.dto.bpa.response.BPASystemUserResponseDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import obvatia.util.SessionCache;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the Spring container build a new instance for each lookup, so the plant
 * and setting fields belong to the instance that handles the call rather than to a shared
 * singleton.
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
public class BulkPackingAssistantMobileWS implements MethodObject {

	/**
	 * Required length of the BPAGROUPSEQ setting; isBPAGroupSeqSystemSettingValid also demands
	 * that many distinct characters.
	 */
	public static final int BPAGroupSEQLength = 4;
	
	private ConfigurationService configurationService;
	private IPDSystemUserAppDefaults pdSystemUserAppDefaults;
	private IPDPlant pdPlant;
	private IPDPackingNote pdPackingNote;
	private IPDRouteControl pdRouteControl;
	private IPDRouteControlBulkPacking pdRouteControlBulkPacking;
	private IPDUniqueItem pdUniqueItem;
	private IPDUniqueItemRoute pdUniqueItemRoute;
	private IPDActiveStockLocation pdActiveStockLocation;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;
	private IPDActiveStockLocationReserve pdActiveStockLocationReserve;
	private IPDScan pdScan;
	private StockRoomService stockRoomService;
	private IPDStockRoomLocation pdStockRoomLocation;
	private IPDReasonCode pdReasonCode;
	private IPDProduct pdProduct;
	private IPDStockTransaction pdStockTransaction;
	private IPDStockQuantity pdStockQuantity;
	private IPDStockRoom pdStockRoom;
	private IPDCustomer pdCustomer;
	private IPDRouteControlExtraInfo pdRouteControlExtraInfo;
	private IPDHiveLog pdHiveLog;
	private IPDStockReservationPerGrade pdStockReservationPerGrade;
	private IPDStockDefinitionPerItem pdStockDefinitionPerItem;
	private IPDQualityGrade pdQualityGrade;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDStandardLocationPerProduct pdStandardLocationPerProduct;

	/**
	 * Plant of the current request, replaced each time getPlant runs; getUniqueItemRoute,
	 * getUniqueItemFromBusinessUnitsOfPlant, getConfiguration and getReasonCodeForBPStockReturn
	 * all read it, so getPlant must run before them.
	 */
	private Plant plant;
	/**
	 * Plant settings filled only by getConfiguration during login; a failed lookup leaves the
	 * field unchanged, which is null on a new instance. The first three go back to the device in
	 * the login response, while the group sequence is only validated.
	 */
	private String settingsPasswordBPA;
	private String settingsBPAShowStore;
	private String settingsBPAShowReturn;
	private String settingsBPAGroupSEQ;

	/**
	 * Method for BPA login WS
	 *
	 * @param bpaSystemUserRequestDTO
	 * BPASystemUserRequestDTO
	 *
	 * @throws ServerArchipelException
	 * @throws WebServicesException
	 */
	public BPASystemUserResponseDTO login(BPASystemUserRequestDTO bpaSystemUserRequestDTO) throws ServerArchipelException, WebServicesException {
		BPASystemUserResponseDTO response = new BPASystemUserResponseDTO();

		// The version check runs before any plant or setting lookup, so an incompatible app gets
		// error 998 and no database work is done.
		if(!Version.isAndroidAppVersionCompatible(MobileAppCode.BPA, bpaSystemUserRequestDTO.getRestMobileDeviceInfoDTO().getAppVersion())) {
			response.setErrorCode("998");
			return response;
		}

		// Loads the plant and then the settings; an unknown plant code throws WebServicesException
		// with ERR_LOGIN_002 out of login instead of returning an error code.
		initializeComponents(bpaSystemUserRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());

		// A plant without the BULKPACKINGASSISTANT module is refused before the user's data is
		// read.
		if(!this.hasBulkPackingAssistant(bpaSystemUserRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode())) {
			response.setErrorCode("ERR_LOGIN_008");
			return response;
		}

		// Relies on settingsBPAGroupSEQ having been loaded by initializeComponents just above; a
		// missing setting is null and fails the check.
		if(!isBPAGroupSeqSystemSettingValid()) {
			response.setErrorCode("ERR_LOGIN_016");
			return response;
		}

		// Replaces the response built above; its error code is set only after the settings are
		// added.
		response = pdSystemUserAppDefaults.getBPASystemUserInfo(bpaSystemUserRequestDTO.getRestMobileDeviceInfoDTO().getSystemUser());

		// A user without stored app defaults still logs in: the response echoes the user name and
		// password from the request and defaults to right-handed operation.
		if(response == null) {
			response = new BPASystemUserResponseDTO();
			response.setSystemUser(bpaSystemUserRequestDTO.getRestMobileDeviceInfoDTO().getSystemUser());
			response.setPassword(bpaSystemUserRequestDTO.getRestMobileDeviceInfoDTO().getPassword());
			response.setLeftHandedOperation(false);
		}

		// Both the stored and the fallback response get the same three settings and server version
		// before the OK code.
		addResponseSystemSettings(response);
		response.setAbssoluteVersion(AppServer.getInstance().getServerVersion(false, false));
		response.setErrorCode("OK");

		return response;
	}

	private boolean isBPAGroupSeqSystemSettingValid() {
		// Valid means non-null, exactly four characters and four distinct characters: "ABCD"
		// passes, while "AABC" has length four but only three distinct characters and fails, as
		// does "ABC".
		return settingsBPAGroupSEQ != null && settingsBPAGroupSEQ.length() == BPAGroupSEQLength && settingsBPAGroupSEQ.chars().distinct().mapToObj(e -> (char) e).collect(Collectors.toList()).size() == BPAGroupSEQLength;
	}

	private void addResponseSystemSettings(BPASystemUserResponseDTO response) {
		// Keys are the same names used to read the settings, so the device sees them under the
		// plant setting names; values may be null when a lookup failed.
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("SETTINGSPASSWORDBPA", settingsPasswordBPA);
		settings.put("BPASHOWSTORE", settingsBPAShowStore);
		settings.put("BPASHOWRETURN", settingsBPAShowReturn);

		response.setSystemSettings(settings);
	}

	/**
	 * Method used for initialization of plant and configuration in login WS
	 *
	 * @param plantCode
	 * Plant code
	 *
	 * @throws WebServicesException
	 */
	private void initializeComponents(String plantCode) throws WebServicesException {
		// Plant must be loaded first because every setting lookup in getConfiguration is made for
		// the plant field.
		getPlant(plantCode);
		getConfiguration();
	}

	private boolean hasBulkPackingAssistant(String plantCode) {
		// Module availability is checked by plant code, independent of the loaded plant field.
		return AppServer.getInstance().hasModuleForPlant(plantCode,"BULKPACKINGASSISTANT");
	}

	private void getConfiguration() {
		// settingsPasswordBPA
		try {
			settingsPasswordBPA = AppServer.getInstance().getStringSettingValue(plant, "SETTINGSPASSWORDBPA");
		}
		catch(Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}

		// settingsBPAShowStore
		try {
			settingsBPAShowStore = AppServer.getInstance().getStringSettingValue(plant, "BPASHOWSTORE");
		}
		catch(Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}

		// settingsBPAShowReturn
		try {
			settingsBPAShowReturn = AppServer.getInstance().getStringSettingValue(plant, "BPASHOWRETURN");
		}
		catch(Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}

		// settingsBPAGroupSEQ
		try {
			settingsBPAGroupSEQ = AppServer.getInstance().getStringSettingValue(plant, "BPAGROUPSEQ");
		}
		catch(Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
	}

	private void getPlant(String plantCode) throws WebServicesException {
		try {
			// Any failure, from an unknown code to a failing load, is turned into
			// WebServicesException ERR_LOGIN_002; callers outside login therefore also end with
			// that key when the plant code is bad.
			long plantId = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);
			plant = new Plant(plantId);
			pdPlant.loadInfo(plant);
		} catch (Exception e) {
			throw new WebServicesException("ERR_LOGIN_002");
		}
	}

	/**
	 * Method used for BPA to get delivery days for products, packingnotelines
	 *
	 * @param deliveryDayRequestDTO
	 *
	 * @return BPADeliveryDaysResponseDTO
	 * @throws ServerArchipelException
	 */
	public BPADeliveryDaysResponseDTO getDeliveryDaysForBPA(BPADeliveryDayRequestDTO deliveryDayRequestDTO)
			throws ServerArchipelException {
		BPADeliveryDaysResponseDTO paResponse = new BPADeliveryDaysResponseDTO();
		// Delivery days are fetched by plant code directly, without touching the plant field.
		List<BPADeliveryDayDTO> deliveryDaysList = pdPackingNote.getDeliveryDaysForBPA(deliveryDayRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());

		paResponse.setDeliveryDayList(deliveryDaysList);
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * Method used for BPA to get RouteControls
	 *
	 * @param routeControlRequestDTO
	 *
	 * @return BPARouteControlsResponseDTO
	 * @throws ServerArchipelException
	 */
	public BPARouteControlsResponseDTO getRouteControls(BPARouteControlRequestDTO routeControlRequestDTO)
			throws ServerArchipelException {
		BPARouteControlsResponseDTO response = new BPARouteControlsResponseDTO();
		// Resolves the plant ID from its code here rather than through getPlant, so the plant
		// field is left unchanged.
		long plantId = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", routeControlRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		List<BPARouteControlDTO> routeControlsList = pdRouteControl.getRouteControlsForBPA(plantId, routeControlRequestDTO.getRouteControlDate());

		response.setRouteControlsList(routeControlsList);
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Method used for BPA to get BulkPackingLines
	 *
	 * @param bulkPackingRequestDTO BPABulkPackingRequestDTO
	 *
	 * @return BPABulkPackingLineReponseDTO
	 * @throws ServerArchipelException
	 */
	public BPABulkPackingLineReponseDTO getBulkPackingLines(BPABulkPackingRequestDTO bulkPackingRequestDTO)
			throws ServerArchipelException {
		// The route control is prepared for bulk packing before its lines are read, so the line
		// list reflects that preparation.
		pdRouteControlBulkPacking.prepareRouteForBulkPacking(bulkPackingRequestDTO.getRouteControlId());
		BPABulkPackingLineReponseDTO response = new BPABulkPackingLineReponseDTO();

		response.setRcBulkPackingList(pdRouteControlBulkPacking.getBulkPackingProducts(bulkPackingRequestDTO.getRouteControlId()));
		// The route counts as finished only when its bulk packing status equals 3; any other
		// value, including in-progress, reports false.
		response.setRouteFinished(pdRouteControlExtraInfo.getRouteBulkPackingStatus(bulkPackingRequestDTO.getRouteControlId()) == 3);
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Method used for Scan Mat in BPA
	 *
	 * @param scanMatRequestDTO
	 * 		BPAScanMatRequestDTO
	 *
	 * @return BPAScanMatResponseDTO
	 * @throws ServerArchipelException
	 */
	public BPAScanMatResponseDTO scanMat(BPAScanMatRequestDTO scanMatRequestDTO) throws ServerArchipelException, WebServicesException {
		BPAScanMatResponseDTO response = new BPAScanMatResponseDTO();
		// The second argument is false here and true in storeMat; both results feed the same route
		// determination.
		UniqueItemPool uip = pdUniqueItem.getUniqueItemForScanMatStorage(scanMatRequestDTO.getIdCode(), false);

		// validateIdCode leaves the error code null when every check passes, so any non-null code
		// here means the scan was rejected.
		validateIdCode(uip, response, scanMatRequestDTO.isLocationCheck());

		if(response.getErrorCode() != null) {
			// With an unknown ID code uip is null and only the error code is returned; otherwise
			// the item, customer and product are reported even on rejection, for the device to
			// display.
			if(uip != null) {
				response.setUniqueItemId(uip.getID());
				response.setCustomer(uip.getPlpc().getCustomer().getName());
				response.setProduct(uip.getProduct().getDescription());
			}
			return response;
		}

		// Loads the plant field, which getUniqueItemRoute reads.
		getPlant(scanMatRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		Date currentDate = new Date(System.currentTimeMillis());

		// Route is determined for today's date; its planned out route is the key for location
		// reservations below.
		UniqueItemRoute uir = getUniqueItemRoute(uip, currentDate);
		ActiveStockLocation reservedLocation = null;
		// Without a location check, an existing reservation for the item's planned out route is
		// reused instead of reserving new locations.
		if (!scanMatRequestDTO.isLocationCheck()) {
			reservedLocation = pdActiveStockLocation.getReservedLocationForRetourRoute(uir.getPlannedOutRoute().getID());
		}

		// New locations are reserved only when none is reserved yet, either for a normal scan or
		// for a location check on a product with bulk packing active stock type 2.
		if (!scanMatRequestDTO.isLocationCheck() || (scanMatRequestDTO.isLocationCheck() && uip.getProduct().getBulkPackingActiveStockType() == 2)) {
			if (reservedLocation == null) {
				// Expected mats come from the planned route control, or ID 0 when the route has
				// none.
				int qtyNeededTotal = pdActiveStockLocation.determineTheExpectedMatsToBePutAway(uir.getPlannedRouteControl() != null ? uir.getPlannedRouteControl().getID() : 0);
				int qtyAlreadyInHive = pdActiveStockLocation.determineTheMatsAlreadyInHive(uir.getPlannedOutRoute().getID());
				// Reserves what is still missing, but at least one: 5 expected and 3 already in
				// the hive reserves 2, while 2 expected and 4 in the hive gives -2 and is raised
				// to 1.
				int qtyToReserve = qtyNeededTotal - qtyAlreadyInHive;
				qtyToReserve = (qtyToReserve <= 0 ? 1 : qtyToReserve);
				pdActiveStockLocation.reserveStockLocations(uir.getPlannedOutRoute().getID(), qtyToReserve);
				// Re-reads the reservation, since reserveStockLocations does not return the
				// location itself.
				reservedLocation = pdActiveStockLocation.getReservedLocationForRetourRoute(uir.getPlannedOutRoute().getID());
			}
		}

		// A normal scan that still has no reserved location after reserving fails with
		// ERR_SCAN_012; a location check may continue without one.
		if(reservedLocation == null && !scanMatRequestDTO.isLocationCheck()) {
			response.setErrorCode("ERR_SCAN_012");
			return response;
		}

		response.setUniqueItemId(uip.getID());
		// -1 tells the device there is no planned out route control; storeMat later receives this
		// value back as the current route control ID.
		response.setCurrentRouteControlID(uir.getPlannedOutRouteControl() != null ? uir.getPlannedOutRouteControl().getID() : -1L);

		// A normal scan reports the reserved location, while a location check reports ID 0 and, if
		// known, the section and location where the item is already stored.
		if(reservedLocation != null && !scanMatRequestDTO.isLocationCheck()) {
			response.setActiveStockLocationId(reservedLocation.getID());
			response.setSection(reservedLocation.getSection());
			response.setLocation(reservedLocation.getLocation());
		}
		else if(scanMatRequestDTO.isLocationCheck()) {
			response.setActiveStockLocationId(0);
			if(uip.getActiveStockLocation() != null) {
				response.setSection(uip.getActiveStockLocation().getSection());
				response.setLocation(uip.getActiveStockLocation().getLocation());
			}
		}

		response.setCustomer(uip.getPlpc().getCustomer().getName());
		response.setProduct(uip.getProduct().getDescription());

		// Only sets OK when no error was recorded, so a code set on the location check path would
		// be kept.
		if(!scanMatRequestDTO.isLocationCheck() || response.getErrorCode() == null) {
			response.setErrorCode("OK");
		}

		return response;
	}

	private UniqueItemRoute getUniqueItemRoute(UniqueItemPool uip, Date currentDate) throws ServerArchipelException {
		// Route is looked up from plant, customer, delivery point, department, merchandise type,
		// date, PLPC and distribution point of the item, so uip must have all of these loaded and
		// the plant field must be set.
		return pdUniqueItemRoute.determineDeliveryDateRouteSoil(
				plant.getID(),
				uip.getPlpc().getCustomer().getID(),
				uip.getDistributionPoint().getDeliveryPoint().getID(),
				uip.getDepartment().getID(),
				uip.getProduct().getTypeOfMerchandise(),
				currentDate,
				uip.getPlpc().getID(),
				uip.getDistributionPointID(), "N");
	}

	/**
	 * Checks run in a fixed order and only the first failing check sets a code; a null uip gives
	 * ERR_SCAN_002, and a passing item leaves the error code untouched.
	 */
	public void validateIdCode(UniqueItemPool uip, BPAScanMatResponseDTO response, boolean locationOccupiedWs) throws ServerArchipelException {
		if(uip == null) {
			response.setErrorCode("ERR_SCAN_002");
		}
		else {
			String idCode = uip.getPrimaryID();
			PLPCExtraInfo plpcExtraInfo = uip.getPlpc().getPlpcExtraInfo();
			// The ID code must match one of the configured unique ID formats before any product or
			// location check is made.
			if(!isInValidRange(idCode)) {
				response.setErrorCode("ERR_SCAN_001");
			}
			else if(locationOccupiedWs &&
					((uip.getProduct().getBulkPackingActiveStockType() == 2 && (plpcExtraInfo == null || plpcExtraInfo.getSpecificBulkPackingType() == 0)) ||
							(plpcExtraInfo != null && plpcExtraInfo.getSpecificBulkPackingType() == 2)))
			{
				// LOC_CHECK_001 carries the current section and location when the item is already
				// stored; LOC_CHECK_002 means it has no stored location.
				if(uip.getActiveStockLocation() != null) {
					fillActiveStockLocationInfo(uip, response);
					response.setErrorCode("LOC_CHECK_001");
				}
				else {
					response.setErrorCode("LOC_CHECK_002");
				}
			}
			else if(uip.getProduct().getBulkPackingActiveStockType() != 1) {
				response.setErrorCode("ERR_SCAN_003");
			}
			else if(locationOccupiedWs && uip.getActiveStockLocation() != null) {
				fillActiveStockLocationInfo(uip, response);
				response.setErrorCode("ERR_SCAN_004");
			}
			else if(pdUniqueItem.isLogoMatQuit(idCode)) {
				response.setErrorCode("ERR_SCAN_005");
			}
			else if(!"20".equals(uip.getStatus().getCode()) && !"30".equals(uip.getStatus().getCode())) {
				response.setLogoMatStatusDesc(uip.getStatus().getDescription());
				response.setErrorCode("ERR_SCAN_006");
			}
		}
	}

	private void fillActiveStockLocationInfo(UniqueItemPool uip, BPAScanMatResponseDTO response) throws ServerArchipelException {
		// Reloads the location by ID to get section and location, since the item carries only the
		// location reference.
		ActiveStockLocation ac = pdActiveStockLocation.getSectionAndLocation(uip.getActiveStockLocation().getID());
		response.setActiveStockLocationId(ac.getID());
		response.setSection(ac.getSection());
		response.setLocation(ac.getLocation());
	}


	private boolean isInValidRange(String idCode) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// Limits the unique ID configurations to those matching the packageType condition before
		// format matching.
		sc.addCondition("packageType", 1, Integer.valueOf(1), 9);
		List<UniqueIdConfiguration> idCodeRanges = configurationService.getAllUniqueIdConfigurations(sc);
		// No configurations at all means no code can be in range, so the scan is rejected.
		if(idCodeRanges == null || idCodeRanges.isEmpty()) {
			return false;
		}

		// True as soon as any configuration's own format matches the ID code.
		return idCodeRanges.stream().filter(uiConf -> uiConf.doesMatchConfiguration(uiConf.getFormat(), idCode)).findFirst().isPresent();
	}

	/**
	 * Method used for Scan Customer Logo Mat in BPA
	 *
	 * @param bpaScanCustomerLogoMatRequestDTO
	 * 		BPAScanCustomerLogoMatRequestDTO
	 *
	 * @return BPAScanCustomerLogoMatResponseDTO
	 * @throws ServerArchipelException
	 */
	public BPAScanCustomerLogoMatResponseDTO scanCustomerLogoMat(BPAScanCustomerLogoMatRequestDTO bpaScanCustomerLogoMatRequestDTO) throws ServerArchipelException {
		BPAScanCustomerLogoMatResponseDTO response = new BPAScanCustomerLogoMatResponseDTO();

		UniqueItemPool ui = null;
		// The scanned code may be a location code; if a location matches, the item stored there
		// stands for the scan.
		ActiveStockLocation activeStockLocation = pdActiveStockLocation.getActiveStockLocationByUniqueID(bpaScanCustomerLogoMatRequestDTO.getIdCode());
		if(activeStockLocation != null) {
			ui = pdUniqueItem.getUniqueItemStoredInActiveStockLocation(activeStockLocation.getID());
		}

		// When the code is a location with a stored item the mat's primary ID is used, otherwise
		// the scanned code itself.
		String idCode = (ui != null ? ui.getPrimaryID() : bpaScanCustomerLogoMatRequestDTO.getIdCode());

		// Scan type records which path was taken (104 for a location scan, 8 for a direct code)
		// and is sent back so updateCustomerLogoMatRecords can pass it on.
		response.setScanType(ui != null ? 104L : 8L);
		response.setMatIdCode(idCode);

		// The code is first matched against the bulk packing line, then against a different line,
		// then against earlier BPA scans; ERR_SCAN_008 covers every other case.
		if(pdRouteControlBulkPacking.isCorrectScannedIDCodeForRouteControlBulkPacking(idCode, bpaScanCustomerLogoMatRequestDTO.getBulkPackingLineID())) {
			response.setErrorCode("OK");
		}
		else if(pdRouteControlBulkPacking.isDifferentScannedIDCodeForRouteControlBulkPacking(idCode, bpaScanCustomerLogoMatRequestDTO.getBulkPackingLineID())) {
			response.setErrorCode("ERR_SCAN_007");
		}
		else if(pdUniqueItem.isIDCodeAlreadyScannedForBPA(idCode)) {
			response.setErrorCode("ERR_SCAN_011");
		}
		else {
			response.setErrorCode("ERR_SCAN_008");
		}

		return response;
	}

	/**
	 * Method used for short product in BPA
	 *
	 * @param shortageRequestDTO
	 * 		BPAShortageRequestDTO
	 *
	 * @return BPAShortageResponseDTO
	 * @throws ServerArchipelException
	 */
	public BPAShortageResponseDTO shortProduct(BPAShortageRequestDTO shortageRequestDTO) throws ServerArchipelException {
		if(shortageRequestDTO.getType() == 4) {
			updateStockQuantityForType4(shortageRequestDTO.getRouteControlBulkPackingID(), shortageRequestDTO.getQuantityPacked());
		}

		BPAShortageResponseDTO response = new BPAShortageResponseDTO();
		pdRouteControlExtraInfo.updatePackingStatusInProgress(shortageRequestDTO.getRouteControlBulkPackingID());
		pdRouteControlBulkPacking.shortProduct(shortageRequestDTO);

		if(shortageRequestDTO.getType() == 1) {
			HiveLogParametersDTO hiveLogParametersDTO = new HiveLogParametersDTO();
			hiveLogParametersDTO.setRouteControlID(-1);
			hiveLogParametersDTO.setRouteControlBulkPackingID(shortageRequestDTO.getRouteControlBulkPackingID());
			hiveLogParametersDTO.setPlantCode(shortageRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
			hiveLogParametersDTO.setType(4);

			createHiveLogEntry(hiveLogParametersDTO);
		}

		response.setErrorCode("OK");
		return response;
	}

	private void createHiveLogEntry(HiveLogParametersDTO hiveLogParametersDTO) throws ServerArchipelException {
		HiveLog hiveLog = new HiveLog();
		if(hiveLogParametersDTO.getRouteControlID() > 0) {
			hiveLog.setRoute(new Route(pdRouteControl.getRouteIDForRouteControl(hiveLogParametersDTO.getRouteControlID())));
		}
		else {
			hiveLog.setRoute(new Route(pdRouteControl.getRouteIDForRouteControlBulkPackingID(hiveLogParametersDTO.getRouteControlBulkPackingID())));
		}

		hiveLog.setType(hiveLogParametersDTO.getType());
		if(hiveLogParametersDTO.getUniqueItemID() > 0) {
			hiveLog.setStoredByUser(new SysUserProfile(pdScan.getLastSystemUserIDThatMarkedAnUniqueItemAsSortedByUniqueID(hiveLogParametersDTO.getUniqueItemID())));
		}
		else {
			hiveLog.setStoredByUser(new SysUserProfile(pdScan.getLastSystemUserIDThatMarkedAnUniqueItemAsSortedByRouteControlBulkPackingID(hiveLogParametersDTO.getRouteControlBulkPackingID())));
		}

		if(hiveLogParametersDTO.getRouteControlBulkPackingID() != -1L) {
			hiveLog.setShortedCustomer(new Customer(pdCustomer.getCustomerIDForRouteControlBulkPackingID(hiveLogParametersDTO.getRouteControlBulkPackingID())));
		}
		hiveLog.setPlant(pdPlant.getPlantByCode(hiveLogParametersDTO.getPlantCode()));
		hiveLog.setLoggedDate(new Date(System.currentTimeMillis()));

		pdHiveLog.create(hiveLog);
	}

	/**
	 * Method used for update of unique item route, active stock location and bulk packing line
	 * for a scanned customer logo mat
	 *
	 * @param bpaScanCustomerLogoMatRequestDTO
	 * 		BPAScanCustomerLogoMatRequestDTO
	 *
	 * @return BPAScanCustomerLogoMatResponseDTO
	 * @throws ServerArchipelException
	 */
	public BPAScanCustomerLogoMatResponseDTO updateCustomerLogoMatRecords(BPAScanCustomerLogoMatRequestDTO bpaScanCustomerLogoMatRequestDTO) throws ServerArchipelException, WebServicesException {
		BPAScanCustomerLogoMatResponseDTO response = new BPAScanCustomerLogoMatResponseDTO();

		UniqueItem uniqueItemPool;
		// An empty ID code makes the item come from the bulk packing line; the code must not be
		// null, or isEmpty throws.
		if(bpaScanCustomerLogoMatRequestDTO.getIdCode().isEmpty()) {
			uniqueItemPool = pdUniqueItem.getUniqueItemForRouteControlBulkPacking(bpaScanCustomerLogoMatRequestDTO.getBulkPackingLineID());
		}
		else {
			// Otherwise the code is searched in each business unit of the plant, which also loads
			// the plant field.
			uniqueItemPool = getUniqueItemFromBusinessUnitsOfPlant(bpaScanCustomerLogoMatRequestDTO);
		}

		// No item found by either path gives ERR_SCAN_011 before any record is touched.
		if(uniqueItemPool == null) {
			response.setErrorCode("ERR_SCAN_011");
			return response;
		}
		pdUniqueItem.loadInfo(uniqueItemPool);

		try {
			// An item without an active stock location cannot be booked out from one, so
			// ERR_SCAN_010 is returned without changes.
			if(uniqueItemPool.getActiveStockLocation() == null) {
				response.setErrorCode("ERR_SCAN_010");
			}
			else {
				// Route, location and packing line are updated first, then the packing status is
				// set in progress only if no ScanException was thrown.
				processUniqueItemScan(bpaScanCustomerLogoMatRequestDTO, uniqueItemPool);
				pdRouteControlExtraInfo.updatePackingStatusInProgress(bpaScanCustomerLogoMatRequestDTO.getBulkPackingLineID());
				response.setErrorCode("OK");
			}
		}
		catch(ScanException e) {
			// A ScanException turns into ERR_SCAN_009 instead of propagating; updates already made
			// inside processUniqueItemScan are not undone here.
			response.setErrorCode("ERR_SCAN_009");
		}

		return response;
	}

	private UniqueItem getUniqueItemFromBusinessUnitsOfPlant(BPAScanCustomerLogoMatRequestDTO bpaScanCustomerLogoMatRequestDTO) throws WebServicesException, ServerArchipelException {
		UniqueItem uniqueItemPool = null;
		getPlant(bpaScanCustomerLogoMatRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		// Returns the first business unit whose lookup yields an item with an ID above 0; an empty
		// list or no match returns null.
		List<BusinessUnit> businessUnitList = pdBusinessUnit.getCollectionPerSystemUserAndPlant(plant.getID());

		for(BusinessUnit bu : businessUnitList) {
			// The result of each lookup is wrapped in a new pool object, so a non-positive ID
			// marks a miss for that business unit.
			uniqueItemPool = new UniqueItemPool(pdUniqueItem.getUniqueItemByIDCode(bu.getID(), bpaScanCustomerLogoMatRequestDTO.getIdCode()));
			if(uniqueItemPool.getID() > 0) {
				return uniqueItemPool;
			}
		}

		return null;
	}

	private void processUniqueItemScan(BPAScanCustomerLogoMatRequestDTO bpaScanCustomerLogoMatRequestDTO, UniqueItem uniqueItemPool) throws ServerArchipelException, ScanException {
		// Fixed info must be loaded before the out scan, which works with the full item.
		uniqueItemPool.setUniqueItemFixedInfo(new UniqueItemFixedInfo(uniqueItemPool.getID()));
		pdUniqueItemFixedInfo.load(uniqueItemPool.getUniqueItemFixedInfo());

		// Route, stock location and packing line are updated in this order before the delivery
		// note scan is processed.
		updateUniqueItemRouteCustomerLogoMat(uniqueItemPool);
		updateActiveStockLocationCustomerLogoMat(uniqueItemPool);
		updateRouteControlBulkPacking(bpaScanCustomerLogoMatRequestDTO.getBulkPackingLineID());

		// Packing note line is looked up for the bulk packing line; its packing note ID is passed
		// to the out scan as well.
		PackingNoteLine packingNoteLine = pdPackingNoteLine.getPackingNoteLineForCustomerLogoMatScan(bpaScanCustomerLogoMatRequestDTO.getBulkPackingLineID());
		ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
		// ScanProcedures is taken from the container and initialised with the plant process stored
		// in the session cache for ScanMgr, so that session value must exist.
		scanProcedures.initialize((PlantProcess) SessionCache.getSessionVariable(ScanMgr.class, "plantProcess"));
		scanProcedures.addUI(uniqueItemPool);
		scanProcedures.processOutScanOnDeliveryNote(uniqueItemPool.getID(), new ArrayList<>(), true, uniqueItemPool.getCustomer().getID(), packingNoteLine, false, bpaScanCustomerLogoMatRequestDTO.getScanType(), true, null, null, null, null, packingNoteLine.getPackingNote().getID(), true, false);
	}

	private void updateRouteControlBulkPacking(long routeControlBulkPackingID) throws ServerArchipelException {
		// Writes value 1 into QUANTITYPACKED of the given bulk packing line through the generic
		// column update.
		pdRouteControlBulkPacking.updateColumn("ROUTECONTROLBULKPACKING", "QUANTITYPACKED", routeControlBulkPackingID, 1);
	}

	private void updateActiveStockLocationCustomerLogoMat(UniqueItem uniqueItemPool) throws ServerArchipelException {
		// Updates OCCUPIEDBYROUTE_ID of the item's active stock location with a null value; the
		// item must have a location, which updateCustomerLogoMatRecords checks beforehand.
		pdActiveStockLocation.updateColumn("ACTIVESTOCKLOCATION", "OCCUPIEDBYROUTE_ID", uniqueItemPool.getActiveStockLocation().getID(), null, 2);
	}

	private void updateUniqueItemRouteCustomerLogoMat(UniqueItem uniqueItemPool) throws ServerArchipelException {
		pdUniqueItemRoute.updatePlannedOutRouteAndDate(uniqueItemPool);
	}

	/**
	 * Method used for storing a mat in an active stock location in BPA
	 *
	 * @param storeMatRequestDTO
	 * 		BPAStoreMatRequestDTO
	 *
	 * @return BPAStoreMatResponseDTO
	 */
	public BPAStoreMatResponseDTO storeMat(BPAStoreMatRequestDTO storeMatRequestDTO) throws ServerArchipelException, WebServicesException {
		BPAStoreMatResponseDTO response = new BPAStoreMatResponseDTO();
		// Loads the plant field, which getUniqueItemRoute reads.
		getPlant(storeMatRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		Timestamp currentTs = new Timestamp(System.currentTimeMillis());
		Date currentDate = new Date(System.currentTimeMillis());
		// Stay assigned both to the item and to the scan record, resolved once from fixed
		// arguments with the default locale.
		Stay stay = new Stay(AppServer.getInstance().getStayID(1, 34, Locale.getDefault()));

		// The item is loaded by ID for updating, while dummyUip is looked up by its primary ID and
		// supplies the route and scan details.
		UniqueItemPool uip = new UniqueItemPool(storeMatRequestDTO.getUniqueItemId());
		pdUniqueItem.loadInfo(uip);

		if(uip.getActiveStockLocation() != null) {
			pdActiveStockLocation.loadInfo(uip.getActiveStockLocation());
		}

		UniqueItemPool dummyUip = pdUniqueItem.getUniqueItemForScanMatStorage(uip.getPrimaryID(), true);
		// Route is determined for today's date from the dummyUip lookup, not from the item loaded
		// by ID.
		UniqueItemRoute uir = getUniqueItemRoute(dummyUip, currentDate);

		// When the item already sits in a location other than the requested one, the requested
		// location takes over the route occupying the old one, and nothing is written if the old
		// location has no occupying route.
		if(uip.getActiveStockLocation() != null && uip.getActiveStockLocation().getID() != storeMatRequestDTO.getActiveStockLocationId()) {
			if(uip.getActiveStockLocation().getOccupiedByRoute() != null) {
				updateStockLocationRoute(storeMatRequestDTO, uip.getActiveStockLocation().getOccupiedByRoute().getID());
			}
		}
		else {
			// When the item has no location yet or is stored again in the same one, the location
			// is assigned to the item's planned out route.
			updateStockLocationRoute(storeMatRequestDTO, uir.getPlannedOutRoute().getID());
		}

		// Item is updated and the reservation released before route, scan and hive log are
		// written.
		updateUniqueItem(storeMatRequestDTO, uip, currentTs, stay);
		removeReservedStockLocation(storeMatRequestDTO);

		// Route record is keyed by the unique item ID, which createUniqueItemRoute uses to choose
		// update or insert.
		uir.setID(uip.getID());
		createUniqueItemRoute(uir);
		createScanRecord(storeMatRequestDTO, dummyUip, currentTs, currentDate, uir, stay);

		HiveLogParametersDTO hiveLogParametersDTO = new HiveLogParametersDTO();
		hiveLogParametersDTO.setRouteControlID(storeMatRequestDTO.getCurrentRouteControlID());
		hiveLogParametersDTO.setRouteControlBulkPackingID(-1L);
		hiveLogParametersDTO.setPlantCode(storeMatRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		// The route control from scanMat selects the route for the log entry; the unique item ID
		// selects the user who last marked the item sorted.
		hiveLogParametersDTO.setType(3);
		hiveLogParametersDTO.setUniqueItemID(storeMatRequestDTO.getUniqueItemId());

		createHiveLogEntry(hiveLogParametersDTO);

		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Method used for fully pack product in BPA
	 *
	 * @param bpaFullyPackProductRequestDTO
	 * 		BPAFullyPackProductRequestDTO
	 *
	 * @return BPAFullyPackProductResponse
	 */
	public BPAFullyPackProductResponseDTO fullyPackProduct(BPAFullyPackProductRequestDTO bpaFullyPackProductRequestDTO) throws ServerArchipelException {
		BPAFullyPackProductResponseDTO response = new BPAFullyPackProductResponseDTO();

		// Stock is reduced before the packing line is updated, so updateStockQuantityForType4
		// compares against the quantity stored before this request.
		if(bpaFullyPackProductRequestDTO.getType() == 4) {
			updateStockQuantityForType4(bpaFullyPackProductRequestDTO.getRouteControlBulkPackingID(), bpaFullyPackProductRequestDTO.getQuantityPacked());
		}

		// Packing status is set in progress for the route of this line before the line is marked
		// packed.
		pdRouteControlExtraInfo.updatePackingStatusInProgress(bpaFullyPackProductRequestDTO.getRouteControlBulkPackingID());
		pdRouteControlBulkPacking.fullyPackProduct(bpaFullyPackProductRequestDTO);

		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Method used to update stock quantity for one time product in shortProduct or fullyPackProduct
	 *
	 * @param routeControlBulkPackingID
	 *
	 * @param packedQuantity
	 *
	 */
	public void updateStockQuantityForType4(long routeControlBulkPackingID, int packedQuantity) throws ServerArchipelException {
		// Reads the packing note line for the stock transaction link and the bulk packing line for
		// passive location, product, size and current packed quantity.
		PackingNoteLine pnl = pdPackingNoteLine.getPackingNoteLineForCustomerOneTimeProduct(routeControlBulkPackingID);
		RouteControlBulkPacking rcbp = new RouteControlBulkPacking(routeControlBulkPackingID);
		pdRouteControlBulkPacking.loadInfo(rcbp);

		// Without a passive stock location or a matching grade reservation, no stock changes and
		// no transaction is written.
		if(rcbp.getPassiveStockLocation() != null) {
			StockRoomLocation stockRoomLocation = new StockRoomLocation(rcbp.getPassiveStockLocation().getID());
			pdStockRoomLocation.loadInfo(stockRoomLocation);
			// Stock count on the location is recomputed from actual stock and set on the location
			// before use.
			long actualItemsOnStock = pdStockRoom.getActualStockPerStandardLocation(stockRoomLocation.getID(), -1, false, -1);

			stockRoomLocation.setNoOfItemsStocked(actualItemsOnStock);
			StockReservationPerGrade srpg = stockRoomService.findStockReservationPerGrade(stockRoomLocation.getStockRoom().getID(), rcbp.getProduct().getID(), rcbp.getSizeDefinition().getID(), -1L, false);

			if(srpg != null) {
				// Picks only the increase: a new total of 7 with 3 already packed picks 4; a total
				// equal to or below the packed quantity picks nothing.
				long qtyToPick = packedQuantity - rcbp.getQuantityPacked();
				StockRoomLocation srl = stockRoomLocation;
				long qtyOnStock = srl.getNoOfItemsStocked();
				int qtyToReduce = 0;

				if(qtyToPick > 0) {
					// Stock never goes below what is on hand: picking 4 from 10 removes 4, while
					// picking 4 from 2 removes only 2; when stock equals the pick, the else branch
					// removes the same amount.
					if(qtyOnStock > qtyToPick) {
						pdStockQuantity.decreaseQtyUniqueOrNotUnique(srpg.getID(), srl.getID(), qtyToPick, false);
						qtyToReduce = (int) qtyToPick;
					} else {
						pdStockQuantity.decreaseQtyUniqueOrNotUnique(srpg.getID(), srl.getID(), qtyOnStock, false);
						qtyToReduce = (int) qtyOnStock;
					}

					long time = System.currentTimeMillis();
					ReasonCode reasonCodeForDN = pdReasonCode.getReasonCodeForDeliveryNote();
					// Fixed value passed to the stock transaction constructor together with the
					// delivery note reason code.
					long soldFromStockID = 50L;

					// Quantity is negative and the location is given as source with -1 as target,
					// recording stock leaving the passive location.
					StockTransaction stockTransaction = new StockTransaction(srpg.getID(), new Date(time), reasonCodeForDN.getID(), soldFromStockID, false, new Timestamp(time), srl.getID(), -1, -qtyToReduce);
					long stockTransID = pdStockTransaction.create(stockTransaction);
					// The new transaction is linked to the bulk packing line with -999 and 13 as
					// further fixed arguments.
					pdStockTransaction.updateStockTransaction(stockTransID, -999L, srpg.getID(), routeControlBulkPackingID, 13);

					// Ties the same negative quantity to the packing note line.
					stockRoomService.createPackingNoteStockTrans(stockTransID, pnl, -qtyToReduce);
				}
			}
		}

	}

	/**
	 * Method used for create a new scan record(when mat is in)
	 *
	 * @param storeMatRequestDTO
	 * 		BPAStoreMatRequestDTO
	 *
	 * @param currentTs
	 * 		Timestamp
	 *
	 * @param currentDate
	 * 		Date
	 *
	 * @param uir
	 * 		UniqueItemRoute
	 *
	 * @param stay
	 * 		Stay
	 */
	public void createScanRecord(BPAStoreMatRequestDTO storeMatRequestDTO, UniqueItemPool uip, Timestamp currentTs, Date currentDate, UniqueItemRoute uir, Stay stay) throws ServerArchipelException {
		Scan scan = new Scan();
		scan.setBusinessUnit(uip.getBusinessUnit());
		scan.setPrimaryID(uip.getPrimaryID());
		scan.setUniqueItemLink(new UniqueItemLink(uip.getID()));
		scan.setSecondaryID(uip.getSecondaryID());
		scan.setCustomerLink(new CustomerLink(uip.getRelatedCustomer().getID()));
		scan.setProductLink(new ProductLink(uip.getProduct().getID()));
		scan.setSizeDefinitionLink(new SizeDefinitionLink(uip.getSizeDefinition().getID()));
		scan.setStay(stay);
		scan.setPrevStay(uip.getPrevStay());
		String uuid = storeMatRequestDTO.getRestMobileDeviceInfoDTO().getUuid();
		// Scan station is the last 12 characters of the device UUID; a UUID shorter than 12
		// characters makes substring throw.
		scan.setScanStation(uuid.substring(uuid.length() - 12, uuid.length()));
		scan.setStatus(uip.getStatus());
		scan.setIssueDate(uip.getUniqueItemFixedInfo().getLastIssueDate());
		// Fixed transaction type 7 is written for every scan created here.
		scan.setTransactionType(new TransactionType(7L));
		// The route recorded on the scan is the route's last in route, not the planned out route.
		scan.setRoute(uir.getLastInRoute());
		scan.setCustomerOwned(uip.isCustomerOwned());
		scan.setQualityGrade(uip.getUniqueItemFixedInfo().getQualityGrade());
		// Year, week and day are derived from the same date so the three fields stay consistent.
		scan.setYear(ABSUtil.getYearNumberOfWeek(currentDate));
		scan.setWeek(ABSUtil.getWeekNumber(currentDate));
		scan.setDayNo(ABSUtil.getABSDayOfWeek(currentDate));
		scan.setScanTimestamp(currentTs);

		pdScan.create(scan);
	}
	/**
	 * Method used for create a new uniqueItemRoute record(when mat is in)
	 *
	 * @param uir
	 * 		UniqueItemRoute
	 */
	public void createUniqueItemRoute(UniqueItemRoute uir) throws ServerArchipelException {
		// Updates the route record when one exists for this unique item ID, otherwise inserts it,
		// so repeated stores of one mat do not create duplicates.
		if(pdUniqueItemRoute.existsUniqueItemRouteForUI(uir.getID())) {
			pdUniqueItemRoute.store(uir);
		}
		else {
			pdUniqueItemRoute.create(uir);
		}
	}

	/**
	 * Method used for update of the route occupying the active stock location(when mat is in)
	 *
	 * @param storeMatRequestDTO
	 * 		BPAStoreMatRequestDTO
	 *
	 * @param lastInRouteID
	 * 		long
	 */
	public void updateStockLocationRoute(BPAStoreMatRequestDTO storeMatRequestDTO, long lastInRouteID) throws ServerArchipelException {
		// Sets the route occupying the requested location, overwriting any previous value.
		pdActiveStockLocation.updateColumn("ACTIVESTOCKLOCATION", "OCCUPIEDBYROUTE_ID", storeMatRequestDTO.getActiveStockLocationId(), lastInRouteID);
	}

	/**
	 * Method used for remove ActiveStockLocationReserve record(when mat is in)
	 *
	 * @param storeMatRequestDTO
	 * 		BPAStoreMatRequestDTO
	 */
	public void removeReservedStockLocation(BPAStoreMatRequestDTO storeMatRequestDTO) throws ServerArchipelException {
		// Reservation is removed by the active stock location ID sent from the device.
		pdActiveStockLocationReserve.remove(storeMatRequestDTO.getActiveStockLocationId());
	}

	/**
	 * Method used for UniqueItem update(ActiveStockLocation, LastScanDate, PrevStay, Stay, StayChangeDate, LastDistributionPoint and DistributionPoint)
	 *
	 * @param storeMatRequestDTO
	 * 		BPAStoreMatRequestDTO
	 *
	 * @param uip
	 * 		UniqueItemPool
	 *
	 * @param currentTs
	 * 		Timestamp
	 *
	 * @param stay
	 * 		Stay
	 */
	public void updateUniqueItem(BPAStoreMatRequestDTO storeMatRequestDTO, UniqueItemPool uip, Timestamp currentTs, Stay stay) throws ServerArchipelException {
		// Item is placed in the requested location, and the stay it held before becomes its
		// previous stay before the new one is set.
		uip.setActiveStockLocation(new ActiveStockLocation(storeMatRequestDTO.getActiveStockLocationId()));
		uip.setLastScanDate(currentTs);
		uip.setPrevStay(uip.getStay());
		uip.setStay(stay);
		uip.setStayChangeDate(currentTs);
		// A current distribution point is kept as the last distribution point and then cleared; an
		// item without one keeps its links unchanged.
		if (uip.getDistributionPoint() != null) {
			uip.setLastDistributionPointLink(new DistributionPointLink(uip.getDistributionPoint().getID()));
			uip.setDistributionPoint(null);
		}

		pdUniqueItem.storeInfo(uip);
	}

	/**
	 * Method used for BPA to return mat
	 *
	 * @param returnMatRequestDTO BPAReturnMatRequestDTO
	 *
	 * @return BPAReturnMatResponseDTO
	 */
	public BPAReturnMatResponseDTO returnMat(BPAReturnMatRequestDTO returnMatRequestDTO) throws ServerArchipelException, WebServicesException {
		BPAReturnMatResponseDTO response = new BPAReturnMatResponseDTO();
		// Reason code is resolved first, which also loads the plant field; without it the return
		// is refused with ERR_RETURN_001.
		ReasonCode reasonCode = getReasonCode(returnMatRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		if(reasonCode == null) {
			response.setErrorCode("ERR_RETURN_001");
			return response;
		}

		String idCode = returnMatRequestDTO.getIdCode();
		// Scanned code must identify a stock room location; null means it does not.
		StockRoomLocation srl = pdStockRoomLocation.checkStockRoomLocationUniqueID(idCode);
		boolean isCustomerRelatedOrCustomerOwned = false;
		List<BPAReturnProductDTO> returnProductList = null;

		// Customer and product lookups run only when a location was found, so returnProductList is
		// non-null whenever its size is checked below.
		if(srl != null) {
			isCustomerRelatedOrCustomerOwned = pdStandardLocationPerProduct.isCustomerRelatedOrCustomerOwned(idCode);
			returnProductList = pdProduct.getProductsForReturn(idCode);
		}

		if(srl == null) {
			response.setErrorCode("ERR_RETURN_002");
		}
		else if(srl.getLocationType().getID() != 4L) {
			response.setErrorCode("ERR_RETURN_003");
		}
		else if(srl.isMakeEmpty()) {
			response.setErrorCode("ERR_RETURN_004");
		}
		else if(isCustomerRelatedOrCustomerOwned) {
			response.setErrorCode("ERR_RETURN_006");
		}
		else if(returnProductList.size() < 1) {
			response.setErrorCode("ERR_RETURN_005");
		}
		else {
			// Location label joins row and location code, for example row R1 and location 05 give
			// "R1-05".
			response.setLocation(srl.getRowCode() + "-" + srl.getLocationCode());
			response.setReturnProducts(returnProductList);
			response.setStockRoomLocationId(srl.getID());
			response.setStockRoomId(srl.getStockRoom().getID());
			response.setErrorCode("OK");
		}

		return response;
	}

	/**
	 * Method used for BPA completePacking
	 *
	 * @param bpaCompletePackingRequest BPACompletePackingRequestDTO
	 *
	 * @return BPACompletePackingResponse
	 */
	public BPACompletePackingResponseDTO completePacking(BPACompletePackingRequestDTO bpaCompletePackingRequest) throws ServerArchipelException {
		BPACompletePackingResponseDTO reponse = new BPACompletePackingResponseDTO();
		// Route control is marked complete, short or not; only a non-short completion also sets
		// BULKPUTUPROUTECOMPLETED to "Y".
		pdRouteControlExtraInfo.completePacking(bpaCompletePackingRequest.getRouteControlID(), bpaCompletePackingRequest.isCompletedShort());

		if(!bpaCompletePackingRequest.isCompletedShort()) {
			pdRouteControl.updateColumn("ROUTECONTROL", "BULKPUTUPROUTECOMPLETED", bpaCompletePackingRequest.getRouteControlID(), "Y");
		}

		reponse.setErrorCode("OK");

		return reponse;
	}

	/**
	 * Method used for BPA return quantity of product
	 *
	 * @param returnQtyProductRequestDTO BPAReturnQtyProductRequestDTO
	 *
	 * @return BPAReturnQtyProductResponse
	 */
	public BPAReturnQtyProductResponseDTO returnQtyProduct(BPAReturnQtyProductRequestDTO returnQtyProductRequestDTO) throws ServerArchipelException, WebServicesException {
		BPAReturnQtyProductResponseDTO response = new BPAReturnQtyProductResponseDTO();
		long stockRoomLocationId = returnQtyProductRequestDTO.getStockLocationId();
		// Returned quantity is booked on the quality grade chosen as high priority.
		long qualityGradeID = pdQualityGrade.getQualityGradeForHighPriority(true, false).getID();

		StockDefinitionPerItem stockDefinitionPerItem;
		StockReservationPerGrade stockReservationPerGrade;
		// Stock definition is found by stock room, product and size, then its reservation for that
		// grade; both must exist or the calls on them throw.
		stockDefinitionPerItem = (StockDefinitionPerItem)pdStockDefinitionPerItem.getStockDefinitionPerItem(returnQtyProductRequestDTO.getStockRoomId(), returnQtyProductRequestDTO.getProductId(), returnQtyProductRequestDTO.getSizeDefinitionId(), false, -1);
		stockReservationPerGrade = (StockReservationPerGrade)pdStockReservationPerGrade.getStockReservationPerGrade(stockDefinitionPerItem.getID(), qualityGradeID);
		long stockReservationPerGradeID = stockReservationPerGrade.getID();

		// Adds the returned quantity to the non-unique stock on the given location.
		pdStockQuantity.updateQtyNONUniqueSQ(stockReservationPerGradeID, returnQtyProductRequestDTO.getQuantityReturned(), stockRoomLocationId, true);
		ReasonCode reasonCode = getReasonCode(returnQtyProductRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		long time = System.currentTimeMillis();
		// Quantity is positive with -1 as source and the location as target, recording stock
		// coming into the location.
		StockTransaction stockTransaction = new StockTransaction(stockReservationPerGradeID, new Date(time), reasonCode.getID(), 15L, false, new Timestamp(time), -1, stockRoomLocationId, returnQtyProductRequestDTO.getQuantityReturned());
		long stockTransID = pdStockTransaction.create(stockTransaction);
		// Links the transaction with the same fixed value 15 used in the constructor, 0 for the
		// bulk packing line and 13.
		pdStockTransaction.updateStockTransaction(stockTransID, 15L, stockReservationPerGradeID, 0, 13);
		response.setErrorCode("OK");

		return response;
	}

	private ReasonCode getReasonCode(String plantCode) throws WebServicesException, ServerArchipelException {
		// Loads the plant field, which the setting lookup in getReasonCodeForBPStockReturn reads.
		getPlant(plantCode);

		return pdReasonCode.getReasonCodeForCode(getReasonCodeForBPStockReturn());
	}

	private String getReasonCodeForBPStockReturn() {
		// A failing setting lookup is logged and returns an empty code instead of throwing.
		try {
			return AppServer.getInstance().getStringSettingValue(plant, "REASONCODEFORBPSTOCKRETRN");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return "";
		}
	}
}
