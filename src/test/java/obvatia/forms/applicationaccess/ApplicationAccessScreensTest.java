/*
 * Drives the application-access forms and tables against one server, which the class starts with a
 * licence for four optional modules and logs in to once. Most tests set a form's public fields,
 * call create or store, then build a table and read its model by column index and display text.
 * Some read results through the proxy's managers instead. All tests share one database, so rows
 * stay from test to test. Lookups therefore go through findRow on a value only that test writes,
 * except where a table is limited to one workstation or customer.
 */
package obvatia.forms.applicationaccess;

import static obvatia.forms.TestComponents.find;
import static obvatia.forms.TestComponents.findRow;
import static obvatia.forms.TestComponents.model;
import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.JContactMonitorPresentation;
import obvatia.license.LicInfo;
import obvatia.models.applicationaccess.EmailSettingTableModel;
import obvatia.models.applicationaccess.SystemUserTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

import java.awt.Container;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The application access screens against a running server, licensed for plant 01 with the modules
 * the screens show more with: each screen's form stores through its manager, and its table model
 * shows what the server gives back.
 */
class ApplicationAccessScreensTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    // These modules decide which extra columns, document types and fields the screens show, as the
    // last test checks.
    LicInfo licence = TestServer.licence("CONTACTMANAGER", "MYUNIFORMASSISTANT", "CREDITCARDINTERFACE", "PWBINTERNET");
    // The value "3" given to CONTACTMANAGER for the first plant is what the licence info table
    // shows in its value column.
    licence.getPlants().get(0).getModuleValues().put("CONTACTMANAGER", "3");
    proxy = TestServer.login(TestServer.start(licence));
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void userAddedThroughTheFormIsListedWithItsGroupAndLanguage() throws Exception {
    JSystemUser form = new JSystemUser();
    form.txtName.setText("jsmith");
    form.txtFullName.setText("John Smith");
    form.txtPassword.setText("secret1");
    form.cbLockedOut.setSelected(true);
    form.cbCreditCardAuthorised.setSelected(true);
    // create stores the form's object through its manager on the server; the table built next
    // reads it back from there.
    form.create();

    SystemUserTable table = new SystemUserTable(0);
    // Column 1 holds the login name, which is kept upper-cased: "jsmith" is listed as "JSMITH".
    int row = findRow(model(table), 1, "JSMITH");
    assertTrue(row >= 0, "the login name is kept in upper case");
    assertEquals("John Smith", model(table).getValueAt(row, 0));
    // Neither group nor language is set on the form, yet the row shows Administrators and English.
    assertEquals("Administrators", model(table).getValueAt(row, 4));
    assertEquals("English", model(table).getValueAt(row, 5));
    // Columns 17 and 20 carry the two ticked boxes; column 20 is the one the credit card licence
    // shows.
    assertEquals(Boolean.TRUE, model(table).getValueAt(row, 17));
    assertEquals(Boolean.TRUE, model(table).getValueAt(row, 20));
    // Column 31 holds "ADMIN", the same value the contact monitor shows in its column 6.
    assertEquals("ADMIN", model(table).getValueAt(row, 31));
  }

  @Test
  void userWithoutGroupIsRefused() {
    JSystemUser form = new JSystemUser();
    form.txtName.setText("nogroup");
    // With the group combo cleared, create is refused with a message that names the user group.
    form.cmbUserGroup.setSelectedItem(null);
    ServerArchipelException ex = assertThrows(ServerArchipelException.class, form::create);
    assertTrue(ex.getMessage().contains("user group"));
  }

  @Test
  void userGroupAddedThroughTheFormIsListed() throws Exception {
    JUserGroup form = new JUserGroup();
    form.txtGroupName.setText("DRIVERS");
    form.txtDescription.setText("Route drivers");
    form.cbContactManagerActive.setSelected(true);
    form.rbCustomerAccessProfile.setSelectedValue(UserGroup.CUSTOMER_ACCESS_LIMITED);
    form.create();

    UserGroupTable table = new UserGroupTable(0);
    int row = findRow(model(table), 0, "DRIVERS");
    assertEquals("Route drivers", model(table).getValueAt(row, 1));
    assertEquals(Boolean.TRUE, model(table).getValueAt(row, 4));
    // The access profile is not a column, so it is checked on the stored object behind the row.
    UserGroup stored = (UserGroup) model(table).getObjectAt(row);
    assertEquals(UserGroup.CUSTOMER_ACCESS_LIMITED, stored.getCustomerAccessProfile());
  }

  @Test
  void userGroupWithUsersCannotBeDeleted() {
    // The delete of group 1 is refused while system users belong to it.
    ServerArchipelException ex = assertThrows(ServerArchipelException.class,
        () -> proxy.getApplicationAccessMgr().genericDelete(1L, UserGroup.class));
    assertTrue(ex.getMessage().contains("system users belong to it"));
  }

  @Test
  void emailSettingOfADocumentTypeIsListedByTheTypesName() throws Exception {
    JEmailSetting form = new JEmailSetting();
    // Document type 1 is listed by its name, "Invoice", in column 1.
    form.rbDocumentType.setSelectedValue(1);
    form.txtFromAccount.setText("billing@laundry.example");
    form.txtSubject.setText("Your invoice");
    form.spDelay.setValue(15);
    form.create();

    EmailSettingTable table = new EmailSettingTable(0);
    int row = findRow(model(table), 1, "Invoice");
    assertEquals("billing@laundry.example", model(table).getValueAt(row, 2));
    assertEquals(15, model(table).getValueAt(row, 6));
  }

  @Test
  void aPlantKeepsOneDefaultLabelPrinter() throws Exception {
    // Both printers are created as the default of the same plant, so storing the second must clear
    // the flag on the first.
    for (String code : new String[] {"LP1", "LP2"}) {
      JLabelPrinter form = new JLabelPrinter();
      form.txtCode.setText(code);
      form.txtDescription.setText("Printer " + code);
      form.cmbEngine.setSelectedIndex(1);
      form.rbGeneratePrintFile.setSelectedValue(2);
      form.cbDefault.setSelected(true);
      form.create();
    }

    LabelPrinterTable table = new LabelPrinterTable(0);
    int first = findRow(model(table), 2, "LP1");
    int second = findRow(model(table), 2, "LP2");
    assertEquals("Plant 01", model(table).getValueAt(second, 1));
    // The print-file choice 2 comes back as the Integer 2 in column 5.
    assertEquals(2, model(table).getValueAt(second, 5));
    assertEquals(Boolean.TRUE, model(table).getValueAt(second, 7));
    assertEquals(Boolean.FALSE, model(table).getValueAt(first, 7), "the first printer lost the default");

    SelectionCriteria defaults = new SelectionCriteria();
    defaults.addCondition("defaultLabelPrinter", 1, Boolean.TRUE, 9);
    // Repopulates the same table with only the printers whose defaultLabelPrinter flag is true.
    table.populate(defaults);
    // Only LP2 is left, since LP1 lost the default when LP2 was stored.
    assertEquals(1, model(table).getRowCount(), "only the default printer is listed");
  }

  @Test
  void workstationsPrintConfigurationIsListedInItsTab() throws Exception {
    JWorkstation workstation = new JWorkstation(0);
    // Loads workstation 1, whose print configuration tab is checked below.
    workstation.load(1L);
    JFormPrintConfiguration form = new JFormPrintConfiguration(1L);
    form.cmbScreen.setSelectedIndex(0);
    form.cmbReport.setSelectedIndex(0);
    form.cmbPrinter.setSelectedIndex(1);
    form.cbPreview.setSelected(true);
    form.spCopies.setValue(2);
    form.create();
    // The tab's table is repopulated so that it shows the configuration just created.
    workstation.printConfigurationTable.populate();

    IABSTableModel configs = model(workstation.printConfigurationTable);
    // Exactly one row, so workstation 1 has no other print configuration in this database.
    assertEquals(1, configs.getRowCount());
    assertEquals("Invoices", configs.getValueAt(0, 0));
    assertEquals("Invoice", configs.getValueAt(0, 1));
    assertEquals(Boolean.TRUE, configs.getValueAt(0, 2));
    assertEquals("Report server printer", configs.getValueAt(0, 3));
    assertEquals(2, configs.getValueAt(0, 4));
  }

  @Test
  void deletedWorkstationTakesItsPrintConfigurationAlong() throws Exception {
    JWorkstation form = new JWorkstation(0);
    form.txtCode.setText("WS9");
    form.txtDescription.setText("Packing");
    form.create();
    // The id of the newly stored workstation, which ties the configuration below to it.
    long id = form.getCurrentObject().getID();
    JFormPrintConfiguration config = new JFormPrintConfiguration(id);
    config.cmbReport.setSelectedIndex(0);
    config.create();

    proxy.getApplicationAccessMgr().genericDelete(id, Workstation.class);
    long configID = config.getCurrentObject().getID();
    // Loading the configuration by its id fails after the delete, so it went together with its
    // workstation.
    assertThrows(ServerArchipelException.class, () -> proxy.getApplicationAccessMgr()
        .genericLoad(configID, obvatia.bl.applicationaccess.FormPrintConfiguration.class));
  }

  @Test
  void licenceInfoShowsTheLicencesModules() {
    LicenseInfoTable table = new LicenseInfoTable();
    int row = findRow(model(table), 1, "CONTACTMANAGER");
    // Four rows, one for each module of the licence.
    assertEquals(4, model(table).getRowCount());
    assertEquals("Optional module", model(table).getValueAt(row, 0));
    assertEquals("Contact manager", model(table).getValueAt(row, 2));
    assertEquals("3", model(table).getValueAt(row, 3));
  }

  @Test
  void customersMUASettingIsListedWithItsNameAndRefusedTwice() throws Exception {
    Customer customer = new Customer();
    customer.setCustomerNumber(1001);
    customer.setName("City Hospital");
    customer.setID(proxy.getCustomerMgr().genericCreate(customer));
    // The setting form is tied to the new customer's id.
    JMUACustomerSetting form = new JMUACustomerSetting(customer.getID());
    form.cmbName.setSelectedItem("WELCOMEMETHOD");
    form.txtValue.setText("0");
    form.create();

    MUACustomerSettingTable table = new MUACustomerSettingTable(0);
    // The table shows only this customer's settings, so the single setting is row 0.
    table.setCustomerID(customer.getID());
    assertEquals("Welcome method", model(table).getValueAt(0, 0));
    assertEquals("0", model(table).getValueAt(0, 1));
    // The manager call reads the same stored value that the table lists.
    assertEquals("0", proxy.getAppServerMgr().getSettingsForCustomer(customer.getID()).get("WELCOMEMETHOD"));

    JMUACustomerSetting again = new JMUACustomerSetting(customer.getID());
    again.cmbName.setSelectedItem("WELCOMEMETHOD");
    again.txtValue.setText("1");
    // A second setting of the same name for the same customer is refused.
    assertThrows(ServerArchipelException.class, again::create);
  }

  @Test
  void contactMonitorListsANewContactUntilItIsClosed() throws Exception {
    ContactMonitorForm monitor = new ContactMonitorForm(null);
    // Takes the first ContactTable found in the monitor's component tree.
    ContactTable contacts = find((Container) monitor.getPresentationObject(), ContactTable.class).get(0);
    assertTrue(monitor.getPresentationObject() instanceof JContactMonitorPresentation);
    JContact form = new JContact();
    form.txtContactPersonName.setText("Mrs Jones");
    form.txtNotes.setText("Missing towels");
    // Priority index 2 is listed as "High" in column 4.
    form.cmbPriority.setSelectedIndex(2);
    form.create();
    contacts.populate();

    int row = findRow(model(contacts), 3, "Mrs Jones");
    assertEquals("New", model(contacts).getValueAt(row, 5));
    assertEquals("High", model(contacts).getValueAt(row, 4));
    assertEquals("ADMIN", model(contacts).getValueAt(row, 6));

    long id = ((Contact) model(contacts).getObjectAt(row)).getID();
    // Each status change is made on the server, and the table is then repopulated to show it.
    proxy.getApplicationAccessMgr().changeContactStatus(id, Contact.STATUS_IN_PROGRESS);
    contacts.populate();
    assertEquals("In progress", model(contacts).getValueAt(findRow(model(contacts), 3, "Mrs Jones"), 5));
    proxy.getApplicationAccessMgr().changeContactStatus(id, Contact.STATUS_CLOSED);
    contacts.populate();
    // Once closed, the contact is no longer listed.
    assertEquals(-1, findRow(model(contacts), 3, "Mrs Jones"), "a closed contact leaves the open ones");
  }

  @Test
  void closingAContactNeedsTheGroupsRight() throws Exception {
    Contact contact = new Contact();
    contact.fillDefaultValues();
    long id = proxy.getApplicationAccessMgr().addContact(contact);
    JUserGroup group = new JUserGroup();
    group.load(1L);
    // Taking the close right from group 1 must make the close fail, so group 1 is the logged-in
    // user's group.
    group.cbAllowContactMgrClose.setSelected(false);
    group.store();
    try {
      ServerArchipelException ex = assertThrows(ServerArchipelException.class,
          () -> proxy.getApplicationAccessMgr().changeContactStatus(id, Contact.STATUS_CLOSED));
      assertTrue(ex.getMessage().contains("may not close"));
    } finally {
      group.load(1L);
      group.cbAllowContactMgrClose.setSelected(true);
      group.store();
    }
  }

  @Test
  void contactPersonsGetTheCustomersNextNumberAndAreReadOnlyAtAccessLevel1() throws Exception {
    Customer customer = new Customer();
    customer.setCustomerNumber(2002);
    customer.setName("Hotel Plaza");
    customer.setID(proxy.getCustomerMgr().genericCreate(customer));
    // Persons are numbered per customer in the order they are created: Anna gets 1 and Bert 2.
    for (String name : new String[] {"Anna", "Bert"}) {
      JContactPerson form = new JContactPerson(customer, true);
      form.txtName.setText(name);
      form.create();
    }

    JContactPersons panel = new JContactPersons();
    panel.setCurrentObject(customer);
    panel.setMode(2);
    // With read-only access, the Add, Change and Delete buttons must all be disabled.
    panel.setAccessLevel(JABSPresentationObjectGeneric.ACCESS_READ_ONLY);
    IABSTableModel persons = model(panel.personsTable);
    assertEquals(2, persons.getValueAt(findRow(persons, 1, "Bert"), 0));
    assertEquals(1, persons.getValueAt(findRow(persons, 1, "Anna"), 0));
    // find walks the panel's whole component tree, so buttons nested at any depth are checked.
    for (JButton button : find(panel, JButton.class))
      if (button.getText().equals("Add") || button.getText().equals("Change") || button.getText().equals("Delete"))
        assertFalse(button.isEnabled(), button.getText());
  }

  @Test
  void licensedModulesShowTheirColumnsAndDocumentTypes() {
    SystemUserTableModel users = new SystemUserTableModel();
    // No CENTRALSTOCK licence is given, so column 21 stays hidden.
    assertTrue(users.isColumnSuposeToShow(20), "CREDITCARDINTERFACE shows the credit card column");
    assertFalse(users.isColumnSuposeToShow(21), "no CENTRALSTOCK");
    EmailSettingTableModel.DocumentTypeRBBtnGroup types = new EmailSettingTableModel.DocumentTypeRBBtnGroup();
    assertEquals(11, types.getOptionCount(), "the 8 fixed types and MYUNIFORMASSISTANT's 3");
    // getText(31) must give a text, so one of the module's document types is numbered 31.
    assertNotNull(types.getText(31));
  }
}
