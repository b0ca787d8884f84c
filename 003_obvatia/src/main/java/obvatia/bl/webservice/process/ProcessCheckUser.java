/*
 * Answers the CHECKUSER web service. doExecute parses the request body and the ABS service header
 * from their XML and hands both to the InterfaceBOSCheckUser bean. It returns the bean's answer as
 * the body and the bean's ABSServerResponse, marshalled, as the header. convertUserToXML builds
 * such a body from a SysUserProfile, and writes an empty CheckUserResponse when the user is null.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSCheckUser;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.checkuserrequest.CheckUserRequest;
import obvatia.webservice.generated.xmlbindings.checkuserresponse.CheckUserResponse;
import obvatia.webservice.generated.xmlbindings.checkuserresponse.ObjectFactory;

import javax.xml.bind.JAXBException;

/**
 * The CHECKUSER function: a count frame checks the name and password of its user.
 */
public class ProcessCheckUser extends WebServiceProcess {

    @Override
    public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest)
            throws Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        InterfaceBOSCheckUser interfaceBOSCheckUser = Main.getBean(InterfaceBOSCheckUser.class);
        String jaxbContext = CheckUserRequest.class.getPackage().getName();
        // The body is parsed before the header, so a body that is not a String, or not valid
        // CheckUserRequest XML, fails with a ClassCastException or JAXBException before the
        // request's function is ever set.
        CheckUserRequest request = (CheckUserRequest) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceRequest());
        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
        // The Function element of the parsed header replaces the function held on the request
        // object.
        webServiceRequest.setFunction(msgHeader.getFunction());
        webServiceResponse.setWebServiceResponse(interfaceBOSCheckUser.processCheckUser(request, msgHeader));
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        // The header response is fetched from the same bean object after processCheckUser has run,
        // so this call has to stay after it.
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSCheckUser.getABSServerResponse()));
        return webServiceResponse;
    }

    /**
     * @param user the checked user; null when the name or password is not right
     * @return the body of the answer
     */
    public static String convertUserToXML(SysUserProfile user) throws JAXBException {
        CheckUserResponse response = new ObjectFactory().createCheckUserResponse();
        // A null user leaves ID, name and full name unset, so the marshalled answer is an empty
        // CheckUserResponse element.
        if (user != null) {
            response.setUserID(user.getID());
            response.setUserName(user.getName());
            response.setFullName(user.getFullName());
        }
        return convertObjectToXML(CheckUserResponse.class.getPackage().getName(), response);
    }
}
