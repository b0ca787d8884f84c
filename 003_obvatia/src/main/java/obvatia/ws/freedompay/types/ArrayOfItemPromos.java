package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfItemPromos complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfItemPromos", propOrder = {
    "item"
})
public class ArrayOfItemPromos {

    // nillable keeps null entries as xsi:nil elements, so a list holding a null still marshals one
    // element for it.
    @XmlElement(nillable = true)
    protected List<ItemPromos> item;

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
     * {@link ItemPromos }
     * 
     * 
     */
    public List<ItemPromos> getItem() {
        // Created on first access, so the getter never returns null, even when the reply had no
        // items. An empty list marshals nothing.
        if (item == null) {
            item = new ArrayList<ItemPromos>();
        }
        return this.item;
    }

}
