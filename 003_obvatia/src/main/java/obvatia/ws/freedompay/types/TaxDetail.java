package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names the Java property tax. Each list entry is written as its own tax element, with
 * no wrapper element around them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaxDetail", propOrder = {
    "tax"
})
public class TaxDetail {

    protected List<TaxDetailItem> tax;

    /**
     * Gets the value of the tax property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the XML binding object.
     * This is why there is not a <CODE>set</CODE> method for the tax property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTax().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaxDetailItem }
     */
    public List<TaxDetailItem> getTax() {
        // Because of this lazy creation getTax never returns null, so callers cannot tell an
        // absent list from an empty one. An empty list writes no tax elements.
        if (tax == null) {
            tax = new ArrayList<TaxDetailItem>();
        }
        return this.tax;
    }

}
