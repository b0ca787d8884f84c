/*
 * Runs the customer screens and their managers against one server shared by every test, and
 * against a local tax-area web service whose lookups are counted. start brings up the server,
 * starts the service on a free port, writes its WSDL address into the VERTEXADDCLEANINGURL
 * setting, refreshes the server cache and only then logs in, so the session sees the new address.
 * Most tests load the seeded customer 1101 again through openCustomer after a save, so what they
 * assert is what the server stored. Tests that add or switch on records remove them or switch them
 * off again before they end, so later tests find the seeded state. The changed mail address is the
 * exception and stays stored.
 */
package obvatia.forms.customer;

import static obvatia.forms.TestComponents.closingDialogs;
import static obvatia.forms.TestComponents.find;
import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.TestServer;
import obvatia.bl.billing.Stop;
import obvatia.bl.contract.ContractProductBgProtection;
import obvatia.bl.contract.IContractMgr;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.BudgetProtection;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.PlantDeptPerCustAct;
import obvatia.bl.customer.PlantDeptPerCustActDept;
import obvatia.bl.customer.PlpcFixedWearers;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.session.AppServer;
import obvatia.dal.TransactionHelper;
import obvatia.dal.customer.IPDPlantDeptPerCustAct;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.forms.contract.BudgetProtectionContractControls;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JTaxAreaTextField;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.SpanTable;
import obvatia.util.ABSUtil;
import obvatia.ws.vertex.VertexTaxAreaStandIn;

import java.awt.HeadlessException;
import java.sql.Date;
import java.time.LocalDate;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The customer screens against a running server licensed for tax areas (VERTEX), whose tax-area
 * lookup is the stand-in: the customer's addresses and their tax areas, the plant departments of
 * its activities, the visits of its standard deliveries, its deliveries per week, the fixed wearers
 * of its product-list lines, and budget protection of the customer and of contract products. The
 * seeded customer 1101 lives at 100 Main St, 62701 Springfield.
 */
class CustomerScreensTest {

  /**
   * Seeded customer ID that openCustomer loads and most manager calls take as their customer
   * argument.
   */
  private static final long CUSTOMER = 1101L;

  private static ProxyAppServer proxy;
  /**
   * Kept so tests can count its lookups and so stop can shut it down.
   */
  private static VertexTaxAreaStandIn vertex;

  @BeforeAll
  static void start() throws Exception {
    int port = TestServer.start(TestServer.licence("VERTEX"));
    int vertexPort = TestServer.freePort();
    vertex = new VertexTaxAreaStandIn();
    String wsdl = vertex.start(vertexPort);
    // Must come before updateServerCache, or the server keeps the cached URL and the lookups never
    // reach this service.
    TestServer.execute("update SYSTEMSETTING set settingvalue = ? where plant_id = 1 and name = 'VERTEXADDCLEANINGURL'", wsdl);
    TestServer.updateServerCache();
    proxy = TestServer.login(port);
  }

  @AfterAll
  static void stop() {
    // Logs out before either service stops, so the session ends while the server still answers.
    proxy.logout();
    vertex.stop();
    TestServer.stop();
  }

  /** Chooses the item of the combo box whose text contains the text. */
  static void choose(JComboBox<?> combo, String text) {
    // Only models that are IABSTableModel are searched, and only their column 0; String.valueOf
    // turns a null cell into "null" instead of throwing. The first row whose text contains the
    // given text is selected, so "WASH" picks the first item showing WASH anywhere in that cell.
    for (int i = 0; i < combo.getItemCount(); i++) {
      if (combo.getModel() instanceof IABSTableModel && String.valueOf(((IABSTableModel) combo.getModel()).getValueAt(i, 0)).contains(text)) {
        combo.setSelectedIndex(i);
        return;
      }
    }
    // Reached only when no row matched, so a missing seed item fails the test instead of leaving
    // the previous selection.
    fail("no " + text + " in the combo box");
  }

