package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfDiscountMeta complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfDiscountMeta", propOrder = {
    "discount"
})
public class ArrayOfDiscountMeta {

    // nillable keeps null entries as xsi:nil elements, so a list of three with a null in the
    // middle still marshals three elements.
    @XmlElement(nillable = true)
    protected List<DiscountMeta> discount;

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
     * {@link DiscountMeta }
     * 
     * 
     */
    public List<DiscountMeta> getDiscount() {
        // Lazily created, so this never returns null. Callers add through the returned live list,
        // since there is no setter.
        if (discount == null) {
            discount = new ArrayList<DiscountMeta>();
        }
        return this.discount;
    }

}
