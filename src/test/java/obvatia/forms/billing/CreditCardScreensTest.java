/*
 * Starts a server licensed for the credit card interface and a local FreewayStandIn that records
 * requests and declines them. It points plant 1's CREDITCARDHOST setting at that gateway's WSDL,
 * then charges a seeded transaction through the credit card transactions form. The setting is
 * written and the cache refreshed before login, so the charge reaches the local gateway. The test
 * checks the form row, the recorded request and the database: the transaction ends in error, the
 * invoice stays open, and no payment or remit batch is written.
 */
package obvatia.forms.billing;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import obvatia.bl.TestServer;
import obvatia.dal.Transaction;
import obvatia.proxy.ProxyAppServer;
import obvatia.ws.freedompay.FreewayStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client's credit card transactions screen against a running server licensed for the credit card
 * interface, whose FreedomPay gateway is the stand-in (which declines).
 */
class CreditCardScreensTest {

  private static ProxyAppServer proxy;
  private static FreewayStandIn freeway;

  @BeforeAll
  static void start() throws Exception {
    // start returns the port used for the login below; the login waits until the gateway setting
    // is in place.
    int port = TestServer.start(TestServer.licence("CREDITCARDINTERFACE"));
    int freewayPort = TestServer.freePort();
    freeway = new FreewayStandIn();
    String wsdl = freeway.start(freewayPort);
    TestServer.execute("update SYSTEMSETTING set settingvalue = ? where plant_id = 1 and name = 'CREDITCARDHOST'", wsdl);
    // Without the refresh, the running server would keep its cached CREDITCARDHOST.
    TestServer.updateServerCache();
    proxy = TestServer.login(port);
  }

  @AfterAll
  static void stop() {
    proxy.logout();
    freeway.stop();
    TestServer.stop();
  }

  /**
   * Returns the first column of the first row as a string; every caller passes a query that yields
   * exactly one row.
   */
  private static String value(String sql) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(sql);
        ResultSet rs = stmt.executeQuery()) {
      rs.next();
      return rs.getString(1);
    }
  }

  @Test
  void chargeOfTheSeededInvoiceIsDeclinedAndLeavesTheInvoiceOpen() throws Exception {
    CreditCardTransactionsForm form = new CreditCardTransactionsForm();
    form.refresh();
    int row = -1;
    // Keeps the last row whose column 0 is transaction 1701; row stays -1 if the seeded
    // transaction is absent.
    for (int i = 0; i < form.model.getRowCount(); i++)
      if (Long.valueOf(1701).equals(form.model.getValueAt(i, 0)))
        row = i;
    assertEquals(91701L, form.model.getValueAt(row, 4));
    assertEquals("To charge", form.model.getValueAt(row, 6));
    // The row is selected before charge so that charge works on this transaction.
    form.table.setRowSelectionInterval(row, row);

    form.charge();

    // The gateway's first recorded request must carry the transaction ID as its merchant
    // reference.
    assertEquals("1701", freeway.getRequests().get(0).getMerchantReferenceCode(), "the charge reached the stand-in");
    assertEquals("Error", form.model.getValueAt(row, 6));
    assertTrue(String.valueOf(form.model.getValueAt(row, 7)).startsWith("Decision: REJECT"));
    assertEquals(120.0, form.model.getValueAt(row, 5), "the invoice is still open");
    assertEquals("3", value("select status from CREDITCARDTRANSACTION where creditcardtransaction_id = 1701"));
    assertEquals("Y", value("select isopen from ARTRANSACTION where artransaction_id = 1701"));
    assertEquals("0", value("select count(*) from ARTRANSACTION where billtocustomer_id = 1701 and debitcredit = 'C'"),
        "no payment booked");
    assertEquals("0", value("select count(*) from REMITBATCH"));
  }
}
