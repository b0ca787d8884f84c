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
    settings.reload();
    assertTrue(settings.hasINTERNALCALC());
    // the seeded plant has the settings that the screens read whether they are used as default
    assertFalse(settings.isFixedOUTOFCIRCACTION());
    assertFalse(settings.isFixedDEFAULTWORKORDERDELFROM());
    assertTrue(settings.isDefaultALLOWREPLACEFREEINVENTORY());
    assertFalse(settings.hasRESIDUALVALUEHISTORY());
    // the combined flag needs the database setting as well as the module
    assertFalse(settings.hasINTERNALCALCAndOverallUniqueID());
  }
}
