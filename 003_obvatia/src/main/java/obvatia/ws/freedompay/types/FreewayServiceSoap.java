/*
 * Declares one SOAP operation, Submit, which takes a RequestMessage and returns a ReplyMessage.
 * JAX-WS wraps the argument in a Submit element and reads the result from SubmitResult inside
 * SubmitResponse, using the wrapper classes named in the annotations. @XmlSeeAlso adds
 * ObjectFactory to the JAXB context so these types can be bound.
 */
package obvatia.ws.freedompay.types;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "FreewayServiceSoap", targetNamespace = "http://freeway.freedompay.com/")
@XmlSeeAlso({ ObjectFactory.class })
public interface FreewayServiceSoap {

	/**
	 * 
	 * @param request
	 * @return returns obvatia.ws.freedompay.types.ReplyMessage
	 */
	@WebMethod(operationName = "Submit", action = "http://freeway.freedompay.com/Submit")
	@WebResult(name = "SubmitResult", targetNamespace = "http://freeway.freedompay.com/")
	@RequestWrapper(localName = "Submit", targetNamespace = "http://freeway.freedompay.com/", className = "obvatia.ws.freedompay.types.Submit")
	@ResponseWrapper(localName = "SubmitResponse", targetNamespace = "http://freeway.freedompay.com/", className = "obvatia.ws.freedompay.types.SubmitResponse")
	public ReplyMessage submit(
			@WebParam(name = "request", targetNamespace = "http://freeway.freedompay.com/") RequestMessage request);

}
