/*
 * Drives the two JSF web applications as a browser would, with the web host reaching the test
 * server over RMI. The setup starts the host on a free port with each web application's directory
 * resolved from the working directory, and keeps the base URL. Browser keeps cookies, so the
 * session, and the last page shown, and builds each post from that page: the form's action, its
 * view state and the fields given. The tests check the resulting page and URL, and some check the
 * database through queryString; routeCheckIn gives a browser already logged in at a route's
 * overview.
 */
package obvatia.web;

import static org.junit.jupiter.api.Assertions.*;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import obvatia.bl.ServerMgr;
import obvatia.bl.TestServer;
import obvatia.dal.Transaction;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JSF web clients as a browser uses them: their pages served by the web host (Mojarra and Weld
 * in Jetty), their controllers reaching the application server (licensed for plant 01) over RMI.
 * The seeded route 7 of 17 June 2024 has one stop, customer 2701, with an invoice on PO-2701 and
 * two open contacts; ADMIN manages the route.
 */
class WebClientsTest {

  private static WebHost host;
  /**
   * Built from the port the host actually bound, since port 0 is asked for.
   */
  private static String base;

  @BeforeAll
  static void start() throws Exception {
    int rmiPort = TestServer.start(TestServer.licence());
    Properties settings = new Properties();
    // Port 0 lets the host take any free port; getPort reads it back afterwards.
    settings.setProperty("http.port", "0");
    settings.setProperty("appserver.port", String.valueOf(rmiPort));
    // Relative paths are resolved against the working directory, so the tests must run from the
    // directory holding these folders.
    settings.setProperty("residential.webapp", Paths.get("005_controller/src/main/webapp").toAbsolutePath().toString());
    settings.setProperty("routecheckin.webapp", Paths.get("006_routecheckin/src/main/webapp").toAbsolutePath().toString());
    host = new WebHost(settings);
    host.start();
    base = "http://localhost:" + host.getPort();
  }

  @AfterAll
  static void stop() throws Exception {
    if (host != null)
      host.stop();
    TestServer.stop();
  }

  @Test
  void userLogsInChoosesWorkstationAndBusinessUnitAndLogsOut() throws Exception {
    Browser browser = new Browser();
    browser.get("/residential/");
    assertTrue(browser.page.contains("loginForm:loginName"), "login page");
    // Asking for the configuration step makes the login show the workstation and business-unit
    // choice before going on.
    browser.submit("loginForm", "loginForm:validate", "loginForm:loginName", "admin", "loginForm:password", "admin",
        "loginForm:requestedConfig", "on");
    assertTrue(browser.page.contains("loginForm:workstation"), "workstation and business unit to choose");

    browser.submit("loginForm", "loginForm:proceed", "loginForm:workstation", "1", "loginForm:businessUnit", "1");
    assertTrue(browser.uri.getPath().endsWith("/residentialDelivery.xhtml"), browser.uri.toString());
    assertTrue(browser.page.contains("ADMIN") && browser.page.contains("WS1 - Workstation 1"), browser.page);
    // The business unit chosen is stored as user 1's CURRENT_BU preference.
    assertEquals("1", queryString("select preferencevalue from SYSTEMUSERPREFERENCE where systemuser_id = 1 and name = 'CURRENT_BU'"));
    // The login is visible in the server manager, which the test reaches in this JVM.
    assertTrue(ServerMgr.getInstance().hasConnectedUsers());

    browser.submit("startForm", "startForm:logout");
    assertTrue(browser.page.contains("loginForm:loginName"), "back at the login");
  }

