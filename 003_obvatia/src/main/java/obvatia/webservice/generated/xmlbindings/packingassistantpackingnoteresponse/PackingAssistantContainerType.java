package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The containers of the note (PACT).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantContainerType", propOrder = {
    "pact"
})
public class PackingAssistantContainerType {

    @XmlElement(name = "PACT")
    protected List<PACT> pact;

    /**
     * @return the live list of the PACT elements
     */
    public List<PACT> getPACT() {
        if (pact == null) {
            pact = new ArrayList<PACT>();
        }
        return this.pact;
    }

    /**
     * A container, by its ID code (CPID).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "cpid"
    })
    public static class PACT {

        @XmlElement(name = "CPID")
        protected String cpid;

        public void setCPID(String value) {
            this.cpid = value;
        }
    }
}
