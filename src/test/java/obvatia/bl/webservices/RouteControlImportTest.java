/*
 * Tests BillingService.uploadRouteControlsFromPocketPC, called through a logged-in HandheldClient
 * with route objects built in code. start creates customer 2151 with two identical route controls,
 * 2151 and 2152, each with one stop and a prebilled invoice of 30 split into lines of 10 and 20.
 * route builds the handheld's version of a route, and upload wraps it with a brake check and a
 * garment flag before calling the service. Each test then queries the tables for the stored route,
 * stop, invoice, call, safety check, straight-even return, order and route transaction. Each test
 * works on its own route control.
 */
package obvatia.bl.webservices;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import obvatia.bl.TestServer;
import obvatia.bl.billing.BillingService;
import obvatia.bl.billing.CallXML;
import obvatia.bl.billing.GarmFlagsPerCustXML;
import obvatia.bl.billing.InvoiceHeaderXML;
import obvatia.bl.billing.InvoiceLineXML;
import obvatia.bl.billing.RALogFile;
import obvatia.bl.billing.RouteControlXML;
import obvatia.bl.billing.SafetyXML;
import obvatia.bl.billing.StopXML;
import obvatia.util.InternalImage;
import obvatia.util.ProxyCallbackProgressListener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The import of the routes a Route Assistant handheld uploads (RouteControlProcessor), as the upload
 * service hands them to BillingService.uploadRouteControlsFromPocketPC: route 51 of today with one stop
 * at customer 2151, whose invoice the driver adjusted, signed and paid, a call made there and a safety
 * check of the truck answered, towels picked up and ordered, a garment flagged.
 */
class RouteControlImportTest {

  private static HandheldClient handheld;

  @BeforeAll
  static void start() throws Throwable {
    handheld = new HandheldClient(TestServer.start(TestServer.licence("BKLBASIS")));
    TestServer.execute("INSERT INTO CUSTOMER (customer_id, customernumber, name) VALUES (2151, 2151, 'Harbour Hotel')");
    TestServer.execute("INSERT INTO CONTACTPERSON (contactperson_id, customer_id, contactpersonnumber, name) VALUES (2151, 2151, 1, 'Ann Lee')");
    TestServer.execute("INSERT INTO CONTACTCATEGORY (contactcategory_id, code, description) VALUES (2151, 'RT', 'Route')");
    TestServer.execute("INSERT INTO REASONCODE (reasoncode_id, code, description) VALUES (2151, 'DMG', 'Damaged')");
    TestServer.execute("INSERT INTO CONTACT (contact_id, callnumber, status, customer_id) VALUES (2151, 777, 1, 2151)");
    // TRK51 is the truck code put on both route controls below; its brake check is what the upload
    // answers.
    TestServer.execute("INSERT INTO TRUCK (truck_id, code, description, plant_id) VALUES (2151, 'TRK51', 'Truck 51', 1)");
    TestServer.execute("INSERT INTO SAFETYCHECK (safetycheck_id, code, description) VALUES (2151, 'BRK', 'Brakes')");
    TestServer.execute("INSERT INTO SAFETYCHECKPERTRUCK (safetycheckpertruck_id, truck_id, safetycheck_id, lastcheckdate)"
        + " VALUES (2151, 2151, 2151, DATE '2000-01-01')");
    // Creates route controls 2151 and 2152 with the same IDs for route, stop and invoice, which
    // route() and the assertions rely on.
    for (int route = 2151; route <= 2152; route++) {
      // Route numbers are route - 2100, so 51 and 52.
      TestServer.execute("INSERT INTO ROUTE (route_id, plant_id, routenumber, description) VALUES (?, 1, ?, 'Harbour')", route, route - 2100);
      TestServer.execute("INSERT INTO ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, truckcode) VALUES (?, ?, 1, CURRENT_DATE, 'TRK51')",
          route, route);
      TestServer.execute("INSERT INTO STOP (stop_id, routecontrol_id, customer_id, stopnumber) VALUES (?, ?, 2151, 1)", route, route);
      TestServer.execute("INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id, prebilledamount,"
          + " routecontrol_id) SELECT ?, ?, CURRENT_DATE, 2151, status_id, 30, ? FROM STATUS WHERE statustype = 'IN' AND code = '1'",
          route, route + 90000, route);
      TestServer.execute("INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, amount, invoicelinetype_id, extend,"
          + " product_id, sizedefinition_id, finishingmethod_id) VALUES (?, ?, 1, 10, 1, 'Y', 1601, 1, 1)", route * 10 + 1, route);
      TestServer.execute("INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, amount, invoicelinetype_id, extend)"
          + " VALUES (?, ?, 2, 20, 2, 'Y')", route * 10 + 2, route);
    }
    // the towels of the customer are exchanged two weeks after the driver takes an order (method 5)
    TestServer.execute("INSERT INTO DEPARTMENT (department_id, customer_id, departmentnumber) VALUES (2151, 2151, 1)");
    TestServer.execute("INSERT INTO DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber) VALUES (2151, 2151, 1)");
    TestServer.execute("INSERT INTO PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, delayedevenexchange) VALUES (2151, 2151, 1601, 1, 1, 5)");
    // 5 towels delivered to the customer yesterday, to be returned straight even
    TestServer.execute("INSERT INTO STRAIGHTEVENRETURN (straightevenreturn_id, customer_id, product_id, sizedefinition_id, finishingmethod_id,"
        + " deliverydate, deliveredqty) VALUES (2151, 2151, 1601, 1, 1, CURRENT_DATE - 1, 5)");
    handheld.login(HandheldClient.device("1.0.3", "01"));
  }

