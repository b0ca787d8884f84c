/*
 * Tests a route assistant hand-held's round trip through the web host: downloading its route data,
 * then uploading what it did on that route. The setup adds device RA21 of plant 1, the employee
 * and system user tied to it, makes that user the driver of route control 2601 and adds two
 * contact persons to customer 2601, then starts the host on the server's RMI port. The single test
 * checks the download's route XML and the status it leaves, then uploads times and mileage and
 * checks that they are stored with the next status.
 */
package obvatia.web;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryLong;
import static obvatia.web.XmlServiceCalls.webHost;
import static obvatia.web.XmlServiceCalls.xpath;
import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.TestServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The Route Assistant handheld RA21 of plant 01, whose employee drives today's route control 2601 of
 * route 26 (stop 2601 at customer 2601, with its buyer and its housekeeper as contact persons),
 * downloads its route data from the web host and uploads what it did on that route, as the handheld
 * does.
 */
class RouteAssistantServicesTest {

  private static WebHost host;

  @BeforeAll
  static void start() throws Exception {
    int rmiPort = TestServer.start(TestServer.licence());
    // The device is flagged as a route assistant; the download request names it by its code RA21.
    execute("insert into MOBILEDEVICE (mobiledevice_id, plant_id, code, routeassistant) values (2122, 1, 'RA21', 'Y')");
    // The employee is tied to the device, and the system user below to the employee.
    execute("insert into EMPLOYEE (employee_id, employeenumber, name, mobiledevice_id, plant_id) values (2122, 22, 'Rita Driver', 2122, 1)");
    execute("insert into SYSTEMUSER (systemuser_id, name, fullname, password, active, sysadmin, singletask, language_id, employee_id)"
        + " values (2122, 'RITA', 'Rita Driver', 'x', 'Y', 'N', 'N', 1, 2122)");
    // Makes that user the driver of route control 2601, so the route is expected in the download
    // for RA21.
    execute("update ROUTECONTROL set driversystemuser_id = 2122 where routecontrol_id = 2601");
    execute("update PLANT set country_id = 1 where plant_id = 1");
    // The two contact functions, 3201 and 3202, are expected to appear in the download as
    // Purchasing and Housekeeping.
    execute("insert into CONTACTPERSON (contactperson_id, customer_id, contactpersonnumber, name, contactpersonfunction_id)"
        + " values (2121, 2601, 1, 'Ann Buyer', 3201)");
    execute("insert into CONTACTPERSON (contactperson_id, customer_id, contactpersonnumber, name, contactpersonfunction_id)"
        + " values (2122, 2601, 2, 'Bob Keeper', 3202)");
    host = webHost(rmiPort);
    host.start();
  }

  @AfterAll
  static void stop() throws Exception {
    if (host != null)
      host.stop();
    TestServer.stop();
  }

  /**
   * Both the download and the upload are posted in UPDATE mode.
   */
  private static Document call(String function, String body) throws Exception {
    return XmlServiceCalls.call(host, function, "UPDATE", body);
  }

  @Test
  void theHandheldDownloadsItsRouteAndItsUploadOfThatRouteIsStored() throws Exception {
    // Identifies the hand-held by plant code 01, device code RA21 and the version it runs.
    Document download = call("PDAROUTEDATAUSDOWNLOAD", "<PDARouteDataUSDownloadRequest><PlantCode>01</PlantCode>"
        + "<PDACode>RA21</PDACode><VersionPDA>11.00</VersionPDA></PDARouteDataUSDownloadRequest>");
    assertEquals("OK", xpath(download, "//ABSServiceResponse/ResponseCode"));
    // The route data comes as one XML string in the Data element named routeXML, so it is checked
    // by substring.
    String route = xpath(download, "//PDARouteDataUSDownloadResponse/Data[@Name='routeXML']");
    assertTrue(route.contains("<ID>2601</ID>"), route);
    assertTrue(route.contains("<Name>Ann Buyer</Name>") && route.contains("<Function>Purchasing</Function>")
        && route.contains("<Name>Bob Keeper</Name>") && route.contains("<Function>Housekeeping</Function>"), route);
    // The download marks the route control with status 1.
    assertEquals(1, queryLong("select pocketpcstatus from ROUTECONTROL where routecontrol_id = 2601"));

    // Times and mileage of the route and its one stop, which the upload is expected to store.
    String routes = "<Routes><Route><ID>2601</ID><StartTime>07:00</StartTime><EndTime>15:30</EndTime><StartMileage>1200</StartMileage>"
        + "<EndMileage>1286</EndMileage><Stops><Stop><StopID>2601</StopID><CustID>2601</CustID><ArrivalTime>08:00</ArrivalTime>"
        + "<DepartureTime>08:20</DepartureTime><TravelMinutes>35</TravelMinutes><VisitMinutes>20</VisitMinutes></Stop></Stops>"
        + "</Route></Routes>";
    // The route XML and the config XML are escaped so they travel as text inside their elements;
    // the other sections are sent empty.
    Document upload = call("PDAROUTEDATAUSUPLOAD", "<PDARouteDataUSUploadRequest><PDARouteDataUSUpload><PlantCode>01</PlantCode>"
        + "<PDACode>RA21</PDACode><VersionPDA>11.00</VersionPDA><Routes>" + routes.replace("<", "&lt;").replace(">", "&gt;")
        + "</Routes><AllInvoices/><ContactCalls/><Signatures/><SafetyChecks/><AllGarmentFlags/><AllGarmentsToReplace/>"
        + "<AllInventoryTransactions/><AllInventoryContractTransactions/>"
        + "<ConfigXML>&lt;Config&gt;&lt;FileVersion&gt;11.00&lt;/FileVersion&gt;&lt;/Config&gt;</ConfigXML>"
        + "</PDARouteDataUSUpload></PDARouteDataUSUploadRequest>");
    // The service's message is shown when the answer is not OK.
    assertEquals("OK", xpath(upload, "//ABSServiceResponse/ResponseCode"), xpath(upload, "//ABSServiceResponse/Message"));
    // After the upload the status is 2 and the start and end mileage are stored.
    assertEquals(1, queryLong("select count(*) from ROUTECONTROL where routecontrol_id = 2601 and pocketpcstatus = 2"
        + " and startmileage = 1200 and endmileage = 1286"));
    assertEquals(1, queryLong("select count(*) from STOP where stop_id = 2601 and travelminutes = 35 and visitminutes = 20"));
  }
}
