package obvatia.bl.webservice.process;

import obvatia.webservice.generated.xmlbindings.transfersoilresponse.TransferSoilResponse;
import obvatia.webservice.generated.xmlbindings.transfersoilresponse.ObjectFactory;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * The TRANSFERSOIL function. Its process is not in the project yet, so ProcessFactory makes none for it;
 * what stands here is its empty answer, the body that an error answer of the function carries.
 */
public class ProcessTransferSoil {

    /**
     * @param transfers what the answer holds: null for the empty answer, the only one written so far
     * @return the body of the answer
     */
    public static String convertObjToXML(ArrayList transfers) throws JAXBException {
        if (transfers != null) {
            throw new UnsupportedOperationException("The answer of the TRANSFERSOIL function with content is not in the project yet");
        }
        TransferSoilResponse response = new ObjectFactory().createTransferSoilResponse();
        return WebServiceProcess.convertObjectToXML(TransferSoilResponse.class.getPackage().getName(), response);
    }
}
