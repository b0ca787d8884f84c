package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfItemDiscounts complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfItemDiscounts", propOrder = {
    "item"
})
public class ArrayOfItemDiscounts {

    // A null entry marshals as an xsi:nil element because of nillable, so positions in the list
    // are preserved across a round trip.
    @XmlElement(nillable = true)
    protected List<ItemDiscounts> item;

    /**
     * Gets the value of the item property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the item property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ItemDiscounts }
     * 
     * 
     */
    public List<ItemDiscounts> getItem() {
        // Lazily created, so callers never see null. Changes to the returned list are what get
        // marshalled; there is no setter.
        if (item == null) {
            item = new ArrayList<ItemDiscounts>();
        }
        return this.item;
    }

}