  @AfterAll
  static void stop() throws Throwable {
    handheld.logout();
    TestServer.stop();
  }

  /**
   * @return the route as the handheld uploads it: its stop's invoice paid 27 of 30, line 2 adjusted
   *         by -3 for the reason, signed, 3 towels (line 1) picked up and 2 more ordered; a new call and
   *         call 777 closed; the brakes checked
   */
  private static RouteControlXML route(long routeControlID, String reasonCode) {
    RouteControlXML route = new RouteControlXML();
    route.setID(routeControlID);
    route.setVoucherAmount(12.5);
    route.setStartTime(Time.valueOf("07:30:00"));
    route.setEndTime(Time.valueOf("15:45:00"));
    route.setStartMileage(1000);
    route.setEndMileage(1080);
    StopXML stop = new StopXML();
    // Stop and invoice IDs equal the route control ID because start created them that way.
    stop.setID(routeControlID);
    stop.setArrivalTime(Time.valueOf("08:10:00"));
    stop.setDepartureTime(Time.valueOf("08:25:00"));
    stop.setTravelMinutes(40);
    stop.setVisitMinutes(15);
    InvoiceHeaderXML invoice = new InvoiceHeaderXML();
    invoice.setID(routeControlID);
    invoice.setPayThisAmount(27);
    invoice.setCashCollected(27);
    invoice.setTotalMinusAdjustment(3);
    invoice.setCheckNumber("CHK-77");
    invoice.setPersonIdentification("JSMITH77");
    InternalImage signature = new InternalImage();
    signature.setInternalImageData(new byte[] {1, 2, 3});
    invoice.setSignature(signature);
    InvoiceLineXML line1 = new InvoiceLineXML();
    // Must match the line IDs start created (route * 10 + 1).
    line1.setID(routeControlID * 10 + 1);
    line1.setCode("TOWEL");
    line1.setPickUpQty(3);
    line1.setSER(1);
    // Ordering reason DMG with 2 more towels becomes an INVOICELINEADJUST row with the same ID as
    // the line.
    line1.setOrderingReasonCode("DMG");
    line1.setOrderQty(2);
    InvoiceLineXML line2 = new InvoiceLineXML();
    line2.setID(routeControlID * 10 + 2);
    line2.setAdjustmentBilledQty(-1);
    line2.setAdjustmentAmount(-3);
    // The reason code is a parameter so that the rejection test can pass an unknown one.
    line2.setAdjustmentReasonCode(reasonCode);
    invoice.getAllInvoiceLines().add(line1);
    invoice.getAllInvoiceLines().add(line2);
    stop.setAllInvoices(new ArrayList<InvoiceHeaderXML>(List.of(invoice)));
    CallXML call = new CallXML();
    // A non-numeric handheld call number; the stored call is expected to get a positive numeric
    // callnumber.
    call.setCallNumber("HH26-20250101-000001-A");
    call.setStatus(3);
    call.setContactCategory("RT");
    call.setContactPerson(1);
    call.setNotes("Wants extra mats");
    CallXML closed = new CallXML();
    // "777" is the callnumber of existing contact 2151, so this call closes that one.
    closed.setCallNumber("777");
    closed.setStatus(4);
    closed.setContactCategory("RT");
    closed.setFollowUpNotes("Mats delivered");
    stop.setAllCalls(new ArrayList<CallXML>(List.of(call, closed)));
    route.setAllStops(new ArrayList<StopXML>(List.of(stop)));
    return route;
  }

