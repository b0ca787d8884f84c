/*
 * Drives the packing assistant's XML services end to end against a test database and a running web
 * host. The class-wide start method fills the database with one customer, plant department,
 * products, two route controls and their packing notes, then starts the web host and an RMI
 * registry holding a report server object. Each test posts a request through call, reads the
 * answer with XPath and, where the service writes, checks the database with queryString or
 * statusOf. Tests that change data each use a packing note no other test reads, so the tests do
 * not depend on their running order.
 */
package obvatia.web;

import static obvatia.bl.TestServer.execute;
import static obvatia.web.XmlServiceCalls.count;
import static obvatia.web.XmlServiceCalls.queryString;
import static obvatia.web.XmlServiceCalls.webHost;
import static obvatia.web.XmlServiceCalls.xpath;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Date;
import java.util.List;
import java.util.zip.Deflater;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.reportserver.IReportServer;
import obvatia.reportserver.ReportServerStandIn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The packing assistant's XML web services, posted to the web host as the hand-held does, on packing
 * notes of two route controls of a Monday: those of route 51 are only read, each test that changes
 * data works on a note of route 52 of its own.
 */
class PackingAssistantServicesTest {

  /**
   * Driving date of both route controls; the route request asks for 2030-01-07 and the route
   * change of a packing note is expected to name it "Monday".
   */
  private static final Date MONDAY = Date.valueOf("2030-01-07");
  /**
   * Web host started in start on the RMI port of the test server; call posts every request to it.
   */
  private static WebHost host;
  /**
   * Report server object exported over RMI; it writes its output under reportServerHome, which the
   * print test lists.
   */
  private static ReportServerStandIn reportServer;
  private static Registry registry;
  /**
   * One free port used both for the RMI registry and as the address given to ReportServer in the
   * print test, so the printing engine finds the object bound here.
   */
  private static int reportServerPort;
  /**
   * Temporary folder holding the report server's log folder and the print folder it writes printed
   * reports to.
   */
  private static Path reportServerHome;

