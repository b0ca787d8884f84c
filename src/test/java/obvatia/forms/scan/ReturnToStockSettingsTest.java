package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.TestServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The return-to-stock screens read the modules, settings and user of the logged-in client once.
 */
class ReturnToStockSettingsTest {

  @BeforeAll
  static void start() throws Exception {
    TestServer.startAndLogin("INTERNALCALC");
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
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
