/*
 * Checks that the credit card dialog, given customer number 1701, fills its masked number, expiry
 * and token labels from that customer's stored card. The server, licensed for the credit card
 * interface, is started and logged in to once before all tests and stopped after them.
 */
package obvatia.forms.customer;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.TestServer;
import obvatia.proxy.ProxyAppServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The customer's credit card dialog against a running server licensed for the credit card
 * interface.
 */
class CustomerCreditCardDialogTest {

  private static ProxyAppServer proxy;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin("CREDITCARDINTERFACE");
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  @Test
  void showsTheCustomersStoredCard() throws Exception {
    CustomerCreditCardDialog dialog = new CustomerCreditCardDialog();
    dialog.txtCustomerNumber.setText("1701");

    // find reads the customer number typed into txtCustomerNumber, so the text must be set first.
    dialog.find();

    assertEquals("411111XXXXXX1111", dialog.lblMaskedNumber.getText());
    assertEquals("12/35", dialog.lblExpiry.getText());
    assertEquals("Tokenised", dialog.lblToken.getText());
  }
}