  private static ArrayList<?> upload(RouteControlXML route) throws Throwable {
    SafetyXML brakes = new SafetyXML();
    brakes.setCode("BRK");
    brakes.setOk(true);
    // a garment of the customer flagged on the route (garment ordering)
    GarmFlagsPerCustXML flags = new GarmFlagsPerCustXML();
    flags.setCustID(2151);
    flags.setRouteID(route.getID());
    flags.setStopID(route.getID());
    HashMap<String, String> flag = new HashMap<String, String>();
    // One flag with key ID; it is expected stored as stringvalue1 'ID=G21501'.
    flag.put("ID", "G21501");
    flags.setGarmFlags(new ArrayList<HashMap<String, String>>(List.of(flag)));
    // Arguments: no progress listener, the one route, the brake check, an empty string, "7.0", the
    // flags, four nulls, plant "01" and device "HH26". The returned list has one element per route
    // handled and is null on rejection.
    return handheld.call(BillingService.class, "uploadRouteControlsFromPocketPC",
        new Class<?>[] {ProxyCallbackProgressListener.class, String.class, ArrayList.class, ArrayList.class, String.class, String.class,
            ArrayList.class, ArrayList.class, ArrayList.class, ArrayList.class, RALogFile.class, String.class, String.class},
        null, null, new ArrayList<Object>(List.of(route)), new ArrayList<Object>(List.of(brakes)), "", "7.0", new ArrayList<Object>(List.of(flags)), null, null, null, null,
        "01", "HH26");
  }

