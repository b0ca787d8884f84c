/*
 * Checks how the delivery manager records and finds weighings, how the weights report sums soil
 * and clean weight, and how client weighings move to a new date. Weighings, customers, departments
 * and client data are inserted once, keyed by link IDs, before all tests. The weighing helper
 * writes the rows, and soilWeights reads back the category-40 soil weights of one customer so
 * results can be compared per date. The rows helper turns report parameters into sorted
 * "key/category clean/soil" strings. The ANG test switches the database settings code and restores
 * it in a finally block, so the other tests run with 'OBV'.
 */
package obvatia.bl.delivery;

import static obvatia.bl.TestServer.execute;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.session.AppServer;
import obvatia.dal.Transaction;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The weighings: recorded and found through the delivery manager as the weighing entry calls it,
 * the weights report's rows, and a client's weighing moved to a new delivery date.
 */
class WeighingHistoryTest {

  /**
   * D1 is a Monday and D2 the Sunday after it, so the report range covers one week.
   */
  private static final Date D1 = Date.valueOf("2025-03-03");
  private static final Date D2 = Date.valueOf("2025-03-09");
  /**
   * The client tests move weighings from OLD_DATE to NEW_DATE.
   */
  private static final Date OLD_DATE = Date.valueOf("2025-04-01");
  private static final Date NEW_DATE = Date.valueOf("2025-04-02");

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin();

    // weighing categories 40 '100', 41 '200', 42 '90009' (the ANG soil category)
    execute("insert into WEIGHINGCATEGORY_LINK (weighingcategory_link_id, weighingcategory_id, code) values (40, 40, '100')");
    // The report is asked for category codes by string range, so '100' to '90009' also takes in
    // '200'.
    execute("insert into WEIGHINGCATEGORY_LINK (weighingcategory_link_id, weighingcategory_id, code) values (41, 41, '200')");
    execute("insert into WEIGHINGCATEGORY_LINK (weighingcategory_link_id, weighingcategory_id, code) values (42, 42, '90009')");
    // customers (number), their departments (number 1 or 2) and distribution points (number 1)
    long[][] customers = {{10, 1010}, {11, 1011}, {12, 2001}, {13, 2002}, {14, 2003}, {15, 2004}, {16, 3001}, {17, 3002}};
    // Each customer link ID equals its customer ID, and the customer number is what the manager is
    // asked for.
    for (long[] c : customers)
      execute("insert into CUSTOMER_LINK (customer_link_id, customer_id, customernumber) values (?, ?, ?)", c[0], c[0], c[1]);
    // Each entry is department link, customer link, department number; customer 12 (number 2001)
    // has two departments, 22 and 23.
    long[][] departments = {{20, 10, 1}, {21, 11, 1}, {22, 12, 1}, {23, 12, 2}, {24, 13, 1}, {25, 14, 1}, {26, 15, 1}, {27, 16, 1}, {28, 17, 1}};
    for (long[] d : departments)
      execute("insert into DEPARTMENT_LINK (department_link_id, customer_link_id, departmentnumber) values (?, ?, ?)", d[0], d[1], d[2]);
    execute("insert into DISTRIBUTIONPOINT_LINK (distributionpoint_link_id, department_link_id, distributionpointnumber) values (30, 20, 1)");
    execute("insert into DISTRIBUTIONPOINT_LINK (distributionpoint_link_id, department_link_id, distributionpointnumber) values (31, 21, 1)");

    // weighings of the report's customers 2001 to 2004 in the week of D1 to D2
    weighing(900, 11, 21, 31, 40, D1, 3.5, 2.5);
    // Customer 2001 weighs 12 soil and 10 clean in department 22, and 6 and 5 in department 23 on
    // D2, both in category 40.
    weighing(901, 12, 22, 32, 40, D1, 12, 10);
    weighing(902, 12, 23, 32, 40, D2, 6, 5);
    weighing(903, 13, 24, 32, 41, D1, 9, 7);
    // Customer 2004 is out of the report's range of 2001 to 2003, so this weighing shows in no
    // row.
    weighing(904, 15, 26, 32, 40, D1, 50, 40);
    weighing(905, 12, 22, 32, 42, D1, 30, 0);
    // 2025-03-10 is the Monday after D2, so this weighing falls outside the range.
    weighing(906, 12, 22, 32, 40, Date.valueOf("2025-03-10"), 100, 100);
    // delivered without a weighing: customer 2003 in category 90009; with one: customer 2001 in 100
    execute("insert into PRODUCT (product_id, weighingcategory_id) values (800, 42)");
    // Product 801 maps to category 40, where customer 2001 already has weighings, so its delivery
    // adds no extra row.
    execute("insert into PRODUCT (product_id, weighingcategory_id) values (801, 40)");
    execute("insert into DELIVERYHISTORY (deliveryhistory_id, customer_link_id, department_link_id, product_link_id, deliverydate)"
        + " values (1, 14, 25, 800, ?)", D1);
    execute("insert into DELIVERYHISTORY (deliveryhistory_id, customer_link_id, department_link_id, product_link_id, deliverydate)"
        + " values (2, 12, 22, 801, ?)", D1);

