/*
 * Drives each seeded scenario through the XML web services over real HTTP and checks the parsed
 * SOAP answers, and at times the rows the server wrote. start() starts the application server,
 * seeds the database directly and only then starts the web host, so every test reads the same
 * customer, departments, distribution points, delivery dates and soil count. Tests share that
 * seeded data; the two soil-count tests use separate rows so that neither sees the other's
 * completions. Only a refused login yields HTTP 500. Other refusals come back with HTTP 200 and an
 * ERROR response code in the body.
 */
package obvatia.web;

import static obvatia.bl.TestServer.execute;
import static obvatia.web.XmlServiceCalls.count;
import static obvatia.web.XmlServiceCalls.header;
import static obvatia.web.XmlServiceCalls.webHost;
import static obvatia.web.XmlServiceCalls.xpath;
import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDate;
import obvatia.bl.TestServer;
import obvatia.bl.session.UserSession;
import obvatia.bl.webservice.IWebServiceMgr;
import obvatia.dal.Transaction;
import obvatia.proxy.IAppServerMgr;
import obvatia.proxy.IRemoteBridge;
import obvatia.proxy.RemoteInvocation;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The XML web services as the mobile app reaches them: SOAP messages posted to the web host,
 * which runs them on the application server (licensed for plant 01 without the count-frame
 * modules) through ProcessRequestHelper.
 */
class XMLWebServicesTest {

  /**
   * Fixed once, so the delivery dates seeded in start() and the dates the tests expect are
   * computed from the same day.
   */
  private static final LocalDate TODAY = LocalDate.now();
  private static int rmiPort;
  private static WebHost host;

