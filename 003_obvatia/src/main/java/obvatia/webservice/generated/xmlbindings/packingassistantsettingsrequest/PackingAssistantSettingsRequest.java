package obvatia.webservice.generated.xmlbindings.packingassistantsettingsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The packing assistant asks for the settings of its mobile device (MDC: the device's code).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mdc"
})
@XmlRootElement(name = "PackingAssistantSettingsRequest")
public class PackingAssistantSettingsRequest {

    @XmlElement(name = "MDC", required = true)
    protected String mdc;

    public String getMDC() {
        return mdc;
    }
}
