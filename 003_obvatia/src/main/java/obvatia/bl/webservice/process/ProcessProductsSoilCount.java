package obvatia.bl.webservice.process;

import obvatia.webservice.generated.xmlbindings.productssoilcountresponse.ProductsSoilCountResponse;
import obvatia.webservice.generated.xmlbindings.productssoilcountresponse.ObjectFactory;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * The PRODUCTSSOILCOUNT function. Its process is not in the project yet, so ProcessFactory makes none for it;
 * what stands here is its empty answer, the body that an error answer of the function carries.
 */
public class ProcessProductsSoilCount {

    /**
     * @param products what the answer holds: null for the empty answer, the only one written so far
     * @return the body of the answer
     */
    public static String convertObjToXML(ArrayList products) throws JAXBException {
        if (products != null) {
            throw new UnsupportedOperationException("The answer of the PRODUCTSSOILCOUNT function with content is not in the project yet");
        }
        ProductsSoilCountResponse response = new ObjectFactory().createProductsSoilCountResponse();
        return WebServiceProcess.convertObjectToXML(ProductsSoilCountResponse.class.getPackage().getName(), response);
    }
}
