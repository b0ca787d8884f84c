/*
 * Serves a truck-loading mobile app. Each public method takes a request DTO from the device and
 * checks scanned codes against containers, packing notes, route controls and trucks through the
 * data-access objects. It then writes stay changes and scan records and returns a response DTO
 * whose error code is "OK" or an error key. A typical flow is: log in, identify a route from a
 * scanned code, read route and loading info, optionally identify the truck, then scan, merge and
 * finish loading. Whether the plant has the KNT module decides if a scanned code is tried as a
 * container first. The plant and two settings are kept in instance fields, which helpers must fill
 * before the methods that read them.
 */
package obvatia.bl.webservices.tla;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.Version;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerScan;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Truck;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteControlExtraInfo;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDTransportArticle;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.delivery.IPDContainerScan;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.dal.delivery.IPDTruck;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.tla.TLAContainerDTO;
import obvatia.dto.tla.TLAContainerDeliveryDTO;
import obvatia.dto.tla.TLALoadOrderLineDTO;
import obvatia.dto.tla.TLAPackingNoteDTO;
import obvatia.dto.tla.TLARouteInfoDTO;
import obvatia.dto.tla.TLARouteStopOrderLineDTO;
import obvatia.dto.tla.TLAScannedContainersDTO;
import obvatia.dto.tla.TLATruckLoadingInfoDTO;
import obvatia.dto.tla.request.TLAFinishTruckLoadingRequestDTO;
import obvatia.dto.tla.request.TLAIdentifyRouteRequestDTO;
import obvatia.dto.tla.request.TLALoginRequestDTO;
import obvatia.dto.tla.request.TLAMergeContainersRequestDTO;
import obvatia.dto.tla.request.TLAProcessNotLinkedPackingNoteRequestDTO;
import obvatia.dto.tla.request.TLAProcessScanRequestDTO;
import obvatia.dto.tla.request.TLARouteInfoRequestDTO;
import obvatia.dto.tla.request.TLAScanIDRequestDTO;
import obvatia.dto.tla.request.TLAStopDetailsRequestDTO;
import obvatia.dto.tla.request.TLATruckIdentificationRequestDTO;
import obvatia.dto.tla.request.TLATruckLoadingInfoRequestDTO;
import obvatia.dto.tla.response.TLAFinishTruckLoadingResponseDTO;
import obvatia.dto.tla.response.TLAIdentifyRouteResponseDTO;
import obvatia.dto.tla.response.TLALoginResponseDTO;
import obvatia.dto.tla.response.TLAMergeContainersResponseDTO;
import obvatia.dto.tla.response.TLAProcessNotLinkedPackingNoteResponseDTO;
import obvatia.dto.tla.response.TLAProcessScanResponseDTO;
import obvatia.dto.tla.response.TLARouteInfoResponseDTO;
import obvatia.dto.tla.response.TLAScanIDResponseDTO;
import obvatia.dto.tla.response.TLAStopDetailsResponseDTO;
import obvatia.dto.tla.response.TLATruckIdentificationResponseDTO;
import obvatia.dto.tla.response.TLATruckLoadingInfoResponseDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSUtil;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup of this bean its own instance, so the plant and setting fields
 * below belong to one instance and are not shared through a singleton.
 */
@Service
@Scope("prototype")
@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
public class TruckLoadAssistantMobileWS implements MethodObject {

	/**
	 * Identification types returned by getTruckIdentificationType and sent back by the device in
	 * scanTruckIdentificationBarcode. NO_TRUCK_IDENTIFICATION has no branch there, so such a
	 * request just returns "OK".
	 */
	public static final int NO_TRUCK_IDENTIFICATION = 0;
	public static final int SCAN_TRUCK_BARCODE = 1;
	public static final int SCAN_NEW_TRUCK_BARCODE = 2;
	public static final int NO_TRUCK_IDENTIFICATION_NO_TRUCK_LINKED = 3;
	public static final int SCAN_TRUCK_BARCODE_NO_TRUCK_LINKED = 4;

	/**
	 * Data-access objects used for all reads and writes. None of them is assigned in this class.
	 */
	private IPDPlant pdPlant;
	private IPDContainer pdContainer;
	private IPDPackingNote pdPackingNote;
	private IPDRouteControl pdRouteControl;
	private IPDContainerScan pdContainerScan;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDPackingNoteContainer pdPackingNoteContainer;
	private IPDStop pdStop;
	private IPDRouteControlExtraInfo pdRouteControlExtraInfo;
	private IPDTransportArticle pdTransportArticle;
	private IPDTruck pdTruck;
	private IPDSysUserProfile pdSysUserProfile;

	/**
	 * Filled by getConfiguration. If that lookup fails it keeps its previous value, which is null
	 * on a fresh instance, and that value still goes into the login settings map.
	 */
	private String settingsPasswordTLA;
	/**
	 * Filled only by loadSystemSettings. getTruckIdentificationType and
	 * createTruckFromScannedBarcode read it, so loadSystemSettings must run earlier in the same
	 * request or they see a stale or default false value.
	 */
	private boolean ssRecordTruckBarCode;

	/**
	 * Set by getPlant. createTruckFromScannedBarcode replaces it with an empty Plant when the
	 * plant code cannot be resolved.
	 */
	private Plant plant;

