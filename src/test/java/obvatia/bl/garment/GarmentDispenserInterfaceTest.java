/*
 * Integration tests that run the plant's garment-dispenser export and import processes end to end
 * against a test server logged in with the KUA license. Setup points the plant's
 * PATHFORTRANSFERGDINFO setting at a fresh temporary folder. Each customer's DOWNLOAD, UPLOAD and
 * Processed folders therefore sit below that share, under the customer id, a dispenser's
 * WNC_<code> folder or the G1 folder. Each test seeds rows through the static helpers customer,
 * garment, item and department, writes input files or pending GDTRANSACTION rows, and runs
 * runProcess or the client's exportInitialUpload. It then checks the written files, the moved
 * files and the database through queryLong. All tests share one server, plant and share, and each
 * uses ids of its own, so rows and folders of different tests stay apart.
 */
package obvatia.bl.garment;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryLong;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.PlantProcessExecutor;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.plant.Plant;
import obvatia.dal.TransactionHelper;
import obvatia.callback.CallbackObject;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSFolders;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The scheduled garment-dispenser processes of a plant licensed for KUA: the export (process 19) of
 * the pending transactions into the dispensers' DOWNLOAD folders and the import (process 20) of the
 * files in their UPLOAD folders into scans, each file moved to the customer's Processed folder and its
 * rejected lines written to the import's log. Each test works on a
 * customer of its own under the share PATHFORTRANSFERGDINFO. The initial upload is started as the
 * client's garment-dispenser screen starts it.
 */
class GarmentDispenserInterfaceTest {

  /**
   * Root of the transfer share: set once in start and resolved by every test into the per-customer
   * folders the processes read and write.
   */
  private static Path share;
  /**
   * Plant with id 1 and code "01"; only these two are set, and runProcess hands this same object
   * to every PlantProcess it builds.
   */
  private static Plant plant;
  /**
   * Client proxy returned by the login in start; the initial-upload tests call the garment manager
   * through it, and one test logs it out and in again.
   */
  private static ProxyAppServer proxy;

