package obvatia.webservice.generated.xmlbindings.pdaroutedatausdownloadresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The route data of a Route Assistant handheld (US): one Data element for each XML text of the
 * download (configXML, adjreasonXML, routeXML, ...), named by its Name attribute; none when the
 * download is refused.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "data"
})
@XmlRootElement(name = "PDARouteDataUSDownloadResponse")
public class PDARouteDataUSDownloadResponse {

    @XmlElement(name = "Data")
    protected List<Data> data;

    /**
     * @return the live list of the Data elements
     */
    public List<Data> getData() {
        if (data == null) {
            data = new ArrayList<Data>();
        }
        return this.data;
    }

    /**
     * One XML text of the download (its value) and its name.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Data {

        @XmlValue
        protected String value;
        @XmlAttribute(name = "Name", required = true)
        protected String name;

        public void setValue(String value) {
            this.value = value;
        }

        public void setName(String value) {
            this.name = value;
        }
    }
}