  /**
   * Each call builds a new form and reloads the customer from the server, which is how tests read
   * back what a save stored.
   */
  static JCustomer openCustomer() throws Exception {
    JCustomer form = new JCustomer(0);
    form.setMode(JABSPresentationObjectGeneric.MODE_MODIFY);
    form.load(CUSTOMER);
    return form;
  }

  @Test
  void savingACustomerWithAChangedAddressTakesTheTaxAreaTheLookupIsSureOf() throws Exception {
    JCustomer form = openCustomer();
    // Set on the form itself, not in SYSTEMSETTING; the assertion below relies on store then
    // making exactly one lookup.
    form.ssVERTEXUPDATEADDRESS = 1;
    // Counted before the edit because the service is shared, so only the change this store makes
    // is measured.
    int lookups = vertex.getLookups().size();
    form.pnlContactAddress.getTxtAddress1().setText("101 Main St");
    form.store();

    assertEquals(lookups + 1, vertex.getLookups().size(), "only the changed mail address is looked up");
    Address mail = ((Customer) openCustomer().getCurrentObject()).getMailAddress();
    assertEquals("101 Main St", mail.getStreet());
    assertEquals("141670000", mail.getTaxAreaID());
    // Confidence 100 and not manually set show that the lookup's result was taken, not one typed
    // by a user.
    assertEquals(100, mail.getTaxArea().getConfidenceIndicator());
    assertFalse(mail.getTaxArea().isManuallySet());
  }

  @Test
  void anAddressTheLookupDoesNotKnowIsReported() throws Exception {
    // Only the loaded object is changed and nothing is stored, so the customer keeps its seeded
    // address.
    Customer customer = (Customer) openCustomer().getCurrentObject();
    Address unknown = customer.getMailAddress();
    unknown.setZipCode("99999");
    unknown.setCity("Nowhere");
    WebAccessibilityException ex = assertThrows(WebAccessibilityException.class,
        () -> proxy.getCustomerMgr().getTaxAreaResult(CUSTOMER, unknown, customer.getCountry()));
    assertTrue(ex.getMessage().contains("No tax area found"), ex.getMessage());
  }

  @Test
  void aTaxAreaMustHaveNineDigits() throws Exception {
    JTaxAreaTextField field = new JTaxAreaTextField();
    field.setText("141670000");
    assertTrue(field.validateObject());
    // Eight digits are refused, and on the next check so is a ninth character that is not a digit.
    field.setText("14167000");
    assertFalse(validateClosingTheWarning(field));
    field.setText("14167000A");
    assertFalse(validateClosingTheWarning(field));
  }

  /**
   * Validates the field as the user leaves it and closes the warning that a refusal shows; without
   * a display the warning can't be shown and fails with a HeadlessException.
   */
  private static boolean validateClosingTheWarning(JTaxAreaTextField field) throws Exception {
    try {
      return closingDialogs(field::validateObject);
    } catch (HeadlessException e) {
      return false;
    }
  }

