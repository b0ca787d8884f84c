/*
 * Posts hand-built SOAP 1.1 encoded envelopes over HTTP to the Linen/Cart Assistant endpoint of a
 * WebHost. The host listens on a free port in front of the test server. Setup starts the server
 * once, gives the web host its RMI port and sets the residential and route check-in apps to none.
 * s and n build typed leaf elements. uploadInfo, counts and consumptionPoint build the nested
 * count structures of the older and newer file versions. call posts one operation and requires
 * HTTP 200, and value reads an answer's leaf element with a regular expression instead of a SOAP
 * parser. Most tests insert their own rows with IDs of their own, call one or two operations, and
 * check the answer's result code and the rows written.
 */
package obvatia.web;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import obvatia.bl.TestServer;
import obvatia.util.ABSFolders;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Linen/Cart Assistant SOAP service (ABSWebService2) as a handheld calls it: SOAP 1.1 encoded
 * envelopes posted to the web host, which serves them through the application server (licensed for
 * plant 01, with order based sorting and unique bundles). Seeded: handheld LA25, which counts the consumption point 2501 of customer 2501 on
 * Mondays (schedule R25), bed sheets (product list line 2501, norm stock 40).
 */
class LinenAssistantServiceTest {

  /**
   * The envelope declares the env, xsd, xsi, enc and ns0 (urn:ABS) prefixes and the SOAP encoding
   * style, so every part built below can carry an xsi:type and arrays can use enc:arrayType.
   */
  private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
      + "<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
      + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:enc=\"http://schemas.xmlsoap.org/soap/encoding/\""
      + " xmlns:ns0=\"urn:ABS\" env:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><env:Body>";
  private static final String ENVELOPE_END = "</env:Body></env:Envelope>";

  private static WebHost host;
  private static String endpoint;

  @BeforeAll
  static void start() throws Exception {
    int rmiPort = TestServer.start(TestServer.licence("ORDERBASEDSORTING", "UNIQUEBUNDLES"));
    Properties settings = new Properties();
    // Port 0 lets the host take a free port, which is read back through getPort to build the
    // endpoint.
    settings.setProperty("http.port", "0");
    // The web host reaches the application server through the RMI port that TestServer.start
    // returned.
    settings.setProperty("appserver.port", String.valueOf(rmiPort));
    settings.setProperty("residential.webapp", "none");
    settings.setProperty("routecheckin.webapp", "none");
    host = new WebHost(settings);
    host.start();
    endpoint = "http://localhost:" + host.getPort() + LinenAssistantService.PATH;
  }

  @AfterAll
  static void stop() throws Exception {
    // host is still null if setup failed before the web host was built; the server is stopped
    // either way.
    if (host != null)
      host.stop();
    TestServer.stop();
  }

  /**
   * The value is placed without escaping, so it must not contain markup characters. For example,
   * s("String_1", "01") gives <String_1 xsi:type="xsd:string">01</String_1>.
   */
  private static String s(String name, String value) {
    return "<" + name + " xsi:type=\"xsd:string\">" + value + "</" + name + ">";
  }

  /**
   * type names the xsd type; for example, n("dayNumber", "int", 1) gives <dayNumber
   * xsi:type="xsd:int">1</dayNumber>.
   */
  private static String n(String name, String type, long value) {
    return "<" + name + " xsi:type=\"xsd:" + type + "\">" + value + "</" + name + ">";
  }

