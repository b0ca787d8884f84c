/*
 * Runs the invoicing screens and the billing manager against a server licensed with
 * INVOICELINETAX. A ReportServerStandIn is exported over RMI in this JVM and set as the printing
 * engine's only report server. Helpers find fields by label, components by class and combo items
 * by ID, so the tests fill forms as a user would and then check amounts through the billing
 * manager and SQL. Cases cover manual lines, settled invoice lists with editable e-mail status and
 * paid amount, and direct invoices from delivery notes, plus their refusals.
 */
package obvatia.forms.billing;

import static obvatia.bl.TestServer.execute;
import static obvatia.forms.TestComponents.closingDialogs;
import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackProgress;
import obvatia.dal.Transaction;
import obvatia.forms.customer.CostCenterComboBox;
import obvatia.forms.delivery.RouteComboBox;
import obvatia.forms.product.FinishingMethodComboBox;
import obvatia.forms.product.ProductComboBox;
import obvatia.forms.product.SizeDefinitionComboBox;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.reportserver.IReportServer;
import obvatia.reportserver.ReportServerStandIn;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.ABSTableSorter;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The invoicing screens against a running server licensed for plant 01 (with tax per invoice line),
 * on the seeded customer 1601: its manual invoice 90901, its settled invoices 90902 and 90903 (at stop 1
 * of route 1 today) and its processed delivery notes 90911 and 90912. The report server is the
 * stand-in, in this JVM.
 */
class InvoicingScreensTest {

  private static ProxyAppServer proxy;
  private static Registry reportRegistry;
  private static ReportServerStandIn reportServer;
  private static File reportHome;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin("INVOICELINETAX");

