package obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public AppCPDepartmentResponse createAppCPDepartmentResponse() {
        return new AppCPDepartmentResponse();
    }

    public DEP createDEP() {
        return new DEP();
    }

    public CCP createCCP() {
        return new CCP();
    }

    public PLP createPLP() {
        return new PLP();
    }
}
