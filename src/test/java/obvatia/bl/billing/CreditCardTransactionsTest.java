/*
 * Tests the credit card transactions on the server that TestServer starts in this JVM with the two
 * credit card modules licensed. A gateway object, listening on a free port, records every request
 * it receives, and its approve and newToken flags decide its answers. Each test inserts its own
 * rows, with ids from its own 17x01 block, through execute. It then runs the server code in a
 * client session (inSession) or as a scheduled process (asScheduledProcess), and reads the results
 * back with row and count. It also reads the gateway's requests, matched by merchant reference
 * code, which carries the transaction id. All tests share the one server, the gateway and plant
 * 1's settings, so any flag or setting a test changes is put back afterwards.
 */
package obvatia.bl.billing;

import static obvatia.bl.TestServer.execute;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.applicationaccess.ProcessCreateCreditCardTransactions;
import obvatia.bl.customer.CustomerCreditCard;
import obvatia.bl.customer.CustomerMgr;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionHelper;
import obvatia.dto.ws.freedompay.BillToCustomerDTO;
import obvatia.dto.ws.freedompay.ResponseDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.ws.freedompay.SwitchableFreewayStandIn;
import obvatia.ws.freedompay.types.RequestMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The credit card transactions, on the application server behind the licence check, against the
 * FreedomPay stand-in (which declines unless a test sets it to approve).
 */
class CreditCardTransactionsTest {

  /**
   * Plant 1, which owns business unit 1 of every client session and runs the scheduled processes
   * unless a test builds plant 2.
   */
  private static final Plant PLANT = new Plant(1L);
  /**
   * Lives for the whole class. Its request list grows across all tests, so a test either filters
   * it by reference code or takes the last entry.
   */
  private static SwitchableFreewayStandIn freeway;

  @BeforeAll
  static void start() throws Exception {
    // The server starts first because setSetting writes through the server's data source and
    // refreshes the server's cache.
    TestServer.start(TestServer.licence("CREDITCARDINTERFACE", "CREDITCARDCHARGESCHEDULE"));
    freeway = new SwitchableFreewayStandIn();
    // The address that start returns becomes plant 1's CREDITCARDHOST, so every gateway call the
    // server makes reaches this object.
    setSetting("CREDITCARDHOST", freeway.start(TestServer.freePort()));
  }

  @AfterAll
  static void stop() {
    freeway.stop();
    TestServer.stop();
  }

  @AfterEach
  void declineAgain() {
    // Runs after each test, so a test that switches to approval or renewed tokens cannot make a
    // later test's charge succeed.
    freeway.approve = false;
    freeway.newToken = "N";
  }