  @Test
  void aDepartmentOfTheActivityGetsAPlantDepartmentOfItsOwn() throws Throwable {
    CustomerActivitiesTable activities = new CustomerActivitiesTable(0);
    activities.setCustomerID(CUSTOMER);
    // Selecting the row makes it the table's selected object; its child tables used below follow
    // that selection.
    activities.getTable().setRowSelectionInterval(0, 0);
    CustomerActivities activity = (CustomerActivities) activities.getSelectedObject();
    assertEquals("GR", activity.getActivity().getCode());

    JPlantDeptPerCustAct form = new JPlantDeptPerCustAct();
    form.setParentObject(activity);
    form.setMode(JABSPresentationObjectGeneric.MODE_ADD);
    // Mapping the new object fills the combo boxes for the parent activity, so the activity must
    // be set before this.
    form.mapObjectToScreen(form.getCurrentObject());
    assertEquals(1, form.cmbInternalProcessBU.getItemCount(), "the activity's internal business unit");
    form.cmbInternalProcessBU.setSelectedIndex(0);
    choose(form.cmbPlantDepartment, "WASH");
    // as the record's dialog saves it
    form.mapScreenToObject(form.getCurrentObject());
    form.create();

    // The child table belongs to the activities table and is reloaded so it shows the record just
    // created.
    PlantDeptPerCustActTable plantDepartments = activities.plantDeptPerCustActTable;
    plantDepartments.populate();
    plantDepartments.getTable().setRowSelectionInterval(0, 0);
    PlantDeptPerCustAct config = (PlantDeptPerCustAct) plantDepartments.getSelectedObject();
    assertEquals("WASH", config.getPlantDepartment().getCode());

    JPlantDeptPerCustActDept deptForm = new JPlantDeptPerCustActDept();
    PlantDeptPerCustActDept kitchen = (PlantDeptPerCustActDept) deptForm.getCurrentObject();
    // The new department record is linked to the configuration found above before mapping, so it
    // is saved under that configuration.
    kitchen.setPlantDeptPerCustAct(config);
    deptForm.setParentObject(activity);
    deptForm.setMode(JABSPresentationObjectGeneric.MODE_ADD);
    deptForm.mapObjectToScreen(kitchen);
    // find returns the components of that type inside the form; the first DepartmentComboBox is
    // the department choice.
    choose(find(deptForm, DepartmentComboBox.class).get(0), "Kitchen");
    choose(deptForm.cmbPlantDepartment, "SORT");
    deptForm.mapScreenToObject(kitchen);
    deptForm.create();
    activities.plantDeptPerCustActDeptTable.populate();
    IABSTableModel departments = (IABSTableModel) activities.plantDeptPerCustActDeptTable.getTable().getModel();
    assertEquals(1, departments.getRowCount());
    assertEquals("2 - Kitchen", departments.getValueAt(0, 0));

    // the kitchen's goods go to sorting, the other departments' to the activity's washing
    long[] plantDepartment = new long[2];
    // The data-access bean is called inside a nested server session and a transaction, bypassing
    // the client forms. The session is ended in finally, so a failing query does not leave it
    // open. The array lets the lambda pass results out.
    AppServer.startNestedSession(AppServer.getInstance().getServerSession());
    try {
      Main.getBean(TransactionHelper.class).runInTransaction(() -> {
        IPDPlantDeptPerCustAct pd = Main.getBean(IPDPlantDeptPerCustAct.class);
        // The two calls differ only in their last argument.
        plantDepartment[0] = pd.getInternalPlantDepartmentID(CUSTOMER, 1101L, 1L, 1101L, 1102L);
        plantDepartment[1] = pd.getInternalPlantDepartmentID(CUSTOMER, 1101L, 1L, 1101L, 1101L);
        return null;
      });
    } finally {
      AppServer.endNestedSession();
    }
    assertEquals(1101L, plantDepartment[0], "sorting");
    assertEquals(1102L, plantDepartment[1], "washing");
  }

  @Test
  void theVisitsOfAStandardDeliveryAreItsStopsLatestFirst() throws Exception {
    VisitsTable visits = new VisitsTable();
    // The visits table is handed to the deliveries table, which fills it when a delivery row is
    // selected; the row selection below is what loads the visits.
    StandardDeliveriesTable standardDeliveries = new StandardDeliveriesTable(0, visits);
    Customer customer = proxy.getCustomerMgr().genericLoad(CUSTOMER, Customer.class);
    standardDeliveries.setCustomer(customer);
    standardDeliveries.getTable().setRowSelectionInterval(0, 0);

    IABSTableModel model = (IABSTableModel) visits.getTable().getModel();
    assertEquals(2, model.getRowCount());
    // Row 0 is the later stop, which has arrived but has no value in column 6; row 1 is done, with
    // 15 in that column.
    assertEquals(Date.valueOf("2025-01-13"), model.getValueAt(0, 0));
    assertEquals("Arrived", model.getValueAt(0, 7));
    assertNull(model.getValueAt(0, 6), "no departure yet");
    assertEquals("Done", model.getValueAt(1, 7));
    assertEquals(15L, model.getValueAt(1, 6));

    JVisitDetails details = new JVisitDetails();
    details.setDistributionPointAndStandardDelivery((StandardDelivery) standardDeliveries.getSelectedObject(), customer);
    // load returns the stop, which is why it can be cast to Stop.
    PersistentObject visit = details.load(1101L);
    assertEquals("Left in the linen room", ((Stop) visit).getRemark());
    assertThrows(Exception.class, details::create, "visits are not added");
  }

