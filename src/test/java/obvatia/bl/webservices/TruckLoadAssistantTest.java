/*
 * Drives the truck-load assistant service on route control 2601 through a handheld client, against
 * a server licensed with the TRUCKLOADASSISTANT and KNT modules. Each test checks the response
 * DTOs and, where the service writes, the database rows. Tests run in a fixed order: login and its
 * refusals, route and truck identification, a foreign packing note, loading, the loading screen
 * and stop details, then finishing. Orders 7 and 8 rely on the containers and notes loaded in
 * order 6. The server port is kept so order 8 can read route status control columns directly.
 */
package obvatia.bl.webservices;

import static obvatia.bl.TestServer.queryValue;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import obvatia.bl.TestServer;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservices.tla.TruckLoadAssistantMobileWS;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.MobileRequestDTO;
import obvatia.dto.tla.TLAContainerDetailDTO;
import obvatia.dto.tla.TLALoadOrderLineDTO;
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
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The truck-load assistant on the seeded route control 2601 (route 26, truck TRK26) as a handheld
 * drives it through the bridge, in the order of a loading: login, route and truck, loading,
 * loading screen and stop details, end of the loading.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TruckLoadAssistantTest {

  private static final Class<?> TLA = TruckLoadAssistantMobileWS.class;
  private static final long ROUTE_CONTROL = 2601L;
  /**
   * Kept after start because order 8 passes it to routeStatusControlColumns.
   */
  private static int port;
  private static HandheldClient handheld;

  @BeforeAll
  static void start() throws Throwable {
    // The KNT module licensed here is what order 1 sees as the KNT system setting "true".
    port = TestServer.start(TestServer.licence("TRUCKLOADASSISTANT", "KNT"));
    handheld = new HandheldClient(port);
    handheld.login(HandheldClient.device("1.0.3", "01"));
  }

  @AfterAll
  static void stop() throws Throwable {
    handheld.logout();
    TestServer.stop();
  }

  /**
   * Stamps device info with app version 1.0.3 and the given plant code onto the request and
   * returns the same object, so a request can be built inline as a call argument.
   */
  private static <T extends MobileRequestDTO> T request(T request, String plantCode) {
    request.setRestMobileDeviceInfoDTO(HandheldClient.device("1.0.3", plantCode));
    return request;
  }

  /**
   * Plant "01" is the plant the handheld logs in with.
   */
  private static <T extends MobileRequestDTO> T request(T request) {
    return request(request, "01");
  }

  @Test
  @Order(1)
  void userLogsInWithTheAppsSettings() throws Throwable {
    TLALoginResponseDTO login = handheld.call(TLA, "loginTLAUserAndRetrieveData", request(new TLALoginRequestDTO()));
    assertEquals("OK", login.getErrorCode());
    assertEquals("ADMIN", login.getSystemUser());
    assertEquals("Administrator", login.getFullUserName());
    // The settings map carries values as strings, so the password and the module flag are compared
    // as text.
    assertEquals("2601", login.getSystemSettings().get("SETTINGSPASSWORDTLA"));
    assertEquals("true", login.getSystemSettings().get("KNT"));
    // The version the app receives must equal the server's own version string.
    assertEquals(AppServer.getInstance().getServerVersion(false, false), login.getAbssoluteVersion());
  }

  @Test
  @Order(2)
  void anOldAppVersionIsRefused() throws Throwable {
    // Built by hand rather than through request, because request always sets version 1.0.3.
    TLALoginRequestDTO old = new TLALoginRequestDTO();
    DTOMobileDeviceInfo device = HandheldClient.device("0.9.7", "01");
    old.setRestMobileDeviceInfoDTO(device);
    TLALoginResponseDTO login = handheld.call(TLA, "loginTLAUserAndRetrieveData", old);
    // Version 0.9.7 is refused with error code "998", and no user is filled in.
    assertEquals("998", login.getErrorCode());
    assertNull(login.getSystemUser());
  }

  @Test
  @Order(3)
  void aPlantWithoutTheModuleIsRefused() throws Throwable {
    // Same app version as order 1 but plant "26", which has no truck-load module, so login fails
    // with ERR_LOGIN_008.
    TLALoginResponseDTO login = handheld.call(TLA, "loginTLAUserAndRetrieveData", request(new TLALoginRequestDTO(), "26"));
    assertEquals("ERR_LOGIN_008", login.getErrorCode());
  }

  @Test
  @Order(4)
  void aContainerIdentifiesTheRouteAndItsTruck() throws Throwable {
    TLAIdentifyRouteRequestDTO scan = request(new TLAIdentifyRouteRequestDTO());
    // Scanning a container code is enough to find its route control.
    scan.setIdCode("C2600001");
    TLAIdentifyRouteResponseDTO route = handheld.call(TLA, "scanIdentifyRoute", scan);
    assertEquals("OK", route.getErrorCode());
    assertEquals(1, route.getItemType());
    assertEquals(ROUTE_CONTROL, route.getRouteControlID());

    TLARouteInfoRequestDTO info = request(new TLARouteInfoRequestDTO());
    info.setRouteControlID(ROUTE_CONTROL);
    TLARouteInfoResponseDTO routeInfo = handheld.call(TLA, "getRouteInfo", info);
    assertEquals(26, routeInfo.getRouteInfoDTO().getRouteNumber());
    assertEquals("Truck 26", routeInfo.getRouteInfoDTO().getTruckDescription());
    // two carts against a truck that takes ten
    assertEquals(-8, routeInfo.getRouteInfoDTO().getTruckCapacityExceeding());
    // The returned identification type is passed back unchanged in the truck scan below.
    assertEquals(TruckLoadAssistantMobileWS.NO_TRUCK_IDENTIFICATION, routeInfo.getTruckIdentification());

    TLATruckIdentificationRequestDTO truck = request(new TLATruckIdentificationRequestDTO());
    truck.setRouteControlID(ROUTE_CONTROL);
    truck.setIdCode("TRK26");
    truck.setIdentificationType(routeInfo.getTruckIdentification());
    assertEquals("OK", handheld.<TLATruckIdentificationResponseDTO>call(TLA, "scanTruckIdentificationBarcode", truck).getErrorCode());
  }

  @Test
  @Order(5)
  void aPackingNoteOfAnotherRouteIsRefused() throws Throwable {
    TLAScanIDRequestDTO scan = request(new TLAScanIDRequestDTO());
    scan.setRouteControlID(ROUTE_CONTROL);
    // Note 260004 belongs to route 27, Harbour; the refusal reports that route's number and
    // description so the user can see where it goes.
    scan.setIdCode("260004");
    TLAScanIDResponseDTO refused = handheld.call(TLA, "scanIDCodeForTruckLoading", scan);
    assertEquals("ERR_TLA_SCAN_008", refused.getErrorCode());
    assertEquals("Harbour", refused.getRouteDescription());
    assertEquals("27", refused.getRouteNumber());
  }

  @Test
  @Order(6)
  void containersAndPackingNotesAreLoaded() throws Throwable {
    TLAScanIDRequestDTO scan = request(new TLAScanIDRequestDTO());
    scan.setRouteControlID(ROUTE_CONTROL);
    scan.setIdCode("C2600001");
    // Checking the code and loading it are separate calls; the check says it is a container, and
    // that is passed on as the container flag.
    TLAScanIDResponseDTO checked = handheld.call(TLA, "scanIDCodeForTruckLoading", scan);
    assertEquals("OK", checked.getErrorCode());
    assertTrue(checked.isContainer());

    TLAProcessScanRequestDTO load = request(new TLAProcessScanRequestDTO());
    load.setRouteControlID(ROUTE_CONTROL);
    load.setIdCode("C2600001");
    load.setContainer(true);
    TLAProcessScanResponseDTO loaded = handheld.call(TLA, "processIDCodeForTruckLoading", load);
    assertEquals("OK", loaded.getErrorCode());
    // The loading info names the cart's load position in the truck and counts one scanned
    // container so far.
    assertEquals("Front left", loaded.getTruckLoadingInfoDTO().getConsumptionPointTruckLoadPosition());
    assertEquals(1, loaded.getTruckLoadingInfoDTO().getScannedContainers());
    // Loading puts the container in stay 61 and writes a type-1034 container scan linked to this
    // route control.
    assertEquals(61, ((Number) queryValue("select s.staynr from CONTAINER c join STAY s on s.stay_id = c.stay_id where c.container_id = ?", 2601)).intValue());
    assertEquals(ROUTE_CONTROL, ((Number) queryValue("select routecontrol_id from CONTAINERSCAN where container_id = ? and transactiontype_id = 1034", 2601)).longValue());

    // the second cart was merged into others: it leaves the note, which now holds only loaded carts
    TLAMergeContainersRequestDTO merge = request(new TLAMergeContainersRequestDTO());
    merge.setRouteControlID(ROUTE_CONTROL);
    merge.setIdCode("C2600002");
    // C2600002 is the second cart of note 2601; merging takes it off the note, so every cart left
    // on the note is loaded and the note gets its load timestamp.
    assertEquals("OK", handheld.<TLAMergeContainersResponseDTO>call(TLA, "mergeContainers", merge).getErrorCode());
    assertEquals(0, ((Number) queryValue("select count(*) from PACKINGNOTECONTAINER where container_id = ?", 2602)).intValue());
    assertNotNull(queryValue("select truckloadtimestamp from PACKINGNOTE where packingnote_id = ?", 2601));

    // a note at the route's stop that isn't on the route control yet: assigned and loaded
    scan.setIdCode("260003");
    // The scan request is reused with a new code; 260003 is at the route's stop but not yet
    // linked, and the error names the route control it would join.
    TLAScanIDResponseDTO notLinked = handheld.call(TLA, "scanIDCodeForTruckLoading", scan);
    assertEquals("ERR_TLA_SCAN_003", notLinked.getErrorCode());
    assertEquals(ROUTE_CONTROL, notLinked.getRouteControlForNotLinkedPackingNote());
    TLAProcessNotLinkedPackingNoteRequestDTO assign = request(new TLAProcessNotLinkedPackingNoteRequestDTO());
    assign.setRouteControlID(ROUTE_CONTROL);
    assign.setIdCode("260003");
    assertEquals("OK", handheld.<TLAProcessNotLinkedPackingNoteResponseDTO>call(TLA, "processNotLinkedPackingNote", assign).getErrorCode());
    // Assigning the note both links it to the route control and stamps it as loaded.
    assertEquals(ROUTE_CONTROL, ((Number) queryValue("select routecontrol_id from PACKINGNOTE where packingnote_id = ?", 2603)).longValue());
    assertNotNull(queryValue("select truckloadtimestamp from PACKINGNOTE where packingnote_id = ?", 2603));
  }

  @Test
  @Order(7)
  void theLoadingScreenAndTheStopDetailsShowWhatIsLeft() throws Throwable {
    TLATruckLoadingInfoRequestDTO info = request(new TLATruckLoadingInfoRequestDTO());
    info.setRouteControlID(ROUTE_CONTROL);
    TLATruckLoadingInfoResponseDTO screen = handheld.call(TLA, "getTruckLoadingInfo", info);
    // Capacity 10 is the same truck the route info reported as exceeded by -8.
    assertEquals(10, screen.getTruckLoadingInfoDTO().getTruckCapacity());
    // the cart and the roll cage of note 260001 are loaded; nothing is left
    assertEquals(2, screen.getTruckLoadingInfoDTO().getScannedContainers());
    assertEquals(0, screen.getTruckLoadingInfoDTO().getLeftToScanContainers());
    List<TLALoadOrderLineDTO> loadOrder = screen.getTruckLoadingInfoDTO().getLoadOrderLineDTOList();
    assertTrue(loadOrder.isEmpty(), "nothing left to load");

    TLAStopDetailsRequestDTO details = request(new TLAStopDetailsRequestDTO());
    details.setRouteControlID(ROUTE_CONTROL);
    details.setCustomerID(2601L);
    // Only the stop of customer 2601 is asked for; C2600002 no longer appears after the merge in
    // order 6.
    List<TLAContainerDetailDTO> containers = handheld.<TLAStopDetailsResponseDTO>call(TLA, "getStopDetails", details).getContainerDetailList();
    assertEquals(1, containers.size());
    assertEquals("C2600001", containers.get(0).getIdCode());
    assertTrue(containers.get(0).isLoaded());
  }

  @Test
  @Order(8)
  void finishingTheLoadingEndsIt() throws Throwable {
    TLAFinishTruckLoadingRequestDTO finish = request(new TLAFinishTruckLoadingRequestDTO());
    finish.setRouteControlID(ROUTE_CONTROL);
    // Finishing sets truckloadingstatus to 3 in the route control's extra info.
    assertEquals("OK", handheld.<TLAFinishTruckLoadingResponseDTO>call(TLA, "finishTruckLoading", finish).getErrorCode());
    assertEquals(3, ((Number) queryValue("select truckloadingstatus from ROUTECONTROLEXTRAINFO where routecontrol_id = ?", ROUTE_CONTROL)).intValue());

    // the route status control shows when the loading started and ended, and who loaded the truck
    Object[] loading = HandheldClient.routeStatusControlColumns(port, 26, 96, 97, 98);
    assertNotNull(loading[0]);
    assertNotNull(loading[1]);
    // The loader is the user the login in order 1 returned.
    assertEquals("ADMIN", loading[2]);
  }
}