  /**
   * Reads only the first row and returns an empty list when there is none. CLOB columns are read
   * as strings so assertions compare text, and other values keep the driver's type, which is why
   * callers convert numbers with longValue.
   */
  static List<Object> row(String sql, Object... values) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++)
        stmt.setObject(i + 1, values[i]);
      try (ResultSet rs = stmt.executeQuery()) {
        List<Object> row = new ArrayList<Object>();
        if (rs.next())
          for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
            row.add(rs.getMetaData().getColumnType(i) == java.sql.Types.CLOB ? rs.getString(i) : rs.getObject(i));
        return row;
      }
    }
  }

  /**
   * Needs a first row whose first column is a non-null number, as count(*) always gives.
   */
  static long count(String sql, Object... values) throws Exception {
    return ((Number) row(sql, values).get(0)).longValue();
  }

  /** Sets plant 1's setting and refreshes the server's cache of the settings. */
  static void setSetting(String name, String value) throws Exception {
    // Only updates a row that exists, and an unknown name changes nothing without any error.
    execute("update SYSTEMSETTING set settingvalue = ? where plant_id = 1 and name = ?", value, name);
    refreshSettings();
  }

  static void refreshSettings() throws Exception {
    // Settings changed by SQL stay unseen by the server until its cache is read again.
    TestServer.updateServerCache();
  }

  /** A client's session in business unit 1 of plant 1. */
  static Session clientSession() throws Exception {
    // Derived from the server session, then given business unit 1 of plant 1, so the managers act
    // for that unit.
    Session session = AppServer.getInstance().createNewDummySessionFromSession(AppServer.getInstance().getServerSession());
    BusinessUnit bu = new BusinessUnit(1L);
    bu.setPlant(PLANT);
    session.setBusinessUnit(bu);
    return session;
  }

  interface Call<T> {
    T call() throws Exception;
  }

  /** Runs the call in the session, as the server runs a client's call. */
  static <T> T inSession(Session session, Call<T> call) throws Exception {
    // The nested session ends in finally, so a failing call does not leave it in place for the
    // next call.
    AppServer.startNestedSession(session);
    try {
      return call.call();
    } finally {
      AppServer.endNestedSession();
    }
  }

  /**
   * Runs the call as the server runs a scheduled process of the plant: in a session of the plant, in
   * a transaction of its own.
   */
  static void asScheduledProcess(Plant plant, Call<Object> call) throws Throwable {
    // A dummy session of the given plant plus a transaction from TransactionHelper; whatever the
    // call throws propagates as a Throwable.
    AppServer.startNestedSession(AppServer.getInstance().createDummySession(plant));
    try {
      Main.getBean(TransactionHelper.class).runInTransaction(call::call);
    } finally {
      AppServer.endNestedSession();
    }
  }

  static PlantProcess plantProcess(long processID, String logFileName) {
    // Plant process 1 of plant 1; the process id and log file name come from the test.
    PlantProcess pp = new PlantProcess(1L);
    pp.fillDefaultValues();
    pp.setPlant(PLANT);
    Process process = new Process(processID);
    process.setLogFileName(logFileName);
    pp.setProcess(process);
    return pp;
  }

  /** A customer of business unit 1 paying by the payment type. */
  static void customer(long id, int paymentType) throws Exception {
    // The customer number equals the id, with business unit 1 and currency 1 as defaults.
    execute("insert into CUSTOMER (customer_id, customernumber, name, paymenttype, defaultinvoicebu_id, currency_id)"
        + " values (?, ?, ?, ?, 1, 1)", id, id, "Customer " + id, paymentType);
  }

  static void card(long customerID, String token, int expiryMonth, int expiryYear) throws Exception {
    // The card row takes the customer's id, which is how getCustomerCreditCard(customerID) finds
    // it. Expiry 12/35 is still valid, while 1/20 has passed.
    execute("insert into CUSTOMERCREDITCARD (customercreditcard_id, cardtype, token, cardexpirymonth, cardexpiryyear,"
        + " maskedcardnumber) values (?, 'VI', ?, ?, ?, '411111XXXXXX1111')", customerID, token, expiryMonth, expiryYear);
  }

  /** An invoice of 120.00 (100.00 without VAT) with its debit, open by the open amount. */
  static void invoice(long id, long customerID, double openAmount) throws Exception {
    // The invoice number is 90000 plus the id, for example 17501 gives 107501. The debit row
    // reuses the id, points to itself as the original transaction, and is open (Y) only when
    // openAmount is above 0.
    execute("insert into INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, documenttype, prebilledamount,"
        + " totalamountexclvat, currency_id) values (?, ?, ?, ?, 1, 120, 100, 1)", id, 90000 + id, Date.valueOf(LocalDate.now()),
        customerID);
    execute("insert into ARTRANSACTION (artransaction_id, businessunit_id, billtocustomer_id, artransactiondate, debitcredit,"
        + " artransactiontype_id, currency_id, amount, openamount, isopen, originaltransaction_id, invoiceheader_id)"
        + " values (?, 1, ?, ?, 'D', 1, 1, 120, ?, ?, ?, ?)", id, customerID, Date.valueOf(LocalDate.now()), openAmount,
        openAmount > 0 ? "Y" : "N", id, id);
  }

  static void transaction(long id, long invoiceID, long customerID) throws Exception {
    // The retrytrace is the row's own id and the timestamp is now, which the cancel tests compare
    // against.
    execute("insert into CREDITCARDTRANSACTION (creditcardtransaction_id, businessunit_id, creationdate, origin, status,"
        + " approvalstatus, invoiceheader_id, customer_id, retrytrace, systemuser_id, timestamp) values (?, 1, ?, 8, 0, 0, ?, ?, ?, 1, ?)",
        id, Date.valueOf(LocalDate.now()), invoiceID, customerID, id, new java.sql.Timestamp(System.currentTimeMillis()));
  }

  static int status(long cctID) throws Exception {
    return ((Number) row("select status from CREDITCARDTRANSACTION where creditcardtransaction_id = ?", cctID).get(0)).intValue();
  }

  static List<RequestMessage> requestsFor(long cctID) {
    // The merchant reference code holds the transaction id as text, for example "17501".
    return freeway.getRequests().stream().filter(r -> String.valueOf(cctID).equals(r.getMerchantReferenceCode()))
        .collect(Collectors.toList());
  }

  static BillToCustomerDTO billTo(long customerNumber) throws Exception {
    return inSession(clientSession(), () -> Main.getBean(CustomerMgr.class).getBillToCustomerForCreditCard(customerNumber));
  }

  @Test
  void createsATransactionPerInvoiceDueTodayOnce() throws Throwable {
    // Uses today's weekday, so customer 17101's weekly schedule matches on whatever day the test
    // runs.
    int today = ABSUtil.getABSDayOfWeek(Date.valueOf(LocalDate.now()));
    customer(17101, 2); // weekly on today's weekday
    execute("insert into CREDITCARDCHARGESCHEDULE (creditcardchargeschedule_id, type, dayofweek) values (17101, 4, ?)", today);
    invoice(17101, 17101, 120);
    invoice(17102, 17101, 0);
    customer(17102, 2); // on the fixed pay dates, today one of them
    execute("insert into CREDITCARDCHARGESCHEDULE (creditcardchargeschedule_id, type) values (17102, 6)");
    execute("insert into CREDITCARDFIXEDPAYDATES (creditcardfixedpaydates_id, plant_id, paymenttype, paydate) values (17101, 1, 2, ?)",
        Date.valueOf(LocalDate.now()));
    invoice(17103, 17102, 120);
    customer(17103, 2); // the day after a billing day, but yesterday was none
    execute("insert into CREDITCARDCHARGESCHEDULE (creditcardchargeschedule_id, type) values (17103, 5)");
    invoice(17104, 17103, 120);
    customer(17104, 12); // bank account on the fixed pay dates, with none to come
    execute("insert into CREDITCARDCHARGESCHEDULE (creditcardchargeschedule_id, type) values (17104, 6)");
    invoice(17105, 17104, 120);

    // Two runs, so that the count of 1 below proves a second run adds no transaction for an
    // invoice already covered.
    for (int run = 0; run < 2; run++) {
      asScheduledProcess(PLANT, () -> {
        Main.getBean(ProcessCreateCreditCardTransactions.class).doProcess(plantProcess(155, "CreateCreditCardTransactions"));
        return null;
      });
    }

    // Subtracting the id gives 0 when the process sets retrytrace to the new row's own id. Every
    // column is compared as a long, whatever numeric type the driver returns.
    List<Object> created = row("select status, origin, retrytrace - creditcardtransaction_id, customer_id, businessunit_id"
        + " from CREDITCARDTRANSACTION where invoiceheader_id = 17101");
    assertEquals(Arrays.asList(0L, 8L, 0L, 17101L, 1L), created.stream().map(v -> ((Number) v).longValue()).collect(Collectors.toList()));
    assertEquals(1, count("select count(*) from CREDITCARDTRANSACTION where invoiceheader_id = 17101"), "not twice");
    assertEquals(1, count("select count(*) from CREDITCARDTRANSACTION where invoiceheader_id = 17103"), "fixed pay date");
    // 17102 is customer 17101's invoice with open amount 0, 17104 belongs to customer 17103 and
    // 17105 to customer 17104.
    assertEquals(0, count("select count(*) from CREDITCARDTRANSACTION where invoiceheader_id in (17102, 17104, 17105)"),
        "nothing to pay, not due, no pay date to come");
  }

  @Test
  void tokenisesANewCardAndStoresIt() throws Exception {
    customer(17201, 2);
    // With approval on, the verify call succeeds and the token is stored.
    freeway.approve = true;
    BillToCustomerDTO billTo = billTo(17201);
    CustomerCreditCard newCard = new CustomerCreditCard(17201);
    newCard.fillDefaultValues();
    // The expiry after '=' reads as 3012, which the assertion below expects as 31 December 2030.
    newCard.setDataString1("4111********1111=3012");
    newCard.setEncryptedString1("ENCRYPTEDTRACK2");
    newCard.setLengthString1(37);
    newCard.setKsn("KSN0001");

    ResponseDTO response = inSession(clientSession(), () -> Main.getBean(CustomerMgr.class).processNewCreditCard(billTo, newCard));

    assertNull(response.getProcStatusMessage());
    RequestMessage request = freeway.getRequests().get(freeway.getRequests().size() - 1);
    assertEquals("verify", request.getCcAuthService().getTransType());
    assertEquals("ENCRYPTEDTRACK2", request.getPos().getTrack2E());
    assertEquals("6", request.getTokenCreateService().getType());
    assertEquals("17201", request.getBillTo().getCustomerID());
    // The last request belongs to the new card, and its reference code is the id of the
    // transaction the server wrote for it.
    long cctID = Long.parseLong(request.getMerchantReferenceCode());
    assertEquals(Arrays.asList(2L, 9L), row("select status, origin from CREDITCARDTRANSACTION where creditcardtransaction_id = ?",
        cctID).stream().map(v -> ((Number) v).longValue()).collect(Collectors.toList()));
    CustomerCreditCard stored = inSession(clientSession(), () -> Main.getBean(CustomerMgr.class).getCustomerCreditCard(17201));
    // The gateway returns "TOKEN-" plus the reference code, so the stored token shows it came from
    // this request.
    assertEquals("TOKEN-" + cctID, stored.getToken());
    assertEquals("411111XXXXXX1111", stored.getMaskedCardNumber());
    assertEquals(LocalDate.of(2030, 12, 31), stored.getCardExpiryDate());
    assertNotNull(stored.getTokenCreateDate());
  }

  @Test
  void checkOfAStoredCardThatTheGatewayDeclinesKeepsTheCard() throws Exception {
    customer(17301, 2);
    card(17301, "TOKEN17301", 12, 35);
    BillToCustomerDTO billTo = billTo(17301);
    CustomerCreditCard card = inSession(clientSession(), () -> Main.getBean(CustomerMgr.class).getCustomerCreditCard(17301));

    // Approval is off, reset after each test, so the gateway declines this check.
    ResponseDTO response = inSession(clientSession(), () -> Main.getBean(CustomerMgr.class).processTestCreditCard(billTo, card));

    RequestMessage request = freeway.getRequests().get(freeway.getRequests().size() - 1);
    assertEquals("token", request.getCard().getCardType());
    assertEquals("TOKEN17301", request.getCard().getAccountNumber());
    // A check of a stored card charges the amount "0".
    assertEquals("0", request.getPurchaseTotals().getChargeAmount());
    assertTrue(response.getProcStatusMessage().startsWith("Decision: REJECT\nReason Code: General decline of the card"),
        response.getProcStatusMessage());
    long cctID = Long.parseLong(request.getMerchantReferenceCode());
    assertEquals(Arrays.asList(3L, 2L), row("select status, approvalstatus from CREDITCARDTRANSACTION where creditcardtransaction_id = ?",
        cctID).stream().map(v -> ((Number) v).longValue()).collect(Collectors.toList()));
    // A decline leaves the stored token as it was.
    assertEquals("TOKEN17301", row("select token from CUSTOMERCREDITCARD where customercreditcard_id = 17301").get(0));
  }

  @Test
  void scheduledChargeBooksThePaymentAndAppliesItToTheInvoice() throws Throwable {
    // plant 2, so that the run charges this transaction alone
    execute("insert into PLANT (plant_id, code) values (2, '02')");
    execute("insert into BUSINESSUNIT (businessunit_id, plant_id, description) values (2, 2, 'Business unit 02')");
    // Copies plant 1's settings for plant 2, CREDITCARDHOST among them, and shifts the ids by
    // 100000 so they do not collide with plant 1's rows.
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault)"
        + " select systemsetting_id + 100000, 2, name, settingvalue, type, usedasdefault from SYSTEMSETTING where plant_id = 1");
    refreshSettings();
    customer(17401, 2);
    card(17401, "TOKEN17401", 12, 35);
    invoice(17401, 17401, 120);
    transaction(17401, 17401, 17401);
    // Moves the transaction into business unit 2, which belongs to plant 2.
    execute("update CREDITCARDTRANSACTION set businessunit_id = 2 where creditcardtransaction_id = 17401");
    freeway.approve = true;
    // Makes the gateway return a renewed token, which the last assertion checks is stored.
    freeway.newToken = "Y";
    Plant plant2 = new Plant(2L);
    PlantProcess pp = plantProcess(157, "TakeElectronicPayment");
    pp.setPlant(plant2);

    asScheduledProcess(plant2, () -> {
      // Picks the processing for plant 2's gateway setting and runs it in plant 2's scheduled
      // session.
      Main.getBean(ProcessCreditCardTransactionCommon.class).getProcessForGateway(plant2).processCreditCardTransactions(pp);
      return null;
    });

    RequestMessage request = requestsFor(17401).get(0);
    assertEquals("purchase", request.getCcAuthService().getTransType());
    // The invoice holds 120 with VAT and 100 without it, so the tax total is 120 - 100 = 20.
    assertEquals("120.0", request.getPurchaseTotals().getChargeAmount());
    assertEquals("20.0", request.getPurchaseTotals().getTaxTotal());
    assertEquals(String.valueOf(90000 + 17401), request.getInvoiceHeader().getInvoiceNumber());
    assertEquals(2, status(17401));
    List<Object> payment = row("select art.amount, art.isopen, art.origin, art.paymenttype, art.paymentreference,"
        + " art.remitidentification, rb.totalamount, rb.paymenttype, rb.businessunit_id from CREDITCARDTRANSACTION cct"
        + " join ARTRANSACTION art on art.artransaction_id = cct.artransaction_id"
        + " join REMITBATCH rb on rb.remitbatch_id = art.remitbatch_id where cct.creditcardtransaction_id = 17401");
    // Numbers are cut to int text, so for example a decimal 120.00 compares as "120".
    assertEquals(Arrays.asList("120", "N", "14", "11", "RECURMCV", "411111XXXXXX1111", "120", "11", "2"),
        payment.stream().map(v -> v instanceof Number ? String.valueOf(((Number) v).intValue()) : String.valueOf(v)).collect(Collectors.toList()));
    // The payment's cash application of 120 brings the debit's open amount from 120 to 0 and
    // closes it.
    assertEquals(Arrays.asList("0", "N"), row("select openamount, isopen from ARTRANSACTION where artransaction_id = 17401").stream()
        .map(v -> v instanceof Number ? String.valueOf(((Number) v).intValue()) : String.valueOf(v)).collect(Collectors.toList()));
    assertEquals(120, count("select sum(amount) from CASHAPPLICATION where debitartransaction_id = 17401"));
    assertEquals("TOKEN-17401", row("select token from CUSTOMERCREDITCARD where customercreditcard_id = 17401").get(0),
        "the renewed token is stored");
  }

  @Test
  void transactionWithNothingToPayGetsStatus4WithoutACharge() throws Exception {
    customer(17501, 2);
    card(17501, "TOKEN17501", 12, 35);
    invoice(17501, 17501, 0);
    transaction(17501, 17501, 17501);

    inSession(clientSession(), () -> Main.getBean(BillingMgr.class).settleCreditCardTransactions(new ArrayList<Long>(Arrays.asList(17501L))));

    assertEquals(4, status(17501));
    // Invoice 17501 has number 90000 + 17501 = 107501, and the customer's name is "Customer
    // 17501".
    assertEquals("Nothing to pay on invoice 107501 of customer 17501 Customer 17501.",
        row("select procstatusmessage from CREDITCARDTRANSACTION where creditcardtransaction_id = 17501").get(0));
    assertTrue(requestsFor(17501).isEmpty());
  }

  @Test
  void expiredCardIsNotCharged() throws Exception {
    customer(17601, 2);
    // Expiry 1/20 has passed, so even with approval on no request is sent, the status stays 0 and
    // the open amount stays 120.
    card(17601, "TOKEN17601", 1, 20);
    invoice(17601, 17601, 120);
    transaction(17601, 17601, 17601);
    freeway.approve = true;

    inSession(clientSession(), () -> Main.getBean(BillingMgr.class).settleCreditCardTransactions(new ArrayList<Long>(Arrays.asList(17601L))));

    assertTrue(requestsFor(17601).isEmpty());
    assertEquals(0, status(17601), "left to charge");
    assertEquals(120, count("select openamount from ARTRANSACTION where artransaction_id = 17601"));
  }

  @Test
  void cancelsATransactionAsTheClientReadIt() throws Exception {
    customer(17701, 2);
    invoice(17701, 17701, 120);
    transaction(17701, 17701, 17701);
    // Read through the manager, so the object carries the row's timestamp as the client saw it.
    CreditCardTransaction cct = inSession(clientSession(), () -> Main.getBean(BillingMgr.class).getCreditCardTransactions())
        .stream().filter(t -> t.getID() == 17701).findFirst().get();

    inSession(clientSession(), () -> {
      Main.getBean(BillingMgr.class).cancelCreditCardTransaction(cct);
      return null;
    });

    assertEquals(1, status(17701));
  }

  @Test
  void transactionChangedSinceTheClientReadItIsNotCancelled() throws Exception {
    customer(17801, 2);
    invoice(17801, 17801, 120);
    transaction(17801, 17801, 17801);
    CreditCardTransaction cct = inSession(clientSession(), () -> Main.getBean(BillingMgr.class).getCreditCardTransactions())
        .stream().filter(t -> t.getID() == 17801).findFirst().get();
    // Moving the timestamp 1 s ahead makes the row differ from the client's copy read above.
    execute("update CREDITCARDTRANSACTION set timestamp = ? where creditcardtransaction_id = 17801",
        new java.sql.Timestamp(System.currentTimeMillis() + 1000));

    inSession(clientSession(), () -> {
      Main.getBean(BillingMgr.class).cancelCreditCardTransaction(cct);
      return null;
    });

    // The cancel returns without an exception and leaves the status at 0.
    assertEquals(0, status(17801));
  }

  @Test
  void soapTrafficIsLoggedFromDebugLevel6() throws Exception {
    customer(17901, 2);
    card(17901, "TOKEN17901", 12, 35);
    BillToCustomerDTO billTo = billTo(17901);
    CustomerCreditCard card = inSession(clientSession(), () -> Main.getBean(CustomerMgr.class).getCustomerCreditCard(17901));
    // Restored to 0 in finally, so later tests do not write log rows.
    setSetting("DEBUG_LEVEL", "6");
    try {
      inSession(clientSession(), () -> Main.getBean(CustomerMgr.class).processTestCreditCard(billTo, card));
    } finally {
      setSetting("DEBUG_LEVEL", "0");
    }

    // The reference code of the last request is the id of the check's transaction.
    String cctID = requestsFor(Long.parseLong(freeway.getRequests().get(freeway.getRequests().size() - 1)
        .getMerchantReferenceCode())).get(0).getMerchantReferenceCode();
    // The log rows are keyed by the transaction id as message id, with one REQUEST row and one
    // RESPONSE row.
    List<Object> request = row("select function, customer, returncode, data from WEBSERVICELOG where messageid = ?"
        + " and transactiontype = 'REQUEST'", cctID);
    assertEquals("Freedom Pay Test Card", request.get(0));
    assertEquals("17901", request.get(1));
    assertEquals("OK", request.get(2));
    assertTrue(String.valueOf(request.get(3)).contains("TOKEN17901"));
    List<Object> response = row("select code, message from WEBSERVICELOG where messageid = ? and transactiontype = 'RESPONSE'", cctID);
    assertEquals("REJECT", response.get(0));
    assertTrue(String.valueOf(response.get(1)).startsWith("Decision: REJECT"));
  }

  @Test
  void gatewayWithoutAProcessIsRefused() throws Exception {
    // With gateway 1 set, the settle call ends in an exception naming the gateway, and plant 1 is
    // set back to gateway 3 afterwards.
    setSetting("CREDITCARDGATEWAY", "1");
    try {
      ServerArchipelException e = assertThrows(ServerArchipelException.class, () -> inSession(clientSession(),
          () -> Main.getBean(BillingMgr.class).settleCreditCardTransactions(new ArrayList<Long>(Arrays.asList(1L)))));
      assertTrue(e.getMessage().contains("gateway 1"), e.getMessage());
    } finally {
      setSetting("CREDITCARDGATEWAY", "3");
    }
  }
}
