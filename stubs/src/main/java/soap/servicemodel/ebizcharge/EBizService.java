package soap.servicemodel.ebizcharge;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * Stand-in for the eBizCharge client library's service class (outside code): the service of the
 * WSDL that the caller names, and its one port.
 */
@WebServiceClient(name = "eBizService", targetNamespace = EBizService.NAMESPACE)
public class EBizService extends Service {

	public static final String NAMESPACE = "http://eBizCharge.ServiceModel.SOAP";

	public EBizService(URL wsdlLocation) {
		super(wsdlLocation, new QName(NAMESPACE, "eBizService"));
	}

	@WebEndpoint(name = "eBizService")
	public IeBizService getEBizService() {
		return super.getPort(new QName(NAMESPACE, "eBizService"), IeBizService.class);
	}
}
