package obvatia.bl.delivery;

import static obvatia.bl.TestServer.execute;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import obvatia.bl.TestServer;
import obvatia.dal.Transaction;
import obvatia.proxy.ProxyAppServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A route's truck load recalculated through the delivery manager: the truck reload created from the
 * standard load and the packing notes, then recalculated from the truck's stock; a route without a
 * truck is skipped.
 */
class RecalculateTruckLoadTest {

  private static final Date DRIVING_DATE = Date.valueOf("2024-04-02");

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin();

    // route 102 on truck TRK102, whose load is kept at stock room location 10200 and whose
    // standard load is 20 of product P102 size M; the route's packing note has 10 to deliver, 8
    // delivered; route control 10201 has no truck
    execute("insert into ROUTE (route_id, plant_id, routenumber, description) values (10200, 1, 102, 'Route 102')");
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, truckcode) values (10200, 10200, 1, ?, 'TRK102')",
        DRIVING_DATE);
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) values (10201, 10200, 1, ?)", DRIVING_DATE);
    execute("insert into STOCKROOM (stockroom_id, description) values (10200, 'Truck stock')");
    execute("insert into STOCKROOMLOCATION (stockroomlocation_id, stockroom_id, locationtype_id) values (10200, 10200, 1)");
    execute("insert into TRUCK (truck_id, code, description, plant_id, stockroomlocation_id) values (10200, 'TRK102', 'Truck 102', 1, 10200)");
    execute("insert into PRODUCT (product_id, code) values (10200, 'P102')");
    execute("insert into SIZEDEFINITION (sizedefinition_id, code) values (10200, 'M')");
    execute("insert into TRUCKSTANDARDLOAD (truckstandardload_id, truck_id, product_id, sizedefinition_id, standardqty)"
        + " values (10200, 10200, 10200, 10200, 20)");
    execute("insert into PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, status_id)"
        + " values (10200, 10200, 1, 10200, 1)");
    execute("insert into PACKINGNOTELINE (packingnoteline_id, packingnote_id, product_id, sizedefinition_id, finishingmethod_id,"
        + " tobedeliveredamount, deliveredamount) values (10200, 10200, 10200, 10200, 1, 10, 8)");
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void truckLoadIsRecalculated() throws Exception {
    proxy.getDeliveryMgr().recalculateTruckLoad(null, new ArrayList<Long>(Arrays.asList(10200L, 10201L)));
    // no reload yet and no stock known: the standard load plus what is still to deliver
    assertArrayEquals(new int[] {20, 22, -2}, reload());
    assertEquals("Y", calculated(10200));
    assertEquals("N", calculated(10201));

    // 12 in the truck's stock: variation = standard + delivered - (to be delivered + in stock)
    execute("insert into STOCKDEFINITIONPERITEM (stockdefinitionperitem_id, stockroom_id, product_id, sizedefinition_id)"
        + " values (10200, 10200, 10200, 10200)");
    execute("insert into STOCKRESERVATIONPERGRADE (stockreservationpergrade_id, stockdefinitionperitem_id, qualitygrade_id)"
        + " values (10200, 10200, 1)");
    execute("insert into STOCKQUANTITY (stockquantity_id, stockreservationpergrade_id, stockroomlocation_id, qtynonunique)"
        + " values (10200, 10200, 10200, 12)");
    proxy.getDeliveryMgr().recalculateTruckLoad(null, new ArrayList<Long>(Arrays.asList(10200L)));
    assertArrayEquals(new int[] {20, 12, 6}, reload());
  }

  @Test
  void aRouteWithoutDetailLinesIsNotFlaggedAfterOneWithThem() throws Exception {
    // trucks TRK103, with a standard load, and TRK104, without one: its route has no detail lines
    for (long id = 10203; id <= 10204; id++) {
      execute("insert into STOCKROOMLOCATION (stockroomlocation_id, stockroom_id, locationtype_id) values (?, 10200, 1)", id);
      execute("insert into TRUCK (truck_id, code, description, plant_id, stockroomlocation_id) values (?, ?, 'Truck', 1, ?)", id,
          "TRK" + (id - 10100), id);
      execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, truckcode) values (?, 10200, 1, ?, ?)", id,
          DRIVING_DATE, "TRK" + (id - 10100));
    }
    execute("insert into TRUCKSTANDARDLOAD (truckstandardload_id, truck_id, product_id, sizedefinition_id, standardqty)"
        + " values (10203, 10203, 10200, 10200, 5)");
    proxy.getDeliveryMgr().recalculateTruckLoad(null, new ArrayList<Long>(Arrays.asList(10203L, 10204L)));
    assertEquals("Y", calculated(10203));
    assertEquals("N", calculated(10204));
  }

  /**
   * @return the standard, virtual and variation quantities of the truck's reload of P102 size M
   */
  private static int[] reload() throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement("select standardqtyintruck, virtualqtyintruck, variationqtyintruck"
            + " from TRUCKRELOAD where truck_id = 10200 and product_id = 10200 and sizedefinition_id = 10200");
        ResultSet rs = stmt.executeQuery()) {
      assertTrue(rs.next());
      int[] values = {rs.getInt(1), rs.getInt(2), rs.getInt(3)};
      assertFalse(rs.next());
      return values;
    }
  }

  private static String calculated(long routeControlID) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement("select truckreloadcalculated from ROUTECONTROL where routecontrol_id = ?")) {
      stmt.setLong(1, routeControlID);
      try (ResultSet rs = stmt.executeQuery()) {
        rs.next();
        return rs.getString(1);
      }
    }
  }

}
