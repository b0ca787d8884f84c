/*
 * Runs the delivery manager against a test server logged in as LOADOPTIMIZER, with rows inserted
 * once before all tests. Route control 10400 gets packing notes generated from a standard delivery
 * and a delivery variation, and the test reads them back through both the database and the
 * manager. The linen smoothener tests insert their own pre-packing notes and check the reduced
 * lines afterwards. Route control 10400 is also reused by the smoothener test for its own route
 * control 10410, so the tests share one set of fixed IDs. Every ID falls in the 104xx range, which
 * keeps these rows apart from those of other test classes.
 */
package obvatia.bl.delivery;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryLong;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.sql.Time;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import obvatia.bl.TestServer;
import obvatia.bl.billing.RouteControl;
import obvatia.dto.delivery.DTOLinenSmoothenerQuantities;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The put-up documents of a route of today, generated as the put-up documents' dialog asks the
 * delivery manager for them, and the linen smoothener's reduction of packing note quantities.
 */
class PutUpDocumentsTest {

  /**
   * Fixed once when the class loads, and used for both the driving date and the delivery date.
   */
  private static final Date TODAY = Date.valueOf(LocalDate.now());

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    // Logs in before any insert, because execute and queryLong go through the same test server.
    proxy = TestServer.startAndLogin("LOADOPTIMIZER");