  @BeforeAll
  static void start() throws Exception {
    // Starts the test server and returns the RMI port the web host is built on; all inserts below
    // need it running.
    int rmiPort = TestServer.start(TestServer.licence());
    // The mobile device code PATEST is what the settings request sends as MDC.
    execute("insert into MOBILEDEVICE (mobiledevice_id, plant_id, code, packingassistant) values (5001, 1, 'PATEST', 'Y')");
    execute("insert into PLANTDEPARTMENT (plantdepartment_id, plant_id, code, description) values (5001, 1, 'TPACK', 'Test packing')");
    // Settings of the device and department: these three values come back in the settings answer
    // as DNC 2, ACS true and POF 1.
    execute("insert into PDASETTINGS (pdasettings_id, mobiledevice_id, plant_id, plantdepartment_id, delnoteaddforcounting,"
        + " allowscancontainers, printorderform) values (5001, 5001, 1, 5001, 2, 'Y', 1)");
    execute("insert into EMPLOYEE (employee_id, employeenumber, name) values (5001, 501, 'Tom Test')");
    // The customer is expected to show up as SP true in the note list.
    execute("insert into CUSTOMER (customer_id, customernumber, name, suppressprintdelnote) values (5001, 5001, 'Test hospital', 'Y')");
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description) values (5001, 5001, 3, 'Surgery')");
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
        + " values (5001, 5001, 4, 'Theatre')");
    execute("insert into PRODUCT (product_id, code) values (5001, 'TTOWEL')");
    execute("insert into PRODUCT (product_id, code) values (5002, 'TSHEET')");
    execute("insert into PRODUCT (product_id, code) values (5003, 'BAG')");
    execute("insert into PRODUCT_DESC (product_id, language_id, description) values (5001, 1, 'Test towel')");
    execute("insert into PRODUCT_DESC (product_id, language_id, description) values (5003, 1, 'Laundry bag')");
    execute("insert into SIZEDEFINITION (sizedefinition_id) values (5001)");
    execute("insert into SIZEDEFINITION_DESC (sizedefinition_id, language_id, description) values (5001, 1, 'Large')");
    execute("insert into FINISHINGMETHOD (finishingmethod_id) values (5001)");
    execute("insert into FINISHINGMETHOD_DESC (finishingmethod_id, language_id, description) values (5001, 1, 'Folded')");
    // Only product 5001 gets a customer product line, with minimum 10 and maximum 50; product 5002
    // has none, so its line answers MAXQ 0.
    execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, minqtytodeliver, maxqtytodeliver) values (5001, 5001, 5001, 5001, 5001, 10, 50)");
    execute("insert into ROUTE (route_id, plant_id, routenumber, description) values (5001, 1, 51, 'Test route')");
    execute("insert into ROUTE (route_id, plant_id, routenumber, description) values (5002, 1, 52, 'Other route')");
    // The date is bound as a parameter rather than written into the SQL text.
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) values (5001, 5001, 1, ?)", MONDAY);
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) values (5002, 5002, 1, ?)", MONDAY);
    // route 51: a new note, one in progress, a processed one and a cancelled one
    note(5001, 5001, 1, "10");
    // The note helper derives note numbers, so these four notes get 500001 to 500004 and stops 1
    // to 4.
    note(5002, 5001, 2, "20");
    note(5003, 5001, 3, "30");
    note(5010, 5001, 4, "40");
    // Lines of note 5001 are only read: towel first, then the sheet, nothing delivered yet.
    line(5011, 5001, 1, 5001, 0);
    line(5012, 5001, 2, 5002, 0);
    execute("insert into CONTAINER (container_id, primaryid) values (5001, 'TC00001')");
    execute("insert into CONTAINER (container_id, primaryid) values (5002, 'TC00002')");
    // Links container TC00002 to note 5001 as weighing number 1, which gives note 5001 a container
    // count of 1 and note 5002 a count of 0.
    execute("insert into PACKINGNOTECONTAINER (packingnotecontainer_id, packingnote_id, container_id, weighingsequencenr)"
        + " values (5001, 5001, 5002, '1')");
    // The instruction is stored deflated; the note answer is expected to carry it as "Handle with
    // care", without the leading P of the stored text.
    execute("insert into CUSTOMERINSTRUCTION (customerinstruction_id, customer_id, sequencenr, instruction) values (5001, 5001, 1, ?)",
        compress("PHandle with care"));
    // route 52: a note for each test that packs
    for (int note = 5004; note <= 5009; note++) {
      // Stop is the note id minus 5000, so notes 5004 to 5009 get stops 4 to 9 and note numbers
      // 500004 to 500009.
      note(note, 5002, note - 5000, "10");
      // Line ids are the note id times ten plus the sequence, e.g. note 5004 gets 50041 with 5
      // pieces delivered and 50042 with none; tests rely on these ids and on the 5 already
      // delivered.
      line(note * 10 + 1, note, 1, 5001, 5);
      line(note * 10 + 2, note, 2, 5002, 0);
    }
    // Pool item TP00001 is of the towel, size and finishing of the towel line, so a scan adds to
    // that line.
    execute("insert into UNIQUEITEM (uniqueitem_id, primaryid, product_id, sizedefinition_id, finishingmethod_id, poolitem)"
        + " values (5001, 'TP00001', 5001, 5001, 5001, 1)");
    execute("insert into FLAG (flag_id, code, priority, color, transfer) values (5001, 'TORN', 3, 'RED', 1)");
    execute("insert into FLAG_DESC (flag_id, language_id, description) values (5001, 1, 'Torn')");
    // The flag with its free text is what the pool scan answer lists for the item.
    execute("insert into UNIQUEITEMFLAG (uniqueitemflag_id, uniqueitem_id, flag_id, freetext) values (5001, 5001, 5001, 'Left sleeve')");
    // Bundle TB00001 holds 10 towels, added at once to the towel line when scanned.
    execute("insert into UNIQUEBUNDLE (uniquebundle_id, primaryid, product_id, sizedefinition_id, finishingmethod_id, quantity)"
        + " values (5001, 'TB00001', 5001, 5001, 5001, 10)");
    host = webHost(rmiPort);
    host.start();

    // The registry is created on this free port; the report server object itself is exported on an
    // anonymous port below.
    reportServerPort = TestServer.freePort();
    reportServerHome = Files.createTempDirectory("obvatia-reportserver");
    File logFolder = reportServerHome.resolve("log").toFile();
    // The log folder must exist before the report server object is built with it.
    logFolder.mkdirs();
    reportServer = new ReportServerStandIn("localhost", reportServerPort, logFolder);
    registry = LocateRegistry.createRegistry(reportServerPort);
    // Binding under the interface's binding name is how a lookup on this registry finds the
    // object.
    registry.rebind(IReportServer.BINDING_NAME, UnicastRemoteObject.exportObject(reportServer, 0));
  }

  @AfterAll
  static void stop() throws Exception {
    // Each guard lets stop run after a start that failed part way, when some fields are still
    // null.
    if (host != null)
      host.stop();
    if (reportServer != null) {
      // Force unexporting ends RMI calls still in progress so the JVM is not held open by the
      // exported objects.
      UnicastRemoteObject.unexportObject(reportServer, true);
      UnicastRemoteObject.unexportObject(registry, true);
    }
    // The test server is stopped last, after the host and report server that use it.
    TestServer.stop();
  }

  private static void note(long id, long routeControlID, int stop, String statusCode) throws Exception {
    // Selecting the status id from STATUS by code lets callers pass "10", "20" and so on; with an
    // unknown code no row is inserted at all. Every note gets number 495000 plus its id, e.g. 5001
    // becomes 500001, plus distribution point 5001, transport article 5003 (the laundry bag) and
    // the same remark.
    execute("insert into PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, stopnumber, transportarticle_id,"
        + " remark, status_id) select ?, ?, 5001, ?, ?, 5003, 'Ring at the back door', status_id from STATUS"
        + " where statustype = 'PN' and code = ?", id, 495000 + id, routeControlID, stop, statusCode);
  }

  private static String statusOf(long noteID) throws Exception {
    // Answers the status code of a note, e.g. "10" for new, "20" in progress, "30" packed.
    return queryString("select s.code from PACKINGNOTE pn join STATUS s on s.status_id = pn.status_id where pn.packingnote_id = " + noteID);
  }

  private static void line(long id, long noteID, int sequence, long productID, int delivered) throws Exception {
    // Each line asks for 40 pieces of size 5001 and finishing 5001; only product, sequence and
    // delivered amount vary.
    execute("insert into PACKINGNOTELINE (packingnoteline_id, packingnote_id, packingsequence, product_id, sizedefinition_id,"
        + " finishingmethod_id, tobedeliveredamount, deliveredamount) values (?, ?, ?, ?, 5001, 5001, 40, ?)", id, noteID, sequence,
        productID, delivered);
  }

  /**
   * Compresses text with a Deflater in its default zlib format to fill the instruction column.
   */
  private static byte[] compress(String text) {
    Deflater deflater = new Deflater();
    deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
    deflater.finish();
    byte[] buffer = new byte[256];
    // After finish a single deflate call writes the compressed stream and returns how many bytes
    // it wrote.
    int length = deflater.deflate(buffer);
    // Releases the Deflater's native memory; the buffer stays valid.
    deflater.end();
    // Trims the buffer to the bytes written.
    return java.util.Arrays.copyOf(buffer, length);
  }

  private static Document call(String function, String mode, String body) throws Exception {
    // Posts the request body with the given function and mode to the web host and answers the
    // parsed XML reply.
    return XmlServiceCalls.call(host, function, mode, body);
  }

  @Test
  void settingsOfTheMobileDeviceAreAnswered() throws Exception {
    Document answer = call("PACKINGASSISTANTSETTINGS", "RETRIEVE",
        "<PackingAssistantSettingsRequest><MDC>PATEST</MDC></PackingAssistantSettingsRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    // Device and plant department ids both come from the 5001 rows inserted in start; the plant
    // address and container id ranges are not inserted here.
    assertEquals("5001", xpath(answer, "//Settings/MDID"));
    assertEquals("5001", xpath(answer, "//Settings/PDID"));
    assertEquals("2", xpath(answer, "//Settings/DNC"));
    assertEquals("true", xpath(answer, "//Settings/ACS"));
    assertEquals("false", xpath(answer, "//Settings/DNENR"));
    assertEquals("1", xpath(answer, "//Settings/POF"));
    assertEquals("1", xpath(answer, "//Plant/PID"));
    assertEquals("1 Mill Road", xpath(answer, "//Plant/S"));
    assertEquals("C000000", xpath(answer, "//ContainerIDCodeRange/CIDR[L = 7]/MINR"));
    assertEquals("Test packing", xpath(answer, "//PlantDepartments/PD[PDC = 'TPACK']/PDD"));
  }

  @Test
  void employeeIsLookedUpByNumber() throws Exception {
    Document answer = call("PACKINGASSISTANTEMPLOYEE", "RETRIEVE",
        "<PackingAssistantEmployeeRequest><ENR>501</ENR></PackingAssistantEmployeeRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    // ENR 501 is matched against the employee number, which answers employee id 5001.
    assertEquals("5001", xpath(answer, "//Employee/EID"));
    assertEquals("Tom Test", xpath(answer, "//Employee/N"));
  }

  @Test
  void routeControlsOfTheDayComeWithTheCountsOfTheirNotes() throws Exception {
    Document answer = call("PACKINGASSISTANTROUTE", "RETRIEVE",
        "<PackingAssistantRouteRequest><DD>2030-01-07</DD></PackingAssistantRouteRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    // Both route controls of the Monday are answered, route 51 first.
    assertEquals(2, count(answer, "//RouteControl/R"));
    assertEquals("5001", xpath(answer, "//R[1]/RCID"));
    assertEquals("51", xpath(answer, "//R[1]/RNR"));
    assertEquals("Test route", xpath(answer, "//R[1]/D"));
    // Route 51 has one note each in status 10, 20 and 30; the test expects "1" in each of these
    // three fields, while the cancelled note of status 40 adds nothing.
    assertEquals("1", xpath(answer, "//R[1]/QN"));
    assertEquals("1", xpath(answer, "//R[1]/QP"));
    assertEquals("1", xpath(answer, "//R[1]/QC"));
  }

  @Test
  void packingNotesOfARouteControlAreListed() throws Exception {
    Document answer = call("PACKINGASSISTANTPACKINGNOTELIST", "RETRIEVE",
        "<PackingAssistantPackingNoteListRequest><RCID>5001</RCID></PackingAssistantPackingNoteListRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals(3, count(answer, "//PackingNote/PNT"), "the cancelled note is left out");
    // Notes are expected in stop order, so the first is note 5001 with number 495000 plus 5001,
    // i.e. 500001.
    assertEquals("5001", xpath(answer, "//PNT[1]/PNID"));
    assertEquals("500001", xpath(answer, "//PNT[1]/NNR"));
    assertEquals("Test hospital", xpath(answer, "//PNT[1]/CN"));
    assertEquals("true", xpath(answer, "//PNT[1]/SP"));
    // Container counts from the PACKINGNOTECONTAINER row of start: 1 for note 5001, 0 for note
    // 5002.
    assertEquals("1", xpath(answer, "//PNT[1]/PNCN"));
    assertEquals("0", xpath(answer, "//PNT[2]/PNCN"));
  }

  @Test
  void packingNoteOfAnotherRouteIsOpenedWithItsRoute() throws Exception {
    // The note 500001 belongs to route control 5001 but the request names 5002, which makes the
    // answer carry a RouteChange block naming the note's own route.
    Document answer = call("PACKINGASSISTANTPACKINGNOTE", "RETRIEVE",
        "<PackingAssistantPackingnoteRequest><NNR>500001</NNR><RCID>5002</RCID></PackingAssistantPackingnoteRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("5001", xpath(answer, "//PackingNote/PNID"));
    assertEquals("10", xpath(answer, "//PackingNote/SC"));
    // 3 is the department number, Theatre the distribution point and Laundry bag the description
    // of transport article 5003.
    assertEquals("3", xpath(answer, "//PackingNoteDetails/DN"));
    assertEquals("Theatre", xpath(answer, "//PackingNoteDetails/CPD"));
    assertEquals("Laundry bag", xpath(answer, "//PackingNoteDetails/TA"));
    assertEquals("Ring at the back door", xpath(answer, "//PackingNoteDetails/R"));
    assertEquals("TC00002", xpath(answer, "//PackingNoteDetails/C/PACT/CPID"));
    assertEquals("Handle with care", xpath(answer, "//PackingNoteDetails/UI/PAUIT/UI"));
    assertEquals("5001", xpath(answer, "//RouteChange/RCID"));
    assertEquals("51", xpath(answer, "//RouteChange/RNR"));
    assertEquals("Monday", xpath(answer, "//RouteChange/FD"));
    assertEquals("1", xpath(answer, "//RouteChange/QC"));

    // Asked with its own route control, the same note is answered without any route change.
    Document own = call("PACKINGASSISTANTPACKINGNOTE", "RETRIEVE",
        "<PackingAssistantPackingnoteRequest><NNR>500001</NNR><RCID>5001</RCID></PackingAssistantPackingnoteRequest>");
    assertEquals(0, count(own, "//RouteChange"), "the note is on the route asked for");
  }

  @Test
  void linesOfAPackingNoteAreListed() throws Exception {
    Document answer = call("PACKINGASSISTANTPACKINGNOTELINE", "RETRIEVE",
        "<PackingAssistantPackingnoteLineRequest><PNID>5001</PNID></PackingAssistantPackingnoteLineRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("5001", xpath(answer, "//PackingNoteID"));
    assertEquals(2, count(answer, "//Packingnoteline/PNLT"));
    assertEquals("5011", xpath(answer, "//PNLT[1]/PNLID"));
    assertEquals("TTOWEL", xpath(answer, "//PNLT[1]/PC"));
    assertEquals("Test towel", xpath(answer, "//PNLT[1]/PD"));
    assertEquals("Large", xpath(answer, "//PNLT[1]/SD"));
    assertEquals("Folded", xpath(answer, "//PNLT[1]/FMD"));
    // 40 is the amount to be delivered set by the line helper; 10 and 50 come from the customer's
    // product line.
    assertEquals("40", xpath(answer, "//PNLT[1]/QO"));
    assertEquals("10", xpath(answer, "//PNLT[1]/MINQ"));
    assertEquals("50", xpath(answer, "//PNLT[1]/MAXQ"));
    assertEquals("0", xpath(answer, "//PNLT[2]/MAXQ"), "the customer has no product line of the sheet");
    // The sheet has neither a product description nor a customer product line, yet its size
    // description is still answered.
    assertEquals("Large", xpath(answer, "//PNLT[2]/SD"), "the sheet has no description, its size has");
  }

  @Test
  void countedPiecesAreAddedToTheLine() throws Exception {
    Document answer = call("PACKINGASSISTANTCOUNT", "UPDATE",
        "<PackingAssistantCountRequest><PNID>5004</PNID><PNLID>50041</PNLID><Q>3</Q></PackingAssistantCountRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    // 5 already delivered plus the 3 counted gives 8, both in the answer and in the database.
    assertEquals("8", xpath(answer, "//CountProduct/PNL[PNLID = 50041]/QD"));
    assertEquals("8", queryString("select deliveredamount from PACKINGNOTELINE where packingnoteline_id = 50041"));
    // Counting moves the note from new (10) to in progress (20).
    assertEquals("20", statusOf(5004), "in progress");
  }

  @Test
  void poolItemAndBundleAreScannedIntoTheNote() throws Exception {
    Document item = call("PACKINGASSISTANTPOOLSCAN", "UPDATE",
        "<PackingAssistantPoolScanRequest><PNID>5005</PNID><UCD>TP00001</UCD></PackingAssistantPoolScanRequest>");
    assertEquals("OK", xpath(item, "//ABSServiceResponse/ResponseCode"));
    assertEquals("5001", xpath(item, "//UniqueItemID"));
    assertEquals("TORN", xpath(item, "//Flag/PAF/FC"));
    assertEquals("Torn", xpath(item, "//Flag/PAF/D"));
    assertEquals("Left sleeve", xpath(item, "//Flag/PAF/FT"));
    assertEquals("1", xpath(item, "//Flag/PAF/A"));
    assertEquals("Test towel", xpath(item, "//Product/PR/PD"));
    assertEquals("50051", xpath(item, "//Packingnoteline/PAPNL/PNLID"));
    // The pool item adds one piece: 5 plus 1 gives 6.
    assertEquals("6", xpath(item, "//Packingnoteline/PAPNL/QD"));
    // The scan puts the item at the note's distribution point 5001 and records a scan of
    // transaction type 230 on note 5005.
    assertEquals("5001", queryString("select distributionpoint_id from UNIQUEITEM where uniqueitem_id = 5001"));
    assertEquals("5005", queryString("select packingnote_id from SCAN where uniqueitem_id = 5001 and transactiontype_id = 230"));

    // Runs after the item scan on the same note, so the bundle adds to the 6 already there.
    Document bundle = call("PACKINGASSISTANTPOOLSCAN", "UPDATE",
        "<PackingAssistantPoolScanRequest><PNID>5005</PNID><UCD>TB00001</UCD></PackingAssistantPoolScanRequest>");
    assertEquals("5001", xpath(bundle, "//UniqueBundleID"));
    // 6 plus the bundle's 10 towels gives 16.
    assertEquals("16", xpath(bundle, "//Packingnoteline/PAPNL/QD"));
    assertEquals("1", xpath(bundle, "//Packingnoteline/PAPNL/SB"));
    assertEquals("16", queryString("select deliveredamount from PACKINGNOTELINE where packingnoteline_id = 50051"));
  }

  @Test
  void scanOfAnUnknownItemIsRefused() throws Exception {
    // Note 5009 is kept for this test so a refused scan can be checked to leave its status
    // unchanged.
    Document answer = call("PACKINGASSISTANTPOOLSCAN", "UPDATE",
        "<PackingAssistantPoolScanRequest><PNID>5009</PNID><UCD>NOSUCHID</UCD></PackingAssistantPoolScanRequest>");
    assertEquals("ERROR", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("ABS016", xpath(answer, "//ABSServiceResponse/Code"));
    assertEquals("The item does not exist. UCD = NOSUCHID", xpath(answer, "//ABSServiceResponse/Message"));
    // The error is reported both in the general response block and in the service's own status
    // code.
    assertEquals("ERROR", xpath(answer, "//PackingAssistantPoolScanResponse/StatusCode"));
    assertEquals("10", statusOf(5009), "still new");
  }

  @Test
  void scannedContainerAnswersTheNoteItIsOn() throws Exception {
    // Container TC00002 was linked to note 5001 in start with weighing number 1, which the answer
    // repeats.
    Document answer = call("PACKINGASSISTANTCONTAINERSCAN", "RETRIEVE",
        "<PackingAssistantContainerScanRequest><CPID>TC00002</CPID></PackingAssistantContainerScanRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("TC00002", xpath(answer, "//CPID"));
    assertEquals("5001", xpath(answer, "//PNID"));
    assertEquals("1", xpath(answer, "//SC"));
  }

  @Test
  void containerIsLinkedToANote() throws Exception {
    // Note 5006 has no containers yet, so TC00001 gets weighing number 1.
    Document answer = call("PACKINGASSISTANTPACKINGNOTECONTAINER", "UPDATE", "<PackingAssistantPackingNoteContainerRequest>"
        + "<PNID>5006</PNID><CPID>TC00001</CPID></PackingAssistantPackingNoteContainerRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("500006", xpath(answer, "//PackingNote/NNR"));
    assertEquals("1", queryString("select weighingsequencenr from PACKINGNOTECONTAINER where packingnote_id = 5006 and container_id = 5001"));
  }

  @Test
  void containerLinkedAfterOneWasTakenOffFollowsTheLastNumber() throws Exception {
    // A fresh note 5011 on route control 5002 keeps this test's containers off the shared notes.
    note(5011, 5002, 11, "10");
    execute("insert into CONTAINER (container_id, primaryid) values (5003, 'TC00003')");
    execute("insert into CONTAINER (container_id, primaryid) values (5004, 'TC00004')");
    // the note's first container was taken off again; its second keeps number 2
    execute("insert into PACKINGNOTECONTAINER (packingnotecontainer_id, packingnote_id, container_id, weighingsequencenr)"
        + " values (5002, 5011, 5003, '2')");
    Document answer = call("PACKINGASSISTANTPACKINGNOTECONTAINER", "UPDATE", "<PackingAssistantPackingNoteContainerRequest>"
        + "<PNID>5011</PNID><CPID>TC00004</CPID></PackingAssistantPackingNoteContainerRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    // The new number follows the highest one on the note, 2, giving 3, rather than counting the
    // one container linked, which would give 2.
    assertEquals("3", queryString("select weighingsequencenr from PACKINGNOTECONTAINER where packingnote_id = 5011 and container_id = 5004"));
  }

  @Test
  void deliveredQuantitiesAreRecorded() throws Exception {
    // Note 5007 is used only here; the quantities replace what was delivered, so 50071 goes from 5
    // to 12 rather than to 17.
    Document answer = call("PACKINGASSISTANTDELIVEREDQUANTITY", "UPDATE", "<PackingAssistantDeliveredQuantityRequest><PNID>5007</PNID>"
        + "<PNL><PNLID>50071</PNLID><QD>12</QD></PNL><PNL><PNLID>50072</PNLID><QD>7</QD></PNL>"
        + "</PackingAssistantDeliveredQuantityRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("OK", xpath(answer, "//SC"));
    assertEquals("12", queryString("select deliveredamount from PACKINGNOTELINE where packingnoteline_id = 50071"));
    assertEquals("7", queryString("select deliveredamount from PACKINGNOTELINE where packingnoteline_id = 50072"));
  }

  @Test
  void noteIsClosedOnce() throws Exception {
    // The same request is sent twice; note 5008 is used only here.
    String request = "<PackingAssistantProcessRequest><PNID>5008</PNID><ENR>501</ENR></PackingAssistantProcessRequest>";
    Document closed = call("PACKINGASSISTANTPROCESS", "UPDATE", request);
    assertEquals("OK", xpath(closed, "//ABSServiceResponse/ResponseCode"));
    assertEquals("5008", xpath(closed, "//PNID"));
    assertEquals("30", statusOf(5008), "packed");
    // ENR 501 is resolved to employee 5001 and stored on the closed note.
    assertEquals("5001", queryString("select employee_id from PACKINGNOTE where packingnote_id = 5008"));

    // A second close of an already packed note is refused with ABS012.
    Document again = call("PACKINGASSISTANTPROCESS", "UPDATE", request);
    assertEquals("ERROR", xpath(again, "//ABSServiceResponse/ResponseCode"));
    assertEquals("ABS012", xpath(again, "//ABSServiceResponse/Code"));
  }

  @Test
  void noteIsPrintedByTheReportServer() throws Exception {
    // the first request of the server reads the printing settings; the report server is set after it
    call("PACKINGASSISTANTEMPLOYEE", "RETRIEVE", "<PackingAssistantEmployeeRequest><ENR>501</ENR></PackingAssistantEmployeeRequest>");
    // Points the printing engine at the object bound in start, on the same port as the registry.
    PrintingEngineManager.getInstance().setReportServers(List.of(new ReportServer("localhost", reportServerPort)));
    // Printing only reads note 5001, so it can share the note of the read-only tests.
    Document answer = call("PACKINGASSISTANTPRINT", "RETRIEVE", "<PackingAssistantPrintRequest><PNID>5001</PNID></PackingAssistantPrintRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("5001", xpath(answer, "//PNID"));
    // The report server is expected to have written exactly one file for the print into its print
    // folder.
    File[] printed = reportServerHome.resolve("print").toFile().listFiles();
    assertEquals(1, printed.length);
    String text = Files.readString(printed[0].toPath());
    assertTrue(text.startsWith("Report Packingnote.rpt"), text);
    // The file names the packing note report and passes the note id as its parameter.
    assertTrue(text.contains("{?PARAM_PACKINGNOTE_ID} = 5001"), text);
  }
}