  /**
   * @return the body of the answer to the operation, which the endpoint gave with HTTP 200
   */
  private static String call(String operation, String parts) throws Exception {
    // A new HttpClient is used for each call. The operation element is wrapped in the ns0 prefix
    // inside the body, and the empty quoted SOAPAction with text/xml content is the form SOAP 1.1
    // uses.
    HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(endpoint))
        .header("Content-Type", "text/xml; charset=utf-8").header("SOAPAction", "\"\"")
        .POST(HttpRequest.BodyPublishers.ofString(ENVELOPE_START + "<ns0:" + operation + ">" + parts + "</ns0:" + operation + ">"
            + ENVELOPE_END)).build(), HttpResponse.BodyHandlers.ofString());
    // The body is the assertion message, so a SOAP fault returned with another status can be read
    // in the failure.
    assertEquals(200, response.statusCode(), response.body());
    return response.body();
  }

  /**
   * @return the text of the first element of the name in the answer
   */
  private static String value(String answer, String element) {
    // The pattern takes the element name, any attributes, then text up to the next '<'. Only leaf
    // elements match, the first in document order wins, and an element written as <x/> is not
    // found. element goes into the pattern as it is, so it must be a plain name.
    Matcher m = Pattern.compile("<" + element + "[^>]*>([^<]*)</" + element + ">").matcher(answer);
    assertTrue(m.find(), element + " in " + answer);
    return m.group(1);
  }

  /** The count (file versions 1 and 2) of a product list line at a consumption point on Monday. */
  private static String uploadInfo(String part, long customerID, long deptID, long dpID, long plpdID, int quantity) {
    // The count is always for day 1, with one department, one consumption point and one product,
    // fixed and order "N", and occupation 0. Each enc:arrayType declares size 1 to match its
    // single item.
    return "<" + part + " xsi:type=\"ns0:UploadInfoParam\">" + n("customerID", "long", customerID) + n("dayNumber", "int", 1)
        + "<departments xsi:type=\"enc:Array\" enc:arrayType=\"ns0:DepartmentUploadParam[1]\"><item xsi:type=\"ns0:DepartmentUploadParam\">"
        + "<consumptionPoints xsi:type=\"enc:Array\" enc:arrayType=\"ns0:ConsPointUploadParam[1]\"><item xsi:type=\"ns0:ConsPointUploadParam\">"
        + n("conspntID", "long", dpID)
        + "<products xsi:type=\"enc:Array\" enc:arrayType=\"ns0:ProductUploadParam[1]\"><item xsi:type=\"ns0:ProductUploadParam\">"
        + s("fixed", "N") + s("order", "N") + n("productListID", "long", plpdID) + n("quantity", "int", quantity)
        + "</item></products></item></consumptionPoints>" + n("deptID", "long", deptID) + n("occupation", "int", 0)
        + "</item></departments></" + part + ">";
  }

  /** The upload of a count of the seeded bed sheets at consumption point 2501. */
  private static String upload(String pdaCode, int quantity) {
    // Plant "01" and the ID 2501 for the customer, department, consumption point and product list
    // line name the seeded data.
    return s("String_1", "01") + s("String_2", pdaCode) + uploadInfo("UploadInfoParam_3", 2501, 2501, 2501, 2501, quantity);
  }

  @Test
  void handheldConnects() throws Exception {
    // A known handheld gets result "0" and an unknown one "2".
    assertEquals("0", value(call("ABSServerConnect", s("String_1", "01") + s("String_2", "LA25")), "result"));
    assertEquals("2", value(call("ABSServerConnect", s("String_1", "01") + s("String_2", "NOPE")), "result"), "unknown handheld");
  }

  @Test
  void downloadGivesTheSeededCountDay() throws Exception {
    String answer = call("linenAssistantDownload", s("String_1", "01") + s("String_2", "LA25") + s("String_3", "2"));
    assertEquals("0", value(answer, "statusCode"), answer);
    assertEquals("Lakeside Hospital", value(answer, "customerName"));
    assertEquals("Monday", value(answer, "dayDescription"));
    assertEquals("R25", value(answer, "routeCode"));
    assertEquals("Linen room A", value(answer, "conspntName"));
    assertEquals("SHEET25", value(answer, "code"));
    // The seeded norm stock of 40 comes back formatted as the decimal "40.0".
    assertEquals("40.0", value(answer, "normStockQty"));
  }

  @Test
  void uploadCreatesTheCountsOrder() throws Exception {
    // The query expects exactly one status-2 order line for product 2501 at point 2501; its
    // quantity is the 12 that was sent.
    assertEquals("0", value(call("linenAssistantUpload", upload("LA25", 12)), "result"));
    assertEquals(12, TestServer.queryLong("select iol.quantity from INTERNETORDERLINE iol join INTERNETORDER io"
        + " on io.internetorder_id = iol.internetorder_id where io.distributionpoint_id = 2501 and io.status = 2"
        + " and iol.product_id = 2501"));
  }

  @Test
  void uploadFromAnUnknownHandheldIsRefused() throws Exception {
    // The number of orders is taken before and after, to show the refused upload wrote no order.
    long orders = TestServer.queryLong("select count(*) from INTERNETORDER");
    assertEquals("2", value(call("linenAssistantUpload", upload("NOPE", 5)), "result"));
    assertEquals(orders, TestServer.queryLong("select count(*) from INTERNETORDER"));
  }

  @Test
  void cartAssistantTestsItsConnection() throws Exception {
    // A unique ID configuration of length 10 for plant 1 is added, and the answer must list 10 as
    // an item.
    TestServer.execute("insert into UNIQUEIDCONFIGURATION (uniqueidconfiguration_id, plant_id, packagetype, length) values (2511, 1, 3, 10)");
    String answer = call("exchangeCartAssistTestConnection", s("String_1", "01") + s("String_2", "1"));
    assertEquals("0", value(answer, "statusCode"), answer);
    // (?s) lets . match across line breaks, in case the answer is spread over lines.
    assertTrue(answer.matches("(?s).*<item[^>]*>10</item>.*"), answer);
    // Plant code "99" is not known, so statusCode is "1".
    assertEquals("1", value(call("exchangeCartAssistTestConnection", s("String_1", "99") + s("String_2", "1")), "statusCode"),
        "unknown plant");
  }

  @Test
  void fixedInfoTransfersInEachVersion() throws Exception {
    // Version 2 names the customer customerName; versions 3 to 5 use custName and give the product
    // code in c. The version is in the operation name and in String_3.
    assertEquals("Lakeside Hospital", value(call("linenAssistantTransferFixedInfo2",
        s("String_1", "01") + s("String_2", "LA25") + s("String_3", "2")), "customerName"));
    for (String version : new String[] {"3", "4", "5"}) {
      String answer = call("linenAssistantTransferFixedInfo" + version, s("String_1", "01") + s("String_2", "LA25") + s("String_3", version));
      assertEquals("0", value(answer, "statusCode"), version + ": " + answer);
      assertEquals("Lakeside Hospital", value(answer, "custName"), version);
      assertEquals("SHEET25", value(answer, "c"), version);
    }
  }

  /** A confirmed count (file version 3 and up) of a product list line at a consumption point on Monday. */
  private static String counts(String version, long customerID, long deptID, long dpID, long plpdID, int quantity) {
    // String_4 "Y" marks the counts as confirmed. The count date is empty, the day is 1, the route
    // is 2501 and writeXML is false; tests that need other values change them with replace on this
    // text.
    return s("String_1", "01") + s("String_2", "LA25") + s("String_3", version) + s("String_4", "Y")
        + "<Upload_5 xsi:type=\"ns0:Upload\">" + s("countDate", "") + n("custID", "long", customerID) + n("dayNr", "int", 1)
        + "<depts xsi:type=\"enc:Array\" enc:arrayType=\"ns0:DeptU[1]\"><item xsi:type=\"ns0:DeptU\">"
        + "<cps xsi:type=\"enc:Array\" enc:arrayType=\"ns0:CPU[1]\">" + consumptionPoint(dpID, plpdID, quantity)
        + "</cps>" + n("deptID", "long", deptID) + n("occ", "int", 0) + "</item></depts>"
        + n("routeID", "long", 2501) + "<writeXML xsi:type=\"xsd:boolean\">false</writeXML></Upload_5>";
  }

  /** A consumption point of the counts with the count of a product list line. */
  private static String consumptionPoint(long dpID, long plpdID, int quantity) {
    // The product item uses one-letter element names. q carries the quantity as a string and i the
    // product list line; a is 0 here, and the allocation test sets it to 6.
    return "<item xsi:type=\"ns0:CPU\">" + n("cpID", "long", dpID)
        + "<prds xsi:type=\"enc:Array\" enc:arrayType=\"ns0:PrdU[1]\"><item xsi:type=\"ns0:PrdU\">" + n("a", "int", 0)
        + s("h", "N") + n("i", "long", plpdID) + s("o", "N") + s("q", String.valueOf(quantity)) + s("x", "N")
        + "</item></prds></item>";
  }

  @Test
  void countsAreKeptInAFileWhenTheHandheldAsks() throws Exception {
    // Adds consumption points 2571 and 2572 under department 2501 (numbers 11 and 12), each with a
    // product list line of the same ID.
    for (int dp = 2571; dp <= 2572; dp++) {
      TestServer.execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
          + " values (?, 2501, ?, 'Linen room')", dp, dp - 2560);
      TestServer.execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id,"
          + " product_id, sizedefinition_id, finishingmethod_id) values (?, ?, 2501, 2501, 2501)", dp, dp);
    }
    // writeXML is switched to true and the array declaration goes from CPU[1] to CPU[2], with
    // point 2572 (count 9) put in front of point 2571 (count 7). Both replacements match text that
    // counts produces exactly once.
    String counts = counts("4", 2501, 2501, 2571, 2571, 7).replace("false</writeXML>", "true</writeXML>")
        .replace("ns0:CPU[1]\">", "ns0:CPU[2]\">" + consumptionPoint(2572, 2572, 9));
    assertEquals("0", value(call("linenAssistantTransferCounts4", counts), "result"));
    // Exactly one upload file is expected in the log folder's linenassistant directory; this holds
    // only while no other test of the class asks for a file.
    File[] files = new File(ABSFolders.getInstance().getLogFolder(), "linenassistant").listFiles((dir, name) -> name.contains("_Upload_"));
    assertEquals(1, files.length);
    String upload = Files.readString(files[0].toPath());
    // The file writes untyped elements in the order cpID, prds, PrdU, i, q, and both points must
    // be in it whatever their order.
    assertTrue(upload.contains("<CPU><cpID>2572</cpID><prds><PrdU><i>2572</i><q>9</q>"), upload);
    assertTrue(upload.contains("<CPU><cpID>2571</cpID><prds><PrdU><i>2571</i><q>7</q>"), upload);
  }

  @Test
  void countsTransferAndTheirOrdersAreProcessedOnce() throws Exception {
    // New point 2511 (number 2) has an on-site quantity of 30.
    TestServer.execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
        + " values (2511, 2501, 2, 'Linen room B')");
    TestServer.execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id,"
        + " product_id, sizedefinition_id, finishingmethod_id, onsitequantity) values (2511, 2511, 2501, 2501, 2501, 30)");
    assertEquals("0", value(call("linenAssistantTransferCounts4", counts("4", 2501, 2501, 2511, 2511, 7)), "result"));
    // The message calls status 3 processed. The delivery quantity of 23 matches the on-site 30
    // less the count of 7.
    assertEquals(3, TestServer.queryLong("select status from INTERNETORDER where distributionpoint_id = 2511"), "processed");
    assertEquals(23, TestServer.queryLong("select iol.deliveryquantity from INTERNETORDERLINE iol join INTERNETORDER io"
        + " on io.internetorder_id = iol.internetorder_id where io.distributionpoint_id = 2511"));
    // A second transfer for the same point, in version 5 with count 9, gets result "6"; per the
    // message, the processed order from the first transfer stays.
    assertEquals("6", value(call("linenAssistantTransferCounts5", counts("5", 2501, 2501, 2511, 2511, 9)), "result"),
        "the processed order stays");
  }

  @Test
  void allocationOfACountIsTakenFromTheBulkDepartment() throws Exception {
    // Customer 2551 has allocation method 2 and bulk department 2552.
    TestServer.execute("insert into CUSTOMER (customer_id, customernumber, name, allocationmethod, bulkdepartment_id)"
        + " values (2551, 2551, 'Bayview Hotel', 2, 2552)");
    // Departments 2551 and 2552 (numbers 1 and 2) each get a point with the same ID; only point
    // 2551 gets a product list line below.
    for (int id = 2551; id <= 2552; id++) {
      TestServer.execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description) values (?, 2551, ?, 'Floor')",
          id, id - 2550);
      TestServer.execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
          + " values (?, ?, 1, 'Store')", id, id);
    }
    TestServer.execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id,"
        + " product_id, sizedefinition_id, finishingmethod_id) values (2551, 2551, 2501, 2501, 2501)");
    // a is set to 6 in place of 0 for the counted line, with a count of 3.
    String counts = counts("4", 2551, 2551, 2551, 2551, 3).replace(n("a", "int", 0), n("a", "int", 6));
    assertEquals("0", value(call("linenAssistantTransferCounts4", counts), "result"));
    // The 6 is booked as two origin-3 variations: +6 at the counted point 2551 and -6 at point
    // 2552 of the bulk department.
    assertEquals(6, TestServer.queryLong("select amount from DELIVERYVARIATIONS where distributionpoint_id = 2551 and origin = 3"));
    assertEquals(-6, TestServer.queryLong("select amount from DELIVERYVARIATIONS where distributionpoint_id = 2552 and origin = 3"));
  }

  @Test
  void occupancyRecordedOnTheHandheldIsStoredWithTheCounts() throws Exception {
    // Customer 2591 has importoccupancyhht set to 'Y'; with that, the occupancy sent with the
    // counts is stored on the department.
    TestServer.execute("insert into CUSTOMER (customer_id, customernumber, name, importoccupancyhht) values (2591, 2591, 'Meadow Care', 'Y')");
    TestServer.execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description) values (2591, 2591, 1, 'Ward')");
    TestServer.execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
        + " values (2591, 2591, 1, 'Store')");
    TestServer.execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id,"
        + " product_id, sizedefinition_id, finishingmethod_id, onsitequantity) values (2591, 2591, 2501, 2501, 2501, 20)");
    // occ is set to 35 in place of 0; the point's on-site quantity is 20 and the count is 5.
    String counts = counts("4", 2591, 2591, 2591, 2591, 5).replace(n("occ", "int", 0), n("occ", "int", 35));
    assertEquals("0", value(call("linenAssistantTransferCounts4", counts), "result"));
    assertEquals(35, TestServer.queryLong("select occupancy from DEPARTMENT where department_id = 2591"));
    assertEquals(3, TestServer.queryLong("select status from INTERNETORDER where distributionpoint_id = 2591"), "ordered and processed");
  }

  @Test
  void countsOfFileVersions2And3AreProcessedWhenConfirmed() throws Exception {
    // New customer 2541 has one department with points 2541 and 2542 (numbers 1 and 2), each with
    // an on-site quantity of 20.
    TestServer.execute("insert into CUSTOMER (customer_id, customernumber, name) values (2541, 2541, 'Hillside Care')");
    TestServer.execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description) values (2541, 2541, 1, 'Care')");
    for (int dp = 2541; dp <= 2542; dp++) {
      TestServer.execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
          + " values (?, 2541, ?, 'Store')", dp, dp - 2540);
      TestServer.execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id,"
          + " product_id, sizedefinition_id, finishingmethod_id, onsitequantity) values (?, ?, 2501, 2501, 2501, 20)", dp, dp);
    }
    // Version 2 sends the count as an uploadInfo part after the confirmation "Y". It counts 5 at
    // point 2541, and that order must end with status 3.
    assertEquals("0", value(call("linenAssistantTransferCounts2", s("String_1", "01") + s("String_2", "LA25") + s("String_3", "2")
        + s("String_4", "Y") + uploadInfo("UploadInfoParam_5", 2541, 2541, 2541, 2541, 5)), "result"));
    assertEquals(3, TestServer.queryLong("select status from INTERNETORDER where distributionpoint_id = 2541"));
    // Version 3 counts 8 at the other point, 2542, so its order does not collide with the one
    // above.
    assertEquals("0", value(call("linenAssistantTransferCounts3", counts("3", 2541, 2541, 2542, 2542, 8)), "result"));
    // The expected delivery of 12 matches the on-site 20 less the count of 8.
    assertEquals(12, TestServer.queryLong("select iol.deliveryquantity from INTERNETORDERLINE iol join INTERNETORDER io"
        + " on io.internetorder_id = iol.internetorder_id where io.distributionpoint_id = 2542 and io.status = 3"));
  }

  @Test
  void containerStockIsReportedAndItsCountsProcessed() throws Exception {
    // Cart bay 2521 (number 3) under department 2501 gets the rows the container calls need. These
    // are a product list line with norm stock 40 for day 1, a schedule entry with delivery day 2,
    // a customer product line and route 2521. Route 2521 drives every day, with a day-2 standard
    // delivery.
    TestServer.execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
        + " values (2521, 2501, 3, 'Cart bay')");
    TestServer.execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id,"
        + " product_id, sizedefinition_id, finishingmethod_id) values (2521, 2521, 2501, 2501, 2501)");
    TestServer.execute("insert into NORMSTOCK (normstock_id, productlistperdistributionpoint_id, daynumber, normstockamount)"
        + " values (2521, 2521, 1, 40)");
    TestServer.execute("insert into STOCKCOUNTSCHEDULEDIST (stockcountscheduledist_id, stockcountschedule_id, distributionpoint_id,"
        + " deliveryday) values (2521, 2501, 2521, 2)");
    TestServer.execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, processbusinessunit_id) values (2521, 2501, 2501, 2501, 2501, 1)");
    TestServer.execute("insert into ROUTE (route_id, plant_id, routenumber, description, drivingdays) values (2521, 1, 25, 'Lakeside', 'YYYYYYY')");
    TestServer.execute("insert into STANDARDDELIVERY (standarddelivery_id, customer_id, distributionpoint_id, route_id, dayofweek)"
        + " values (2521, 2501, 2521, 2521, 2)");
    // Container C2500001 is active from yesterday for a year at point 2521; its stay is the first
    // row of STAY with staytype 2 and staynr 20.
    TestServer.execute("insert into CONTAINER (container_id, primaryid, dateactive, dateinactive, stay_id, distributionpoint_id)"
        + " select 2521, 'C2500001', CURRENT_DATE - 1, CURRENT_DATE + 365, stay_id, 2521 from STAY where staytype = 2 and staynr = 20");
    String answer = call("getContainerStockInfo", s("String_1", "01") + s("String_2", "C2500001") + n("int_3", "int", 1)
        + s("String_4", "1"));
    assertEquals("0", value(answer, "statusCode"), answer);
    assertEquals("2521", value(answer, "plpdID"));
    assertEquals("40", value(answer, "normStock"));

    answer = call("processContainerCounts", "<InputProcessContainer_1 xsi:type=\"ns0:InputProcessContainer\">"
        + "<cleanCounts xsi:type=\"enc:Array\" enc:arrayType=\"ns0:CleanCountStruct[1]\"><item xsi:type=\"ns0:CleanCountStruct\">"
        + n("cleanCount", "int", 15) + n("plpdID", "long", 2521) + "</item></cleanCounts>" + n("containerID", "long", 2521)
        + n("countDay", "int", 1) + n("distribPointID", "long", 2521) + s("plantCode", "01") + s("version", "1")
        + "</InputProcessContainer_1>");
    // The variation of 25 with origin 2 matches the norm stock 40 less the count 15; the answer
    // reports the same 25 as to be delivered.
    assertEquals(25, TestServer.queryLong("select amount from DELIVERYVARIATIONS where distributionpoint_id = 2521 and origin = 2"));
    assertEquals("0", value(answer, "statusCode"), answer);
    assertEquals("25", value(answer, "toBeDeliveredAmount"), "the packing note made from the count");
  }

  /**
   * The counts of a container at a consumption point replenished by allocation: a packing note of the
   * standard delivery less the count.
   */
  @Test
  void containerCountsOfAnAllocationMakeAPackingNote() throws Exception {
    // Gives the Monday on or after today plus one day: on a Monday that is tomorrow, and on a
    // Wednesday it is the Tuesday six days later.
    LocalDate delivery = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY)).plusDays(1);
    TestServer.execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
        + " values (2531, 2501, 4, 'Ward store')");
    // Product GOWN25 has typeofmerchandise 2.
    TestServer.execute("insert into PRODUCT (product_id, code, typeofmerchandise) values (2531, 'GOWN25', 2)");
    TestServer.execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id,"
        + " product_id, sizedefinition_id, finishingmethod_id) values (2531, 2531, 2531, 2501, 2501)");
    TestServer.execute("insert into NORMSTOCK (normstock_id, productlistperdistributionpoint_id, daynumber, normstockamount)"
        + " values (2531, 2531, 1, 40)");
    // allocation 'Y' makes point 2531 replenished by allocation, so the delivery comes from the
    // standard delivery line and not from the norm stock.
    TestServer.execute("insert into STOCKCOUNTSCHEDULEDIST (stockcountscheduledist_id, stockcountschedule_id, distributionpoint_id,"
        + " deliveryday, allocation) values (2531, 2501, 2531, 2, 'Y')");
    TestServer.execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, processbusinessunit_id) values (2531, 2501, 2531, 2501, 2501, 1)");
    TestServer.execute("insert into PLANTDEPARTMENT (plantdepartment_id, plant_id, code, description) values (2531, 1, 'METRIC', 'Metric')");
    TestServer.execute("insert into ROUTE (route_id, plant_id, routenumber, description, drivingdays) values (2531, 1, 31, 'Ward', 'YYYYYYY')");
    TestServer.execute("insert into STANDARDDELIVERY (standarddelivery_id, customer_id, distributionpoint_id, route_id, dayofweek,"
        + " plantdepartment_id) values (2531, 2501, 2531, 2531, 2, 2531)");
    // The standard delivery line gives 30 of the gown; the count below is 10.
    TestServer.execute("insert into STANDARDDELIVERYLINE (standarddeliveryline_id, standarddelivery_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, amount) values (2531, 2531, 2531, 2501, 2501, 30)");
    // A route control on the computed delivery date with stop 1 for customer 2501 gives the
    // packing note a stop to go on.
    TestServer.execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, originaldrivingdate)"
        + " values (2531, 2531, 1, ?, ?)", java.sql.Date.valueOf(delivery), java.sql.Date.valueOf(delivery));
    TestServer.execute("insert into STOP (stop_id, routecontrol_id, customer_id, stopnumber) values (2531, 2531, 2501, 1)");
    TestServer.execute("insert into CONTAINER (container_id, primaryid, dateactive, dateinactive, stay_id, distributionpoint_id)"
        + " select 2531, 'C2500031', CURRENT_DATE - 1, CURRENT_DATE + 365, stay_id, 2531 from STAY where staytype = 2 and staynr = 20");
    String answer = call("processContainerCounts", "<InputProcessContainer_1 xsi:type=\"ns0:InputProcessContainer\">"
        + "<cleanCounts xsi:type=\"enc:Array\" enc:arrayType=\"ns0:CleanCountStruct[1]\"><item xsi:type=\"ns0:CleanCountStruct\">"
        + n("cleanCount", "int", 10) + n("plpdID", "long", 2531) + "</item></cleanCounts>" + n("containerID", "long", 2531)
        + n("countDay", "int", 1) + n("distribPointID", "long", 2531) + s("plantCode", "01") + s("version", "1")
        + "</InputProcessContainer_1>");
    assertEquals("0", value(answer, "statusCode"), answer);
    // 20 = standard delivery 30 less the count 10. The query expects one packing note line at
    // point 2531, and its to-be-delivered amount matches the answer's.
    assertEquals("20", value(answer, "toBeDeliveredAmount"));
    assertEquals(20, TestServer.queryLong("select l.tobedeliveredamount from PACKINGNOTELINE l join PACKINGNOTE pn"
        + " on pn.packingnote_id = l.packingnote_id where pn.distributionpoint_id = 2531"));
  }

  /**
   * The counts of a container at a consumption point of delivery point MAIN replenished by allocation,
   * customer 2501 being served at delivery point ANX as well: the packing note goes on the stop that
   * serves MAIN (route 81's, stop 4), not on the customer's lowest stop (route 87's, stop 1, at ANX);
   * with plant 01's language NL the stock lines give the NL descriptions.
   */
  @Test
  void containerCountsGoOnTheStopOfTheirDeliveryPointAndStockLinesAreInThePlantsLanguage() throws Exception {
    LocalDate delivery = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY)).plusDays(1);
    // Language NL gets ID 2. The product has descriptions in languages 1 and 2; the size and
    // finishing method get an NL one.
    TestServer.execute("insert into LANGUAGES (language_id, code) values (2, 'NL')");
    TestServer.execute("insert into PRODUCT (product_id, code, typeofmerchandise) values (2581, 'SHEET81', 1)");
    TestServer.execute("insert into PRODUCT_DESC (product_id, language_id, description) values (2581, 1, 'Bed sheet')");
    TestServer.execute("insert into PRODUCT_DESC (product_id, language_id, description) values (2581, 2, 'Beddenlaken')");
    TestServer.execute("insert into SIZEDEFINITION_DESC (sizedefinition_id, language_id, description) values (2501, 2, 'Eenpersoons')");
    TestServer.execute("insert into FINISHINGMETHOD_DESC (finishingmethod_id, language_id, description) values (2501, 2, 'Gevouwen')");
    TestServer.execute("insert into PLANTDEPARTMENT (plantdepartment_id, plant_id, code, description) values (2581, 1, 'FLAT', 'Flat')");
    // Each row holds a point ID, delivery point code, route number and stop number. MAIN uses
    // route 81, stop 4, and ANX uses route 87, stop 1. The ID is shared by the delivery point, the
    // point, the route, the standard delivery, the route control and the stop.
    String[][] points = {{"2581", "MAIN", "81", "4"}, {"2582", "ANX", "87", "1"}};
    for (String[] p : points) {
      long id = Long.parseLong(p[0]);
      TestServer.execute("insert into DELIVERYPOINT (deliverypoint_id, code, description) values (?, ?, ?)", id, p[1], p[1]);
      // The point number is the ID less 2570, so MAIN's point is 11 and ANX's is 12.
      TestServer.execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description,"
          + " deliverypoint_id) values (?, 2501, ?, 'Cart bay', ?)", id, id - 2570, id);
      TestServer.execute("insert into ROUTE (route_id, plant_id, routenumber, description, drivingdays) values (?, 1, ?, ?, 'YYYYYYY')", id,
          Integer.valueOf(p[2]), p[1]);
      TestServer.execute("insert into STANDARDDELIVERY (standarddelivery_id, customer_id, distributionpoint_id, route_id, dayofweek,"
          + " plantdepartment_id) values (?, 2501, ?, ?, 2, 2581)", id, id, id);
      TestServer.execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, originaldrivingdate)"
          + " values (?, ?, 1, ?, ?)", id, id, java.sql.Date.valueOf(delivery), java.sql.Date.valueOf(delivery));
      TestServer.execute("insert into STOP (stop_id, routecontrol_id, customer_id, stopnumber, standarddelivery_id) values (?, ?, 2501, ?, ?)",
          id, id, Integer.valueOf(p[3]), id);
    }
    // Only point 2581 at MAIN gets a product list line, norm stock, an allocation schedule and a
    // standard delivery line of 20; ANX only supplies the customer's other, lower stop.
    TestServer.execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id,"
        + " product_id, sizedefinition_id, finishingmethod_id) values (2581, 2581, 2581, 2501, 2501)");
    TestServer.execute("insert into NORMSTOCK (normstock_id, productlistperdistributionpoint_id, daynumber, normstockamount)"
        + " values (2581, 2581, 1, 40)");
    TestServer.execute("insert into STOCKCOUNTSCHEDULEDIST (stockcountscheduledist_id, stockcountschedule_id, distributionpoint_id,"
        + " deliveryday, allocation) values (2581, 2501, 2581, 2, 'Y')");
    TestServer.execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, processbusinessunit_id) values (2581, 2501, 2581, 2501, 2501, 1)");
    TestServer.execute("insert into STANDARDDELIVERYLINE (standarddeliveryline_id, standarddelivery_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, amount) values (2581, 2581, 2581, 2501, 2501, 20)");
    TestServer.execute("insert into CONTAINER (container_id, primaryid, dateactive, dateinactive, stay_id, distributionpoint_id)"
        + " select 2581, 'C2500081', CURRENT_DATE - 1, CURRENT_DATE + 365, stay_id, 2581 from STAY where staytype = 2 and staynr = 20");
    // Plant 1 is set to NL just before the calls, and the finally block sets it back to null so
    // later tests get the default descriptions.
    TestServer.execute("update PLANT set language_id = 2 where plant_id = 1");
    try {
      // Stock info is asked before any count, so the NL product and size descriptions come from
      // the stock lines alone.
      String answer = call("getContainerStockInfo", s("String_1", "01") + s("String_2", "C2500081") + n("int_3", "int", 1)
          + s("String_4", "1"));
      assertEquals("0", value(answer, "statusCode"), answer);
      assertEquals("Beddenlaken", value(answer, "productDescription"), answer);
      assertEquals("Eenpersoons", value(answer, "sizeDescription"), answer);

      answer = call("processContainerCounts", "<InputProcessContainer_1 xsi:type=\"ns0:InputProcessContainer\">"
          + "<cleanCounts xsi:type=\"enc:Array\" enc:arrayType=\"ns0:CleanCountStruct[1]\"><item xsi:type=\"ns0:CleanCountStruct\">"
          + n("cleanCount", "int", 11) + n("plpdID", "long", 2581) + "</item></cleanCounts>" + n("containerID", "long", 2581)
          + n("countDay", "int", 1) + n("distribPointID", "long", 2581) + s("plantCode", "01") + s("version", "1")
          + "</InputProcessContainer_1>");
      assertEquals("0", value(answer, "statusCode"), answer);
      // 9 = the standard delivery line of 20 less the count of 11.
      assertEquals("9", value(answer, "toBeDeliveredAmount"));
      assertEquals("Beddenlaken", value(answer, "productDescription"), answer);
      // Route control 2581 and stop 2581 with number 4 belong to MAIN, not to ANX's stop 1.
      assertEquals(2581, TestServer.queryLong("select routecontrol_id from PACKINGNOTE where distributionpoint_id = 2581"), "route 81");
      assertEquals(4, TestServer.queryLong("select stopnumber from PACKINGNOTE where distributionpoint_id = 2581"));
      assertEquals(2581, TestServer.queryLong("select stop_id from PACKINGNOTE where distributionpoint_id = 2581"));
    } finally {
      TestServer.execute("update PLANT set language_id = null where plant_id = 1");
    }
  }

  /**
   * The counts of a container replenished by allocation, in plant 01 with order based sorting and
   * unique bundles: the lines of a metric order-based product and of a unique bundle are left to be
   * delivered by scanning (delivered 0); another product's line is delivered as it is to be.
   */
  @Test
  void allocatedLinesOfSortedOrdersAndUniqueBundlesAreLeftToBeScanned() throws Exception {
    // Theatre store 2561 (number 6) has a day-2 standard delivery on route 2501 for plant
    // department 'Metric' and is replenished by allocation.
    TestServer.execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description)"
        + " values (2561, 2501, 6, 'Theatre store')");
    TestServer.execute("insert into PLANTDEPARTMENT (plantdepartment_id, plant_id, code, description) values (2561, 1, 'Metric', 'Metric')");
    TestServer.execute("insert into STANDARDDELIVERY (standarddelivery_id, customer_id, distributionpoint_id, route_id, dayofweek,"
        + " plantdepartment_id) values (2561, 2501, 2561, 2501, 2, 2561)");
    TestServer.execute("insert into STOCKCOUNTSCHEDULEDIST (stockcountscheduledist_id, stockcountschedule_id, distributionpoint_id,"
        + " deliveryday, allocation) values (2561, 2501, 2561, 2, 'Y')");
    // Each row holds a product ID, code, typeofmerchandise and a flag used for both uniquepoolitem
    // and pack. GOWN26 has type 2, BAG26 has the flag 'Y' and TOWEL26 has neither.
    String[][] products = {{"2561", "GOWN26", "2", "N"}, {"2562", "BAG26", "1", "Y"}, {"2563", "TOWEL26", "1", "N"}};
    String items = "";
    for (String[] p : products) {
      TestServer.execute("insert into PRODUCT (product_id, code, typeofmerchandise, uniquepoolitem, pack) values (?, ?, ?, ?, ?)",
          Long.valueOf(p[0]), p[1], Integer.valueOf(p[2]), p[3], p[3]);
      TestServer.execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id,"
          + " product_id, sizedefinition_id, finishingmethod_id) values (?, 2561, ?, 2501, 2501)", Long.valueOf(p[0]), Long.valueOf(p[0]));
      TestServer.execute("insert into STANDARDDELIVERYLINE (standarddeliveryline_id, standarddelivery_id, product_id, sizedefinition_id,"
          + " finishingmethod_id, amount) values (?, 2561, ?, 2501, 2501, 30)", Long.valueOf(p[0]), Long.valueOf(p[0]));
      // Every product gets a product list line and a standard delivery line of 30 at point 2561,
      // plus a clean count of 10. This builds the three items that CleanCountStruct[3] declares.
      items += "<item xsi:type=\"ns0:CleanCountStruct\">" + n("cleanCount", "int", 10) + n("plpdID", "long", Long.parseLong(p[0])) + "</item>";
    }
    TestServer.execute("insert into NORMSTOCK (normstock_id, productlistperdistributionpoint_id, daynumber, normstockamount)"
        + " values (2561, 2561, 1, 40)");
    TestServer.execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, processbusinessunit_id) values (2561, 2501, 2561, 2501, 2501, 1)");
    TestServer.execute("insert into CONTAINER (container_id, primaryid, dateactive, dateinactive, stay_id, distributionpoint_id)"
        + " select 2561, 'C2500061', CURRENT_DATE - 1, CURRENT_DATE + 365, stay_id, 2561 from STAY where staytype = 2 and staynr = 20");
    String answer = call("processContainerCounts", "<InputProcessContainer_1 xsi:type=\"ns0:InputProcessContainer\">"
        + "<cleanCounts xsi:type=\"enc:Array\" enc:arrayType=\"ns0:CleanCountStruct[3]\">" + items + "</cleanCounts>"
        + n("containerID", "long", 2561) + n("countDay", "int", 1) + n("distribPointID", "long", 2561) + s("plantCode", "01")
        + s("version", "1") + "</InputProcessContainer_1>");
    assertEquals("0", value(answer, "statusCode"), answer);
    // A line is picked by product and by a to-be-delivered amount of 20 (30 less 10); the query
    // reads its delivered amount.
    String line = "select l.deliveredamount from PACKINGNOTELINE l join PACKINGNOTE pn on pn.packingnote_id = l.packingnote_id"
        + " where pn.distributionpoint_id = 2561 and l.tobedeliveredamount = 20 and l.product_id = ?";
    // The order-based gown and the unique bundle bag are left at 0 delivered, while the towel is
    // delivered at its full 20.
    assertEquals(0, TestServer.queryLong(line, 2561L), "order based sorting");
    assertEquals(0, TestServer.queryLong(line, 2562L), "unique bundle");
    assertEquals(20, TestServer.queryLong(line, 2563L));
  }
}
