/*
 * Checks that ProcessRequestHelper, given a CONTACT request while ServerMgr reports any state
 * other than started, answers with no response header and an XML body holding an error code and
 * the not-started message.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.ServerMgr;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import org.junit.jupiter.api.Test;

/**
 * A request that reaches ProcessRequestHelper while the server isn't started is answered with an
 * error body and not run.
 */
class ProcessRequestHelperNotStartedTest {

  @Test
  void requestIsNotRunBeforeTheServerStarted() throws Exception {
    // The test fails here if the server was already started in this JVM, because the error checks
    // below only hold for a server that is not started.
    assertNotEquals(ServerMgr.STATE_STARTED, ServerMgr.getInstance().getServerState());
    ProcessRequestHelper helper = new ProcessRequestHelper(new Session(), new WebServiceRequest(
        "<ABSServiceHeader><MessageID>1</MessageID><Function>CONTACT</Function></ABSServiceHeader>",
        "<ContactRequest><CustomerNumber>1001</CustomerNumber></ContactRequest>"));
    helper.runWebService();
    WebServiceResponse response = helper.getWebServiceResponse();
    assertNull(response.getWebServiceHeaderResponse());
    // The response object is serialized with the context of the ABSServiceResponse package, so
    // that its text can be searched for the error code and message.
    String body = obvatia.bl.webservice.process.WebServiceProcess.convertObjectToXML(
        ABSServiceResponse.class.getPackage().getName(), response.getWebServiceResponse());
    assertTrue(body.contains("<Code>Error</Code>"), body);
    assertTrue(body.contains("Server does not started (yet)"), body);
  }
}
