/*
 * Starts one test server for the whole class from a licence that grants INVOICELINETAX with value
 * 3 and an UNDERUSE module dated yesterday. It then checks the AppServer singleton against that
 * licence and the fresh database: settings and their cache, a setting used as a counter, modules
 * per plant, version checks and the server's own registration row. All tests share one server and
 * database, so a change one test makes stays for the tests after it.
 */
package obvatia.bl.session;

import static obvatia.bl.TestServer.execute;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.time.LocalDate;
import obvatia.bl.PlantInfo;
import obvatia.bl.TestServer;
import obvatia.bl.VersionDto;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.JarNotFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The application server as ServerMgr starts it, behind the licence check, on a new database.
 */
class AppServerTest {

  private static final Plant PLANT = new Plant(1L);

  @BeforeAll
  static void start() throws Exception {
    LicInfo licence = TestServer.licence("INVOICELINETAX");
    PlantInfo plant = licence.getPlants().get(0);
    // Dated yesterday, so the module test expects UNDERUSE to count as expired; the licence has to
    // be changed before TestServer.start receives it.
    plant.getModules().put("UNDERUSE", Date.valueOf(LocalDate.now().minusDays(1)));
    plant.getModuleValues().put("INVOICELINETAX", "3");
    TestServer.start(licence);
  }

  @AfterAll
  static void stop() {
    TestServer.stop();
  }

  @Test
  void settingsAreLoadedAtStartAndRefreshedWithTheCache() throws Exception {
    AppServer as = AppServer.getInstance();
    assertEquals("EU", as.getStringSettingValue(PLANT, "TAXDEFINITION"));
    assertFalse(as.getBooleanSettingValue(PLANT, "SETTLEMENTACTIVE"));
    assertNull(as.getSettingValue(PLANT, "NOSUCHSETTING"));
    assertEquals("ADMIN", as.getSysUserName(as.getServerSession().getSysUserProfile().getID()));

    // The update goes straight to the table, and the next assertion shows the server keeps
    // answering from its cache until updateServerCache reloads it.
    execute("update SYSTEMSETTING set settingvalue = ? where plant_id = 1 and name = ?", "US", "TAXDEFINITION");
    assertEquals("EU", as.getStringSettingValue(PLANT, "TAXDEFINITION"), "cached until the refresh");
    TestServer.updateServerCache();
    assertEquals("US", as.getStringSettingValue(PLANT, "TAXDEFINITION"));
  }

  @Test
  void settingUsedAsSequenceCountsUpToItsMaximum() throws Exception {
    // Value 41 with a maximum of 42 leaves room for one more number: the first getSSNextVal
    // returns 42, and the second, past the maximum, throws.
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, maxvalue, usedasdefault)"
        + " values (?, 1, ?, ?, 'I', ?, 'Y')", 900, "NEXTINVOICENUMBER", "41", 42);
    AppServer as = AppServer.getInstance();
    // The counter is read inside a nested session on the server session; the finally ends it even
    // when an assertion fails.
    AppServer.startNestedSession(as.getServerSession());
    try {
      assertEquals(42L, as.getSSNextVal(PLANT, "NEXTINVOICENUMBER", java.util.Locale.ENGLISH));
      assertThrows(ServerArchipelException.class,
          () -> as.getSSNextVal(PLANT, "NEXTINVOICENUMBER", java.util.Locale.ENGLISH));
    } finally {
      AppServer.endNestedSession();
    }
  }

  @Test
  void modulesAreAnsweredFromTheLicence() {
    AppServer as = AppServer.getInstance();
    // Plant codes are strings: "01" is the licensed plant and "02" is not in the licence, so every
    // module there answers false.
    assertTrue(as.hasModuleForPlant("01", "INVOICELINETAX"));
    assertFalse(as.hasModuleForPlant("01", "UNDERUSE"), "expired");
    assertFalse(as.hasModuleForPlant("01", "CONTRACTPO"), "not licensed");
    assertFalse(as.hasModuleForPlant("02", "INVOICELINETAX"), "plant not licensed");
    assertEquals("3", as.getModuleValueForPlant("01", "INVOICELINETAX"));
  }

  @Test
  void versionsAreCheckedAgainstTheDatabase() throws Exception {
    AppServer as = AppServer.getInstance();
    assertTrue(as.getServerVer().isVersionCompatibleTo(as.getDatabaseVer()));
    assertTrue(new VersionDto("5.10.2", null).isVersionCompatibleTo(new VersionDto("5.10.7.1", null)));
    assertFalse(new VersionDto("5.10.2", null).isVersionCompatibleTo(new VersionDto("5.11.0", null)));
    // the GUI layout library that the check asks for first is not on this class path
    assertThrows(JarNotFoundException.class, () -> as.checkVersion(false));
  }

  @Test
  void applicationServerIsRegisteredOnce() throws Exception {
    AppServer as = AppServer.getInstance();
    ApplicationServer registered = as.getRegisteredDBObject();
    assertTrue(registered.getID() > 0);
    assertEquals("LOCALHOST", registered.getServerName());
    // Registering again under a name with a port suffix keeps the ID of the row registered at
    // start instead of adding a second row.
    as.registerApplicationServerNew("LOCALHOST:1");
    assertEquals(registered.getID(), as.getRegisteredDBObject().getID(), "the existing row is reused");
  }
}
