package obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PDARouteDataUSDownloadResponse createPDARouteDataUSDownloadResponse() {
        return new PDARouteDataUSDownloadResponse();
    }

    public PDARouteDataUSDownloadResponse.Data createPDARouteDataUSDownloadResponseData() {
        return new PDARouteDataUSDownloadResponse.Data();
    }
}
