/*
 * Checks client diagnostics end to end with a logged-in client, the application server and two
 * report servers, each running as a separate Java process. The proxy and both processes are shared
 * by every test in the class, and the processes are destroyed after the last one. One run is
 * stopped by hand, and the test checks the nested zips and their entries. A one-minute run must
 * stop by itself. Connecting to report servers must pass over one that does not answer.
 */
package obvatia.diagnostics;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.TransactionDebugParameters;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.proxy.ProxyAppServer;
import obvatia.reportserver.IReportServer;
import obvatia.util.ABSFolders;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A diagnostics run of a logged-in client gathers the client's, the application server's and each
 * report server's parts into one zip in the user's log folder. The report servers are stand-ins,
 * each run as a program of its own.
 */
class ClientDiagnosticsTest {

  private static ProxyAppServer proxy;
  /**
   * Holds each launched process as soon as it starts, so that stop destroys it even if it never
   * came up.
   */
  private static final List<Process> reportServers = new ArrayList<>();
  private static ReportServer reportServer1;
  private static ReportServer reportServer2;

  @BeforeAll
  static void start() throws Exception {
    // Gives the logged-in proxy through which the tests reach the user session and the application
    // server.
    proxy = TestServer.startAndLogin();
    reportServer1 = startReportServer();
    reportServer2 = startReportServer();
  }

  @AfterAll
  static void stop() {
    // The report server processes are destroyed before the server stops, so none outlives the test
    // class.
    for (Process process : reportServers)
      process.destroy();
    TestServer.logoutAndStop();
  }

