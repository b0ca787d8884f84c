/*
 * Starts the test server with three licensed modules and exercises the garment forms and tables
 * against its seeded data. Most tests save through a form and then build a new table or form, so
 * the checks read what the server stored rather than the first form's state. Some tests call the
 * managers on the proxy directly for the lookups the forms use. All tests share one server and its
 * data, and shownColumns maps a table's visible columns back to model indexes.
 */
package obvatia.forms.garment;

import static obvatia.forms.TestComponents.findRow;
import static obvatia.forms.TestComponents.model;
import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.TestServer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.MUAWearerProfile;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSCripto;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumnModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The garment screens against a running server licensed for plant 01 with the EU Route Assistant,
 * the Linen Assistant and the My Uniform Assistant (no sorting support, stock-room shipping or
 * cleanroom batches): mobile devices, wearers' My Uniform Assistant login and the scan stations'
 * sound configuration.
 */
class GarmentScreensTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    // The module codes passed here decide which mobile-device columns and sound configurations the
    // later tests see.
    proxy = TestServer.startAndLogin("ROUTEASSISTANTEU", "LVM", "MYUNIFORMASSISTANT");
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  /** @return the model columns the table shows */
  static List<Integer> shownColumns(JABSTablePanel table) {
    List<Integer> columns = new ArrayList<Integer>();
    // Reads the view's column model, so hidden columns are absent and each visible column is
    // mapped back to its model index. For example, a result of [0, 1, 2, 4, 9] means model columns
    // 3 and 5 to 8 are hidden.
    TableColumnModel columnModel = table.getTable().getColumnModel();
    for (int i = 0; i < columnModel.getColumnCount(); i++)
      columns.add(columnModel.getColumn(i).getModelIndex());
    return columns;
  }

  @Test
  void mobileDeviceAddedThroughTheFormIsListedForThePlant() throws Exception {
    JMobileDevice form = new JMobileDevice();
    form.txtCode.setText("pda02");
    form.txtDescription.setText("Linen hand-held");
    form.cbLinenAssistant.setSelected(true);
    // create() saves the new device; the table built next loads its rows afresh and so shows what
    // was stored.
    form.create();

    MobileDeviceTable table = new MobileDeviceTable(null);
    // The row is searched for as "PDA02" although "pda02" was typed.
    int row = findRow(model(table), 0, "PDA02");
    assertTrue(row >= 0, "the code is kept in upper case");
    assertEquals("Linen hand-held", model(table).getValueAt(row, 1));
    assertEquals(Boolean.TRUE, model(table).getValueAt(row, 4));
    assertEquals(Boolean.TRUE, model(table).getValueAt(row, 9));
    // Column 11 shows the plant code "01" of the logged-in plant.
    assertEquals("01", model(table).getValueAt(row, 11));
  }

  @Test
  void mobileDevicesShowTheColumnsOfTheLicensedAssistants() {
    MobileDeviceTable table = new MobileDeviceTable(null);
    assertEquals(List.of(0, 1, 2, 4, 9), shownColumns(table), "route and linen assistant, no packing or picking");
  }

  @Test
  void wearersMyUniformAssistantLoginIsStoredAndShownWhenReopened() throws Exception {
    JWearer form = new JWearer();
    form.load(1201L);
    // what MyUniformAssistantDialog leaves in the wearer at OK
    Wearer wearer = (Wearer) form.getCurrentObject();
    wearer.setWebWearer(true);
    wearer.setEmailAddress("anna.jansen@customer.example");
    // The password is stored encrypted; after reopening, the test decrypts it and compares it with
    // the typed text.
    wearer.setPassword(ABSCripto.encryptPassword("Summer24!"));
    wearer.setLanguageID(1L);
    MUAWearerProfile profile = new MUAWearerProfile(wearer.getID());
    // A new profile for the wearer's id is attached before storing, and its welcome status is
    // checked as 0 after reopening.
    wearer.setMuaWearerProfile(profile);
    form.store();

    // A new form instance loads from the server, so the checks show the stored values.
    JWearer reopened = new JWearer();
    Wearer stored = (Wearer) reopened.load(1201L);
    assertTrue(stored.isWebWearer());
    assertEquals("anna.jansen@customer.example", stored.getEmailAddress());
    assertEquals("Summer24!", ABSCripto.decryptPassword(stored.getPassword()));
    assertEquals(1L, stored.getLanguageID());
    assertEquals(0, stored.getMuaWearerProfile().getWelcomeStatus(), "a new profile's welcome isn't sent");
    assertEquals("Anna Jansen", reopened.txtFullName.getText());
    IABSTableModel wearers = model(new WearerTable(0));
    // The wearer's row is found by column 2, and its column 4 must be TRUE once the login is
    // stored.
    assertEquals(Boolean.TRUE, wearers.getValueAt(findRow(wearers, 2, "Anna Jansen"), 4));
  }

  @Test
  void anEmailAddressOfAnotherWearerIsInUse() throws Exception {
    // The e-mail lookup ignores case: the upper-case address finds wearer 1202 when asked for
    // wearer 1201. The next line shows that the second argument excludes that wearer's own record.
    Wearer other = proxy.getCustomerMgr().getWearerByEmail("BEN.SMIT@customer.example", 1201L);
    assertEquals(1202L, other.getID());
    assertNull(proxy.getCustomerMgr().getWearerByEmail("ben.smit@customer.example", 1202L), "the wearer's own address is free");
  }

  @Test
  void aPasswordThatBreaksTheMyUniformAssistantRulesIsRefused() {
    WEBUser webUser = new WEBUser();
    webUser.setPlainPassword("");
    // Both calls use the same arguments except the password: the all-lowercase one is refused as
    // too simple, while the mixed-case one with a digit passes.
    assertEquals(WEBUser.PASSWORD_TOO_SIMPLE, webUser.validatePassword("", "onlylowercase", 2, 6, "ben.smit@customer.example",
        false, WEBUser.PasswordComplexityUsing.MY_UNIFORM_ASSISTANT));
    assertEquals(WEBUser.PASSWORD_OK, webUser.validatePassword("", "Lower8upper", 2, 6, "ben.smit@customer.example", false,
        WEBUser.PasswordComplexityUsing.MY_UNIFORM_ASSISTANT));
  }

  @Test
  void lastWebActivityOfAWearerIsShownOnlyWhenThereIsOne() throws Exception {
    assertEquals(Timestamp.valueOf("2025-03-03 08:15:00").getTime(),
        proxy.getApplicationAccessMgr().getLastWebActiveTimestamp(1202L));
    // A wearer with no recorded web activity gets 0 rather than a timestamp.
    assertEquals(0L, proxy.getApplicationAccessMgr().getLastWebActiveTimestamp(1201L));
  }

  @Test
  void soundFileChangedThroughTheFormIsListed() throws Exception {
    // An anonymous subclass makes isForTypeSort return false for this form instance.
    JSoundConfiguration form = new JSoundConfiguration() {
      public boolean isForTypeSort() {
        return false;
      }
    };
    // Modify mode is set before record 1202 is loaded, so store() works on that existing record.
    form.setMode(JSoundConfiguration.MODE_MODIFY);
    form.load(1202L);
    form.txtSoundFile.setText("buzz.wav");
    form.store();

    SoundConfigurationTable table = new SoundConfigurationTable(0);
    int row = findRow(model(table), 1, "Scan refused");
    assertEquals("buzz.wav", model(table).getValueAt(row, 2));
  }

  @Test
  void soundConfigurationsOfUnlicensedModulesAndSortingAreLeftOut() {
    IABSTableModel rows = model(new SoundConfigurationTable(0));
    List<Object> categories = new ArrayList<Object>();
    for (int row = 0; row < rows.getRowCount(); row++)
      categories.add(rows.getValueAt(row, 0));
    // Only two rows remain, both in category "General"; the configurations for sorting and for
    // unlicensed modules are not listed.
    assertEquals(List.of("General", "General"), categories);
  }
}