  @Test
  void aNewWorkstationIsAddedAtTheLogin() throws Exception {
    Browser browser = new Browser();
    browser.get("/residential/login.xhtml");
    browser.submit("loginForm", "loginForm:validate", "loginForm:loginName", "driver", "loginForm:password", "driver",
        "loginForm:requestedConfig", "on");
    // choosing "New workstation" proposes a code that no workstation has
    String form = browser.ajax("loginForm", "loginForm:workstation", "loginForm", "loginForm:workstation", "-100", "loginForm:businessUnit", "1");
    Matcher code = Pattern.compile("id=\"loginForm:newWSCode\"[^>]*value=\"([^\"]*)\"").matcher(form);
    assertTrue(code.find(), form);

    // Proceeds with the proposed code and a description, and the new workstation is then shown as
    // code, dash, description.
    browser.submit("loginForm", "loginForm:proceed", "loginForm:workstation", "-100", "loginForm:businessUnit", "1",
        "loginForm:newWSCode", code.group(1), "loginForm:newWSDesc", "Van tablet");
    assertTrue(browser.page.contains(code.group(1) + " - Van tablet"), browser.page);
    assertEquals("Van tablet", queryString("select description from WORKSTATION where code = '" + code.group(1) + "'"));
  }

  @Test
  void anEmptyUserNameIsAskedFor() throws Exception {
    Browser browser = new Browser();
    browser.get("/residential/login.xhtml");
    // A name of one blank is sent, which the login treats as empty.
    browser.submit("loginForm", "loginForm:validate", "loginForm:loginName", " ", "loginForm:password", "admin");
    assertTrue(browser.page.contains("Enter your user name."), browser.page);
  }

  @Test
  void aWrongPasswordIsShownAsAnError() throws Exception {
    Browser browser = new Browser();
    browser.get("/residential/login.xhtml");
    browser.submit("loginForm", "loginForm:validate", "loginForm:loginName", "admin", "loginForm:password", "wrong");
    assertTrue(browser.page.contains("The user name or the password is wrong."), browser.page);
    assertTrue(browser.page.contains("loginForm:loginName"), "still at the login");
  }

  @Test
  void aRouteControlOpensWithItsTabsAndMovesBetweenThem() throws Exception {
    Browser browser = routeCheckIn();
    // invoice adjustments and orders have tabs, contract adjustments don't; soil counts need their module
    assertTrue(browser.page.contains(">Invoice adjustments<") && browser.page.contains(">Orders<"), browser.page);
    assertFalse(browser.page.contains(">Contract adjustments<") || browser.page.contains(">Soil counts<"), browser.page);
    assertTrue(browser.page.contains("St. Mary Hospital"), "the stop");

    browser.submit("tabs", "tabs:tab6");
    assertTrue(browser.uri.getPath().endsWith("/routecheckin/contacts.xhtml"), browser.uri.toString());
    // the contacts are the fourth visible tab after the overview
    assertTrue(browser.uri.getQuery().contains("tabIndexID=4"), browser.uri.toString());
    assertTrue(browser.page.contains("Towels missing in the kitchen"), browser.page);
  }

  @Test
  void thePurchaseOrderOfAStopsInvoiceIsChanged() throws Exception {
    Browser browser = routeCheckIn();
    // Opens the purchase-order view of the stop's invoice lines.
    browser.submit("overview", "overview:purchaseOrders");
    assertTrue(browser.page.contains("PO-2701") && browser.page.contains("(lines without PO)"), browser.page);

    // The row's form id is found by its id ending, so the test does not depend on the row's index.
    String rowForm = formIdContaining(browser.page, ":choose");
    browser.submit(rowForm, rowForm + ":choosePO", rowForm + ":newPO", "PO-2702");
    assertTrue(browser.page.contains("Changes chosen"), browser.page);
    // Approval returns to the overview because no stop with invoices is left.
    browser.submit("actions", "actions:approve");
    // the stop was the last one with invoices
    assertTrue(browser.uri.getPath().endsWith("/routecheckin/overview.xhtml"), browser.uri.toString());
    // The line now points to purchase order 2702, the one named PO-2702.
    assertEquals("2702", queryString("select contractpurchaseorder_id from INVOICELINE where invoiceline_id = 2701"));
  }

