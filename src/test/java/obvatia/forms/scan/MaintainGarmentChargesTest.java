/*
 * Starts the server with the GARMENTEXCHANGECHARGE module and seeds one customer with a wearer, a
 * garment, an invoice, three issue records and two label-queue entries, all dated relative to
 * today. Each test builds JMaintainGarmentCharges and selects the customer. It then picks a show
 * option by radio button and, in most tests, calls focusGained(null). Finally it reads the issue,
 * label or exchange-charge table found in the form's component tree. The expected rows follow from
 * the seeded dates and invoice links.
 */
package obvatia.forms.scan;

import static obvatia.bl.TestServer.execute;
import static obvatia.forms.TestComponents.find;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.time.LocalDate;
import javax.swing.JTabbedPane;
import obvatia.bl.TestServer;
import obvatia.forms.applicationaccess.LabelQueueGarmentTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JABSTablePanel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The garment charges review of a customer: its charges not invoiced, those of an invoice (by the
 * invoice's number) and those not invoiced from a date.
 */
class MaintainGarmentChargesTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin("GARMENTEXCHANGECHARGE");

    execute("insert into CUSTOMER (customer_id, customernumber, name, defaultinvoicebu_id) values (13201, 13201, 'Charges', 1)");
    execute("insert into WEARER (wearer_id, customer_id, wearernumber, fullname) values (13201, 13201, 7, 'Ann Smith')");
    execute("insert into UNIQUEITEM (uniqueitem_id, primaryid, customer_id, product_id) values (13201, 'GC0001', 13201, 1601)");
    // The invoice is dated 15 days ago; only the issue from 20 days ago and the first label point
    // to it.
    execute("insert into INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, currency_id) values (13201, 913201, ?, 13201, 1)",
        daysAgo(15));
    // issued 10 days ago, not invoiced; 20 days ago, invoiced on 913201; 3 days ago, not invoiced
    issue(13201, 10, 12.5, null);
    // Only this issue gets an invoice header; passing null leaves the other two uninvoiced.
    issue(13202, 20, 8.0, 13201L);
    issue(13203, 3, 4.0, null);
    // a label charged on invoice 913201, and one printed but not yet invoiced
    execute("insert into LABELQUEUE (labelqueue_id, customernumber, wearer_id, labeltext, creationdate, price, processed, memorycheck,"
        + " invoiceheader_id, invoicenumber) values (13201, 13201, 13201, 'ANN SMITH', ?, 1.5, 'Y', 'Y', 13201, 913201)", daysAgo(20));
    execute("insert into LABELQUEUE (labelqueue_id, customernumber, wearer_id, labeltext, creationdate, price, processed, memorycheck)"
        + " values (13202, 13201, 13201, 'A SMITH', ?, 1.5, 'Y', 'Y')", daysAgo(2));
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void chargesNotInvoicedOfCustomerShow() {
    JMaintainGarmentCharges form = new JMaintainGarmentCharges();
    form.srfCustomer.setSelectedItem("13201");
    // Radio button 2 shows the charges not invoiced: the issues from 10 days ago and 3 days ago,
    // in that order.
    form.btnGroupShow.getRBButton(2).doClick();
    form.focusGained(null);

    // find walks the form's components, and the first IssueHistoryTable it returns is the issue
    // list.
    JABSTablePanel issues = find(form, IssueHistoryTable.class).get(0);
    assertEquals(2, issues.getTableModel().getRowCount());
    assertEquals(daysAgo(10), issues.getTableModel().getValueAt(0, 3));
    assertEquals("GC0001", issues.getTableModel().getValueAt(0, 1));
    // Column 4 holds the issue price, 12.5, seeded for issue 13201.
    assertEquals(12.5, issues.getTableModel().getValueAt(0, 4));
    assertEquals(daysAgo(3), issues.getTableModel().getValueAt(1, 3));
  }

  @Test
  void chargesOfAnInvoiceAndNotInvoicedFromADate() {
    JMaintainGarmentCharges form = new JMaintainGarmentCharges();
    form.srfCustomer.setSelectedItem("13201");
    JABSTablePanel issues = find(form, IssueHistoryTable.class).get(0);

    // Button 3 filters by invoice number, which is typed into the form's first string text field.
    form.btnGroupShow.getRBButton(3).doClick();
    find(form, JABSStringTextField.class).get(0).setText("913201");
    form.focusGained(null);
    assertEquals(1, issues.getTableModel().getRowCount());
    assertEquals(daysAgo(20), issues.getTableModel().getValueAt(0, 3));
    // Column 6 shows the invoice number 913201, not the header id 13201.
    assertEquals(913201L, issues.getTableModel().getValueAt(0, 6));

    // the label queue matches the typed invoice number
    find(form, JTabbedPane.class).get(1).setSelectedIndex(JMaintainGarmentCharges.TAB_LABELS);
    JABSTablePanel labels = find(form, LabelQueueGarmentTable.class).get(0);
    assertEquals(1, labels.getTableModel().getRowCount());
    assertEquals("ANN SMITH", labels.getTableModel().getValueAt(0, 1));

    find(form, JTabbedPane.class).get(1).setSelectedIndex(JMaintainGarmentCharges.TAB_PREP_CHARGES);
    form.btnGroupShow.getRBButton(1).doClick();
    // Worked case: counting from 5 days ago, the uninvoiced issue from 10 days ago drops out and
    // only the one from 3 days ago remains.
    form.dfNotInvoicedFrom.setDate(daysAgo(5));
    form.focusGained(null);
    assertEquals(1, issues.getTableModel().getRowCount());
    assertEquals(daysAgo(3), issues.getTableModel().getValueAt(0, 3));
  }

  @Test
  void exchangeChargesShowWithoutTheSpecialSizeTab() {
    JMaintainGarmentCharges form = new JMaintainGarmentCharges();
    form.srfCustomer.setSelectedItem("13201");
    form.btnGroupShow.getRBButton(2).doClick();

    // without the special size module the exchange charge tab takes its place, 7
    find(form, JTabbedPane.class).get(1).setSelectedIndex(7);
    JABSTablePanel exchangeCharges = find(form, IssueHistoryForExchangeChargeTable.class).get(0);
    // With button 2 selected, the exchange charge table lists the same two uninvoiced issues.
    assertEquals(2, exchangeCharges.getTableModel().getRowCount());
  }

  private static void issue(long id, int daysAgo, double price, Long invoiceHeaderID) throws Exception {
    // Every issue is for the one seeded customer, wearer, garment and product; only the id, date,
    // price and invoice header differ. The invoice header is a Long so that null can be bound.
    execute("insert into ISSUEHISTORY (issuehistory_id, customer_id, wearer_id, uniqueitem_id, product_id, assigndate, issueprice,"
        + " invoiceheader_id) values (?, 13201, 13201, 13201, 1601, ?, ?, ?)", id, daysAgo(daysAgo), price, invoiceHeaderID);
  }

  private static Date daysAgo(int days) {
    // Dates are whole days counted back from the local today, the same values the tables return,
    // so the asserts can compare them directly.
    return Date.valueOf(LocalDate.now().minusDays(days));
  }
}
