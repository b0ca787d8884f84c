package obvatia.ws.usaepay.web;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import obvatia.bl.TestServer;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.util.ABSCripto;
import obvatia.ws.usaepay.SwitchableEBizChargeStandIn;
import obvatia.ws.usaepay.web.domain.EbizWebFormDto;
import obvatia.ws.usaepay.web.domain.PaymentDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import soap.servicemodel.ebizcharge.EbizWebForm;

/**
 * The eBizCharge (USAePay) client against its stand-in, at the address of the EBIZCHARGEURL
 * setting of plant 1: a customer added, its payment form asked, its received payments read back
 * (none, unless a test sets the stand-in to have been paid).
 */
class USAEPayWebClientTest {

  private static SwitchableEBizChargeStandIn standIn;
  private Session session;

  @BeforeAll
  static void start() throws Exception {
    TestServer.start(TestServer.licence("CREDITCARDINTERFACE"));
    standIn = new SwitchableEBizChargeStandIn();
    int port = TestServer.freePort();
    String url = standIn.start(port);
    TestServer.execute("update SYSTEMSETTING set settingvalue = ? where plant_id = 1 and name = 'EBIZCHARGEURL'", url);
    TestServer.updateServerCache();
  }

  @AfterAll
  static void stop() {
    standIn.stop();
    TestServer.stop();
  }

  @BeforeEach
  void startSession() throws Exception {
    session = AppServer.getInstance().createNewDummySessionFromSession(AppServer.getInstance().getServerSession());
    BusinessUnit bu = new BusinessUnit(1L);
    // The business unit belongs to plant 1, the plant whose EBIZCHARGEURL was changed.
    bu.setPlant(new Plant(1L));
    session.setBusinessUnit(bu);
    // Ended in endSession, so every test leaves no nested session open.
    AppServer.startNestedSession(session);
  }

  @AfterEach
  void endSession() {
    AppServer.endNestedSession();
    standIn.paid = false;
  }

  /**
   * Each call builds a new client from the same credentials, with environment 2 and the test
   * fields filled.
   */
  private static USAEPayWebClient client() throws Exception {
    PlantCreditCardEBC credentials = new PlantCreditCardEBC();
    credentials.setEnvironment(2);
    credentials.setTestSecurityID(ABSCripto.encryptPassword("SEC-1"));
    credentials.setTestUserID(ABSCripto.encryptPassword("user"));
    credentials.setTestPassword(ABSCripto.encryptPassword("secret"));
    return new USAEPayWebClient(credentials);
  }

  private static Customer customer(long number) {
    Customer customer = new Customer(number);
    customer.setNumber(number);
    customer.setName("Customer " + number);
    return customer;
  }

  @Test
  void addsACustomerAndFindsItAgainWhenItExists() throws Exception {
    String internalID = client().addCustomer(customer(1701));

    assertEquals("EBZ-1701", internalID);
    // Adding the same customer again must give back the same id.
    assertEquals(internalID, client().addCustomer(customer(1701)), "error 2 reads the existing customer");
  }

  @Test
  void asksAPaymentFormForAnInvoice() throws Exception {
    EbizWebFormDto form = new EbizWebFormDto();
    form.setCustomerId(1702);
    form.setCustFullName("Customer 1702");
    form.setEmailAddress("ap@customer1702.example");
    form.setInvoiceNumber("91702");
    form.setDate(Date.valueOf(LocalDate.of(2025, 3, 1)));
    form.setDueDate(Date.valueOf(LocalDate.of(2025, 3, 31)));
    form.setTotalAmount(120.0);
    form.setAmountDue(120.0);
    form.setTaxAmount(20.0);
    // The lookup key 555 reappears as the last part of the form's URL.
    form.setTransactionLookupKey(555);

    String url = client().getEbizWebFormURL(form);

    assertTrue(url.endsWith("/ebiz/form/555"), url);
    // Forms pile up across tests, so the last one recorded is the one this test asked for.
    EbizWebForm asked = standIn.getWebForms().get(standIn.getWebForms().size() - 1);
    assertEquals("1702", asked.getCustomerId());
    assertEquals("91702", asked.getInvoiceNumber());
    // compareTo ignores scale, so 120.0 and 120.00 count as equal, unlike BigDecimal.equals.
    assertEquals(0, asked.getAmountDue().compareTo(new java.math.BigDecimal("120.0")));
    // The form DTO never sets a pay-by type, so "CC" must come from the client.
    assertEquals("CC", asked.getPayByType());
    // The day of the month of the due date, 31 from March 31.
    assertEquals(31, asked.getDueDate().getDay());
  }

  @Test
  void noPaymentIsReceivedThroughAForm() throws Exception {
    List<PaymentDto> payments = client().searchEbizWebFormReceivedPayments(1703, Timestamp.valueOf(LocalDateTime.now().minusDays(1)), 556);

    assertTrue(payments.isEmpty());
  }

  @Test
  void readsBackAPaymentReceivedThroughAForm() throws Exception {
    standIn.paid = true;

    List<PaymentDto> payments = client().searchEbizWebFormReceivedPayments(1704, Timestamp.valueOf(LocalDateTime.now().minusDays(1)), 557);

    assertEquals(1, payments.size());
    PaymentDto payment = payments.get(0);
    assertEquals("REF1", payment.getRefNum());
    assertEquals("1111", payment.getLast4());
    assertEquals(120.0, payment.getPaidAmount());
    assertEquals(91701, payment.getInvoiceNumber());
    assertEquals("557", payment.getTransRefNumber());
    // The payment dated 2025-03-04T10:00:00 comes back as the date 2025-03-04, with the time
    // dropped.
    assertEquals(Date.valueOf(LocalDate.of(2025, 3, 4)), payment.getDatePaid());
  }
}
