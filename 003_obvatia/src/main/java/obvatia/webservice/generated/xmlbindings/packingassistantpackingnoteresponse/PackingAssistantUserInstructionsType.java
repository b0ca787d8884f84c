/*
 * Wraps the customer's instruction lines as a repeated PAUIT element, each holding one UI text.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The customer's instructions (PAUIT).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantUserInstructionsType", propOrder = {
    "pauit"
})
public class PackingAssistantUserInstructionsType {

    @XmlElement(name = "PAUIT")
    protected List<PAUIT> pauit;

    /**
     * @return the live list of the PAUIT elements
     */
    public List<PAUIT> getPAUIT() {
        // The list is created on first access, so callers never get null. With no setter for the
        // list, adding to it is the only way to fill it.
        if (pauit == null) {
            pauit = new ArrayList<PAUIT>();
        }
        return this.pauit;
    }

    /**
     * An instruction (UI).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "ui"
    })
    public static class PAUIT {

        // Optional, so an instruction whose text stays null is written as an empty PAUIT.
        @XmlElement(name = "UI")
        protected String ui;

        public void setUI(String value) {
            this.ui = value;
        }
    }
}
