package obvatia.forms.billing;

import static obvatia.bl.TestServer.execute;
import static obvatia.forms.TestComponents.find;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.time.LocalDate;
import javax.swing.JRadioButton;
import obvatia.bl.TestServer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.IABSTableModel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The route assistant transactions screen: the route controls pending on the handheld, then all
 * exchanged with it from a week ago on.
 */
class RouteAssistantTransactionFormTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin();

    // route 103: exported 3 days ago and imported (10300), exported a month ago and not imported
    // (10301), never exported (10302)
    execute("insert into ROUTE (route_id, plant_id, routenumber, description) values (10300, 1, 103, 'Route 103')");
    routeControl(10300, 3, 2);
    routeControl(10301, 30, 1);
    routeControl(10302, 2, 0);
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void pendingThenAllFromAWeekAgo() {
    RouteAssistantTransactionForm form = new RouteAssistantTransactionForm(null);
    RouteControlAssistantTable table = find(form, RouteControlAssistantTable.class).get(0);
    IABSTableModel model = table.getTableModel();
    // the screen opens empty; Enter runs the query
    assertEquals(0, model.getRowCount());
    form.actionEnterPressed();
    assertEquals(1, model.getRowCount());
    assertEquals(Date.valueOf(LocalDate.now().minusDays(30)), model.getValueAt(0, 2));
    assertEquals("Exported", model.getValueAt(0, 3));

    find(form, JRadioButton.class).get(1).doClick();
    assertEquals(1, model.getRowCount());
    assertEquals(Date.valueOf(LocalDate.now().minusDays(3)), model.getValueAt(0, 2));
    assertEquals("Imported", model.getValueAt(0, 3));
  }

  private static void routeControl(long id, int daysAgo, int pocketPCStatus) throws Exception {
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, pocketpcstatus) values (?, 10300, 1, ?, ?)",
        id, Date.valueOf(LocalDate.now().minusDays(daysAgo)), pocketPCStatus);
  }

}
