/*
 * Drives the bulk-packing assistant service from start to finish through a HandheldClient, which
 * calls operations by name over the server's RMI bridge the way the app does, and checks the
 * returned DTOs and the database rows they leave. All tests share one server, one logged-in
 * session and the seeded route control, and they run in their @Order sequence because later steps
 * build on earlier ones. The mat stored in step 3 and the line packed in step 5 change rows that
 * later steps read, and step 8 completes what steps 5 and 6 packed. The static packingStart
 * carries the timestamp stamped in step 5 into step 6, which checks that later packing leaves it
 * unchanged.
 */
package obvatia.bl.webservices;

import static obvatia.bl.TestServer.queryValue;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.time.LocalDate;
import java.util.List;
import obvatia.bl.TestServer;
import obvatia.bl.session.AppServer;
import obvatia.bl.webservices.bpa.BulkPackingAssistantMobileWS;
import obvatia.dto.MobileRequestDTO;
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
import obvatia.dto.bpa.response.BPACompletePackingResponseDTO;
import obvatia.dto.bpa.response.BPADeliveryDayDTO;
import obvatia.dto.bpa.response.BPADeliveryDaysResponseDTO;
import obvatia.dto.bpa.response.BPAFullyPackProductResponseDTO;
import obvatia.dto.bpa.response.BPAReturnMatResponseDTO;
import obvatia.dto.bpa.response.BPAReturnQtyProductResponseDTO;
import obvatia.dto.bpa.response.BPARouteControlDTO;
import obvatia.dto.bpa.response.BPARouteControlsResponseDTO;
import obvatia.dto.bpa.response.BPAScanCustomerLogoMatResponseDTO;
import obvatia.dto.bpa.response.BPAScanMatResponseDTO;
import obvatia.dto.bpa.response.BPAShortageResponseDTO;
import obvatia.dto.bpa.response.BPAStoreMatResponseDTO;
import obvatia.dto.bpa.response.BPASystemUserResponseDTO;
import obvatia.exceptions.ServerArchipelException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The bulk-packing assistant on the seeded route control 2601 of today, as a handheld drives it
 * through the bridge, in the order of a day's work: login, the day's route controls and lines, mats
 * into the hive, packing, returns, completion.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BulkPackingAssistantTest {

  /**
   * HandheldClient resolves each operation on this class by its name and the concrete class of the
   * request DTO.
   */
  private static final Class<?> BPA = BulkPackingAssistantMobileWS.class;
  private static final long ROUTE_CONTROL = 2601L;
  /**
   * The port is kept for the last test, which logs in to the same server again as the
   * administrator to read the route status control.
   */
  private static int port;
  private static HandheldClient handheld;
  /** When the packing of the route control began. */
  private static Object packingStart;

  @BeforeAll
  static void start() throws Throwable {
    // TestServer.start returns the registry port that HandheldClient looks up "RemoteBridge" on.
    port = TestServer.start(TestServer.licence("BULKPACKINGASSISTANT"));
    handheld = new HandheldClient(port);
    // Logging in once here stores the session UUID that every later call sends; request() attaches
    // the same device values to each DTO.
    handheld.login(HandheldClient.device("1.0.3", "01"));
  }

  @AfterAll
  static void stop() throws Throwable {
    handheld.logout();
    TestServer.stop();
  }

  /**
   * Generic so the concrete DTO class is kept, which call() needs because it looks up the
   * operation by request.getClass(); it returns the same object so a DTO can be built and sent in
   * one expression.
   */
  private static <T extends MobileRequestDTO> T request(T request) {
    request.setRestMobileDeviceInfoDTO(HandheldClient.device("1.0.3", "01"));
    return request;
  }

  /**
   * queryValue returns an Object whose numeric type depends on the column, so casting to Number
   * and taking intValue lets counts and ids be compared with int literals.
   */
  private static int intColumn(String sql, long id) throws Exception {
    return ((Number) queryValue(sql, id)).intValue();
  }

  @Test
  @Order(1)
  void userLogsInWithHisDefaultsAndTheAppsSettings() throws Throwable {
    BPASystemUserResponseDTO login = handheld.call(BPA, "login", request(new BPASystemUserRequestDTO()));
    assertEquals("OK", login.getErrorCode());
    assertEquals("ADMIN", login.getSystemUser());
    assertTrue(login.isLeftHandedOperation());
    assertEquals("Y", login.getSystemSettings().get("BPASHOWSTORE"));
    assertEquals("2602", login.getSystemSettings().get("SETTINGSPASSWORDBPA"));
    // The version the app is told is compared with the server's own version string, computed with
    // both flags false.
    assertEquals(AppServer.getInstance().getServerVersion(false, false), login.getAbssoluteVersion());
  }

  @Test
  @Order(2)
  void theDaysRouteControlsAndPackingLinesAreListed() throws Throwable {
    BPADeliveryDaysResponseDTO days = handheld.call(BPA, "getDeliveryDaysForBPA", request(new BPADeliveryDayRequestDTO()));
    assertEquals("OK", days.getErrorCode());
    Date today = Date.valueOf(LocalDate.now());
    // Only the first listed day is checked; Date.valueOf(LocalDate.now()) has no time part, so it
    // can equal a date-only value.
    assertEquals(today, days.getDeliveryDayList().get(0).getDeliveryDay());

    BPARouteControlRequestDTO ofToday = request(new BPARouteControlRequestDTO());
    ofToday.setRouteControlDate(today);
    // The explicit type argument is needed because the result is used in a chained call, where T
    // cannot be inferred from an assignment.
    List<BPARouteControlDTO> routeControls = handheld.<BPARouteControlsResponseDTO>call(BPA, "getRouteControls", ofToday).getRouteControlsList();
    assertEquals(1, routeControls.size());
    assertEquals(ROUTE_CONTROL, routeControls.get(0).getRouteControlID());
    // Route number 26 is also the row that the last test searches for in the route status control.
    assertEquals(26, routeControls.get(0).getRouteNumber());

    // the lines are made from the packing notes by a statement whose row generator (CONNECT BY)
    // the H2 database that stands in for Oracle can't run
    BPABulkPackingRequestDTO lines = request(new BPABulkPackingRequestDTO());
    lines.setRouteControlId(ROUTE_CONTROL);
    // The failure reaches the client as a ServerArchipelException, and its message names the
    // unsupported connect clause.
    ServerArchipelException refused = assertThrows(ServerArchipelException.class, () -> handheld.call(BPA, "getBulkPackingLines", lines));
    assertTrue(refused.getMessage().contains("connect"), refused.getMessage());
    // the call's transaction was rolled back: the lines it began to mark inactive are active still
    assertEquals("Y", queryValue("select active from ROUTECONTROLBULKPACKING where routecontrolbulkpacking_id = ?", 2601));
  }

  @Test
  @Order(3)
  void aSoilMatIsScannedAndStoredInTheHive() throws Throwable {
    BPAScanMatRequestDTO scan = request(new BPAScanMatRequestDTO());
    scan.setIdCode("MAT00001");
    // scanMat finds the mat by its ID code and answers with its customer, product and the hive
    // location reserved for it.
    BPAScanMatResponseDTO location = handheld.call(BPA, "scanMat", scan);
    assertEquals("OK", location.getErrorCode());
    assertEquals("Riverside Clinic", location.getCustomer());
    assertEquals("Logo mat", location.getProduct());
    // H-01 holds a mat already: the free H-02 is reserved for the route
    assertEquals(2602L, location.getActiveStockLocationId());
    assertEquals("H", location.getSection());
    assertEquals("02", location.getLocation());

    // storeMat is given the unique item, location and route control ids exactly as scanMat
    // returned them, so the two calls must run in this order.
    BPAStoreMatRequestDTO store = request(new BPAStoreMatRequestDTO());
    store.setUniqueItemId(location.getUniqueItemId());
    store.setActiveStockLocationId(location.getActiveStockLocationId());
    store.setCurrentRouteControlID(location.getCurrentRouteControlID());
    assertEquals("OK", handheld.<BPAStoreMatResponseDTO>call(BPA, "storeMat", store).getErrorCode());
    // Unique item 2601 is the mat scanned as MAT00001, and it now sits in location 2602.
    assertEquals(2602, intColumn("select activestocklocation_id from UNIQUEITEM where uniqueitem_id = ?", 2601));
    // the mat leaves its distribution point, which is kept as its last one
    assertNull(queryValue("select distributionpoint_id from UNIQUEITEM where uniqueitem_id = ?", 2601));
    assertEquals(2601, intColumn("select lastdistributionpoint_id from UNIQUEITEM where uniqueitem_id = ?", 2601));
    // The location is now occupied by route control 2601, and its reservation from the scan is
    // removed.
    assertEquals(2601, intColumn("select occupiedbyroute_id from ACTIVESTOCKLOCATION where activestocklocation_id = ?", 2602));
    assertEquals(0, intColumn("select count(*) from ACTIVESTOCKLOCATIONRESERVE where activestocklocation_id = ?", 2602));
    // Exactly one scan of transaction type 7 and one hive log row of type 3 by user 1 must be
    // written by the store.
    assertEquals(1, intColumn("select count(*) from SCAN where uniqueitem_id = ? and transactiontype_id = 7", 2601));
    assertEquals(1, intColumn("select count(*) from HIVELOG where type = 3 and storedbyuser_id = ?", 1));
  }

  @Test
  @Order(4)
  void aMatWithAnIDOutOfTheRangeIsRefused() throws Throwable {
    BPAScanMatRequestDTO scan = request(new BPAScanMatRequestDTO());
    scan.setIdCode("MATX0001");
    BPAScanMatResponseDTO refused = handheld.call(BPA, "scanMat", scan);
    // An ID outside the range is answered with an error code and not with an exception, and the
    // answer still carries unique item 2603.
    assertEquals("ERR_SCAN_001", refused.getErrorCode());
    assertEquals(2603L, refused.getUniqueItemId());
  }

  @Test
  @Order(5)
  void aCustomerLogoMatIsPackedFromItsLocation() throws Throwable {
    BPAScanCustomerLogoMatRequestDTO scan = request(new BPAScanCustomerLogoMatRequestDTO());
    scan.setBulkPackingLineID(2601L);
    scan.setIdCode("HIVE0001");
    BPAScanCustomerLogoMatResponseDTO found = handheld.call(BPA, "scanCustomerLogoMat", scan);
    assertEquals("OK", found.getErrorCode());
    assertEquals("MAT00002", found.getMatIdCode());
    assertEquals(104L, found.getScanType());

    BPAScanCustomerLogoMatRequestDTO pack = request(new BPAScanCustomerLogoMatRequestDTO());
    pack.setBulkPackingLineID(2601L);
    pack.setIdCode(found.getMatIdCode());
    pack.setScanType(found.getScanType());
    assertEquals("OK", handheld.<BPAScanCustomerLogoMatResponseDTO>call(BPA, "updateCustomerLogoMatRecords", pack).getErrorCode());
    assertEquals(1, intColumn("select quantitypacked from ROUTECONTROLBULKPACKING where routecontrolbulkpacking_id = ?", 2601));
    assertNull(queryValue("select activestocklocation_id from UNIQUEITEM where uniqueitem_id = ?", 2602));
    assertEquals(23, intColumn("select y.staynr from UNIQUEITEM u join STAY y on y.stay_id = u.stay_id where u.uniqueitem_id = ?", 2602));
    assertEquals(1, intColumn("select deliveredamount from PACKINGNOTELINE where packingnoteline_id = ?", 2601));
    assertEquals(1, intColumn("select count(*) from SCAN where uniqueitem_id = ? and transactiontype_id = 104", 2602));
    // The first packed line moves bulkpackingstatus to 2 and stamps bulkpackingstart, which is
    // kept for the next test.
    assertEquals(2, intColumn("select bulkpackingstatus from ROUTECONTROLEXTRAINFO where routecontrol_id = ?", ROUTE_CONTROL));
    packingStart = queryValue("select bulkpackingstart from ROUTECONTROLEXTRAINFO where routecontrol_id = ?", ROUTE_CONTROL);
    assertNotNull(packingStart);
  }

  @Test
  @Order(6)
  void productsArePackedShortOrInFull() throws Throwable {
    BPAShortageRequestDTO shortage = request(new BPAShortageRequestDTO());
    shortage.setRouteControlBulkPackingID(2602L);
    shortage.setType(3);
    shortage.setQuantityPacked(3);
    assertEquals("OK", handheld.<BPAShortageResponseDTO>call(BPA, "shortProduct", shortage).getErrorCode());
    assertEquals(3, intColumn("select quantitypacked from ROUTECONTROLBULKPACKING where routecontrolbulkpacking_id = ?", 2602));

    // 23 towels in bundles of 10 make 3 bundles
    BPAFullyPackProductRequestDTO full = request(new BPAFullyPackProductRequestDTO());
    full.setRouteControlBulkPackingID(2602L);
    full.setType(3);
    // With no quantity given, fullyPackProduct packs the whole line, 3 bundles × 10 = 30, and
    // replaces the 3 packed short above instead of adding to them (3 + 30 would be 33).
    assertEquals("OK", handheld.<BPAFullyPackProductResponseDTO>call(BPA, "fullyPackProduct", full).getErrorCode());
    assertEquals(30, intColumn("select quantitypacked from ROUTECONTROLBULKPACKING where routecontrolbulkpacking_id = ?", 2602));

    // one way: the aprons packed are taken from the stock of their stock room location
    BPAFullyPackProductRequestDTO oneWay = request(new BPAFullyPackProductRequestDTO());
    // Type 4 takes the quantity from the request, here 5, rather than rounding up to bundles.
    oneWay.setRouteControlBulkPackingID(2603L);
    oneWay.setType(4);
    oneWay.setQuantityPacked(5);
    assertEquals("OK", handheld.<BPAFullyPackProductResponseDTO>call(BPA, "fullyPackProduct", oneWay).getErrorCode());
    assertEquals(5, intColumn("select quantitypacked from ROUTECONTROLBULKPACKING where routecontrolbulkpacking_id = ?", 2603));
    // Both the stock transaction of type 50 and its packing-note link record −5, the negative of
    // the quantity packed.
    assertEquals(-5, intColumn("select quantity from STOCKTRANSACTION where routecontrolbulkpacking_id = ? and stocktransactiontype_id = 50", 2603));
    assertEquals(-5, intColumn("select p.quantity from PACKINGNOTESTOCKTRANSACTION p where p.packingnoteline_id = ?", 2603));
    assertEquals(packingStart, queryValue("select bulkpackingstart from ROUTECONTROLEXTRAINFO where routecontrol_id = ?", ROUTE_CONTROL),
        "the packing began with the first line packed");
  }

  @Test
  @Order(7)
  void productsAreReturnedToTheirStockLocation() throws Throwable {
    BPAReturnMatRequestDTO scan = request(new BPAReturnMatRequestDTO());
    scan.setIdCode("RET00001");
    // returnMat finds the return by its code and answers with the stock room location and the one
    // product that can be returned there.
    BPAReturnMatResponseDTO location = handheld.call(BPA, "returnMat", scan);
    assertEquals("OK", location.getErrorCode());
    assertEquals("R1-01", location.getLocation());
    assertEquals(1, location.getReturnProducts().size());
    assertEquals("APRON26", location.getReturnProducts().get(0).getProductCode());

    // The stock is read before the return, so the check holds whatever quantity the seed gives the
    // location.
    int before = intColumn("select qtynonunique from STOCKQUANTITY where stockroomlocation_id = ?", location.getStockRoomLocationId());
    BPAReturnQtyProductRequestDTO returned = request(new BPAReturnQtyProductRequestDTO());
    returned.setStockLocationId(location.getStockRoomLocationId());
    returned.setStockRoomId(location.getStockRoomId());
    returned.setProductId(location.getReturnProducts().get(0).getProductId());
    returned.setSizeDefinitionId(location.getReturnProducts().get(0).getSizeDefinitionId());
    returned.setQuantityReturned(4);
    assertEquals("OK", handheld.<BPAReturnQtyProductResponseDTO>call(BPA, "returnQtyProduct", returned).getErrorCode());
    // Stock rises by exactly the 4 returned, and a transaction of type 15 books +4 into location
    // 2601.
    assertEquals(before + 4, intColumn("select qtynonunique from STOCKQUANTITY where stockroomlocation_id = ?", location.getStockRoomLocationId()));
    assertEquals(4, intColumn("select quantity from STOCKTRANSACTION where tostockroomlocation_id = ? and stocktransactiontype_id = 15", 2601));
  }

  @Test
  @Order(8)
  void packingIsCompleted() throws Throwable {
    BPACompletePackingRequestDTO complete = request(new BPACompletePackingRequestDTO());
    complete.setRouteControlID(ROUTE_CONTROL);
    // Completion moves bulkpackingstatus from 2 to 3 and marks the route's bulk put-up as
    // completed.
    assertEquals("OK", handheld.<BPACompletePackingResponseDTO>call(BPA, "completePacking", complete).getErrorCode());
    assertEquals(3, intColumn("select bulkpackingstatus from ROUTECONTROLEXTRAINFO where routecontrol_id = ?", ROUTE_CONTROL));
    assertEquals("Y", queryValue("select bulkputuproutecompleted from ROUTECONTROL where routecontrol_id = ?", ROUTE_CONTROL));

    // the route status control shows when the packing started and ended, and who packed the route
    Object[] packing = HandheldClient.routeStatusControlColumns(port, 26, 92, 93, 94);
    // routeStatusControlColumns finds the row whose column 2 holds 26 and reads columns 92, 93 and
    // 94 from it. It logs in separately as the administrator on the same port and logs out
    // afterwards.
    assertNotNull(packing[0]);
    assertNotNull(packing[1]);
    assertEquals("ADMIN", packing[2]);
  }
}