  @Test
  void theCalendarShowsTheAmountsDeliveredPerWeek() throws Exception {
    // The year is the week-based year of a week ago, so near New Year it can differ from the
    // calendar year.
    LocalDate lastWeek = LocalDate.now().minusDays(7);
    int year = ABSUtil.getYearNumberOfWeek(Date.valueOf(lastWeek));
    Hashtable<Integer, Integer> none = new Hashtable<Integer, Integer>();
    // Every week of that year (52 or 53) starts at zero, which is what a filter without deliveries
    // must return.
    for (int week = 1; week <= ABSUtil.getWeeksInYear((short) year); week++)
      none.put(week, 0);
    Hashtable<Integer, Integer> expected = new Hashtable<Integer, Integer>(none);
    int[] amounts = {40, 25};
    for (int i = 0; i < 2; i++) {
      // The amounts are 40 one week ago and 25 two weeks ago. One that falls in the previous
      // week-based year is left out; for example, early in week 2 the 25 from two weeks ago drops
      // out.
      Date day = Date.valueOf(LocalDate.now().minusDays(7 * (i + 1)));
      if (ABSUtil.getYearNumberOfWeek(day) == year)
        expected.merge(ABSUtil.getWeekNumber(day), amounts[i], Integer::sum);
    }
    assertEquals(expected, proxy.getDeliveryMgr().getDeliveredAmountsPerWeek(CUSTOMER, 1101L, null, null, 1101L, year));
    assertEquals(expected, proxy.getDeliveryMgr().getDeliveredAmountsPerWeek(CUSTOMER, 1101L, "TOWEL", "L", 1101L, year));
    // SHEET matches no delivery, so every week stays at zero.
    assertEquals(none, proxy.getDeliveryMgr().getDeliveredAmountsPerWeek(CUSTOMER, 1101L, "SHEET", null, 1101L, year));

    ABSCalendarDelivery calendar = new ABSCalendarDelivery();
    calendar.setYear((short) year);
    calendar.prepareChartData(CUSTOMER, 1101L, null, null, 1101L, year);
    calendar.redrawChart();
    SpanTable chart = find(calendar, SpanTable.class).get(0);
    // Rows follow the largest weekly amount: 40 pieces in blocks of 10 plus the week row give 41.
    assertEquals(41, chart.getRowCount(), "40 pieces at most: 4 blocks of 10, and the week row");
    // One column per week plus one more.
    assertEquals(ABSUtil.getWeeksInYear((short) year) + 1, chart.getColumnCount());

    // switched to a year without deliveries: no bars
    calendar.setYear((short) 2000);
    calendar.prepareChartData(CUSTOMER, 1101L, null, null, 1101L, 2000);
    calendar.redrawChart();
    assertEquals(1, chart.getRowCount(), "the week row alone");
  }

  @Test
  void fixedWearersOfAProductListLineAreKeptPerCostCenter() throws Exception {
    PlpcFixedWearersTable table = new PlpcFixedWearersTable(0);
    ProductListPerCustomer towels = new ProductListPerCustomer(1101L);
    table.setProductListPerCustomer(CUSTOMER, towels);
    IABSTableModel model = (IABSTableModel) table.getTable().getModel();
    assertEquals(1, model.getRowCount());
    // The seeded fixed-wearers line of the towels line.
    assertEquals("SUR", model.getValueAt(0, 0));

    JPlpcFixedWearers form = new JPlpcFixedWearers();
    form.setCustomerID(CUSTOMER);
    form.setParentObject(towels);
    choose(form.cmbCostCenter, "KIT");
    form.spWearers.setValue(5);
    form.spChanges.setValue(3);
    form.txtStartDate.setDate(Date.valueOf("2025-02-01"));
    form.txtEndDate.setDate(Date.valueOf("2025-12-31"));
    form.create();
    table.populate();
    assertEquals(2, model.getRowCount());

    // After create the form's current object is the new record, which now has its ID.
    PlpcFixedWearers created = (PlpcFixedWearers) form.getCurrentObject();
    JPlpcFixedWearers change = new JPlpcFixedWearers();
    change.setCustomerID(CUSTOMER);
    PersistentObject loaded = change.load(created.getID());
    // The current object is set before mapping, so store updates this record instead of adding
    // one.
    change.setCurrentObject(loaded);
    change.mapObjectToScreen(loaded);
    change.spWearers.setValue(6);
    change.store();
    List<PlpcFixedWearers> all = proxy.getCustomerMgr().genericLoadAll(1101L, PlpcFixedWearers.class);
    assertEquals(6, all.stream().filter(w -> w.getID() == created.getID()).findFirst().get().getNrOfWearers());

    // Deleting the created record leaves the one seeded row, as the following count confirms.
    table.deleteRecord(created.getID());
    table.populate();
    assertEquals(1, model.getRowCount());
  }