  @Test
  void theRouteManagerApprovesAContactsFollowUp() throws Exception {
    Browser browser = routeCheckIn();
    browser.submit("tabs", "tabs:tab6");
    // Opens the first contact of the table.
    browser.submit("contacts", "contacts:table:0:open");
    assertTrue(browser.page.contains("Towels missing in the kitchen") && browser.page.contains("Counted 12 towels short"), browser.page);
    // The follow-up date is read before the Ajax call appends more markup to the page.
    Matcher date = Pattern.compile("id=\"followUp:followUpDate\"[^>]*value=\"([^\"]*)\"").matcher(browser.page);
    assertTrue(date.find(), "the follow-up date can be changed");

    // choosing the driver enables the approval
    String buttons = browser.ajax("followUp", "followUp:followUpUser", "followUp:buttons", "followUp:followUpUser", "2701");
    assertTrue(buttons.contains("followUp:approve") && !buttons.contains("disabled"), buttons);
    // the follow-up is two days later than before, at the same time
    assertTrue(unescape(date.group(1)).startsWith("6/18/2024, 10:00"), date.group(1));
    // Only the date part is replaced, so the time stays 10:00 and the stored value checks both.
    browser.submit("followUp", "followUp:approve", "followUp:followUpUser", "2701", "followUp:followUpDate",
        unescape(date.group(1)).replace("6/18/2024", "6/20/2024"));
    assertTrue(browser.page.contains("Ask about the new sheets"), "the next contact");
    assertEquals("2701", queryString("select followupbysystemuser_id from CONTACT where contact_id = 2701"));
    assertEquals("2024-06-20 10:00:00", queryString("select to_char(followupdate, 'YYYY-MM-DD HH24:MI:SS') from CONTACT where contact_id = 2701"));
  }

  /**
   * @return a browser logged in to the route check-in as ADMIN, at the overview of route 7
   */
  private static Browser routeCheckIn() throws Exception {
    Browser browser = new Browser();
    browser.get("/routecheckin/");
    browser.submit("loginForm", "loginForm:validate", "loginForm:loginName", "admin", "loginForm:password", "admin");
    // The workstation step appears only on some logins, so it is answered only when its button is
    // on the page.
    if (browser.page.contains("loginForm:proceed"))
      browser.submit("loginForm", "loginForm:proceed", "loginForm:workstation", "1", "loginForm:businessUnit", "1");
    assertTrue(browser.uri.getPath().endsWith("/routeCheckIn.xhtml"), browser.uri.toString());
    // DOTALL lets the lazy match run across lines to the first open button after the route's cell.
    Matcher row = Pattern.compile("<td>7 Hospital round</td>.*?name=\"(routeControls:table:\\d+:open)\"", Pattern.DOTALL).matcher(browser.page);
    assertTrue(row.find(), browser.page);
    browser.submit("routeControls", row.group(1));
    assertTrue(browser.uri.getPath().endsWith("/routecheckin/overview.xhtml"), browser.uri.toString());
    return browser;
  }

  private static String formIdContaining(String page, String part) {
    // Matches the first form whose id ends with the given part; the part is quoted so its
    // characters match literally.
    Matcher form = Pattern.compile("<form id=\"([^\"]*" + Pattern.quote(part) + ")\"").matcher(page);
    assertTrue(form.find(), page);
    return form.group(1);
  }

