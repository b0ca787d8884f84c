/*
 * Tests run a customer's invoice database scripts through the billing manager against a test
 * server, then check the written file and the DATABASESCRIPTEXECUTION row of each run. Helpers
 * insert a customer with one two-line invoice and a script linked to that customer, all keyed by
 * one id. Each test then calls runInvoiceDatabaseScripts for the invoice and checks the file in
 * the folder used and the recorded result, reference, comment or status message.
 */
package obvatia.bl.billing;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryStrings;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import obvatia.bl.TestServer;
import obvatia.callback.CallbackObject;
import obvatia.proxy.ProxyAppServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A customer's invoice database scripts, run from the client through BillingMgr and
 * RunInvoiceDatabaseScripts: each script's query gives the lines of a file
 * &lt;prefix&gt;_&lt;invoice number&gt;.&lt;extension&gt;, and each run is recorded in
 * DATABASESCRIPTEXECUTION. Each test works on a customer and invoice of its own.
 */
class InvoiceDatabaseScriptsTest {

  /**
   * The ? takes the invoice header id. FM990.00 gives two decimals without padding, so 100 reads
   * 100.00 and 50.5 reads 50.50, each joined to its description by a semicolon.
   */
  private static final String LINES_SCRIPT =
      "select description || ';' || to_char(amount, 'FM990.00') from INVOICELINE where invoiceheader_id = ? order by linenumber";

  private static ProxyAppServer proxy;
  private static IBillingMgr billingMgr;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin();
    billingMgr = proxy.getBillingMgr();
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  /** Customer and invoice id, invoice number id * 10, with the lines Rental 100.00 and Washing 50.50. */
  private static void invoice(long id) throws Exception {
    // The customer id doubles as customer number; business unit 1 is the default invoice business
    // unit.
    execute("insert into CUSTOMER (customer_id, customernumber, name, defaultinvoicebu_id) values (?, ?, ?, 1)", id, id, "Customer " + id);
    // The invoice number is id * 10, so invoice 1510 is written as LINES_15100.csv.
    execute("insert into INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id) values (?, ?, DATE '2030-01-31', ?)",
        id, id * 10, id);
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount) values (?, ?, 1, 'Rental', 100)",
        id, id);
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount) values (?, ?, 2, 'Washing', 50.5)",
        id + 1, id);
  }

  /** A script of the customer that writes its files to the folder. */
  private static void script(long id, long customerID, String script, Path folder) throws Exception {
    // The script writes to store location 1 with the folder as its specific location, and the
    // prefix LINES and extension csv shape the file name. The same id serves as script id, code
    // suffix and link id.
    execute("insert into DATABASESCRIPT (databasescript_id, code, description, script, filenameprefix, filenameextension, storelocation,"
        + " specificlocation) values (?, ?, 'Invoice lines', ?, 'LINES', 'csv', 1, ?)", id, "INV" + id, script, folder.toString());
    execute("insert into DATABASESCRIPTCUSTOMER (databasescriptcustomer_id, databasescript_id, customer_id) values (?, ?, ?)", id, id,
        customerID);
  }

  @Test
  void theScriptsOfTheInvoicesCustomerWriteTheirFilesAndAreRecorded() throws Exception {
    Path folder = Files.createTempDirectory("invoicescripts");
    invoice(1510);
    script(1510, 1510, LINES_SCRIPT, folder);

    // After the header come language EN, no reference, the comment "by hand" and no folder, so the
    // script's own location is used.
    assertTrue(billingMgr.runInvoiceDatabaseScripts(new CallbackObject(), billingMgr.getInvoiceHeader(1510), "EN", null, "by hand", null));

    assertEquals(List.of("Rental;100.00", "Washing;50.50"), Files.readAllLines(folder.resolve("LINES_15100.csv")));
    // The row reads result 0, then reference 15100, the invoice number, since no reference was
    // given. The comment and the customer and invoice ids follow.
    assertEquals(List.of("0 15100 by hand 1510 1510"), queryStrings("select to_char(result) || ' ' || reference || ' ' || executioncomment || ' '"
        + " || to_char(customer_id) || ' ' || to_char(invoiceheader_id) from DATABASESCRIPTEXECUTION where databasescript_id = 1510"));
  }

  @Test
  void theFolderTheUserChoseTakesTheFileInsteadOfTheScriptsLocation() throws Exception {
    Path scriptFolder = Files.createTempDirectory("invoicescripts");
    Path userFolder = Files.createTempDirectory("invoicescripts-user");
    invoice(1520);
    script(1520, 1520, LINES_SCRIPT, scriptFolder);

    // A reference REF-1 and a user folder are given; the folder wins over the script's location
    // and the reference is stored as given.
    assertTrue(billingMgr.runInvoiceDatabaseScripts(new CallbackObject(), billingMgr.getInvoiceHeader(1520), "EN", "REF-1", null,
        userFolder.toString()));

    assertTrue(Files.exists(userFolder.resolve("LINES_15200.csv")));
    assertFalse(Files.exists(scriptFolder.resolve("LINES_15200.csv")));
    assertEquals(List.of("REF-1"), queryStrings("select reference from DATABASESCRIPTEXECUTION where databasescript_id = 1520"));
  }

  @Test
  void aFailingScriptWritesNoFileAndIsRecordedWithTheDatabasesMessage() throws Exception {
    Path folder = Files.createTempDirectory("invoicescripts");
    invoice(1530);
    script(1530, 1530, "select text from NOSUCHTABLE where invoiceheader_id = ?", folder);

    // The return value is not checked here, only the file and the recorded row.
    billingMgr.runInvoiceDatabaseScripts(new CallbackObject(), billingMgr.getInvoiceHeader(1530), "EN", null, null, null);

    assertFalse(Files.exists(folder.resolve("LINES_15300.csv")));
    List<String> rows = queryStrings("select to_char(result) || ' ' || statusmessage from DATABASESCRIPTEXECUTION where databasescript_id = 1530");
    assertEquals(1, rows.size());
    // Result 1 marks the failure, and the status message carries the database's error, which names
    // the missing table.
    assertTrue(rows.get(0).startsWith("1 ") && rows.get(0).toUpperCase().contains("NOSUCHTABLE"), rows.get(0));
  }
}
