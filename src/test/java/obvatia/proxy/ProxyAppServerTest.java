/*
 * Starts a server licensed with the module INVOICELINETAX once for the class and connects the
 * client proxy to it on localhost, at the port the start returned. Tests log in through the proxy
 * and check both the client side and ServerMgr. ServerMgr runs in the same JVM here, so its
 * connected-users state can be read directly. Each test ends with no user logged in, which the
 * final check of the wrong-password test depends on.
 */
package obvatia.proxy;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.ServerMgr;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.UserDisconnectedException;
import obvatia.bl.session.UserSession;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client logs in to the server and calls its managers, over RMI on this machine.
 */
class ProxyAppServerTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    int port = TestServer.start(TestServer.licence("INVOICELINETAX"));
    proxy = ProxyAppServer.getInstance();
    // The proxy must be connected before any login; all tests share this one connection.
    proxy.connect("localhost", port);
  }

  @AfterAll
  static void stop() {
    TestServer.stop();
  }

  @Test
  void userLogsInCallsManagersAndLogsOut() throws Exception {
    UserSession session = proxy.login("admin", "admin", "WS1");
    assertNotNull(session.getSessionUUID());
    // The user logged in as "admin" but the profile name reads "ADMIN".
    assertEquals("ADMIN", proxy.getSysUserProfile().getName());
    assertTrue(ServerMgr.getInstance().hasConnectedUsers());

    // a manager call reaches its bean on the server in the user's session
    SysUserProfile user = proxy.getApplicationAccessMgr().genericLoad(proxy.getCurrentSysUserID(), SysUserProfile.class);
    assertEquals("ADMIN", user.getName());
    assertTrue(proxy.hasModule("INVOICELINETAX"));
    assertFalse(proxy.hasModule("CONTRACTPO"));
    assertEquals("EU", proxy.getStringSettingValue("TAXDEFINITION"));

    // a server error comes back as the exception the client handles
    assertThrows(NoDataFoundException.class, () -> proxy.getApplicationAccessMgr().genericLoad(99999L, SysUserProfile.class));

    // After logout the server has no connected users, and the client refuses further manager calls
    // with UserDisconnectedException.
    proxy.logout();
    assertFalse(ServerMgr.getInstance().hasConnectedUsers());
    assertThrows(UserDisconnectedException.class, () -> proxy.getApplicationAccessMgr().genericLoad(1L, SysUserProfile.class));
  }

  @Test
  void aLoginBeyondTheLicencesConnectionsIsRefusedWithItsText() {
    // put returns the previous licence stored under "test". The replacement is an entry under
    // which this login goes past the allowed connections.
    LicInfo licence = ServerMgr.getInstance().getLicInfo().put("test", new LicInfo("OBV", "EN", 0, 0, false));
    try {
      ServerArchipelException ex = assertThrows(ServerArchipelException.class, () -> proxy.login("ADMIN", "admin", "WS1"));
      assertTrue(ex.getMessage().startsWith("The maximum number of connections"), ex.getMessage());
    } finally {
      // The previous licence entry is put back even if the assertions fail, so the other tests can
      // still log in.
      ServerMgr.getInstance().getLicInfo().put("test", licence);
    }
  }

  @Test
  void wrongPasswordAndUnknownUserAreRefused() {
    assertThrows(ServerArchipelException.class, () -> proxy.login("ADMIN", "wrong", "WS1"));
    assertThrows(ServerArchipelException.class, () -> proxy.login("NOBODY", "admin", "WS1"));
    // Neither refused login leaves a session on the server.
    assertFalse(ServerMgr.getInstance().hasConnectedUsers());
  }
}
