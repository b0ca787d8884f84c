package obvatia.forms.applicationaccess;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.PlantInfo;
import obvatia.bl.TestServer;
import obvatia.license.LicInfo;
import obvatia.models.applicationaccess.EmailSettingTableModel;
import obvatia.models.applicationaccess.SystemUserTableModel;
import obvatia.proxy.ProxyAppServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The application access screens with a licence that holds none of the modules they show more
 * with: those columns and document types are left out.
 */
class ApplicationAccessWithoutModulesTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    LicInfo licence = new LicInfo("OBV", "EN", 5, 5, false);
    PlantInfo plant = new PlantInfo(1L, "01");
    plant.getModules().put("INVOICELINETAX", null);
    licence.getPlants().add(plant);
    int port = TestServer.start(licence);
    proxy = ProxyAppServer.getInstance();
    proxy.connect("localhost", port);
    proxy.login("ADMIN", "admin", "WS1");
  }

  @AfterAll
  static void stop() {
    proxy.logout();
    TestServer.stop();
  }

  @Test
  void unlicensedModulesHideTheirColumnsAndDocumentTypes() {
    SystemUserTableModel users = new SystemUserTableModel();
    assertFalse(users.isColumnSuposeToShow(20), "no CREDITCARDINTERFACE, no credit card column");
    assertTrue(users.isColumnSuposeToShow(0));
    EmailSettingTableModel.DocumentTypeRBBtnGroup types = new EmailSettingTableModel.DocumentTypeRBBtnGroup();
    assertEquals(8, types.getOptionCount(), "only the 8 fixed types");
    assertNull(types.getText(31), "no MYUNIFORMASSISTANT, no welcome e-mail");
  }
}
