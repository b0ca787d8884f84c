/**
 * Stand-in for the eBizCharge (USAePay) SOAP client library, outside code: the service, its port
 * and the message types that USAEPayWebClient and its adapters use, with the members they call.
 * The WSDL that the client reads from the classpath (eBizService.wsdl) describes this port; the
 * service that answers it here is obvatia.ws.usaepay.EBizChargeStandIn.
 */
@XmlSchema(namespace = "http://eBizCharge.ServiceModel.SOAP", elementFormDefault = XmlNsForm.QUALIFIED)
package soap.servicemodel.ebizcharge;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
