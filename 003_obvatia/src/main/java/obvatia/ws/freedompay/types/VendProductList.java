package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for VendProductList complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VendProductList", propOrder = {
    "product"
})
public class VendProductList {

    // propOrder names only product because options is an attribute, and attributes never appear in
    // propOrder.
    protected List<VendProduct> product;
    @XmlAttribute(name = "options")
    protected String options;

    /**
     * Gets the value of the product property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the product property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getProduct().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link VendProduct }
     * 
     * 
     */
    public List<VendProduct> getProduct() {
        // Created on first access so callers always get a non-null live list to add to, even when
        // the XML had no product children.
        if (product == null) {
            product = new ArrayList<VendProduct>();
        }
        return this.product;
    }

    /**
     * Gets the value of the options property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setOptions(String value) {
        this.options = value;
    }

}
