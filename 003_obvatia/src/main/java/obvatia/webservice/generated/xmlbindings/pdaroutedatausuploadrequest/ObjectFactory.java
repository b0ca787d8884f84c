package obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory of this package's binding classes; the JAXB context of the package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PDARouteDataUSUploadRequest createPDARouteDataUSUploadRequest() {
        return new PDARouteDataUSUploadRequest();
    }

    public PDARouteDataUSUploadRequest.PDARouteDataUSUpload createPDARouteDataUSUploadRequestPDARouteDataUSUpload() {
        return new PDARouteDataUSUploadRequest.PDARouteDataUSUpload();
    }
}