    int reportPort = TestServer.freePort();
    // Each run gets a fresh temporary home, and its log folder is created before the report server
    // is built on it.
    reportHome = Files.createTempDirectory("reportserver").toFile();
    File logFolder = new File(reportHome, "log");
    logFolder.mkdirs();
    reportServer = new ReportServerStandIn("localhost", reportPort, logFolder);
    reportRegistry = LocateRegistry.createRegistry(reportPort);
    // Binds the server under IReportServer.BINDING_NAME in a registry on the free port; exporting
    // with port 0 lets RMI choose the object's own port.
    reportRegistry.rebind(IReportServer.BINDING_NAME, UnicastRemoteObject.exportObject(reportServer, 0));
    // From here on, the printing engine sends every report to this one server.
    PrintingEngineManager.getInstance().setReportServers(Collections.singletonList(new ReportServer("localhost", reportPort)));
  }

  @AfterAll
  static void stop() throws Exception {
    // Passing true unexports even while calls are in progress, so the port is released before the
    // server stops.
    UnicastRemoteObject.unexportObject(reportServer, true);
    UnicastRemoteObject.unexportObject(reportRegistry, true);
    // Rereads the settings, so the printing engine's report servers come from them again instead
    // of the list set in start.
    PrintingEngineManager.getInstance().readSystemSettings();
    TestServer.logoutAndStop();
  }

  /**
   * Binds the values to the placeholders in order and returns column 1 of the first row, or null
   * when no row comes back.
   */
  static Object value(String sql, Object... values) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection(); PreparedStatement stmt = con.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++)
        stmt.setObject(i + 1, values[i]);
      try (ResultSet rs = stmt.executeQuery()) {
        return rs.next() ? rs.getObject(1) : null;
      }
    }
  }

  /** Sets plant 1's setting (adding it when missing) and refreshes the server's cache of the settings. */
  static void setSetting(String name, String value, String type) throws Exception {
    // count(*) comes back as a driver-specific number, so it is compared through its string form;
    // a new row's ID is max plus one, computed in the insert.
    if (value("select count(*) from SYSTEMSETTING where plant_id = 1 and name = ?", name).toString().equals("0"))
      execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault)"
          + " values ((select max(systemsetting_id) + 1 from SYSTEMSETTING), 1, ?, ?, ?, 'Y')", name, value, type);
    else
      execute("update SYSTEMSETTING set settingvalue = ? where plant_id = 1 and name = ?", value, name);
    TestServer.updateServerCache();
  }

  /** @return the field that the label with the text names, in the container */
  static Component field(Container container, String labelText) {
    // Depth first: a label with this text and a labelFor target wins over deeper matches in later
    // siblings; labels without a target are passed over.
    for (Component child : container.getComponents()) {
      if (child instanceof JLabel && labelText.equals(((JLabel) child).getText()) && ((JLabel) child).getLabelFor() != null)
        return ((JLabel) child).getLabelFor();
      if (child instanceof Container) {
        Component found = field((Container) child, labelText);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** @return the first component of the class in the container, depth first */
  static <T extends Component> T find(Container container, Class<T> type) {
    // A child that is itself an instance is returned before its own children are searched.
    for (Component child : container.getComponents()) {
      if (type.isInstance(child))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** Chooses the item of the combo whose ID is the ID. */
  static void choose(JComboBox combo, long id) {
    // Every item is cast to PersistentObject; fail ends the test when no item has the ID.
    for (int i = 0; i < combo.getItemCount(); i++)
      if (((obvatia.bl.PersistentObject) combo.getItemAt(i)).getID() == id) {
        combo.setSelectedIndex(i);
        return;
      }
    fail("no item " + id + " in " + combo.getClass().getSimpleName());
  }

  /** Types the number in the field and presses Enter. */
  static void type(Component field, String text) {
    ((JABSRealTextField) field).setText(text);
    ((JABSRealTextField) field).postActionEvent();
  }

  /**
   * @return the line form, opened as the invoice screen opens it to add a line to its invoice
   */
  static JInvoiceLine newLineForm(JMaintainInvoiceHeader screen) {
    // Attaches the form to the screen and to its invoice header, then maps a new product line with
    // extend on and line type 2 onto the fields, so they start from that line.
    JInvoiceLine form = new JInvoiceLine();
    form.setParentPresObj(screen);
    form.setParentObject(screen.getInvoiceHeader());
    InvoiceLineProduct line = new InvoiceLineProduct();
    line.setExtend(true);
    line.setInvoiceLineType(new InvoiceLineType(2));
    form.setMode(JABSPresentationObjectGeneric.MODE_ADD);
    form.setCurrentObject(line);
    form.mapObjectToScreen(line);
    return form;
  }

  /** @return the line form, opened as the screen of the invoice opens it to change the line */
  static JInvoiceLine changeForm(long invoiceHeaderID, long invoiceLineID) throws Exception {
    // A fresh screen loads the header, so the form's parent is the invoice as it is stored now.
    JMaintainInvoiceHeader screen = new JMaintainInvoiceHeader();
    screen.load(invoiceHeaderID);
    JInvoiceLine form = new JInvoiceLine();
    form.setParentPresObj(screen);
    form.setParentObject(screen.getInvoiceHeader());
    form.setMode(JABSPresentationObjectGeneric.MODE_MODIFY);
    // The stored line becomes the current object and is mapped onto the fields before the caller
    // edits them.
    InvoiceLine loaded = (InvoiceLine) form.load(invoiceLineID);
    form.setCurrentObject(loaded);
    form.mapObjectToScreen(loaded);
    return form;
  }

  /** Chooses towels (product 1601, size 1, finishing method 1) on the form's product card. */
  static void chooseTowels(JInvoiceLine form) {
    choose(find(form, ProductComboBox.class), 1601);
    choose(find(form, SizeDefinitionComboBox.class), 1);
    choose(find(form, FinishingMethodComboBox.class), 1);
  }

  /**
   * First line with the number, or null when the invoice has none.
   */
  static InvoiceLine lineNumbered(InvoiceHeader invoice, int lineNumber) {
    for (InvoiceLine line : invoice.getInvoiceLines())
      if (line.getLineNumber() == lineNumber)
        return line;
    return null;
  }

  @Test
  void manualLinesAddedAndChangedInTheFormAreShownWithTheirAmounts() throws Exception {
    JMaintainInvoiceHeader screen = new JMaintainInvoiceHeader();
    // Invoice 901 already holds a line worth 32 excluding tax, so the lines added here become
    // numbers 2 and 3.
    screen.load(901);

    JInvoiceLine form = newLineForm(screen);
    chooseTowels(form);
    // The price is filled from the customer's product list as soon as the towels are chosen,
    // before any quantity is typed.
    assertEquals("0.8000", ((JABSRealTextField) field(form, "Price")).getText(), "the wash price of the customer's product list");
    // type posts an action event after setting the text, as pressing Enter would.
    type(field(form, "Quantity"), "25");
    type(field(form, "Discount"), "10");
    choose((CostCenterComboBox) field(form, "Cost centre"), 901);
    assertTrue(form.validateObject());
    // The fields are copied into the line before create.
    form.mapScreenToObject(form.getCurrentObject());
    form.create();

    // Line type 15, also used for the InvoiceLineVarious line later in this class, takes a typed
    // description and price instead of a product.
    form = newLineForm(screen);
    ((JComboBox) field(form, "Line type")).setSelectedItem(new InvoiceLineType(15));
    ((JABSStringTextField) field(form, "Description")).setText("Extra handling");
    type(field(form, "Quantity"), "1");
    type(field(form, "Price"), "12.5");
    choose((CostCenterComboBox) field(form, "Cost centre"), 902);
    assertTrue(form.validateObject());
    form.mapScreenToObject(form.getCurrentObject());
    form.create();

    InvoiceHeader invoice = proxy.getBillingMgr().getInvoiceHeader(901);
    InvoiceLine towels = lineNumbered(invoice, 2);
    // 25 at 0.80 is 20; less 10 % that gives 18, and 20 % tax on 18 is 3.6.
    assertEquals(18.0, towels.getAmount(), 0.001, "25 at 0.80 less 10 %");
    assertEquals(3.6, towels.getTaxAmount(), 0.001, "the country's default tax, 20 %");
    assertEquals("ICU", towels.getCostCenter().getCode());
    InvoiceLine extra = lineNumbered(invoice, 3);
    assertEquals("Extra handling", extra.getDescription());
    assertEquals(12.5, extra.getAmount(), 0.001);
    assertEquals("WARD", extra.getCostCenter().getCode());
    // 32 + 18 + 12.5 = 62.5 excluding tax; with 20 % tax that is 75.0.
    assertEquals(32 + 18 + 12.5, invoice.getTotalAmountExclVAT(), 0.001);
    assertEquals((32 + 18 + 12.5) * 1.2, invoice.getPreBilledAmount(), 0.001);
    // The screen's own header now shows three lines, so create made it read the invoice again.
    assertEquals(3, screen.getInvoiceHeader().getInvoiceLines().size(), "the screen read the invoice again");

    // Only the quantity changes: 30 at 0.80 is 24, less 10 % gives 21.6, so the total becomes
    // 66.1.
    JInvoiceLine changeForm = changeForm(901, towels.getID());
    type(field(changeForm, "Quantity"), "30");
    assertTrue(changeForm.validateObject());
    changeForm.mapScreenToObject(changeForm.getCurrentObject());
    changeForm.store();

    invoice = proxy.getBillingMgr().getInvoiceHeader(901);
    assertEquals(21.6, lineNumbered(invoice, 2).getAmount(), 0.001, "30 at 0.80 less 10 %");
    assertEquals(32 + 21.6 + 12.5, invoice.getTotalAmountExclVAT(), 0.001);
  }

  @Test
  void lineToChangeShowsItsSizeFinishingMethodAndTaxGroup() throws Exception {
    JInvoiceLine form = changeForm(901, 901);
    IABSTableModel sizes = (IABSTableModel) find(form, SizeDefinitionComboBox.class).getModel();
    IABSTableModel methods = (IABSTableModel) find(form, FinishingMethodComboBox.class).getModel();
    // The change form's size and finishing method combos each show the line's own value as their
    // first row.
    assertEquals("STD Standard Folded", sizes.getValueAt(0, 0) + " " + sizes.getValueAt(0, 1) + " " + methods.getValueAt(0, 1));

    // A line with tax group 1601 goes on invoice 903 so that the tax group combo of its change
    // form can be read.
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, billedqty,"
        + " price, taxgroup_id, taxamount, extend) values (904, 903, 2, 'Late fee', 5, 15, 1, 5, 1601, 1, 'Y')");
    IABSTableModel taxGroups = (IABSTableModel) find(changeForm(903, 904), TaxGroupComboBox.class).getModel();
    assertEquals("STD Standard rate", taxGroups.getValueAt(0, 0) + " " + taxGroups.getValueAt(0, 1));
  }

  @Test
  void lineWithoutQuantityIsRefused() throws Exception {
    JMaintainInvoiceHeader screen = new JMaintainInvoiceHeader();
    screen.load(901);
    JInvoiceLine form = newLineForm(screen);
    chooseTowels(form);
    choose((CostCenterComboBox) field(form, "Cost centre"), 901);
    ((JABSRealTextField) field(form, "Quantity")).setText("");
    assertFalse(closingDialogs(form::validateObject), "the quantity must be filled");
    type(field(form, "Quantity"), "3");
    assertTrue(form.validateObject());
  }

  @Test
  void settledInvoicesOfCustomerAndRouteAreListedAndTheirEmailStatusAndPaidAmountChanged() throws Exception {
    // Customer 1601 is set to the sending method under which, as the asserts below show, a settled
    // invoice's e-mail status is editable.
    execute("update CUSTOMERBILLINGINFO set sendinvoiceby = 2 where customer_id = 1601");
    // Two more settled invoices of the customer, 90904 paying -20 and 90905 paying 30, both dated
    // today.
    for (long id : new long[] {904, 905})
      execute("insert into INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id, currency_id, invoicetype,"
          + " paythisamount) select ?, ?, CURRENT_DATE, 1601, status_id, 1, 2, ? from STATUS where statustype = 'IN' and code = '2'",
          id, 90000 + id, id == 904 ? -20 : 30);
    Customer customer = proxy.getBillingMgr().getCustomerByNumber(1601);
    JMaintainInvoiceHeader screen = new JMaintainInvoiceHeader();

    InvoiceHeaderTableCustomerSettled ofCustomer = new InvoiceHeaderTableCustomerSettled(screen);
    ofCustomer.setCustomer(customer);
    IABSTableModel model = ofCustomer.getTableModel();
    ArrayList<Object> numbers = new ArrayList<Object>();
    for (int row = 0; row < model.getRowCount(); row++)
      numbers.add(model.getValueAt(row, 2));
    // Column 2 holds the invoice number.
    assertTrue(numbers.contains(Long.valueOf(90902)) && numbers.contains(Long.valueOf(90903)), "settled invoices of the last month: " + numbers);
    assertFalse(numbers.contains(Long.valueOf(90901)), "the open invoice is not settled");
    int credit = numbers.indexOf(Long.valueOf(90904));
    // Column 13 is the amount to pay and column 1 the type: the negative invoice shows type 3, a
    // credit note, and the positive one type 2.
    assertEquals("-20.00 3", model.getValueAt(credit, 13) + " " + model.getValueAt(credit, 1), "to pay, and type credit note");
    assertEquals("30.00 2", model.getValueAt(numbers.indexOf(Long.valueOf(90905)), 13) + " " + model.getValueAt(numbers.indexOf(Long.valueOf(90905)), 1));
    assertNotNull(ofCustomer.getTable().getDataModelColumn(9));
    // The e-mail status column exists in the data model and is also placed in the view.
    assertTrue(ofCustomer.getTable().convertColumnIndexToView(9) >= 0, "the e-mail status is shown (EDITABLEEMAILSTATUSINV 1)");

    int row = numbers.indexOf(Long.valueOf(90902));
    assertTrue(model.isCellEditable(row, 9), "an invoice sent by e-mail whose e-mail isn't sent");
    // The combo editor gets the value first, then setValueAt writes it, and the query shows the
    // change is saved at once as e-mail status 1.
    ofCustomer.getEmailStatusTableComboBox().setSelectedItem("To be sent");
    model.setValueAt("To be sent", row, 9);
    assertEquals(1, ((Number) value("select emailstatus from INVOICEHEADER where invoiceheader_id = 902")).intValue());
    assertEquals("To be sent", model.getValueAt(row, 9));

    RouteComboBox cmbRoute = new RouteComboBox();
    cmbRoute.refresh(1);
    JABSDateField dfDate = new JABSDateField();
    dfDate.setDate(new Date(System.currentTimeMillis()));
    InvoiceHeaderTableRouteSettled ofRoute = new InvoiceHeaderTableRouteSettled(screen, 0, "2", dfDate, cmbRoute, false);
    choose(cmbRoute, 2301);
    SelectionCriteria sc = new SelectionCriteria();
    // The criteria limit the list to route 2301's route control for today, whose ID comes from the
    // route ID and the date as a long.
    sc.addCondition("routeControl", 1, Long.valueOf(proxy.getBillingMgr().getRouteControlID(((Route) cmbRoute.getSelectedItem()).getID(),
        ABSUtil.fromDateToLong(dfDate.getSQLDate()))), 9);
    ofRoute.setExtraSelectionCriteria(sc);
    ofRoute.actionRefreshGrid();
    assertEquals(1, ofRoute.getTableModel().getRowCount());
    assertEquals(Long.valueOf(90903), ofRoute.getTableModel().getValueAt(0, 2));
    // Column 35 is the invoice's stop on the route.
    assertEquals(Integer.valueOf(1), ofRoute.getTableModel().getValueAt(0, 35), "its stop");

    // Both settings are on only inside the try; the finally turns them off again, so the other
    // tests see them off.
    setSetting("SETTLEMENTACTIVE", "Y", "B");
    setSetting("EDITPAIDAMOUNT", "Y", "B");
    try {
      InvoiceHeaderTableCustomerSettled settlement = new InvoiceHeaderTableCustomerSettled(screen);
      settlement.setCustomer(customer);
      model = settlement.getTableModel();
      // The loop has an empty body and stops at the row of 90903, or at the row count when that
      // invoice is absent.
      for (row = 0; row < model.getRowCount() && !Long.valueOf(90903).equals(model.getValueAt(row, 2)); row++)
        ;
      assertTrue(model.isCellEditable(row, 65), "the paid amount may be typed in");
      model.setValueAt(Double.valueOf(11.5), row, 65);
      ((ABSTableSorter) settlement.getTable().getModel()).sortByColumn(2, false);
      assertTrue(((ABSPOTableModel) model).isAnythingEdited(), "sorting keeps the edit");
      settlement.btnSavePaidAmount.doClick();
      assertEquals(11.5, ((Number) value("select paidamount from INVOICEHEADER where invoiceheader_id = 903")).doubleValue(), 0.001);
    } finally {
      setSetting("SETTLEMENTACTIVE", "N", "B");
      setSetting("EDITPAIDAMOUNT", "N", "B");
    }
  }

  @Test
  void deliveryNotesInvoicedInOneInvoiceArePrintedAtTheReportServer() throws Exception {
    // Keeps only notes 90911 and 90912 from the customer's processed notes.
    ArrayList<PackingNote> notes = new ArrayList<PackingNote>();
    for (PackingNote note : proxy.getBillingMgr().getProcessedPackingNotesOfCustomer(1601))
      if (note.getNoteNumber() == 90911 || note.getNoteNumber() == 90912)
        notes.add(note);
    assertEquals(2, notes.size());
    assertEquals(1601, notes.get(0).getDistributionPoint().getDepartment().getCustomer().getNumber(), "the customer the form reads");

    CallbackObject callback = new CallbackObject("direct-" + System.nanoTime());
    // With true, all the notes go into one invoice, as the one-invoice assert shows; the next test
    // passes false and gets one invoice per note.
    proxy.getBillingMgr().generateDirectEUInvoicesForDeliveryNotes(callback, true, proxy.getUserSession().getCurrentBusinessUnit(), notes,
        System.currentTimeMillis(), "DeliveryNotes", 0, -1);
    // Progress is looked up by the callback's name, which nanoTime makes unique, so runs never
    // share progress.
    CallbackProgress progress = proxy.getAppServerMgr().getCallbackProgress(callback.getName());
    assertTrue(progress.isFinished());
    assertEquals(2, progress.getMessages().size(), "a message per note");

    ArrayList<InvoiceHeader> invoices = proxy.getBillingMgr().getInvoicesToPrintForDeliveryNotes(notes);
    assertEquals(1, invoices.size(), "one invoice for all");
    InvoiceHeader invoice = invoices.get(0);
    assertEquals(3, invoice.getInvoiceLines().size());
    // 12 at 0.80 + 4 at 1.20 + 8 at 0.80 = 9.6 + 4.8 + 6.4 = 20.8.
    assertEquals(12 * 0.8 + 4 * 1.2 + 8 * 0.8, invoice.getTotalAmountExclVAT(), 0.001);
    assertEquals(4, invoice.getInvoiceType(), "a direct invoice");
    assertEquals(1, invoice.getStopNumber());

    ArrayList appendixes = proxy.getBillingMgr().getAppendixesToPrintForInvoice(invoice.getID(), false, false, true);
    // Printing goes through the report server registered in start, and the path of the file it
    // wrote is returned.
    String printed = new PrintInvoiceReportNew("DeliveryNotes", false).printDirectInvoiceEURptWithAppendixes(new ReportEngineNew(null),
        invoice, true, appendixes, -1L, false);
    String report = new String(Files.readAllBytes(new File(printed).toPath()));
    assertTrue(report.startsWith("Report " + PrintInvoiceReportNew.DIRECT_INVOICE_REPORT));
    assertTrue(report.contains("{?PARAM_INVOICE_NUMBERS} = [" + invoice.getInvoiceNumber() + "]"));
    assertTrue(report.contains("{?PARAM_APPENDIXES} = [90911, 90912]"));
    assertTrue(new File(reportHome, "print").isDirectory());
  }

  @Test
  void deliveryNotesInvoicedOneByOneGetAnInvoiceEach() throws Exception {
    // Two new packed notes at stop 1, each with one line delivering 5 of product 1602.
    for (long note : new long[] {921, 922}) {
      execute("insert into PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, stopnumber, status_id)"
          + " select ?, ?, 2301, 2301, 1, status_id from STATUS where statustype = 'PN' and code = ?", note, 90000 + note,
          PackingNote.STATUS_PACKED);
      execute("insert into PACKINGNOTELINE (packingnoteline_id, packingnote_id, packingsequence, product_id, sizedefinition_id,"
          + " finishingmethod_id, tobedeliveredamount, deliveredamount) values (?, ?, 1, 1602, 1, 1, 5, 5)", note, note);
    }
    ArrayList<PackingNote> notes = new ArrayList<PackingNote>();
    for (PackingNote note : proxy.getBillingMgr().getProcessedPackingNotesOfCustomer(1601))
      if (note.getID() == 921 || note.getID() == 922)
        notes.add(note);

    proxy.getBillingMgr().generateDirectEUInvoicesForDeliveryNotes(new CallbackObject("each-" + System.nanoTime()), false,
        proxy.getUserSession().getCurrentBusinessUnit(), notes, System.currentTimeMillis(), "DeliveryNotes", 0, -1);

    ArrayList<InvoiceHeader> invoices = proxy.getBillingMgr().getInvoicesToPrintForDeliveryNotes(notes);
    assertEquals(2, invoices.size(), "an invoice per note");
    for (InvoiceHeader invoice : invoices)
      assertEquals(6.0, invoice.getTotalAmountExclVAT(), 0.001, "5 sheets at 1.20");
    assertNotEquals(value("select invoiceheader_id from PACKINGNOTE where packingnote_id = 921"),
        value("select invoiceheader_id from PACKINGNOTE where packingnote_id = 922"));
  }

  @Test
  void settledInvoiceTakesNoLines() throws Exception {
    InvoiceLineVarious line = new InvoiceLineVarious();
    line.setInvoiceHeader(new InvoiceHeader(902));
    line.setInvoiceLineType(new InvoiceLineType(15));
    line.setDescription("Late fee");
    line.setBilledQty(1);
    line.setPrice(5);
    // Invoice 902 is settled, so the manager refuses the line with a message naming 90902, and the
    // invoice keeps its single line.
    Exception refused = assertThrows(Exception.class, () -> proxy.getBillingMgr().addManualInvoiceLineVarious(line, false, false, false));
    assertTrue(refused.getMessage().contains("90902"), refused.getMessage());
    assertEquals(1, ((Number) value("select count(*) from INVOICELINE where invoiceheader_id = 902")).intValue());
  }

  @Test
  void deliveryNoteInvoicedAlreadyIsNotInvoicedAgain() throws Exception {
    // A packed note, 931, with one line delivering 2 of product 1601, so that its invoice can be
    // recognised by the billed quantity of 2.
    execute("insert into PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, stopnumber, status_id)"
        + " select 931, 90931, 2301, 2301, 1, status_id from STATUS where statustype = 'PN' and code = ?", PackingNote.STATUS_PACKED);
    execute("insert into PACKINGNOTELINE (packingnoteline_id, packingnote_id, packingsequence, product_id, sizedefinition_id,"
        + " finishingmethod_id, tobedeliveredamount, deliveredamount) values (931, 931, 1, 1601, 1, 1, 2, 2)");
    ArrayList<PackingNote> notes = new ArrayList<PackingNote>();
    for (PackingNote note : proxy.getBillingMgr().getProcessedPackingNotesOfCustomer(1601))
      if (note.getID() == 931)
        notes.add(note);
    proxy.getBillingMgr().generateDirectEUInvoicesForDeliveryNotes(new CallbackObject("first-" + System.nanoTime()), true,
        proxy.getUserSession().getCurrentBusinessUnit(), notes, System.currentTimeMillis(), "DeliveryNotes", 0, -1);
    // After the first run the note points to its new invoice.
    Object invoiceID = value("select invoiceheader_id from PACKINGNOTE where packingnote_id = 931");
    assertNotNull(invoiceID);

    CallbackObject again = new CallbackObject("again-" + System.nanoTime());
    proxy.getBillingMgr().generateDirectEUInvoicesForDeliveryNotes(again, true, proxy.getUserSession().getCurrentBusinessUnit(), notes,
        System.currentTimeMillis(), "DeliveryNotes", 0, -1);
    // The second run reports invoiced already and leaves the note's invoice as it was; the count
    // proves only one direct invoice, type 4, has a line with quantity 2.
    assertTrue(proxy.getAppServerMgr().getCallbackProgress(again.getName()).getMessages().get(0).contains("invoiced already"));
    assertEquals(invoiceID, value("select invoiceheader_id from PACKINGNOTE where packingnote_id = 931"));
    assertEquals(1, ((Number) value("select count(*) from INVOICEHEADER h where h.invoicetype = 4 and exists (select 1 from INVOICELINE l"
        + " where l.invoiceheader_id = h.invoiceheader_id and l.billedqty = 2)")).intValue());
  }
}