  /**
   * Returns the first column of the first row, or null when there is no row; the connection is
   * closed either way.
   */
  private static String queryString(String sql) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(sql);
        ResultSet rs = stmt.executeQuery()) {
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /**
   * Undoes the HTML entities JSF writes into attribute values, so view state and form actions are
   * posted as the server gave them.
   */
  private static String unescape(String html) {
    return html.replace("&amp;", "&").replace("&#39;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">");
  }

  /**
   * A browser of the web host: it keeps its cookies and the page it shows, and posts the page's
   * forms as JSF reads them.
   */
  private static class Browser {

    /**
     * The cookie manager keeps the session between requests; redirects are followed, so the uri
     * shown is the page where a post finally lands.
     */
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
        .followRedirects(HttpClient.Redirect.NORMAL).build();
    /**
     * The last page shown and its address; every post is built from them, so a page must have been
     * fetched first.
     */
    private String page;
    private URI uri;

    void get(String path) throws Exception {
      // English is asked for, so the messages match the texts the tests look for.
      show(client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Accept-Language", "en-US").build(),
          HttpResponse.BodyHandlers.ofString()));
    }

    /**
     * Posts the form of the page with the button (or link) and the fields given as name, value.
     */
    void submit(String formId, String button, String... fields) throws Exception {
      Map<String, String> values = formValues(formId, fields);
      // The pressed button is posted with its own name as the value, which is how JSF tells which
      // command was chosen.
      values.put(button, button);
      // The post goes to the form's action resolved against the current page's address.
      show(client.send(request(action(formId), values).build(), HttpResponse.BodyHandlers.ofString()));
    }

    /**
     * Posts the change of a field as an Ajax request of JSF, which renders the components given.
     * @return the answer: the new markup of the components; the page keeps its view and gets it
     *         added
     */
    String ajax(String formId, String source, String render, String... fields) throws Exception {
      Map<String, String> values = formValues(formId, fields);
      // These parameters make JSF run only the source component and render only the components
      // named in render.
      values.put("javax.faces.source", source);
      values.put("javax.faces.partial.event", "change");
      values.put("javax.faces.partial.execute", source);
      values.put("javax.faces.partial.render", render);
      values.put("javax.faces.behavior.event", "valueChange");
      values.put("javax.faces.partial.ajax", "true");
      HttpResponse<String> response = client.send(request(action(formId), values).header("Faces-Request", "partial/ajax").build(),
          HttpResponse.BodyHandlers.ofString());
      assertEquals(200, response.statusCode(), response.body());
      assertFalse(response.body().contains("<error>"), response.body());
      // The answer is appended rather than replacing the page, so the page's own view state is
      // still the first one found and later searches also see the new markup.
      page = page + "\n" + response.body();
      return response.body();
    }

    private Map<String, String> formValues(String formId, String... fields) {
      Map<String, String> values = new LinkedHashMap<>();
      // JSF recognises the submitted form by a parameter named after the form id.
      values.put(formId, formId);
      // Fields come as name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < fields.length; i += 2)
        values.put(fields[i], fields[i + 1]);
      // The first view state on the page is posted back; without one the assertion fails with the
      // page.
      Matcher viewState = Pattern.compile("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\"").matcher(page);
      assertTrue(viewState.find(), page);
      values.put("javax.faces.ViewState", unescape(viewState.group(1)));
      return values;
    }

    private String action(String formId) {
      // The form's id must come before its action attribute in the tag for this pattern to match.
      Matcher form = Pattern.compile("<form id=\"" + Pattern.quote(formId) + "\"[^>]*action=\"([^\"]*)\"").matcher(page);
      assertTrue(form.find(), "form " + formId + " in " + page);
      return unescape(form.group(1));
    }

    private HttpRequest.Builder request(String action, Map<String, String> values) {
      StringBuilder body = new StringBuilder();
      for (Map.Entry<String, String> value : values.entrySet())
        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(value.getKey(), StandardCharsets.UTF_8))
            .append('=').append(URLEncoder.encode(value.getValue(), StandardCharsets.UTF_8));
      return HttpRequest.newBuilder(uri.resolve(action)).header("Accept-Language", "en-US")
          .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body.toString()));
    }

    private void show(HttpResponse<String> response) {
      // Any status other than 200 fails the test with the body as its message.
      assertEquals(200, response.statusCode(), response.body());
      page = response.body();
      uri = response.uri();
    }
  }
}
