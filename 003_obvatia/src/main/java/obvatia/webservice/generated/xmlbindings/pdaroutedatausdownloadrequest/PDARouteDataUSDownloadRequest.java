package obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A Route Assistant handheld (US) asks for its route data: its plant, its code and the version of
 * its application.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "plantCode",
    "pdaCode",
    "versionPDA"
})
@XmlRootElement(name = "PDARouteDataUSDownloadRequest")
public class PDARouteDataUSDownloadRequest {

    @XmlElement(name = "PlantCode", required = true)
    protected String plantCode;
    @XmlElement(name = "PDACode", required = true)
    protected String pdaCode;
    @XmlElement(name = "VersionPDA")
    protected String versionPDA;

    public String getPlantCode() {
        return plantCode;
    }

    public String getPDACode() {
        return pdaCode;
    }

    public String getVersionPDA() {
        return versionPDA;
    }
}
