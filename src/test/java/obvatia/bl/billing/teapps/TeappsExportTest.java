/*
 * Exports TEAPPS invoices through the billing manager and reads the written XML back with XPath.
 * The class start creates a temporary folder, points the EDIFAKTDIRECTORY setting at it, and seeds
 * a business unit, a registration unit and a towel product that every test shares with the server.
 * Each test inserts its own customers and invoices with the customer and invoice helpers, calls
 * export over a range of invoice numbers, and then checks the file named by file(), the elements
 * read, the progress messages returned and the EDI columns in the database. Invoice numbers are
 * ten times the invoice ids, so invoice 15010 is exported as 150100.
 */
package obvatia.bl.billing.teapps;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryLong;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import obvatia.bl.TestServer;
import obvatia.bl.billing.IBillingMgr;
import obvatia.callback.CallbackObject;
import obvatia.proxy.ProxyAppServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The TEAPPS XML invoice export, started as the client's invoice export dialog starts it
 * (BillingMgr.exportInvoices): each invoice of a customer sent its invoices by TEAPPS (send-invoice-by
 * 3, EDI method 6) becomes a file &lt;today&gt;_&lt;invoice number&gt;.xml in the EDIFAKTDIRECTORY
 * folder, and its EDI info is stamped. Each test works on customers and invoices of its own.
 */
class TeappsExportTest {

