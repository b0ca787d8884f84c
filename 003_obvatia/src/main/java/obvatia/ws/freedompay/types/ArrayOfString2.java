package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfString2 complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfString2", propOrder = {
    "missingField"
})
public class ArrayOfString2 {

    // nillable keeps a null string as an xsi:nil element and an empty string as an empty element,
    // so the two remain distinguishable.
    @XmlElement(nillable = true)
    protected List<String> missingField;

    /**
     * Gets the value of the missingField property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the missingField property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMissingField().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getMissingField() {
        // Created on first access, so the getter never returns null, even when the reply listed
        // nothing. An empty list marshals no elements.
        if (missingField == null) {
            missingField = new ArrayList<String>();
        }
        return this.missingField;
    }

}