  @BeforeAll
  static void start() throws Exception {
    // start returns the RMI port, which the web host needs to reach the server and the failure
    // test needs to reach the RemoteBridge registry entry.
    rmiPort = TestServer.start(TestServer.licence());
    execute("insert into CUSTOMER (customer_id, customernumber, name) values (501, 1001, 'City hospital')");
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description) values (601, 501, 1, 'Surgery')");
    execute("insert into DEPARTMENT (department_id, customer_id, departmentnumber, description) values (602, 501, 2, 'Kitchen')");
    // The points are inserted in descending id order. The department test still expects 601 before
    // 602 and 701 before 702, so that order comes from the service, not from insertion.
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description, counted)"
        + " values (703, 602, 1, 'Store', 'N')");
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description, counted)"
        + " values (702, 601, 2, 'Ward B', 'N')");
    // Only 701 is counted ('Y'), which the department answer shows as CPCT 1 against 0 for 702.
    execute("insert into DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description, counted)"
        + " values (701, 601, 1, 'Ward A', 'Y')");
    execute("insert into PRODUCT (product_id) values (801)");
    execute("insert into PRODUCT_DESC (product_id, language_id, description) values (801, 1, 'Sheet')");
    execute("insert into SIZEDEFINITION (sizedefinition_id) values (901)");
    execute("insert into SIZEDEFINITION_DESC (sizedefinition_id, language_id, description) values (901, 1, 'Large')");
    execute("insert into FINISHINGMETHOD (finishingmethod_id) values (951)");
    execute("insert into FINISHINGMETHOD_DESC (finishingmethod_id, language_id, description) values (951, 1, 'Folded')");
    // The values map to the product answer: onsitequantity 40 is O, adjustcircinventory 60 is MQ
    // and freeofchargequantity 5 is AD. The holiday factor 2 must not appear as LO.
    execute("insert into PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id, product_id,"
        + " sizedefinition_id, finishingmethod_id, onsitequantity, adjustcircinventory, freeofchargequantity, holydayusagefactor)"
        + " values (1001, 701, 801, 901, 951, 40, 60, 5, 2)");
    execute("insert into CONTACTPERSON (contactperson_id, customer_id, contactpersonnumber, name) values (1101, 501, 1, 'Ann')");
    execute("insert into CONTACTCATEGORY (contactcategory_id, code, description) values (1201, 'COMPL', 'Complaint')");
    // Yesterday's date is past and must be left out of the delivery-date answer even though it is
    // ordered.
    execute("insert into CUSTOMERDELIVERYDATE (customerdeliverydate_id, customer_id, deliverydate, deadlinetime, ordered)"
        + " values (1301, 501, ?, null, 'Y')", Date.valueOf(TODAY.minusDays(1)));
    execute("insert into CUSTOMERDELIVERYDATE (customerdeliverydate_id, customer_id, deliverydate, deadlinetime, ordered)"
        + " values (1303, 501, ?, null, 'N')", Date.valueOf(TODAY.plusDays(3)));
    // The only date with a deadline: tomorrow, ordered, deadline today at 16:30. Its id 1302 is
    // inserted after 1303, yet the answer lists it first.
    execute("insert into CUSTOMERDELIVERYDATE (customerdeliverydate_id, customer_id, deliverydate, deadlinetime, ordered)"
        + " values (1302, 501, ?, ?, 'Y')", Date.valueOf(TODAY.plusDays(1)),
        Timestamp.valueOf(TODAY.atTime(16, 30)));
    // One open soil count (status 0) with two open lines; the count may only turn to status 1 once
    // both lines are completed.
    execute("insert into SOILCOUNT (soilcount_id, status) values (1401, 0)");
    execute("insert into SOILCOUNTLINE (soilcountline_id, soilcount_id, status) values (1501, 1401, 0)");
    execute("insert into SOILCOUNTLINE (soilcountline_id, soilcount_id, status) values (1502, 1401, 0)");
    // The host is built and started only after the seed rows exist.
    host = webHost(rmiPort);
    host.start();
  }

  @AfterAll
  static void stop() throws Exception {
    // host is still null if start() failed before creating it.
    if (host != null)
      host.stop();
    TestServer.stop();
  }

  /**
   * Opens its own connection on the server's data source and returns the first column of the first
   * row. The assertion fails with the SQL as its message when no row matches.
   */
  private static long queryLong(String sql) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(sql);
        ResultSet rs = stmt.executeQuery()) {
      assertTrue(rs.next(), sql);
      return rs.getLong(1);
    }
  }

  /**
   * Posts a SOAP message to the web host.
   * @return the answer, parsed
   */
  private static Document post(String header, String body, int expectedStatus) throws Exception {
    HttpURLConnection con = XmlServiceCalls.post(host, header, body);
    // XmlServiceCalls.answer checks the status again; both HTTP 200 answers and the 500 fault must
    // be XML.
    assertEquals(expectedStatus, con.getResponseCode());
    assertTrue(con.getContentType().startsWith("text/xml"));
    return XmlServiceCalls.answer(con, expectedStatus);
  }

  private static Document call(String function, String mode, String body) throws Exception {
    // HTTP 200 is expected even for refused requests, because service errors are reported as
    // ResponseCode ERROR inside the body.
    return post(header(function, mode), body, 200);
  }

  @Test
  void contactIsLoggedAndTheCustomersContactsRetrieved() throws Exception {
    Document logged = call("CONTACT", "UPDATE", "<ContactRequest><CustomerNumber>1001</CustomerNumber>"
        + "<DepartmentNumber>1</DepartmentNumber><ContactPersonNumber>1</ContactPersonNumber>"
        + "<ContactCategoryCode>COMPL</ContactCategoryCode><Priority>High</Priority>"
        + "<ContactNotes>Torn sheets</ContactNotes><ShowOnRouteList>true</ShowOnRouteList></ContactRequest>");
    assertEquals("OK", xpath(logged, "//ABSServiceResponse/ResponseCode"));
    // The MessageID is echoed from the header, which builds it as "M-" plus the function.
    assertEquals("M-CONTACT", xpath(logged, "//ABSServiceResponse/MessageID"));
    String callNumber = xpath(logged, "//ContactResponse/ContactCallList/CallNumber");
    assertEquals("New", xpath(logged, "//ContactResponse/ContactCallList/Status"));
    // An UPDATE answers with the new call only, never with the customer's contact list.
    assertEquals(0, count(logged, "//ContactList"));
    // Parsing the call number as a long makes a non-numeric value fail here rather than in the
    // SQL.
    long contactID = queryLong("select contact_id from CONTACT where callnumber = " + Long.parseLong(callNumber));
    // The web service log records the new contact's id as recordid on the OK entry for this
    // function.
    assertEquals(contactID, queryLong("select recordid from WEBSERVICELOG where function = 'CONTACT' and returncode = 'OK'"));

    Document retrieved = call("CONTACT", "RETRIEVE", "<ContactRequest><CustomerNumber>1001</CustomerNumber></ContactRequest>");
    assertEquals("OK", xpath(retrieved, "//ABSServiceResponse/ResponseCode"));
    assertEquals(1, count(retrieved, "//ContactResponse/ContactList"));
    assertEquals(callNumber, xpath(retrieved, "//ContactList/CallNumber"));
    // The creating user is the one named in the header, ADMIN.
    assertEquals("ADMIN", xpath(retrieved, "//ContactList/ContactCreation/CreationUserName"));
    // Only the first ten characters (yyyy-MM-dd) are compared, so any time part of NewDate is
    // ignored.
    assertEquals(TODAY.toString(), xpath(retrieved, "//ContactList/ContactCreation/NewDate").substring(0, 10));
    assertEquals(0, count(retrieved, "//ContactList/ContactFollowUp"));
    assertEquals("1", xpath(retrieved, "//ContactList/ContactPerson/ContactPersonNumber"));
    assertEquals("1001", xpath(retrieved, "//ContactList/CustomerNumber"));
    assertEquals("1", xpath(retrieved, "//ContactList/DepartmentNumber"));
    // "01" is the licensed plant the server was started with.
    assertEquals("01", xpath(retrieved, "//ContactList/BusinessUnitCode"));
    assertEquals("COMPL", xpath(retrieved, "//ContactList/ContactCategoryCode"));
    assertEquals("New", xpath(retrieved, "//ContactList/Status"));
    assertEquals("High", xpath(retrieved, "//ContactList/Priority"));
    assertEquals("Torn sheets", xpath(retrieved, "//ContactList/ContactNotes"));
    assertEquals("true", xpath(retrieved, "//ContactList/ShowOnRouteList"));
  }

  @Test
  void contactOfAnUnknownCustomerIsRefused() throws Exception {
    Document answer = call("CONTACT", "UPDATE", "<ContactRequest><CustomerNumber>999</CustomerNumber></ContactRequest>");
    assertEquals("ERROR", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("ABS001", xpath(answer, "//ABSServiceResponse/Code"));
    assertEquals("The customer does not exist. CustomerNumber = 999", xpath(answer, "//ABSServiceResponse/Message"));
    // On an error the function's response element is still sent, but with no children.
    assertEquals(1, count(answer, "//ContactResponse"), "the empty answer");
    assertEquals(0, count(answer, "//ContactResponse/*"));
  }

  @Test
  void productsOfADistributionPointAreLookedUp() throws Exception {
    Document answer = call("APPCPPRODUCT", "RETRIEVE", "<AppCPProductRequest><CPID>701</CPID></AppCPProductRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals(1, count(answer, "//AppCPProductResponse/PLP"));
    // PID is the product-list row id (1001), not the product id (801). SID and FMID, by contrast,
    // are the size-definition and finishing-method ids.
    assertEquals("1001", xpath(answer, "//PLP/PID"));
    assertEquals("Sheet", xpath(answer, "//PLP/PD"));
    assertEquals("901", xpath(answer, "//PLP/SID"));
    assertEquals("Large", xpath(answer, "//PLP/SD"));
    assertEquals("951", xpath(answer, "//PLP/FMID"));
    assertEquals("Folded", xpath(answer, "//PLP/FMD"));
    assertEquals("40", xpath(answer, "//PLP/O"));
    assertEquals("60", xpath(answer, "//PLP/MQ"));
    assertEquals("5", xpath(answer, "//PLP/AD"));
    // The row's holiday factor is 2, yet no LO element appears.
    assertEquals(0, count(answer, "//PLP/LO"), "the holiday usage factor only for the BDE laundry");
  }

  @Test
  void departmentsWithTheirDistributionPointsAreLookedUp() throws Exception {
    Document answer = call("APPCPDEPARTMENT", "RETRIEVE",
        "<AppCPDepartmentRequest><CNR>1001</CNR><CPID>701</CPID></AppCPDepartmentRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    // Both departments of customer 1001 are listed, not only the one holding point 701.
    assertEquals(2, count(answer, "//AppCPDepartmentResponse/DEP"));
    assertEquals("601", xpath(answer, "//DEP[1]/DEPID"));
    assertEquals("Surgery", xpath(answer, "//DEP[1]/DEPD"));
    assertEquals(2, count(answer, "//DEP[1]/CCP"));
    assertEquals("701", xpath(answer, "//DEP[1]/CCP[1]/CPID"));
    assertEquals("Ward A", xpath(answer, "//DEP[1]/CCP[1]/CPD"));
    assertEquals("1", xpath(answer, "//DEP[1]/CCP[1]/CPCT"));
    assertEquals("0", xpath(answer, "//DEP[1]/CCP[2]/CPCT"));
    // The second department is Kitchen (number 2), whose single point is 703.
    assertEquals("2", xpath(answer, "//DEP[2]/DEPNR"));
    assertEquals("703", xpath(answer, "//DEP[2]/CCP/CPID"));
    // The product list at response level belongs to the requested point 701.
    assertEquals("Sheet", xpath(answer, "//AppCPDepartmentResponse/PLP/PD"));

    Document other = call("APPCPDEPARTMENT", "RETRIEVE",
        "<AppCPDepartmentRequest><CNR>1001</CNR><CPID>999</CPID></AppCPDepartmentRequest>");
    // A point id that does not exist is refused with ABS010.
    assertEquals("ABS010", xpath(other, "//ABSServiceResponse/Code"));
  }

  @Test
  void comingDeliveryDatesOfACustomerAreLookedUp() throws Exception {
    Document answer = call("APPCPCUSTDATE", "RETRIEVE", "<AppCPCustDateRequest><CNR>1001</CNR></AppCPCustDateRequest>");
    assertEquals("OK", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    // Three dates are seeded; the one for yesterday is dropped, leaving tomorrow and three days
    // ahead.
    assertEquals(2, count(answer, "//AppCPCustDateResponse/DL"), "yesterday's date is past");
    assertEquals(TODAY.plusDays(1).toString(), xpath(answer, "//DL[1]/DVDAY/Date"));
    // The delivery day carries only a date; the time of day appears only under DD.
    assertEquals(0, count(answer, "//DL[1]/DVDAY/Time"));
    assertEquals("true", xpath(answer, "//DL[1]/ORD"));
    // DD is the deadline timestamp split into date (today) and time (16:30:00).
    assertEquals(TODAY.toString(), xpath(answer, "//DL[1]/DD/Date"));
    assertEquals("16:30:00", xpath(answer, "//DL[1]/DD/Time"));
    assertEquals(TODAY.plusDays(3).toString(), xpath(answer, "//DL[2]/DVDAY/Date"));
    assertEquals("false", xpath(answer, "//DL[2]/ORD"));
    // The date three days ahead has a null deadline, so it gets no DD element at all.
    assertEquals(0, count(answer, "//DL[2]/DD"));
  }

  @Test
  void soilCountIsCompletedWithItsLastLine() throws Exception {
    Document first = call("COMPLETESOILCOUNT", "UPDATE",
        "<CompleteSoilCountRequest><SoilCountLineID>1501</SoilCountLineID></CompleteSoilCountRequest>");
    assertEquals("OK", xpath(first, "//ABSServiceResponse/ResponseCode"));
    assertEquals(1, queryLong("select status from SOILCOUNTLINE where soilcountline_id = 1501"));
    assertEquals(0, queryLong("select status from SOILCOUNT where soilcount_id = 1401"), "a line is left open");

    Document again = call("COMPLETESOILCOUNT", "UPDATE",
        "<CompleteSoilCountRequest><SoilCountLineID>1501</SoilCountLineID></CompleteSoilCountRequest>");
    // A line already at status 1 cannot be completed again.
    assertEquals("ERROR", xpath(again, "//ABSServiceResponse/ResponseCode"), "the line is completed already");

    call("COMPLETESOILCOUNT", "UPDATE", "<CompleteSoilCountRequest><SoilCountLineID>1502</SoilCountLineID></CompleteSoilCountRequest>");
    assertEquals(1, queryLong("select status from SOILCOUNT where soilcount_id = 1401"));
    // Completing the last line sets the count's status to 1 and also fills its completedate.
    assertEquals(0, queryLong("select count(*) from SOILCOUNT where soilcount_id = 1401 and completedate is null"));
  }

  @Test
  void soilCountLineIsNotCompletedOutsideUpdateMode() throws Exception {
    // Separate rows, so this test does not depend on, or disturb, the soil count completed in the
    // other test.
    execute("insert into SOILCOUNT (soilcount_id, status) values (1402, 0)");
    execute("insert into SOILCOUNTLINE (soilcountline_id, soilcount_id, status) values (1503, 1402, 0)");
    Document answer = call("COMPLETESOILCOUNT", "RETRIEVE",
        "<CompleteSoilCountRequest><SoilCountLineID>1503</SoilCountLineID></CompleteSoilCountRequest>");
    assertEquals("ERROR", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("ABS006", xpath(answer, "//ABSServiceResponse/Code"));
    // ABS006 means nothing was changed: the line keeps status 0. The refusal is still logged with
    // the code at the start of its message.
    assertEquals(0, queryLong("select status from SOILCOUNTLINE where soilcountline_id = 1503"));
    assertEquals(1, queryLong("select count(*) from WEBSERVICELOG where function = 'COMPLETESOILCOUNT'"
        + " and returncode = 'ERROR' and message like 'ABS006%'"));
  }

  @Test
  void unknownFunctionIsAnsweredWithAnError() throws Exception {
    Document answer = call("NOSUCHFUNCTION", "RETRIEVE", "<ContactRequest/>");
    assertEquals(1, count(answer, "//ABSServiceResponse"), "the error is the body; the header stays empty");
    // Unlike the ABSxxx codes, an unknown function is answered with the generic code "Error".
    assertEquals("Error", xpath(answer, "//ABSServiceResponse/Code"));
    assertEquals("Could not find webServiceProcess for function: NOSUCHFUNCTION", xpath(answer, "//ABSServiceResponse/Message"));
  }

  @Test
  void functionOfAnUnlicensedModuleIsRefused() throws Exception {
    // CHECKUSER belongs to a module the test licence lacks, so it is refused even with valid
    // credentials.
    Document answer = call("CHECKUSER", "RETRIEVE",
        "<CheckUserRequest><UserName>ADMIN</UserName><Password>admin</Password></CheckUserRequest>");
    assertEquals("ERROR", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("ABS008", xpath(answer, "//ABSServiceResponse/Code"));
    // The message ends with the plant code and id the licence was checked against.
    assertTrue(xpath(answer, "//ABSServiceResponse/Message").endsWith("code = 01, id = 1"));
    assertEquals(1, count(answer, "//CheckUserResponse"), "the empty answer of the function");
    assertEquals(0, count(answer, "//CheckUserResponse/*"));
  }

  @Test
  void requestThatDoesNotFitItsFunctionIsRefused() throws Exception {
    // The body element belongs to another function than the header names, which is refused with
    // ABS007.
    Document answer = call("CONTACT", "RETRIEVE", "<AppCPProductRequest><CPID>701</CPID></AppCPProductRequest>");
    assertEquals("ERROR", xpath(answer, "//ABSServiceResponse/ResponseCode"));
    assertEquals("ABS007", xpath(answer, "//ABSServiceResponse/Code"));
  }

  @Test
  void failureInTheServiceIsAnsweredWithABS999() throws Throwable {
    // Bypasses the web host and calls the application server over RMI, so that a request the host
    // would not forward can be sent.
    IRemoteBridge bridge = (IRemoteBridge) LocateRegistry.getRegistry("localhost", rmiPort).lookup("RemoteBridge");
    // Logs in the way the web host does, with the header's user, password and workstation;
    // recreate() turns the remote result into the session.
    UserSession session = (UserSession) bridge.invoke(new RemoteInvocation(null, IAppServerMgr.class,
        IAppServerMgr.class.getMethod("loginTransparentUser", String.class, String.class, String.class, String.class,
            boolean.class), new Object[] {"ADMIN", "admin", "WS1", "127.0.0.1", false})).recreate();
    // A null body makes the service fail inside. processRequest still returns an answer, with
    // ABS999 in its first element and null as the second.
    String[] answer = (String[]) bridge.invoke(new RemoteInvocation(session.getSessionUUID(), IWebServiceMgr.class,
        IWebServiceMgr.class.getMethod("processRequest", String.class, String.class),
        new Object[] {header("CONTACT", "RETRIEVE"), null})).recreate();
    assertTrue(answer[0].contains("<Code>ABS999</Code>"), answer[0]);
    assertNull(answer[1]);
  }

  @Test
  void callerWhoCannotLogInGetsAFault() throws Exception {
    // Only the password in the header is changed, so the request is otherwise identical to a valid
    // CONTACT retrieve.
    Document answer = post(header("CONTACT", "RETRIEVE").replace("<Password>admin</Password>", "<Password>wrong</Password>"),
        "<ContactRequest><CustomerNumber>1001</CustomerNumber></ContactRequest>", 500);
    // A refused login is the one case answered as a SOAP fault with HTTP 500, blamed on the
    // client.
    assertEquals("soap:Client", xpath(answer, "//faultcode"));
    assertTrue(xpath(answer, "//faultstring").startsWith("Login refused"));
  }
}
