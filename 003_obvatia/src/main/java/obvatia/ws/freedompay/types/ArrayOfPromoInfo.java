package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfPromoInfo complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPromoInfo", propOrder = {
    "promo"
})
public class ArrayOfPromoInfo {

    // nillable makes a null entry marshal as an xsi:nil element, so positions in the list survive
    // a round trip.
    @XmlElement(nillable = true)
    protected List<PromoInfo> promo;

    /**
     * Gets the value of the promo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the promo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPromo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PromoInfo }
     * 
     * 
     */
    public List<PromoInfo> getPromo() {
        // Created on first access, so this never returns null even when the reply had no promos.
        // An empty list marshals nothing.
        if (promo == null) {
            promo = new ArrayList<PromoInfo>();
        }
        return this.promo;
    }

}