  /**
   * Runs once before all tests: the three settings are inserted first and the server cache is
   * refreshed last, so the refreshed cache holds them.
   */
  @BeforeAll
  static void start() throws Exception {
    // Starts the test server with the KUA license module and logs in; the returned proxy is kept
    // for the client-side calls.
    proxy = TestServer.startAndLogin("KUA");
    // A new temporary folder for each run, so files from an earlier run can't show up in the tests
    // that assert how many files a folder holds.
    share = Files.createTempDirectory("gdshare");
    plant = new Plant(1L);
    plant.setCode("01");
    // The share's path is bound as the setting's value for plant 1; ids from 20001 upward keep
    // these rows apart from the rows the tests insert.
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) values (20001, 1,"
        + " 'PATHFORTRANSFERGDINFO', ?, 'S', 'Y')", share.toString());
    // Two more plant-1 default settings, a boolean ('B') set to 'N' and a string ('S') set to
    // '-1', both read by the processes through the server cache.
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) values (20002, 1,"
        + " 'EXPORTSECONDARYIDCODE', 'N', 'B', 'Y')");
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) values (20003, 1,"
        + " 'GARMENTSDISPENSERFIXCODE', '-1', 'S', 'Y')");
    TestServer.updateServerCache();
  }

  @AfterAll
  static void stop() {
    // Logs out and stops the server once all tests have run.
    TestServer.logoutAndStop();
  }

  /** A customer (number id) whose dispensers use the interface type, with its dispenser 11 (number 7). */
  private static void customer(long id, int interfaceType) throws Exception {
    // The customer number equals the id, so a test can find the customer's folder under the share
    // from the id alone, whichever of the two the process uses.
    execute("insert into CUSTOMER (customer_id, customernumber, name) values (?, ?, ?)", id, id, "Customer " + id);
    // The dispenser settings row takes the customer's id and business unit 1; importgarmtrans is
    // always 'Y' here, and tests switch on flags such as enhanced or importwearertrans with later
    // updates.
    execute("insert into CUSTOMERGARMENTDISPENSER (customergarmentdispenser_id, businessunit_id, interfacetype, importgarmtrans)"
        + " values (?, 1, ?, 'Y')", id, interfaceType);
    // One dispenser per customer, code '11' and dispenser number '7'; the code '11' reappears in
    // the WNC_11 folder, in the Exp2WNC_11 file name and in the transactions' dispenser code.
    execute("insert into GARMENTDISPENSER (garmentdispenser_id, customer_id, code, dispensernumber) values (?, ?, '11', '7')", id, id);
  }

  /** A garment (ID code and item id) in circulation of the customer's wearer (id, number 502). */
  private static void garment(long id, long customerID) throws Exception {
    // The wearer takes the garment's id and the customer's dispenser (whose id customer() set to
    // the customer id); wearer number 502 is the number the import lines and the expected export
    // lines use.
    execute("insert into WEARER (wearer_id, customer_id, wearernumber, fullname, garmentdispenser_id) values (?, ?, 502, 'Berg', ?)", id,
        customerID, customerID);
    // The garment belongs to the wearer just made, whose id equals the garment's id.
    item(id, customerID, id);
  }

  /** A garment (ID code GDU + id) in circulation of the customer's wearer. */
  private static void item(long id, long customerID, long wearerID) throws Exception {
    // INSERT ... SELECT takes the status_id of the 'UI' status with code '20'; with no such status
    // row, nothing is inserted. The primary id is "GDU" plus the id, e.g. 20020 gives GDU20020,
    // the ID code the import files name; product and size definition are both 1601 and poolitem is
    // 2.
    execute("insert into UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, customer_id, product_id, sizedefinition_id, wearer_id,"
        + " poolitem, status_id) select ?, ?, 1, ?, 1601, 1601, ?, 2, status_id from STATUS where statustype = 'UI' and code = '20'", id,
        "GDU" + id, customerID, wearerID);
    // An empty fixed-info row for the item; tests set its lastissuedate later with an update.
    execute("insert into UNIQUEITEMFIXEDINFO (uniqueitem_id) values (?)", id);
  }

  /** The customer's department 1 with its distribution point 1, both with the customer's id. */
  private static void department(long customerID) throws Exception {
    // Department number 1 and distribution point number 1, both with the customer's id as their
    // own id, which is why the import tests expect distributionpoint_id to equal the customer id.
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description) values (?, ?, 1, 'Ward')", customerID,
        customerID);
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description) values (?, ?, 1,"
        + " 'Ward store')", customerID, customerID);
  }

  /**
   * Runs one plant process for plant 1 synchronously: the PlantProcess gets its default values,
   * the plant and a Process with the given id.
   */
  private static void runProcess(long processID) throws Throwable {
    PlantProcess pp = new PlantProcess(1L);
    pp.fillDefaultValues();
    pp.setPlant(plant);
    Process process = new Process(processID);
    // The log file name is chosen by comparing with the export constant: the export gets
    // "ExportGD", any other id, the import included, "ImportGD".
    process.setLogFileName(processID == PlantProcessExecutor.PROCESS_EXPORT_GARMENT_DISPENSER ? "ExportGD" : "ImportGD");
    pp.setProcess(process);
    // The process runs through the TransactionHelper bean; the lambda returns null as it has no
    // result of its own, and any Throwable from the process reaches the test.
    Main.getBean(TransactionHelper.class).runInTransaction(() -> {
      Main.getBean(PlantProcessExecutor.class).runProcess(pp);
      return null;
    });
  }

  /** Runs the import with the plant licensed for KUAADVANCED too. */
  private static void runImportWithKuaAdvanced() throws Throwable {
    // The module map of the first plant of the server's license "test"; KUAADVANCED is put in with
    // a null date only for this one import.
    java.util.Map<String, java.sql.Date> modules = ServerMgr.getInstance().getLicInfo().get("test").getPlants().get(0).getModules();
    modules.put("KUAADVANCED", null);
    try {
      runProcess(PlantProcessExecutor.PROCESS_IMPORT_GARMENT_DISPENSER);
    } finally {
      // Removed in finally, so later tests run with KUA alone even when the import throws.
      modules.remove("KUAADVANCED");
    }
  }

  /** A line of IMP_GD.txt for wearer 502: its code, product, ID code, date (ddMMyyyy) and size, 0 washings. */
  private static String impGDLine(String code, String product, String idCode, String date, String size) {
    // Fixed-width line: the one-character code, wearer number in 15, name in 16, product in 6, ID
    // code in 15, date in 8 and size in 3, then 28 spaces, the washings "0" right-aligned in 4 and
    // 8 spaces; 1+15+16+6+15+8+3+28+4+8 makes 104 characters.
    return String.format("%s%-15s%-16s%-6s%-15s%-8s%-3s", code, "502", "Berg", product, idCode, date, size) + " ".repeat(28) + "   0"
        + " ".repeat(8);
  }

  /**
   * Names of a folder's entries, sorted so index 0 is stable; the stream is closed by
   * try-with-resources, and Files.list throws when the folder doesn't exist, so a Processed check
   * also needs the folder to have been made.
   */
  private static List<String> files(Path folder) throws Exception {
    try (Stream<Path> files = Files.list(folder)) {
      return files.map(f -> f.getFileName().toString()).sorted().collect(Collectors.toList());
    }
  }

  /**
   * Its wearer line names the cost center of the wearer's distribution point: the distribution point's
   * own (DPCC2), not its department's (CC2). A wearer's product (50) gets no 600 line, as the
   * dispenser isn't enhanced, and is marked exported too.
   */
  @Test
  void theKRExportWritesTheWearerOfAPendingTransactionAndMarksItExported() throws Throwable {
    // Interface type 2, the KR format the test name refers to.
    customer(20010, 2);
    // Two cost centers for the customer: CC2 goes on the department, DPCC2 on the distribution
    // point, so the assertion can tell which one the wearer line takes.
    execute("insert into COSTCENTER (costcenter_id, customer_id, code, description) values (20010, 20010, 'CC2', 'Ward 72')");
    execute("insert into COSTCENTER (costcenter_id, customer_id, code, description) values (20011, 20010, 'DPCC2', 'Ward 72 store')");
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description, costcenter_id) values (20010, 20010, 72,"
        + " 'Ward 72', 20010)");
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description, costcenter_id)"
        + " values (20010, 20010, 82, 'Ward 72 store', 20011)");
    // Wearer 501 at distribution point 82 of department 72 and in the customer's dispenser.
    execute("insert into WEARER (wearer_id, customer_id, wearernumber, fullname, distributionpoint_id, garmentdispenser_id) values (20010,"
        + " 20010, 501, 'Miller', 20010, 20010)");
    // A pending type-10 transaction: the SELECT supplies the 'GD' status with code '10', with
    // wearer 501, names, dispenser '11' and a credit of 3.
    execute("insert into GDTRANSACTION (gdtransaction_id, customer_id, businessunit_id, gdtransactiontype, status_id, wearernumber,"
        + " wearername, wearerfirstname, garmentdispensercode, credit, creationdate) select 20010, 20010, 1, 10, status_id, 501, 'Miller',"
        + " 'Anna', '11', 3, current_date from STATUS where statustype = 'GD' and code = '10'");
    // A second pending transaction, type 50, for the same wearer and with no name; it is expected
    // to write no 600 line but still to be marked exported.
    execute("insert into GDTRANSACTION (gdtransaction_id, customer_id, businessunit_id, gdtransactiontype, status_id, wearernumber,"
        + " creationdate) select 20012, 20010, 1, 50, status_id, 501, current_date from STATUS where statustype = 'GD' and code = '10'");

    runProcess(PlantProcessExecutor.PROCESS_EXPORT_GARMENT_DISPENSER);

    // The export writes into DOWNLOAD under the folder named by the customer id.
    Path download = share.resolve("20010").resolve("DOWNLOAD");
    List<String> names = files(download);
    assertEquals(1, names.size(), names.toString());
    // The name is "S", one of 1-9, A, B or C, six digits and ".TXT"; e.g. "S4123456.TXT" fits.
    assertTrue(names.get(0).matches("S[1-9ABC]\\d{6}\\.TXT"), names.get(0));
    List<String> lines = Files.readAllLines(download.resolve(names.get(0)), StandardCharsets.US_ASCII);
    // The header line is "000", two spaces and the file's own name.
    assertTrue(lines.get(0).startsWith("000  " + names.get(0)), lines.get(0));
    String wearer = lines.stream().filter(l -> l.startsWith("400")).findFirst().orElse("");
    // "400" then the wearer number left-aligned in 12 characters: "501" plus 9 spaces.
    assertTrue(wearer.startsWith("400501         "), wearer);
    assertTrue(wearer.contains("Miller") && wearer.contains("Anna") && wearer.contains("20010"), wearer);
    // Characters 123 to 135 form a 12-character field, trimmed before comparing; the enhanced test
    // reads the same field as the distribution point number.
    assertEquals("DPCC2", wearer.substring(123, 135).trim(), wearer);
    assertTrue(lines.stream().noneMatch(l -> l.startsWith("600")), lines.toString());
    // Both transactions, type 50 included, now have the 'GD' status with code '20'.
    assertEquals(2, queryLong("select count(*) from GDTRANSACTION t join STATUS s on s.status_id = t.status_id where t.gdtransaction_id in"
        + " (20010, 20012) and s.statustype = 'GD' and s.code = '20'"));
  }

  /**
   * An enhanced KR dispenser's file: a 120 line for each department and a 130 line for each
   * distribution point not yet exported, the latter with its cost center and delivery point; the
   * wearer line names the number of the wearer's distribution point (82), not its department's (72).
   */
  @Test
  void theEnhancedKRExportWritesTheDepartmentsAndDistributionPointsNotYetExported() throws Throwable {
    // Interface type 2 again, this time with the dispenser settings row marked enhanced.
    customer(20140, 2);
    execute("update CUSTOMERGARMENTDISPENSER set enhanced = 'Y' where customergarmentdispenser_id = 20140");
    execute("insert into COSTCENTER (costcenter_id, customer_id, code, description) values (20140, 20140, 'CC140', 'Ward 140')");
    execute("insert into DELIVERYPOINT (deliverypoint_id, code, description) values (20140, 'D1', 'Dock')");
    // Two departments, numbers 1 and 72, both on cost center CC140, each with one distribution
    // point (1 and 82) on delivery point D1.
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description, costcenter_id) values (20140, 20140, 1,"
        + " 'Ward', 20140)");
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description, deliverypoint_id)"
        + " values (20140, 20140, 1, 'Ward store', 20140)");
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description, costcenter_id) values (20141, 20140, 72,"
        + " 'Ward 72', 20140)");
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description, deliverypoint_id)"
        + " values (20141, 20141, 82, 'Ward 72 store', 20140)");
    // The wearer sits at distribution point 82, which belongs to department 72.
    execute("insert into WEARER (wearer_id, customer_id, wearernumber, fullname, distributionpoint_id, garmentdispenser_id) values (20140,"
        + " 20140, 502, 'Berg', 20141, 20140)");
    // The pending transaction names department 72, the department of the wearer's distribution
    // point.
    execute("insert into GDTRANSACTION (gdtransaction_id, customer_id, businessunit_id, gdtransactiontype, status_id, wearernumber,"
        + " wearername, garmentdispensercode, departmentnumber, creationdate) select 20140, 20140, 1, 10, status_id, 502, 'Berg', '11', 72,"
        + " current_date from STATUS where statustype = 'GD' and code = '10'");

    runProcess(PlantProcessExecutor.PROCESS_EXPORT_GARMENT_DISPENSER);

    Path download = share.resolve("20140").resolve("DOWNLOAD");
    List<String> names = files(download);
    // The enhanced file has another naming: a lower-case "s", 14 digits and ".dat".
    assertTrue(names.size() == 1 && names.get(0).matches("s\\d{14}\\.dat"), names.toString());
    List<String> lines = Files.readAllLines(download.resolve(names.get(0)), StandardCharsets.US_ASCII);
    // The 120 line: "120", department number in 6, description in 40 and a trailing "0".
    assertTrue(lines.contains(String.format("120%-6s%-40s0", "1", "Ward")), lines.toString());
    // The 130 line: department number in 6, distribution point number in 2, description in 40,
    // then the cost center's code (12) and description (30), taken from the department because the
    // distribution point has none, then the delivery point's code (2) and description (30) and a
    // trailing "0".
    assertTrue(lines.contains(String.format("130%-6s%-2s%-40s%-12s%-30s%-2s%-30s0", "1", "1", "Ward store", "CC140", "Ward 140", "D1", "Dock")),
        lines.toString());
    String wearer = lines.stream().filter(l -> l.startsWith("400502 ")).findFirst().orElse("");
    // Characters 111 to 123 hold the department number (72) and 123 to 135 the distribution point
    // number (82), the field that held DPCC2 in the plain KR test.
    assertEquals("72", wearer.substring(111, 123).trim(), wearer);
    assertEquals("82", wearer.substring(123, 135).trim(), wearer);
  }

  /**
   * The other formats: the file each writes for a customer whose dispensers use the interface type,
   * with the wearer of its pending transaction, and the transaction exported and counted so.
   */
  @ParameterizedTest
  @CsvSource({"20031, 1, Exp2gd\\.txt", "20033, 3, EXP2UNI\\.TXT", "20035, 5, Exp2gd_20035_\\d+\\.csv", "20036, 6, Exp2WNC_11_\\d+\\.csv"})
  void eachFormatWritesItsFileWithTheWearerOfAPendingTransaction(long customerID, int interfaceType, String fileName) throws Throwable {
    customer(customerID, interfaceType);
    // Search name "SN" plus the id, e.g. SN20031.
    execute("update CUSTOMER set searchname = ? where customer_id = ?", "SN" + customerID, customerID);
    // One pending type-10 transaction for wearer 601 with dispenser '11', a credit of 2 and
    // dummyforpool 'N'.
    execute("insert into GDTRANSACTION (gdtransaction_id, customer_id, businessunit_id, gdtransactiontype, status_id, wearernumber,"
        + " wearername, wearerfirstname, garmentdispensercode, credit, dummyforpool, creationdate) select ?, ?, 1, 10, status_id, 601,"
        + " 'Jansen', 'Eva', '11', 2, 'N', current_date from STATUS where statustype = 'GD' and code = '10'", customerID, customerID);

    runProcess(PlantProcessExecutor.PROCESS_EXPORT_GARMENT_DISPENSER);

    Path download = share.resolve(String.valueOf(customerID)).resolve("DOWNLOAD");
    // Only the names that match are kept, as a folder can hold other files too, such as the
    // ABSSCANS file that type 5 writes.
    List<String> names = files(download).stream().filter(n -> n.matches(fileName)).collect(Collectors.toList());
    assertEquals(1, names.size(), files(download).toString());
    // Read as ISO-8859-1, which decodes any byte, so the check doesn't depend on the file's
    // character set.
    String text = Files.readString(download.resolve(names.get(0)), StandardCharsets.ISO_8859_1);
    assertTrue(text.contains("Jansen") && text.contains("601"), text);
    // The transaction now has the 'GD' status with code '20'.
    assertEquals(1, queryLong("select count(*) from GDTRANSACTION t join STATUS s on s.status_id = t.status_id where t.gdtransaction_id = ?"
        + " and s.statustype = 'GD' and s.code = '20'", customerID));
    // The dispenser settings row counts the exported transactions: one here, as the row is new to
    // this test.
    assertEquals(1, queryLong("select numbertransexported from CUSTOMERGARMENTDISPENSER where customergarmentdispenser_id = ?", customerID));
  }

  /**
   * LCT (1): the customer's search name heads the file, a transaction of a known quality grade is
   * written with the grade's flag (G, not new); ABS standard (5): a transaction type it doesn't know
   * gets GD status 60 and the export goes on with the next; a wearer's garment (20) without a
   * dummy-for-pool flag is exported.
   */
  @Test
  void theExportWritesGradedLinesAndMarksUnknownTransactionTypes() throws Throwable {
    // Quality grade 'U' is marked as not a new garment; the LCT line is expected to carry its flag
    // as "G0000".
    execute("insert into QUALITYGRADE (qualitygrade_id, code, description, newgarment) values (20160, 'U', 'Used', 'N')");
    // Ids 20161 and 20165 give interface types 1 and 5 (id minus 20160) and search names SRCH1 and
    // SRCH5.
    for (long id : new long[] {20161, 20165}) {
      customer(id, (int) id - 20160);
      execute("update CUSTOMER set searchname = ? where customer_id = ?", "SRCH" + (id - 20160), id);
    }
    // Shared insert for wearer 621; the transaction id, customer, transaction type and grade code
    // are bound in that order, and a null grade leaves gradecode empty.
    String transaction = "insert into GDTRANSACTION (gdtransaction_id, customer_id, businessunit_id, gdtransactiontype, status_id,"
        + " wearernumber, wearername, wearerfirstname, garmentdispensercode, credit, dummyforpool, gradecode, creationdate) select ?, ?, 1,"
        + " ?, status_id, 621, 'Lund', 'Eva', '11', 2, 'N', ?, current_date from STATUS where statustype = 'GD' and code = '10'";
    // 20161 is a graded type-10 transaction of the type-1 customer; 20165 (type 13) and 20166
    // (type 10, no grade) belong to the type-5 customer, 20166 after the unknown type.
    execute(transaction, 20161, 20161, 10, "U");
    execute(transaction, 20165, 20165, 13, null);
    execute(transaction, 20166, 20165, 10, null);
    // A type-20 transaction with the garment's primary id, personalizeditem 'Y' and no
    // dummyforpool value.
    execute("insert into GDTRANSACTION (gdtransaction_id, customer_id, businessunit_id, gdtransactiontype, status_id, wearernumber,"
        + " garmentdispensercode, primaryid, personalizeditem, creationdate) select 20167, 20165, 1, 20, status_id, 621, '11', 'GDU20167',"
        + " 'Y', current_date from STATUS where statustype = 'GD' and code = '10'");

    runProcess(PlantProcessExecutor.PROCESS_EXPORT_GARMENT_DISPENSER);

    List<String> lct = Files.readAllLines(share.resolve("20161").resolve("DOWNLOAD").resolve("Exp2gd.txt"), StandardCharsets.US_ASCII);
    // The first line is the search name left-aligned in 104 characters.
    assertEquals(String.format("%-104s", "SRCH1"), lct.get(0));
    // Characters 8 to 12 of the second line hold "0001".
    assertEquals("0001", lct.get(1).substring(8, 12), lct.toString());
    assertTrue(lct.get(2).contains("Lund") && lct.get(2).contains("G0000"), lct.toString());
    // Ordered by id: only 20165 gets code 60, while 20166 after it still reaches 20, which shows
    // the export carried on past the unknown type.
    assertEquals(List.of("20161:20", "20165:60", "20166:20", "20167:20"), TestServer.queryStrings("select t.gdtransaction_id || ':' ||"
        + " s.code from GDTRANSACTION t join STATUS s on s.status_id = t.status_id where t.gdtransaction_id in (20161, 20165, 20166, 20167)"
        + " order by t.gdtransaction_id"));
  }

  /**
   * KR import file with a header, a line too short, a well-formed line and the trailer: the good
   * line gives a type-70 scan and puts the garment in stay type 1 number 22, the short line lands
   * in the log, and the file is moved.
   */
  @Test
  void theKRImportTurnsACleanLineIntoAScanLogsAMalformedLineAndMovesTheFileToProcessed() throws Throwable {
    customer(20020, 2);
    garment(20020, 20020);
    Path upload = Files.createDirectories(share.resolve("20020").resolve("UPLOAD"));
    // The well-formed line: "001", "20020" in 12, 24 spaces, the ID code GDU20020 in 24 and a
    // 14-digit date and time, 3+12+24+24+14 = 77 characters in all.
    String clean = "001" + String.format("%-12s", "20020") + " ".repeat(24) + String.format("%-24s", "GDU20020") + "20310405101500";
    // The second line of the file is far shorter than 77 characters; lines end with CRLF and "999"
    // closes the file.
    Files.writeString(upload.resolve("IMPORTKR.txt"), "000  IMPORTKR.txt\r\n" + "001" + "20020 too short\r\n" + clean + "\r\n999\r\n",
        StandardCharsets.US_ASCII);

    runProcess(PlantProcessExecutor.PROCESS_IMPORT_GARMENT_DISPENSER);

    assertEquals(1, queryLong("select count(*) from SCAN where uniqueitem_id = 20020 and transactiontype_id = 70"));
    assertEquals(1, queryLong("select count(*) from UNIQUEITEM ui join STAY y on y.stay_id = ui.stay_id where ui.uniqueitem_id = 20020"
        + " and y.staytype = 1 and y.staynr = 22"));
    // The file has left UPLOAD.
    assertFalse(Files.exists(upload.resolve("IMPORTKR.txt")));
    List<String> processed = files(share.resolve("20020").resolve("Processed"));
    // Processed holds one file, renamed with a suffix after "IMPORTKR_".
    assertTrue(processed.size() == 1 && processed.get(0).startsWith("IMPORTKR_"), processed.toString());
    // the line of the wrong length is in the import's log, as line 2 of the file
    Path logs = Path.of(ABSFolders.getInstance().getLogFolder(), "UpdateGarmentDispenser");
    // Every log file whose name starts with ImportGarmentDispenser is appended, so the check holds
    // whichever of them the line went into.
    String log = "";
    for (String name : files(logs))
      if (name.startsWith("ImportGarmentDispenser"))
        log += Files.readString(logs.resolve(name), StandardCharsets.ISO_8859_1);
    // "(?s)" lets "." cross line breaks, and ": 2" must be followed by a line break (\R), so ":
    // 20" or ": 21" don't match.
    assertTrue(log.contains("00120020 too short") && log.matches("(?s).*: 2\\R.*"), log);
  }

  /** A KR import file that can't be read (here a folder of that name) stops no import: it is moved to Processed. */
  @Test
  void theKRImportMovesAnUnreadableImportFileToProcessed() throws Throwable {
    customer(20410, 2);
    // IMPORTKR.dat is made as a folder, so the import finds the name but can't read it as a file.
    Files.createDirectories(share.resolve("20410").resolve("UPLOAD").resolve("IMPORTKR.dat"));

    runProcess(PlantProcessExecutor.PROCESS_IMPORT_GARMENT_DISPENSER);

    // The folder is still moved to Processed under a name starting IMPORTKR_.
    List<String> processed = files(share.resolve("20410").resolve("Processed"));
    assertTrue(processed.size() == 1 && processed.get(0).startsWith("IMPORTKR_"), processed.toString());
  }

  /**
   * File interface (type 1): GD_CLEAN.txt turns its garment line into a type-70 scan and puts the
   * garment in stay type 1 number 22.
   */
  @Test
  void theCleanFileOfAFileInterfaceTurnsItsLinesIntoScansInTheStayCleanInTheDispenser() throws Throwable {
    customer(20040, 1);
    garment(20040, 20040);
    Path upload = Files.createDirectories(share.resolve("20040").resolve("UPLOAD"));
    // A "GD_CLEAN" name line and a customer line come first, then the ID code left-aligned in 15,
    // two spaces and a 14-digit date and time.
    Files.writeString(upload.resolve("GD_CLEAN.txt"), "GD_CLEAN\r\n20040\r\n" + String.format("%-15s", "GDU20040") + "  05042031101500\r\n",
        StandardCharsets.US_ASCII);

    runProcess(PlantProcessExecutor.PROCESS_IMPORT_GARMENT_DISPENSER);

    assertEquals(1, queryLong("select count(*) from SCAN where uniqueitem_id = 20040 and transactiontype_id = 70"));
    assertEquals(1, queryLong("select count(*) from UNIQUEITEM ui join STAY y on y.stay_id = ui.stay_id where ui.uniqueitem_id = 20040"
        + " and y.staytype = 1 and y.staynr = 22"));
    List<String> processed = files(share.resolve("20040").resolve("Processed"));
    // The file is moved to Processed, renamed after "GD_CLEAN_".
    assertTrue(processed.size() == 1 && processed.get(0).startsWith("GD_CLEAN_"), processed.toString());
  }

  /**
   * The client's initial upload for a KR customer writes a file with the wearer's 400 line.
   */
  @Test
  void theInitialUploadFromTheClientWritesTheWearersOfTheCustomersDispensers() throws Exception {
    customer(20050, 2);
    // The cost center CC50 sits on the department and not on the distribution point, and the
    // assertion still finds CC50 in the wearer line.
    execute("insert into COSTCENTER (costcenter_id, customer_id, code, description) values (20050, 20050, 'CC50', 'Ward 50')");
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description, costcenter_id) values (20050, 20050, 1,"
        + " 'Ward', 20050)");
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description) values (20050, 20050,"
        + " 1, 'Ward store')");
    // Wearer 701 with search name, first name, dispenser and distribution point, and active and
    // inactive dates.
    execute("insert into WEARER (wearer_id, customer_id, wearernumber, fullname, searchname, firstname, garmentdispenser_id,"
        + " distributionpoint_id, dateactive, dateinactive) values (20050, 20050, 701, 'Jan Kowalski', 'KOWALSKI', 'Jan', 20050, 20050,"
        + " date '2031-01-01', date '2999-12-31')");

    // Called through the client proxy as the dispenser screen calls it, for customer 20050 with
    // the first boolean true and the other three false.
    proxy.getGarmentMgr().exportInitialUpload(new CallbackObject(), 20050, "", "", null, null, true, false, false, false);

    Path download = share.resolve("20050").resolve("DOWNLOAD");
    List<String> names = files(download);
    assertEquals(1, names.size(), names.toString());
    String text = Files.readString(download.resolve(names.get(0)), StandardCharsets.ISO_8859_1);
    String wearer = text.lines().filter(l -> l.startsWith("400")).findFirst().orElse("");
    // The wearer line starts "400701 ", carries the search name and the cost center, and has the
    // active and inactive dates back to back as eight digits each.
    assertTrue(wearer.startsWith("400701 ") && wearer.contains("KOWALSKI") && wearer.contains("CC50") && wearer.contains("2031010129991231"),
        text);
  }

  /**
   * The KR initial upload (2) describes the products in the plant's language, also for a user of
   * another language.
   */
  @Test
  void theInitialUploadDescribesTheProductsInThePlantsLanguage() throws Exception {
    customer(20065, 2);
    // A product-list row puts product 1601 (size definition 2401) on the customer's list, so the
    // upload has a product to describe.
    execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id)"
        + " values (20065, 20065, 1601, 2401, 1)");
    // A second language and the product's description in it; the plant is switched to that
    // language.
    execute("insert into LANGUAGES (language_id, code) values (2, 'NL')");
    execute("insert into PRODUCT_DESC (product_id, language_id, description) values (1601, 2, 'Handdoek')");
    execute("update PLANT set language_id = 2 where plant_id = 1");
    // Logging out and in again starts a new session after the language change; the finally block
    // sets the plant back to language 1 and logs in again, so the following tests see the plant as
    // before even when the upload fails.
    try {
      proxy.logout();
      proxy.login("ADMIN", "admin", "WS1");
      // Only the third boolean flag is true this time.
      proxy.getGarmentMgr().exportInitialUpload(new CallbackObject(), 20065, "", "", null, null, false, false, true, false);
    } finally {
      execute("update PLANT set language_id = 1 where plant_id = 1");
      proxy.logout();
      proxy.login("ADMIN", "admin", "WS1");
    }
    Path download = share.resolve("20065").resolve("DOWNLOAD");
    String text = Files.readString(download.resolve(files(download).get(0)), StandardCharsets.ISO_8859_1);
    // The 100 line: "100", product code TOWEL left-aligned in 12 and the description in the
    // plant's language.
    assertTrue(text.contains("100TOWEL       Handdoek"), text);
  }

  /**
   * The initial upload with garments: a garment's line carries its product and size code, Unimat's
   * (3) the product's description too, ABS standard's (5) the garment's last issue date.
   */
  @Test
  void theInitialUploadWithGarmentsWritesTheirProductSizeAndLastIssueDate() throws Exception {
    // Ids 20153 and 20155 give interface types 3 and 5 (id minus 20150); each gets a garment, a
    // department and the wearer at its distribution point.
    for (long id : new long[] {20153, 20155}) {
      customer(id, (int) id - 20150);
      garment(id, id);
      department(id);
      execute("update WEARER set distributionpoint_id = ? where wearer_id = ?", id, id);
      // Size definition 2401 is written as size L, and the last issue date is what the type-5 line
      // must carry.
      execute("update UNIQUEITEM set sizedefinition_id = 2401 where uniqueitem_id = ?", id);
      execute("update UNIQUEITEMFIXEDINFO set lastissuedate = date '2031-03-01' where uniqueitem_id = ?", id);
      // One upload per customer, each into its own DOWNLOAD folder, with the last three flags
      // true.
      proxy.getGarmentMgr().exportInitialUpload(new CallbackObject(), id, "", "", null, null, false, true, true, true);
    }

    String unimat = Files.readString(share.resolve("20153").resolve("DOWNLOAD").resolve("I_UPLOAD.TXT"), StandardCharsets.ISO_8859_1);
    // The quoted, comma-separated type-3 line: "2", the wearer number 502 twice, the ID code,
    // product code and description, size L, dispenser '11' and the customer id.
    assertTrue(unimat.contains("\"2\",\"502\",\"502\",\"GDU20153\",\"TOWEL\",\"Towel\",\"L\",\"11\",\"20153\","), unimat);
    Path download = share.resolve("20155").resolve("DOWNLOAD");
    String standard = Files.readString(download.resolve(files(download).get(0)), StandardCharsets.ISO_8859_1);
    // The semicolon-separated type-5 line: product, size, customer id, wearer 502 and dispenser
    // '11', plus the last issue date.
    assertTrue(standard.contains("TOWEL;L;20155;502;11;") && standard.contains("2031-03-01"), standard);
  }

  /**
   * ABS standard (5) initial upload: the type-10 line with the product's description, a wearer's
   * garment with its washes, and for a customer-related pool the pool item with the number of its
   * distribution point and its last issue date.
   */
  @Test
  void theABSStandardInitialUploadWritesDescriptionsWashesAndTheCustomerPool() throws Exception {
    // Two type-5 customers with a department each: 20170 for a wearer's garment, 20171 for the
    // customer-related pool.
    for (long id : new long[] {20170, 20171}) {
      customer(id, 5);
      department(id);
    }
    garment(20170, 20170);
    // Seven washes, which the garment's 50 line must show.
    execute("update UNIQUEITEM set sizedefinition_id = 2401, washestotal = 7 where uniqueitem_id = 20170");
    execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id)"
        + " values (20170, 20170, 1601, 2401, 1)");
    // The pool is switched on both in the dispenser settings row and on the dispenser itself.
    execute("update CUSTOMERGARMENTDISPENSER set customerrelatedpool = 'Y' where customergarmentdispenser_id = 20171");
    execute("update GARMENTDISPENSER set customerpool = 'Y' where garmentdispenser_id = 20171");
    // A pool item at distribution point 20171 with no wearer, poolitem 1 where a wearer's garment
    // has 2.
    execute("insert into UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, customer_id, product_id, sizedefinition_id, distributionpoint_id,"
        + " poolitem, status_id) select 20171, 'POOL20171', 1, 20171, 1601, 2401, 20171, 1, status_id from STATUS where statustype = 'UI'"
        + " and code = '20'");
    // The pool item's last issue date, expected at the end of its 50 line.
    execute("insert into UNIQUEITEMFIXEDINFO (uniqueitem_id, lastissuedate) values (20171, date '2031-04-02')");
    String text = "";
    // One upload per customer; both files are concatenated into one text for the check.
    for (long id : new long[] {20170, 20171}) {
      proxy.getGarmentMgr().exportInitialUpload(new CallbackObject(), id, "", "", null, null, false, true, true, true);
      Path download = share.resolve(String.valueOf(id)).resolve("DOWNLOAD");
      text += Files.readString(download.resolve(files(download).get(0)), StandardCharsets.ISO_8859_1);
    }
    // The 10 line carries the product's description; the two 50 lines differ in the field after
    // the ID code (0 for the wearer's garment, 1 for the pool item), in wearer 502 and dispenser
    // 11 against distribution point number 1, and in washes 7 against 0, with the issue date only
    // on the pool line.
    assertTrue(text.contains("10;0;20170;TOWEL;Towel;") && text.contains("50;0;GDU20170;;0;TOWEL;L;20170;502;11;1;;7;")
        && text.contains("50;0;POOL20171;;1;TOWEL;L;20171;1;;1;2031-04-02;0;"), text);
  }

  /**
   * The initial upload names each wearer function by its export code, else by its code: KR (2) in
   * its 200 records, Unimat (3) in the A and C records of a function with a pool wearer and a
   * standard inventory.
   */
  @Test
  void theInitialUploadNamesTheWearerFunctionsByTheirExportCode() throws Exception {
    // A KR customer (type 2) and a type-3 customer.
    customer(20180, 2);
    customer(20183, 3);
    String function = "insert into WEARERFUNCTION (wearerfunction_id, customer_id, code, description, exportgdcode, dummyforpoolwearer_id)"
        + " values (?, ?, ?, ?, ?, ?)";
    // F1 has export code G7 and F2 none, so F2's record must fall back to its code; F3 has export
    // code 5 and pool wearer 20183.
    execute(function, 20180, 20180, "F1", "Nurse", "G7", null);
    execute(function, 20181, 20180, "F2", "Cook", null, null);
    execute(function, 20183, 20183, "F3", "Porter", "5", 20183);
    // Pool wearer 505 in the type-3 customer's dispenser.
    execute("insert into WEARER (wearer_id, customer_id, wearernumber, fullname, garmentdispenser_id) values (20183, 20183, 505, 'Pool', 20183)");
    // A standard inventory row links F3 to product 1601.
    execute("insert into STANDARDINVENTORY (standardinventory_id, wearerfunction_id, product_id) values (20183, 20183, 1601)");
    for (long id : new long[] {20180, 20183})
      proxy.getGarmentMgr().exportInitialUpload(new CallbackObject(), id, "", "", null, null, false, true, true, false);

    List<String> kr = Files.readAllLines(share.resolve("20180").resolve("DOWNLOAD").resolve("I_UPLOAD.TXT"), StandardCharsets.US_ASCII);
    // The 200 line: "200", the function's name in 6, its description in 30, "0", 12 spaces and
    // "00"; G7 for F1, and F2 for F2.
    assertTrue(kr.contains(String.format("200%-6s%-30s0%12s00", "G7", "Nurse", "")) && kr.contains(String.format("200%-6s%-30s0%12s00", "F2",
        "Cook", "")), kr.toString());
    String unimat = Files.readString(share.resolve("20183").resolve("DOWNLOAD").resolve("I_UPLOAD.TXT"), StandardCharsets.ISO_8859_1);
    // The A record names pool wearer 505 twice, dispenser 11 and export code 5; the C record names
    // product TOWEL, dispenser 11 and code 5.
    assertTrue(unimat.contains("\"A\",\"505\",\"505\",\"11\",\"5\",") && unimat.contains("\"C\",\"TOWEL\",\"11\",\"5\""), unimat);
  }

  /** ABS standard (5): the export writes a garment scanned in since the last export with its in-scan date into the ABSSCANS file. */
  @Test
  void theABSStandardExportWritesTheInScansOfTheGarments() throws Throwable {
    // A type-5 customer whose garment has an in-scan time set.
    customer(20190, 5);
    garment(20190, 20190);
    execute("update UNIQUEITEM set lastinscandate = timestamp '2031-04-05 10:15:00' where uniqueitem_id = 20190");
    // A pending type-10 transaction for wearer 502, exported in the same run.
    execute("insert into GDTRANSACTION (gdtransaction_id, customer_id, businessunit_id, gdtransactiontype, status_id, wearernumber,"
        + " wearername, garmentdispensercode, credit, dummyforpool, creationdate) select 20190, 20190, 1, 10, status_id, 502, 'Berg', '11', 2,"
        + " 'N', current_date from STATUS where statustype = 'GD' and code = '10'");

    runProcess(PlantProcessExecutor.PROCESS_EXPORT_GARMENT_DISPENSER);

    Path download = share.resolve("20190").resolve("DOWNLOAD");
    // The scans file name starts with ABSSCANS_ and the customer id.
    List<String> scans = files(download).stream().filter(n -> n.startsWith("ABSSCANS_20190_")).collect(Collectors.toList());
    assertEquals(1, scans.size(), files(download).toString());
    // The whole file is one line: "200", the ID code and the in-scan date without its time.
    assertEquals(List.of("200;GDU20190;2031-04-05;"), Files.readAllLines(download.resolve(scans.get(0)), StandardCharsets.US_ASCII));
    // The join matches on the customer id because customer() gives the dispenser settings row that
    // id; lastexport must now be set.
    assertEquals(1, queryLong("select count(*) from GDTRANSACTION t join STATUS s on s.status_id = t.status_id join CUSTOMERGARMENTDISPENSER c"
        + " on c.customergarmentdispenser_id = t.customer_id where t.gdtransaction_id = 20190 and s.code = '20' and c.lastexport is not null"));
  }

  /**
   * The ABS standard interface: the dispenser's process log answers the exported transactions; an
   * answered one keeps its priority, remark and the dispenser's message, one not answered goes back
   * to be exported again.
   */
  @Test
  void theProcessLogOfAnABSStandardDispenserAnswersTheExportedTransactions() throws Throwable {
    // Type 5 with two transactions of wearer 801 already in 'GD' status 20.
    customer(20060, 5);
    for (long id : new long[] {20061, 20062})
      execute("insert into GDTRANSACTION (gdtransaction_id, customer_id, businessunit_id, gdtransactiontype, status_id, wearernumber,"
          + " creationdate) select ?, 20060, 1, 10, status_id, 801, current_date from STATUS where statustype = 'GD' and code = '20'", id);
    Path upload = Files.createDirectories(share.resolve("20060").resolve("UPLOAD"));
    // One process-log line: transaction 20061, priority 2, message code N20061, field index 3 and
    // the remark; 20062 isn't in the file.
    Files.writeString(upload.resolve("ProcessLog_20060_1.csv"), "20061;2;N20061;3;Unknown product\r\n", StandardCharsets.US_ASCII);

    runProcess(PlantProcessExecutor.PROCESS_IMPORT_GARMENT_DISPENSER);

    // The answered transaction keeps the priority, field index and remark, and links to the
    // message with code N20061.
    assertEquals(1, queryLong("select count(*) from GDTRANSACTION t join GARMENTDISPENSERMESSAGE m on m.garmentdispensermessage_id ="
        + " t.garmentdispensermessage_id where t.gdtransaction_id = 20061 and t.answered = 'Y' and t.priority = 2 and t.fieldindex = 3"
        + " and t.remark = 'Unknown product' and m.code = 'N20061'"));
    // The transaction not answered is back at 'GD' code '10'.
    assertEquals(1, queryLong("select count(*) from GDTRANSACTION t join STATUS s on s.status_id = t.status_id where t.gdtransaction_id = 20062"
        + " and s.statustype = 'GD' and s.code = '10'"));
    List<String> processed = files(share.resolve("20060").resolve("Processed"));
    // The log file is renamed with a suffix ending ".OK".
    assertTrue(processed.size() == 1 && processed.get(0).matches("ProcessLog_20060_1_.*\\.OK"), processed.toString());
  }

  /** The Walk-and-Closet interface: a wearer line (30) of the dispenser's scans file makes the wearer with its employment. */
  @Test
  void theScansFileOfAWalkAndClosetDispenserAddsTheWearerOfItsWearerLine() throws Throwable {
    // Type 6 with importwearertrans switched on, so wearer lines are imported.
    customer(20070, 6);
    execute("update CUSTOMERGARMENTDISPENSER set importwearertrans = 'Y' where customergarmentdispenser_id = 20070");
    department(20070);
    Path upload = Files.createDirectories(share.resolve("20070").resolve("UPLOAD"));
    // A 30 line for customer 20070, wearer number 901, dispenser '11' and card C901.
    Files.writeString(upload.resolve("WNCScans_20070_1.csv"), "30;1;20070;901;Olsen;11;0;0;C901;Ola;1;;;;2;\r\n", StandardCharsets.US_ASCII);

    runProcess(PlantProcessExecutor.PROCESS_IMPORT_GARMENT_DISPENSER);

    // The new wearer gets searchname 'Olsen' from the line, the customer's dispenser, distribution
    // point 20070 and the card number.
    assertEquals(1, queryLong("select count(*) from WEARER where customer_id = 20070 and wearernumber = 901 and searchname = 'Olsen'"
        + " and garmentdispenser_id = 20070 and distributionpoint_id = 20070 and cardnumber = 'C901'"));
    List<String> processed = files(share.resolve("20070").resolve("Processed"));
    assertTrue(processed.size() == 1 && processed.get(0).matches("WNCScans_20070_1_.*\\.OK"), processed.toString());
  }

  /**
   * A WnC dispenser's scans file with KUAADVANCED: an issue line (110) of a pool item at a
   * distribution point with a delivery point (general pool ordering) and one of a wearer's garment
   * become scans at their distribution points; the file goes to Processed.
   */
  @Test
  void theScansFileOfAWnCDispenserTurnsIssueLinesOfAPoolItemAndAWearersGarmentIntoScans() throws Throwable {
    // Type 6 with the dispenser marked specificwnc and general pool ordering 1.
    customer(20390, 6);
    execute("update GARMENTDISPENSER set specificwnc = 'Y' where garmentdispenser_id = 20390");
    execute("update CUSTOMERGARMENTDISPENSER set generalpoolordering = 1 where customergarmentdispenser_id = 20390");
    execute("insert into DELIVERYPOINT (deliverypoint_id, code, description) values (20390, 'D19', 'Dock')");
    department(20390);
    // The distribution point gets delivery point D19, which the pool item's issue needs for
    // general pool ordering.
    execute("update DISTRIBUTIONPOINT set deliverypoint_id = 20390 where distributionpoint_id = 20390");
    garment(20390, 20390);
    execute("update WEARER set distributionpoint_id = 20390 where wearer_id = 20390");
    // A pool item at distribution point 20390 with no customer id or status of its own.
    execute("insert into UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, product_id, sizedefinition_id, finishingmethod_id, poolitem,"
        + " distributionpoint_id) values (20391, 'GDP20391', 1, 1601, 1601, 1, 1, 20390)");
    // Both items start in stay type 1 number 22.
    execute("update UNIQUEITEM set stay_id = (select stay_id from STAY where staytype = 1 and staynr = 22) where uniqueitem_id in (20390, 20391)");
    // The customer's own UPLOAD is made but stays empty; the file goes into WNC_11/UPLOAD, the
    // folder of dispenser '11'.
    Files.createDirectories(share.resolve("20390").resolve("UPLOAD"));
    Path upload = Files.createDirectories(share.resolve("20390").resolve("WNC_11").resolve("UPLOAD"));
    // Two 110 lines, the pool item first, each with a date and time and number 502.
    Files.writeString(upload.resolve("WNCScans_20390_1.csv"), "110;GDP20391;2031-04-05 10:15:00;502;\r\n110;GDU20390;2031-04-05 10:20:00;502;\r\n",
        StandardCharsets.US_ASCII);

    runImportWithKuaAdvanced();

    // Both lines become type-71 scans linked to distribution point 20390.
    assertEquals(2, queryLong("select count(*) from SCAN where uniqueitem_id in (20390, 20391) and transactiontype_id = 71"
        + " and distributionpoint_link_id = 20390"));
    List<String> processed = files(share.resolve("20390").resolve("WNC_11").resolve("Processed"));
    assertTrue(processed.size() == 1 && processed.get(0).matches("WNCScans_20390_1_.*\\.OK"), processed.toString());
  }

  /**
   * Unimat with KUAADVANCED and out-scans: an issue line (2) of a wearer's garment makes the
   * out-scan in the customer's business unit.
   */
  @Test
  void theUnimatImportOutScansTheGarmentOfAnIssueLineInTheCustomersBusinessUnit() throws Throwable {
    // Type 3 with out-scans and in-scans on and business unit 1 as the customer's default invoice
    // unit.
    customer(20400, 3);
    execute("update CUSTOMER set defaultinvoicebu_id = 1 where customer_id = 20400");
    execute("update CUSTOMERGARMENTDISPENSER set processoutscan = 'Y', processinscan = 'Y' where customergarmentdispenser_id = 20400");
    garment(20400, 20400);
    // Type-3 files go in the share's G1 folder rather than the customer's.
    Path upload = Files.createDirectories(share.resolve("G1").resolve("UPLOAD"));
    // A "0" header line, then a "2" line with the ID code, customer 20400 and wearer 502.
    Files.writeString(upload.resolve("IMP_UNI.txt"), "\"0\",\"20310405\",\"1015\",\"1\"\r\n"
        + "\"2\",\"GDU20400\",\"1\",\"20400\",\"1\",\"20310405\",\"101500\",\"0\",\"0\",\"C1\",\"502\"\r\n", StandardCharsets.US_ASCII);

    runImportWithKuaAdvanced();

    // The out-scan is of type 2 and sits in business unit 1.
    assertEquals(1, queryLong("select count(*) from SCAN where uniqueitem_id = 20400 and transactiontype_id = 2 and businessunit_id = 1"));
    // dispenser G1's folder is theUnimatImportTurnsACleanLineIntoAScan's too: its Processed file goes
    for (String name : files(share.resolve("G1").resolve("Processed")))
      Files.delete(share.resolve("G1").resolve("Processed").resolve(name));
  }

  /** The Unimat interface: a clean line (3) of the G1 dispenser's import file becomes a scan of the garment. */
  @Test
  void theUnimatImportTurnsACleanLineIntoAScan() throws Throwable {
    customer(20080, 3);
    garment(20080, 20080);
    // G1 is the same folder the out-scan test uses; that test empties G1/Processed, so the
    // single-file check below holds whichever test runs first.
    Path upload = Files.createDirectories(share.resolve("G1").resolve("UPLOAD"));
    // A "0" header line and a "3" line with the ID code and a date and time.
    Files.writeString(upload.resolve("IMP_UNI.txt"), "\"0\",\"20310405\",\"1015\",\"1\"\r\n"
        + "\"3\",\"GDU20080\",\"1\",\"20310405\",\"101500\",\"0\",\"0\"\r\n", StandardCharsets.US_ASCII);

    runProcess(PlantProcessExecutor.PROCESS_IMPORT_GARMENT_DISPENSER);

    // The clean line gives a type-70 scan.
    assertEquals(1, queryLong("select count(*) from SCAN where uniqueitem_id = 20080 and transactiontype_id = 70"));
    List<String> processed = files(share.resolve("G1").resolve("Processed"));
    assertTrue(processed.size() == 1 && processed.get(0).startsWith("IMP_UNI_"), processed.toString());
  }

  /**
   * The WnC dispensers of a customer (any interface type): their own folder WNC_<code>, with the
   * transactions of their code, a changed number of washings (24) among them.
   */
  @Test
  void theWnCExportWritesThePendingTransactionOfTheDispenserIntoItsOwnFolder() throws Throwable {
    // Interface type 0, with the dispenser marked specificwnc.
    customer(20090, 0);
    execute("update GARMENTDISPENSER set specificwnc = 'Y' where garmentdispenser_id = 20090");
    // A type-10 transaction for wearer 611 of dispenser '11'.
    execute("insert into GDTRANSACTION (gdtransaction_id, customer_id, businessunit_id, gdtransactiontype, status_id, wearernumber,"
        + " wearername, wearerfirstname, garmentdispensercode, credit, dummyforpool, creationdate) select 20090, 20090, 1, 10, status_id, 611,"
        + " 'Holm', 'Ida', '11', 2, 'N', current_date from STATUS where statustype = 'GD' and code = '10'");
    // A type-24 transaction with only the dispenser and the ID code.
    execute("insert into GDTRANSACTION (gdtransaction_id, customer_id, businessunit_id, gdtransactiontype, status_id, garmentdispensercode,"
        + " primaryid, creationdate) select 20091, 20090, 1, 24, status_id, '11', 'GDU20091', current_date from STATUS where statustype = 'GD'"
        + " and code = '10'");

    runProcess(PlantProcessExecutor.PROCESS_EXPORT_GARMENT_DISPENSER);

    // Files for a specificwnc dispenser go to WNC_11/DOWNLOAD under the customer's folder.
    Path download = share.resolve("20090").resolve("WNC_11").resolve("DOWNLOAD");
    List<String> names = files(download);
    assertTrue(names.size() == 1 && names.get(0).matches("Exp2WNC_11_\\d+\\.csv"), names.toString());
    String text = Files.readString(download.resolve(names.get(0)), StandardCharsets.ISO_8859_1);
    // The type-24 transaction appears as a "70" record with its transaction id and ID code.
    assertTrue(text.contains("Holm") && text.contains("611") && text.contains("70;20091;GDU20091;"), text);
    // Both transactions reach 'GD' code '20'.
    assertEquals(2, queryLong("select count(*) from GDTRANSACTION t join STATUS s on s.status_id = t.status_id where t.gdtransaction_id in"
        + " (20090, 20091) and s.statustype = 'GD' and s.code = '20'"));
  }

  /**
   * The Unimat export's garment lines: a "3" line for a garment of a wearer who has left; for a
   * check-in customer (interface 4) a "9" line with the last issue date for each garment in
   * circulation, which is then clean in the dispenser.
   */
  @Test
  void theUnimatExportWritesTheGarmentsOfLeftWearersAndOfCheckInCustomers() throws Throwable {
    // A type-3 customer whose wearer has an inactive date in the past.
    customer(20100, 3);
    garment(20100, 20100);
    execute("update WEARER set dateinactive = date '2001-01-01' where wearer_id = 20100");
    // A type-4 customer whose garment has a last issue date.
    customer(20101, 4);
    garment(20101, 20101);
    execute("update UNIQUEITEMFIXEDINFO set lastissuedate = date '2031-03-01' where uniqueitem_id = 20101");

    runProcess(PlantProcessExecutor.PROCESS_EXPORT_GARMENT_DISPENSER);

    List<String> left = Files.readAllLines(share.resolve("20100").resolve("DOWNLOAD").resolve("EXP2UNI.TXT"), StandardCharsets.US_ASCII);
    // The "3" line: ID code and dispenser '11'.
    assertTrue(left.contains("\"3\",\"GDU20100\",\"11\""), left.toString());
    List<String> checkIn = Files.readAllLines(share.resolve("20101").resolve("DOWNLOAD").resolve("EXP2UNI.TXT"), StandardCharsets.US_ASCII);
    // The "9" line adds the last issue date as eight digits.
    assertTrue(checkIn.contains("\"9\",\"GDU20101\",\"11\",\"20310301\""), checkIn.toString());
    // The check-in garment is put in stay type 1 number 22.
    assertEquals(1, queryLong("select count(*) from UNIQUEITEM ui join STAY y on y.stay_id = ui.stay_id where ui.uniqueitem_id = 20101"
        + " and y.staytype = 1 and y.staynr = 22"));
  }

  /** The file interface's IMP_GD.txt: an add line (1) makes the wearer in the department and dispenser it names. */
  @Test
  void theWearerFileOfAFileInterfaceAddsTheWearerOfAnAddLine() throws Throwable {
    // Type 1 with importwearertrans switched on.
    customer(20110, 1);
    execute("update CUSTOMERGARMENTDISPENSER set importwearertrans = 'Y' where customergarmentdispenser_id = 20110");
    department(20110);
    Path upload = Files.createDirectories(share.resolve("20110").resolve("UPLOAD"));
    // The add line: "1", wearer number 931 in 15, name in 16, department number 1 in 6, 15 spaces,
    // a date in 8, 3 spaces, "7  ", card C931 in 10, "  M  " and 22 more characters, 104 in all
    // like impGDLine's lines.
    String add = "1" + String.format("%-15s%-16s%-6s", "931", "Dahl", "1") + " ".repeat(15) + "01012031" + "   " + "7  "
        + String.format("%-10s", "C931") + "  M  " + " ".repeat(9) + " " + "    " + " ".repeat(8);
    // The "IMP_GD" name line and the customer-id line come before the add line.
    Files.writeString(upload.resolve("IMP_GD.txt"), "IMP_GD\r\n20110\r\n" + add + "\r\n", StandardCharsets.US_ASCII);

    runProcess(PlantProcessExecutor.PROCESS_IMPORT_GARMENT_DISPENSER);

    // The wearer goes to the customer's dispenser and distribution point 20110, with the card and
    // the active date from the line.
    assertEquals(1, queryLong("select count(*) from WEARER where customer_id = 20110 and wearernumber = 931 and fullname = 'Dahl'"
        + " and garmentdispenser_id = 20110 and distributionpoint_id = 20110 and cardnumber = 'C931' and dateactive = date '2031-01-01'"));
    List<String> processed = files(share.resolve("20110").resolve("Processed"));
    assertTrue(processed.size() == 1 && processed.get(0).startsWith("IMP_GD_"), processed.toString());
  }

  /**
   * IMP_GD.txt: a rag line (3) of a wearer's garment in circulation rags it, the customer with its
   * currency; the file goes to Processed.
   */
  @Test
  void theWearerFileOfAFileInterfaceRagsTheGarmentOfARagLine() throws Throwable {
    customer(20370, 1);
    // The customer gets currency 1, which the rag needs.
    execute("update CUSTOMER set currency_id = 1 where customer_id = 20370");
    // An ID code length of 15, the width impGDLine gives the ID code.
    execute("update CUSTOMERGARMENTDISPENSER set importidcodelength = 15 where customergarmentdispenser_id = 20370");
    garment(20370, 20370);
    Path upload = Files.createDirectories(share.resolve("20370").resolve("UPLOAD"));
    // A rag line "3" with an empty product, date and size.
    Files.writeString(upload.resolve("IMP_GD.txt"), "IMP_GD\r\n20370\r\n" + impGDLine("3", "", "GDU20370", "", "") + "\r\n",
        StandardCharsets.US_ASCII);

    runImportWithKuaAdvanced();

    // The garment gets status code '90' and a RAGGEDITEM row naming wearer 20370.
    assertEquals(1, queryLong("select count(*) from UNIQUEITEM ui join STATUS s on s.status_id = ui.status_id join RAGGEDITEM r on"
        + " r.uniqueitem_id = ui.uniqueitem_id where ui.uniqueitem_id = 20370 and s.code = '90' and r.wearer_id = 20370"));
    List<String> processed = files(share.resolve("20370").resolve("Processed"));
    assertTrue(processed.size() == 1 && processed.get(0).startsWith("IMP_GD_"), processed.toString());
  }

  /**
   * An issue line of an active garment product, IMP_GD.txt's (2) and ABS standard's (50, naming it by
   * its legacy code), issues a new garment of the product to the wearer on a new line of the wearer's
   * inventory with the finishing method of the customer's product list; an inactive product's line
   * is rejected.
   */
  @Test
  void anIssueLineOfAnActiveProductIssuesTheGarmentToTheWearer() throws Throwable {
    // COAT is a garment product with legacy code LCOAT and no active value set; OLD is marked
    // inactive.
    execute("insert into PRODUCT (product_id, code, typeofmerchandise, legacyproductcode) values (20380, 'COAT', 2, 'LCOAT')");
    execute("insert into PRODUCT (product_id, code, typeofmerchandise, active) values (20381, 'OLD', 2, 'N')");
    for (long id : new long[] {20380, 20381})
      execute("insert into PRODUCTSIZE (productsize_id, product_id, sizedefinition_id) values (?, ?, 2401)", id, id);
    // Quality grade GDU and reason code GDI, set as the import reason code on both customers
    // below.
    execute("insert into QUALITYGRADE (qualitygrade_id, code, newgarment) values (20380, 'GDU', 'N')");
    execute("insert into REASONCODE (reasoncode_id, code) values (20380, 'GDI')");
    // Customer 20380 uses type 1 and 20385 type 5; each gets an ID code length of 15, a garment, a
    // far inactive date for its wearer and COAT on its product list with finishing method 2601.
    for (long id : new long[] {20380, 20385}) {
      customer(id, id == 20380 ? 1 : 5);
      execute("update CUSTOMERGARMENTDISPENSER set importidcodelength = 15, importreasoncode_id = 20380 where customergarmentdispenser_id = ?",
          id);
      garment(id, id);
      execute("update WEARER set dateinactive = date '2999-12-31' where wearer_id = ?", id);
      execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id,"
          + " finishingmethod_id) values (?, ?, 20380, 2401, 2601)", id, id);
    }
    // OLD is added to the type-1 customer's list only.
    execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id)"
        + " values (20381, 20380, 20381, 2401, 2601)");
    Path upload = Files.createDirectories(share.resolve("20380").resolve("UPLOAD"));
    // Two issue lines "2": GDN20380 for COAT and GDN20381 for OLD, size L.
    Files.writeString(upload.resolve("IMP_GD.txt"), "IMP_GD\r\n20380\r\n" + impGDLine("2", "COAT", "GDN20380", "05042031", "L") + "\r\n"
        + impGDLine("2", "OLD", "GDN20381", "05042031", "L") + "\r\n", StandardCharsets.US_ASCII);
    upload = Files.createDirectories(share.resolve("20385").resolve("UPLOAD"));
    // The type-5 line "50" names the product by its legacy code LCOAT, for wearer 502.
    Files.writeString(upload.resolve("Gd2Abs_20385_1.csv"), "50;1;GDN20385;;1;LCOAT;L;0;502;;;2031-04-05;0\r\n", StandardCharsets.US_ASCII);

    runImportWithKuaAdvanced();

    // Each customer gets a new item GDN plus its id, of product 20380, on a wearer-inventory line
    // with finishing method 2601.
    for (long id : new long[] {20380, 20385})
      assertEquals(1, queryLong("select count(*) from UNIQUEITEM ui join WEARERINVENTORY wi on wi.wearerinventory_id = ui.wearerinventory_id"
          + " where ui.primaryid = ? and ui.wearer_id = ? and ui.product_id = 20380 and wi.wearer_id = ? and wi.finishingmethod_id = 2601",
          "GDN" + id, id, id), "GDN" + id);
    // The OLD line makes no item.
    assertEquals(0, queryLong("select count(*) from UNIQUEITEM where primaryid = 'GDN20381'"));
  }

  /**
   * The wearer lines of an enhanced KR dispenser: 400 adds a wearer or changes one (whose locker is
   * freed), 600 gives a wearer a product, 601 ends it, 401 takes a wearer out of the dispenser.
   */
  @Test
  void theKRImportOfAnEnhancedDispenserAppliesItsWearerAndInventoryLines() throws Throwable {
    customer(20120, 2);
    // Enhanced, importing wearer lines, with exporttogd set to 'N'.
    execute("update CUSTOMERGARMENTDISPENSER set enhanced = 'Y', importwearertrans = 'Y', exporttogd = 'N' where customergarmentdispenser_id"
        + " = 20120");
    department(20120);
    execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id)"
        + " values (20120, 20120, 1601, 1, 1)");
    // Locker L1 is in status 2 and held by wearer 20121.
    execute("insert into LOCKER (locker_id, customer_id, lockernumber, lockerstatus, wearer_id) values (20120, 20120, 'L1', 2, 20121)");
    // Wearers 20121 and 20122 get numbers 921 and 922 (id minus 19200); only 20121 holds the
    // locker.
    for (long id : new long[] {20121, 20122})
      execute("insert into WEARER (wearer_id, customer_id, wearernumber, fullname, garmentdispenser_id, distributionpoint_id, locker_id,"
          + " dateactive, dateinactive) values (?, 20120, ?, 'Old', 20120, 20120, ?, date '2030-01-01', date '2999-12-31')", id, id - 19200,
          id == 20121 ? 20120L : null);
    // The 400 fields: widths 12, 24, 40, 20, 12, 12, 12, 8, 8, 2, then 2 right-aligned and 6, 158
    // characters after "400".
    String head = "%-12s%-24s%-40s%-20s%-12s%-12s%-12s%-8s%-8s%-2s%2s%-6s";
    // The change line renames wearer 921; the add line makes wearer 923 with "2" in the
    // right-aligned field, which becomes dispensecredit 2.
    String change = "400" + String.format(head, "921", "C921", "Ann Old", "Ann", "20120", "1", "1", "20300101", "", "11", "1", "");
    String add = "400" + String.format(head, "923", "C923", "Eva Lund", "Eva", "20120", "1", "1", "20310101", "", "11", "2", "");
    // Wearer 923, product TOWEL and "STD", each in 12; the 600 line adds "03  1" (credit 3), the
    // 601 line nothing.
    String product = String.format("%-12s%-12s%-12s", "923", "TOWEL", "STD");
    Path upload = Files.createDirectories(share.resolve("20120").resolve("UPLOAD"));
    // Lines run in order, header first and "999" last, each ending with CRLF.
    Files.writeString(upload.resolve("IMPORTKR.dat"), String.join("\r\n", "000  IMPORTKR.dat", change, add, "600" + product + "03  1", "601" + product,
        "401" + String.format("%-12s", "922"), "999") + "\r\n", StandardCharsets.US_ASCII);

    runProcess(PlantProcessExecutor.PROCESS_IMPORT_GARMENT_DISPENSER);

    assertEquals(1, queryLong("select count(*) from WEARER where customer_id = 20120 and wearernumber = 923 and fullname = 'Eva Lund'"
        + " and searchname = 'LUND' and garmentdispenser_id = 20120 and distributionpoint_id = 20120 and dispensecredit = 2"));
    // The 600 line gives 923 product 1601 with credit 3 as a personalized garment, and the 601
    // line sets its end date to today.
    assertEquals(1, queryLong("select count(*) from WEARERINVENTORY wi join WEARER w on w.wearer_id = wi.wearer_id where w.customer_id = 20120"
        + " and w.wearernumber = 923 and wi.product_id = 1601 and wi.dispensecredit = 3 and wi.personalizedgarment = 'Y' and wi.enddate = current_date"));
    // The changed wearer loses the locker, which goes back to status 1 with no wearer.
    assertEquals(1, queryLong("select count(*) from WEARER w join LOCKER l on l.locker_id = 20120 where w.wearer_id = 20121"
        + " and w.fullname = 'Ann Old' and w.locker_id is null and l.lockerstatus = 1 and l.wearer_id is null"));
    // The 401 line removes wearer 922 from the dispenser and makes it inactive.
    assertEquals(1, queryLong("select count(*) from WEARER where wearer_id = 20122 and garmentdispenser_id is null and active = 'N'"));
    List<String> processed = files(share.resolve("20120").resolve("Processed"));
    assertTrue(processed.size() == 1 && processed.get(0).startsWith("IMPORTKR_"), processed.toString());
  }

  /**
   * The scans file of a WnC dispenser, in the dispenser's own folder: an issue line (110) and a soil
   * line with a flag code (120) become scans, a stock count line (150) counts the garment on the
   * order of its distribution point for the day.
   */
  @Test
  void theScansFileOfAWnCDispenserTurnsGarmentLinesIntoScansFlagsAndAStockCount() throws Throwable {
    // Type 1 with the dispenser marked specificwnc, so its files sit in WNC_11.
    customer(20130, 1);
    execute("update GARMENTDISPENSER set specificwnc = 'Y' where garmentdispenser_id = 20130");
    department(20130);
    garment(20130, 20130);
    execute("update WEARER set distributionpoint_id = 20130 where wearer_id = 20130");
    // Two more garments of the same wearer, one for the soil line and one for the stock count.
    item(20131, 20130, 20130);
    item(20132, 20130, 20130);
    // All three garments of wearer 20130 are put in stay type 1 number 22.
    execute("update UNIQUEITEM set stay_id = (select stay_id from STAY where staytype = 1 and staynr = 22) where wearer_id = 20130");
    // Flag GDSOIL, the code the 120 line names.
    execute("insert into FLAG (flag_id, code) values (20130, 'GDSOIL')");
    Files.createDirectories(share.resolve("20130").resolve("UPLOAD"));
    Path upload = Files.createDirectories(share.resolve("20130").resolve("WNC_11").resolve("UPLOAD"));
    // A 110 line with number 502, a 120 line with flag GDSOIL and a 150 line with a date and
    // product TOWEL.
    Files.writeString(upload.resolve("WNCScans_20130_1.csv"), "110;GDU20130;2031-04-05 10:15:00;502;\r\n"
        + "120;GDU20131;2031-04-05 11:00:00;GDSOIL;\r\n150;GDU20132;2031-04-05;TOWEL\r\n", StandardCharsets.US_ASCII);

    runProcess(PlantProcessExecutor.PROCESS_IMPORT_GARMENT_DISPENSER);

    // The issue becomes a type-71 scan with batch number '502'.
    assertEquals(1, queryLong("select count(*) from SCAN where uniqueitem_id = 20130 and transactiontype_id = 71 and batchnumber = '502'"));
    // The soil line becomes a type-73 scan, and the flag is set on the garment.
    assertEquals(1, queryLong("select count(*) from SCAN where uniqueitem_id = 20131 and transactiontype_id = 73"));
    assertEquals(1, queryLong("select count(*) from UNIQUEITEMFLAG where uniqueitem_id = 20131 and flag_id = 20130"));
    // The count is an order line of quantity 1 for product 1601 on the distribution point's order
    // for the line's date.
    assertEquals(1, queryLong("select count(*) from INTERNETORDER o join INTERNETORDERLINE l on l.internetorder_id = o.internetorder_id"
        + " where o.distributionpoint_id = 20130 and o.orderdate = date '2031-04-05' and l.product_id = 1601 and l.quantity = 1"));
    List<String> processed = files(share.resolve("20130").resolve("WNC_11").resolve("Processed"));
    assertTrue(processed.size() == 1 && processed.get(0).matches("WNCScans_20130_1_.*\\.OK"), processed.toString());
  }
}
