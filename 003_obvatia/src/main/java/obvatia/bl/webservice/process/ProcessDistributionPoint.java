package obvatia.bl.webservice.process;

import obvatia.webservice.generated.xmlbindings.distributionpointresponse.DistributionPointResponse;
import obvatia.webservice.generated.xmlbindings.distributionpointresponse.ObjectFactory;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * The DISTRIBUTIONPOINT function. Its process is not in the project yet, so ProcessFactory makes none for it;
 * what stands here is its empty answer, the body that an error answer of the function carries.
 */
public class ProcessDistributionPoint {

    /**
     * @param distributionPoints what the answer holds: null for the empty answer, the only one written so far
     * @param isRetrieveMode whether the answer holds the full records; the empty answer is the same
     *        either way
     * @return the body of the answer
     */
    public static String convertToXML(ArrayList distributionPoints, boolean isRetrieveMode) throws JAXBException {
        if (distributionPoints != null) {
            throw new UnsupportedOperationException("The answer of the DISTRIBUTIONPOINT function with content is not in the project yet");
        }
        DistributionPointResponse response = new ObjectFactory().createDistributionPointResponse();
        return WebServiceProcess.convertObjectToXML(DistributionPointResponse.class.getPackage().getName(), response);
    }
}
