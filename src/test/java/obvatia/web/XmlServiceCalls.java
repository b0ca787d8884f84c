package obvatia.web;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import obvatia.dal.Transaction;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Test helper: a web host for the server started by the test, and SOAP messages posted to its XML
 * web services as a hand-held posts them, by ADMIN at workstation WS1.
 */
final class XmlServiceCalls {

  private XmlServiceCalls() {
  }

  /**
   * @param rmiPort the RMI port of the application server the host reaches
   * @return a web host, not yet started, on a free HTTP port
   */
  static WebHost webHost(int rmiPort) {
    Properties settings = new Properties();
    settings.setProperty("http.port", "0");
    settings.setProperty("appserver.port", String.valueOf(rmiPort));
    return new WebHost(settings);
  }

  /**
   * @return the service header of a message of this function and mode, sent by ADMIN at WS1
   */
  static String header(String function, String mode) {
    return "<ABSServiceHeader><MessageID>M-" + function + "</MessageID><Function>" + function + "</Function><Mode>" + mode
        + "</Mode><User>ADMIN</User><Password>admin</Password><Workstation>WS1</Workstation></ABSServiceHeader>";
  }

  /**
   * Posts a SOAP message with this header and body to the host's XML web services.
   * @return the connection, whose answer is not read yet
   */
  static HttpURLConnection post(WebHost host, String header, String body) throws Exception {
    HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + host.getPort() + XMLWebServiceServlet.PATH)
        .openConnection();
    con.setRequestMethod("POST");
    con.setDoOutput(true);
    con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
    try (OutputStream out = con.getOutputStream()) {
      out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>" + header
          + "</soap:Header><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }
    return con;
  }

  /**
   * Checks the answer's HTTP status.
   * @return the answer, parsed
   */
  static Document answer(HttpURLConnection con, int expectedStatus) throws Exception {
    assertEquals(expectedStatus, con.getResponseCode());
    try (InputStream in = expectedStatus == 200 ? con.getInputStream() : con.getErrorStream()) {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(in.readAllBytes()));
    }
  }

  /**
   * Posts the message of this function, mode and body and checks that it is answered with HTTP 200.
   * @return the answer, parsed
   */
  static Document call(WebHost host, String function, String mode, String body) throws Exception {
    return answer(post(host, header(function, mode), body), 200);
  }

  /**
   * @return the text the XPath expression finds in the document
   */
  static String xpath(Document doc, String expression) throws Exception {
    return XPathFactory.newInstance().newXPath().evaluate(expression, doc);
  }

  /**
   * @return how many nodes the XPath expression finds in the document
   */
  static int count(Document doc, String expression) throws Exception {
    return ((NodeList) XPathFactory.newInstance().newXPath().evaluate(expression, doc, XPathConstants.NODESET)).getLength();
  }

  /**
   * Checks that the query, run against the running server's database, has a row.
   * @return the first column of its first row
   */
  static String queryString(String sql) throws Exception {
    try (Connection con = Transaction.getDataSource().getConnection();
        PreparedStatement stmt = con.prepareStatement(sql);
        ResultSet rs = stmt.executeQuery()) {
      assertTrue(rs.next(), sql);
      return rs.getString(1);
    }
  }
}