  /** Starts a report server stand-in in a working folder of its own and waits until it answers. */
  private static ReportServer startReportServer() throws Exception {
    // The same port serves the child process's RMI registry and the ReportServer address returned
    // for it.
    int port = TestServer.freePort();
    // Each process gets its own temporary working folder, so the two do not share files.
    Path home = Files.createTempDirectory("obvatia-reportserver");
    // Starts the same java executable that runs the tests, with the tests' class path, so the
    // child process loads the same classes. Output and errors both go to out.txt in its folder.
    Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp", System.getProperty("java.class.path"),
        "obvatia.reportserver.ReportServerStandIn", String.valueOf(port)).directory(home.toFile())
        .redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile()).start();
    reportServers.add(process);
    // Polls up to 100 times with 200 ms pauses, about 20 seconds in all, until the registry on the
    // port has IReportServer.BINDING_NAME bound. Any exception, such as no registry yet, counts as
    // not started.
    for (int i = 0; i < 100; i++) {
      try {
        LocateRegistry.getRegistry("localhost", port).lookup(IReportServer.BINDING_NAME);
        return new ReportServer("localhost", port);
      } catch (Exception notYet) {
        Thread.sleep(200);
      }
    }
    fail("The report server stand-in didn't start");
    // Never reached, because fail throws; it is there only to satisfy the compiler.
    return null;
  }

  /**
   * Returns the entry names sorted, so comparisons do not depend on the order in which the zip was
   * written.
   */
  private static List<String> entries(File zip) throws IOException {
    List<String> names = new ArrayList<>();
    try (ZipFile file = new ZipFile(zip)) {
      Enumeration<? extends ZipEntry> entries = file.entries();
      while (entries.hasMoreElements())
        names.add(entries.nextElement().getName());
    }
    Collections.sort(names);
    return names;
  }

  /** Unpacks one entry of the zip to the folder and gives its path. */
  private static File unzip(File zip, String entry, Path folder) throws IOException {
    // Files.copy without a replace option refuses an existing target, so each entry can be
    // unpacked only once into a given folder.
    File target = folder.resolve(entry).toFile();
    try (ZipFile file = new ZipFile(zip)) {
      Files.copy(file.getInputStream(file.getEntry(entry)), target.toPath());
    }
    return target;
  }

  @Test
  void runStartedAndStoppedLeavesTheZipWithTheClientServerAndReportServerParts() throws Exception {
    // Both report servers are registered, so the run collects a part from each one.
    PrintingEngineManager.getInstance().setReportServers(Arrays.asList(reportServer1, reportServer2));
    ClientDiagnostics diagnostics = ClientDiagnostics.getInstance();
    // The client heap dump and the movie are off, and the other parts are on; the entries expected
    // below follow from these flags.
    diagnostics.setMovieStart(false);
    diagnostics.setClientHeapStart(false);
    diagnostics.setClientThreadStart(true);
    diagnostics.setServerThreadStart(true);
    diagnostics.setServerHeapStart(true);
    diagnostics.setTransactionLogStart(true);
    diagnostics.setExportSystemSettings(true);
    diagnostics.setReportServerLog(true);

    diagnostics.start(proxy.getUserSession().getWorkstation(), "ADMIN", new TransactionDebugParameters(15));
    assertTrue(diagnostics.isStarted());
    // One server call during the run, which must show up in the client's aspectj.log and in the
    // server's transaction log.
    proxy.getCompanyShortName();
    diagnostics.stop();
    assertFalse(diagnostics.isStarted());

    File zip = new File(diagnostics.getAvailableFileZipName());
    // The id is the zip name minus the "diagnostics-" prefix and the ".zip" suffix; for example,
    // diagnostics-WS1-7.zip gives WS1-7.
    String id = zip.getName().substring("diagnostics-".length(), zip.getName().length() - ".zip".length());
    assertTrue(id.startsWith("WS1-"), id);
    List<String> parts = new ArrayList<>(Arrays.asList("diagnostics-client-" + id + ".zip",
        "diagnostics-server-" + id + ".zip",
        Diagnostics.getReportServerDiagnosticsFileZipName(id, reportServer1),
        Diagnostics.getReportServerDiagnosticsFileZipName(id, reportServer2)));
    // Sorted to match the sorted entry names that entries returns.
    Collections.sort(parts);
    assertEquals(parts, entries(zip));

    // only the global zip stays in the user's log folder, and nothing of the run on the server
    String userLogFolder = ABSFolders.getInstance().getUserLogFolder();
    assertEquals(Collections.singletonList(zip.getName()), Arrays.asList(new File(userLogFolder).list()));
    assertFalse(new File(proxy.getAppServerMgr().getLogFolder() + "diagnostics-server-" + id + ".zip").exists());

    Path unpacked = Files.createTempDirectory("diagnostics");
    List<String> client = entries(unzip(zip, "diagnostics-client-" + id + ".zip", unpacked));
    // With the client heap dump off, the client part holds only the AspectJ log and the begin and
    // end thread dumps.
    assertEquals(Arrays.asList("aspectj.log", "threaddump-" + id + "-begin.tdump", "threaddump-" + id + "-end.tdump"), client);
    File clientZip = unpacked.resolve("diagnostics-client-" + id + ".zip").toFile();
    assertTrue(Files.readString(unzip(clientZip, "aspectj.log", unpacked).toPath()).contains("IAppServerMgr.getCompanyShortName"));

    File serverZip = unzip(zip, "diagnostics-server-" + id + ".zip", unpacked);
    List<String> server = entries(serverZip);
    // containsAll allows the server part to hold more entries than these six.
    assertTrue(server.containsAll(Arrays.asList("heapdump-server-" + id + "-begin.hprof", "heapdump-server-" + id + "-end.hprof",
        "threaddump-server-" + id + "-begin.tdump", "threaddump-server-" + id + "-end.tdump",
        "transactions-" + id + ".log", "systemsettings-" + id + "_01.csv")), server.toString());
    assertTrue(Files.readString(unzip(serverZip, "transactions-" + id + ".log", unpacked).toPath())
        .contains("invoking IAppServerMgr.getCompanyShortName"));

    // Only the second report server's part is opened; it must hold just its log, ending with the
    // stop line for this id.
    File reportZip = unzip(zip, Diagnostics.getReportServerDiagnosticsFileZipName(id, reportServer2), unpacked);
    assertEquals(Collections.singletonList("reportserver.log"), entries(reportZip));
    assertTrue(Files.readString(unzip(reportZip, "reportserver.log", unpacked).toPath()).contains("Diagnostics " + id + " stopped"));
    // Deleted so that a later run's check of the user log folder finds only its own zip.
    Files.delete(zip.toPath());
  }

  @Test
  void runStopsByItselfWhenItsTimeRunsOut() throws Exception {
    // ClientDiagnostics is shared through getInstance and setTransactionLogStart is not called
    // here, so that flag keeps whatever value the instance last had.
    ClientDiagnostics diagnostics = ClientDiagnostics.getInstance();
    diagnostics.setMovieStart(false);
    diagnostics.setClientHeapStart(false);
    diagnostics.setClientThreadStart(false);
    diagnostics.setServerThreadStart(false);
    diagnostics.setServerHeapStart(false);
    diagnostics.setExportSystemSettings(false);
    diagnostics.setReportServerLog(false);

    diagnostics.start(proxy.getUserSession().getWorkstation(), "ADMIN", new TransactionDebugParameters(1));
    // After 50 s the one-minute run must still be going. The loop then waits up to 600 × 100 ms,
    // that is 60 s more, for it to stop by itself past the minute.
    Thread.sleep(50_000L);
    assertTrue(diagnostics.isStarted(), "runs for its minute");
    for (int i = 0; i < 600 && diagnostics.isStarted(); i++)
      Thread.sleep(100L);
    assertFalse(diagnostics.isStarted(), "stopped when the minute was over");
    File zip = new File(diagnostics.getAvailableFileZipName());
    String id = zip.getName().substring("diagnostics-".length(), zip.getName().length() - ".zip".length());
    // With the report server log off, the zip holds only the client and server parts.
    assertEquals(Arrays.asList("diagnostics-client-" + id + ".zip", "diagnostics-server-" + id + ".zip"), entries(zip));
    Files.delete(zip.toPath());
  }

  @Test
  void reportServerThatDoesNotAnswerIsPassedOver() throws Exception {
    // A free port that nothing listens on, so this report server never answers.
    ReportServer dead = new ReportServer("localhost", TestServer.freePort());
    PrintingEngineManager manager = PrintingEngineManager.getInstance();
    manager.setReportServers(Arrays.asList(dead, reportServer1));
    // Both calls pass over the dead server and return the live one, and it stays the current
    // report server afterwards.
    assertEquals(reportServer1, manager.connectReportServer(false));
    assertEquals(reportServer1, manager.connectReportServer(false));
    assertEquals(reportServer1, manager.getCurrentReportServer());

    manager.setReportServers(Collections.singletonList(dead));
    // With only the dead server left there is nothing to connect to, so the call throws.
    assertThrows(ServerArchipelException.class, () -> manager.connectReportServer(false));
  }
}
