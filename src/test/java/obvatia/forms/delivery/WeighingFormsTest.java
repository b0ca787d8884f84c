/*
 * Starts the test server, then publishes a ReportServerStandIn over RMI on a free port and
 * registers it with the printing engine. Reports printed by forms go to that object and come back
 * as a text file. The single test saves two weighings through WeighingEntryForm, then prints the
 * weights report through WeightsReportForm. It checks the file's first line, one parameter line
 * and the last two data lines. stop() unexports the object and the registry and clears the system
 * properties before stopping the server.
 */
package obvatia.forms.delivery;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import obvatia.bl.ServerMgr;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.reportserver.IReportServer;
import obvatia.reportserver.ReportServerStandIn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Weighings of seeded customers entered in the weighing entry show in the weights report that the
 * report server stand-in prints.
 */
class WeighingFormsTest {

  /**
   * Kept in a static field so that stop() can unexport the same object that start() exported.
   */
  private static ReportServerStandIn reportServer;
  /**
   * Created in start() and unexported in stop(), so the port is released for later test classes.
   */
  private static Registry registry;

  @BeforeAll
  static void start() throws Exception {
    TestServer.startAndLogin();

    // the report server stand-in reads the report runs from the server's database
    System.setProperty("reportserver.db.url", ServerMgr.getInstance().getDBConnectionURL());
    System.setProperty("reportserver.db.user", "obvatia");
    System.setProperty("reportserver.db.password", "obvatia");
    // The registry is created on this free port, and the printing engine is given the same port so
    // that its lookup finds the binding.
    int reportServerPort = TestServer.freePort();
    Path home = Files.createTempDirectory("obvatia-reportserver");
    File logFolder = home.resolve("log").toFile();
    logFolder.mkdirs();
    reportServer = new ReportServerStandIn("localhost", reportServerPort, logFolder);
    registry = LocateRegistry.createRegistry(reportServerPort);
    registry.rebind(IReportServer.BINDING_NAME, UnicastRemoteObject.exportObject(reportServer, 0));
    // Replaces the printing engine's list of report servers with just this one, so printReport
    // below is handled by it.
    PrintingEngineManager.getInstance().setReportServers(List.of(new ReportServer("localhost", reportServerPort)));
  }

  @AfterAll
  static void stop() throws Exception {
    UnicastRemoteObject.unexportObject(reportServer, true);
    UnicastRemoteObject.unexportObject(registry, true);
    System.clearProperty("reportserver.db.url");
    System.clearProperty("reportserver.db.user");
    System.clearProperty("reportserver.db.password");
    TestServer.logoutAndStop();
  }

  /** Enters and saves the weights of the seeded customer's department 1, distribution point 1, in the seeded category 10. */
  private static void enter(String customerNumber, String soil, String clean) throws Exception {
    WeighingEntryForm entry = new WeighingEntryForm();
    entry.txtCustomerNumber.setText(customerNumber);
    entry.txtDepartmentNumber.setText("1");
    entry.txtDistributionPointNumber.setText("1");
    entry.txtWeighingCategory.setText("10");
    entry.txtWeighingDate.setText("2025-05-05");
    // find() is called once all lookup fields are filled and before the weights are typed in.
    entry.find();
    entry.txtSoilWeight.setText(soil);
    entry.txtCleanWeight.setText(clean);
    entry.save();
  }

  @Test
  void weighingsOfSeededCustomersEnteredShowInTheWeightsReportThatTheReportServerPrints() throws Exception {
    enter("1101", "42.5", "40");
    enter("2501", "12", "10");

    WeightsReportForm report = new WeightsReportForm();
    report.txtMinCustomer.setText("1101");
    report.txtMaxCustomer.setText("2501");
    report.txtMinDate.setText("2025-05-01");
    report.txtMaxDate.setText("2025-05-31");
    // printReport returns the path of the printed file, and each of its lines is one line of
    // output.
    List<String> printed = Files.readAllLines(Path.of(report.printReport()));
    assertEquals("Report Weights.rpt", printed.get(0));
    assertTrue(printed.contains("{?PARAM_SHOW_DEPARTMENTS} = false"), printed.toString());
    // Worked case: each data line holds the clean weight and then the soil weight. Customer 1101
    // gives 40.0 and 42.5, and customer 2501 gives 10.0 and 12.0. The two lines are sorted first
    // so that the order in which they are printed doesn't matter.
    assertEquals(List.of("1101;0;3401;3401;0;40.0;0;42.5", "2501;0;3401;3401;0;10.0;0;12.0"),
        printed.subList(printed.size() - 2, printed.size()).stream().sorted().toList(), "per customer in category 3401: clean, soil");
  }
}
