/*
 * Adds the delivery details of a note to the packing-note reply, filled through setters and
 * written in the order SN, DN, DD, CPN, CPD, TA, R, C, UI. The numeric fields are primitives and
 * always appear. The strings and the two nested wrappers are omitted when null. C holds a
 * PackingAssistantContainerType whose PACT list names the containers, and UI holds a
 * PackingAssistantUserInstructionsType.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The note's stop number (SN), department (DN number, DD description), distribution point (CPN
 * number, CPD description), transport article (TA), remark (R), containers (C) and the customer's
 * instructions (UI).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteDetailType", propOrder = {
    "sn",
    "dn",
    "dd",
    "cpn",
    "cpd",
    "ta",
    "r",
    "c",
    "ui"
})
public class PackingAssistantPackingNoteDetailType {

    // SN is an int while DN and CPN are longs; each is written as 0 if unset.
    @XmlElement(name = "SN", required = true)
    protected int sn;
    @XmlElement(name = "DN", required = true)
    protected long dn;
    @XmlElement(name = "DD")
    protected String dd;
    @XmlElement(name = "CPN", required = true)
    protected long cpn;
    @XmlElement(name = "CPD")
    protected String cpd;
    @XmlElement(name = "TA")
    protected String ta;
    @XmlElement(name = "R")
    protected String r;
    // An empty container wrapper still yields a C element with no PACT children, whereas null
    // drops C.
    @XmlElement(name = "C")
    protected PackingAssistantContainerType c;
    @XmlElement(name = "UI")
    protected PackingAssistantUserInstructionsType ui;

    public void setSN(int value) {
        this.sn = value;
    }

    public void setDN(long value) {
        this.dn = value;
    }

    public void setDD(String value) {
        this.dd = value;
    }

    public void setCPN(long value) {
        this.cpn = value;
    }

    public void setCPD(String value) {
        this.cpd = value;
    }

    public void setTA(String value) {
        this.ta = value;
    }

    public void setR(String value) {
        this.r = value;
    }

    // Stores the wrapper object itself, so PACT entries added to its list later still reach the
    // output.
    public void setC(PackingAssistantContainerType value) {
        this.c = value;
    }

    public void setUI(PackingAssistantUserInstructionsType value) {
        this.ui = value;
    }
}
