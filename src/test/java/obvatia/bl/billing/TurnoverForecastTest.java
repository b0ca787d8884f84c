/*
 * Drives the turnover forecast through the billing manager proxy and through a scheduled plant
 * process, then checks what it stored by querying TURNOVERFORECASTHEADER and
 * TURNOVERFORECASTDETAIL directly over JDBC. The server starts once for the class and stops after
 * all tests, so every test shares its database and its settings cache. Tests that add or change
 * SYSTEMSETTING rows refresh the server cache after each change and undo the change in a finally
 * block, so later tests see the seeded settings. The helpers businessUnit, customer and setSetting
 * seed data, while details, readLog, queryDouble and queryLong read results back.
 */
package obvatia.bl.billing;

import static obvatia.bl.TestServer.execute;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.TaskScheduledProcess;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSFolders;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The turnover forecast: the simulated invoicing of a business unit's customers per week, started
 * from the client (BillingMgr) or as plant process 35, with the invoice lines of the customers'
 * product lists and deliveries and the invoice settings read once per run. The seeded customer 1601
 * of business unit 1 rents 100 towels at 0.50 a week (turnover group RENT) and has 40 towels at 0.80
 * and 20 sheets at 1.20 delivered on Monday and Thursday (LAUNDRY): 50 and 112 a week. The other
 * tests invoice customers of business units of their own.
 */
class TurnoverForecastTest {

  /**
   * Logged-in client proxy, set in start and shared by every test; billingMgr is taken from it
   * once.
   */
  private static ProxyAppServer proxy;
  private static IBillingMgr billingMgr;

