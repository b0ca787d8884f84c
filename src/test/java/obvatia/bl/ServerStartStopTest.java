package obvatia.bl;

import static org.junit.jupiter.api.Assertions.*;

import java.rmi.registry.LocateRegistry;
import obvatia.bl.session.AppServer;
import obvatia.proxy.IRemoteBridge;
import org.junit.jupiter.api.Test;

/**
 * The server starts on a new database, unlicensed, answers in its RMI registry, and stops.
 */
class ServerStartStopTest {

  @Test
  void serverStartsAndStops() throws Exception {
    int port = TestServer.start(null);
    try {
      Object bridge = LocateRegistry.getRegistry("localhost", port).lookup("RemoteBridge");
      assertTrue(bridge instanceof IRemoteBridge);
      assertFalse(ServerMgr.getInstance().hasConnectedUsers());
    } finally {
      TestServer.stop();
    }
    assertEquals(ServerMgr.STATE_STOPPED, ServerMgr.getInstance().getServerState());
    assertThrows(NullPointerException.class, AppServer::getInstance);
    assertThrows(java.rmi.RemoteException.class,
        () -> LocateRegistry.getRegistry("localhost", port).lookup("RemoteBridge"));
  }
}