  @Test
  void aCustomerGetsTheDefaultBudgetProtectionAndLosesItAgain() throws Exception {
    JCustomer form = openCustomer();
    CustomerBudgetProtectionField field = form.budgetProtectionField;
    // The steps run in the order the field's own screen takes them. The fields are set up, the box
    // is checked and its action fills the protection, and only then does setValue build the text.
    field.setBudgetProtectionFields();
    field.cbBudgetProtection.setSelected(true);
    field.setScreenFields();
    field.actionBudgetProtection();
    field.setValue();
    assertEquals("GSP, GMP, GLP, GRP", field.getText(), "BUDGETPROTECTIONDEFAULT NYYYYN");
    form.store();

    JCustomer reopened = openCustomer();
    BudgetProtection budgetProtection = ((Customer) reopened.getCurrentObject()).getBudgetProtection();
    assertTrue(budgetProtection.isGarmentLoss());
    assertEquals(10, budgetProtection.getGarmentLossPercentage(), 0.001, "BUDGETPROTECTIONGLPPERC");
    assertFalse(budgetProtection.isGarmentEmblem());
    assertEquals(0, budgetProtection.getMaterialMaintenancePercentage(), 0.001);

    // Unchecking the box and saving removes the protection again, so the customer ends without
    // any, as seeded.
    reopened.budgetProtectionField.setBudgetProtectionFields();
    reopened.budgetProtectionField.cbBudgetProtection.setSelected(false);
    reopened.budgetProtectionField.actionBudgetProtection();
    reopened.store();
    assertNull(((Customer) openCustomer().getCurrentObject()).getBudgetProtection());
  }

  @Test
  void aContractProductsProtectionWithoutPriceIsSwitchedOff() throws Exception {
    IContractMgr contractMgr = proxy.getContractMgr();
    BudgetProtectionContractControls controls = new BudgetProtectionContractControls();
    controls.setMode(2);
    controls.setBgProtection(contractMgr.getContractProductBgProtection(1101L), contractMgr.getContractProductBgPrices(1101L));
    assertTrue(controls.getCbGarmentLossProtection().isSelected());
    assertEquals("0.45", controls.getGlpPriceField().getText());

    // doClick switches on repair protection as a user would; genericUpdate then stores the
    // controls' record.
    controls.getCbGarmentRepairProtection().doClick();
    contractMgr.genericUpdate(controls.getBgProtection());
    assertTrue(contractMgr.getContractProductBgProtection(1101L).isGarmentRepair());

    // Clearing the loss price switches loss protection off and stores it without another
    // genericUpdate, as the record read next shows. Repair protection is kept, and no prices
    // remain.
    controls.getGlpPriceField().enterPrice(null);
    assertFalse(controls.getCbGarmentLossProtection().isSelected());
    ContractProductBgProtection stored = contractMgr.getContractProductBgProtection(1101L);
    assertFalse(stored.isGarmentLoss());
    assertEquals(0, stored.getGarmentLossPercentage(), 0.001);
    assertTrue(stored.isGarmentRepair());
    assertTrue(contractMgr.getContractProductBgPrices(1101L).isEmpty());
  }
}
