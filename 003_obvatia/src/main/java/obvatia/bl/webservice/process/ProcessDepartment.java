package obvatia.bl.webservice.process;

import obvatia.webservice.generated.xmlbindings.departmentresponse.DepartmentResponse;
import obvatia.webservice.generated.xmlbindings.departmentresponse.ObjectFactory;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * The DEPARTMENT function. Its process is not in the project yet, so ProcessFactory makes none for it;
 * what stands here is its empty answer, the body that an error answer of the function carries.
 */
public class ProcessDepartment {

    /**
     * @param departments what the answer holds: null for the empty answer, the only one written so far
     * @param isRetrieveMode whether the answer holds the full records; the empty answer is the same
     *        either way
     * @return the body of the answer
     */
    public static String convertToXML(ArrayList departments, boolean isRetrieveMode) throws JAXBException {
        if (departments != null) {
            throw new UnsupportedOperationException("The answer of the DEPARTMENT function with content is not in the project yet");
        }
        DepartmentResponse response = new ObjectFactory().createDepartmentResponse();
        return WebServiceProcess.convertObjectToXML(DepartmentResponse.class.getPackage().getName(), response);
    }
}
