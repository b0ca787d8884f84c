package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for VendControlService complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VendControlService", propOrder = {
    
})
public class VendControlService {

    // Left null, the products element is omitted from the request. An empty VendProductList still
    // writes the element.
    protected VendProductList products;

    /**
     * Gets the value of the products property.
     * 
     * @return possible object is {@link VendProductList }
     * 
     */
    public VendProductList getProducts() {
        return products;
    }

    /**
     * Sets the value of the products property.
     * 
     * @param value allowed object is {@link VendProductList }
     * 
     */
    public void setProducts(VendProductList value) {
        this.products = value;
    }

}
