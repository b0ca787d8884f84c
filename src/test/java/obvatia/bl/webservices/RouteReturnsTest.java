/*
 * Drives the scan manager's route-return calls for route control 2601 through a logged-in handheld
 * client against a test server, then checks the rows those calls leave in the database. Setup
 * seeds two unique-id ranges, a product sort group, a wearer with two inventory lines, and one
 * unique garment, G21101. The tests run in a fixed order because each builds on the last. The
 * garment booked in order 1 is the one order 2 makes look processed and order 4 puts back when the
 * route completes. The smart barcode in order 3 turns the wearer's second inventory line into a
 * new unique garment.
 */
package obvatia.bl.webservices;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import obvatia.bl.TestServer;
import obvatia.bl.session.AppServer;
import obvatia.bl.scan.RouteReturnsPO;
import obvatia.bl.scan.ScanMgr;
import obvatia.util.ABSUtil;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The route returns of today's route control 2601 (route 26, stop 1 at customer 2601), as the route
 * returns page drives them through the scan manager: garments scanned in, a new smart barcode made
 * into the wearer's garment, the route completed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RouteReturnsTest {

  /**
   * The service class for every handheld call in this class; each call names the method and its
   * parameter types, so a changed server signature fails at call time.
   */
  private static final Class<?> RRP = ScanMgr.class;
  private static final long ROUTE_CONTROL = 2601L;
  /**
   * Taken once when the class loads, so every call and the smart barcode built from its day of
   * week share one date even if a run crosses midnight.
   */
  private static final Date TODAY = new Date(System.currentTimeMillis());
  /** Route 26, today, stop 1, locker 21, product sort group 7. */
  private static final String SMART_BARCODE = "26" + ABSUtil.getABSDayOfWeek(TODAY) + "0010217";
  /**
   * Shared by all tests; logged in at the end of start and logged out in stop.
   */
  private static HandheldClient handheld;

  @BeforeAll
  static void start() throws Throwable {
    // The server must be running before any seeding, since TestServer.execute writes to its
    // database.
    handheld = new HandheldClient(TestServer.start(TestServer.licence()));
    // Plant 1, package type 1, six-character range G21100 to G21199; it holds G21101 and also
    // G21199, which order 2 uses as an id in range with no garment behind it.
    TestServer.execute("INSERT INTO UNIQUEIDCONFIGURATION (uniqueidconfiguration_id, plant_id, packagetype, length, minimumrange, maximumrange)"
        + " VALUES (2101, 1, 1, 6, 'G21100', 'G21199')");
    TestServer.execute("INSERT INTO UNIQUEIDCONFIGURATION (uniqueidconfiguration_id, plant_id, packagetype, length, minimumrange, maximumrange)"
        + " VALUES (2102, 1, 1, 10, '0000000000', '9999999999')");
    // Code '7' is the product sort group named in the smart barcode's description; putting product
    // 2603 in it is what makes order 3 resolve the barcode to that product.
    TestServer.execute("INSERT INTO PRODUCTSORTGROUP (productsortgroup_id, code, description) VALUES (2101, '7', 'Trousers')");
    TestServer.execute("UPDATE PRODUCT SET productsortgroup_id = 2101 WHERE product_id = 2603");
    // Locker '21' is the locker named in the smart barcode's description, which ties the barcode
    // to this wearer.
    TestServer.execute("INSERT INTO WEARER (wearer_id, customer_id, wearernumber, fullname, lockernumber) VALUES (2101, 2601, 21, 'Tom Berg', '21')");
    // Inventory 2101 (product 2601) backs the unique garment; inventory 2102 (product 2603) has
    // only a non-unique item, which order 3 expects to be gone once the barcode becomes a garment.
    TestServer.execute("INSERT INTO WEARERINVENTORY (wearerinventory_id, wearer_id, product_id, sizedefinition_id, finishingmethod_id, remainingqty)"
        + " VALUES (2101, 2101, 2601, 2601, 2601, 1)");
    TestServer.execute("INSERT INTO WEARERINVENTORY (wearerinventory_id, wearer_id, product_id, sizedefinition_id, finishingmethod_id, remainingqty)"
        + " VALUES (2102, 2101, 2603, 2601, 2601, 1)");
    TestServer.execute("INSERT INTO NONUNIQUEITEM (nonuniqueitem_id, wearerinventory_id) VALUES (2101, 2102)");
    // Status 2605 and stay 2604 are the garment's starting place; order 1 expects 2605 to end up
    // in prevstatus_id and order 4 expects it back as status_id.
    TestServer.execute("INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, customer_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, poolitem, status_id, stay_id, wearer_id, wearerinventory_id)"
        + " VALUES (2101, 'G21101', 1, 2601, 2601, 2601, 2601, 2, 2605, 2604, 2101, 2101)");
    TestServer.execute("INSERT INTO UNIQUEITEMFIXEDINFO (uniqueitem_id, qualitygrade_id) VALUES (2101, 2601)");
    // Login comes after seeding, so the session starts with all rows present.
    handheld.login(HandheldClient.device("1.0.3", "01"));
  }

  @AfterAll
  static void stop() throws Throwable {
    handheld.logout();
    TestServer.stop();
  }

  /**
   * Books a looked-up item on route control 2601 and returns the PO the server sends back; orders
   * 1 and 3 both end with it.
   */
  private static RouteReturnsPO process(RouteReturnsPO po) throws Throwable {
    return handheld.call(RRP, "processUniqueItemForScan", new Class<?>[] {RouteReturnsPO.class, long.class, boolean.class}, po,
        ROUTE_CONTROL, true);
  }

  @Test
  @Order(1)
  void aGarmentScannedInIsBookedOnTheRoute() throws Throwable {
    // The lookup only validates and fills the PO; nothing is booked until process is called.
    RouteReturnsPO po = handheld.call(RRP, "getAndValidateUniqueItemForScan", new Class<?>[] {String.class, long.class, Date.class},
        "G21101", ROUTE_CONTROL, TODAY);
    assertEquals(2601L, po.getStopIdForAddingItemToRoute());
    po = process(po);

    // One type-804 route transaction for this stop and wearer, with the garment id in numbervalue1
    // and 1 in numbervalue2.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTETRANSACTION WHERE routetransaction_id = ? AND routetransactiontype_id = 804"
        + " AND routecontrol_id = 2601 AND stop_id = 2601 AND numbervalue1 = 2101 AND numbervalue2 = 1 AND wearer_id = 2101",
        po.getRouteTransactionId()));
    // Booking moves the garment to status code '70' and a stay of type 1, number 45, and keeps the
    // old status 2605 as its previous status.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM UNIQUEITEM u JOIN STATUS s ON s.status_id = u.status_id JOIN STAY st"
        + " ON st.stay_id = u.stay_id WHERE u.uniqueitem_id = 2101 AND s.code = '70' AND st.staytype = 1 AND st.staynr = 45"
        + " AND u.prevstatus_id = 2605"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM SCAN WHERE uniqueitem_id = 2101 AND transactiontype_id = 18"));
    // The first booked return moves the route control's return status to 2; order 4 expects 3
    // after completion.
    assertEquals(2, TestServer.queryLong("SELECT returnstatus FROM ROUTECONTROL WHERE routecontrol_id = 2601"), "in progress");
  }

  @Test
  @Order(2)
  void anUnknownOrAlreadyProcessedGarmentIsRefused() throws Throwable {
    // G21199 passes the range check but has no UNIQUEITEM row; the message must carry the scanned
    // code.
    Throwable unknown = assertThrows(Throwable.class, () -> handheld.call(RRP, "getAndValidateUniqueItemForScan",
        new Class<?>[] {String.class, long.class, Date.class}, "G21199", ROUTE_CONTROL, TODAY));
    assertTrue(unknown.getMessage().contains("G21199: No data found"), unknown.getMessage());
    // X21101 falls in neither seeded range.
    Throwable invalid = assertThrows(Throwable.class, () -> handheld.call(RRP, "getAndValidateUniqueItemForScan",
        new Class<?>[] {String.class, long.class, Date.class}, "X21101", ROUTE_CONTROL, TODAY));
    assertTrue(invalid.getMessage().contains("not valid"), invalid.getMessage());
    // Marking the order-1 transaction with numbervalue3 = 2 is what makes the same garment count
    // as processed to stock; it is set back to 0 at the end so order 4 still sees an unprocessed
    // return.
    TestServer.execute("UPDATE ROUTETRANSACTION SET numbervalue3 = 2 WHERE numbervalue1 = 2101");
    Throwable processed = assertThrows(Throwable.class, () -> handheld.call(RRP, "getAndValidateUniqueItemForScan",
        new Class<?>[] {String.class, long.class, Date.class}, "G21101", ROUTE_CONTROL, TODAY));
    assertTrue(processed.getMessage().contains("already processed on this route to stock"), processed.getMessage());
    TestServer.execute("UPDATE ROUTETRANSACTION SET numbervalue3 = 0 WHERE numbervalue1 = 2101");
  }

  @Test
  @Order(3)
  void aNewSmartBarcodeBecomesTheGarmentOfTheWearerOfItsLocker() throws Throwable {
    // Flag 1 means the barcode has no garment yet, which is why the UI build step follows.
    RouteReturnsPO po = handheld.call(RRP, "getAndValidateSmartBarcodeForScan", new Class<?>[] {String.class, long.class, Date.class},
        SMART_BARCODE, ROUTE_CONTROL, TODAY);
    assertEquals(1, po.getFlag(), "no garment yet");
    // A null next selection step means exactly one wearer, product and size matched, so the server
    // created the garment without asking.
    po = handheld.call(RRP, "validateAndBuildUI", new Class<?>[] {RouteReturnsPO.class, long.class, Date.class}, po, ROUTE_CONTROL, TODAY);
    assertNull(po.getCurrentSelectionStep(), "one wearer, product and size fit");
    long ui = po.getUniqueItemNonPool().getID();
    // The new garment takes the barcode as its primary id and belongs to wearer 2101 on inventory
    // 2102, with reason code 2101 and quality grade 2601 in its fixed info.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM UNIQUEITEM u JOIN UNIQUEITEMFIXEDINFO f ON f.uniqueitem_id = u.uniqueitem_id"
        + " WHERE u.uniqueitem_id = ? AND u.primaryid = ? AND u.wearer_id = 2101 AND u.wearerinventory_id = 2102 AND u.customer_id = 2601"
        + " AND u.product_id = 2603 AND u.poolitem = 2 AND u.idcodesequencenumber = 1 AND f.reasoncode_id = 2101 AND f.qualitygrade_id = 2601",
        ui, SMART_BARCODE));
    // The non-unique item on inventory 2102 is removed once that line has a unique garment.
    assertEquals(0, TestServer.queryLong("SELECT COUNT(*) FROM NONUNIQUEITEM WHERE wearerinventory_id = 2102"));
    process(po);
    // Booking the new garment writes a route transaction carrying both its id and the barcode
    // text.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTETRANSACTION WHERE numbervalue1 = ? AND stringvalue1 = ?", ui, SMART_BARCODE));
  }

  @Test
  @Order(4)
  void completingTheRoutePutsTheUnprocessedReturnsBack() throws Throwable {
    // Completion acts on the garment booked in order 1, whose numbervalue3 was set back to 0 in
    // order 2.
    handheld.call(RRP, "processRouteComplete", new Class<?>[] {long.class}, ROUTE_CONTROL);

    assertEquals(3, TestServer.queryLong("SELECT returnstatus FROM ROUTECONTROL WHERE routecontrol_id = 2601"), "completed");
    // The unprocessed return goes back to status 2605, the status it had before order 1, and gets
    // a scan of transaction type 0.
    assertEquals(2605, TestServer.queryLong("SELECT status_id FROM UNIQUEITEM WHERE uniqueitem_id = 2101"), "back in circulation");
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM SCAN WHERE uniqueitem_id = 2101 AND transactiontype_id = 0"));
  }

  @Test
  @Order(5)
  void aGarmentOfAnotherBusinessUnitIsRefusedWithItsCodeAndDescription() throws Throwable {
    // Business unit 2124 has code B24, which the refusal message must quote together with its
    // description.
    TestServer.execute("INSERT INTO BUSINESSUNIT (businessunit_id, plant_id, code, description) VALUES (2124, 1, 'B24', 'North laundry')");
    TestServer.execute("INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, customer_id, product_id, sizedefinition_id, poolitem)"
        + " VALUES (2124, 'G21124', 2124, 2601, 2601, 2601, 2)");
    TestServer.execute("INSERT INTO UNIQUEITEMFIXEDINFO (uniqueitem_id) VALUES (2124)");
    // The setting is read from the server's loaded settings, so it is reloaded after each change
    // for the call to see it.
    TestServer.execute("UPDATE DATABASESETTINGS SET overalluniquegarmentid = 'Y'");
    AppServer.getInstance().loadDatabaseSettings();
    try {
      Throwable refused = assertThrows(Throwable.class, () -> handheld.call(RRP, "getAndValidateUniqueItemForScan",
          new Class<?>[] {String.class, long.class, Date.class}, "G21124", ROUTE_CONTROL, TODAY));
      assertTrue(refused.getMessage().contains("The garment G21124 belongs to business unit B24 North laundry."), refused.getMessage());
    } finally {
      TestServer.execute("UPDATE DATABASESETTINGS SET overalluniquegarmentid = 'N'");
      AppServer.getInstance().loadDatabaseSettings();
    }
  }
}
