/*
 * Tests the route status control in two ways. The first test inserts depot, employee, route and
 * route control rows and reads them back through the screen's table model and its route filter.
 * The other two tests skip the database: they fill a fresh RouteStatusControlTableModel with
 * hand-built RouteControl objects and check the text, flag or number it derives for each column.
 * The licence is started with the bulk packing module named, and the column visibility checks at
 * the end depend on that choice.
 */
package obvatia.forms.billing;

import static obvatia.bl.TestServer.execute;
import static obvatia.forms.TestComponents.find;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.swing.JTextField;
import obvatia.bl.TestServer;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.dto.delivery.DTODriver;
import obvatia.dto.delivery.DTOMobile;
import obvatia.dto.delivery.DTORoute;
import obvatia.models.billing.RouteStatusControlTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.IABSTableModel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The route status control: the route controls of a plant on a day with their statuses, and the
 * rules by which the model shows a status.
 */
class RouteStatusControlTableTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    // The module named here is the reason column 91 is expected to show in the last test while
    // truck loading, bag tag and relief driver columns are not.
    proxy = TestServer.startAndLogin("BULKPACKINGASSISTANT");

    // route 91 of depot D1 (scheme W1) driven today by Dora, whose handheld is PDA01, settlement in
    // progress, bulk packing completed short; route 92 today with nothing done; route 91 yesterday
    execute("insert into DEPOT (depot_id, plant_id, code, description) values (9101, 1, 'D1', 'Harbour depot')");
    // The employee carries a handheld link, and the driver system user 9101 below points at this
    // employee, which is what lets route 91 show "Transferred to handheld" in column 37.
    execute("insert into EMPLOYEE (employee_id, employeenumber, name, mobiledevice_id) values (9101, 501, 'Dora Driver', 1201)");
    execute("insert into SYSTEMUSER (systemuser_id, name, fullname, password, employee_id) values (9101, 'DORA', 'Dora D.', 'dora', 9101)");
    execute("insert into ROUTE (route_id, plant_id, routenumber, description, depot_id, deliveryscheme_id) values (9101, 1, 91, 'Harbour round', 9101, 1201)");
    execute("insert into ROUTE (route_id, plant_id, routenumber, description) values (9102, 1, 92, 'Hill round')");
    Date today = Date.valueOf(LocalDate.now());
    // Settlement status 2 is expected to read "In progress" in column 6, and pocket PC status 1
    // with a driver who has a handheld gives "Transferred to handheld", as the second test also
    // shows.
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, driversystemuser_id, settlementstatus, pocketpcstatus) "
        + "values (9101, 9101, 1, ?, 9101, 2, 1)", today);
    // Bulk packing status 4 is expected as "Completed short" in column 91, and its start time
    // comes back in column 92 as the timestamp's text.
    execute("insert into ROUTECONTROLEXTRAINFO (routecontrol_id, bulkpackingstatus, bulkpackingstart) values (9101, 4, ?)",
        Timestamp.valueOf("2024-06-17 05:30:00"));
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) values (9102, 9102, 1, ?)", today);
    // Yesterday's control of route 91 must not be listed, so the frequency check for 91 can only
    // pass with exactly one row.
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) values (9103, 9101, 1, ?)",
        Date.valueOf(LocalDate.now().minusDays(1)));
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void showsTheRoutesOfTodayWithTheirStatuses() {
    RouteStatusControlTable screen = new RouteStatusControlTable(0);
    IABSTableModel model = screen.getTableModel();
    // today's routes of the plant (the scheduled fill adds those of other routes), yesterday's not
    List<Object> routes = new ArrayList<Object>();
    // Column 2 holds the route number; collecting it for every row lets later checks find a
    // route's row whatever the sort order.
    for (int row = 0; row < model.getRowCount(); row++)
      routes.add(model.getValueAt(row, 2));
    assertEquals(1, Collections.frequency(routes, 91));
    assertEquals(1, Collections.frequency(routes, 92));
    int row = routes.indexOf(91);
    assertEquals("D1", model.getValueAt(row, 3));
    // Column 6 holds the settlement status as an Integer, so its text is taken from the settlement
    // status radio group.
    assertEquals("In progress", new RouteStatusControlTableModel.SettlementStatusRBBtnGroup().getText((Integer) model.getValueAt(row, 6)));
    assertEquals("Dora Driver", model.getValueAt(row, 11));
    assertEquals("Transferred to handheld", model.getValueAt(row, 37));
    assertEquals("W1", model.getValueAt(row, 45));
    assertEquals("Completed short", model.getValueAt(row, 91));
    assertEquals("2024-06-17 05:30:00", model.getValueAt(row, 92));
    row = routes.indexOf(92);
    assertEquals("Not started", new RouteStatusControlTableModel.SettlementStatusRBBtnGroup().getText((Integer) model.getValueAt(row, 6)));
    // Route 92 has no driver, and the model gives an empty string rather than null for the driver
    // name.
    assertEquals("", model.getValueAt(row, 11));

    // The filter on the exact class skips JTextField subclasses, so the first plain text field in
    // component tree order is taken as the route filter.
    JTextField routeFilter = find(screen, JTextField.class).stream().filter(f -> f.getClass() == JTextField.class).findFirst().get();
    routeFilter.setText("92");
    // postActionEvent fires the field's action listeners as Enter would, and the model is then
    // expected to hold only route 92.
    routeFilter.postActionEvent();
    assertEquals(1, model.getRowCount());
    assertEquals("Hill round", model.getValueAt(0, 44));
  }

  @Test
  void routeAssistantStatusDependsOnTheDriversHandheld() {
    // Rows are fed straight into the model through setDataArray, so column 37 depends only on each
    // RouteControl's own fields.
    RouteStatusControlTableModel model = new RouteStatusControlTableModel();
    DTOMobile handheld = new DTOMobile(1201, "PDA01");
    RouteControl noDriver = routeControl(1);
    RouteControl withoutHandheld = routeControl(1);
    withoutHandheld.setDTODriver(new DTODriver(5, "Dan", null));
    RouteControl withHandheld = routeControl(1);
    withHandheld.setDTODriver(new DTODriver(5, "Dan", handheld));
    // a relief driver counts with the handheld of the route's own driver, not with his own
    RouteControl reliefOfHandheldDriver = routeControl(3);
    reliefOfHandheldDriver.setReliefDriver(true);
    reliefOfHandheldDriver.setDTODriver(new DTODriver(6, "Rob", null));
    // The handheld sits on the route's own driver, while the relief driver has none, and status 3
    // is expected as "Ready for transfer".
    reliefOfHandheldDriver.getDTORoute().setDriver(new DTODriver(5, "Dan", handheld));
    RouteControl reliefWithOwnHandheld = routeControl(2);
    reliefWithOwnHandheld.setReliefDriver(true);
    reliefWithOwnHandheld.setDTODriver(new DTODriver(6, "Rob", handheld));
    RouteControl unknownStatus = routeControl(7);
    unknownStatus.setDTODriver(new DTODriver(5, "Dan", null));
    model.setDataArray(Arrays.asList(noDriver, withoutHandheld, withHandheld, reliefOfHandheldDriver, reliefWithOwnHandheld, unknownStatus));

    // Without a driver, column 37 is an empty string whatever the pocket PC status.
    assertEquals("", model.getValueAt(0, 37));
    assertEquals("Exported", model.getValueAt(1, 37));
    assertEquals("Transferred to handheld", model.getValueAt(2, 37));
    assertEquals("Ready for transfer", model.getValueAt(3, 37));
    assertEquals("Imported", model.getValueAt(4, 37));
    // Status 7 has no text, so the model returns null rather than an empty string.
    assertNull(model.getValueAt(5, 37));
  }

  @Test
  void statusTextsAndLicensedColumns() {
    RouteStatusControlTableModel model = new RouteStatusControlTableModel();
    RouteControl none = routeControl(0);
    RouteControl done = routeControl(0);
    RouteControlExtraInfo extraInfo = new RouteControlExtraInfo();
    extraInfo.setBulkPackingStatus(3);
    extraInfo.setTruckLoadStatus(2);
    done.setRouteControlExtraInfo(extraInfo);
    done.setScrutinyStatus(20);
    done.setEmailStatusCNTUsageRPT(3);
    done.setDnNotAssignedInteger(2);
    done.setExpenseparking(5);
    done.setExpensefuel(40);
    done.setVoucherAmount(10);
    model.setDataArray(Arrays.asList(none, done));

    // without extra info the bulk packing texts are empty and its times null
    assertEquals("", model.getValueAt(0, 91));
    // Without extra info, column 92 is null while column 91 is an empty string.
    assertNull(model.getValueAt(0, 92));
    assertEquals("Completed", model.getValueAt(1, 91));
    // The truck loading text is read through the model's description method, where status 2 gives
    // "In progress".
    assertEquals("In progress", model.getTruckLoadingStatusDescription(extraInfo));
    assertEquals("", model.getValueAt(0, 67));
    // Scrutiny status 20 reads "Not approved", and a route control left at 0 shows an empty
    // string.
    assertEquals("Not approved", model.getValueAt(1, 67));
    assertEquals("Not applicable", model.getValueAt(0, 80));
    // E-mail status 3 reads "Sent", while the default reads "Not applicable" rather than empty.
    assertEquals("Sent", model.getValueAt(1, 80));
    // delivery notes not assigned: some (1) or all (2)
    assertEquals(false, model.getValueAt(0, 81));
    assertEquals(true, model.getValueAt(1, 81));
    assertEquals(true, model.getValueAt(1, 88));
    // the voucher counts in the total expenses
    assertEquals(55.0, model.getValueAt(1, 78));

    // licensed: bulk packing; not licensed: truck loading, bag tags (so packing and soil count
    // statuses show), relief driver
    assertTrue(model.isColumnSuposeToShow(91));
    assertFalse(model.isColumnSuposeToShow(95));
    assertTrue(model.isColumnSuposeToShow(4));
    assertFalse(model.isColumnSuposeToShow(54));
    assertFalse(model.isColumnSuposeToShow(82));
    assertFalse(model.isColumnSuposeToShow(88));
  }

  /**
   * The empty DTORoute is set so that calls such as getDTORoute().setDriver and the model's route
   * columns have a route to read; the pocket PC status is the input column 37 turns into text.
   */
  private static RouteControl routeControl(int pocketPCStatus) {
    RouteControl routeControl = new RouteControl();
    routeControl.setDTORoute(new DTORoute());
    routeControl.setPocketPCStatus(pocketPCStatus);
    return routeControl;
  }
}
