package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfDiscountInfo complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfDiscountInfo", propOrder = {
    "discount"
})
public class ArrayOfDiscountInfo {

    // nillable lets a null entry marshal as an xsi:nil element rather than vanish, so list
    // positions survive a round trip.
    @XmlElement(nillable = true)
    protected List<DiscountInfo> discount;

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
     * {@link DiscountInfo }
     * 
     * 
     */
    public List<DiscountInfo> getDiscount() {
        // Created on first access, so callers never get null, even when the reply had no entries.
        // An empty list marshals no elements.
        if (discount == null) {
            discount = new ArrayList<DiscountInfo>();
        }
        return this.discount;
    }

}