  @BeforeAll
  static void start() throws Exception {
    // The module name passed here is the one the settings-reader test expects hasModule to report
    // as present.
    proxy = TestServer.startAndLogin("LOSSCHARGEPERCENTAGE");
    billingMgr = proxy.getBillingMgr();
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void forecastFromTheClientStoresTheTurnoverPerGroupAndWeek() throws Exception {
    // Forecast date 2030-02-25 for weeks 10 to 11 of 2030, both included; the last argument is
    // false, unlike the test that keeps existing weeks.
    billingMgr.generateTurnoverForecast(new CallbackObject(), new BusinessUnit(1), Date.valueOf("2030-02-25"), 2030, 10, 11, false);

    // Each week gets the same result: LAUNDRY is (40 x 0.80 + 20 x 1.20) x 2 deliveries = 56 x 2 =
    // 112, RENT is 100 x 0.50 = 50, so the header total is 112 + 50 = 162.
    for (int week = 10; week <= 11; week++) {
      assertEquals(List.of("LAUNDRY 112", "RENT 50"), details(1, 2030, week, 1601), "week " + week);
      assertEquals(162, queryDouble("select totalamount from TURNOVERFORECASTHEADER where businessunit_id = 1 and year = 2030 and week = ?", week));
    }
    // max() folds all of customer 1601's detail rows into one value; with every row holding 1601
    // the result is 1601.
    assertEquals(1601, queryLong("select max(debtorcustomer_id) from TURNOVERFORECASTDETAIL where customer_id = 1601"), "no debtor: itself");
  }

  @Test
  void aForecastThatKeepsExistingWeeksMakesOnlyTheMissingOnes() throws Exception {
    // Week 21 is seeded as already forecast, with a total of 999 and no detail rows, before the
    // run starts.
    execute("insert into TURNOVERFORECASTHEADER (turnoverforecastheader_id, businessunit_id, forecastdate, year, week, totalamount)"
        + " values (1690, 1, DATE '2030-01-01', 2030, 21, 999)");

    // Weeks 20 to 22, with the last argument true.
    billingMgr.generateTurnoverForecast(new CallbackObject(), new BusinessUnit(1), Date.valueOf("2030-05-13"), 2030, 20, 22, true);

    // Week 21 keeps the seeded total and gets no details, so the run left the existing header
    // alone, while weeks 20 and 22 are computed as usual.
    assertEquals(999, queryDouble("select totalamount from TURNOVERFORECASTHEADER where businessunit_id = 1 and year = 2030 and week = 21"));
    assertEquals(List.of(), details(1, 2030, 21, 1601));
    assertEquals(List.of("LAUNDRY 112", "RENT 50"), details(1, 2030, 20, 1601));
    assertEquals(List.of("LAUNDRY 112", "RENT 50"), details(1, 2030, 22, 1601));
  }

  @Test
  void scheduledForecastCoversThePlantsBusinessUnitsFromNextWeek() throws Exception {
    // Takes a fresh id from PLANTPROCESS_SEQ so the inserted row cannot clash with seeded plant
    // processes.
    long id = queryLong("select PLANTPROCESS_SEQ.nextval from dual");
    // Process 35 of plant 1 with frequency 20 and status 0, active and scheduled now, and assigned
    // to the running application server's registered id, under which the loop below looks for it
    // among the server's processes.
    execute("insert into PLANTPROCESS (PLANTPROCESS_ID, PROCESS_ID, PLANT_ID, FREQUENCY, SCHEDULEDDATETIME, STATUS, ACTIVE, APPLICATIONSERVER_ID)"
        + " values (?, 35, 1, 20, ?, 0, 'Y', ?)", id, new Timestamp(System.currentTimeMillis()), AppServer.getInstance().getRegisteredDBObject().getID());
    PlantProcess plantProcess = null;
    // Linear search by id; the ids come from the sequence, so at most one candidate matches.
    for (PlantProcess candidate : AppServer.getInstance().getAllServerProcesses()) {
      if (candidate.getID() == id)
        plantProcess = candidate;
    }

    // Calling run directly executes the task on the test thread, so its results are in the
    // database when the call returns.
    new TaskScheduledProcess(plantProcess, null).run();

    // queryLong reads STATUS as a double and truncates it to compare with the constant.
    assertEquals(PlantProcess.STATUS_RUN_SUCCESSFULLY, queryLong("select STATUS from PLANTPROCESS where PLANTPROCESS_ID = ?", id));
    // Next week is taken from the clock: a run in week 14 expects the details under week 15, and
    // getWeekYear keeps the year right around New Year, when week 1 can start in December.
    Calendar nextWeek = Calendar.getInstance();
    nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
    assertEquals(List.of("LAUNDRY 112", "RENT 50"), details(1, nextWeek.getWeekYear(), nextWeek.get(Calendar.WEEK_OF_YEAR), 1601));
  }

  @Test
  void lossLinesAreChargedAtTheLossPercentageWithTheLossesGeneratedSinceTheLastBillingAndReplacementsAreLeftOut() throws Exception {
    // business unit 1602: customer 1610 has 10 towels washed at 1.00 on a processed delivery note, with 3
    // replaced and 2 lost; a replacement costs 10.00, of which 25% is charged for a lost piece. With US
    // delivery days a loss billed on the billing day (Monday 2030-03-04) takes in the losses generated
    // since the customer's last invoice (1 on 2030-03-01).
    businessUnit(1602);
    // Billing day Monday and turnover group 1602, which is read back as LAUNDRY.
    customer(1610, 1602, true);
    // Makes 1601 the debtor, which the last assertion expects on the detail rows.
    execute("update CUSTOMER set debtor_id = 1601 where customer_id = 1610");
    // Billing method 2, wash price 1, replacement price 10 and loss charge 25, so a lost piece
    // costs 10 x 25% = 2.50.
    execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id,"
        + " billingmethod, processbusinessunit_id, washprice, replacementprice, losschargepercentage) values (1610, 1610, 1601, 1, 1, 2, 1602, 1, 10, 25)");
    // Delivery date Wednesday 2030-03-06 lies in week 10, with status 1603.
    execute("insert into DELIVERYNOTE (deliverynote_id, deliverynotenumber, customer_id, businessunit_id, deliverydate, status_id)"
        + " values (1610, 16100, 1610, 1602, DATE '2030-03-06', 1603)");
    execute("insert into DELIVERYNOTELINE (deliverynoteline_id, deliverynote_id, product_id, sizedefinition_id, finishingmethod_id,"
        + " deliveredquantity, replacementquantity, lossquantity) values (1610, 1610, 1601, 1, 1, 10, 3, 2)");
    // An earlier invoice dated 2030-03-01, with one line of type 7 for quantity 1 and amount 2.5,
    // marks the customer's last billing.
    execute("insert into INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id) values (1610, 16100, DATE '2030-03-01', 1610)");
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, amount, invoicelinetype_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, invoicelinesubtype, currentquantity, extend) values (1610, 1610, 1, 2.5, 7, 1601, 1, 1, 1, 1, 'N')");
    // setSetting refreshes the cache after each insert; both rows are removed by id in the finally
    // below.
    setSetting(1610, "DELIVERYDAYS_US", "Y", "B");
    setSetting(1611, "DIRECTINVHANDLINGCHARGES", "1", "I");
    try {
      billingMgr.generateTurnoverForecast(new CallbackObject(), new BusinessUnit(1602), Date.valueOf("2030-03-04"), 2030, 10, 10, false);
    } finally {
      // Deletes the settings and refreshes the cache even when the forecast throws, so plant 1's
      // settings stay as seeded for later tests.
      execute("delete from SYSTEMSETTING where systemsetting_id in (1610, 1611)");
      refreshSettings();
    }

