/*
 * Exports one invoice through the logged-in client proxy and checks the EDIFACT segments the
 * server writes. The setup, done once, licenses EDIFAKTSTD and inserts the export settings
 * pointing at a temporary folder. It then refreshes the server cache so the settings take effect,
 * and fills the supplier's business unit, plant, bank and product. The test adds a master account,
 * its debtor and that debtor's invoice, runs the export, and reads the file line by line, one
 * segment per line.
 */
package obvatia.bl.billing;

import static obvatia.bl.TestServer.execute;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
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
 * The EDIFACT export of a master account in the standard format (module EDIFAKTSTD), started from
 * the client's invoice export dialog: one INVOIC message per invoice of the master account's debtors
 * in &lt;EDIFAKTFILENAME&gt;_&lt;search name&gt;.txt of the EDIFAKTDIRECTORY folder.
 */
class EDIFaktSystemStandardTest {

  /**
   * Logged in as ADMIN at WS1 for the whole class; logoutAndStop ends it.
   */
  private static ProxyAppServer proxy;
  private static Path folder;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin("EDIFAKTSTD");
    // A new temporary folder; its path becomes EDIFAKTDIRECTORY, so the export writes there.
    folder = Files.createTempDirectory("edifaktstd");
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) values (15801, 1,"
        + " 'EDIFAKTDIRECTORY', ?, 'S', 'Y')", folder.toString());
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) values (15802, 1,"
        + " 'EDIFAKTFILENAME', 'EDIFAKT', 'S', 'Y')");
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) values (15803, 1,"
        + " 'EDISUPPLIERADDRESS', '4012345000009', 'S', 'Y')");
    // Holds 41, and the export is expected to number its interchange 42.
    execute("insert into SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, maxvalue, usedasdefault) values (15804, 1,"
        + " 'EDIGENERALINVNO', '41', 'I', 999999, 'Y')");
    // Makes the server read the four inserted settings, which it would otherwise not see.
    TestServer.updateServerCache();
    // The ILN equals EDISUPPLIERADDRESS and appears as the sender in UNB, together with the
    // plant's name.
    execute("update BUSINESSUNIT set code = '01', ilnnumber = 4012345000009, vatnumber = 'DE11223344' where businessunit_id = 1");
    execute("insert into ADDRESS (address_id, street, zipcode, city) values (15800, 'Mill Road 1', '20095', 'Hamburg')");
    execute("update PLANT set name = 'Plant 01', address_id = 15800, country_id = 1 where plant_id = 1");
    execute("insert into BANKINSTITUTION (bankinstitution_id, code, description, laundrybankaccount, defaultlaundrybank)"
        + " values (15800, 'B1', 'First Bank', 'DE001234', 'Y')");
    execute("insert into PRODUCT (product_id, code) values (15800, 'TOWEL')");
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void theMasterAccountsInvoicesBecomeInvoicMessagesOfTheStandardFormat() throws Exception {
    execute("insert into ADDRESS (address_id, street, zipcode, city) values (15810, 'Dock 5', '21129', 'Hamburg')");
    // Search name FLEET names the file, and legacy number L-15800 goes into UNB.
    execute("insert into CUSTOMER (customer_id, customernumber, name, searchname, country_id, legacycustomernumber)"
        + " values (15800, 15800, 'Fleet Group', 'FLEET', 1, 'L-15800')");
    // A debtor of master account 15800, whose invoices the master account's export collects.
    execute("insert into CUSTOMER (customer_id, customernumber, name, country_id, ilnnumber, vatnumber, invoiceaddress_id,"
        + " masteraccount_id) values (15810, 15810, 'Fleet Depot', 1, 4022222000001, 'DE5555', 15810, 15800)");
    execute("insert into CONTACTPERSON (contactperson_id, customer_id, contactpersonnumber, name, phone, invoicecontact)"
        + " values (15810, 15810, 1, 'Bert', '+49 40 1', 'Y')");
    // The master account's contract gives the purchase order PO-9 that UNB carries.
    execute("insert into CONTRACTSPERCUSTOMER (contractspercustomer_id, customer_id, code, purchaseorder, startdate)"
        + " values (15800, 15800, 'C1', 'PO-9', DATE '2020-01-01')");
    // EAN number 42 is written zero-padded as 00042 in the LIN segment.
    execute("insert into PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id,"
        + " finishingmethod_id, eannumber) values (15810, 15810, 15800, 1, 1, 42)");
    execute("insert into INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, businessunit_id, currency_id,"
        + " totalamountexclvat, paythisamount) values (15810, 158100, DATE '2031-07-01', 15810, 1, 1, 25, 31.25)");
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, code, description, billedqty, price, amount,"
        + " invoicelinetype_id, product_id, sizedefinition_id, finishingmethod_id, taxgroup_id) values (15810, 15810, 1, 'TOWEL', 'Towel',"
        + " 10, 2.5, 25, 2, 15800, 1, 1, 1601)");
    // The VAT line is 25 % of 25, which is 6.25, and 25 + 6.25 = 31.25 is the total that MOA+77
    // expects.
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, code, description, amount, invoicelinetype_id,"
        + " taxgroup_id, overamount, percentage) values (15811, 15810, 2, 'STD', 'VAT', 6.25, 18, 1601, 25, 25)");

    // Passes the invoice number 158100 twice, for the one invoice of this test.
    proxy.getBillingMgr().exportInvoices(new CallbackObject("edifactstd"), IBillingMgr.INVOICE_EXPORT_EDIFACT, 158100, 158100, null, null);

    // The file name joins EDIFAKTFILENAME and the search name: EDIFAKT_FLEET.txt.
    List<String> segments = Files.readAllLines(folder.resolve("EDIFAKT_FLEET.txt"), StandardCharsets.UTF_8);
    assertEquals("UNA:+.? '", segments.get(0));
    // the supplier, the master account's contract and legacy number, and the interchange number 42
    assertTrue(segments.get(1).startsWith("UNB+UNOC:1+4012345000009:Plant 01+PO-9:L-15800+"), segments.get(1));
    assertTrue(segments.get(1).endsWith("+42'"), segments.get(1));
    // The message reference starts with the interchange number 42.
    assertTrue(segments.contains("UNH+42001+INVOIC:D:03A:UN:GMI012'"), segments.toString());
    assertTrue(segments.contains("BGM+380+158100'"), segments.toString());
    assertTrue(segments.contains("DTM+137:20310701:102'"), segments.toString());
    // the towels: EAN item 42 of the customer's product list, 10 pieces of 25.00 at 2.50, taxed at 25 %
    assertEquals(List.of("LIN+1++00042:IN'", "PIA+1+'", "IMD+++:::Towel'", "QTY+10:4'", "MOA+38:25.00'", "PRI+AAB:2.50'", "RFF+ON:'",
        "TAX+7+VAT+++:::25.00+S'"), segments.subList(segments.indexOf("LIN+1++00042:IN'"), segments.indexOf("LIN+1++00042:IN'") + 8));
    assertTrue(segments.contains("MOA+77:31.25::4'"), segments.toString());
    // The trailer counts one message and repeats interchange number 42.
    assertEquals("UNZ+1+42'", segments.get(segments.size() - 1));
  }
}
