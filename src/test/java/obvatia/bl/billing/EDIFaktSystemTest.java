/*
 * Tests run the invoice exports end to end against a test server and check what they write. A
 * single start step sets up the plant, business unit, system settings, cost center and product
 * that every export reads, and points the export folder at a fresh temporary directory. Each test
 * then inserts its own customers and invoices through the helpers and starts an export through the
 * billing manager, the process executor or the EDI system bean. It then reads back the written
 * files, the process logs or the EDI info rows. The proxy, billing manager, folder and plant are
 * shared static state, so all tests write into one folder and are kept apart only by distinct ids,
 * invoice numbers and dates.
 */
package obvatia.bl.billing;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryLong;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.PlantProcessExecutor;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.TransactionHelper;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSFolders;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The electronic invoice exports of EDIFaktSystem into the EDIFAKTDIRECTORY folder: the EDI and OIO
 * files (BTS&lt;invoice number&gt;.EDI/.OIO, .err for a debtor without either method) from the
 * client's invoice export dialog, from the scheduled process 57 and for an invoice job, with the
 * _EDI, _OIO and _Failed logs of a scheduled run; the EDIFACT files of a master account (Seeberger);
 * the fixed EDI files of the debtors 253, 248, 264 and 218. Each test works on customers, invoices
 * and dates of its own.
 */
class EDIFaktSystemTest {

  /**
   * Modules passed to the login of the test server; the exports checked below run with these two
   * enabled.
   */
  private static final String[] MODULES = {"EDIFAKTOIO", "EDIFAKTLGR"};

