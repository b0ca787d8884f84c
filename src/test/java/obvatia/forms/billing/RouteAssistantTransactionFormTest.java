package obvatia.forms.billing;

import static obvatia.bl.TestServer.execute;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JRadioButton;
import obvatia.bl.PlantInfo;
import obvatia.bl.TestServer;
import obvatia.license.LicInfo;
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
    LicInfo licence = new LicInfo("OBV", "EN", 5, 5, false);
    licence.getPlants().add(new PlantInfo(1L, "01"));
    int port = TestServer.start(licence);
    proxy = ProxyAppServer.getInstance();
    proxy.connect("localhost", port);
    proxy.login("admin", "admin", "WS1");

    // route 103: exported 3 days ago and imported (10300), exported a month ago and not imported
    // (10301), never exported (10302)
    execute("insert into ROUTE (route_id, plant_id, routenumber, description) values (10300, 1, 103, 'Route 103')");
    routeControl(10300, 3, 2);
    routeControl(10301, 30, 1);
    routeControl(10302, 2, 0);
  }

  @AfterAll
  static void stop() {
    proxy.logout();
    TestServer.stop();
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

  private static <T extends Component> List<T> find(Container container, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : container.getComponents()) {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        found.addAll(find((Container) child, type));
    }
    return found;
  }

  private static void routeControl(long id, int daysAgo, int pocketPCStatus) throws Exception {
    execute("insert into ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, pocketpcstatus) values (?, 10300, 1, ?, ?)",
        id, Date.valueOf(LocalDate.now().minusDays(daysAgo)), pocketPCStatus);
  }

}
