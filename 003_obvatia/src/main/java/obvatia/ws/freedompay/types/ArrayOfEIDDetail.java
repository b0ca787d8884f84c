package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfEIDDetail complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfEIDDetail", propOrder = {
    "discount"
})
public class ArrayOfEIDDetail {

    // nillable keeps a null entry as an xsi:nil element instead of dropping it, so the entry count
    // survives marshalling and unmarshalling.
    @XmlElement(nillable = true)
    protected List<EIDDetail> discount;

    /**
     * Gets the value of the discount property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the discount property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDiscount().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EIDDetail }
     * 
     * 
     */
    public List<EIDDetail> getDiscount() {
        // Created on first access, so an absent element still yields an empty, modifiable list
        // rather than null.
        if (discount == null) {
            discount = new ArrayList<EIDDetail>();
        }
        return this.discount;
    }

}