  private static ProxyAppServer proxy;
  private static IBillingMgr billingMgr;
  /**
   * One temporary directory for every test, so tests whose file names coincide, such as the fixed
   * ZREDIH.HDR and ZREDIL.LIN files, see each other's output.
   */
  private static Path folder;
  /**
   * Plant 1 with code 01, matching the PLANT row updated in start; every scheduled-process run
   * below is made as this plant.
   */
  private static Plant plant;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin(MODULES);
    billingMgr = proxy.getBillingMgr();
    folder = Files.createTempDirectory("edifakt");
    plant = new Plant(1L);
    plant.setCode("01");
    // EDIFAKTDIRECTORY names the temporary folder, which is why every file the tests read is
    // resolved against it.
    setting(15501, "EDIFAKTDIRECTORY", folder.toString(), "S");
    execute("update SYSTEMSETTING set settingvalue = '1' where plant_id = 1 and name = 'EXPORTCHARSET'");
    setting(15503, "EDIFAKTFILENAME", "EDIFAKT", "S");
    setting(15504, "LAUNDRYGROUPVATNO", "DE999999999", "S");
    // The two counters start at 700 and 800; the master-account tests look for the consolidated
    // invoice 701 and the general record 801.
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, maxvalue, usedasdefault) values (15505, 1,"
        + " 'EDIINVNUMBER', '700', 'I', 999999, 'Y')");
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, maxvalue, usedasdefault) values (15506, 1,"
        + " 'EDIGENERALINVNO', '800', 'I', 999999, 'Y')");
    // This ILN 4012345000009 comes back in the EDIFACT records, and its first seven digits 4012345
    // prefix the item EANs asserted there.
    execute("update BUSINESSUNIT set code = '01', ilnnumber = 4012345000009, vatnumber = 'DK11223344', internalvatnumber = 'DE123456789'"
        + " where businessunit_id = 1");
    execute("insert into ADDRESS (address_id, street, zipcode, city) values (15500, 'Mill Road 1', '8000', 'Aarhus')");
    execute("update PLANT set name = 'Plant 01', phoneno = '+45 1111', faxno = '+45 2222', email = 'plant@example.com',"
        + " address_id = 15500, country_id = 1, language_id = 1 where plant_id = 1");
    execute("update BUSINESSUNIT set invoicenumberprefix = '7' where businessunit_id = 1");
    // Refreshes the server's cached data after the plant and business unit rows change above,
    // before any test exports.
    TestServer.updateServerCache();
    // Cost center 15500 and product 15500 are referenced by every wash line that invoice writes;
    // the product's EAN number 12345 is the item part of the EANs asserted in the EDIFACT tests.
    execute("insert into COSTCENTER (costcenter_id, customer_id, code, description) values (15500, 2601, 'CC1', 'Ward 1')");
    execute("insert into PRODUCT (product_id, code, eannumber) values (15500, 'TOWEL', 12345)");
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  /**
   * Inserts a default setting for plant 1 with the values bound as parameters, so a folder path
   * needs no quoting.
   */
  private static void setting(long id, String name, String value, String type) throws Exception {
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) values (?, 1, ?, ?, ?, 'Y')",
        id, name, value, type);
  }

  /**
   * A customer (number id) with its EDI method, EAN number, ILN, invoice and visit address and its
   * invoice contact; under the master account when one is given.
   */
  private static void customer(long id, int ediMethod, long ilnNumber, Long masterAccountID) throws Exception {
    // The id serves as customer number, address id and contact person id, so ids must not repeat
    // across tests. The EAN number is 579 followed by the id, for example 57915510 for customer
    // 15510. The search name is SN plus the id, which names the EDIFACT files of a master account.
    execute("insert into ADDRESS (address_id, street, zipcode, city) values (?, ?, '8000', 'Aarhus')", id, "Street " + id);
    execute("insert into CUSTOMER (customer_id, customernumber, name, searchname, country_id, edimethod, ilnnumber, eannumber,"
        + " accountingstring, phoneno, faxno, email, remark, invoiceaddress_id, visitaddress_id, masteraccount_id)"
        + " values (?, ?, ?, ?, 1, ?, ?, ?, ?, '+45 3333', '+45 4444', 'buyer@example.com', 'First remark', ?, ?, ?)",
        id, id, "Customer " + id, "SN" + id, ediMethod, ilnNumber, "579" + id, "ACC" + id, id, id, masterAccountID);
    execute("insert into CONTACTPERSON (contactperson_id, customer_id, contactpersonnumber, name, phone, fax, email, invoicecontact)"
        + " values (?, ?, 1, 'Anna', '+45 5555', '+45 6666', 'anna@example.com', 'Y')", id, id);
  }

  /**
   * An invoice (number id * 10) of the customer of the day, with one wash line of 10 towels at 2.50 in
   * cost center CC1 and its tax line of 25 % over 25.00.
   */
  private static void invoice(long id, long customerID, Date date) throws Exception {
    // The invoice number is id * 10, so invoice 15510 becomes 155100 and its files BTS155100.*.
    // The totals are fixed at 25 without VAT and 31.25 to pay, and the invoice, due, start and end
    // dates all take the given day.
    execute("insert into INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, businessunit_id, currency_id,"
        + " totalamountexclvat, paythisamount, paymenttermsduedate, startdate, enddate) values (?, ?, ?, ?, 1, 1, 25, 31.25, ?, ?, ?)",
        id, id * 10, date, customerID, date, date, date);
    // The wash line: 10 towels at 2.5 give 25, line type 2, with extend set; its id is the invoice
    // id.
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, code, description, billedqty, adjustmentbilledqty,"
        + " price, amount, invoicelinetype_id, costcenter_id, product_id, taxgroup_id, extend) values (?, ?, 1, 'TOWEL', 'Towel', 10, 10,"
        + " 2.5, 25, 2, 15500, 15500, 1601, 'Y')", id, id);
    // The tax line takes id + 1, so invoice ids in the tests step by at least 2. It carries 6.25,
    // which is 25 % over 25, with line type 18 and the same tax group 1601 as the wash line.
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, code, description, amount, invoicelinetype_id,"
        + " taxgroup_id, overamount, percentage, costcenter_id) values (?, ?, 2, 'STD', 'VAT', 6.25, 18, 1601, 25, 25, 15500)", id + 1, id);
  }

  private static List<String> lines(Path file) throws IOException {
    return Files.readAllLines(file, StandardCharsets.UTF_8);
  }

  private static String line(Path file, String record) throws IOException {
    // Matches the record name followed by a space, so looking up INV finds the INV line and never
    // INV_SU or INV_TAX; returns the first match or null.
    return lines(file).stream().filter(l -> l.startsWith(record + " ")).findFirst().orElse(null);
  }

  /** The text of the scheduled-process log whose name starts with the name and ends with the suffix. */
  private static String log(String name, String suffix) throws IOException {
    // Scheduled-process logs lie in the processes subfolder of the server's log folder.
    try (Stream<Path> files = Files.list(Path.of(ABSFolders.getInstance().getLogFolder(), "processes"))) {
      // The prefix name + "_2" keeps the logs apart. For example, log("EXPEDIOIO", "_Failed")
      // cannot match a file starting EXPEDIOIO_OIO or EXPEDIOIO_EDI, since the character after
      // EXPEDIOIO_ must be 2.
      List<Path> logs = files.filter(f -> f.getFileName().toString().startsWith(name + "_2")
          && f.getFileName().toString().endsWith(suffix + ".log")).collect(Collectors.toList());
      // Exactly one log must match, so each test's process needs a log file name of its own.
      assertEquals(1, logs.size(), name + " " + suffix + " " + logs);
      return Files.readString(logs.get(0));
    }
  }

  /**
   * Builds plant process 1 of the test plant for the given process id. The log file name is the
   * name part that log later searches for.
   */
  private static PlantProcess plantProcess(long processID, String logFileName) {
    PlantProcess pp = new PlantProcess(1L);
    pp.fillDefaultValues();
    pp.setPlant(plant);
    Process process = new Process(processID);
    process.setLogFileName(logFileName);
    pp.setProcess(process);
    return pp;
  }

  /** Runs the call as the server runs a scheduled process of the plant: in a session of the plant, in a transaction. */
  private static void asScheduledProcess(TransactionHelper.TransactionalCall call) throws Throwable {
    // The nested session of the plant is active only while the call runs; the finally ends it even
    // when the call throws, so no session outlives a failing test.
    AppServer.startNestedSession(AppServer.getInstance().createDummySession(plant));
    try {
      Main.getBean(TransactionHelper.class).runInTransaction(call);
    } finally {
      AppServer.endNestedSession();
    }
  }

  @Test
  void theExportDialogWritesAnOioAndAnEdiFileAndStampsTheEdiDate() throws Exception {
    // A day of its own keeps this test's date-range export off the invoices of other tests.
    Date day = Date.valueOf("2031-02-03");
    // Method 4 gives customer 15510 an OIO file and method 3 gives customer 15520 an EDI file, as
    // the file checks below show.
    customer(15510, 4, 0, null);
    customer(15520, 3, 0, null);
    invoice(15510, 15510, day);
    invoice(15520, 15520, day);

    // Both number bounds are 0 and the day is given as start and end, so the invoices are picked
    // by date.
    billingMgr.exportInvoices(new CallbackObject("edioio"), IBillingMgr.INVOICE_EXPORT_EDIFAKTOIO, 0, 0, day, day);

    // Invoice 15510 has number 155100, hence BTS155100.OIO.
    Path oio = folder.resolve("BTS155100.OIO");
    assertEquals("HEAD           1.5  ", lines(oio).get(0));
    assertTrue(line(oio, "INV").startsWith("INV            155-100"), line(oio, "INV"));
    assertTrue(line(oio, "INV").contains("PIE") && line(oio, "INV").contains("57915510"), line(oio, "INV"));
    assertTrue(line(oio, "INV_SU").startsWith("INV_SU         12345678"), line(oio, "INV_SU"));
    assertTrue(line(oio, "INV_BY").contains("ACC15510") && line(oio, "INV_BY").contains("Street 15510"), line(oio, "INV_BY"));
    // the tax line: 25.00 taxed by 6.25 at 25 %, amounts with two implied decimals
    assertEquals("INV_TAX        VAT       000000000000002500USD000000000000000625USDVAT       25",
        line(oio, "INV_TAX").substring(0, 79));
    // the wash line: 10 pieces (4 implied decimals) of 25.00, then its price 2.50
    assertEquals("INV_LIN        00001 155100                       000000000000100000STKN/A   000000000000002500USD",
        line(oio, "INV_LIN").trim());
    assertTrue(line(oio, "INV_LIN_PRI").startsWith("INV_LIN_PRI    000000000000000250USD10"), line(oio, "INV_LIN_PRI"));
    assertTrue(line(oio, "INV_LIN_REF_DP").contains("57915510") && line(oio, "INV_LIN_REF_DP").contains("Anna"));
    // the payment reference: the invoice number in 14 digits and its check digit, then the creditor
    assertTrue(line(oio, "INV_PAT_01").contains("INDBETALINGSKORT    00000000155100187654321"), line(oio, "INV_PAT_01"));
    assertTrue(line(folder.resolve("BTS155200.EDI"), "INV_SU").startsWith("INV_SU         5700000000000"));
    // The export stamps an EDI date on both invoices, whichever method wrote them.
    assertEquals(2, queryLong("select count(*) from INVOICEHEADEREDIINFO where invoiceheader_id in (15510, 15520) and edidate is not null"));
  }

  @Test
  void theScheduledProcessWritesTheFilesAndListsThemInTheEdiAndOioLogs() throws Throwable {
    Date day = Date.valueOf("2031-03-03");
    customer(15530, 4, 0, null);
    customer(15540, 3, 0, null);
    invoice(15530, 15530, day);
    invoice(15540, 15540, day);

    // Runs the OIO/EDI export process as the scheduler would, with EXPEDIOIO as the log name that
    // the log checks below search for.
    asScheduledProcess(() -> {
      Main.getBean(PlantProcessExecutor.class).runProcess(plantProcess(PlantProcessExecutor.PROCESS_EXPORT_INVOICES_EDIFAKTOIO, "EXPEDIOIO"));
      return null;
    });

    assertTrue(Files.exists(folder.resolve("BTS155300.OIO")));
    assertTrue(Files.exists(folder.resolve("BTS155400.EDI")));
    // A run writes separate _OIO and _EDI logs, each listing only the invoices of its own method:
    // 155300 in the OIO log, 155400 in the EDI log.
    String oioLog = log("EXPEDIOIO_OIO", "_Ok");
    String ediLog = log("EXPEDIOIO_EDI", "_Ok");
    assertTrue(oioLog.contains("155300") && !oioLog.contains("155400"), oioLog);
    assertTrue(ediLog.contains("155400") && !ediLog.contains("155300"), ediLog);
    // Only asserts that exactly one EXPEDIOIO _Failed log exists; its text is not checked.
    log("EXPEDIOIO", "_Failed");
    assertEquals(2, queryLong("select count(*) from INVOICEHEADEREDIINFO where invoiceheader_id in (15530, 15540) and edidate is not null"));
  }

  @Test
  void anInvoiceJobsInvoiceOfADebtorWithoutEdiMethodGoesToAnErrFileAndIntoNoLog() throws Throwable {
    Date day = Date.valueOf("2031-04-07");
    customer(15550, 4, 0, null);
    customer(15560, 0, 0, null);
    invoice(15550, 15550, day);
    invoice(15560, 15560, day);
    // Both invoices belong to job 15550, the id passed to the export below.
    execute("update INVOICEHEADER set invoicejobscheduler_id = 15550 where invoiceheader_id in (15550, 15560)");

    asScheduledProcess(() -> {
      Main.getBean(EDIFaktSystem.class).exportInvoicesToEDIFaktOIO(plantProcess(PlantProcessExecutor.PROCESS_EXPORT_INVOICES_EDIFAKTOIO,
          "EXPJOB"), 15550L);
      return null;
    });

    assertTrue(Files.exists(folder.resolve("BTS155500.OIO")));
    // Customer 15560 has EDI method 0, so its invoice 155600 goes to an .err file.
    assertTrue(Files.exists(folder.resolve("BTS155600.err")));
    String oioLog = log("EXPJOB_OIO", "_Ok");
    String ediLog = log("EXPJOB_EDI", "_Ok");
    // One invoice is counted in the OIO log and none in the EDI log, since the .err invoice is
    // left out of both.
    assertTrue(oioLog.contains("155500") && oioLog.contains("Total number of invoices: 1"), oioLog);
    assertTrue(ediLog.contains("Total number of invoices: 0"), ediLog);
    assertFalse(oioLog.contains("155600") || ediLog.contains("155600"));
  }

  @Test
  void aSeebergerMasterAccountGetsItsEdifactFileWithOneConsolidatedInvoicePerDebtor() throws Exception {
    Date day = Date.valueOf("2031-05-05");
    // Customer 15600 with EDI method 2 is the master account and 15610 with method 0 is its
    // debtor. The export's number range covers the debtor's two invoices, 156100 and 156200,
    // exactly.
    customer(15600, 2, 4099999000001L, null);
    customer(15610, 0, 4011111000001L, 15600L);
    invoice(15610, 15610, day);
    invoice(15620, 15610, day);

    // Dates are null, so the export selects by the invoice number bounds.
    billingMgr.exportInvoices(new CallbackObject("seeberger"), IBillingMgr.INVOICE_EXPORT_EDIFACT, 156100, 156200, null, null);

    // The protocol files carry the day of the run as yyyyMMdd in their names.
    String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    // The file name is the EDIFAKTFILENAME setting EDIFAKT, an underscore and the master account's
    // search name SN15600.
    List<String> export = lines(folder.resolve("EDIFAKT_SN15600.txt"));
    // per invoice a 100 record of its number and a 200 position of the towels (EAN of the business
    // unit's company prefix 4012345 and the item 12345), then the consolidated invoice 701 of both
    assertTrue(export.stream().anyMatch(l -> l.startsWith("10001380") && l.contains("701")), export.toString());
    // One 10001325 record per invoice, each containing the 156 that both numbers, 156100 and
    // 156200, start with.
    assertEquals(2, export.stream().filter(l -> l.startsWith("10001325") && l.contains("156")).count());
    assertTrue(export.stream().anyMatch(l -> l.startsWith("20001000001") && l.contains("4012345123456")), export.toString());
    // the general record of the run: number 801, the master account's ILN, 25 % tax, 62.50 in thousandths
    String general = export.stream().filter(l -> l.startsWith("50001393")).findFirst().orElseThrow();
    assertTrue(general.startsWith("50001393801"), general);
    assertTrue(general.contains("401234500000940999990000014012345000009409999900000125000"), general);
    // 62.50 is the two invoices' 31.25 added together.
    assertTrue(general.contains("000000000000062500"), general);
    // The protocol line shows the debtor's ILN and search name, consolidated invoice 701, and
    // 50.00, the two invoices' 25.00 without VAT.
    List<String> protocol = lines(folder.resolve("SN156002_" + today + ".txt"));
    assertTrue(protocol.stream().anyMatch(l -> l.startsWith("4011111000001       SN15610     701") && l.endsWith("50.00")),
        protocol.toString());
    assertTrue(lines(folder.resolve("SN156001_" + today + ".txt")).stream().anyMatch(l -> l.contains("| der Datei 801")));
    // The export's own log lies directly in the log folder, not in processes, and is named after
    // the master account.
    try (Stream<Path> logs = Files.list(Path.of(ABSFolders.getInstance().getLogFolder()))) {
      assertTrue(logs.anyMatch(f -> f.getFileName().toString().startsWith("ExpEDIFAKT_SN15600_")), "the export's log");
    }
  }

  @Test
  void theFixedEdiFilesTakeTheExtendedLinesOfTheNamedDebtorsOnly() throws Exception {
    Date day = Date.valueOf("2031-06-02");
    // Customer number 253 puts this debtor among those the fixed EDI export takes. Customer 15710
    // keeps number 15710 and is left out, though the range 157000 to 157100 covers its invoice.
    customer(15700, 0, 0, null);
    execute("update CUSTOMER set customernumber = 253 where customer_id = 15700");
    // The contract code 123 shows in the header padded to six characters.
    execute("insert into CONTRACTSPERCUSTOMER (contractspercustomer_id, customer_id, code, startdate) values (15700, 15700, '123',"
        + " DATE '2031-01-01')");
    customer(15710, 0, 0, null);
    invoice(15700, 15700, day);
    invoice(15710, 15710, day);

    billingMgr.exportInvoices(new CallbackObject("fixededi"), IBillingMgr.INVOICE_EXPORT_FIXED_EDI, 157000, 157100, null, null);

    // The header holds only invoice 157000, written as 0157000 plus three spaces. The dates are in
    // dd/MM/yy form, then come the customer's name, street and city, and finally 25.00 without and
    // 31.25 with VAT.
    assertEquals(List.of("0157000   |02/06/31|00157000|D|02/06/31| | |BRC|123   |USD|" + " |".repeat(4)
        + "Customer 15700|Street 15700|Aarhus|" + " |".repeat(18) + "25.00|31.25|" + " |".repeat(4)), lines(folder.resolve("ZREDIH.HDR")));
    // the towels: 10 at 2.50, 25.00, tax code S (of STD) at 25 %: 6.25
    assertEquals(List.of("0157000   |000001|" + " |".repeat(3) + "Towel|10|2.50|1|NAR| |1|25.00|S|25.00|6.25|" + " |".repeat(3) + "10|"
        + " |".repeat(15)), lines(folder.resolve("ZREDIL.LIN")));
  }

  @Test
  void aFixedEdiLineOfDebtor264KeepsTheFractionOfItsQuantity() throws Exception {
    customer(15720, 0, 0, null);
    // Customer number 264 selects the fractional handling. Only the billed quantity changes, to
    // 2.25, while the adjusted quantity, price and amount keep 10, 2.5 and 25.
    execute("update CUSTOMER set customernumber = 264 where customer_id = 15720");
    invoice(15720, 15720, Date.valueOf("2031-06-09"));
    execute("update INVOICELINE set billedqty = 2.25 where invoiceline_id = 15720");

    billingMgr.exportInvoices(new CallbackObject("fixededi264"), IBillingMgr.INVOICE_EXPORT_FIXED_EDI, 157200, 157200, null, null);

    List<String> lines = lines(folder.resolve("ZREDIL.LIN"));
    // the fixed files are appended to: left empty for the other debtors' export
    Files.delete(folder.resolve("ZREDIL.LIN"));
    // Deleting before the assertion leaves the files gone even if the check below fails.
    Files.delete(folder.resolve("ZREDIH.HDR"));
    assertTrue(lines.stream().anyMatch(l -> l.startsWith("0157200   |000001|0000000217916|LICU|Towel|2.25|")), lines.toString());
  }

  @Test
  void aRipplingerMasterAccountGetsOneRecordPerInvoiceLineWithItsWearer() throws Exception {
    Date day = Date.valueOf("2031-08-04");
    // Master account 15730 with EDI method 1 and debtor 15740 under it. Payment terms, market
    // segment, wearer and a cost center split are added to the debtor so the single record can
    // show each of them.
    customer(15730, 1, 4088888000001L, null);
    customer(15740, 0, 4033333000001L, 15730L);
    execute("insert into PAYMENTTERMS (paymentterms_id, code, discountdays, netdays) values (15740, 'P1', 10, 30)");
    execute("insert into CUSTOMERBILLINGINFO (customerbillinginfo_id, customer_id, paymentterms_id) values (15740, 15740, 15740)");
    execute("insert into MARKETSEGMENT (marketsegment_id, code, description) values (15740, 'HOSP', 'Hospitals')");
    execute("update CUSTOMER set marketsegment_id = 15740 where customer_id = 15740");
    execute("insert into WEARER (wearer_id, customer_id, wearernumber, fullname) values (15740, 15740, 12, 'Eva Berg')");
    invoice(15740, 15740, day);
    // The wash line gets the wearer and, below, a cost center split of its full 25.
    execute("update INVOICELINE set wearer_id = 15740 where invoiceline_id = 15740");
    execute("insert into COSTCENTER (costcenter_id, customer_id, code, description) values (15740, 15740, 'CC15740', 'Ward')");
    execute("insert into COSTCENTERINVOICELINE (costcenterinvoiceline_id, invoiceline_id, costcenter_id, amount) values (15740, 15740, 15740, 25)");

    billingMgr.exportInvoices(new CallbackObject("ripplinger"), IBillingMgr.INVOICE_EXPORT_EDIFACT, 157400, 157400, null, null);

    List<String> records = lines(folder.resolve("EDIFAKT_SN15730.txt"));
    // The invoice has a wash line and a tax line, yet the file holds exactly one record.
    assertEquals(1, records.size());
    String record = records.get(0);
    // invoice 0157400 of debtor 15740 without contract, position 1
    assertTrue(record.startsWith("00001574000000000015740000000000000000000001DE999999999"), record);
    // The business unit's ILN 4012345000009 runs straight on into the debtor's ILN 4033333000001,
    // followed by the invoice day as dd.MM.yyyy.
    assertTrue(record.contains("SN15730") && record.contains("40123450000094033333000001" + "04.08.2031"), record);
    assertTrue(record.contains("P1030"), record);
    // The cost center code is left-aligned in 21 characters (CC15740 plus 14 spaces), then wearer
    // number 12 as 00012, then the wearer's name.
    assertTrue(record.contains(String.format("%-21s00012Eva Berg", "CC15740")), record);
    assertTrue(record.contains("TOWEL               4012345123456"), record);
    assertTrue(record.contains("HOSP"), record);
    assertTrue(record.contains("07Business unit 01"), record);
  }

  @Test
  void aSeebergerDebtorsGarmentsOutOfCirculationGoIntoAResidualValueInvoiceOfTheirOwn() throws Exception {
    Date day = Date.valueOf("2031-09-01");
    // Master account 15900 with method 2 and debtor 15910; the debtor's single invoice 159100 is
    // the whole range of the export.
    customer(15900, 2, 4077777000001L, null);
    customer(15910, 0, 4066666000001L, 15900L);
    invoice(15910, 15910, day);
    // the loss line that charges the residual values, and the two garments it charges, worn by Tom Roe
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, code, description, billedqty, price, amount,"
        + " invoicelinetype_id, invoicelinesubtype, product_id) values (15912, 15910, 3, 'TOWEL', 'Lost towels', 2, 6, 12, 7, 1, 15500)");
    execute("insert into WEARER (wearer_id, customer_id, wearernumber, fullname) values (15910, 15910, 7, 'Tom Roe')");
    // The out-of-circulation entry on invoice 15910 has the same quantity 2, residual value 6 and
    // amount 12 as the loss line above.
    execute("insert into OUTOFCIRCULATIONHISTORY (outofcirculationhistory_id, invoiceheader_id, customer_id, product_id, sizedefinition_id,"
        + " wearer_id, outofcirculationdate, quantity, residualvalue, amount, workstationcode) values (15910, 15910, 15910, 15500, 1, 15910,"
        + " DATE '2031-08-27', 2, 6, 12, 'WS1')");

    billingMgr.exportInvoices(new CallbackObject("residual"), IBillingMgr.INVOICE_EXPORT_EDIFACT, 159100, 159100, null, null);

    List<String> export = lines(folder.resolve("EDIFAKT_SN15900.txt"));
    // the consolidated invoice of the towels washed and the one of the residual values
    assertEquals(2, export.stream().filter(l -> l.startsWith("10001380")).count(), export.toString());
    // the residual value position: the towel under the residual-value item 92345, 2 pieces of 12.00, its wearer, 6.00 a piece
    assertTrue(export.stream().anyMatch(l -> l.startsWith("20001000001") && l.contains("4012345923452") && l.contains("000000000002000 000000000000012000")),
        export.toString());
    assertTrue(export.stream().anyMatch(l -> l.startsWith("21001ZZZTom Roe")), export.toString());
    assertTrue(export.stream().anyMatch(l -> l.startsWith("28001AAA000000000060000PCE")), export.toString());
  }
}