  @Test
  void anUploadedRouteIsStoredOnceWithItsStopInvoiceCallAndSafetyCheck() throws Throwable {
    // One route sent, one element back.
    assertEquals(1, upload(route(2151, "DMG")).size());

    // The route totals add up from the invoice: prebilled 30, minus 3, 27 paid and collected.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTECONTROL WHERE routecontrol_id = 2151 AND pocketpcstatus = 2"
        + " AND voucheramount = 12.5 AND endmileage = 1080 AND totalchargeprebilled = 30 AND totalchargeminusadj = 3"
        + " AND totalchargepaythisamnt = 27 AND totalcashcollected = 27"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM STOP WHERE stop_id = 2151 AND travelminutes = 40 AND visitminutes = 15"
        + " AND arrivaltime IS NOT NULL"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM INVOICELINE WHERE invoiceline_id = 21512 AND adjustmentreason_id = 2151"
        + " AND adjustmentamount = 17 AND adjustmentpdaamount = -3 AND adjustmentbilledqty = -1"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM INVOICELINE WHERE invoiceline_id = 21511 AND adjustmentreason_id IS NULL"
        + " AND adjustmentamount = 0"));
    // totalamountexclvat is 10 + 17 = 27.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM INVOICEHEADER WHERE invoiceheader_id = 2151 AND paythisamount = 27"
        + " AND cashcollected = 27 AND totalminusadjustment = 3 AND totalamountexclvat = 27 AND checknumber = 'CHK-77'"));
    // The stored identification is expected to be the first six characters of the one sent.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM INVOICESIGNATURE WHERE invoiceheader_id = 2151 AND personidentification = 'JSMITH'"));
    // The new call takes contact person 1's ID and name and is linked to the stop.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM CONTACT WHERE customer_id = 2151 AND status = 3 AND stop_id = 2151"
        + " AND contactperson_id = 2151 AND contactpersonname = 'Ann Lee' AND contactcategory_id = 2151 AND contactnotes = 'Wants extra mats'"
        + " AND inprogressdate IS NOT NULL AND showonrouteassistant = 'Y' AND callnumber > 0"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM CONTACT WHERE contact_id = 2151 AND status = 4 AND closedate IS NOT NULL"
        + " AND stop_id = 2151 AND followupnotes = 'Mats delivered'"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM SAFETYCHECKHISTORY WHERE truck_id = 2151 AND safetycheck_id = 2151"
        + " AND checkdate = CURRENT_DATE AND needsmaintenance = 'N'"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM SAFETYCHECKPERTRUCK WHERE safetycheckpertruck_id = 2151 AND lastcheckdate = CURRENT_DATE"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM STRAIGHTEVENRETURN WHERE straightevenreturn_id = 2151 AND pickedupqty = 3"
        + " AND routecontrol_id = 2151"));
    assertEquals(1, TestServer.queryLong("SELECT straightevenreturnstatus FROM ROUTECONTROL WHERE routecontrol_id = 2151"));
    // Order quantity 2 starts 14 days ahead, the two weeks of exchange method 5.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM INVOICELINEADJUST WHERE invoicelineadjust_id = 21511 AND quantity = 2"
        + " AND reasoncode_id = 2151 AND startdate = CURRENT_DATE + 14"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTETRANSACTION WHERE routetransactiontype_id = 811 AND routecontrol_id = 2151"
        + " AND stop_id = 2151 AND numbervalue1 = 2151 AND stringvalue1 = 'ID=G21501'"));

    // A second upload of the same route; the count of 2 (new call plus 777) shows nothing was
    // added again.
    upload(route(2151, "DMG"));
    assertEquals(2, TestServer.queryLong("SELECT COUNT(*) FROM CONTACT WHERE customer_id = 2151"), "a route is imported once");
  }

  @Test
  void anInvoiceBelowTheCustomersMinimumGetsTheLackingAmountAndItsTax() throws Throwable {
    // Enables invoice line type 17 for plant 1; the minimum charge is expected as a type 17 line.
    TestServer.execute("INSERT INTO PLANTINVOICELINETYPE (plantinvoicelinetype_id, plant_id, invoicelinetype_id) VALUES (2151, 1, 17)");
    // A 10 % tax group reached through state NJ, which the customer below references.
    TestServer.execute("INSERT INTO TAXGROUP (taxgroup_id, country_id, code, percentage) VALUES (2151, 1, 'ST10', 10)");
    TestServer.execute("INSERT INTO STATES (states_id, code, taxgroup_id) VALUES (2151, 'NJ', 2151)");
    TestServer.execute("INSERT INTO CUSTOMER (customer_id, customernumber, name, minimuminvoiceamount, states_id)"
        + " VALUES (2153, 2153, 'Pier Diner', 40, 2151)");
    TestServer.execute("INSERT INTO ROUTE (route_id, plant_id, routenumber, description) VALUES (2153, 1, 53, 'Harbour')");
    TestServer.execute("INSERT INTO ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) VALUES (2153, 2153, 1, CURRENT_DATE)");
    TestServer.execute("INSERT INTO STOP (stop_id, routecontrol_id, customer_id, stopnumber) VALUES (2153, 2153, 2153, 1)");
    TestServer.execute("INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id, prebilledamount,"
        + " routecontrol_id) SELECT 2153, 92153, CURRENT_DATE, 2153, status_id, 30, 2153 FROM STATUS WHERE statustype = 'IN' AND code = '1'");
    TestServer.execute("INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, amount, invoicelinetype_id, extend)"
        + " VALUES (21531, 2153, 1, 10, 1, 'Y'), (21532, 2153, 2, 20, 2, 'Y'), (21533, 2153, 3, 0, 18, 'N')");
    RouteControlXML route = route(2153, "DMG");
    route.getAllStops().get(0).getAllCalls().clear();
    InvoiceLineXML line1 = route.getAllStops().get(0).getAllInvoices().get(0).getAllInvoiceLines().get(0);
    line1.setOrderingReasonCode(null);
    line1.setPickUpQty(0);
    upload(route);

    // 10 and 27 - 10 = 17 come to 27: 13 lack of 40, moved into the adjustment of the reason before it; 10 % tax on 40
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM INVOICELINE WHERE invoiceheader_id = 2153 AND invoicelinetype_id = 17"
        + " AND linenumber = 4 AND amount = 0 AND adjustmentamount = 13 AND adjustmentreason_id = 2151 AND extend = 'Y'"));
    // The tax line gets 10 % of 40, which is 4.
    assertEquals(4, TestServer.queryLong("SELECT amount FROM INVOICELINE WHERE invoiceline_id = 21533"));
    // 40 plus the tax of 4 gives 44 to pay.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM INVOICEHEADER WHERE invoiceheader_id = 2153 AND paythisamount = 44"
        + " AND totalamountexclvat = 40"));
  }

  @Test
  void anOrderAtDebugLevel1IsExchangedAWeekAfterTheLastVisit() throws Throwable {
    TestServer.execute("INSERT INTO CUSTOMER (customer_id, customernumber, name) VALUES (2154, 2154, 'Quay Cafe')");
    TestServer.execute("INSERT INTO DEPARTMENT (department_id, customer_id, departmentnumber) VALUES (2154, 2154, 1)");
    TestServer.execute("INSERT INTO DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber) VALUES (2154, 2154, 1)");
    TestServer.execute("INSERT INTO PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, delayedevenexchange) VALUES (2154, 2154, 1601, 1, 1, 2)");
    TestServer.execute("INSERT INTO ROUTE (route_id, plant_id, routenumber, description) VALUES (2154, 1, 54, 'Quay')");
    // Route control 2155, three days ago, is the customer's last visit before today's 2154.
    TestServer.execute("INSERT INTO ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) VALUES (2154, 2154, 1, CURRENT_DATE),"
        + " (2155, 2154, 1, CURRENT_DATE - 3)");
    TestServer.execute("INSERT INTO STOP (stop_id, routecontrol_id, customer_id, stopnumber) VALUES (2154, 2154, 2154, 1), (2155, 2155, 2154, 1)");
    TestServer.execute("INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id, prebilledamount,"
        + " routecontrol_id) SELECT 2154, 92154, CURRENT_DATE, 2154, status_id, 30, 2154 FROM STATUS WHERE statustype = 'IN' AND code = '1'");
    TestServer.execute("INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, amount, invoicelinetype_id, extend, product_id,"
        + " sizedefinition_id, finishingmethod_id) VALUES (21541, 2154, 1, 10, 1, 'Y', 1601, 1, 1), (21542, 2154, 2, 20, 2, 'Y', null, null, null)");
    RouteControlXML route = route(2154, "DMG");
    route.getAllStops().get(0).getAllCalls().clear();
    route.getAllStops().get(0).getAllInvoices().get(0).getAllInvoiceLines().get(0).setOrderQty(4);
    // Debug level 1 for plant 1, made visible by the cache refresh; the finally block restores 0
    // and refreshes again so the other tests run at level 0.
    TestServer.execute("UPDATE SYSTEMSETTING SET settingvalue = '1' WHERE plant_id = 1 AND name = 'DEBUG_LEVEL'");
    TestServer.updateServerCache();
    try {
      assertNotNull(upload(route));
    } finally {
      TestServer.execute("UPDATE SYSTEMSETTING SET settingvalue = '0' WHERE plant_id = 1 AND name = 'DEBUG_LEVEL'");
      TestServer.updateServerCache();
    }

    assertEquals(2, TestServer.queryLong("SELECT pocketpcstatus FROM ROUTECONTROL WHERE routecontrol_id = 2154"));
    // exchange method 2: a week after the last visit, 3 days ago
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM INVOICELINEADJUST WHERE invoicelineadjust_id = 21541 AND quantity = 4"
        + " AND startdate = CURRENT_DATE + 4"));
  }

  @Test
  void aRouteInSettlementOrWithAnUnknownReasonIsNotImported() throws Throwable {
    // Settlement status 2: the route is passed over and still returned as one element, yet nothing
    // is stored.
    TestServer.execute("UPDATE ROUTECONTROL SET settlementstatus = 2 WHERE routecontrol_id = 2152");
    assertEquals(1, upload(route(2152, "DMG")).size(), "passed over");
    assertEquals(0, TestServer.queryLong("SELECT pocketpcstatus FROM ROUTECONTROL WHERE routecontrol_id = 2152"));
    assertEquals(0, TestServer.queryLong("SELECT travelminutes FROM STOP WHERE stop_id = 2152"));

    TestServer.execute("UPDATE ROUTECONTROL SET settlementstatus = 1 WHERE routecontrol_id = 2152");
    // With settlement status 1 the unknown reason XYZ makes the call return null, and none of the
    // route's changes remain.
    assertNull(upload(route(2152, "XYZ")), "rejected");
    assertEquals(0, TestServer.queryLong("SELECT pocketpcstatus FROM ROUTECONTROL WHERE routecontrol_id = 2152"), "rolled back");
    assertEquals(0, TestServer.queryLong("SELECT travelminutes FROM STOP WHERE stop_id = 2152"));
    assertEquals(0, TestServer.queryLong("SELECT COUNT(*) FROM INVOICELINE WHERE invoiceheader_id = 2152 AND adjustmentreason_id IS NOT NULL"));
  }
}
