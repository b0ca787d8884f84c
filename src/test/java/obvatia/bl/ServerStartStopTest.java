/*
 * Runs the application server in this JVM through TestServer and checks its life cycle from
 * outside. An unlicensed start publishes an IRemoteBridge in the RMI registry on the returned
 * port. A stop leaves ServerMgr stopped, AppServer without an instance and the registry
 * unreachable. A second test records Main's log4j messages during one start, to count how often
 * the Spring context is built.
 */
package obvatia.bl;

import static org.junit.jupiter.api.Assertions.*;

import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import obvatia.bl.session.AppServer;
import obvatia.proxy.IRemoteBridge;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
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

  @Test
  void aStartMakesOneSpringContext() throws Exception {
    // Closes any context an earlier test built, so the start below has to build one and log its
    // message.
    Main.closeContext();
    List<String> messages = new ArrayList<>();
    AppenderSkeleton recorder = new AppenderSkeleton() {
      protected void append(LoggingEvent e) { messages.add(String.valueOf(e.getMessage())); }
      public void close() { }
      public boolean requiresLayout() { return false; }
    };
    Logger.getLogger(Main.class).addAppender(recorder);
    try {
      TestServer.start(null);
    } finally {
      Logger.getLogger(Main.class).removeAppender(recorder);
      TestServer.stop();
    }
    assertEquals(1, Collections.frequency(messages, "Spring context started"));
  }
}