    // wash 10 x 1.00, loss (2 + 1) x 2.50
    assertEquals(List.of("LAUNDRY 17.5"), details(1602, 2030, 10, 1610));
    // Unlike 1601, customer 1610 has a debtor, set above, and its detail rows carry it.
    assertEquals(1601, queryLong("select max(debtorcustomer_id) from TURNOVERFORECASTDETAIL where customer_id = 1610"), "its debtor");
  }

  @Test
  void aCustomerWithoutTurnoverGroupIsWarnedAboutAndBooksNoTurnover() throws Exception {
    businessUnit(1603);
    // Customer 1620 gets no turnover group.
    customer(1620, 1603, false);
    // Billing method 1, 10 pieces in circulation at a rent price of 2: a Rent line that has no
    // group to book into.
    execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id,"
        + " billingmethod, processbusinessunit_id, circulationquantity, rentprice) values (1620, 1620, 1601, 1, 1, 1, 1603, 10, 2)");

    billingMgr.generateTurnoverForecast(new CallbackObject(), new BusinessUnit(1603), Date.valueOf("2030-03-04"), 2030, 10, 10, false);

    // queryDouble reads the first row it finds, so the second check also needs the week's header
    // to have been written, with a total of 0.
    assertEquals(List.of(), details(1603, 2030, 10, 1620));
    assertEquals(0, queryDouble("select totalamount from TURNOVERFORECASTHEADER where businessunit_id = 1603 and year = 2030 and week = 10"));
    // readLog joins every process log whose name starts with the prefix, so the text can include
    // the logs of earlier runs.
    String log = readLog("GenerateTurnoverForecast_");
    assertTrue(log.contains("Customer 1620, Week 10: no turnover group for the line of type Rent, code TOWEL"), log);
  }

  @Test
  void theInvoiceSettingsAndModulesAreReadOnceWhenTheRunBegins() throws Exception {
    // A plant with id 1 and code 01, so the dummy session reads the seeded plant's settings.
    Plant plant = new Plant(1);
    plant.setCode("01");
    // The nested session is ended in the outer finally, whatever the assertions do.
    AppServer.startNestedSession(AppServer.getInstance().createDummySession(plant));
    try {
      // The reader comes from Main.getBean; the checks below show that it keeps what it read,
      // while a second getBean call reads the settings anew.
      InvoiceSettingAndModulesReader reader = Main.getBean(InvoiceSettingAndModulesReader.class);
      assertTrue(reader.isUseTurnoverGroup());
      assertEquals("EU", reader.getTaxDefinition());
      assertTrue(reader.hasModule("LOSSCHARGEPERCENTAGE"));
      assertFalse(reader.isModuleUnderUse());

      // Turns USETURNOVERGROUP off in the database and the cache; the inner finally turns it back
      // on.
      execute("update SYSTEMSETTING set settingvalue = 'N' where plant_id = 1 and name = 'USETURNOVERGROUP'");
      refreshSettings();
      try {
        assertTrue(reader.isUseTurnoverGroup(), "the run goes on with what it read");
        assertFalse(Main.getBean(InvoiceSettingAndModulesReader.class).isUseTurnoverGroup(), "a new run reads the setting anew");
      } finally {
        execute("update SYSTEMSETTING set settingvalue = 'Y' where plant_id = 1 and name = 'USETURNOVERGROUP'");
        refreshSettings();
      }
    } finally {
      AppServer.endNestedSession();
    }
  }

  /**
   * Business unit of plant 1 with description and code built from the id, for example 1602 gives
   * 'Business unit 1602' and 'B1602'.
   */
  private static void businessUnit(long id) throws Exception {
    execute("insert into BUSINESSUNIT (businessunit_id, plant_id, description, code) values (?, 1, ?, ?)", id, "Business unit " + id, "B" + id);
  }

  /** A customer of the business unit, delivered on Monday (its billing day), with turnover group LAUNDRY or none. */
  private static void customer(long id, long businessUnitID, boolean withTurnoverGroup) throws Exception {
    // The id is also the customer number and the key of the delivery-scheme and turnover-group
    // rows; currency and country are 1.
    execute("insert into CUSTOMER (customer_id, customernumber, name, defaultinvoicebu_id, currency_id, country_id) values (?, ?, ?, ?, 1, 1)",
        id, id, "Customer " + id, businessUnitID);
    execute("insert into CUSTOMERDELIVERYSCHEME (customerdeliveryscheme_id, customer_id, dayofweek, billingday) values (?, ?, 1, 'Y')", id, id);
    // Group 1602 is the group that the loss test reads back as LAUNDRY.
    if (withTurnoverGroup)
      execute("insert into CUSTOMERTURNOVERGROUP (customerturnovergroup_id, customer_id, turnovergroup_id) values (?, ?, 1602)", id, id);
  }

  /**
   * Inserts a default setting of plant 1 and refreshes the server cache so the next run sees it;
   * callers delete the row by its id afterwards.
   */
  private static void setSetting(long id, String name, String value, String type) throws Exception {
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) values (?, 1, ?, ?, ?, 'Y')",
        id, name, value, type);
    refreshSettings();
  }

  private static void refreshSettings() throws Exception {
    TestServer.updateServerCache();
  }

  /**
   * @return the customer's forecast of the business unit's week: "turnover group code, amount" per
   *         detail, by code
   */
  private static List<String> details(long businessUnitID, int year, int week, long customerID) throws Exception {
    // Amounts go through stripTrailingZeros and toPlainString, so 112.00 prints as 112 and 17.50
    // as 17.5, matching the expected strings.
    List<String> rows = new ArrayList<>();
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement("select tg.code, d.amount from TURNOVERFORECASTDETAIL d"
            + " join TURNOVERFORECASTHEADER h on h.turnoverforecastheader_id = d.turnoverforecastheader_id"
            + " join TURNOVERGROUP tg on tg.turnovergroup_id = d.turnovergroup_id"
            + " where h.businessunit_id = ? and h.year = ? and h.week = ? and d.customer_id = ? order by tg.code")) {
      stmt.setLong(1, businessUnitID);
      stmt.setInt(2, year);
      stmt.setInt(3, week);
      stmt.setLong(4, customerID);
      // Rows come ordered by turnover group code, so LAUNDRY precedes RENT in the list.
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next())
          rows.add(rs.getString(1) + " " + rs.getBigDecimal(2).stripTrailingZeros().toPlainString());
      }
    }
    return rows;
  }

  /**
   * @return the text of the log files under the log folder's "processes" folder whose names start
   *         with the prefix
   */
  private static String readLog(String prefix) throws IOException {
    // Files.walk descends into the subfolders of the processes folder as well.
    Path folder = Paths.get(ABSFolders.getInstance().getLogFolder(), "processes");
    try (Stream<Path> files = Files.walk(folder)) {
      // Matching files are joined in walk order with newlines; an unreadable file ends the read
      // with an IllegalStateException, because the lambda cannot throw IOException.
      return files.filter(f -> Files.isRegularFile(f) && f.getFileName().toString().startsWith(prefix)).map(f -> {
        try {
          return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
        } catch (IOException e) {
          throw new IllegalStateException(e);
        }
      }).collect(Collectors.joining("\n"));
    }
  }

  private static long queryLong(String sql, Object... values) throws Exception {
    // Truncates the double of the first column, so 1601.0 gives 1601.
    return (long) queryDouble(sql, values);
  }

  private static double queryDouble(String sql, Object... values) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(sql)) {
      // Binds each value by position with setObject, starting at parameter 1.
      for (int i = 0; i < values.length; i++)
        stmt.setObject(i + 1, values[i]);
      try (ResultSet rs = stmt.executeQuery()) {
        // Callers pass queries that return one row, and only the first row is read.
        rs.next();
        return rs.getDouble(1);
      }
    }
  }
}