	/**
	 * Runs the checks in a fixed order, and each failure returns at once with its own code. An
	 * incompatible app version stops before any plant lookup. An unknown plant code throws
	 * WebServicesException from initializeComponents. A plant without the truck load assistant
	 * module gets ERR_LOGIN_008.
	 */
	public TLALoginResponseDTO loginTLAUserAndRetrieveData(TLALoginRequestDTO tlaLoginRequestDTO)
			throws ServerArchipelException, WebServicesException {
		TLALoginResponseDTO response = new TLALoginResponseDTO();

		if (!Version.isAndroidAppVersionCompatible(MobileAppCode.TLA,
				tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getAppVersion())) {
			response.setErrorCode("998");
			return response;
		}
		initializeComponents(tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		// Replaces the device's plant code with the code stored on the loaded plant, so the module
		// checks below use the same code the plant lookup resolved.
		tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().setPlantCode(plant.getCode());

		if (!hasTruckLoadAssistant(tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode())) {
			response.setErrorCode("ERR_LOGIN_008");
			return response;
		}

		SysUserProfile systemUser = pdSysUserProfile.getSysUserProfileByUsername(
				tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getSystemUser());
		// An unknown username is not an error here; the response is returned without user names
		// but still with "OK".
		if (systemUser != null) {
			response.setSystemUser(systemUser.getName());
			response.setFullUserName(systemUser.getFullName());
		}

		// The settings map ends up with two entries: the TLA password and the KNT flag as the
		// string "true" or "false".
		addResponseSystemSettings(response);
		response.getSystemSettings().put("KNT",
				String.valueOf(hasKnt(tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode())));
		response.setAbssoluteVersion(AppServer.getInstance().getServerVersion(false, false));
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Resolves a scanned code to a route control. With KNT it first tries the code as a container
	 * and sets item type 1 on a match. Otherwise it parses the code as a packing note number and
	 * sets item type 2. Example: without KNT, the code "ABC" fails the parse and gets
	 * ERR_TLA_SCAN_006, which is later replaced by ERR_TLA_SCAN_007 because no packing note was
	 * found.
	 */
	public TLAIdentifyRouteResponseDTO scanIdentifyRoute(TLAIdentifyRouteRequestDTO tlaIdentifyRouteRequestDTO)
			throws ServerArchipelException {

		TLAContainerDTO tlaContainerDTO = null;
		TLAPackingNoteDTO tlaPackingNoteDTO = null;
		TLAIdentifyRouteResponseDTO response = new TLAIdentifyRouteResponseDTO();
		boolean hasKNTModule = hasKnt(tlaIdentifyRouteRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());

		if (hasKNTModule) {
			tlaContainerDTO = pdContainer.getContainerForTLA(tlaIdentifyRouteRequestDTO.getIdCode());

			if (tlaContainerDTO != null) {
				// The helper writes into the shared response, so a non-null error code means the
				// container failed validation and nothing else is checked.
				if (getErrorCodeForContainer(tlaContainerDTO, response).getErrorCode() != null) {
					return response;
				}
				// A valid container with no packing note leaves tlaPackingNoteDTO null, and the
				// method then ends with ERR_TLA_SCAN_007.
				tlaPackingNoteDTO = pdPackingNote.getPackingNoteByContainerIDForTLA(tlaContainerDTO.getContainerID());
				response.setItemType(1);
			}
		}

		if (tlaContainerDTO == null) {
			try {
				// Long.parseLong throws NumberFormatException for non-numeric or too-long codes,
				// which the catch turns into the same "not found" code as an unknown note number.
				tlaPackingNoteDTO = pdPackingNote
						.getPackingNoteByNumberForTLA(Long.parseLong(tlaIdentifyRouteRequestDTO.getIdCode()));
				if (tlaPackingNoteDTO != null) {
					response.setItemType(2);
					// A positive truck load timestamp is read as "already loaded". Zero or a
					// negative value means it is not loaded.
					response.setPackingNoteLoaded(tlaPackingNoteDTO.getTruckLoadTimestamp() > 0);
				} else {
					response.setErrorCode("ERR_TLA_SCAN_006");
				}
			} catch (NumberFormatException ex) {
				response.setErrorCode("ERR_TLA_SCAN_006");
			}
		}

		if (tlaPackingNoteDTO != null) {
			if (getErrorCodeForPackingNote(tlaPackingNoteDTO, response).getErrorCode() != null) {
				return response;
			}
		}

		// With KNT, a code that is neither a container nor a packing note ends with
		// ERR_TLA_SCAN_006. Without KNT the next check reports ERR_TLA_SCAN_007 instead.
		if (hasKNTModule && tlaContainerDTO == null && tlaPackingNoteDTO == null) {
			response.setErrorCode("ERR_TLA_SCAN_006");
			return response;
		}

		if (tlaPackingNoteDTO == null) {
			response.setErrorCode("ERR_TLA_SCAN_007");
			return response;
		}

		response.setErrorCode("OK");
		response.setRouteControlID(tlaPackingNoteDTO.getRouteControlID());
		return response;
	}

	/**
	 * ERR_TLA_SCAN_001 is reported for an inactive container. Otherwise ERR_TLA_SCAN_002 is
	 * reported unless its stay number is 20 or 61. A valid container leaves the error code
	 * untouched, so it stays null.
	 */
	private TLAIdentifyRouteResponseDTO getErrorCodeForContainer(TLAContainerDTO tlaContainerDTO,
			TLAIdentifyRouteResponseDTO response) {
		if (!ABSUtil.isActive(tlaContainerDTO.getDateActive(), tlaContainerDTO.getDateInactive())) {
			response.setErrorCode("ERR_TLA_SCAN_001");
		} else if (tlaContainerDTO.getStayNr() != 20 && tlaContainerDTO.getStayNr() != 61) {
			response.setErrorCode("ERR_TLA_SCAN_002");
		}
		return response;
	}

	/**
	 * All three checks run, and each one overwrites the code set by the previous one. If several
	 * fail, ERR_TLA_SCAN_003 (no route control) wins over ERR_TLA_SCAN_004 (status not "30"),
	 * which wins over ERR_TLA_SCAN_005 (driving date too old).
	 */
	private TLAIdentifyRouteResponseDTO getErrorCodeForPackingNote(TLAPackingNoteDTO tlaPackingNoteDTO,
			TLAIdentifyRouteResponseDTO response) {

		// Driving dates up to three days back are accepted. If today is day 10, the limit is day
		// 7: a note for day 7 passes and a note for day 6 gets ERR_TLA_SCAN_005. A null driving
		// date skips this check.
		LocalDate lowestDrivingDayAllowed = LocalDate.now().minusDays(3);
		if (tlaPackingNoteDTO.getDrivingDate() != null
				&& lowestDrivingDayAllowed.isAfter(tlaPackingNoteDTO.getDrivingDate().toLocalDate())) {
			response.setErrorCode("ERR_TLA_SCAN_005");
		}
		if (!tlaPackingNoteDTO.getStatusCode().equals("30")) {
			response.setErrorCode("ERR_TLA_SCAN_004");
		}
		// Zero or negative route control IDs mean the note is not on a route yet.
		if (tlaPackingNoteDTO.getRouteControlID() <= 0) {
			response.setErrorCode("ERR_TLA_SCAN_003");
		}
		return response;
	}

	/**
	 * The plant must be loaded first because getConfiguration reads settings for that plant.
	 */
	private void initializeComponents(String plantCode) throws WebServicesException {
		getPlant(plantCode);
		getConfiguration();
	}

	/**
	 * Any failure, including an unknown code or a failed load, is reported only as
	 * WebServicesException with ERR_LOGIN_002, and the original exception is dropped.
	 */
	private void getPlant(String plantCode) throws WebServicesException {
		try {
			long plantID = HelperService.getIDByCode("PLANT", "CODe", "PLANT_ID", plantCode);
			plant = new Plant(plantID);
			pdPlant.loadInfo(plant);
		} catch (Exception e) {
			throw new WebServicesException("ERR_LOGIN_002");
		}
	}

	/**
	 * A failed settings lookup is only logged, so login can still succeed without the password
	 * setting.
	 */
	private void getConfiguration() {
		try {
			settingsPasswordTLA = AppServer.getInstance().getStringSettingValue(plant, "SETTINGSPASSWORDTLA");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");

		}
	}

	private boolean hasTruckLoadAssistant(String plantCode) {
		return AppServer.getInstance().hasModuleForPlant(plantCode, "TRUCKLOADASSISTANT");
	}

	private boolean hasKnt(String plantCode) {
		return AppServer.getInstance().hasModuleForPlant(plantCode, "KNT");
	}

	/**
	 * Reloads the plant as well as the truck-barcode flag, because the flag is read per plant. It
	 * must run before getTruckIdentificationType or createTruckFromScannedBarcode within the same
	 * request.
	 */
	private void loadSystemSettings(String plantCode) throws WebServicesException, ServerArchipelException {
		getPlant(plantCode);
		ssRecordTruckBarCode = AppServer.getInstance().getBooleanSettingValue(plant, "RECORDTRUCKBARCODE");
	}

	/**
	 * Builds route details plus per-delivery container lists, and computes truck overflow only
	 * when the plant has KNT. loadSystemSettings must run before getTruckIdentificationType,
	 * because that method depends on the barcode flag.
	 */
	public TLARouteInfoResponseDTO getRouteInfo(TLARouteInfoRequestDTO tlaRouteInfoRequestDTO)
			throws ServerArchipelException, WebServicesException {
		TLARouteInfoResponseDTO response = new TLARouteInfoResponseDTO();
		TLARouteInfoDTO routeInfoDTO = pdRouteControl.getRouteBasicInfoForTLA(tlaRouteInfoRequestDTO.getRouteControlID());
		routeInfoDTO.setContainerDeliveryDTOList(pdContainer.getContainersForRouteControlTLA(tlaRouteInfoRequestDTO.getRouteControlID()));
		calculateTruckExceeding(routeInfoDTO);

		// The overflow is computed first and then cleared for plants without KNT, so those devices
		// always receive 0.
		if (!hasKnt(tlaRouteInfoRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode())) {
			routeInfoDTO.setTruckCapacityExceeding(0);
		}

		response.setRouteInfoDTO(routeInfoDTO);
		loadSystemSettings(tlaRouteInfoRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		response.setTruckIdentification(
				getTruckIdentificationType(tlaRouteInfoRequestDTO.getRouteControlID(), routeInfoDTO.getTruckDescription()));

		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Returns one of four types. The first check is whether truck barcodes are recorded; the
	 * second is whether a truck is linked, meaning it has a non-empty description. For example,
	 * with recording on, a linked truck and no stored barcode, the result is
	 * SCAN_NEW_TRUCK_BARCODE. With recording off and no truck linked, the result is
	 * NO_TRUCK_IDENTIFICATION_NO_TRUCK_LINKED.
	 */
	private int getTruckIdentificationType(long routeControlID, String truckDescription) throws ServerArchipelException {
		if (ssRecordTruckBarCode) {
			if (truckDescription != null && !truckDescription.isEmpty()) {
				if (pdTruck.getTruckIdentificationBarcode(routeControlID) == null) {
					return SCAN_NEW_TRUCK_BARCODE;
				}
				return SCAN_TRUCK_BARCODE;
			}
			return SCAN_TRUCK_BARCODE_NO_TRUCK_LINKED;
		}
		if (truckDescription != null && !truckDescription.isEmpty()) {
			return NO_TRUCK_IDENTIFICATION;
		}
		return NO_TRUCK_IDENTIFICATION_NO_TRUCK_LINKED;
	}

	/**
	 * Adds each delivery's total to the stored overflow, but only when that value starts non-zero.
	 * For example, a start value of 5 with delivery totals 3 and 4 gives 12, while a start value
	 * of 0 stays 0.
	 */
	private void calculateTruckExceeding(TLARouteInfoDTO routeInfoDTO) {
		if (routeInfoDTO.getTruckCapacityExceeding() == 0) {
			return;
		}
		for (TLAContainerDeliveryDTO tlaContainerDeliveryDTO : routeInfoDTO.getContainerDeliveryDTOList()) {
			routeInfoDTO
					.setTruckCapacityExceeding(routeInfoDTO.getTruckCapacityExceeding() + tlaContainerDeliveryDTO.getTotal());
		}
	}

	public TLATruckLoadingInfoResponseDTO getTruckLoadingInfo(TLATruckLoadingInfoRequestDTO tlaTruckLoadingInfoRequestDTO)
			throws ServerArchipelException {
		TLATruckLoadingInfoResponseDTO response = new TLATruckLoadingInfoResponseDTO();
		response.setTruckLoadingInfoDTO(loadTruckLoadingScreenInfo(tlaTruckLoadingInfoRequestDTO.getRouteControlID()));
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Merges containers and transport articles into one screen summary. Both the scanned and the
	 * left-to-scan counts are sums over the two sources.
	 */
	private TLATruckLoadingInfoDTO loadTruckLoadingScreenInfo(long routeControlID) throws ServerArchipelException {
		TLATruckLoadingInfoDTO tlaTruckLoadingInfoDTO = new TLATruckLoadingInfoDTO();
		tlaTruckLoadingInfoDTO.setLoadOrderLineDTOList(getLoadOrderLineDTOList(routeControlID));
		TLAScannedContainersDTO containers = pdContainer.getContainersByStatusesForRouteControlID(routeControlID);
		TLAScannedContainersDTO transportArticles = pdTransportArticle
				.getTransportArticlesByStatusesForRouteControlID(routeControlID);

		tlaTruckLoadingInfoDTO.setTruckCapacity(pdTruck.getTruckCapacityForRouteControl(routeControlID));
		// Casting the first operand to long makes the addition run in long arithmetic.
		tlaTruckLoadingInfoDTO.setScannedContainers((long) containers.getScannedContainers() + transportArticles.getScannedContainers());
		tlaTruckLoadingInfoDTO
				.setLeftToScanContainers((long) containers.getLeftToScanContainers() + transportArticles.getLeftToScanContainers());
		return tlaTruckLoadingInfoDTO;
	}

	/**
	 * Groups containers and transport articles into per-stop lines, sorts them and turns them into
	 * display lines. Lines for the same stop and customer are then joined into one entry by
	 * addLoadOrderLineToList.
	 */
	private List<TLALoadOrderLineDTO> getLoadOrderLineDTOList(long routeControlID) throws ServerArchipelException {
		List<TLARouteStopOrderLineDTO> containerListForStopOrder = pdContainer.getContainerListForStopOrder(routeControlID);
		List<TLARouteStopOrderLineDTO> groupByContainerList = groupContainersByCustomerIDCustomerNameStopNumberContainerDescStayID(
				containerListForStopOrder);

		List<TLARouteStopOrderLineDTO> transportArticleListForStopOrder = pdTransportArticle
				.getTransportArticleListForStopOrder(routeControlID);
		List<TLARouteStopOrderLineDTO> groupByTransportArticles = groupTransportArticlesByCustomerIDCustomerNameStopNumberTransportArticleID(
				transportArticleListForStopOrder);

		// The container list is a fresh ArrayList built by the grouping method, so adding to it is
		// allowed.
		groupByContainerList.addAll(groupByTransportArticles);

		// Sorts by stop number descending, then customer ID descending, then total descending. For
		// example, stops 3, 1 and 2 come out as 3, 2, 1. Within stop 3, customer 9 comes before
		// customer 4.
		List<TLARouteStopOrderLineDTO> routeStopOrderLines = groupByContainerList.stream().sorted(Comparator
				.comparing(TLARouteStopOrderLineDTO::getStopNumber).reversed()
				.thenComparing(Comparator.comparing(TLARouteStopOrderLineDTO::getCustomerID).reversed())
				.thenComparing(Comparator.comparing(TLARouteStopOrderLineDTO::getTotal).reversed()))
				.collect(Collectors.toList());
		List<TLALoadOrderLineDTO> loadOrderLineDTOs = new ArrayList<>();
		for (TLARouteStopOrderLineDTO orderLineDTO : routeStopOrderLines) {
			TLALoadOrderLineDTO loadOrderLineDTO = new TLALoadOrderLineDTO();
			loadOrderLineDTO.setStopNumber(orderLineDTO.getStopNumber());
			// Keeps only lines that still have something to load, and shows the remaining count
			// before the description. For example, total 5 with 3 done becomes "2 " plus the
			// description, while total 5 with 5 done is skipped.
			if (orderLineDTO.getTotal() != 0 && orderLineDTO.getTotal() - orderLineDTO.getDone() != 0) {
				loadOrderLineDTO.setCustomerID(orderLineDTO.getCustomerID());
				loadOrderLineDTO.setCustomerNumberAndName(orderLineDTO.getName());
				loadOrderLineDTO.setContainersList(
						orderLineDTO.getTotal() - orderLineDTO.getDone() + " " + orderLineDTO.getContainerDescription());
				addLoadOrderLineToList(loadOrderLineDTOs, loadOrderLineDTO, routeControlID);
			}
		}
		return loadOrderLineDTOs;
	}

	/**
	 * Validates a code scanned during loading without changing any data. The response starts as
	 * "OK" and is marked as a container when a container match is found. The following checks may
	 * overwrite the code, and the device later sends the container flag back to
	 * processIDCodeForTruckLoading.
	 */
	public TLAScanIDResponseDTO scanIDCodeForTruckLoading(TLAScanIDRequestDTO tlaScanIDRequestDTO)
			throws ServerArchipelException {
		TLAScanIDResponseDTO response = new TLAScanIDResponseDTO();
		response.setErrorCode("OK");
		response.setIdCode(tlaScanIDRequestDTO.getIdCode());

		boolean hasKNTModule = hasKnt(tlaScanIDRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		if (hasKNTModule) {
			response.setContainer(true);
			Container container = pdContainer.getContainerByIDCode(tlaScanIDRequestDTO.getIdCode());
			if (container == null) {
				response.setContainer(false);
				// The container flag is cleared before this call so that the check for
				// multi-container notes (ERR_TLA_SCAN_010) applies to a note scanned by its
				// number.
				checkScannedPackingNote(String.valueOf(tlaScanIDRequestDTO.getIdCode()),
						tlaScanIDRequestDTO.getRouteControlID(), response);
				// These three codes end the request at once. Other codes from the packing note
				// check, such as ERR_TLA_SCAN_006 or ERR_TLA_SCAN_010, also fall through to the
				// final return unchanged.
				if (response.getErrorCode().equals("ERR_TLA_SCAN_003")
						|| response.getErrorCode().equals("ERR_TLA_SCAN_008")
						|| response.getErrorCode()
								.equals("ERR_TLA_SCAN_009")) {
					return response;
				}
			} else if (!ABSUtil.isActive(container.getDateActive(), container.getDateInactive())) {
				response.setErrorCode("ERR_TLA_SCAN_001");
			} else {
				// Only stay numbers 20 and 61 are accepted for loading. The same pair is checked
				// in getErrorCodeForContainer and mergeContainers.
				if (container.getStay().getStayNr() != 20 && container.getStay().getStayNr() != 61) {
					response.setErrorCode("ERR_TLA_SCAN_002");
					return response;
				}
				checkPackingNoteThatHasThisContainer(container.getID(), tlaScanIDRequestDTO.getRouteControlID(), response);
			}
		} else {
			response.setContainer(false);
			checkScannedPackingNote(String.valueOf(tlaScanIDRequestDTO.getIdCode()), tlaScanIDRequestDTO.getRouteControlID(),
					response);
			if (response.getErrorCode().equals("ERR_TLA_SCAN_003")
					|| response.getErrorCode().equals("ERR_TLA_SCAN_008")
					|| response.getErrorCode()
							.equals("ERR_TLA_SCAN_009")) {
				return response;
			}
			// Without KNT there is no container lookup, so "not a packing note" is reported as
			// ERR_TLA_SCAN_007, matching scanIdentifyRoute.
			if (response.getErrorCode().equals("ERR_TLA_SCAN_006")) {
				response.setErrorCode("ERR_TLA_SCAN_007");
			}
		}

		return response;
	}

	/**
	 * Runs the packing note check for every note linked to the container on this route control. A
	 * later note can overwrite an earlier note's error, but a passing note never resets it to
	 * "OK".
	 */
	private void checkPackingNoteThatHasThisContainer(long containerID, long routeControlID, TLAScanIDResponseDTO response)
			throws ServerArchipelException {
		List<PackingNote> packingNoteList = pdPackingNote.getPackingNotesLinkedToContainer(containerID, routeControlID);

		for (PackingNote packingNote : packingNoteList) {
			// The route control passed is the note's own route control, not the requested one.
			checkScannedPackingNote(String.valueOf(packingNote.getNoteNumber()), packingNote.getRouteControl().getID(),
					response);
		}
		// A container with no linked notes is accepted only if its last route control is the
		// requested one. Otherwise it belongs to another route and gets ERR_TLA_SCAN_008.
		if (packingNoteList.isEmpty() && pdContainer.getLastRouteControlIDByContainerID(containerID) != routeControlID) {
			response.setErrorCode("ERR_TLA_SCAN_008");
		}
	}

	/**
	 * Checks one packing note number in a fixed order, and the first failing check sets the code:
	 * unknown (006), wrong status (004), no route control (003 if it can be assigned here, else
	 * 009), another route (008 with that route's number and description), or more than one
	 * container when scanned by number (010). If all checks pass, the code is left unchanged.
	 */
	private void checkScannedPackingNote(String packingNoteNumber, long routeControlID, TLAScanIDResponseDTO response)
			throws ServerArchipelException {

		try {
			TLAPackingNoteDTO packingNote = pdPackingNote.getPackingNoteByNumberForTLA(Long.parseLong(packingNoteNumber));
			if (packingNote == null) {
				response.setErrorCode("ERR_TLA_SCAN_006");
			} else if (!packingNote.getStatusCode().equals("30")) {
				response.setErrorCode("ERR_TLA_SCAN_004");
			} else if (packingNote.getRouteControlID() == 0) {

				// A note without a route control is accepted only if it appears among the
				// unassigned delivery notes of the requested route control. That route control's
				// ID is returned so the device can call processNotLinkedPackingNote.
				RouteControl routeControl = pdRouteControl.loadRouteControlMinInfo(routeControlID);
				ArrayList<PackingNote> notLinkedPackingNotes = pdPackingNote.getNotAssignedDelNotes(routeControl);
				for (PackingNote pn : notLinkedPackingNotes) {
					if (pn.getNoteNumber() == Long.parseLong(packingNoteNumber)) {
						response.setErrorCode("ERR_TLA_SCAN_003");
						response.setRouteControlForNotLinkedPackingNote(routeControl.getID());
						return;
					}
				}
				response.setErrorCode("ERR_TLA_SCAN_009");
			} else if (packingNote.getRouteControlID() != routeControlID) {
				response.setErrorCode("ERR_TLA_SCAN_008");
				RouteControl routeControl = pdRouteControl.loadRouteControlMinInfo(packingNote.getRouteControlID());
				response.setRouteDescription(routeControl.getRoute().getDescription());
				response.setRouteNumber(String.valueOf(routeControl.getRoute().getRouteNumber()));
			} else if (pdPackingNote.getNumberOfTotalContainersForTLA(Long.parseLong(packingNoteNumber)) > 1
					&& !response.isContainer()) {
				response.setErrorCode("ERR_TLA_SCAN_010");
			}
		} catch (NumberFormatException ex) {
			response.setErrorCode("ERR_TLA_SCAN_006");
		}
	}

	private void addResponseSystemSettings(TLALoginResponseDTO response) {
		Map<String, String> settings = new HashMap<>();
		settings.put("SETTINGSPASSWORDTLA", settingsPasswordTLA);
		response.setSystemSettings(settings);
	}

	/**
	 * Starts or continues loading for the route control, then marks the scanned container or the
	 * packing note's containers as loaded. It then returns the refreshed counts and the loading
	 * position of the consumption point.
	 */
	public TLAProcessScanResponseDTO processIDCodeForTruckLoading(TLAProcessScanRequestDTO processScanRequestDTO)
			throws ServerArchipelException {
		TLAProcessScanResponseDTO response = new TLAProcessScanResponseDTO();
		changeTruckLoadingStatusToInProgress(processScanRequestDTO.getRouteControlID());
		// The container flag comes from the device and is expected to match the one
		// scanIDCodeForTruckLoading returned for this code.
		if (processScanRequestDTO.isContainer()) {
			processContainerScan(Arrays.asList(processScanRequestDTO.getIdCode()), processScanRequestDTO.getRouteControlID());
		} else {
			processPackingNoteScan(processScanRequestDTO.getRouteControlID(), processScanRequestDTO.getIdCode(),
					processScanRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		}
		response.setTruckLoadingInfoDTO(loadTruckLoadingScreenInfo(processScanRequestDTO.getRouteControlID()));
		DistributionPoint dp = pdDistributionPoint.getConsumptionPointTruckLoadingPosition(processScanRequestDTO.isContainer(),
				processScanRequestDTO.getIdCode());
		response.getTruckLoadingInfoDTO().setConsumptionPointTruckLoadPosition(dp.getDescription());
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Creates the extra-info row if the route control has none, so the "in progress" status can be
	 * written whether or not the row exists yet.
	 */
	private void changeTruckLoadingStatusToInProgress(long routeControlID) throws ServerArchipelException {
		if (pdRouteControlExtraInfo.existsRouteControlExtraInfo(routeControlID)) {
			pdRouteControlExtraInfo.updateTruckLoadingStatusInProgress(routeControlID);
		} else {
			pdRouteControlExtraInfo.createWithTruckLoadingStatusInProgress(routeControlID);
		}
	}

	/**
	 * With KNT, the note's containers are moved to the loaded stay, and each container scan also
	 * updates its linked packing notes. A note without containers, or any note when the plant
	 * lacks KNT, is marked as truck-loaded directly.
	 */
	private void processPackingNoteScan(long routeControlID, String packingNoteNumber, String plantCode)
			throws ServerArchipelException {
		// The number must parse as a long, so callers pass only codes that have already passed
		// checkScannedPackingNote.
		PackingNote pn = pdPackingNote.getPackingNoteByNumber(Long.parseLong(packingNoteNumber));
		if (hasKnt(plantCode)) {
			List<Container> containersAttachedToPN = pdContainer.getContainersAttachedToPackingNote(pn.getID());

			processContainerScan(
					containersAttachedToPN.stream().map(Container::getPrimaryID).collect(Collectors.toList()),
					routeControlID);
			if (containersAttachedToPN.isEmpty()) {
				pdPackingNote.updatePackingNotesTruckLoad(pn.getID());
			}
		} else {
			pdPackingNote.updatePackingNotesTruckLoad(pn.getID());
		}
	}

	/**
	 * The loaded stay ID is looked up once, from stay group 2 and number 61 for the session
	 * locale. Containers already in that stay are skipped, so a second scan of the same container
	 * adds no second scan record.
	 */
	private void processContainerScan(List<String> containerIDCodes, long routeControlID) throws ServerArchipelException {
		long containerLoadedStayID = AppServer.getInstance().getStayID(2, 61,
				AppServer.getCurrentSession().getLocale());
		for (String containerIDCode : containerIDCodes) {
			Container container = pdContainer.getContainerByIDCode(containerIDCode);
			pdContainer.loadInfo(container);
			if (container.getStay().getID() == containerLoadedStayID) {
				continue;
			}
			// The previous stay is saved before the stay is replaced, so the container keeps track
			// of where it came from.
			container.setPrevStay(container.getStay());
			container.setStay(new Stay(containerLoadedStayID));
			container.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
			// The container is stored before its scan record is made, so the scan is made from the
			// container in its new stay. The scan uses transaction type 1034 and is tied to the
			// route control.
			pdContainer.store(container);
			ContainerScan containerScan = container.makeScan(AppServer.getCurrentSession().toUserSession(),
					1034L);
			containerScan.setRouteControl(new RouteControl(routeControlID));
			pdContainerScan.create(containerScan);
			pdPackingNote.updatePackingNotesLinkedToContainerAndTruckLoadNotStarted(container.getID(), routeControlID);
		}
	}

	/**
	 * Removes a valid container from the loading of a route control. It checks the container the
	 * same way as a loading scan. On "OK" it updates and unlinks the container's delivery notes,
	 * moves the container to stay group 2 number 10 and records a scan with transaction type 1035.
	 * Unlike a loading scan, that scan record carries no route control.
	 */
	public TLAMergeContainersResponseDTO mergeContainers(TLAMergeContainersRequestDTO mergeContainersRequestDTO)
			throws ServerArchipelException {

		TLAMergeContainersResponseDTO response = new TLAMergeContainersResponseDTO();
		response.setErrorCode("OK");

		Container container = pdContainer.getContainerByIDCode(mergeContainersRequestDTO.getIdCode());

		if (container == null) {
			response.setErrorCode("ERR_TLA_SCAN_011");
		} else if (!ABSUtil.isActive(container.getDateActive(), container.getDateInactive())) {
			response.setErrorCode("ERR_TLA_SCAN_001");
		} else if (container.getStay().getStayNr() != 20 && container.getStay().getStayNr() != 61) {
			response.setErrorCode("ERR_TLA_SCAN_002");
		} else {
			TLAScanIDResponseDTO tlaScanIDResponseDTO = new TLAScanIDResponseDTO();
			// Marking the temporary response as a container makes checkScannedPackingNote skip
			// ERR_TLA_SCAN_010. That way, a note that holds several containers does not block the
			// merge.
			tlaScanIDResponseDTO.setContainer(true);
			tlaScanIDResponseDTO.setErrorCode("OK");
			checkPackingNoteThatHasThisContainer(container.getID(), mergeContainersRequestDTO.getRouteControlID(),
					tlaScanIDResponseDTO);
			response.setErrorCode(tlaScanIDResponseDTO.getErrorCode());
		}

		// Any error, including an unknown container (ERR_TLA_SCAN_011), returns without changes
		// and without truck loading info.
		if (container != null && response.getErrorCode().equals("OK")) {
			changeTruckLoadingStatusToInProgress(mergeContainersRequestDTO.getRouteControlID());

			pdContainer.loadInfo(container);
			// The packing notes are updated while the container is still linked to them. The
			// disconnect on the next call would otherwise remove the link this update depends on.
			pdPackingNote.updatePackingNotesThatHaveOnlyThisContainerLeftToOutscan(container.getID(),
					mergeContainersRequestDTO.getRouteControlID());
			pdPackingNoteContainer.disconnectContainerFromAllDNFromARouteControl(
					mergeContainersRequestDTO.getRouteControlID(), container.getID());

			long stayID = AppServer.getInstance().getStayID(2, 10, AppServer.getCurrentSession().getLocale());
			container.setPrevStay(container.getStay());
			container.setStay(new Stay(stayID));
			container.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
			pdContainer.store(container);

			long transactionTypeID = 1035L;
			ContainerScan containerScan = container.makeScan(AppServer.getCurrentSession().toUserSession(),
					transactionTypeID);
			pdContainerScan.create(containerScan);
			response.setTruckLoadingInfoDTO(loadTruckLoadingScreenInfo(mergeContainersRequestDTO.getRouteControlID()));
		}
		return response;
	}

	/**
	 * The KNT flag is passed through so the data layer can choose how to build the container
	 * details. This class does nothing else with it.
	 */
	public TLAStopDetailsResponseDTO getStopDetails(TLAStopDetailsRequestDTO tlaDetailsRequestDTO)
			throws ServerArchipelException {
		TLAStopDetailsResponseDTO response = new TLAStopDetailsResponseDTO();
		response.setContainerDetailList(pdPackingNote.getContainerDetailsForTLA(tlaDetailsRequestDTO.getRouteControlID(),
				tlaDetailsRequestDTO.getCustomerID(),
				hasKnt(tlaDetailsRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode())));
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Assigns a packing note that has no route control to the requested one, then loads it like a
	 * normal packing note scan. The response includes the note's container count, and the returned
	 * counts already include the new note.
	 */
	public TLAProcessNotLinkedPackingNoteResponseDTO processNotLinkedPackingNote(
			TLAProcessNotLinkedPackingNoteRequestDTO processNotLinkedPackingNoteRequestDTO) throws ServerArchipelException {
		TLAProcessNotLinkedPackingNoteResponseDTO response = new TLAProcessNotLinkedPackingNoteResponseDTO();
		changeTruckLoadingStatusToInProgress(processNotLinkedPackingNoteRequestDTO.getRouteControlID());

		PackingNote packingNote = pdPackingNote.getPackingNoteForAssignToRouteTLA(processNotLinkedPackingNoteRequestDTO.getIdCode(),
				processNotLinkedPackingNoteRequestDTO.getRouteControlID());
		response.setNumberOfTotalContainersToIncrease(pdPackingNote.getNumberOfTotalContainersForTLA(packingNote.getNoteNumber()));
		RouteControl routeControl = pdRouteControl
				.loadRouteControlMinInfo(processNotLinkedPackingNoteRequestDTO.getRouteControlID());
		assignPackingNotesToRC(routeControl, packingNote);
		// The note is assigned before it is processed, so the packing notes linked to its
		// containers already belong to this route control when their truck-load status is updated.
		processPackingNoteScan(routeControl.getID(), String.valueOf(packingNote.getNoteNumber()),
				processNotLinkedPackingNoteRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		response.setTruckLoadingInfoDTO(loadTruckLoadingScreenInfo(processNotLinkedPackingNoteRequestDTO.getRouteControlID()));
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Loads the packing note's stop, points it at the route control and saves it on the packing
	 * note. The route control is then loaded in full before its packing status is recalculated.
	 */
	private void assignPackingNotesToRC(RouteControl routeControl, PackingNote packingNote) throws ServerArchipelException {
		pdStop.loadInfo(packingNote.getStop());
		packingNote.getStop().setRouteControl(routeControl);
		pdPackingNote.updatePackingNoteWithStopForDelivery(packingNote.getID(), packingNote.getStop());
		pdRouteControl.loadInfo(routeControl);
		pdRouteControl.updatePackingStatusForRouteControlAfterMovedIN_OUT_CANCEL_Stop(routeControl, true);
	}

	/**
	 * Only the extra-info record is updated. Containers and packing notes are not checked or
	 * changed here.
	 */
	public TLAFinishTruckLoadingResponseDTO finishTruckLoading(TLAFinishTruckLoadingRequestDTO finishTruckLoadingRequestDTO)
			throws ServerArchipelException {
		TLAFinishTruckLoadingResponseDTO response = new TLAFinishTruckLoadingResponseDTO();
		pdRouteControlExtraInfo.finishTruckLoading(finishTruckLoadingRequestDTO.getRouteControlID());
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Builds one line for each combination of customer ID, name, stop number and container
	 * description. Total is the count of containers across all stays, and done is the count in the
	 * loaded stay. For example, 3 loaded containers and 2 in another stay give total 5 and done 3.
	 */
	public List<TLARouteStopOrderLineDTO> groupContainersByCustomerIDCustomerNameStopNumberContainerDescStayID(
			List<TLARouteStopOrderLineDTO> list) throws ServerArchipelException {
		long containerLoadedStayID = AppServer.getInstance().getStayID(2, 61,
				AppServer.getCurrentSession().getLocale());

		// groupingBy builds HashMaps by default, so the order of the resulting lines is
		// unspecified. getLoadOrderLineDTOList sorts them afterwards.
		Map<Long, Map<String, Map<Long, Map<String, Map<Long, List<TLARouteStopOrderLineDTO>>>>>> values = list
				.stream().collect(Collectors.groupingBy(TLARouteStopOrderLineDTO::getCustomerID,
						Collectors.groupingBy(TLARouteStopOrderLineDTO::getName,
								Collectors.groupingBy(TLARouteStopOrderLineDTO::getStopNumber,
										Collectors.groupingBy(TLARouteStopOrderLineDTO::getContainerDescription,
												Collectors.groupingBy(TLARouteStopOrderLineDTO::getStayID))))));

		List<TLARouteStopOrderLineDTO> finalResult = new ArrayList<>();

		for (Map.Entry<Long, Map<String, Map<Long, Map<String, Map<Long, List<TLARouteStopOrderLineDTO>>>>>> customer : values
				.entrySet()) {
			for (Map.Entry<String, Map<Long, Map<String, Map<Long, List<TLARouteStopOrderLineDTO>>>>> customerName : customer
					.getValue().entrySet()) {
				for (Map.Entry<Long, Map<String, Map<Long, List<TLARouteStopOrderLineDTO>>>> stopNumber : customerName.getValue()
						.entrySet()) {
					for (Map.Entry<String, Map<Long, List<TLARouteStopOrderLineDTO>>> containerDescription : stopNumber.getValue()
							.entrySet()) {
						TLARouteStopOrderLineDTO r = new TLARouteStopOrderLineDTO();
						r.setCustomerID(customer.getKey());
						r.setName(customerName.getKey());
						r.setStopNumber(stopNumber.getKey());
						r.setContainerDescription(containerDescription.getKey());
						for (long stayID : values.get(customer.getKey()).get(customerName.getKey()).get(stopNumber.getKey())
								.get(containerDescription.getKey()).keySet()) {
							int noOfContainers = values.get(customer.getKey()).get(customerName.getKey()).get(stopNumber.getKey())
									.get(containerDescription.getKey()).get(stayID).size();
							// The line keeps the stay ID of the last group visited. Because that
							// order comes from a HashMap, it is not defined which stay that is.
							r.setStayID(stayID);
							if (stayID == containerLoadedStayID) {
								r.setDone(noOfContainers);
							}
							r.setTotal(r.getTotal() + noOfContainers);
						}
						finalResult.add(r);
					}
				}
			}
		}
		return finalResult;
	}

	/**
	 * Sums total and done for each combination of customer, stop and transport article. The name
	 * and description come from the last row of each group, so rows within a group are expected to
	 * share them.
	 */
	public List<TLARouteStopOrderLineDTO> groupTransportArticlesByCustomerIDCustomerNameStopNumberTransportArticleID(
			List<TLARouteStopOrderLineDTO> list) {
		Map<Long, Map<Long, Map<Long, List<TLARouteStopOrderLineDTO>>>> values = list.stream()
				.collect(Collectors.groupingBy(TLARouteStopOrderLineDTO::getCustomerID,
						Collectors.groupingBy(TLARouteStopOrderLineDTO::getStopNumber,
								Collectors.groupingBy(TLARouteStopOrderLineDTO::getTransportArticleID))));

		List<TLARouteStopOrderLineDTO> finalResult = new ArrayList<>();

		for (Map.Entry<Long, Map<Long, Map<Long, List<TLARouteStopOrderLineDTO>>>> customer : values.entrySet()) {
			for (Map.Entry<Long, Map<Long, List<TLARouteStopOrderLineDTO>>> stopNumber : customer.getValue().entrySet()) {
				for (Map.Entry<Long, List<TLARouteStopOrderLineDTO>> transportArticleID : stopNumber.getValue().entrySet()) {
					TLARouteStopOrderLineDTO r = new TLARouteStopOrderLineDTO();
					r.setCustomerID(customer.getKey());
					r.setStopNumber(stopNumber.getKey());
					r.setTransportArticleID(transportArticleID.getKey());
					for (TLARouteStopOrderLineDTO value : values.get(customer.getKey()).get(stopNumber.getKey())
							.get(transportArticleID.getKey())) {
						r.setName(value.getName());
						r.setContainerDescription(value.getContainerDescription());
						r.setTotal(r.getTotal() + value.getTotal());
						r.setDone(r.getDone() + value.getDone());
					}

					finalResult.add(r);
				}
			}
		}
		return finalResult;
	}

	/**
	 * Adds the line to the first entry with the same stop and customer by joining the container
	 * texts. For example, "2 Box" and "1 Cart" become "2 Box, 1 Cart". Only the first line for a
	 * stop and customer triggers the packing-incomplete query, and later lines just add their
	 * container text to it.
	 */
	public void addLoadOrderLineToList(List<TLALoadOrderLineDTO> loadOrderLineDTOs, TLALoadOrderLineDTO loadOrderLine,
			long routeControlID) throws ServerArchipelException {
		for (TLALoadOrderLineDTO tlaLoadOrderLineDTO : loadOrderLineDTOs) {
			if (tlaLoadOrderLineDTO.getStopNumber() == loadOrderLine.getStopNumber()
					&& tlaLoadOrderLineDTO.getCustomerID() == loadOrderLine.getCustomerID()) {
				tlaLoadOrderLineDTO.setContainersList(
						String.join(", ", tlaLoadOrderLineDTO.getContainersList(), loadOrderLine.getContainersList()));
				return;
			}
		}
		loadOrderLine.setPackingIncomplete(pdPackingNote.arePackingNotesNewOrInProgressForCustomerOnRouteControl(
				loadOrderLine.getStopNumber(), loadOrderLine.getCustomerID(), routeControlID));
		loadOrderLineDTOs.add(loadOrderLine);
	}

	/**
	 * Handles four identification types. Codes longer than 10 characters are rejected first. For
	 * example, an 11-character code gets ERR_TLA_TRUCK_001 before any truck lookup.
	 */
	public TLATruckIdentificationResponseDTO scanTruckIdentificationBarcode(
			TLATruckIdentificationRequestDTO tlaTruckIdentificationRequestDTO) throws ServerArchipelException {
		TLATruckIdentificationResponseDTO response = new TLATruckIdentificationResponseDTO();
		response.setErrorCode("OK");
		try {
			// A failed plant lookup is only handled here and the method goes on. In that case
			// ssRecordTruckBarCode keeps whatever value this instance already had.
			loadSystemSettings(tlaTruckIdentificationRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		} catch (WebServicesException e) {
			ExceptionHandlerServer.handle(e);
		}

		if (tlaTruckIdentificationRequestDTO.getIdCode().length() > 10) {
			response.setErrorCode("ERR_TLA_TRUCK_001");
			return response;
		}

		// SCAN_TRUCK_BARCODE requires the scanned code to match the barcode of the truck on the
		// route control; a mismatch gives ERR_TLA_TRUCK_003.
		if (tlaTruckIdentificationRequestDTO.getIdentificationType() == SCAN_TRUCK_BARCODE) {
			if (!pdTruck.checkBarcodeForTruckOnRouteControl(tlaTruckIdentificationRequestDTO.getRouteControlID(),
					tlaTruckIdentificationRequestDTO.getIdCode())) {
				response.setErrorCode("ERR_TLA_TRUCK_003");
			}
		} else if (tlaTruckIdentificationRequestDTO.getIdentificationType() == SCAN_NEW_TRUCK_BARCODE) {
			// A new barcode is stored only if no truck is found for it with the second argument
			// true; otherwise ERR_TLA_TRUCK_002 is returned.
			if (pdTruck.getTruckByIdCode(tlaTruckIdentificationRequestDTO.getIdCode(), true) != null) {
				response.setErrorCode("ERR_TLA_TRUCK_002");
			} else {
				pdTruck.setBarcodeForTruckOnRouteControl(tlaTruckIdentificationRequestDTO.getRouteControlID(),
						tlaTruckIdentificationRequestDTO.getIdCode());
			}
		} else if (tlaTruckIdentificationRequestDTO.getIdentificationType() == NO_TRUCK_IDENTIFICATION_NO_TRUCK_LINKED) {
			// If no truck is found for the code, a truck is created from it. Either way the route
			// control's truck code is updated and the truck description is returned.
			Truck truck = pdTruck.getTruckByIdCode(tlaTruckIdentificationRequestDTO.getIdCode(), false);
			if (truck == null) {
				truck = createTruckFromScannedBarcode(tlaTruckIdentificationRequestDTO);
			}
			pdRouteControl.updateColumn("ROUTECONTROL", "TRUCKCODE", tlaTruckIdentificationRequestDTO.getRouteControlID(),
					truck.getCode());
			response.setTruckDescription(truck.getDescription());
		} else if (tlaTruckIdentificationRequestDTO.getIdentificationType() == SCAN_TRUCK_BARCODE_NO_TRUCK_LINKED) {
			// A truck found with the second argument true is linked directly. If a truck is found
			// only with false, the request ends with ERR_TLA_TRUCK_004 and no link. If neither
			// lookup finds one, a new truck is created and linked.
			Truck truck = pdTruck.getTruckByIdCode(tlaTruckIdentificationRequestDTO.getIdCode(), true);
			if (truck != null) {
				pdRouteControl.updateColumn("ROUTECONTROL", "TRUCKCODE", tlaTruckIdentificationRequestDTO.getRouteControlID(),
						truck.getCode());
			} else {
				truck = pdTruck.getTruckByIdCode(tlaTruckIdentificationRequestDTO.getIdCode(), false);
				if (truck != null) {
					response.setErrorCode("ERR_TLA_TRUCK_004");
				} else {
					truck = createTruckFromScannedBarcode(tlaTruckIdentificationRequestDTO);
					pdRouteControl.updateColumn("ROUTECONTROL", "TRUCKCODE", tlaTruckIdentificationRequestDTO.getRouteControlID(),
							truck.getCode());
				}
			}
			// In the ERR_TLA_TRUCK_004 case the truck found with false is not null, so its
			// description is still returned.
			response.setTruckDescription(truck.getDescription());
		}

		return response;
	}

	/**
	 * Builds a truck whose code and description are both the scanned code. The barcode is set only
	 * when barcode recording is enabled. The ID returned by create is stored on the object, so
	 * callers can use the truck at once.
	 */
	private Truck createTruckFromScannedBarcode(TLATruckIdentificationRequestDTO tlaTruckIdentificationRequestDTO)
			throws ServerArchipelException {
		try {
			// The plant is reloaded from the device's plant code. If that fails, the truck gets an
			// empty Plant instead of the request failing.
			getPlant(tlaTruckIdentificationRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		} catch (WebServicesException e) {
			plant = new Plant();
		}

		Truck truck = new Truck();

		truck.setCode(tlaTruckIdentificationRequestDTO.getIdCode());
		truck.setDescription(tlaTruckIdentificationRequestDTO.getIdCode());
		truck.setPlant(plant);
		if (ssRecordTruckBarCode) {
			truck.setTruckBarCode(tlaTruckIdentificationRequestDTO.getIdCode());
		}

		truck.setID(pdTruck.create(truck));
		return truck;
	}

}
