package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InvoiceDiscountDetail complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>&lt;complexType name="InvoiceDiscountDetail"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="discount" type="{http://freeway.freedompay.com/}EIDDetail" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceDiscountDetail", propOrder = {
    "discount"
})
public class InvoiceDiscountDetail {

    // Stays null until getDiscount is called or JAXB fills it during unmarshalling, which it does
    // directly under field access.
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
        // Creating the list lazily means the getter never returns null. An empty list marshals to
        // no discount elements, which the schema allows with minOccurs 0.
        if (discount == null) {
            discount = new ArrayList<EIDDetail>();
        }
        return this.discount;
    }

}