    // a resident (client 500) in room 600 of department 27 at distribution point 33; a private
    // person (client 501) at distribution point 34 of department 28; their delivery notes weigh
    // 10 gross and 2 tare
    execute("insert into DEPARTMENTROOM (departmentroom_id, department_id, distributionpoint_id) values (600, 27, 33)");
    // The resident reaches distribution point 33 through room 600, while the private person is
    // tied to distribution point 34 directly.
    execute("insert into CLIENTRESIDENT (client_id, departmentroom_id) values (500, 600)");
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id) values (34, 28)");
    execute("insert into CLIENTPRIVATEPERSON (client_id, distributionpoint_id) values (501, 34)");
    execute("insert into CLIENTDELIVERYNOTE (clientdeliverynote_id, grossweight, tareweight) values (700, 10, 2)");
    execute("insert into CLIENTDELIVERYNOTE (clientdeliverynote_id, grossweight, tareweight) values (701, 10, 2)");
    // Weighing 910 holds 12 soil for customer 16 on OLD_DATE, and NEW_DATE has none.
    weighing(910, 16, 27, 33, 40, OLD_DATE, 12, 15);
    weighing(911, 17, 28, 34, 40, OLD_DATE, 20, 6);
    // Customer 17 has 20 on OLD_DATE and 5 on NEW_DATE.
    weighing(912, 17, 28, 34, 40, NEW_DATE, 5, 4);
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  /**
   * Both business units are fixed at 1, the same unit the weighing entry test expects from the
   * session.
   */
  private static void weighing(long id, long customerID, long departmentID, long distributionPointID, long categoryID,
      Date date, double soil, double clean) throws Exception {
    execute("insert into WEIGHINGHISTORY (weighinghistory_id, customer_link_id, department_link_id, distributionpoint_link_id,"
        + " weighingcategory_link_id, weighingdate, soilweight, cleanweight, processbusinessunit_id, invoicebusinessunit_id)"
        + " values (?, ?, ?, ?, ?, ?, ?, ?, 1, 1)", id, customerID, departmentID, distributionPointID, categoryID, date, soil, clean);
  }

  /**
   * @return the soil weights of the customer's weighings in category 40 per date
   */
  private static Map<Date, Double> soilWeights(long customerID) throws Exception {
    // A TreeMap keeps the dates in order, and Map.equals lets it compare equal to Map.of.
    Map<Date, Double> weights = new TreeMap<Date, Double>();
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(
            "select weighingdate, soilweight from WEIGHINGHISTORY where customer_link_id = ? and weighingcategory_link_id = 40")) {
      stmt.setLong(1, customerID);
      try (ResultSet rs = stmt.executeQuery()) {
        // Only category 40 is read, so the ANG category 42 and the others are left out.
        while (rs.next())
          weights.put(rs.getDate(1), rs.getDouble(2));
      }
    }
    return weights;
  }

  /**
   * @return the report's rows as "key/category clean/soil", sorted
   */
  private static ArrayList<String> rows(ArrayList<ReportParam> params) {
    ArrayList<String> rows = new ArrayList<String>();
    for (ReportParam p : params) {
      // The string value must repeat the category in id2, which is checked here for every row.
      assertEquals(String.valueOf(p.getId2Value()), p.getStringValue());
      rows.add(p.getIdValue() + "/" + p.getId2Value() + " " + p.getAmount1Value() + "/" + p.getAmount2Value());
    }
    // Sorting in natural order makes the expected lists independent of the order the server
    // returns rows in.
    rows.sort(null);
    return rows;
  }

  @Test
  void aWeighingEnteredIsRecordedAndAnotherOfTheSameKeyTakesItsPlace() throws Exception {
    Date date = Date.valueOf("2025-01-06");
    // Asking for a key with nothing recorded returns an unsaved weighing with ID -1 rather than
    // throwing.
    WeighingHistory weighing = proxy.getDeliveryMgr().getWeighingHistory(1010, 1, 1, "100", date);
    assertEquals(-1L, weighing.getID(), "nothing recorded yet");
    weighing.setSoilWeight(25);
    weighing.setCleanWeight(20);
    WeighingHistory recorded = proxy.getDeliveryMgr().recordWeighing(weighing);
    assertTrue(recorded.getID() > 0);
    assertEquals(2025, recorded.getYear());
    // 6 January 2025 falls in ISO week 2, because week 1 runs from 30 December to 5 January.
    assertEquals(2, recorded.getWeek());
    assertEquals(1, recorded.getDayNumber(), "a Monday");
    assertEquals(1L, recorded.getProcessBusinessUnit().getID(), "the session's business unit");
    assertEquals(1L, recorded.getInvoiceBusinessUnit().getID());

    WeighingHistory again = proxy.getDeliveryMgr().getWeighingHistory(1010, 1, 1, "100", date);
    again.setSoilWeight(26);
    proxy.getDeliveryMgr().recordWeighing(again);
    // The second record for customer 1010, department 1, point 1, category 100 and date replaces
    // the first, leaving one weighing with soil 26.
    assertEquals(Map.of(date, 26.0), soilWeights(10), "one weighing per key");
  }

  @Test
  void theWeighingOfACustomerDepartmentDistributionPointAndDateIsFound() throws Exception {
    WeighingHistory weighing = proxy.getDeliveryMgr().getWeighingHistory(1011, 1, 1, "100", D1);
    assertEquals(900L, weighing.getID());
    assertEquals(3.5, weighing.getSoilWeight());
    assertEquals(2.5, weighing.getCleanWeight());
    assertEquals(D1, weighing.getWeighingDate());

    // Customer 1011 has only department 1, so asking for department 2 finds nothing and throws.
    assertThrows(NoDataFoundException.class, () -> proxy.getDeliveryMgr().getWeighingHistory(1011, 2, 1, "100", D1),
        "no department 2");
  }

  @Test
  void theWeightsAreSummedPerCustomerOrDepartmentWithTheDeliveredCategories() throws Exception {
    // Customers 2001 to 2003, departments 1 to 9, categories 100 to 90009, D1 to D2, grouped per
    // customer.
    ArrayList<ReportParam> perCustomer = proxy.getDeliveryMgr().getWeightsForReport(2001, 2003, 1, 9, "100", "90009", D1, D2, false);
    // Customer 2001 sums to 18 soil and 15 clean in category 40 from 12/10 and 6/5. Customer 2003
    // appears only through its delivery in category 90009, at 0/0.
    assertEquals(List.of("2001/40 15.0/18.0", "2001/42 0.0/30.0", "2002/41 7.0/9.0", "2003/42 0.0/0.0"), rows(perCustomer));

    // With true, rows are keyed by department link, so customer 2001's category-40 weights split
    // into 22 and 23.
    ArrayList<ReportParam> perDepartment = proxy.getDeliveryMgr().getWeightsForReport(2001, 2003, 1, 9, "100", "90009", D1, D2, true);
    assertEquals(List.of("22/40 10.0/12.0", "22/42 0.0/30.0", "23/40 5.0/6.0", "24/41 7.0/9.0", "25/42 0.0/0.0"),
        rows(perDepartment));
  }

  @Test
  void theReportsRangesIncludeTheirBounds() throws Exception {
    assertEquals(List.of("2002/41 7.0/9.0"),
        rows(proxy.getDeliveryMgr().getWeightsForReport(2002, 2002, 1, 1, "200", "200", D1, D1, false)));
    assertEquals(List.of("23/40 5.0/6.0"),
        rows(proxy.getDeliveryMgr().getWeightsForReport(2001, 2001, 2, 2, "100", "100", D2, D2, true)));
  }

  @Test
  void forANGTheSoilWeightIsTheSoilOfTheCategory90009() throws Exception {
    execute("update DATABASESETTINGS set code = 'ANG'");
    // The settings are reloaded after the update so the server reads the changed code.
    AppServer.getInstance().loadDatabaseSettings();
    try {
      ArrayList<ReportParam> perCustomer = proxy.getDeliveryMgr().getWeightsForReport(2001, 2003, 1, 9, "100", "90009", D1, D2, false);
      // Under ANG, each row's soil becomes the customer's soil in category 90009: 30 for customer
      // 2001 and 0 for customer 2002, which has none. Customer 2003's delivered-only row is no
      // longer expected.
      assertEquals(List.of("2001/40 15.0/30.0", "2001/42 0.0/30.0", "2002/41 7.0/0.0"), rows(perCustomer));
    } finally {
      // The code is restored even when an assertion fails, so later tests see 'OBV'.
      execute("update DATABASESETTINGS set code = 'OBV'");
      AppServer.getInstance().loadDatabaseSettings();
    }
  }

  @Test
  void aResidentsNoteWeightMovesToANewWeighingAndTheEmptiedOneIsDeleted() throws Exception {
    proxy.getPWBMgr().updateWeighingHistoryForClientResident(500, 700, 16, 40, OLD_DATE, NEW_DATE);
    // All 12 of weighing 910 are expected to move to NEW_DATE, leaving no OLD_DATE weighing for
    // customer 16.
    assertEquals(Map.of(NEW_DATE, 12.0), soilWeights(16), "gross plus tare: 12");
  }

  @Test
  void aPrivatePersonsNoteWeightMovesToTheWeighingOfTheNewDate() throws Exception {
    proxy.getPWBMgr().updateWeighingHistoryForClientPrivatePerson(501, 701, 17, 40, OLD_DATE, NEW_DATE);
    // 8 moves: OLD_DATE goes from 20 to 12, and NEW_DATE goes from 5 to 13.
    assertEquals(Map.of(OLD_DATE, 12.0, NEW_DATE, 13.0), soilWeights(17), "gross minus tare: 8");
  }
}
