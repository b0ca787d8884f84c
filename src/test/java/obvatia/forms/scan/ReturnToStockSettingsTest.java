package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.PlantInfo;
import obvatia.bl.TestServer;
import obvatia.license.LicInfo;
import obvatia.proxy.ProxyAppServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The return-to-stock screens read the modules, settings and user of the logged-in client once.
 */
class ReturnToStockSettingsTest {

  @BeforeAll
  static void start() throws Exception {
    LicInfo licence = new LicInfo("OBV", "EN", 5, 5, false);
    PlantInfo plant = new PlantInfo(1L, "01");
    plant.getModules().put("INTERNALCALC", null);
    licence.getPlants().add(plant);
    int port = TestServer.start(licence);
    ProxyAppServer.getInstance().connect("localhost", port);
    ProxyAppServer.getInstance().login("ADMIN", "admin", "WS1");
  }

  @AfterAll
  static void stop() {
    ProxyAppServer.getInstance().logout();
    TestServer.stop();
  }

  @Test
  void settingsOfTheLoggedInClientAreRead() {
    ReturnToStockSettings settings = ReturnToStockSettings.getInstance();
    assertTrue(settings.hasINTERNALCALC());
    assertFalse(settings.hasRESIDUALVALUEHISTORY());
    // the combined flag needs the database setting as well as the module
    assertFalse(settings.hasINTERNALCALCAndOverallUniqueID());
  }
}
