package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.dal.customer.IPDWebServiceLog;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;

import java.sql.Timestamp;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The base of the beans behind the XML web services: the header of the answer (ABSServiceResponse)
 * and the web-service log. The services' beans extend it; asked for by this type, the context
 * hands out this bean itself.
 */
@Service
@Scope("prototype")
@Primary
public class InterfaceBOSBasicWebSrvNoInit {

    protected ABSServiceResponse msgResponse;

    /** The record that the call changes, written to the log with it; -1 when none. */
    protected long recordID = -1L;

    private IPDWebServiceLog pdWebServiceLog;

    /**
     * @return the header of the answer; an empty one before the call set it
     */
    public ABSServiceResponse getABSServerResponse() {
        if (msgResponse == null) {
            msgResponse = new ObjectFactory().createABSServiceResponse();
        }
        return msgResponse;
    }

    /**
     * Sets the header of the answer from the outcome of the call and writes the call to the
     * web-service log.
     * @param header the header of the request
     * @param codeError the error code (ABS006 ...); empty when the call succeeded
     * @param aditionalMessage what the answer adds to the code's text
     * @param returnCode OK, WARNING or ERROR
     * @param response the body of the answer, logged with the call; null when there is none
     */
    public void setWebServiceLogAndMessageResponse(ABSServiceHeader header, String codeError, String aditionalMessage,
            String returnCode, String response) throws ServerArchipelException {
        String message = codeError == null || codeError.isEmpty() ? aditionalMessage
                : ErrorMessages.getInstance().getMessage(codeError) + " " + aditionalMessage;
        message = message == null ? "" : message.trim();
        msgResponse = new ObjectFactory().createABSServiceResponse();
        msgResponse.setMessageID(header.getMessageID());
        msgResponse.setResponseCode(returnCode);
        msgResponse.setCode(codeError);
        msgResponse.setMessage(message);

        Session session = AppServer.getCurrentSession();
        WebServiceLog webServiceLog = new WebServiceLog();
        webServiceLog.setRequestTimestamp(new Timestamp(System.currentTimeMillis()));
        webServiceLog.setMessageID(header.getMessageID());
        webServiceLog.setTransactionType("RESPONSE");
        webServiceLog.setFunction(header.getFunction());
        webServiceLog.setApplication("XML");
        webServiceLog.setWebUser(session.getSysUserProfile().getName());
        webServiceLog.setReturnCode(returnCode);
        webServiceLog.setMessage(codeError == null || codeError.isEmpty() ? message : codeError + " " + message);
        webServiceLog.setRecordID(recordID);
        webServiceLog.setData(response == null ? null : new StringBuffer(response));
        pdWebServiceLog.create(webServiceLog);
    }
}
