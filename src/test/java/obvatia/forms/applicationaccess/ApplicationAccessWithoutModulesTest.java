package obvatia.forms.applicationaccess;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.TestServer;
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
    proxy = TestServer.startAndLogin("INVOICELINETAX");
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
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
