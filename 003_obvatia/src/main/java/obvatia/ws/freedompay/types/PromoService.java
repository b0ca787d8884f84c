/*
 * Holds the settings for a promo request, bound by JAXB field by field. Eight values are child
 * elements, which may appear in any order, while run is written as an attribute on the element
 * itself.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PromoService", propOrder = {

        })
public class PromoService {

    // options, action and the code fields are free text; this class checks no allowed values and
    // leaves unset ones null, which omits them from the XML.
    protected String options;
    protected String action;
    protected String scenarioCode;
    protected String programCode;
    protected String quickPromo;
    protected String forceCode;
    protected String forceMessage;
    // Same name as PromoReply.validationCode, but the two are separate fields; nothing here copies
    // one to the other.
    protected String validationCode;
    // run is an attribute, not a child element: a document carrying run as a child element would
    // not fill this field.
    @XmlAttribute(name = "run")
    protected String run;

    public String getOptions() {
        return options;
    }

    public void setOptions(String value) {
        this.options = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    public String getScenarioCode() {
        return scenarioCode;
    }

    public void setScenarioCode(String value) {
        this.scenarioCode = value;
    }

    public String getProgramCode() {
        return programCode;
    }

    public void setProgramCode(String value) {
        this.programCode = value;
    }

    public String getQuickPromo() {
        return quickPromo;
    }

    public void setQuickPromo(String value) {
        this.quickPromo = value;
    }

    public String getForceCode() {
        return forceCode;
    }

    public void setForceCode(String value) {
        this.forceCode = value;
    }

    public String getForceMessage() {
        return forceMessage;
    }

    public void setForceMessage(String value) {
        this.forceMessage = value;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String value) {
        this.validationCode = value;
    }

    public String getRun() {
        return run;
    }

    public void setRun(String value) {
        this.run = value;
    }

}
