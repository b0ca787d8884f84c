package obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PDARouteDataUSDownloadRequest createPDARouteDataUSDownloadRequest() {
        return new PDARouteDataUSDownloadRequest();
    }
}
