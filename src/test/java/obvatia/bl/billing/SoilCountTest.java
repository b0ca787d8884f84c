/*
 * Tests read the soil count lines of a route control through the soil count manager, store counted
 * values and follow the status the manager reports. Setup gives route 10100 two route controls on
 * the same driving date. Control 10100 has two soil ticket lines, for products 1 and 2, and
 * control 10101 has none.
 */
package obvatia.bl.billing;

import static obvatia.bl.TestServer.execute;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import obvatia.bl.TestServer;
import obvatia.dal.Transaction;
import obvatia.dto.billing.DTOSoilCount;
import obvatia.proxy.ProxyAppServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A route's soil counts: read and counted through the soil count manager, and the count's status
 * as its lines are counted.
 */
class SoilCountTest {

  /**
   * Driving date and soil date of all setup rows; its milliseconds select the counts below.
   */
  private static final Date SOIL_DATE = Date.valueOf("2024-03-05");

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin();

    execute("insert into ROUTE (route_id, plant_id) values (10100, 1)");
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) values (10100, 10100, 1, ?)", SOIL_DATE);
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) values (10101, 10100, 1, ?)", SOIL_DATE);
    execute("insert into SOILTICKETLINE (soilticketline_id, routecontrol_id, customer_id, product_id, soildate)"
        + " values (10100, 10100, 1, 1, ?)", SOIL_DATE);
    execute("insert into SOILTICKETLINE (soilticketline_id, routecontrol_id, customer_id, product_id, soildate)"
        + " values (10101, 10100, 1, 2, ?)", SOIL_DATE);
  }

  @AfterAll
  static void stop() throws Exception {
    TestServer.logoutAndStop();
  }

  @Test
  void countsAreReadAndStored() throws Exception {
    ISoilCountMgr mgr = proxy.getSoilCountMgr();
    // Selects by the date in milliseconds and the route control id; both setup lines of route
    // control 10100 come back.
    List<DTOSoilCount> counts = mgr.getSoilCountsForRouteControl(SOIL_DATE.getTime(), 10100);
    assertEquals(2, counts.size());
    assertEquals(DTOSoilCount.NOT_COUNTED, counts.get(0).getCounted());
    // Status 0 while no line is counted.
    assertEquals(0, mgr.retrieveCurentSoilCountStatus(new RouteControl(10100)));

    counts.get(0).setCounted(12);
    // The whole list goes back, with the second line still uncounted.
    mgr.updateSoilCountsValues(counts);
    assertEquals(12, mgr.getSoilCountsForRouteControl(SOIL_DATE.getTime(), 10100).get(0).getCounted());
    assertEquals(12, counted(10100));
    // One of two lines counted gives status 1.
    assertEquals(1, mgr.retrieveCurentSoilCountStatus(new RouteControl(10100)));

    // A count of 0 still counts as counted: with both lines set, the status becomes 2.
    counts.get(1).setCounted(0);
    mgr.updateSoilCountsValues(counts);
    assertEquals(2, mgr.retrieveCurentSoilCountStatus(new RouteControl(10100)));
  }

  @Test
  void aRouteWithoutSoilTicketHasNotStarted() throws Exception {
    // Route control 10101 has no soil ticket lines and reports 0, like a control none of whose
    // lines is counted.
    assertEquals(0, proxy.getSoilCountMgr().retrieveCurentSoilCountStatus(new RouteControl(10101)));
  }

  /**
   * Reads the counted column of one soil ticket line through a connection of its own, which
   * try-with-resources closes with the statement and result set.
   */
  private static int counted(long soilTicketLineID) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement("select counted from SOILTICKETLINE where soilticketline_id = ?")) {
      stmt.setLong(1, soilTicketLineID);
      try (ResultSet rs = stmt.executeQuery()) {
        rs.next();
        return rs.getInt(1);
      }
    }
  }

}
