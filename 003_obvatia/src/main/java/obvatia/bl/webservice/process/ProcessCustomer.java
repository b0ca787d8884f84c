package obvatia.bl.webservice.process;

import obvatia.webservice.generated.xmlbindings.customerresponse.CustomerResponse;
import obvatia.webservice.generated.xmlbindings.customerresponse.ObjectFactory;

import javax.xml.bind.JAXBException;

/**
 * The CUSTOMER function. Its process is not in the project yet, so ProcessFactory makes none for it;
 * what stands here is its empty answer, the body that an error answer of the function carries.
 */
public class ProcessCustomer {

    /**
     * @return the body of the answer
     */
    public static String convertNULLToXML() throws JAXBException {
        CustomerResponse response = new ObjectFactory().createCustomerResponse();
        return WebServiceProcess.convertObjectToXML(CustomerResponse.class.getPackage().getName(), response);
    }
}
