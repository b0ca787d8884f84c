package obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The departments of a customer with their distribution points (DEP), and the products of the
 * distribution point asked for (PLP).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dep",
    "plp"
})
@XmlRootElement(name = "AppCPDepartmentResponse")
public class AppCPDepartmentResponse {

    @XmlElement(name = "DEP")
    protected List<DEP> dep;
    @XmlElement(name = "PLP")
    protected List<PLP> plp;

    /**
     * @return the live list of departments
     */
    public List<DEP> getDEP() {
        if (dep == null) {
            dep = new ArrayList<DEP>();
        }
        return this.dep;
    }

    /**
     * @return the live list of products
     */
    public List<PLP> getPLP() {
        if (plp == null) {
            plp = new ArrayList<PLP>();
        }
        return this.plp;
    }
}
