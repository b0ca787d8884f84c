/*
 * Starts a logged-in test server and seeds two customers with stock count schedules directly in
 * the database, then drives the StockCountEntryTable screen and the stock counting manager reached
 * through the proxy. One test creates a count through the manager, checks that the screen lists it
 * for today, processes it and reads back the delivery quantity. The other checks which count date
 * the screen picks for a customer whose schedule falls on tomorrow's weekday. It switches a system
 * setting and refreshes the server cache around that check. Both tests share the seeded rows, and
 * the setting is put back in a finally block.
 */
package obvatia.forms.delivery;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryLong;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.time.LocalDate;
import obvatia.bl.TestServer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.IStockCountingMgr;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Stock count entry: a count entered for a customer's distribution point is listed for the count day
 * and processed; a count day after today is the customer's default only when the setting allows it.
 */
class StockCountEntryTableTest {

  /**
   * Set once by startAndLogin and used by the first test to reach the stock counting manager; it
   * stays valid until logoutAndStop runs in stop().
   */
  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin();

    // customer 13101 counts today at its store, which should hold 50 towels; customer 13102 counts
    // only on tomorrow's weekday
    execute("insert into CUSTOMER (customer_id, customernumber, name) values (13101, 13101, 'Count today')");
    execute("insert into CUSTOMER (customer_id, customernumber, name) values (13102, 13102, 'Count tomorrow')");
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description) values (13101, 13101, 1, 'Ward')");
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
        + " values (13101, 13101, 1, 'Store')");
    execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id, product_id,"
        + " sizedefinition_id, finishingmethod_id, onsitequantity) values (13101, 13101, 1601, 1, 1, 50)");
    // The schedule's weekday is computed from today's date when the suite runs, so customer 13101
    // always has today as its count day, whatever the day.
    execute("insert into STOCKCOUNTSCHEDULE (stockcountschedule_id, customer_id, description, dayofweek) values (13101, 13101, 'Daily', ?)",
        ABSUtil.getABSDayOfWeek(Date.valueOf(LocalDate.now())));
    // Links the daily schedule to distribution point 13101; the schedule of customer 13102 gets no
    // such link.
    execute("insert into STOCKCOUNTSCHEDULEDIST (stockcountscheduledist_id, stockcountschedule_id, distributionpoint_id)"
        + " values (13101, 13101, 13101)");
    // Tomorrow's weekday makes the most recent past count day fall six days ago, which is what the
    // second test expects while counting in advance is off.
    execute("insert into STOCKCOUNTSCHEDULE (stockcountschedule_id, customer_id, description, dayofweek) values (13102, 13102, 'Weekly', ?)",
        ABSUtil.getABSDayOfWeek(Date.valueOf(LocalDate.now().plusDays(1))));
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void countEnteredForCustomerIsListedAndProcessed() throws Exception {
    IStockCountingMgr mgr = proxy.getStockCountingMgr();
    InternetOrder count = new InternetOrder();
    count.fillDefaultValues();
    count.setDistributionPoint(new DistributionPoint(13101));
    count.setDate(Date.valueOf(LocalDate.now()));
    // The lines are generated by the manager rather than built by hand; the test sets only the
    // first line's quantity, 20.
    count.setInternetOrderLines(mgr.getNewInternetOrderLines(13101, 1));
    count.getInternetOrderLines().get(0).setQuantity(20);
    mgr.genericCreate(count);

    StockCountEntryTable screen = new StockCountEntryTable(null);
    // Selecting the customer number makes the screen choose the count date and schedule and fill
    // its table, which the asserts below read back.
    screen.srfCustomer.setSelectedItem("13101");
    assertEquals(Date.valueOf(LocalDate.now()), screen.dfDate.getSQLDate(), "today is the customer's count day");
    assertEquals("Daily", screen.cmbCountSchedule.getSelectedItem().toString());
    assertEquals(1, screen.getTableModel().getRowCount());
    // Column 4 holds the count's state, and a count not yet processed reads "Entered".
    assertEquals("Entered", screen.getTableModel().getValueAt(0, 4));
    assertTrue(screen.btnProcess.isEnabled());

    // what the screen's processing thread asks with STOCKCOUNTPROCESSING 1: the counts of the day
    mgr.processInternetOrders(null, 13101, "", -1, true, "StockCountEntry", ABSUtil.fromDateToLong(screen.dfDate.getSQLDate()));
    // Reads the day's counts back and takes the first one, which is the count created above.
    InternetOrder processed = mgr.getAllInternetOrders(ABSUtil.fromDateToLong(screen.dfDate.getSQLDate()), 13101, 13101, 1, 1, -1).get(0);
    assertEquals(3, processed.getStatus());
    InternetOrderLine line = processed.getInternetOrderLines().get(0);
    assertEquals(20, line.getQuantity());
    // Worked case: the seeded on-site quantity for the point is 50 and the counted quantity is 20,
    // so 50 - 20 = 30. The next query confirms that 30 was also written to the INTERNETORDERLINE
    // row.
    assertEquals(Integer.valueOf(30), line.getDeliveryQuantity(), "50 on site less 20 counted");
    assertEquals(30, queryLong("select deliveryquantity from INTERNETORDERLINE where internetorder_id = ?", processed.getID()));
  }

  @Test
  void countDayAfterTodayOnlyWhenTheSettingAllowsIt() throws Exception {
    StockCountEntryTable screen = new StockCountEntryTable(null);
    screen.srfCustomer.setSelectedItem("13102");
    // With the setting at its default, the screen uses the latest count day not after today;
    // tomorrow's weekday last occurred six days ago.
    assertEquals(Date.valueOf(LocalDate.now().minusDays(6)), screen.dfDate.getSQLDate(), "the most recent count day");

    setCountDayCanBeInAdvance("Y");
    try {
      // A fresh screen is built because the date is chosen when the customer is selected, after
      // the setting has changed.
      screen = new StockCountEntryTable(null);
      screen.srfCustomer.setSelectedItem("13102");
      assertEquals(Date.valueOf(LocalDate.now().plusDays(1)), screen.dfDate.getSQLDate(), "the next count day");
      assertEquals("Weekly", screen.cmbCountSchedule.getSelectedItem().toString());
    } finally {
      // The setting is reset in finally so that a failing assertion doesn't leave it at Y for
      // later tests on the same server.
      setCountDayCanBeInAdvance("N");
    }
  }

  /**
   * Writes the setting for plant 1 and then calls updateServerCache, so the server picks up the
   * changed row before the next screen is built.
   */
  private static void setCountDayCanBeInAdvance(String value) throws Exception {
    execute("update SYSTEMSETTING set settingvalue = ? where plant_id = 1 and name = 'COUNTDAYCANBEINADVANCE'", value);
    TestServer.updateServerCache();
  }
}
