/*
 * Tests the scan-station screens and forms against a server that is started and logged in once for
 * the whole class, then logged out and stopped after it. The unique item flag tests save through
 * one JUniqueItemFlags instance and read the result back through a new one. The check therefore
 * sees what was stored, not the first form's table. The active stock location tests go through
 * open, which loads a location into a form in modify mode, as the screen's dialog does. They
 * change the location, validate it and store it, then open it again to check what was kept.
 */
package obvatia.forms.scan;

import static obvatia.forms.TestComponents.closingDialogs;
import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.TestServer;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.ActiveStockLocationAdjacent;
import obvatia.bl.scan.ActiveStockLocationDay;
import obvatia.bl.scan.ActiveStockLocationDelScheme;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.util.SelectionCriteria;

import java.sql.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The scan-station screens against a running server licensed for plant 01: a unique item's flags
 * and the active stock locations.
 */
class ScanStationScreensTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    // Every test needs a logged-in session, so the server is started once for the class and not
    // once per test.
    proxy = TestServer.startAndLogin();
  }

  @AfterAll
  static void stop() {
    // This pairs with startAndLogin: the session ends before the server goes down.
    TestServer.logoutAndStop();
  }

  /** @return the form of the location, opened as the screen's dialog opens it to change it */
  static ActiveStockLocationTable.ActiveStockLocationForm open(long id) throws Exception {
    ActiveStockLocationTable.ActiveStockLocationForm form = new ActiveStockLocationTable.ActiveStockLocationForm();
    // The parent business unit and the modify mode are set before load, in the same order the
    // dialog uses when it opens a location to change it.
    form.setParentObject(ABSSettings.getCurrentBusinessUnit());
    form.setMode(JABSPresentationObjectGeneric.MODE_MODIFY);
    ActiveStockLocation location = (ActiveStockLocation) form.load(id);
    // The loaded location becomes the form's current object and is also mapped onto the fields, so
    // the object and the screen hold the same stored values.
    form.setCurrentObject(location);
    form.mapObjectToScreen(location);
    return form;
  }

  static UniqueItemFlag chosen(long flagID, String code) {
    // what JABSFlagChooser adds to the table when a flag is chosen
    UniqueItemFlag flag = new UniqueItemFlag(flagID);
    // The empty free text and today's start date match the row that the chooser adds, so saving
    // follows the same path as a flag picked on the screen.
    flag.setCode(code);
    flag.setFreeText("");
    flag.setStartDate(new Date(System.currentTimeMillis()));
    flag.setDbFlag('I');
    return flag;
  }

  @Test
  void flagAddedToAUniqueItemIsShownWhenFoundAgain() {
    JUniqueItemFlags form = new JUniqueItemFlags();
    form.txtPrimaryID.setText("UI0003");
    form.actionFind();
    form.flagsModel.addObject(chosen(1201L, "REPAIR"));
    // Saving writes the flag that was added to the table model to the unique item UI0003.
    form.actionSave();

    // A new form finds UI0003 again, so its table comes from stored data. The description "Needs
    // repair" is not set by chosen, so it can only come from the stored flag 1201.
    JUniqueItemFlags again = new JUniqueItemFlags();
    again.txtPrimaryID.setText("UI0003");
    again.actionFind();
    assertEquals(1, again.flagsModel.getRowCount());
    assertEquals("REPAIR", again.flagsModel.getValueAt(0, 0));
    assertEquals("Needs repair", again.flagsModel.getValueAt(0, 1));
  }

  @Test
  void flagRemovedFromAUniqueItemIsDeleted() {
    JUniqueItemFlags form = new JUniqueItemFlags();
    form.txtPrimaryID.setText("UI0002");
    form.actionFind();
    form.flagsModel.addObject(chosen(1202L, "NOEMB"));
    form.actionSave();
    // After the save the added flag is still the only row; this is checked so that the removal
    // below acts on that flag.
    assertEquals(1, form.flagsModel.getRowCount());

    // actionRemoveFlag works on the table's selection, so row 0 must be selected first.
    form.tblFlags.setRowSelectionInterval(0, 0);
    form.actionRemoveFlag();
    form.actionSave();

    // Zero rows in a new form shows the removal was saved as a delete, not only dropped from the
    // first form's table.
    JUniqueItemFlags again = new JUniqueItemFlags();
    again.txtPrimaryID.setText("UI0002");
    again.actionFind();
    assertEquals(0, again.flagsModel.getRowCount());
  }

  @Test
  void activeStockLocationKeepsItsDaysSchemesAndAdjacentLocations() throws Exception {
    ActiveStockLocationTable.ActiveStockLocationForm form = open(1202L);
    ActiveStockLocation location = (ActiveStockLocation) form.getCurrentObject();
    // The loaded location gets a priority of 5 and one new entry in each of its lists: day 3,
    // delivery scheme 1201 and adjacent location 1201.
    location.setPriority(5);
    ActiveStockLocationDay wednesday = new ActiveStockLocationDay();
    wednesday.setDayOfWeek(3);
    location.getAllDays().add(wednesday);
    ActiveStockLocationDelScheme weekly = new ActiveStockLocationDelScheme();
    weekly.setDeliveryScheme(new DeliveryScheme(1201L));
    location.getAllDelSchemes().add(weekly);
    ActiveStockLocationAdjacent adjacent = new ActiveStockLocationAdjacent();
    adjacent.setAdjacentLocation(new ActiveStockLocation(1201L));
    location.getAllLocationAdjacnt().add(adjacent);
    // The changed object is mapped onto the fields again, so the screen carries the new values
    // before validation and store.
    form.mapObjectToScreen(location);
    assertTrue(form.validateObject());
    form.store();

    // get(0) assumes location 1202 had no days, schemes or adjacent locations before; otherwise
    // the first entry might not be the one added here.
    ActiveStockLocation stored = (ActiveStockLocation) open(1202L).getCurrentObject();
    assertEquals(5, stored.getPriority());
    assertEquals(3, stored.getAllDays().get(0).getDayOfWeek());
    // The test set only the IDs, so the code "W1" of scheme 1201 and the location "01" of location
    // 1201 come from loading the stored references.
    assertEquals("W1", stored.getAllDelSchemes().get(0).getDeliveryScheme().getCode());
    assertEquals("01", stored.getAllLocationAdjacnt().get(0).getAdjacentLocation().getLocation());
  }

  @Test
  void aScannedIdOfAnotherLocationOrOutOfTheRangesIsRefused() throws Exception {
    ActiveStockLocationTable.ActiveStockLocationForm form = open(1202L);
    // The two refused IDs are validated inside closingDialogs; the accepted one is validated
    // directly.
    form.txtUniqueID.setText("LOC0001");
    assertFalse(closingDialogs(form::validateObject), "the ID of location A/01");
    form.txtUniqueID.setText("PALLET1");
    assertFalse(closingDialogs(form::validateObject), "out of the ranges of ID codes");
    form.txtUniqueID.setText("LOC0002");
    assertTrue(form.validateObject(), "its own ID");
  }

  @Test
  void aLocationWithItemsOfTwoCustomersMustKeepMultipleStorage() throws Exception {
    ActiveStockLocationTable.ActiveStockLocationForm form = open(1201L);
    // Location 1201 allows more than one customer but not more than one product size.
    assertTrue(form.allowMultipleCustomers());
    assertFalse(form.allowMultipleProductSizes());
    UniqueItemTableSmallTable actualStock = new UniqueItemTableSmallTable(form);
    SelectionCriteria sc = new SelectionCriteria();
    // The stock table is filtered to items of active stock location 1201.
    sc.addCondition("activeStockLocation", 1, Long.valueOf(1201L), 9);
    actualStock.populate(sc);
    // Two unique items are found at location 1201, which the test name ties to two customers,
    // while multiple customers stays allowed.
    assertEquals(2, actualStock.getTableModel().getRowCount());
  }
}
