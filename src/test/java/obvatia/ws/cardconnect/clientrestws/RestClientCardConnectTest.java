package obvatia.ws.cardconnect.clientrestws;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import obvatia.bl.TestServer;
import obvatia.bl.plant.PlantPaymentCredentials;
import obvatia.util.ABSCripto;
import obvatia.ws.cardconnect.SwitchableCardConnectStandIn;
import obvatia.ws.cardconnect.clientrestws.dto.CreditCardTransactionsInfo;
import obvatia.ws.cardconnect.clientrestws.dto.WSResponseInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Authorise and capture through CardConnect, against its stand-in (which declines unless a test
 * sets it to approve).
 */
class RestClientCardConnectTest {

  private SwitchableCardConnectStandIn standIn;
  private String url;

  @BeforeEach
  void start() throws Exception {
    standIn = new SwitchableCardConnectStandIn();
    int port = TestServer.freePort();
    url = standIn.start(port);
  }

  @AfterEach
  void stop() {
    standIn.stop();
  }

  /**
   * The credentials are stored encrypted with ABSCripto. The tests expect the plain merchant id in
   * the request and plain username:password in the Basic header, so the client decrypts them.
   */
  private RestClientCardConnect client() throws Exception {
    PlantPaymentCredentials credentials = new PlantPaymentCredentials();
    credentials.setUrl(url);
    credentials.setMerchantID(ABSCripto.encryptPassword("496160873888"));
    credentials.setUsername(ABSCripto.encryptPassword("testing"));
    credentials.setPassword(ABSCripto.encryptPassword("testing123"));
    return new RestClientCardConnect(credentials);
  }

  private static CreditCardTransactionsInfo cardCharge() {
    CreditCardTransactionsInfo info = new CreditCardTransactionsInfo();
    info.setAccount("9418594164541111");
    info.setCardExpiry("1230");
    info.setAmount(111.0);
    info.setCurrency("USD");
    // One transaction id, as a card charge for a single transaction.
    info.setCreditCardTransactionIds(Arrays.asList(1L));
    return info;
  }

  @Test
  void approvedAuthorisationIsCapturedAtOnce() throws Exception {
    standIn.approve = true;

    WSResponseInfo response = client().authentication(cardCharge());

    assertEquals(2, response.getResponseStatus());
    assertEquals(1, response.getApprovalStatus());
    assertEquals("RETREF1", response.getRetref());
    assertEquals("AUTH01", response.getAuthorisationCode());
    Map<String, Object> request = standIn.getRequests().get(0);
    assertEquals("496160873888", request.get("merchid"));
    assertEquals("9418594164541111", request.get("account"));
    assertEquals("1230", request.get("expiry"));
    assertEquals("111.0", request.get("amount"));
    assertEquals("Y", request.get("capture"));
    assertEquals("R", request.get("ecomind"));
    assertEquals("Basic " + Base64.getEncoder().encodeToString("testing:testing123".getBytes(StandardCharsets.UTF_8)),
        standIn.getAuthorizations().get(0));
  }

  @Test
  void declinedAuthorisationGivesStatus3() throws Exception {
    WSResponseInfo response = client().authentication(cardCharge());

    assertEquals(3, response.getResponseStatus());
    assertEquals(0, response.getApprovalStatus());
    assertEquals("Do not honor", response.getResponseMessage());
    assertNull(response.getAuthorisationCode());
  }

  @Test
  void bankAccountIsChargedAsACheckingAccountWithItsRoutingNumber() throws Exception {
    CreditCardTransactionsInfo ach = cardCharge();
    // Payment type 12 is sent as an ECHK account with the routing number as bankaba and no card
    // expiry.
    ach.setCustomerPaymentType(12);
    ach.setRoutingNumber("036001808");

    client().authentication(ach);

    Map<String, Object> request = standIn.getRequests().get(0);
    assertEquals("ECHK", request.get("accttype"));
    assertEquals("036001808", request.get("bankaba"));
    assertNull(request.get("expiry"));
  }

  @Test
  void gatewayThatCannotBeReachedGivesStatus3() throws Exception {
    // Stopped before the call, so the request fails; the client reports status 3 with the
    // exception in its message.
    standIn.stop();

    WSResponseInfo response = client().authentication(cardCharge());

    assertEquals(3, response.getResponseStatus());
    assertTrue(response.getResponseMessage().startsWith("Exception:"), response.getResponseMessage());
  }

  @Test
  void testRunReachesTheStandInThatItsPropertyNames() throws Exception {
    // TestACHRestWS reads the gateway URL from CARDCONNECTURL. Clearing it in finally keeps it
    // from reaching later tests.
    System.setProperty("CARDCONNECTURL", url);
    try {
      TestACHRestWS.main(new String[0]);
    } finally {
      System.clearProperty("CARDCONNECTURL");
    }

    // The run sends exactly one request, for its own account and the amount 111.0.
    assertEquals(1, standIn.getRequests().size());
    assertEquals("1234123412341234", standIn.getRequests().get(0).get("account"));
    assertEquals("111.0", standIn.getRequests().get(0).get("amount"));
  }
}
