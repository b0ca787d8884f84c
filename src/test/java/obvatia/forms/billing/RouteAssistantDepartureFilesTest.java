/*
 * Checks the three Route Assistant departure exports of the billing manager for one of today's
 * route controls. A reason code flagged for handheld export is inserted once the server is up and
 * before login. The test then picks route control 2601 from plant 1's route status control list
 * for today. It checks that the adjustment reasons name the new code, that the configuration holds
 * the driver's name, and that the route files include the route's XML.
 */
package obvatia.forms.billing;

import static obvatia.bl.TestServer.execute;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import obvatia.bl.TestServer;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The departure files of the Route Assistant handheld that the client writes for today's route
 * control 2601 (route 26, driven by employee 32 of the seed): the adjustment reasons, the
 * configuration and the route's files, as the server makes them for the RouteAssistant screen.
 */
class RouteAssistantDepartureFilesTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    int port = TestServer.start(TestServer.licence());
    // The 'Y' in exporttohandheld makes this code part of the adjustment reasons export, which
    // must then contain LOST.
    execute("INSERT INTO REASONCODE (reasoncode_id, code, description, invoiceadjustment, exporttohandheld) VALUES (2122, 'LOST', 'Lost',"
        + " 2, 'Y')");
    proxy = TestServer.login(port);
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void theConfigurationAdjustmentReasonsAndRouteFilesOfTodaysRoute() throws Exception {
    IBillingMgr billing = proxy.getBillingMgr();
    // The route control is taken from the list the route status control screen uses for plant 1
    // and today's date; get() throws if 2601 is not scheduled today, failing the test before any
    // export.
    RouteControl routeControl = billing.getRouteControlsForRouteStatusControl(1L, new java.sql.Date(System.currentTimeMillis())).stream()
        .filter(rc -> rc.getID() == 2601L).findFirst().get();
    Plant plant = (Plant) proxy.getPlantMgr().genericLoad(1L, Plant.class);
    Language english = new Language(1L);

    assertTrue(billing.exportAdjReasonsXML(null, english, plant).contains("LOST"));
    String config = billing.exportConfigXML(null, plant, routeControl.getDriver(), routeControl);
    assertTrue(config.contains("Config") && config.contains("<RouteManName>Sam Driver</RouteManName>"), config);
    ArrayList files = billing.exportRouteControlXML(null, routeControl, true, plant, english);
    // The export list holds each file name followed by its contents, so indexOf finds the name
    // built from route 26 and the driving date as yyyyMMdd, and the next element is that file's
    // XML.
    int route = files.indexOf("Route_26_" + new java.text.SimpleDateFormat("yyyyMMdd").format(routeControl.getDrivingDate()) + ".xml");
    // The message prints the whole list, so a wrong name shows which files were written.
    assertTrue(route >= 0, String.valueOf(files));
    assertTrue(((String) files.get(route + 1)).contains("<ID>2601</ID>"));
  }
}
