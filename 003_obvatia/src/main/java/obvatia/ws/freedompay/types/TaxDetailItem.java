/*
 * Binds one tax entry of the kind held in TaxDetail's live tax list; both its type and its amount
 * are XML attributes rather than child elements.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxDetailItem", propOrder = {

})
public class TaxDetailItem {

    @XmlAttribute(name = "type")
    protected String type;
    // The amount stays the string that appears in the XML; no numeric parsing or rounding happens
    // here.
    @XmlAttribute(name = "amount")
    protected String amount;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String value) {
        this.amount = value;
    }

}
