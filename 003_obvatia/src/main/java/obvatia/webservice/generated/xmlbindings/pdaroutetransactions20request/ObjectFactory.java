package obvatia.webservice.generated.xmlbindings.pdaroutetransactions20request;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PDARouteTransactions20Request createPDARouteTransactions20Request() {
        return new PDARouteTransactions20Request();
    }
}