    execute("insert into PRODUCT (product_id, code) values (10401, 'TOWEL')");
    execute("insert into PRODUCT (product_id, code) values (10402, 'SHEET')");
    execute("insert into SIZEDEFINITION (sizedefinition_id, code) values (10401, 'M')");
    execute("insert into FINISHINGMETHOD (finishingmethod_id) values (10401)");
    // Code P1 is the only packing department, and generate and the note query both ask for the
    // range P1 to P1.
    execute("insert into PLANTDEPARTMENT (plantdepartment_id, plant_id, code, description) values (10401, 1, 'P1', 'Packing 1')");
    // route 104 drives today; customer 10401 is its third stop, and its distribution point is
    // delivered on today's weekday with 20 towels, packed in P1; 5 sheets more were asked for today
    execute("insert into ROUTE (route_id, plant_id, routenumber, description) values (10400, 1, 104, 'Route 104')");
    // The route control's driving date must equal the date passed to generate for its notes to be
    // produced.
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) values (10400, 10400, 1, ?)", TODAY);
    execute("insert into CUSTOMER (customer_id, customernumber, name) values (10401, 10401, 'Harbour Hotel')");
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description) values (10401, 10401, 1, 'Rooms')");
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
        + " values (10401, 10401, 1, 'Linen room')");
    execute("insert into STOP (stop_id, routecontrol_id, customer_id, stopnumber) values (10401, 10400, 10401, 3)");
    // The weekday is taken as an ISO number, Monday 1 to Sunday 7, so the standard delivery
    // applies on whatever day the test runs.
    execute("insert into STANDARDDELIVERY (standarddelivery_id, customer_id, distributionpoint_id, route_id, dayofweek, plantdepartment_id)"
        + " values (10401, 10401, 10401, 10400, ?, 10401)", LocalDate.now().getDayOfWeek().getValue());
    execute("insert into STANDARDDELIVERYLINE (standarddeliveryline_id, standarddelivery_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, amount) values (10401, 10401, 10401, 10401, 10401, 20)");
    // This variation is for product 10402, which the standard delivery lacks, so the 5 sheets
    // reach the note only through it.
    execute("insert into DELIVERYVARIATIONS (deliveryvariations_id, distributionpoint_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, origin, deliverydate, amount) values (10401, 10401, 10402, 10401, 10401, 1, ?, 5)", TODAY);
    // route 105 drives today too, for the linen smoothener's customers that pack loads automatically
    execute("insert into ROUTE (route_id, plant_id, routenumber) values (10420, 1, 105)");
    // Route control 10420 holds the notes that smoothenAutoLoadPackingNotes inserts.
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) values (10420, 10420, 1, ?)", TODAY);
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  /**
   * Generates for the given route controls on TODAY at 06:00, for packing departments P1 to P1; it
   * fails with whatever the manager throws.
   */
  private static void generate(ArrayList<RouteControl> routes) throws Exception {
    proxy.getDeliveryMgr().generatePackingNotes(null, 1L, 1L, ABSUtil.fromDateToLong(TODAY), routes, "P1", "P1",
        ABSUtil.fromDateToLong(TODAY), ABSUtil.fromTimeToLong(Time.valueOf("06:00:00")), false, "RouteStatusControl", -1, false, false);
  }

  @Test
  void putUpDocumentsOfARouteOfTodayCreateItsPackingNotes() throws Exception {
    RouteControl routeControl = new RouteControl(10400L);
    generate(new ArrayList<RouteControl>(Arrays.asList(routeControl)));

    assertEquals(1, queryLong("select count(*) from PACKINGNOTE where routecontrol_id = 10400"));
    long noteID = queryLong("select packingnote_id from PACKINGNOTE where routecontrol_id = 10400");
    // The note takes its stop number 3 from the stop of customer 10401 on route control 10400.
    assertEquals(3, queryLong("select stopnumber from PACKINGNOTE where packingnote_id = ?", noteID));
    // Product 10401 comes from the standard delivery line (20), and product 10402 from the
    // variation (5).
    assertEquals(20, queryLong("select tobedeliveredamount from PACKINGNOTELINE where packingnote_id = ? and product_id = 10401", noteID));
    assertEquals(5, queryLong("select tobedeliveredamount from PACKINGNOTELINE where packingnote_id = ? and product_id = 10402", noteID));
    // the variation went on the note
    assertEquals(noteID, queryLong("select packingnote_id from DELIVERYVARIATIONS where deliveryvariations_id = 10401"));
    assertEquals(2, queryLong("select packingnotegeneration from ROUTECONTROL where routecontrol_id = 10400"));
    assertEquals(1, queryLong("select packingstatus from ROUTECONTROL where routecontrol_id = 10400"));
    // the dialog prints the notes of the route in the range of packing departments
    ArrayList notes = proxy.getDeliveryMgr().getPackingNotesForRouteControls(new ArrayList<RouteControl>(Arrays.asList(routeControl)),
        "P1", "P1", true);
    // With the last argument true, only the one note of route control 10400 in P1 is expected.
    assertEquals(1, notes.size());
    assertEquals(noteID, ((PackingNoteVO) notes.get(0)).getNoteNumber());

    // generated again: the distribution point has its note, and nothing new is open
    generate(new ArrayList<RouteControl>(Arrays.asList(routeControl)));
    // The count stays at 1, so a second generation for the same route control adds no note.
    assertEquals(1, queryLong("select count(*) from PACKINGNOTE where routecontrol_id = 10400"));
  }

  @Test
  void putUpDocumentsWithoutRoutesAreRefused() {
    // An empty route list is expected to be rejected before anything is generated.
    assertThrows(ServerArchipelException.class, () -> generate(new ArrayList<RouteControl>()));
  }

  @Test
  void linenSmoothenerReducesTheLinesByTheReduceFactors() throws Exception {
    // two notes of 60 towels; customer 10411 reduces with full weight (4), customer 10412 with
    // factor B (0.5); 100 of the 120 are available
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) values (10410, 10400, 1, ?)", TODAY);
    for (int i = 1; i <= 2; i++) {
      long id = 10410 + i;
      // Reduce factor 4 goes to customer 10411 and factor 2 to customer 10412.
      execute("insert into CUSTOMER (customer_id, customernumber, name, reducefactor) values (?, ?, 'Smoothened', ?)", id, id,
          i == 1 ? 4 : 2);
      execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber) values (?, ?, 1)", id, id);
      execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber) values (?, ?, 1)", id, id);
      // Both notes are inserted as pre-packing notes ('Y') with status 2601, on route control
      // 10410.
      execute("insert into PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, status_id, prepackingnote)"
          + " values (?, ?, ?, 10410, 2601, 'Y')", id, id, id);
      execute("insert into PACKINGNOTELINE (packingnoteline_id, packingnote_id, product_id, sizedefinition_id, finishingmethod_id,"
          + " tobedeliveredamount) values (?, ?, 10401, 10401, 10401, 60)", id, id);
    }
    DTOLinenSmoothenerQuantities towels = new DTOLinenSmoothenerQuantities();
    towels.setProductID(10401L);
    towels.setProductCode("TOWEL");
    towels.setSizeID(10401L);
    towels.setSizeCode("M");
    // The quantity to deliver is the 60 + 60 of the two lines; with 100 available, 20 are short.
    towels.setQtyToDeliver(120);
    towels.setQtyAvailable(100);

    // Only the note IDs and the per-product quantities are passed, so the weights come from each
    // note's customer.
    proxy.getDeliveryMgr().reduceQuantitiesForLinenSmoothener(null, new ArrayList<Long>(Arrays.asList(10411L, 10412L)),
        new ArrayList<DTOLinenSmoothenerQuantities>(Arrays.asList(towels)), "LinenSmoothener");

    // 20 short of 60 + 30 weighted: 22.22 %, so 14 and 7 less
    assertEquals(46, queryLong("select tobedeliveredamount from PACKINGNOTELINE where packingnoteline_id = 10411"));
    // 22.22 % of 60 is 13.33 and of 30 is 6.67, which are expected as 14 and 7, leaving 46 and 53,
    // or 99 towels in all.
    assertEquals(53, queryLong("select tobedeliveredamount from PACKINGNOTELINE where packingnoteline_id = 10412"));
    // Smoothening is expected to clear the pre-packing flag on both notes.
    assertEquals(0, queryLong("select count(*) from PACKINGNOTE where packingnote_id in (10411, 10412) and prepackingnote = 'Y'"));
    assertEquals(1, queryLong("select packingstatus from ROUTECONTROL where routecontrol_id = 10410"));
  }

  /**
   * A customer that packs its loads automatically, its distribution point delivered today on route 105
   * with 60 towels, and its pre-packing notes on route control 10420, each with its reference and one
   * line of towels, reduced by the linen smoothener to the quantity available.
   */
  private static void smoothenAutoLoadPackingNotes(long id, int available, Object... referencesAndAmounts) throws Exception {
    // The customer, its department and its distribution point all take the same ID, as do the
    // standard delivery and its line.
    execute("insert into CUSTOMER (customer_id, customernumber, name, autoloadpacking) values (?, ?, 'Auto load', 'Y')", id, id);
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber) values (?, ?, 1)", id, id);
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber) values (?, ?, 1)", id, id);
    execute("insert into STANDARDDELIVERY (standarddelivery_id, customer_id, distributionpoint_id, route_id, dayofweek)"
        + " values (?, ?, ?, 10420, ?)", id, id, id, LocalDate.now().getDayOfWeek().getValue());
    execute("insert into STANDARDDELIVERYLINE (standarddeliveryline_id, standarddelivery_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, amount) values (?, ?, 10401, 10401, 10401, 60)", id, id);
    ArrayList<Long> notes = new ArrayList<Long>();
    int toDeliver = 0;
    // The varargs come in reference/amount pairs. For (10421, 50, "PO-A", 30, "PO-B", 30) this
    // loop inserts notes 10421 and 10422, both at distribution point 10421, and makes toDeliver
    // 60.
    for (int i = 0; i < referencesAndAmounts.length; i += 2) {
      // The note ID is id plus the pair's index, so callers must leave the IDs after id free for
      // each extra pair.
      long noteID = id + i / 2;
      execute("insert into PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, status_id, prepackingnote,"
          + " reference) values (?, ?, ?, 10420, 2601, 'Y', ?)", noteID, noteID, id, referencesAndAmounts[i]);
      execute("insert into PACKINGNOTELINE (packingnoteline_id, packingnote_id, product_id, sizedefinition_id, finishingmethod_id,"
          + " tobedeliveredamount) values (?, ?, 10401, 10401, 10401, ?)", noteID, noteID, referencesAndAmounts[i + 1]);
      notes.add(noteID);
      // Each amount must be an Integer; any other boxed type fails the cast.
      toDeliver += (Integer) referencesAndAmounts[i + 1];
    }
    DTOLinenSmoothenerQuantities towels = new DTOLinenSmoothenerQuantities();
    towels.setProductID(10401L);
    towels.setSizeID(10401L);
    // The quantity to deliver is the total of all inserted lines, and the available quantity is
    // the caller's.
    towels.setQtyToDeliver(toDeliver);
    towels.setQtyAvailable(available);
    proxy.getDeliveryMgr().reduceQuantitiesForLinenSmoothener(null, notes,
        new ArrayList<DTOLinenSmoothenerQuantities>(Arrays.asList(towels)), "LinenSmoothener");
  }

  @Test
  void linenSmoothenerCancelsAndRegeneratesTheNotesOfADistributionPointSplitByReference() throws Exception {
    // Two notes of 30 each, split by reference, with only 50 of 60 available.
    smoothenAutoLoadPackingNotes(10421, 50, "PO-A", 30, "PO-B", 30);

    // 10 short of 60: 16.67 %, so 6 less on each, and both cancelled (PN 40)
    assertEquals(2, queryLong("select count(*) from PACKINGNOTE pn join PACKINGNOTELINE l on l.packingnote_id = pn.packingnote_id"
        + " where pn.packingnote_id in (10421, 10422) and pn.status_id = 2604 and l.tobedeliveredamount = 24"));
    // One variation of origin 12 and amount 24 is expected per reference, so the split by
    // reference survives the regeneration.
    assertEquals(Arrays.asList("PO-A", "PO-B"), TestServer.queryStrings("select reference from DELIVERYVARIATIONS"
        + " where distributionpoint_id = 10421 and origin = 12 and amount = 24 order by reference"));
    // The regenerated notes carry status 2601 and hold the two smoothened 24s.
    assertEquals(48, queryLong("select sum(l.tobedeliveredamount) from PACKINGNOTE pn join PACKINGNOTELINE l"
        + " on l.packingnote_id = pn.packingnote_id where pn.distributionpoint_id = 10421 and pn.status_id = 2601"));
  }

  /**
   * Note 10423 holds the standard 60 plus the variation of 5, and only 55 are available.
   */
  @Test
  void linenSmoothenerRegeneratesANoteWithItsVariationAtTheSmoothenedQuantity() throws Exception {
    // the note of 65 holds the standard 60 and a variation of 5
    execute("insert into DELIVERYVARIATIONS (deliveryvariations_id, distributionpoint_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, origin, deliverydate, amount, processed, packingnote_id) values (10423, 10423, 10401, 10401, 10401, 1, ?, 5,"
        + " 'Y', 10423)", TODAY);
    // A null reference and one line of 65 make a single note.
    smoothenAutoLoadPackingNotes(10423, 55, null, 65);

    // The cancelled note keeps its reduced line of 55, and under status 2601 the same 55 is
    // expected again.
    assertEquals(55, queryLong("select tobedeliveredamount from PACKINGNOTELINE where packingnote_id = 10423"));
    assertEquals(2604, queryLong("select status_id from PACKINGNOTE where packingnote_id = 10423"));
    assertEquals(55, queryLong("select sum(l.tobedeliveredamount) from PACKINGNOTE pn join PACKINGNOTELINE l"
        + " on l.packingnote_id = pn.packingnote_id where pn.distributionpoint_id = 10423 and pn.status_id = 2601"));
  }
}
