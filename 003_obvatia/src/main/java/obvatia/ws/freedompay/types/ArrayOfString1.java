package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfString1 complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfString1", propOrder = {
    "invalidField"
})
public class ArrayOfString1 {

    // nillable keeps a null string as an xsi:nil element, while an empty string marshals as an
    // empty element. The two stay distinct.
    @XmlElement(nillable = true)
    protected List<String> invalidField;

    /**
     * Gets the value of the invalidField property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the invalidField property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInvalidField().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getInvalidField() {
        // Lazily created, so callers never get null. Strings added to the returned live list are
        // what get marshalled.
        if (invalidField == null) {
            invalidField = new ArrayList<String>();
        }
        return this.invalidField;
    }

}
