package obvatia.forms.delivery;

import static obvatia.bl.TestServer.execute;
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
 * A weighing entered in the weighing entry shows in the weights report that the report server
 * stand-in prints.
 */
class WeighingFormsTest {

  private static ReportServerStandIn reportServer;
  private static Registry registry;

  @BeforeAll
  static void start() throws Exception {
    TestServer.startAndLogin();
    execute("insert into CUSTOMER_LINK (customer_link_id, customer_id, customernumber) values (10, 10, 5001)");
    execute("insert into DEPARTMENT_LINK (department_link_id, customer_link_id, departmentnumber) values (20, 10, 1)");
    execute("insert into DISTRIBUTIONPOINT_LINK (distributionpoint_link_id, department_link_id, distributionpointnumber)"
        + " values (30, 20, 1)");
    execute("insert into WEIGHINGCATEGORY_LINK (weighingcategory_link_id, weighingcategory_id, code) values (40, 40, '100')");

    // the report server stand-in reads the report runs from the server's database
    System.setProperty("reportserver.db.url", ServerMgr.getInstance().getDBConnectionURL());
    System.setProperty("reportserver.db.user", "obvatia");
    System.setProperty("reportserver.db.password", "obvatia");
    int reportServerPort = TestServer.freePort();
    Path home = Files.createTempDirectory("obvatia-reportserver");
    File logFolder = home.resolve("log").toFile();
    logFolder.mkdirs();
    reportServer = new ReportServerStandIn("localhost", reportServerPort, logFolder);
    registry = LocateRegistry.createRegistry(reportServerPort);
    registry.rebind(IReportServer.BINDING_NAME, UnicastRemoteObject.exportObject(reportServer, 0));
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

  @Test
  void aWeighingEnteredShowsInTheWeightsReportThatTheReportServerPrints() throws Exception {
    WeighingEntryForm entry = new WeighingEntryForm();
    entry.txtCustomerNumber.setText("5001");
    entry.txtDepartmentNumber.setText("1");
    entry.txtDistributionPointNumber.setText("1");
    entry.txtWeighingCategory.setText("100");
    entry.txtWeighingDate.setText("2025-05-05");
    entry.find();
    entry.txtSoilWeight.setText("42.5");
    entry.txtCleanWeight.setText("40");
    entry.save();

    WeightsReportForm report = new WeightsReportForm();
    report.txtMinCustomer.setText("5001");
    report.txtMaxCustomer.setText("5001");
    report.txtMinDate.setText("2025-05-01");
    report.txtMaxDate.setText("2025-05-31");
    List<String> printed = Files.readAllLines(Path.of(report.printReport()));
    assertEquals("Report Weights.rpt", printed.get(0));
    assertTrue(printed.contains("{?PARAM_SHOW_DEPARTMENTS} = false"), printed.toString());
    assertEquals("5001;0;40;40;0;40.0;0;42.5", printed.get(printed.size() - 1), "customer 5001, category 40: clean 40, soil 42.5");
  }
}
