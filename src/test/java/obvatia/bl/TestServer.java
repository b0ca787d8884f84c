package obvatia.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import obvatia.bl.session.AppServer;
import obvatia.dal.Transaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;
import obvatia.proxy.ProxyAppServer;

/**
 * Test helper: starts the application server in this JVM on a new H2 database made from the
 * shipped create script, in a temporary working folder, with a licence that the test builds.
 */
public final class TestServer {

  private static final Path SHIPPED_HOME = Paths.get("003_obvatia", "server").toAbsolutePath();
  /** The stand-in Oracle home whose sqlplus runs the database tool's scripts on H2. */
  private static final Path ORACLE_HOME = Paths.get("stubs", "oraclehome").toAbsolutePath();
  private static String originalUserDir;

  private TestServer() {
  }

  /**
   * @param licence the licence the test hands to ServerMgr before the start, or null to start
   *                unlicensed
   * @return the RMI port the server listens on
   */
  public static synchronized int start(LicInfo licence) throws IOException {
    Path home = Files.createTempDirectory("obvatia-server");
    Path createDb = home.resolve("sql").resolve("CreateDB");
    Files.createDirectories(createDb);
    try (Stream<Path> scripts = Files.list(SHIPPED_HOME.resolve("sql").resolve("CreateDB"))) {
      for (Path script : (Iterable<Path>) scripts::iterator)
        Files.copy(script, createDb.resolve(script.getFileName()), StandardCopyOption.REPLACE_EXISTING);
    }
    int port = fixedPort == 0 ? freePort() : fixedPort;
    Files.writeString(home.resolve(IServerMgr.PROPERTIES_FILENAME),
        "db.url=jdbc:h2:" + home.resolve("data").resolve("obvatia").toString().replace('\\', '/') + ";MODE=Oracle;AUTO_SERVER=TRUE;NON_KEYWORDS=YEAR\n"
            + "db.user=obvatia\ndb.password=obvatia\nserver.host=localhost\nserver.port=" + port + "\n"
            + "OracleHome=" + ORACLE_HOME.toString().replace('\\', '/') + "\n");
    if (originalUserDir == null)
      originalUserDir = System.getProperty("user.dir");
    System.setProperty("user.dir", home.toString());
    ServerMgr.getInstance().getLicInfo().clear();
    if (licence != null)
      ServerMgr.getInstance().getLicInfo().put("test", licence);
    ServerMgr.getInstance().startServer();
    assertEquals(ServerMgr.STATE_STARTED, ServerMgr.getInstance().getServerState(), "server started");
    return port;
  }

  /**
   * @param modules the licensed modules, each without an expiry date
   * @return a licence for 5 users of plant 01 with these modules
   */
  public static LicInfo licence(String... modules) {
    LicInfo licence = new LicInfo("OBV", "EN", 5, 5, false);
    PlantInfo plant = new PlantInfo(1L, "01");
    for (String module : modules)
      plant.getModules().put(module, null);
    licence.getPlants().add(plant);
    return licence;
  }

  /**
   * Connects the client's ProxyAppServer to the server on this port and logs the administrator in
   * at workstation WS1.
   * @return the logged-in proxy
   */
  public static ProxyAppServer login(int port) throws Exception {
    ProxyAppServer proxy = ProxyAppServer.getInstance();
    proxy.connect("localhost", port);
    proxy.login("ADMIN", "admin", "WS1");
    return proxy;
  }

  /**
   * Starts the server with the {@link #licence(String...) licence} of plant 01 with these modules
   * and logs the administrator in at workstation WS1.
   * @return the logged-in proxy
   */
  public static ProxyAppServer startAndLogin(String... modules) throws Exception {
    return login(start(licence(modules)));
  }

  /**
   * Logs the client out and stops the server.
   */
  public static void logoutAndStop() {
    ProxyAppServer.getInstance().logout();
    stop();
  }

  /**
   * Starts the server for a try by hand, licensed for plant 01 with the modules named in the
   * arguments after the port (default port 1099), and keeps it running until the process ends.
   */
  public static void main(String[] args) throws Exception {
    LicInfo licence = new LicInfo("OBV", "EN", 10, 10, false);
    obvatia.bl.PlantInfo plant = new obvatia.bl.PlantInfo(1L, "01");
    for (int i = 1; i < args.length; i++)
      plant.getModules().put(args[i], null);
    licence.getPlants().add(plant);
    fixedPort = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
    start(licence);
    Runtime.getRuntime().addShutdownHook(new Thread(TestServer::stop));
  }

  private static int fixedPort = 0;

  public static synchronized void stop() {
    ServerMgr.getInstance().stopServer();
    ServerMgr.getInstance().getLicInfo().clear();
    if (originalUserDir != null)
      System.setProperty("user.dir", originalUserDir);
  }

  /**
   * @return a TCP port that is free now
   */
  public static int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /**
   * Has the running server read its cached data, such as the system settings, again from the
   * database, in a nested server session.
   */
  public static void updateServerCache() throws ServerArchipelException {
    AppServer.startNestedSession(AppServer.getInstance().getServerSession());
    try {
      AppServer.getInstance().updateServerCache();
    } finally {
      AppServer.endNestedSession();
    }
  }

  /**
   * Runs an insert, update or delete with its values against the running server's database and
   * commits it.
   */
  public static void execute(String sql, Object... values) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++)
        stmt.setObject(i + 1, values[i]);
      stmt.executeUpdate();
      con.commit();
    }
  }

  /**
   * @return the first column of the query's rows, read from the running server's database
   */
  public static List<String> queryStrings(String sql, Object... values) throws Exception {
    List<String> rows = new ArrayList<>();
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++)
        stmt.setObject(i + 1, values[i]);
      try (ResultSet rs = stmt.executeQuery()) {
        while (rs.next())
          rows.add(rs.getString(1));
      }
    }
    return rows;
  }

  /**
   * Checks that the query, run against the running server's database, has a row.
   * @return the first column of its first row
   */
  public static Object queryValue(String sql, Object... values) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++)
        stmt.setObject(i + 1, values[i]);
      try (ResultSet rs = stmt.executeQuery()) {
        assertTrue(rs.next(), sql);
        return rs.getObject(1);
      }
    }
  }

  /**
   * @return the first column of the query's first row, read from the running server's database
   */
  public static long queryLong(String sql, Object... values) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++)
        stmt.setObject(i + 1, values[i]);
      try (ResultSet rs = stmt.executeQuery()) {
        rs.next();
        return rs.getLong(1);
      }
    }
  }
}
