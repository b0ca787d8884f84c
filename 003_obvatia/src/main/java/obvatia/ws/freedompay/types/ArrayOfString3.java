package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfString3 complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfString3", propOrder = {
    "receiptMessage"
})
public class ArrayOfString3 {

    // nillable keeps a null string as an xsi:nil element, while an empty string marshals as an
    // empty element, so the two are never merged.
    @XmlElement(nillable = true)
    protected List<String> receiptMessage;

    /**
     * Gets the value of the receiptMessage property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the receiptMessage property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReceiptMessage().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getReceiptMessage() {
        // Lazily created, so this never returns null, even when the reply carried no receipt
        // lines. The returned list is live.
        if (receiptMessage == null) {
            receiptMessage = new ArrayList<String>();
        }
        return this.receiptMessage;
    }

}
