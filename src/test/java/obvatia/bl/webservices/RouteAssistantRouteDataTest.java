/*
 * Exercises the route-data operations of RouteAssistantPDAService end to end against a TestServer:
 * the route download in the 11.00 and 12.00 formats, the EU 2.0 route and stop transaction
 * imports, and the 11.00 upload. One static HandheldClient logs the device in once in start and
 * out once in stop, and each test calls an operation through it by name and parameter types. All
 * tests share one database and run in @Order sequence. Several rely on, or reset, the
 * pocketpcstatus that an earlier test left on route control 2601, so reordering them changes what
 * each one sees.
 */
package obvatia.bl.webservices;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import javax.xml.bind.JAXBContext;
import obvatia.bl.TestServer;
import obvatia.bl.billing.RouteAssistantDownload;
import obvatia.bl.billing.RouteAssistantPDAService;
import obvatia.util.ABSFolders;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The Route Assistant handheld HH21 of plant 01 (licensed with KNT), driven by employee 21 (driver
 * of today's route control 2601 of route 26, stop 2601 at customer 2601, stop 3 at customer 1101): its
 * download of the route data in the 11.00 and the 12.00 (zip) format, its upload of what it did on the route and its EU 2.0 route and stop transactions, sent
 * through the bridge as the web service's operations.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RouteAssistantRouteDataTest {

  /**
   * Target class handed to every handheld.call; each call site gives the operation name and its
   * parameter types.
   */
  private static final Class<?> SERVICE = RouteAssistantPDAService.class;
  private static HandheldClient handheld;

  @BeforeAll
  static void start() throws Throwable {
    // The client is bound to the started server here but logs in only at the end of start, after
    // all fixture rows exist.
    handheld = new HandheldClient(TestServer.start(TestServer.licence("KNT", "BKLBASIS")));
    // HH21 is the only device row flagged as a route assistant; the unknown-device test uses HH99,
    // which has no row at all.
    TestServer.execute("INSERT INTO MOBILEDEVICE (mobiledevice_id, plant_id, code, routeassistant) VALUES (2121, 1, 'HH21', 'Y')");
    // Employee number 21 is linked to the device; the download is expected to report it as
    // RouteManNumber 21.
    TestServer.execute("INSERT INTO EMPLOYEE (employee_id, employeenumber, name, mobiledevice_id, plant_id) VALUES (2121, 21, 'Dan Driver', 2121, 1)");
    TestServer.execute("INSERT INTO SYSTEMUSER (systemuser_id, name, fullname, password, active, sysadmin, singletask, language_id, employee_id)"
        + " VALUES (2121, 'DAN', 'Dan Driver', 'x', 'Y', 'N', 'N', 1, 2121)");
    // Makes the system user just created the driver of route control 2601, the route every
    // download test reads.
    TestServer.execute("UPDATE ROUTECONTROL SET driversystemuser_id = 2121 WHERE routecontrol_id = 2601");
    TestServer.execute("UPDATE PLANT SET country_id = 1 WHERE plant_id = 1");
    // DMG has invoiceadjustment 2 and is exported; the download test adds CLSD with 1, which must
    // come out with UndeliverableReason Y while DMG must still be listed.
    TestServer.execute("INSERT INTO REASONCODE (reasoncode_id, code, description, invoiceadjustment, exporttohandheld) VALUES (2121, 'DMG',"
        + " 'Damaged', 2, 'Y')");
    TestServer.execute("INSERT INTO REASONCODE_DESC (reasoncode_id, language_id, description) VALUES (2121, 1, 'Damaged')");
    // customer 1101's stop: its calls, payments, lockers, products, driving instructions and a closed department
    TestServer.execute("INSERT INTO STOP (stop_id, routecontrol_id, customer_id, stopnumber) VALUES (2123, 2601, 1101, 3)");
    TestServer.execute("INSERT INTO CONTACTCATEGORY (contactcategory_id, code) VALUES (2121, 'LIN')");
    TestServer.execute("INSERT INTO CONTACTCATEGORY_DESC (contactcategory_id, language_id, description) VALUES (2121, 1, 'Linen')");
    // Three calls on customer 1101: 7001 is open and shown, 7002 has status 4, 7003 is hidden from
    // the route assistant; only 7001 may appear under the stop.
    TestServer.execute("INSERT INTO CONTACT (contact_id, callnumber, status, customer_id, contactcategory_id, showonrouteassistant, newdate)"
        + " VALUES (7001, 7001, 1, 1101, 2121, 'Y', CURRENT_DATE - 1), (7002, 7002, 4, 1101, 2121, 'Y', CURRENT_DATE - 1),"
        + " (7003, 7003, 1, 1101, 2121, 'N', CURRENT_DATE - 1)");
    // Customer 1101 has two payments, and the later one (CHK-123, 75.5, three days ago) is
    // expected as the last payment; row 2123 belongs to customer 1701 and must not show up.
    TestServer.execute("INSERT INTO ARTRANSACTION (artransaction_id, billtocustomer_id, deltocustomer_id, artransactiondate, debitcredit,"
        + " artransactiontype_id, amount, remitidentification) VALUES (2121, 1101, 1101, CURRENT_DATE - 10, 'C', 2, 10, 'CHK-100'),"
        + " (2122, 1101, 1101, CURRENT_DATE - 3, 'C', 2, 75.5, 'CHK-123'), (2123, 1701, 1701, CURRENT_DATE - 1, 'C', 2, 99, 'CHK-999')");
    // Only locker 9301 (status 1) is expected in the download; 9302 with status 0 is left out, as
    // the exact-match assertions require.
    TestServer.execute("INSERT INTO LOCKER (locker_id, customer_id, lockernumber, bank, locker, lockerstatus) VALUES (9301, 1101, 'A01', 'A', '01', 1),"
        + " (9302, 1101, 'A02', 'A', '02', 0)");
    TestServer.execute("INSERT INTO PRODUCTSIZE (productsize_id, product_id, sizedefinition_id) VALUES (2121, 1601, 2401)");
    TestServer.execute("INSERT INTO CUSTOMERROUTEINFO (customerrouteinfo_id, customer_id, routedescription) VALUES (2121, 1101, 'Use the loading dock')");
    // An inactive department; the 12.00 download must list only departments 1101 and 1102.
    TestServer.execute("INSERT INTO DEPARTMENT (department_id, customer_id, departmentnumber, description, active) VALUES (2121, 1101, 9, 'Old ward', 'N')");
    // its invoices of the day (a wearer's rent line, a fuel surcharge), follow-up notes, wearer and truck TRK26's safety check
    TestServer.execute("UPDATE CURRENCY SET decimals = 4 WHERE currency_id = 1");
    TestServer.execute("UPDATE CUSTOMER SET minimuminvoiceamount = 25 WHERE customer_id = 1101");
    TestServer.execute("UPDATE CONTACT SET followupnotes = 'Bring spare mats' WHERE contact_id = 7001");
    TestServer.execute("INSERT INTO SIZEDEFINITION (sizedefinition_id, code) VALUES (2122, 'XL')");
    TestServer.execute("INSERT INTO FINISHINGMETHOD (finishingmethod_id, code) VALUES (2122, 'FLD')");
    TestServer.execute("INSERT INTO WEARER (wearer_id, customer_id, wearernumber, fullname, distributionpoint_id, dateactive, dateinactive)"
        + " VALUES (2122, 1101, 21, 'Wendy Wearer', 1101, CURRENT_DATE - 30, CURRENT_DATE + 30)");
    // Builds headers 2122 and 2123 from a VALUES list, giving invoice numbers 92122 and 92123,
    // type 4, plus 5, minus 2 and cash 3, which the download must render as 5.00, 2.00 and 3.00.
    TestServer.execute("INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id, invoicetype,"
        + " totalplusadjustment, totalminusadjustment, cashcollected) SELECT id, id + 90000, CURRENT_DATE, 1101, (SELECT status_id FROM STATUS"
        + " WHERE statustype = 'IN' AND code = '3'), 4, 5, 2, 3 FROM (VALUES (2122), (2123)) v(id)");
    // Rent line: price 12.3456 with 10 % discount gives 12.3456 × 0.9 = 11.11104, expected as
    // 11.1110 at the four decimals set above. The fuel surcharge line (type 15) has no product,
    // size or wearer.
    TestServer.execute("INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, invoicelinetype_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, invoicelinesubtype, wearer_id, billedqty, price, discountpercentage, description) VALUES"
        + " (2122, 2122, 1, 1, 1601, 2122, 2122, 1, 2122, 2, 12.3456, 10, 'Rent'), (2123, 2123, 1, 15, NULL, NULL, NULL, 0, NULL, 1, 4, 0, 'Fuel surcharge')");
    // Plant setting MAXWEARERSPDA of 50, inserted before the cache refresh below.
    TestServer.execute("INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2121, 1,"
        + " 'MAXWEARERSPDA', '50', 'I', 'Y')");
    TestServer.execute("INSERT INTO SAFETYCHECK (safetycheck_id, code, description) VALUES (2121, 'TYRES', 'Check the tyres')");
    // Truck 2601's tyre check was last done 40 days ago; both download tests expect it among the
    // safety checks.
    TestServer.execute("INSERT INTO SAFETYCHECKPERTRUCK (safetycheckpertruck_id, truck_id, safetycheck_id, lastcheckdate) VALUES (2121, 2601, 2121,"
        + " CURRENT_DATE - 40)");
    // Called once all fixture rows are in, and before the device logs in.
    TestServer.updateServerCache();
    handheld.login(HandheldClient.device("1.0.3", "01"));
  }

  @AfterAll
  static void stop() throws Throwable {
    handheld.logout();
    TestServer.stop();
  }

  /**
   * Marshals the response with JAXB so that assertions and failure messages can search and print
   * it as XML text; a new context is built on each call.
   */
  private static String xml(ABSServiceResponse response) throws Exception {
    StringWriter out = new StringWriter();
    JAXBContext.newInstance(ABSServiceResponse.class).createMarshaller().marshal(response, out);
    return out.toString();
  }

  private static RouteAssistantDownload download(String pdaCode) throws Throwable {
    // Plant "01" and file version 11.00; the 12.00 test calls the operation directly instead.
    return handheld.call(SERVICE, "downloadRouteDataUS", new Class<?>[] {String.class, String.class, String.class}, "01", pdaCode, "11.00");
  }

  @Test
  @Order(2)
  void aDownloadSendsTheConfigurationAdjustmentReasonsAndRouteAndMarksTheRouteSent() throws Throwable {
    // CLSD (invoiceadjustment 1) is added only for this test; the reasons assertion looks for its
    // UndeliverableReason Y.
    TestServer.execute("INSERT INTO REASONCODE (reasoncode_id, code, description, invoiceadjustment, exporttohandheld) VALUES (2122, 'CLSD',"
        + " 'Closed', 1, 'Y')");
    // The download must render these with two decimals and leave them unchanged in the database,
    // as the ROUTECONTROL query after the call checks.
    TestServer.execute("UPDATE ROUTECONTROL SET totalchargeprebilled = 11.5, voucheramount = 23.5, safetyremarks = 'Check tyres'"
        + " WHERE routecontrol_id = 2601");
    TestServer.execute("UPDATE CUSTOMER SET currency_id = 1 WHERE customer_id = 2601");
    // A prebilled invoice 92121 for customer 2601, dated the route's driving date and linked to
    // route control 2601; the download must include it as InvID 92121.
    TestServer.execute("INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id, routecontrol_id,"
        + " prebilledamount) SELECT 2121, 92121, drivingdate, 2601, (SELECT status_id FROM STATUS WHERE statustype = 'IN' AND code = '3'),"
        + " 2601, 40.25 FROM ROUTECONTROL WHERE routecontrol_id = 2601");

    RouteAssistantDownload download = download("HH21");

    // The second argument prints the whole response if the assertion fails.
    assertTrue(xml(download.getResponse()).contains("<ResponseCode>OK</ResponseCode>"), xml(download.getResponse()));
    HashMap xml = download.getXml();
    String config = String.valueOf(xml.get("configXML"));
    assertTrue(config.contains("<RouteManNumber>21</RouteManNumber>") && config.contains("<TruckDescription>Truck 26</TruckDescription>"), config);
    // Whitespace is stripped so the regex ignores formatting; this also drops spaces inside
    // values, which is why later expectations read "Usetheloadingdock" and "Bringsparemats".
    String reasons = String.valueOf(xml.get("adjreasonXML")).replaceAll("\\s", "");
    assertTrue(reasons.matches(".*<ReasonCode>CLSD</ReasonCode><ReasonDescription>[^<]*</ReasonDescription><UndeliverableReason>Y.*")
        && reasons.contains("DMG"), reasons);
    String route = String.valueOf(xml.get("routeXML"));
    assertTrue(route.contains("<ID>2601</ID>") && route.contains("<PrebilledAmountCharge>11.50</PrebilledAmountCharge>")
        && route.contains("<VoucherAmount>23.50</VoucherAmount>") && route.contains("<SafetyRemarks>Check tyres</SafetyRemarks>"), route);
    assertTrue(String.valueOf(xml.get("invoicesXML")).contains("<InvData InvID =\"92121\">"), String.valueOf(xml.get("invoicesXML")));
    // The download marks the route as sent (pocketpcstatus 1) without altering the values set
    // above.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTECONTROL WHERE routecontrol_id = 2601 AND pocketpcstatus = 1"
        + " AND totalchargeprebilled = 11.5 AND voucheramount = 23.5 AND safetyremarks = 'Check tyres'"));
    // The device records the 11.00 version it was served and its initial-load flag ends up 'N'.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM MOBILEDEVICE WHERE mobiledevice_id = 2121 AND routeassistantversion = '11.00'"
        + " AND initialloadrequired = 'N'"));
    // The route text is cut from stop 2123 onward, so the stop checks run on that stop and what
    // follows it, with whitespace removed.
    String stop = route.substring(route.indexOf("<StopID>2123</StopID>")).replaceAll("\\s", "");
    // The negative match makes sure calls 7002 (status 4) and 7003 (hidden) are absent.
    assertTrue(stop.contains("<DrivingInstructions>Usetheloadingdock</DrivingInstructions>") && stop.contains("<LastPaymentNumber>CHK-123<")
        && stop.contains("<LastPaymentAmount>75.50<") && stop.contains("<Call>7001</Call><CallDataCallNr=\"7001\"") && !stop.matches(".*CallNr=\"(7002|7003|2701)\".*"), stop);
    String lockers = String.valueOf(xml.get("lockersXML")).replaceAll("\\s", "");
    assertEquals("<LockerDataCustID=\"1101\"><Locker><LockerID>9301</LockerID><Bank>A</Bank><Locker>01</Locker></Locker></LockerData>", lockers);
    assertTrue(reasons.contains("<ReasonCode>DMG</ReasonCode><ReasonDescription>Damaged<"), reasons);
    assertTrue(String.valueOf(xml.get("contactCategoriesXML")).contains("<Description>Linen</Description>"));
    assertTrue(String.valueOf(xml.get("flagsXML")).contains("<Description>Needs repair</Description>"));
    assertTrue(String.valueOf(xml.get("finishingMethodsXML")).contains("<Desc>Folded</Desc>"));
    String products = String.valueOf(xml.get("productsXML")).replaceAll("\\s", "");
    assertTrue(products.contains("<Code>TOWEL</Code><Description>Towel</Description><Sizes><SizeSizeID=\"2121\"Code=\"L\"/>"), products);
    String invoices = String.valueOf(xml.get("invoicesXML")).replaceAll("\\s", "");
    assertTrue(invoices.contains("<TotalPlusAdjustments>5.00</TotalPlusAdjustments><TotalMinusAdjustments>2.00</TotalMinusAdjustments>")
        && invoices.contains("<CashCollected>3.00</CashCollected>") && invoices.contains("<MinimumInvoiceAmount>25.00<")
        && invoices.contains("<Description>WendyWearer</Description><SizeCode>XL</SizeCode><FinishingMethodCode>FLD</FinishingMethodCode>")
        && invoices.contains("<Price>11.1110") && invoices.contains("InvID=\"92123\""), invoices);
    assertTrue(String.valueOf(xml.get("safetyChecksXML")).contains("<Description>Check the tyres</Description>"));
    assertTrue(stop.contains("<FollowupNotes>Bringsparemats</FollowupNotes>"), stop);
    assertTrue(String.valueOf(xml.get("wearersXML")).contains("<FName>Wendy Wearer</FName>"), String.valueOf(xml.get("wearersXML")));
  }

  @Test
  @Order(3)
  void aVersion12DownloadSendsTheRouteInTheZipFormat() throws Throwable {
    // Puts back the status 0 that the previous download changed to 1.
    TestServer.execute("UPDATE ROUTECONTROL SET pocketpcstatus = 0 WHERE routecontrol_id = 2601");

    RouteAssistantDownload download = handheld.call(SERVICE, "downloadRouteDataUS", new Class<?>[] {String.class, String.class, String.class},
        "01", "HH21", "12.00");

    HashMap<String, Object> xml = new HashMap<>();
    // In the 12.00 texts markup is written as "!lt;" and "!gt;"; both are turned back into angle
    // brackets, and keys and values become Strings, because the returned map is raw.
    download.getXml().forEach((name, text) -> xml.put(String.valueOf(name), String.valueOf(text).replace("!lt;", "<").replace("!gt;", ">")));
    String route = String.valueOf(xml.get("routeXML"));
    // The 12.00 format tags a stop by <ID> rather than <StopID>.
    String stop = route.substring(route.indexOf("<ID>2123</ID>"));
    assertTrue(stop.contains("<DrI>Use the loading dock</DrI>") && stop.contains("<LN>CHK-123</LN><LA>75.50</LA>")
        && stop.contains("<Cs><C>7001</C></Cs>"), route);
    assertTrue(String.valueOf(xml.get("departmentsXML")).contains("<DpD CustID =\"1101\"><Dept><ID>1101</ID><Nr>1</Nr><Des>Surgery</Des></Dept>"
        + "<Dept><ID>1102</ID><Nr>2</Nr><Des>Kitchen</Des></Dept></DpD>"), String.valueOf(xml.get("departmentsXML")));
    // An exact match, so locker 9302 (status 0) must be missing.
    assertEquals("<LkD CustID =\"1101\"><Lok I=\"9301\" B=\"A\" L=\"01\" /></LkD>", xml.get("lockersXML"));
    assertTrue(String.valueOf(xml.get("productsXML")).contains("<C>TOWEL</C><D>Towel</D><Ss><S I=\"2121\" C=\"L\" /></Ss>"));
    assertTrue(String.valueOf(xml.get("adjreasonXML")).contains("<ReasonCode>DMG</ReasonCode><ReasonDescription>Damaged<"));
    assertTrue(String.valueOf(xml.get("contactCategoriesXML")).contains("<Desc>Linen</Desc>"));
    assertTrue(String.valueOf(xml.get("flagsXML")).contains("<Des>Needs repair</Des>"));
    String invoices = String.valueOf(xml.get("invoicesXML"));
    // The same 11.1110 rent price and minimum 25.00 as in the 11.00 format, under short tag names.
    assertTrue(invoices.startsWith("<") && invoices.contains("92121") && invoices.contains("<TYPE>4</TYPE>") && invoices.contains("<MIN>25.00</MIN>")
        && invoices.contains("<DSC>Wendy Wearer</DSC><SC>XL</SC><FM>FLD</FM>") && invoices.contains("<PR>11.1110") && invoices.contains("92123"), invoices);
    assertTrue(String.valueOf(xml.get("safetyChecksXML")).contains("<Des>Check the tyres</Des>"));
    assertTrue(String.valueOf(xml.get("callsXML")).contains("Bring spare mats"), String.valueOf(xml.get("callsXML")));
    assertTrue(String.valueOf(xml.get("wearersXML")).contains("Wendy Wearer"), String.valueOf(xml.get("wearersXML")));
  }

  @Test
  @Order(1)
  void anUnknownDeviceGetsAWarningAndNoData() throws Throwable {
    // HH99 has no MOBILEDEVICE row; with order 1 this runs before any other test changes state.
    RouteAssistantDownload download = download("HH99");

    String response = xml(download.getResponse());
    assertTrue(response.contains("<ResponseCode>WARNING</ResponseCode>") && response.contains("<Code>PDA002</Code>"), response);
    // The warning comes with no data parts at all.
    assertTrue(download.getXml().isEmpty());
  }

  private static String importTransactions(String transactions, boolean route, boolean stop) throws Throwable {
    // The route and stop flags choose the kind of document sent; the last three arguments stay
    // fixed as false, null, null. Every caller expects "Y" back.
    return handheld.call(SERVICE, "importRouteTransactions20", new Class<?>[] {String.class, String.class, String.class, boolean.class,
        boolean.class, boolean.class, String.class, String.class}, "01", "HH21", transactions, route, stop, false, null, null);
  }

  @Test
  @Order(4)
  void theEU20RouteStartStoresTheStartTimeAndMileage() throws Throwable {
    // Today's date as yyyyMMdd for the DrivingDate element of the route start.
    String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    assertEquals("Y", importTransactions("<AllRouteTransData><RouteTransData Key=\"2601\"><Transactions><Transaction><ID>1</ID>"
        + "<RouteID>2601</RouteID><StartTime>06:45</StartTime><DrivingDate>" + today + "</DrivingDate><StartMileage>1150</StartMileage>"
        + "</Transaction></Transactions></RouteTransData></AllRouteTransData>", true, false));

    // Start mileage and time are stored and the route is set to pocketpcstatus 1.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTECONTROL WHERE routecontrol_id = 2601 AND startmileage = 1150"
        + " AND starttime IS NOT NULL AND pocketpcstatus = 1"));
  }

  @Test
  @Order(4)
  void theEU20StopTransactionsStoreTheGpsPositionAndTheScannedBarcode() throws Throwable {
    // One stop batch keyed "2601_2601" holding three kinds of transaction: ID 12 GPS position, ID
    // 15 barcode scan, ID 7 new call.
    String transactions = "<AllStopTransData><StopTransData Key=\"2601_2601\"><Transactions>"
        + "<Transaction><ID>12</ID><StopID>2601</StopID><GpsTime>20261217083000</GpsTime><GpsLength>4.35</GpsLength><GpsWidth>50.85</GpsWidth></Transaction>"
        + "<Transaction><ID>15</ID><StopID>2601</StopID><Barcode>DP2601</Barcode><TimeScan>20261217083500</TimeScan><ScanYN>Y</ScanYN></Transaction>"
        + "<Transaction><ID>7</ID><StopID>2601</StopID><CallNumber>9</CallNumber><Category>LIN</Category><Status>1</Status><Notes>New call</Notes></Transaction>"
        + "</Transactions></StopTransData></AllStopTransData>";
    // The new call is expected to get business unit 1, taken from this customer default.
    TestServer.execute("UPDATE CUSTOMER SET defaultinvoicebu_id = 1 WHERE customer_id = 2601");
    // Runs under the same order as the route start, so neither test may depend on the other having
    // run first.
    assertEquals("Y", importTransactions(transactions, false, true));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM CONTACT WHERE customer_id = 2601 AND contactnotes = 'New call' AND businessunit_id = 1"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM DELIVERYSIGNATURE WHERE stop_id = 2601 AND gpslength = 4.35 AND gpswidth = 50.85"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM DELIVERYSIGNATURE WHERE stop_id = 2601 AND barcode = 'DP2601' AND scannedyn = 'Y'"));
  }

  @Test
  @Order(5)
  void anEU20ArrivalAndADepartureOfAStopSentInTwoBatchesBothStand() throws Throwable {
    // Template of one stop transaction for stop 2601; %s receives the transaction's own elements.
    String stop = "<AllStopTransData><StopTransData Key=\"2601\"><Transactions><Transaction><StopID>2601</StopID>%s</Transaction>"
        + "</Transactions></StopTransData></AllStopTransData>";
    // Arrival and departure come in separate calls; the query requires both halves on one STOP
    // row, so the second import must not wipe the first.
    assertEquals("Y", importTransactions(String.format(stop, "<ID>3</ID><ArrivalTime>08:05</ArrivalTime><TravelMinutes>15</TravelMinutes>"), false, true));
    assertEquals("Y", importTransactions(String.format(stop, "<ID>4</ID><DepartureTime>08:25</DepartureTime><VisitMinutes>20</VisitMinutes>"), false, true));

    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM STOP WHERE stop_id = 2601 AND arrivaltime IS NOT NULL AND departuretime IS NOT NULL"
        + " AND travelminutes = 15 AND visitminutes = 20"));
  }

  @Test
  @Order(8)
  void theEU20RouteEndMarksTheRouteForTheUsageReportOfItsStops() throws Throwable {
    // Test 6's upload left the status at 2; it is set back to 1 here and the stop is marked for
    // the usage report.
    TestServer.execute("UPDATE ROUTECONTROL SET pocketpcstatus = 1 WHERE routecontrol_id = 2601");
    TestServer.execute("UPDATE STOP SET emailstatuscntusagerpt = 1 WHERE stop_id = 2601");
    assertEquals("Y", importTransactions("<AllRouteTransData><RouteTransData Key=\"2601\"><Transactions><Transaction><ID>2</ID>"
        + "<RouteID>2601</RouteID><EndTime>15:45</EndTime><EndMileage>1300</EndMileage></Transaction></Transactions></RouteTransData>"
        + "</AllRouteTransData>", true, false));

    // Ending the route carries the stop's usage-report mark over to the route and sets
    // straightevenreturnstatus to 1.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTECONTROL WHERE routecontrol_id = 2601 AND endmileage = 1300"
        + " AND emailstatuscntusagerpt = 1 AND straightevenreturnstatus = 1"));
    // The end mileage of 1300 is also written to truck TRK26.
    assertEquals(1300, TestServer.queryLong("SELECT mileage FROM TRUCK WHERE code = 'TRK26'"));
  }

  @Test
  @Order(9)
  void anUndeliverableStopIsNoLongerMarkedForTheUsageReportNorIsItsRoute() throws Throwable {
    // A second route control, 2122, five days ahead, so that 2601's state stays as the previous
    // test left it.
    TestServer.execute("INSERT INTO ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, pocketpcstatus) VALUES (2122, 2601, 1,"
        + " CURRENT_DATE + 5, 1)");
    TestServer.execute("INSERT INTO STOP (stop_id, routecontrol_id, customer_id, stopnumber, emailstatuscntusagerpt) VALUES (2122, 2122, 2601,"
        + " 1, 1)");
    // An arrival with reason DMG (reason 2121) marks stop 2122 as undeliverable.
    assertEquals("Y", importTransactions("<AllStopTransData><StopTransData Key=\"2122\"><Transactions><Transaction><ID>5</ID><StopID>2122"
        + "</StopID><ArrivalTime>09:10</ArrivalTime><ReasonCode>DMG</ReasonCode></Transaction></Transactions></StopTransData>"
        + "</AllStopTransData>", false, true));
    assertEquals("Y", importTransactions("<AllRouteTransData><RouteTransData Key=\"2122\"><Transactions><Transaction><ID>2</ID>"
        + "<RouteID>2122</RouteID><EndTime>15:45</EndTime><EndMileage>1300</EndMileage></Transaction></Transactions></RouteTransData>"
        + "</AllRouteTransData>", true, false));

    // The stop keeps reason 2121 and its usage-report mark drops to 0; after the route end, the
    // route's mark is 0 too.
    assertEquals(0, TestServer.queryLong("SELECT emailstatuscntusagerpt FROM STOP WHERE stop_id = 2122 AND reasoncode_id = 2121"));
    assertEquals(0, TestServer.queryLong("SELECT emailstatuscntusagerpt FROM ROUTECONTROL WHERE routecontrol_id = 2122 AND endmileage = 1300"));
  }

  private static ABSServiceResponse upload(String routes) throws Throwable {
    // The routes document is escaped into &lt;/&gt; so it travels as the text of <Routes>; every
    // other section is empty and the config declares file version 11.00.
    String request = "<PDARouteDataUSUploadRequest><PDARouteDataUSUpload><PlantCode>01</PlantCode><PDACode>HH21</PDACode>"
        + "<Routes>" + routes.replace("<", "&lt;").replace(">", "&gt;") + "</Routes>"
        + "<AllInvoices/><ContactCalls/><Signatures/><SafetyChecks/><AllGarmentFlags/><AllGarmentsToReplace/><AllInventoryTransactions/>"
        + "<AllInventoryContractTransactions/><ConfigXML>&lt;Config&gt;&lt;FileVersion&gt;11.00&lt;/FileVersion&gt;&lt;/Config&gt;</ConfigXML>"
        + "</PDARouteDataUSUpload></PDARouteDataUSUploadRequest>";
    // Unmarshalling gives the generated request object that the operation takes as its first
    // parameter.
    PDARouteDataUSUploadRequest upload = (PDARouteDataUSUploadRequest) JAXBContext.newInstance(PDARouteDataUSUploadRequest.class)
        .createUnmarshaller().unmarshal(new StringReader(request));
    return handheld.call(SERVICE, "uploadRouteDataUS", new Class<?>[] {PDARouteDataUSUploadRequest.class, String.class}, upload, "11.00");
  }

  @Test
  @Order(6)
  void anUploadedRouteIsStoredWithItsStops() throws Throwable {
    ABSServiceResponse response = upload("<Routes><Route><ID>2601</ID><VoucherAmount>12.50</VoucherAmount><StartTime>07:00</StartTime>"
        + "<EndTime>15:30</EndTime><StartMileage>1200</StartMileage><EndMileage>1286</EndMileage><Stops><Stop><StopID>2601</StopID>"
        + "<CustID>2601</CustID><ArrivalTime>08:00</ArrivalTime><DepartureTime>08:20</DepartureTime><TravelMinutes>35</TravelMinutes>"
        + "<VisitMinutes>20</VisitMinutes></Stop></Stops></Route></Routes>");

    assertTrue(xml(response).contains("<ResponseCode>OK</ResponseCode>"), xml(response));
    // The upload sets pocketpcstatus 2 and overwrites the mileages with 1200 and 1286.
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM ROUTECONTROL WHERE routecontrol_id = 2601 AND pocketpcstatus = 2"
        + " AND startmileage = 1200 AND endmileage = 1286"));
    assertEquals(1, TestServer.queryLong("SELECT COUNT(*) FROM STOP WHERE stop_id = 2601 AND travelminutes = 35 AND visitminutes = 20"));
  }

  @Test
  @Order(7)
  void anUploadOfAnUnknownRouteIsRejectedAndLogged() throws Throwable {
    // No route control 999999 exists.
    ABSServiceResponse response = upload("<Routes><Route><ID>999999</ID><StartTime>07:00</StartTime></Route></Routes>");

    String text = xml(response);
    // An ERROR response with code PDA005.
    assertTrue(text.contains("<ResponseCode>ERROR</ResponseCode>") && text.contains("<Code>PDA005</Code>"), text);
    // One of the files in the log folder's routeassistant subfolder must mention the rejected
    // route control.
    File[] logs = new File(ABSFolders.getInstance().getLogFolder(), "routeassistant").listFiles();
    assertTrue(Arrays.stream(logs).anyMatch(log -> read(log).contains("Route control 999999")));
  }

  /**
   * Returns "" for a file that cannot be read, so that file simply fails to match instead of
   * breaking the stream.
   */
  private static String read(File file) {
    try {
      return Files.readString(file.toPath());
    } catch (Exception e) {
      return "";
    }
  }
}
