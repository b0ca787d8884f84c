package obvatia.web;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryLong;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;
import obvatia.bl.PlantInfo;
import obvatia.bl.TestServer;
import obvatia.license.LicInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The Route Assistant handheld RA21 of plant 01, whose employee drives today's route control 2601 of
 * route 26 (stop 2601 at customer 2601), downloads its route data from the web host and uploads
 * what it did on that route, as the handheld does.
 */
class RouteAssistantServicesTest {

  private static WebHost host;

  @BeforeAll
  static void start() throws Exception {
    LicInfo licence = new LicInfo("OBV", "EN", 5, 5, false);
    licence.getPlants().add(new PlantInfo(1L, "01"));
    int rmiPort = TestServer.start(licence);
    execute("insert into MOBILEDEVICE (mobiledevice_id, plant_id, code, routeassistant) values (2122, 1, 'RA21', 'Y')");
    execute("insert into EMPLOYEE (employee_id, employeenumber, name, mobiledevice_id, plant_id) values (2122, 22, 'Rita Driver', 2122, 1)");
    execute("insert into SYSTEMUSER (systemuser_id, name, fullname, password, active, sysadmin, singletask, language_id, employee_id)"
        + " values (2122, 'RITA', 'Rita Driver', 'x', 'Y', 'N', 'N', 1, 2122)");
    execute("update ROUTECONTROL set driversystemuser_id = 2122 where routecontrol_id = 2601");
    execute("update PLANT set country_id = 1 where plant_id = 1");
    Properties settings = new Properties();
    settings.setProperty("http.port", "0");
    settings.setProperty("appserver.port", String.valueOf(rmiPort));
    host = new WebHost(settings);
    host.start();
  }

  @AfterAll
  static void stop() throws Exception {
    if (host != null)
      host.stop();
    TestServer.stop();
  }

  private static Document call(String function, String body) throws Exception {
    HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + host.getPort() + XMLWebServiceServlet.PATH)
        .openConnection();
    con.setRequestMethod("POST");
    con.setDoOutput(true);
    con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
    try (OutputStream out = con.getOutputStream()) {
      out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><ABSServiceHeader>"
          + "<MessageID>M-" + function + "</MessageID><Function>" + function + "</Function><Mode>UPDATE</Mode>"
          + "<User>ADMIN</User><Password>admin</Password><Workstation>WS1</Workstation></ABSServiceHeader></soap:Header>"
          + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }
    assertEquals(200, con.getResponseCode());
    try (InputStream in = con.getInputStream()) {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(in.readAllBytes()));
    }
  }

  private static String xpath(Document doc, String expression) throws Exception {
    return XPathFactory.newInstance().newXPath().evaluate(expression, doc);
  }

  @Test
  void theHandheldDownloadsItsRouteAndItsUploadOfThatRouteIsStored() throws Exception {
    Document download = call("PDAROUTEDATAUSDOWNLOAD", "<PDARouteDataUSDownloadRequest><PlantCode>01</PlantCode>"
        + "<PDACode>RA21</PDACode><VersionPDA>11.00</VersionPDA></PDARouteDataUSDownloadRequest>");
    assertEquals("OK", xpath(download, "//ABSServiceResponse/ResponseCode"));
    String route = xpath(download, "//PDARouteDataUSDownloadResponse/Data[@Name='routeXML']");
    assertTrue(route.contains("<ID>2601</ID>"), route);
    assertEquals(1, queryLong("select pocketpcstatus from ROUTECONTROL where routecontrol_id = 2601"));

    String routes = "<Routes><Route><ID>2601</ID><StartTime>07:00</StartTime><EndTime>15:30</EndTime><StartMileage>1200</StartMileage>"
        + "<EndMileage>1286</EndMileage><Stops><Stop><StopID>2601</StopID><CustID>2601</CustID><ArrivalTime>08:00</ArrivalTime>"
        + "<DepartureTime>08:20</DepartureTime><TravelMinutes>35</TravelMinutes><VisitMinutes>20</VisitMinutes></Stop></Stops>"
        + "</Route></Routes>";
    Document upload = call("PDAROUTEDATAUSUPLOAD", "<PDARouteDataUSUploadRequest><PDARouteDataUSUpload><PlantCode>01</PlantCode>"
        + "<PDACode>RA21</PDACode><VersionPDA>11.00</VersionPDA><Routes>" + routes.replace("<", "&lt;").replace(">", "&gt;")
        + "</Routes><AllInvoices/><ContactCalls/><Signatures/><SafetyChecks/><AllGarmentFlags/><AllGarmentsToReplace/>"
        + "<AllInventoryTransactions/><AllInventoryContractTransactions/>"
        + "<ConfigXML>&lt;Config&gt;&lt;FileVersion&gt;11.00&lt;/FileVersion&gt;&lt;/Config&gt;</ConfigXML>"
        + "</PDARouteDataUSUpload></PDARouteDataUSUploadRequest>");
    assertEquals("OK", xpath(upload, "//ABSServiceResponse/ResponseCode"), xpath(upload, "//ABSServiceResponse/Message"));
    assertEquals(1, queryLong("select count(*) from ROUTECONTROL where routecontrol_id = 2601 and pocketpcstatus = 2"
        + " and startmileage = 1200 and endmileage = 1286"));
    assertEquals(1, queryLong("select count(*) from STOP where stop_id = 2601 and travelminutes = 35 and visitminutes = 20"));
  }
}