  private static ProxyAppServer proxy;
  private static IBillingMgr billingMgr;
  /**
   * Temporary export folder, created once and resolved by file() for every invoice.
   */
  private static Path folder;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin();
    billingMgr = proxy.getBillingMgr();
    folder = Files.createTempDirectory("teapps");
    // Setting 15001 points the export at the temporary folder; the cache refresh below makes the
    // server read it and the changed EXPORTCHARSET, under which the first test expects
    // CHARACTERSET UTF-8.
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) values (15001, 1,"
        + " 'EDIFAKTDIRECTORY', ?, 'S', 'Y')", folder.toString());
    execute("update SYSTEMSETTING set settingvalue = '1' where plant_id = 1 and name = 'EXPORTCHARSET'");
    TestServer.updateServerCache();
    // The business unit's VAT number comes back in the file as the payee NETSERVICEID.
    execute("insert into BUSINESSUNIT (businessunit_id, plant_id, description, ilnnumber, vatnumber) values (15001, 1, 'Laundry',"
        + " 8712345000001, 'NL001234567B01')");
    // Unit code PCS is read back as each row's UNIT.
    execute("insert into REGISTRATIONUNIT (registrationunit_id, code, description) values (15001, 'PCS', 'Pieces')");
    execute("insert into PRODUCT (product_id, code, registrationunit_id) values (15001, 'TOWEL', 15001)");
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  /** A customer with its invoice address, billed as the arguments say. */
  private static void customer(long id, int sendInvoiceBy, int ediMethod, long ilnNumber) throws Exception {
    // The address is keyed by the customer id; only the first street line differs between
    // customers.
    execute("insert into ADDRESS (address_id, street, street2, zipcode, city) values (?, ?, 'Gate 2', '1011 AB', 'Amsterdam')", id,
        "Street " + id);
    // invoiceaddress_id points at the address just inserted; the VAT number is 'VAT' followed by
    // the id.
    execute("insert into CUSTOMER (customer_id, customernumber, name, country_id, edimethod, ilnnumber, vatnumber, invoiceaddress_id)"
        + " values (?, ?, ?, 1, ?, ?, ?, ?)", id, id, "Customer " + id, ediMethod, ilnNumber, "VAT" + id, id);
    // The selection test changes one of sendInvoiceBy and ediMethod at a time to leave a customer
    // out of the export.
    execute("insert into CUSTOMERBILLINGINFO (customerbillinginfo_id, customer_id, sendinvoiceby) values (?, ?, ?)", id, id,
        sendInvoiceBy);
  }

  /**
   * An invoice (number id * 10) of the customer, by the debtor, of 2030-01-07 with one towel line of
   * 10 at the price and its tax line at 20 %.
   */
  private static void invoice(long id, long customerID, long debtorID, double price, long parentID) throws Exception {
    // For example, price 2.5 gives a line amount of 25, a total of 25 excluding VAT, a pay amount
    // of 30 and a tax line of 5.
    double amount = price * 10;
    // A parentID of 0 stores a null parent; the credit test gives invoice 15051 the parent 15050
    // and expects it typed 02.
    execute("insert into INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, debtorcustomer_id, businessunit_id,"
        + " currency_id, invoicefrequency_id, totalamountexclvat, paythisamount, parentinvoiceheader_id, purchaseorder, invoicecomments,"
        + " requisitionnumber, paymenttermsdescription) values (?, ?, DATE '2030-01-07', ?, ?, 15001, 1, 901, ?, ?, ?, 'PO-77',"
        + " 'Thank you', 'REQ-1', '30 days net')", id, id * 10, customerID, debtorID, amount, amount * 1.2, parentID > 0 ? parentID : null);
    // Line ids are id x 10 and id x 10 + 1, so invoices with different ids have different line
    // ids; the towel line has type 1 and tax group 1601.
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, code, description, billedqty, price, amount,"
        + " invoicelinetype_id, taxgroup_id, product_id) values (?, ?, 1, 'TOWEL', 'Towel', 10, ?, ?, 1, 1601, 15001)", id * 10, id, price,
        amount);
    // Type 18 tax line at 20 percent of the line amount.
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, taxgroup_id,"
        + " percentage) values (?, ?, 2, 'VAT', ?, 18, 1601, 20)", id * 10 + 1, id, amount * 0.2);
  }

  /** Exports the invoices of the numbers and returns the messages that the export reported. */
  private static List<String> export(long fromInvoiceNumber, long toInvoiceNumber) throws Exception {
    // The callback name holds the start of the range, so the messages of one export are read
    // without those of another.
    CallbackObject callback = new CallbackObject("teapps" + fromInvoiceNumber);
    billingMgr.exportInvoices(callback, IBillingMgr.INVOICE_EXPORT_TEAPPS, fromInvoiceNumber, toInvoiceNumber, null, null);
    // The progress messages are fetched from the application server manager by the callback's
    // name.
    return proxy.getAppServerMgr().getCallbackProgress(callback.getName()).getMessages();
  }

  private static Path file(long invoiceNumber) {
    // The name uses the date of the export, not the invoice date, formatted yyyyMMdd, so a run on
    // 2030-01-07 reads 20300107_150100.xml.
    return folder.resolve(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "_" + invoiceNumber + ".xml");
  }

  /** The texts of the file's nodes, each of an XPath, an amount with '.' as its decimal separator. */
  private static String[] read(long invoiceNumber, String... paths) throws Exception {
    // The factory is not namespace-aware, so the plain element paths below match the names as
    // written.
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file(invoiceNumber).toFile());
    XPath xpath = XPathFactory.newInstance().newXPath();
    String[] texts = new String[paths.length];
    for (int i = 0; i < paths.length; i++)
      texts[i] = xpath.evaluate(paths[i], doc).replace(',', '.');
    return texts;
  }

  private static final String FRAME = "/INVOICECENTER/CONTENTFRAME/";
  /**
   * As a string, a path through INVOICES/INVOICE evaluates the first matching node only.
   */
  private static final String INVOICE = FRAME + "INVOICES/INVOICE/";

  @Test
  void anInvoiceIsWrittenAsTeappsXmlAndGetsItsEdiInfo() throws Exception {
    customer(15010, 3, 6, 8712345000100L);
    customer(15011, 3, 6, 8712345000111L);
    invoice(15010, 15010, 15011, 2.5, 0);

    export(150100, 150100);

    // Invoice date 2030-01-07 splits into day 07, month 01, century 20 and decade-and-year 30;
    // currency 1 is exported as USD.
    assertArrayEquals(new String[] {"TEAPPSXML", "UTF-8", "150100", "00", "00", "07", "01", "20", "30", "30 days net", "USD", "PO-77",
        "Thank you"}, read(150100, FRAME + "BLOCKRULES/BLOCKFORMAT", FRAME + "BLOCKRULES/CHARACTERSET", INVOICE + "HEADER/INVOICEID",
        INVOICE + "HEADER/INVOICETYPE", INVOICE + "HEADER/METHODOFCHARGE", INVOICE + "HEADER/INVOICEDATE/DATE/DAY",
        INVOICE + "HEADER/INVOICEDATE/DATE/MONTH", INVOICE + "HEADER/INVOICEDATE/DATE/CENTURY",
        INVOICE + "HEADER/INVOICEDATE/DATE/DECADEANDYEAR", INVOICE + "HEADER/TERMSOFPAYMENT", INVOICE + "HEADER/CURRENCY/CODE",
        INVOICE + "HEADER/ORDERINFORMATION/ORDERNUMBER", INVOICE + "HEADER/FREETEXT"));
    // Customer 15010 is invoiced to debtor 15011: the receiver's name, id and address come from
    // the debtor, its VAT number from the customer and NETSERVICEID from the requisition number.
    assertArrayEquals(new String[] {"Plant 01", "NL001234567B01", "1 Mill Road", "US", "Customer 15011", "15011", "VAT15010",
        "Street 15011", "Gate 2", "1011 AB", "Amsterdam", "REQ-1"}, read(150100, INVOICE + "PAYEE/CUSTOMERINFORMATION/CUSTOMERNAME",
        INVOICE + "PAYEE/NETSERVICEID", INVOICE + "PAYEE/CUSTOMERINFORMATION/ADDRESS/STREETADDRESS1",
        INVOICE + "PAYEE/CUSTOMERINFORMATION/ADDRESS/COUNTRYCODE", INVOICE + "RECEIVER/CUSTOMERINFORMATION/CUSTOMERNAME",
        INVOICE + "RECEIVER/CUSTOMERINFORMATION/CUSTOMERID", INVOICE + "RECEIVER/CUSTOMERINFORMATION/VATNUMBER",
        INVOICE + "RECEIVER/CUSTOMERINFORMATION/ADDRESS/STREETADDRESS1", INVOICE + "RECEIVER/CUSTOMERINFORMATION/ADDRESS/STREETADDRESS2",
        INVOICE + "RECEIVER/CUSTOMERINFORMATION/ADDRESS/POSTALCODE", INVOICE + "RECEIVER/CUSTOMERINFORMATION/ADDRESS/POSTOFFICE",
        INVOICE + "RECEIVER/NETSERVICEID"));
    // The row holds quantity 10.0, a price of 2.5000 with four decimals, a row total of 25.00, VAT
    // rate 20.0 and a VAT amount of 5.00.
    assertArrayEquals(new String[] {"1", "TOWEL", "Towel", "10.0", "PCS", "+", "2.5000", "25.00", "STD", "20.0", "5.00"},
        read(150100, INVOICE + "ROWS/ROW/ROWNUMBER", INVOICE + "ROWS/ROW/ARTICLE/ARTICLEID", INVOICE + "ROWS/ROW/ARTICLE/ARTICLENAME",
            INVOICE + "ROWS/ROW/QUANTITY/CHARGED", INVOICE + "ROWS/ROW/UNIT", INVOICE + "ROWS/ROW/PRICEPERUNIT/AMOUNT/@SIGN",
            INVOICE + "ROWS/ROW/PRICEPERUNIT/AMOUNT", INVOICE + "ROWS/ROW/ROWTOTAL/AMOUNT", INVOICE + "ROWS/ROW/VAT/VATTYPE",
            INVOICE + "ROWS/ROW/VAT/RATE", INVOICE + "ROWS/ROW/VAT/VATAMOUNT/AMOUNT"));
    // count() gives 1 although two lines were inserted, so the tax line is not a row; the invoice
    // total 30.00 is 25.00 plus 5.00 VAT.
    assertArrayEquals(new String[] {"1", "25.00", "30.00", "INCLUDED", "5.00", "5.00"}, read(150100, "count(" + INVOICE + "ROWS/ROW)",
        INVOICE + "SUMMARY/ROWSTOTAL/AMOUNT", INVOICE + "SUMMARY/INVOICETOTAL/AMOUNT", INVOICE + "SUMMARY/INVOICETOTAL/AMOUNT/@VAT",
        INVOICE + "SUMMARY/VATSUMMARY/VATRATETOTAL/AMOUNT", INVOICE + "SUMMARY/VATTOTAL/AMOUNT"));
    // The export sets EDI status 2 and adds one EDI info row dated today.
    assertEquals(2, queryLong("select edistatus from INVOICEHEADER where invoiceheader_id = 15010"));
    assertEquals(1, queryLong("select count(*) from INVOICEHEADEREDIINFO where invoiceheader_id = 15010 and edidate = trunc(sysdate)"));
  }

  @Test
  void anInvoiceWithEdiInfoHasItsDateUpdated() throws Exception {
    customer(15020, 3, 6, 8712345000200L);
    invoice(15020, 15020, 15020, 2.5, 0);
    // Seeds an EDI info row dated 2030-01-08 before the export.
    execute("insert into INVOICEHEADEREDIINFO (invoiceheaderediinfo_id, invoiceheader_id, edidate) values (15020, 15020, DATE '2030-01-08')");

    export(150200, 150200);

    assertTrue(Files.exists(file(150200)));
    // Still one row, now dated today: the existing row was updated rather than a new one added.
    assertEquals(1, queryLong("select count(*) from INVOICEHEADEREDIINFO where invoiceheader_id = 15020 and edidate = trunc(sysdate)"));
    assertEquals(1, queryLong("select count(*) from INVOICEHEADEREDIINFO where invoiceheader_id = 15020"));
  }

  @Test
  void anInvoiceWithoutCommentsTermsOrRequisitionNumberIsWrittenWithThoseElementsEmpty() throws Exception {
    customer(15060, 3, 6, 8712345000600L);
    invoice(15060, 15060, 15060, 2.5, 0);
    // Clears the three text columns behind FREETEXT, TERMSOFPAYMENT and PARTYIDENTIFICATIONID.
    execute("update INVOICEHEADER set invoicecomments = null, paymenttermsdescription = null, requisitionnumber = null"
        + " where invoiceheader_id = 15060");

    export(150600, 150600);

    // count() of 1 shows that FREETEXT is still written, with empty text.
    assertArrayEquals(new String[] {"150600", "", "", "", "1"}, read(150600, INVOICE + "HEADER/INVOICEID", INVOICE + "HEADER/FREETEXT",
        INVOICE + "HEADER/TERMSOFPAYMENT", INVOICE + "RECEIVER/CUSTOMERINFORMATION/PARTYIDENTIFICATIONID", "count(" + INVOICE + "HEADER/FREETEXT)"));
  }

  @Test
  void onlyCustomersSentTheirInvoicesByTeappsAreExported() throws Exception {
    // 15030 is sent its invoices by 2 and 15031 uses EDI method 4, so each customer misses one of
    // the two conditions.
    customer(15030, 2, 6, 8712345000300L);
    customer(15031, 3, 4, 8712345000310L);
    invoice(15030, 15030, 15030, 2.5, 0);
    invoice(15031, 15031, 15031, 2.5, 0);

    // The range 150300 to 150310 covers both invoice numbers.
    export(150300, 150310);

    assertFalse(Files.exists(file(150300)));
    assertFalse(Files.exists(file(150310)));
    assertEquals(0, queryLong("select count(*) from INVOICEHEADER where invoiceheader_id in (15030, 15031) and edistatus = 2"));
  }

  @Test
  void aBillToCustomerWithoutIlnNumberIsReportedAndItsInvoiceSkipped() throws Exception {
    // An ILN number of 0 counts as missing.
    customer(15040, 3, 6, 0);
    invoice(15040, 15040, 15040, 2.5, 0);

    List<String> messages = export(150400, 150400);

    assertFalse(Files.exists(file(150400)));
    // The message may show the id with or without a thousands separator.
    assertTrue(messages.stream().anyMatch(m -> m.contains("15,040") || m.contains("15040")), messages.toString());
    assertEquals(0, queryLong("select count(*) from INVOICEHEADEREDIINFO where invoiceheader_id = 15040"));
  }

  @Test
  void aCreditInvoiceIsTypedCreditWithItsSignsApartAndAConsolidatedOneConsolidated() throws Exception {
    customer(15050, 3, 6, 8712345000500L);
    // 15050 is a credit at price -2.5, and 15051 has 15050 as its parent.
    invoice(15050, 15050, 15050, -2.5, 0);
    invoice(15051, 15050, 15050, 2.5, 15050);

    export(150500, 150510);

    // The credit is typed 01; its amounts are written without a minus, with the sign held in the
    // SIGN attribute.
    assertArrayEquals(new String[] {"01", "-", "2.5000", "-", "25.00"}, read(150500, INVOICE + "HEADER/INVOICETYPE",
        INVOICE + "ROWS/ROW/PRICEPERUNIT/AMOUNT/@SIGN", INVOICE + "ROWS/ROW/PRICEPERUNIT/AMOUNT", INVOICE + "ROWS/ROW/ROWTOTAL/AMOUNT/@SIGN",
        INVOICE + "ROWS/ROW/ROWTOTAL/AMOUNT"));
    // The summary totals and the row's VAT amount carry the minus sign in the same way.
    assertArrayEquals(new String[] {"-", "25.00", "-", "30.00", "-", "5.00", "-", "5.00"}, read(150500,
        INVOICE + "SUMMARY/ROWSTOTAL/AMOUNT/@SIGN", INVOICE + "SUMMARY/ROWSTOTAL/AMOUNT", INVOICE + "SUMMARY/INVOICETOTAL/AMOUNT/@SIGN",
        INVOICE + "SUMMARY/INVOICETOTAL/AMOUNT", INVOICE + "SUMMARY/VATTOTAL/AMOUNT/@SIGN", INVOICE + "SUMMARY/VATTOTAL/AMOUNT",
        INVOICE + "ROWS/ROW/VAT/VATAMOUNT/AMOUNT/@SIGN", INVOICE + "ROWS/ROW/VAT/VATAMOUNT/AMOUNT"));
    assertArrayEquals(new String[] {"02"}, read(150510, INVOICE + "HEADER/INVOICETYPE"));
  }
}
