/*
 * Answers with the products of one distribution point. The caller adds entries to the list from
 * getPLP, and JAXB writes one PLP element per entry, in list order.
 */
package obvatia.webservice.generated.xmlbindings.appcpproductresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The products of a distribution point (PLP).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "plp"
})
@XmlRootElement(name = "AppCPProductResponse")
public class AppCPProductResponse {

    @XmlElement(name = "PLP")
    protected List<PLP> plp;

    /**
     * @return the live list of products
     */
    public List<PLP> getPLP() {
        // The list is made on the first call, so callers never see null. An empty list gives an
        // answer without PLP elements.
        if (plp == null) {
            plp = new ArrayList<PLP>();
        }
        return this.plp;
    }
}
